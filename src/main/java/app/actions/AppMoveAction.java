/*
 * Runs a bulk category action over a list of selected apps when invoked as a Kotlin no-arg
 * function. Types 0 and 1 open the new-category menu with a title that carries the count, and pass
 * an AppCategoryUpdate holding the same count, type and items. Any other type removes each app's
 * package name from both app category maps of the config and from every custom category's include
 * and exclude lists, then shows a done toast. The second constructor fixes the type to 2, which
 * selects that removal branch.
 */
package app.actions;

import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.CustomCat;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import java.util.ArrayList;

public final class AppMoveAction implements Function0 {
    public final int type;
    public final LauncherActivity activity;
    public final int count;
    /**
     * The removal branch casts each element to AppEntry, so the list must hold only AppEntry
     * instances.
     */
    public final ArrayList items;

    public AppMoveAction(int count, int type, LauncherActivity activity, ArrayList items) {
        this.type = type;
        this.activity = activity;
        this.count = count;
        this.items = items;
    }

    public AppMoveAction(ArrayList items, LauncherActivity activity, int count) {
        this.type = 2;
        this.items = items;
        this.activity = activity;
        this.count = count;
    }

    @Override
    public Object invoke() {
        int count = this.count;
        LauncherActivity act = this.activity;
        ArrayList items = this.items;
        switch (this.type) {
            case 0:
                MenuDialogs.showNewCategoryMenu(act, LauncherUtilsKt.text("{0} Apps verschieben nach …", count), new AppCategoryUpdate(count, 0, act, items));
                return Unit.INSTANCE;
            case 1:
                MenuDialogs.showNewCategoryMenu(act, LauncherUtilsKt.text("{0} Apps zusätzlich in …", count), new AppCategoryUpdate(count, 1, act, items));
                return Unit.INSTANCE;
            default:
                // Removal only edits the in-memory config, and this branch schedules no save.
                for (Object next : items) {
                    AppEntry e = (AppEntry) next;
                    ConfigStore.getConfig().getAppCats().remove(e.packageName);
                    ConfigStore.getConfig().getAppCategory().remove(e.packageName);
                    for (CustomCat cc : ConfigStore.getConfig().getCustomCats()) {
                        cc.getApps().remove(e.packageName);
                        cc.getNotApps().remove(e.packageName);
                    }
                }
                MenuDialogs.showDoneToast(act, count);
                return Unit.INSTANCE;
        }
    }
}
