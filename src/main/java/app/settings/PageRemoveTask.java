/*
 * Deletes a widget page from the settings, optionally after a confirmation step. Kind 0 only asks
 * for confirmation, handing showDeleteConfirm a kind 2 task as the action. Kinds 1 and 2 release
 * each widget id of zero or above from the widget host, ignoring exceptions. They then remove the
 * page from the shared pages list, call enableDefaults and redraw the open section. Every call
 * returns Unit.
 */
package app.settings;

import app.ui.WidgetHosts;

import de.brivoto.tjsphere.model.WidgetItem;
import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class PageRemoveTask implements Function0 {
    // 0 asks for confirmation, the other kinds remove the page
    public final int kind;
    public final WidgetPage page; public final List pages; public final SettingsActivity activity;
    /**
     * This constructor always sets kind 0, the confirmation step.
     */
    public PageRemoveTask(SettingsActivity activity, WidgetPage page, List pages) {
        this.kind = 0; this.activity=activity; this.page=page; this.pages=pages;
    }
    public PageRemoveTask(int kind, WidgetPage page, SettingsActivity activity, List pages) {
        this.kind = kind; this.page=page; this.pages=pages; this.activity=activity;
    }
    @Override
    public final Object invoke() {
        SettingsActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                String name = this.page.getName();
                // A null page name is shown as an empty string. This call only passes on the kind
                // 2 task and removes nothing itself.
                activity.showDeleteConfirm(name == null ? "" : name, new PageRemoveTask(2, this.page, activity, this.pages));
                return Unit.INSTANCE;
            }
            case 1: {
                for (WidgetItem widget : this.page.getItems()) {
                    int widgetId = widget.getWidgetId();
                    if (widgetId >= 0) {
                        try {
                            WidgetHosts.deleteWidgetId(widgetId);
                        } catch (Exception e) {
                            // the widget id may already be gone
                        }
                    }
                }
                // The host ids are released before the page leaves the list. The section is
                // refreshed last, so it is redrawn without the page.
                this.pages.remove(this.page); SettingsActivity.enableDefaults(); activity.refreshOpenSection();
                return Unit.INSTANCE;
            }
            default: {
                for (WidgetItem widget : this.page.getItems()) {
                    int widgetId = widget.getWidgetId();
                    if (widgetId >= 0) {
                        try {
                            WidgetHosts.deleteWidgetId(widgetId);
                        } catch (Exception e) {
                            // the widget id may already be gone
                        }
                    }
                }
                // This branch repeats the kind 1 removal for kind 2 and any other kind.
                this.pages.remove(this.page); SettingsActivity.enableDefaults(); activity.refreshOpenSection();
                return Unit.INSTANCE;
            }
        }
    }
}
