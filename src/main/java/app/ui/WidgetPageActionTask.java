/*
 * Runs one action for a widget page, chosen by mode: mode 0 opens the URL dialog with the page's
 * current URL, mode 1 selects the page's tab and then opens the widget picker for it, and every
 * other mode opens the rename dialog with the current name. The dialogs get a WidgetPageEditor for
 * the page, mode 1 for the URL and 0 for the name. The three-argument constructor with page before
 * activity fixes mode 1.
 */
package app.ui;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.WidgetPage;

import app.actions.MenuDialogs;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class WidgetPageActionTask implements Function0 {
    public final int mode;
    public final WidgetTabsView controller;

    public final WidgetPage page;
    public final LauncherActivity activity;

    /**
     * Both constructors set the same fields; this one takes the mode explicitly.
     */
    public WidgetPageActionTask(WidgetTabsView controller, LauncherActivity activity, WidgetPage page, int mode) {
        this.mode = mode;

        this.controller = controller;
        this.activity = activity;

        this.page = page;
    }

    public WidgetPageActionTask(WidgetTabsView controller, WidgetPage page, LauncherActivity activity) {
        this.mode = 1;
        this.controller = controller;

        this.page = page;
        this.activity = activity;
    }

    @Override public final Object invoke() {
        WidgetPage wp = this.page;
        switch (mode) {
            case 0:
                String url = wp.getUrl();
                WidgetPageEditor widgetPageEditor = new WidgetPageEditor(wp, this.controller, 1);
                WidgetTabsView urlController = controller;
                urlController.getClass();
                WidgetTabsView.showUrlDialog(this.activity, url, widgetPageEditor);
                break;
            case 1:
                controller.selectTab(wp.getId());
                MenuDialogs.showWidgetPicker(activity, wp, null);
                break;
            default:
                    String pageName = wp.getName();
                    WidgetPageEditor widgetPageEditor2 = new WidgetPageEditor(wp, this.controller, 0);
                    WidgetTabsView renameController = controller;
                    renameController.getClass();
                    WidgetTabsView.showRenameDialog(this.activity, pageName, widgetPageEditor2);
                    return Unit.INSTANCE;


            }
                return Unit.INSTANCE;
        }

}
