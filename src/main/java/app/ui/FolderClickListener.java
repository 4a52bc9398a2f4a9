/*
 * Opens menus for a folder bubble shown in a bubble panel. Mode 0 shows the add menu for the
 * bubble's child list. Any other mode shows a menu for the bubble's category. The menu entries
 * carry actions that run later from the sheet, using the host activity, the category and the
 * bubble.
 */
package app.ui;

import android.view.View;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;

import java.util.List;

import app.actions.BubbleActions;
import app.actions.LauncherAction3;
import app.actions.LauncherUtilsKt;
import app.actions.MenuDialogs;
import app.actions.Mappers;
import app.launcher.AppCategories;
import app.launcher.EmojiEntry;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class FolderClickListener implements View.OnClickListener {
    public final int mode;
    public final BubblePanel panel;
    public final Bubble bubble;

    public FolderClickListener(final BubblePanel panel, final Bubble bubble, final int mode) {
        this.mode = mode;
        this.panel = panel;
        this.bubble = bubble;
    }

    @Override
    public void onClick(final View view) {
        switch (this.mode) {
            // Does nothing when the bubble has no category.
            default: {
                UiStyle.hapticTap(view);
                final LauncherActivity host = this.panel.host;
                final Bubble bubble = this.bubble;
                final String category = bubble.getCategory();
                if (category != null) {
                    final EmojiEntry c = AppCategories.getCategoryInfo(category);
                    final MenuItem topApps = new MenuItem("⭐", LauncherUtilsKt.localize("Top-Apps wählen"), LauncherUtilsKt.localize("Stehen oben im Ordner – die wichtigsten auf einen Blick"), false, new LauncherAction3(host, category, 5), 8);
                    final String localize = LauncherUtilsKt.localize("Kategorie-Ordner hinzufügen");
                    // The subtitle lists the existing child categories; when there are none, a
                    // localized hint is shown instead.
                    List c2 = AppCategories.getChildCategories(category);
                    if (c2.isEmpty()) {
                        c2 = null;
                    }
                    String c0;
                    if (c2 != null) {
                        c0 = CollectionsKt.joinToString(c2, ", ", "", "", -1, "...", (Function1) new Mappers(13));
                    } else {
                        c0 = LauncherUtilsKt.localize("Füllt sich selbst, z. B. „Karten“ in „Reisen“");
                    }
                    final LauncherAction3 addFolder = new LauncherAction3(host, category, 6);
                    final List n0 = CollectionsKt.mutableListOf(new MenuItem[] { topApps, new MenuItem("📂", localize, c0, false, addFolder, 8), new MenuItem("🏷", LauncherUtilsKt.localize("Kategorie bearbeiten"), LauncherUtilsKt.localize("Apps, Name, Symbol oder löschen"), false, new LauncherAction3(host, category, 7), 8) });
                    // Only bubbles whose id does not start with "sub|" get the entry that turns
                    // them into a fixed folder. The test is case-sensitive.
                    if (!StringsKt.startsWith(bubble.getId(), "sub|", false)) {
                        n0.add(new MenuItem("📌", LauncherUtilsKt.localize("Fester Ordner"), LauncherUtilsKt.localize("Macht daraus einen normalen Ordner mit den jetzigen Apps"), false, new BubbleActions(host, bubble, 11), 8));
                    }
                    final OverlayPanelManager sheet = host.getSheet();
                    final String itemName = LauncherUtilsKt.localize(c.itemName, new Object[0]);
                    // The title is the category's emoji and localized item name, separated by two
                    // spaces.
                    OverlayPanelManager.showSelectionList(sheet, c.emoji + "  " + itemName, n0, null, 12);
                }
                return;
            }
            case 0: {
                UiStyle.hapticTap(view);
                final LauncherActivity host2 = this.panel.host;
                final Bubble bubble2 = this.bubble;
                // The folder's own child list is passed as the target list, together with the
                // bubble itself.
                MenuDialogs.showAddBubbleMenu(host2, bubble2.getChildren(), bubble2);
                return;
            }
        }
    }
}
