/*
 * Deferred menu callback that dismisses the OverlayPanelManager and then runs the given MenuItem's
 * action. Every mode value takes the same path.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DelayedAction implements Function0 {
    public final int mode;
    public final OverlayPanelManager owner;
    public final MenuItem zoneState;

    public DelayedAction(OverlayPanelManager d, MenuItem zone, int overload) {
        this.mode = overload;
        this.owner = d;
        this.zoneState = zone;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                // Dismissing first means the item's action runs after the panel has closed.
                owner.dismiss();
                zoneState.action.invoke();
                return Unit.INSTANCE;
            default:
                owner.dismiss();
                zoneState.action.invoke();
                return Unit.INSTANCE;
        }
    }
}
