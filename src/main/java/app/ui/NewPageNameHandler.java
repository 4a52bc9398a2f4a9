/*
 * Handles a page name the user entered, with behaviour chosen by mode. Mode 0 creates a widget
 * page with that name, adds it to the left tabs, schedules a save, rebuilds and selects the tabs,
 * then posts a follow-up task for the page. Any other mode opens the URL dialog and passes the
 * name to the LauncherCallback that receives its result.
 */
package app.ui;

import app.actions.LauncherCallback;
import app.actions.TaskRunnable;
import app.launcher.ConfigStore;
import kotlin.jvm.internal.Intrinsics;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.WidgetPage;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class NewPageNameHandler implements Function1 {
    public final WidgetTabsView host;
    public final LauncherActivity activity;
    public final int mode;

    public NewPageNameHandler(WidgetTabsView launcherScreen, LauncherActivity launcherActivity, int mode) {
        this.host = launcherScreen;
        this.activity = launcherActivity;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0: {
                LauncherActivity activity = this.activity;
                WidgetTabsView host = this.host;
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "name");
                WidgetPage widgetPage = new WidgetPage();
                widgetPage.setName(str);
                // The page is added before rebuildTabs, so its tab exists by the time selectTab
                // looks up its id.
                ConfigStore.getConfig().getLeftTabs().add(widgetPage);
                ConfigStore.scheduleSave(false);
                host.rebuildTabs();
                host.selectTab(widgetPage.getId());
                // Posting defers the task until the host has handled the rebuild and selection.
                host.post(new TaskRunnable(activity, widgetPage, 17));
                return Unit.INSTANCE;
            }
            default: {
                WidgetTabsView host = this.host;
                LauncherActivity activity = this.activity;
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "name");
                // The name travels inside the callback so the dialog's result can be paired with
                // it.
                LauncherCallback callback = new LauncherCallback(host, str, 11);
                WidgetTabsView.showUrlDialog(activity, null, callback);
                return Unit.INSTANCE;
            }
        }
    }
}
