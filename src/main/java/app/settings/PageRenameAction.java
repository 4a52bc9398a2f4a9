/*
 * Opens the page-name dialog for a widget page, prefilled with the page's current name, and passes
 * a PageNameSetter that receives whatever name is entered.
 */
package app.settings;

import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class PageRenameAction implements Function0 {
    public final SettingsActivity activity;

    public final WidgetPage page;
    public final int kind;

    public PageRenameAction(int kind, WidgetPage widgetPage, SettingsActivity settingsActivity) {
        this.kind = kind;
        this.activity = settingsActivity;
        this.page = widgetPage;
    }

    @Override
    public final Object invoke() {
        SettingsActivity settingsActivity = this.activity;
        WidgetPage widgetPage = this.page;
        // Both branches show the same dialog and differ only in the setter's kind: kind 0 builds
        // PageNameSetter kind 1, and any other kind builds kind 0.
        switch (this.kind) {
            case 0: {
                settingsActivity.showTabNameDialog(widgetPage.getName(), new PageNameSetter(1, widgetPage, settingsActivity));
                return Unit.INSTANCE;
            }
            default: {
                settingsActivity.showTabNameDialog(widgetPage.getName(), new PageNameSetter(0, widgetPage, settingsActivity));
                return Unit.INSTANCE;
            }
        }
    }
}
