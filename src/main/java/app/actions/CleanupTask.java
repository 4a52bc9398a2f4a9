/*
 * Bundles small deferred actions into one Kotlin Function0: the constructor stores a kind number
 * and one target object, and invoke() casts the target to the class that kind expects and runs the
 * matching step. Kinds 0, 3, 4 and 5 edit the shared configuration from ConfigStore and then
 * schedule a save. Kinds 7, 8 and 10 only drive UI objects. Kinds 1, 2, 6, 9 and any other value
 * hand off to another task's invoke(). Every branch returns Unit.INSTANCE.
 */
package app.actions;


import app.launcher.AppCategories;
import app.launcher.ConfigStore;
import app.launcher.EmojiEntry;
import app.ui.BubbleDock;
import app.ui.BubblePanel;
import app.ui.WeatherHeaderView;
import app.ui.WidgetHosts;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.CustomCat;
import de.brivoto.tjsphere.model.WidgetItem;
import de.brivoto.tjsphere.model.WidgetPage;

import java.util.List;

public final class CleanupTask implements Function0 {
    // Selects which action invoke() runs.
    public final int kind;
    /**
     * Typed only as Object, so a target of the wrong class for the chosen kind fails with
     * ClassCastException when invoke() runs, not at construction.
     */
    public final Object target;

    public CleanupTask(int i, Object obj) {
        kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        Object obj = this.target;
        switch (kind) {
            case 0:
                // Frees each item's widget id while the page's item list is still at hand, then
                // drops the page from the config; items with a negative id are skipped and never
                // reach deleteWidgetId.
                WidgetPage widgetPage = (WidgetPage) obj;
                for (WidgetItem widgetItem : widgetPage.getItems()) {
                    if (widgetItem.getWidgetId() >= 0) {
                        WidgetHosts.deleteWidgetId(widgetItem.getWidgetId());
                    }
                }
                ConfigStore.getConfig().getPages().remove(widgetPage);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            // Kind 1 and the default both hand off to a nested CleanupTask, and kinds 2, 6 and 9
            // to other task classes, so a chain of tasks runs in one call.
            case 1:
                ((CleanupTask) obj).invoke();
                return Unit.INSTANCE;
            case 2:
                ((BubbleTask) obj).invoke();
                return Unit.INSTANCE;
            case 3:
                // Drops the per-category edit stored under the entry's item id; if none exists
                // nothing changes, but a save is still scheduled.
                ConfigStore.getConfig().getCatEdits().remove(((EmojiEntry) obj).itemId);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            case 4:
                // Dissolves a custom category. It first becomes a folder with the same id, name
                // and emoji, then its child categories move up to its own parent, and only then is
                // it removed, so no child keeps the removed id as its parent.
                CustomCat customCat = (CustomCat) obj;
                MenuDialogs.convertCategoryToFolder(customCat.getId(), customCat.getName(), customCat.getEmoji());
                List categories = AppCategories.allCategories;
                for (EmojiEntry emojiEntry : (List<EmojiEntry>) AppCategories.getChildCategories(customCat.getId())) {
                    AppCategories.setParent(emojiEntry.itemId, customCat.getParent());
                }
                ConfigStore.getConfig().getCustomCats().remove(customCat);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            case 5:
                // Clears the parent of the category whose id is the target string, then saves.
                AppCategories.setParent((String) obj, null);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            case 6:
                ((LauncherTask) obj).invoke();
                return Unit.INSTANCE;
            case 7:
                // A side of "left" adds to the left bubble list, and any other side string uses
                // the right list; the menu opens on the dock's host activity.
                BubbleDock bubbleDock = (BubbleDock) obj;
                LauncherActivity launcherActivity = bubbleDock.host;
                String str = bubbleDock.side;
                List<Bubble> right;
                if (str.equals("left")) {
                    right = ConfigStore.getConfig().getLeft();
                } else {
                    right = ConfigStore.getConfig().getRight();
                }
                MenuDialogs.showAddBubbleMenu(launcherActivity, right, null);
                return Unit.INSTANCE;
            case 8:
                WeatherHeaderView weatherHeaderView = (WeatherHeaderView) obj;
                weatherHeaderView.updateWeather();
                return Unit.INSTANCE;
            case 9:
                ((UiAction) obj).invoke();
                return Unit.INSTANCE;
            case 10:
                // Hides the panel and empties its content layout, so a later showing starts with
                // no child views.
                BubblePanel bubblePanel = (BubblePanel) obj;
                bubblePanel.setVisibility(8);
                bubblePanel.contentLayout.removeAllViews();
                return Unit.INSTANCE;
            default:
                ((CleanupTask) obj).invoke();
                return Unit.INSTANCE;
        }
    }
}
