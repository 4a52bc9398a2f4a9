/*
 * Applies a chosen category id, passed in as the invoke argument, to every app in the captured
 * list, then shows a confirmation toast for categoryIndex. Kind 0 makes the id the app's only
 * category: it strips the app from all other custom categories, clears its stored category entries
 * and then records the new one. Any other kind only adds each app to the category and leaves
 * existing memberships alone.
 */
package app.actions;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.CustomCat;

import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class AppCategoryUpdate implements Function1 {
    public final int kind;
    public final ArrayList apps;
    public final LauncherActivity activity;
    public final int categoryIndex;

    /**
     * The parameter order differs from the field order. Kind picks the branch in invoke, and
     * categoryIndex is only passed on to the toast.
     */
    public AppCategoryUpdate(int categoryIndex, int kind, LauncherActivity launcherActivity, ArrayList apps) {
        this.kind = kind;
        this.apps = apps;
        this.activity = launcherActivity;
        this.categoryIndex = categoryIndex;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        int categoryIndex = this.categoryIndex;
        LauncherActivity launcherActivity = this.activity;
        ArrayList apps = this.apps;
        String id = (String) value;
        switch (kind) {
            case 0:
                // move each app out of its other custom categories into the chosen one
                Intrinsics.checkNotNullParameter(id, "id");
                Iterator it = apps.iterator();
                while (it.hasNext()) {
                    AppEntry appEntry = (AppEntry) it.next();
                    ArrayList customCatsFor = AppCategories.getCustomCatsFor(appEntry);
                    // Custom categories other than the chosen id. The chosen category itself is
                    // left untouched, so an app already in it keeps that membership.
                    ArrayList otherCats = new ArrayList();
                    for (Object cat : customCatsFor) {
                        if (!Intrinsics.areEqual(((CustomCat) cat).getId(), id)) {
                            otherCats.add(cat);
                        }
                    }
                    Iterator it2 = otherCats.iterator();
                    while (it2.hasNext()) {
                        CustomCat customCat = (CustomCat) it2.next();
                        customCat.getApps().remove(appEntry.packageName);
                        // An app that still matches the category's word rule goes on that
                        // category's exclusion list, so the word match does not pull it back in;
                        // the contains check keeps the list free of duplicates. Example: an app in
                        // custom A and B with B chosen leaves A's apps, and if A's words match, it
                        // is added once to A's notApps.
                        if (AppCategories.matchesWords(appEntry, customCat) && !customCat.getNotApps().contains(appEntry.packageName)) {
                            customCat.getNotApps().add(appEntry.packageName);
                        }
                    }
                    ConfigStore.getConfig().getAppCategory().remove(appEntry.packageName);
                    // A custom id gets an empty appCats entry and is then added through
                    // addAppToCategory. Any other id is stored directly as a one-element list,
                    // replacing any earlier entry.
                    if (AppCategories.isCustomId(id)) {
                        ConfigStore.getConfig().getAppCats().put(appEntry.packageName, new ArrayList());
                        MenuDialogs.addAppToCategory(appEntry, id);
                    } else {
                        ConfigStore.getConfig().getAppCats().put(appEntry.packageName, CollectionsKt.mutableListOf(new String[]{id}));
                    }
                }
                MenuDialogs.showDoneToast(launcherActivity, categoryIndex);
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter(id, "id");
                Iterator it3 = apps.iterator();
                while (it3.hasNext()) {
                    MenuDialogs.addAppToCategory((AppEntry) it3.next(), id);
                }
                MenuDialogs.showDoneToast(launcherActivity, categoryIndex);
                return Unit.INSTANCE;
        }
    }
}
