/*
 * Confirm handler for two dialogs, with the three Object fields read differently by kind. Kind 0
 * saves a multi-choice of categories for one app: first is the list of EmojiEntry items, third the
 * parallel checked array and second the AppEntry. Built-in ids go into the appCats map, while
 * custom categories are updated through their apps and notApps sets. Any other kind reads a Home
 * Assistant URL and token from two EditTexts, stores them and starts a sync whose completion goes
 * to a LauncherTask wrapping third.
 */
package app.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.CustomCat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import app.assist.HomeAssistant;
import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.EmojiEntry;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class CategorySaveClick implements DialogInterface.OnClickListener {

    public final int kind;

    public final Object first;

    public final Object second;

    public final Activity activity;

    public final Object third;

    public CategorySaveClick(Object obj, Object obj2, Activity activity, Object obj3, int i2) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
        this.activity = activity;
        this.third = obj3;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        String token = null;
        switch (this.kind) {
            case 0:
                ArrayList arrayList = new ArrayList();
                ArrayList items = (ArrayList) this.first;
                boolean[] zArr = (boolean[]) this.third;
                int i3 = 0;
                for (Object obj : items) {
                    int i4 = i3 + 1;
                    // Guard from the indexed loop; it only throws once the counter wraps past
                    // Integer.MAX_VALUE.
                    if (i3 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    EmojiEntry emojiEntry = (EmojiEntry) obj;
                    // zArr is indexed by position in items, so it must be at least as long as
                    // items.
                    if (zArr[i3]) {
                        // Only checked built-in categories are collected here; checked custom ones
                        // are handled by the loop further down.
                        if (!AppCategories.isCustomId(emojiEntry.itemId)) {
                            arrayList.add(obj);
                        }
                    }
                    i3 = i4;
                }
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    arrayList2.add(((EmojiEntry) it.next()).itemId);
                }
                // Whether any checked entry is a custom category.
                kotlin.ranges.IntRange indices = CollectionsKt.getIndices(items);
                boolean z = false;
                // IntRange is not a Collection, so the scan always runs, and an empty items list
                // gives an empty range that yields nothing.
                if (!((Object) indices instanceof Collection) || !((Collection) (Object) indices).isEmpty()) {
                    Iterator it2 = indices.iterator();
                    while (((kotlin.ranges.IntProgressionIterator) it2).hasNext()) {
                        int index = ((kotlin.ranges.IntProgressionIterator) it2).nextInt();
                        if (zArr[index]) {
                            if (AppCategories.isCustomId(((EmojiEntry) items.get(index)).itemId)) {
                                z = true;
                                break;
                            }
                        }
                    }
                }
                AppEntry appEntry = (AppEntry) this.second;
                // With nothing checked, the app's appCats entry is removed. Checking only a custom
                // category keeps an empty id list in appCats, because z is then true.
                if (arrayList2.isEmpty() && !z) {
                    ConfigStore.getConfig().getAppCats().remove(appEntry.packageName);
                } else {
                    ConfigStore.getConfig().getAppCats().put(appEntry.packageName, CollectionsKt.toMutableList(arrayList2));
                }
                // The appCategory entry for this label is always removed, whatever was checked.
                // Both maps are keyed by package name.
                ConfigStore.getConfig().getAppCategory().remove(appEntry.packageName);
                int i5 = 0;
                for (Object obj4 : items) {
                    int i6 = i5 + 1;
                    if (i5 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    EmojiEntry emojiEntry2 = (EmojiEntry) obj4;
                    CustomCat customCatFindCustomCat = AppCategories.findCustomCat(emojiEntry2.itemId);
                    if (customCatFindCustomCat != null) {
                        // Checked: the app leaves notApps and is added to apps unless
                        // AppCategories.belongsTo already reports it for this id.
                        boolean z2 = zArr[i5];
                        String str = appEntry.packageName;
                        if (z2) {
                            customCatFindCustomCat.getNotApps().remove(str);
                            if (!AppCategories.belongsTo(appEntry, customCatFindCustomCat.getId())) {
                                customCatFindCustomCat.getApps().add(str);
                            }
                        } else {
                            customCatFindCustomCat.getApps().remove(str);
                            if (AppCategories.matchesWords(appEntry, customCatFindCustomCat) && !customCatFindCustomCat.getNotApps().contains(str)) {
                                customCatFindCustomCat.getNotApps().add(str);
                            }
                        }
                    }
                    i5 = i6;
                }
                // One save covers both map edits and every custom category change.
                ConfigStore.scheduleSave(true);
                // This is the same test as above, so the toast shows exactly when the appCats
                // entry was removed.
                if (arrayList2.isEmpty() && !z) {
                    String message = LauncherUtilsKt.localize("Nichts gewählt – die Kategorie ergibt sich automatisch.");
                    Toast.makeText((LauncherActivity) this.activity, message, 0).show();
                }
                break;
            default:
                String strTrim = StringsKt.trim(((EditText) this.first).getText().toString()).toString();
                if (strTrim.length() > 0 && !StringsKt.startsWith(strTrim, "http", false)) {
                    strTrim = "http://".concat(strTrim);
                }
                // Whitespace-only input trims to an empty string, gets no prefix and is stored as
                // null.
                ConfigStore.getSettings2().setHaUrl(StringsKt.isBlank(strTrim) ? null : strTrim);
                ConfigStore.scheduleSave(false);
                String string = StringsKt.trim(((EditText) this.second).getText().toString()).toString();
                // An empty token field skips saveSecret, so the stored token stays as it was when
                // only the URL is edited.
                if (string.length() > 0) {
                    token = string;
                }
                Activity activity = this.activity;
                if (token != null) {
                    LauncherUtilsKt.saveSecret(activity, "ha_token", token);
                }
                // The sync runs whether or not a new token was given, and its completion is a
                // LauncherTask of kind 17 around the third field.
                HomeAssistant.sync(activity, true, new LauncherTask(activity, (Function0) this.third, 17));
                break;
        }
    }
}
