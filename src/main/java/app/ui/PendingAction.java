/*
 * A deferred action run as a Kotlin Function0, with behaviour chosen by kind. Kind 0, the default
 * of the two-argument constructor, calls HomeAssistant.showSetupDialog and passes it a kind-1
 * PendingAction for the same layout and activity. When invoked, that kind-1 action rebuilds the
 * search settings into the layout. Both kinds return Unit.
 */
package app.ui;

import android.widget.LinearLayout;

import app.actions.LauncherUtilsKt;
import app.assist.HomeAssistant;
import de.brivoto.tjsphere.LauncherActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PendingAction implements Function0 {
    public final int kind;
    public final LauncherActivity activity;
    public final LinearLayout layout;

    public PendingAction(LinearLayout linearLayout, LauncherActivity launcherActivity) {
        this.kind = 0;
        this.activity = launcherActivity;
        this.layout = linearLayout;
    }

    public PendingAction(LinearLayout linearLayout, LauncherActivity launcherActivity, int kind) {
        this.kind = kind;
        this.layout = linearLayout;
        this.activity = launcherActivity;
    }

    @Override // functions.Action
    public final Object invoke() {
        Unit unit;
        switch (this.kind) {
            case 0:
                LauncherActivity launcherActivity = this.activity;
                HomeAssistant.showSetupDialog(launcherActivity, new PendingAction(this.layout, launcherActivity, 1));
                unit = Unit.INSTANCE;
                break;
            default:
                LauncherUtilsKt.buildSearchSettings(this.layout, this.activity);
                unit = Unit.INSTANCE;
                break;
        }
        return unit;
    }
}
