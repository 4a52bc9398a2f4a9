/*
 * Saves the apps picked for a category, then reopens the category chooser for the same app entry,
 * so editing can continue with the next category.
 */
package app.actions;

import app.launcher.AppEntry;
import app.launcher.ConfigStore;

import de.brivoto.tjsphere.LauncherActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ChooseAppsCallback implements Function2 {
    public final String name;
    public final LauncherActivity activity;
    public final Function0 callback;

    /**
     * The constructor takes the callback first, but it is stored and used as the follow-up action.
     */
    public ChooseAppsCallback(Function0 action, LauncherActivity launcherActivity, String str) {
        this.name = str;
        this.activity = launcherActivity;
        this.callback = action;
    }

    @Override
    public final Object invoke(Object entry, Object chosen) {
        AppEntry appEntry = (AppEntry) entry;
        List list = (List) chosen;
        // Maps the chosen apps to a set of package names; duplicates collapse.
        ArrayList packages = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (AppEntry chosenApp : (List<AppEntry>) list) {
            packages.add(chosenApp.packageName);
        }
        Set packageSet = CollectionsKt.toSet(packages);
        String str = this.name;
        MenuDialogs.updateCategoryApps(str, packageSet);
        ConfigStore.scheduleSave(true);
        Function0 action = this.callback;
        LauncherActivity launcherActivity = this.activity;
        // `false` is passed through to the chooser. The kind 4 `UiAction` carries the activity,
        // the category name and the original callback on to the next step.
        MenuDialogs.showCategoryChooserDialog(launcherActivity, appEntry, false, new UiAction(launcherActivity, str, action, 4));
        return Unit.INSTANCE;
    }
}
