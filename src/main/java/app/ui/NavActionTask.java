/*
 * Small callback for the widget-tab view: mode 0 runs the view's host function, any other mode
 * makes the view update its status. It returns Unit so it can be passed where a Kotlin no-argument
 * function is expected.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class NavActionTask implements Function0 {
    public final int mode;
    public final WidgetTabsView controller;

    public NavActionTask(WidgetTabsView controller, int mode) {

        this.mode = mode;
        this.controller = controller;
    }

    @Override public final Object invoke() {

        WidgetTabsView launcherScreen = controller;

        switch (mode) {
            case 0:
                launcherScreen.host.invoke();
                return Unit.INSTANCE;
            default:
                launcherScreen.updateStatus();
                return Unit.INSTANCE;
        }
    }
}
