/*
 * Deferred actions on one widget page held in a mutable page list. Kinds 0 and 3 move the page one
 * slot earlier, kind 1 and any other kind move it one slot later, and kind 2 asks for confirmation
 * before deleting it. Moves change the list in place and then call enableDefaults and
 * refreshOpenSection. Deletion is handed to a PageRemoveTask through showDeleteConfirm.
 */
package app.settings;

import app.actions.LauncherUtilsKt;

import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class PageReorderAction implements Function0 {
    public final int kind;
    public final SettingsActivity activity;

    public final WidgetPage page;
    public final int index;
    public final List pages;

    /**
     * index must be the position of page in list, because the moves remove by position and then
     * re-insert page.
     */
    public PageReorderAction(List list, int index, WidgetPage widgetPage, SettingsActivity settingsActivity, int kind) {
        this.kind = kind;
        this.pages = list;
        this.index = index;
        this.page = widgetPage;
        this.activity = settingsActivity;
    }

    /**
     * Fixes kind 2, so invoke only shows the delete confirmation.
     */
    public PageReorderAction(int index, WidgetPage widgetPage, SettingsActivity settingsActivity, List list) {
        this.kind = 2;
        this.activity = settingsActivity;
        this.page = widgetPage;
        this.index = index;
        this.pages = list;
    }

    @Override
    public final Object invoke() {
        SettingsActivity settingsActivity = this.activity;
        WidgetPage widgetPage = this.page;
        int index = this.index;
        List list = this.pages;
        switch (this.kind) {
            case 0: {
                // remove(int) removes by position. Example: with [A,B,C,D], index 2 and page C,
                // removing gives [A,B,D] and adding at 1 gives [A,C,B,D]. Index 0 makes add(-1,
                // ...) throw IndexOutOfBoundsException.
                list.remove(index);
                list.add(index - 1, widgetPage);
                SettingsActivity.enableDefaults();
                settingsActivity.refreshOpenSection();
                return Unit.INSTANCE;
            }
            case 1: {
                list.remove(index);
                // The list is one shorter after the removal, so index must not be the last
                // position. With four pages and index 3, add(4) on a three-element list throws.
                list.add(index + 1, widgetPage);
                SettingsActivity.enableDefaults();
                settingsActivity.refreshOpenSection();
                return Unit.INSTANCE;
            }
            case 2: {
                String name = widgetPage.getName();
                if (name == null) {
                    // Untitled pages get a one-based label, so index 0 reads as page 1.
                    name = LauncherUtilsKt.localize("Widget-Seite {0}", Integer.valueOf(index + 1));
                }
                settingsActivity.showDeleteConfirm(name, new PageRemoveTask(1, widgetPage, settingsActivity, list));
                return Unit.INSTANCE;
            }
            case 3: {
                list.remove(index);
                list.add(index - 1, widgetPage);
                SettingsActivity.enableDefaults();
                settingsActivity.refreshOpenSection();
                return Unit.INSTANCE;
            }
            default: {
                list.remove(index);
                list.add(index + 1, widgetPage);
                SettingsActivity.enableDefaults();
                settingsActivity.refreshOpenSection();
                return Unit.INSTANCE;
            }
        }
    }
}
