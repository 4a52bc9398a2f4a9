package app.ui;

/**
 * Mode 0 calls host.isEditing(); any other mode refreshes the status.
 */
public final class NavActionTask implements V.a_2 {
    public final int mode;
    public final LauncherScreen controller;

    public NavActionTask(LauncherScreen controller, int mode) {

        this.mode = mode;
        this.controller = controller;
    }

    @Override public final Object a() {

        LauncherScreen launcherScreen = controller;

        switch (mode) {
            case 0:
                launcherScreen.host.isEditing();
                return J.f.c;
            default:
                launcherScreen.updateStatus();
                return J.f.c;
        }
    }
}
