/*
 * Acts on one widget item, chosen by mode: mode 0 shrinks its scale by a tenth down to a floor of
 * 0.5, mode 1 grows it by a tenth up to a cap of 1.3, and any other mode deletes its widget id and
 * clears the left widget. Each path schedules a save and rebuilds the host's widget panel so the
 * change shows at once.
 */
package app.ui;


import app.actions.LauncherUtilsKt;
import app.launcher.ConfigStore;
import de.brivoto.tjsphere.model.WidgetItem;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class WidgetItemAction implements Function0 {
    public final WidgetItem item;
    public final WidgetTabsView host;
    public final int mode;

    public WidgetItemAction(WidgetItem widgetItem, WidgetTabsView launcherScreen, int mode) {
        this.item = widgetItem;
        this.host = launcherScreen;
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        WidgetTabsView host = this.host;
        WidgetItem item = this.item;
        switch (mode) {
            case 0: {
                // Truncates to tenths after subtracting, e.g. 0.95 becomes 0.85, then 8.5, then 8,
                // then 0.8; the next line then raises anything below 0.5 to 0.5.
                item.setScale((int) ((item.getScale() - 0.1f) * 10) / 10.0f);
                item.setScale(LauncherUtilsKt.maxFloat(item.getScale(), 0.5f));
                ConfigStore.scheduleSave(false);
                host.widgetPanel.rebuildContent(true);
                return Unit.INSTANCE;
            }
            case 1: {
                // Adding 0.5 before truncating rounds to the nearest tenth, e.g. 1.25 becomes
                // 1.35, then 14, then 1.4, which the cap lowers to 1.3.
                item.setScale(LauncherUtilsKt.minFloat((int) ((item.getScale() + 0.1f) * 10 + 0.5f) / 10.0f, 1.3f));
                ConfigStore.scheduleSave(false);
                host.widgetPanel.rebuildContent(true);
                return Unit.INSTANCE;
            }
            default: {
                // The widget id is released before the config stops referring to the item.
                WidgetHosts.deleteWidgetId(item.getWidgetId());
                ConfigStore.getConfig().setLeftWidget(null);
                ConfigStore.scheduleSave(false);
                host.widgetPanel.rebuildContent(true);
                return Unit.INSTANCE;
            }
        }
    }
}
