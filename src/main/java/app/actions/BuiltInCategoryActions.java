/*
 * Opens one of three sheet dialogs for a category and returns Unit.INSTANCE without changing
 * anything itself: a name input, an emoji input, or a deletion confirmation. Any change happens
 * later, in the CategoryEditCallback or LauncherTask handed to the dialog. The sheet is fetched
 * anew from the activity in each branch.
 */
package app.actions;

import app.launcher.EmojiEntry;
import app.ui.OverlayPanelManager;

import de.brivoto.tjsphere.LauncherActivity;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Category dialogs. category supplies the values shown, while results go to targetCategory through
 * the callbacks.
 */
public final class BuiltInCategoryActions implements Function0 {
    public final int kind;
    public final LauncherActivity activity;
    public final EmojiEntry category;
    public final EmojiEntry targetCategory;

    /**
     * kind comes last here although it is the first field. Nothing is checked at construction, so
     * a null category only fails once invoke reads it.
     */
    public BuiltInCategoryActions(LauncherActivity activity, EmojiEntry category, EmojiEntry targetCategory, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.category = category;
        this.targetCategory = targetCategory;
    }

    @Override
    public final Object invoke() {
        OverlayPanelManager overlay;
        // Declared once and shared by the name and delete branches, each of which sets it to a
        // fresh empty array before use.
        Object[] formatArgs;
        switch (this.kind) {
            case 0:
                // Kind 0 edits the name, prefilled with the localized current name;
                // CategoryEditCallback kind 0 receives the edit.
                overlay = this.activity.getSheet();
                String title = LauncherUtilsKt.localize("Name");
                EmojiEntry category = this.category;
                formatArgs = new Object[0];
                // The name is passed through localize with no format arguments, so the prefill
                // matches the label shown elsewhere, not the raw stored name.
                String value = LauncherUtilsKt.localize(category.itemName, formatArgs);
                EmojiEntry targetCategory = this.targetCategory;
                CategoryEditCallback callback = new CategoryEditCallback(targetCategory, 0);
                overlay.showTextInput(title, value, null, callback);
                return Unit.INSTANCE;
            case 1:
                // Kind 1 edits the emoji, prefilled with the stored emoji without localizing it;
                // CategoryEditCallback kind 1 receives the edit.
                overlay = this.activity.getSheet();
                String emojiTitle = LauncherUtilsKt.localize("Symbol (ein Emoji)");
                EmojiEntry emojiCategory = this.category;
                String currentEmoji = emojiCategory.emoji;
                EmojiEntry emojiTarget = this.targetCategory;
                CategoryEditCallback emojiCallback = new CategoryEditCallback(emojiTarget, 1);
                overlay.showTextInput(emojiTitle, currentEmoji, null, emojiCallback);
                return Unit.INSTANCE;
            default:
                // Any other kind asks before deleting. The localized name fills {0}, and
                // LauncherTask kind 5 receives both entries.
                overlay = this.activity.getSheet();
                String deleteTitle = LauncherUtilsKt.localize("Kategorie löschen?");
                // One slot, filled with the localized name, matching the single {0} in the
                // message.
                Object[] deleteArgs = new Object[1];
                formatArgs = new Object[0];
                EmojiEntry deleteCategory = this.category;
                deleteArgs[0] = LauncherUtilsKt.localize(deleteCategory.itemName, formatArgs);
                String deleteBody = LauncherUtilsKt.localize("„{0}“ verschwindet. Ihre Apps stehen dann in ihren anderen Kategorien oder unter Sonstiges. Smarte Ordner mit dieser Kategorie werden zu normalen Ordnern mit den jetzigen Apps.", deleteArgs);
                String deleteLabel = LauncherUtilsKt.localize("Löschen");
                EmojiEntry confirmTarget = this.targetCategory;
                // Argument order here is the target first, then the displayed category, the
                // reverse of this class's constructor.
                LauncherTask delete = new LauncherTask(confirmTarget, deleteCategory, 5);
                overlay.showConfirm(deleteTitle, deleteBody, deleteLabel, delete);
                return Unit.INSTANCE;
        }
    }
}
