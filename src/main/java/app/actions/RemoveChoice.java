package app.actions;

import java.util.ArrayList;

import app.launcher.AppEntry;
import de.brivoto.tjsphere.LauncherActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Takes the chosen apps out of one category; they then stay in their other categories or fall to
 * "Sonstiges". The toast reports count apps and schedules the save.
 */
public final class RemoveChoice implements Function0 {
    public final int kind;
    public final ArrayList apps;
    public final String categoryId;
    public final LauncherActivity activity;
    public final int count;

    public RemoveChoice(ArrayList apps, String categoryId, LauncherActivity launcherActivity, int count, int kind) {
        this.kind = kind;
        this.apps = apps;
        this.categoryId = categoryId;
        this.activity = launcherActivity;
        this.count = count;
    }

    @Override
    public final Object invoke() {
        for (Object app : this.apps) {
            MenuDialogs.removeAppFromCategory((AppEntry) app, this.categoryId);
        }
        MenuDialogs.showDoneToast(this.activity, this.count);
        return Unit.INSTANCE;
    }
}
