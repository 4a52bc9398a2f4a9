package app.ui;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.WidgetPage;

import app.actions.MenuDialogs;

/**
 * Mode 0 edits the page URL, 1 opens the widget picker for the page, and any other mode renames
 * the page.
 */
public final class WidgetPageActionTask implements V.a_2 {
    public final int mode;
    public final LauncherScreen controller;

    public final WidgetPage page;
    public final LauncherActivity activity;

    public WidgetPageActionTask(LauncherScreen controller, LauncherActivity activity, WidgetPage page, int mode) {
        this.mode = mode;

        this.controller = controller;
        this.activity = activity;

        this.page = page;
    }

    /**
     * This constructor always fixes mode 1, the widget picker.
     */
    public WidgetPageActionTask(LauncherScreen controller, WidgetPage page, LauncherActivity activity) {
        this.mode = 1;
        this.controller = controller;

        this.page = page;
        this.activity = activity;
    }

    @Override public final Object a() {
        WidgetPage wp = this.page;
        switch (mode) {
            case 0:
                String url = wp.getUrl();
                // WidgetPageEditor mode 1 stores the URL; mode 0 in the rename branch stores the
                // name.
                WidgetPageEditor widgetPageEditor = new WidgetPageEditor(wp, this.controller, 1);
                LauncherScreen urlController = controller;
                urlController.getClass();
                LauncherScreen.showUrlDialog(this.activity, url, widgetPageEditor);
                break;
            case 1:
                // Switches to the page's tab before the picker opens.
                controller.selectTab(wp.getId());
                MenuDialogs.showWidgetPicker(activity, wp, null);
                break;
            default:
                    String pageName = wp.getName();
                    WidgetPageEditor widgetPageEditor2 = new WidgetPageEditor(wp, this.controller, 0);
                    LauncherScreen renameController = controller;
                    renameController.getClass();
                    LauncherScreen.showRenameDialog(this.activity, pageName, widgetPageEditor2);
                    return J.f.c;


            }
                return J.f.c;
        }

}
