/*
 * Runs one entry of the widget-tab controller's menu, picked by mode: modes 0 and 1 open the
 * rename dialog with no preset name and a NewPageNameHandler that carries the same mode number,
 * mode 3 opens the add-widget dialog, and mode 2 and all other values open the arrange dialog.
 */
package app.ui;

import de.brivoto.tjsphere.LauncherActivity;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ControllerActionTask implements Function0 {
    /**
     * Selects the action in invoke; only 0 to 3 have their own branch.
     */
    public final int mode;
    public final WidgetTabsView controller;

    public final LauncherActivity activity;

    public ControllerActionTask(WidgetTabsView controller, LauncherActivity activity, int mode) {
        this.mode = mode;

        this.controller = controller;
        this.activity = activity;
    }

    @Override public final Object invoke() {
        switch (mode) {
            case 0:
                final WidgetTabsView controller =  this.controller;
                final LauncherActivity launcherActivity = this.activity;
        controller.getClass();
        String str = (String) null;
        // The name argument is null here, while page renaming in WidgetPageActionTask passes the
        // page's current name.
        WidgetTabsView.showRenameDialog(launcherActivity, str, new NewPageNameHandler(controller, launcherActivity, 0));
        return Unit.INSTANCE;
        case 1:
        final WidgetTabsView controller2 =  this.controller;
        final LauncherActivity launcherActivity3 = this.activity;
        controller2.getClass();
        String str2 = (String) null;
        WidgetTabsView.showRenameDialog(launcherActivity3, str2, new NewPageNameHandler(controller2, launcherActivity3, 1));
        return Unit.INSTANCE;
        case 2:
        this.controller.showArrangeDialog(this.activity);
        return Unit.INSTANCE;
            case 3:
        this.controller.showAddWidgetDialog(this.activity);
        return Unit.INSTANCE;
            default:
                this.controller.showArrangeDialog(this.activity);
                return Unit.INSTANCE;

        }
    }
}
