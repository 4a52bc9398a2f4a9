/*
 * Applies an edit to one existing widget page, chosen by mode: mode 0 renames it and any other
 * mode sets its URL; both schedule a save and reselect the page's tab. A rename removes the page's
 * cached WidgetPageView2 from both the host map and the overlay container before the tabs are
 * rebuilt, so the old view is not reused. A URL change blanks the page's web view and reloads it
 * only if that view is active.
 */
package app.ui;

import app.launcher.ConfigStore;
import kotlin.jvm.internal.Intrinsics;
import de.brivoto.tjsphere.model.WidgetPage;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class WidgetPageEditor implements Function1 {
    public final WidgetPage page;
    public final WidgetTabsView host;
    public final int mode;

    public WidgetPageEditor(WidgetPage widgetPage, WidgetTabsView launcherScreen, int mode) {
        this.page = widgetPage;
        this.host = launcherScreen;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj) {
        WidgetTabsView host = this.host;
        WidgetPage page = this.page;
        switch (mode) {
            case 0: {
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "n");
                page.setName(str);
                ConfigStore.scheduleSave(false);
                // Removed from both the map and the container, so no stale view stays attached
                // under this id.
                WidgetPageView2 pageView2 = (WidgetPageView2) host.widgetViews.remove(page.getId());
                if (pageView2 != null) {
                    host.overlayContainer.removeView(pageView2);
                }
                host.rebuildTabs();
                host.selectTab(page.getId());
                return Unit.INSTANCE;
            }
            default: {
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "u");
                page.setUrl(str);
                ConfigStore.scheduleSave(false);
                WidgetPageView pageView = (WidgetPageView) host.webViews.get(page.getId());
                if (pageView != null) {
                    // Clearing the pending flag and loading a blank page drops the old content; an
                    // inactive view is left blank here.
                    pageView.reloadPending = false;
                    pageView.webView.loadUrl("about:blank");
                    if (pageView.active) {
                        pageView.reload();
                    }
                }
                host.selectTab(page.getId());
                return Unit.INSTANCE;
            }
        }
    }
}
