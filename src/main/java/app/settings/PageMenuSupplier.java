/*
 * Builds and shows a choice dialog of actions for one page when invoked. Kind 0 works on the
 * config's left-tab list and any other kind on its widget-page list. Each entry pairs a localized
 * label with an action object that is handed the same list, page and activity. Entries for moving
 * earlier or later appear only when the page's index leaves room on that side. The dialog title
 * falls back to a localized default when the page has no name.
 */
package app.settings;

import app.actions.LauncherUtilsKt;
import app.launcher.ConfigStore;

import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;

/** Builds the context menu for a left tab (kind 0) or a widget page (other kinds). */
public final class PageMenuSupplier implements Function0 {
    public final int kind;
    public final SettingsActivity activity;
    public final WidgetPage page;
    /**
     * Position of the page within the list read at invoke time; the move entries compare it with
     * that list's size.
     */
    public final int index;

    public PageMenuSupplier(SettingsActivity activity, WidgetPage page, int index, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.page = page;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0: {
                SettingsActivity settingsActivity = this.activity;
                List<WidgetPage> list = ConfigStore.getConfig().getLeftTabs();
                ArrayList arrayList = new ArrayList();
                String string = LauncherUtilsKt.localize("Umbenennen");
                // Left tabs use rename action kind 1, while the widget-page branch below passes
                // kind 0.
                PageRenameAction action = new PageRenameAction(1, this.page, settingsActivity);
                arrayList.add(new Pair(string, action));
                int n2 = this.index;
                // With a list of three tabs, index 0 gets only the move-later entry and index 2
                // only the move-earlier entry, while a single tab gets neither.
                if (n2 > 0) {
                    String object = LauncherUtilsKt.localize("Nach vorn");
                    // Reorder kinds 3 and 4 serve the left tabs, while widget pages use kinds 0
                    // and 1.
                    PageReorderAction position = new PageReorderAction(list, n2, this.page, settingsActivity, 3);
                    arrayList.add(new Pair(object, position));
                }
                if (n2 < list.size() - 1) {
                    String object = LauncherUtilsKt.localize("Nach hinten");
                    PageReorderAction position = new PageReorderAction(list, n2, this.page, settingsActivity, 4);
                    arrayList.add(new Pair(object, position));
                }
                String deleteLabel = LauncherUtilsKt.localize("Löschen");
                // Deleting a tab goes through a separate remove task. Widget pages instead get a
                // delete entry that is another reorder action built with a different constructor.
                PageRemoveTask removeTask = new PageRemoveTask(settingsActivity, this.page, list);
                arrayList.add(new Pair(deleteLabel, removeTask));
                String title = this.page.getName();
                settingsActivity.showChoiceDialog(title == null ? LauncherUtilsKt.localize("Reiter") : title, arrayList);
                return Unit.INSTANCE;
            }
            default: {
                SettingsActivity settingsActivity = this.activity;
                List<WidgetPage> list = ConfigStore.getConfig().getPages();
                ArrayList arrayList = new ArrayList();
                String string = LauncherUtilsKt.localize("Benennen");
                PageRenameAction action = new PageRenameAction(0, this.page, settingsActivity);
                arrayList.add(new Pair(string, action));
                int n3 = this.index;
                if (n3 > 0) {
                    String string2 = LauncherUtilsKt.localize("Nach links");
                    PageReorderAction position = new PageReorderAction(list, n3, this.page, settingsActivity, 0);
                    arrayList.add(new Pair(string2, position));
                }
                if (n3 < list.size() - 1) {
                    String string3 = LauncherUtilsKt.localize("Nach rechts");
                    PageReorderAction position = new PageReorderAction(list, n3, this.page, settingsActivity, 1);
                    arrayList.add(new Pair(string3, position));
                }
                String string4 = LauncherUtilsKt.localize("Löschen");
                PageReorderAction deleteAction = new PageReorderAction(n3, this.page, settingsActivity, list);
                arrayList.add(new Pair(string4, deleteAction));
                String string5 = this.page.getName();
                // The fallback title is one-based, so a nameless page at index 0 is titled with
                // the number 1.
                settingsActivity.showChoiceDialog(string5 == null ? LauncherUtilsKt.localize("Widget-Seite {0}", n3 + 1) : string5, arrayList);
                return Unit.INSTANCE;
            }
        }
    }
}
