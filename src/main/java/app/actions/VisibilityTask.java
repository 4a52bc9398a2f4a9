/*
 * Opens the forecast detail for the given value, passing true in mode 0 and false in every other
 * mode. Otherwise the two branches are identical.
 */
package app.actions;

import de.brivoto.tjsphere.LauncherActivity;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class VisibilityTask implements Function0 {
    public final int mode;
    public final LauncherActivity activity;
    public final int value;

    public VisibilityTask(LauncherActivity launcherActivity, int value, int mode) {
        this.mode = mode;
        this.activity = launcherActivity;
        this.value = value;
    }

    @Override // functions.Action
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                int value = this.value;
                MenuDialogs.showForecastDetail(this.activity, true, value);
                return Unit.INSTANCE;
            }
            // Every mode other than 0 lands here, so only mode 0 passes true.
            default: {
                int value = this.value;
                MenuDialogs.showForecastDetail(this.activity, false, value);
                return Unit.INSTANCE;
            }
        }
    }
}
