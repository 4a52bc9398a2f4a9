/*
 * Runs one home-screen edit for a single app entry, chosen by the mode fixed at construction.
 * Modes 0 and 3 append a new app bubble to the right or left bubble list, mode 2 toggles the app's
 * package in the travel favourites, and any other mode drops the app's custom icon and reloads
 * shortcuts. Mode 1 only opens the app's details. Every branch that changes the configuration
 * schedules a save before returning, so the edit persists.
 */
package app.actions;

import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import de.brivoto.tjsphere.model.Bubble;
import feedback.BubbleFactory;
import kotlin.jvm.functions.Function0;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * Built as a zero-argument callback: the entry and mode are captured now and read only when invoke
 * runs.
 */
public final class HomeEditTask implements Function0 {
    public final int mode;
    public final AppEntry item;

    public HomeEditTask(AppEntry item, int mode) {
        this.mode = mode;
        this.item = item;
    }

    @Override // functions.Action
    public final Object invoke() {
        AppEntry entry = this.item;
        switch (this.mode) {
            case 0: {
                ConfigStore configStore = ConfigStore.instance;
                List<Bubble> right = ConfigStore.getConfig().getRight();
                Bubble create = BubbleFactory.create("app");
                // The bubble stores the entry's key rather than its package name, unlike the
                // favourites and icon branches.
                create.setApp(entry.key);
                right.add(create);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            }
            case 1:
                ShortcutHelper.startAppDetails(entry, null);
                return Unit.INSTANCE;
            case 2: {
                String packageName = entry.packageName;
                // Copies the current favourites into a new mutable list, so the toggle does not
                // edit the list returned by getTravelFavorites in place.
                ArrayList favorites = (ArrayList) CollectionsKt.toMutableList(AppCategories.getTravelFavorites());
                // Toggle: remove when present, otherwise add
                if (!favorites.remove(packageName)) favorites.add(packageName);
                ConfigStore.getConfig().setTravelFavs(favorites);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            }
            case 3: {
                ConfigStore configStore = ConfigStore.instance;
                List<Bubble> left = ConfigStore.getConfig().getLeft();
                Bubble create = BubbleFactory.create("app");
                create.setApp(entry.key);
                left.add(create);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            }
            default: {
                ConfigStore configStore = ConfigStore.instance;
                // Custom icons are keyed by package name and class name joined by a slash, so this
                // key must match the one used when the icon was stored.
                ConfigStore.getConfig().getAppIcons().remove(entry.packageName + "/" + entry.className);
                ConfigStore.scheduleSave(true);
                // Runs after the icon entry is removed, so the reload no longer sees the custom
                // icon.
                ShortcutHelper.reloadAll();
                return Unit.INSTANCE;
            }
        }
    }
}
