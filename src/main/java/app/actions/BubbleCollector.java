/*
 * Bundles seven single-argument Kotlin callbacks in one class, picked by kind, and list is the
 * state each of them reads or appends to. Cases 0 to 3 build Bubble objects from apps, a URL, a
 * ready bubble or a category id and add them to list. Case 0 adds directly and the others go
 * through MenuDialogs.addBubble. Case 4 rebuilds the travel favourites from list and a given list
 * of apps. Case 5 is a predicate over "app:" entries, and the default case filters apps by a list
 * of words.
 */
package app.actions;

import android.content.Context;

import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Config;

import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import feedback.BubbleFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class BubbleCollector implements Function1 {

    // Selects which of the bundled callbacks runs.
    public final int kind;

    public final List list;

    public BubbleCollector(List list, int i2) {
        this.kind = i2;
        this.list = list;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean z = false;
        List list = this.list;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter((List) obj, "apps");
                Iterator it0 = ((List) obj).iterator();
                while (it0.hasNext()) {
                    AppEntry appEntry = (AppEntry) it0.next();
                    // Each app yields its own bubble of type app, so duplicate apps become
                    // duplicate bubbles; one save is scheduled after the whole loop.
                    Bubble bubbleCreate = BubbleFactory.create("app");
                    bubbleCreate.setApp(appEntry.packageName);
                    list.add(bubbleCreate);
                }
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter((String) obj, "u");
                if (((String) obj).length() > 8) {
                    Bubble bubbleCreate2 = BubbleFactory.create("web");
                    String str = (String) obj;
                    if (!StringsKt.contains(str, "://", false)) {
                        str = "https://".concat(str);
                    }
                    bubbleCreate2.setIntent(str);
                    MenuDialogs.addBubble(list, bubbleCreate2);
                }
                return Unit.INSTANCE;
            case 2:
                Intrinsics.checkNotNullParameter((Bubble) obj, "it");
                MenuDialogs.addBubble(list, (Bubble) obj);
                return Unit.INSTANCE;
            case 3:
                Intrinsics.checkNotNullParameter((String) obj, "id");
                Bubble bubble = new Bubble();
                bubble.setType("category");
                bubble.setCategory((String) obj);
                MenuDialogs.addBubble(list, bubble);
                return Unit.INSTANCE;
            case 4:
                Intrinsics.checkNotNullParameter((List) obj, "l");
                // Labels of the given apps with duplicates dropped, keeping first-seen order.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault((List) obj, 10));
                Iterator it = ((List) obj).iterator();
                while (it.hasNext()) {
                    arrayList.add(((AppEntry) it.next()).label);
                }
                List labels = CollectionsKt.distinct(arrayList);
                ArrayList arrayList2 = new ArrayList();
                // Here list holds strings, and the entries that have no package shortcuts are
                // collected.
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    Object next = it2.next();
                    Context context = ShortcutHelper.context;
                    if (ShortcutHelper.getPackageShortcuts((String) next).isEmpty()) {
                        arrayList2.add(next);
                    }
                }
                Config config = ConfigStore.getConfig();
                ArrayList arrayList3 = new ArrayList();
                // Existing entries stay in their current order if they match a label or have no
                // shortcuts.
                Iterator it3 = list.iterator();
                while (it3.hasNext()) {
                    Object next2 = it3.next();
                    String str2 = (String) next2;
                    if (labels.contains(str2) || arrayList2.contains(str2)) {
                        arrayList3.add(next2);
                    }
                }
                ArrayList arrayList4 = new ArrayList();
                // New labels not yet in list are appended after the kept entries; for list [A, X]
                // and labels [B, A], with X having shortcuts, the result is [A, B].
                Iterator it4 = labels.iterator();
                while (it4.hasNext()) {
                    Object next3 = it4.next();
                    if (!list.contains((String) next3)) {
                        arrayList4.add(next3);
                    }
                }
                // The stored travel favourites are replaced by a fresh mutable list of kept
                // entries plus new labels.
                config.setTravelFavs(CollectionsKt.toMutableList(CollectionsKt.plus(arrayList3, arrayList4)));
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            case 5:
                Intrinsics.checkNotNullParameter((String) obj, "it");
                // True for "app:" entries whose package is not in the list.
                if (StringsKt.startsWith((String) obj, "app:", false)) {
                    // Package names of all apps in list; "app:x" is checked as "x" after the
                    // prefix is removed once.
                    ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    Iterator it5 = list.iterator();
                    while (it5.hasNext()) {
                        arrayList5.add(((AppEntry) it5.next()).packageName);
                    }
                    if (!arrayList5.contains(StringsKt.removePrefix((String) obj, "app:"))) {
                        z = true;
                    }
                }
                return Boolean.valueOf(z);
            default:
                AppEntry appEntry2 = (AppEntry) obj;
                Intrinsics.checkNotNullParameter(appEntry2, "e");
                // False as soon as one of the words occurs in label or description.
                if (!list.isEmpty()) {
                    Iterator it6 = list.iterator();
                    while (it6.hasNext()) {
                        String str3 = (String) it6.next();
                        // Label and description are joined by a space and lowercased, but each
                        // word is used as given, so only words already written in lowercase can
                        // match lowercase text.
                        String strLowerCase = (appEntry2.label + " " + appEntry2.description).toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(strLowerCase, "toLowerCase(...)");
                        if (StringsKt.contains(strLowerCase, str3, false)) {
                            return Boolean.valueOf(z);
                        }
                    }
                }
                // An empty word list, or a label and description containing none of the words,
                // yields true; a match returns the still-false z.
                return Boolean.TRUE;
        }
    }
}
