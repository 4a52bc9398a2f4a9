package app.ui;

/**
 * Both modes behave the same: the dialog is dismissed before the item's action runs.
 */
public final class DelayedAction implements V.a_2 {
    public final int mode;
    public final DialogBuilder owner;
    public final MenuItem zoneState;

    public DelayedAction(DialogBuilder d, MenuItem zone, int overload) {
        this.mode = overload;
        this.owner = d;
        this.zoneState = zone;
    }

    @Override
    public final Object a() {
        switch (mode) {
            case 0:
                owner.dismiss();
                zoneState.action.a();
                return J.f.c;
            default:
                owner.dismiss();
                zoneState.action.a();
                return J.f.c;
        }
    }
}
