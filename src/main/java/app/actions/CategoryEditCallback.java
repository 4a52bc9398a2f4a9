/*
 * Saves a new name or emoji for a category, keyed by the category's item id in the config's
 * category edits, then schedules a save.
 */
package app.actions;

import app.launcher.ConfigStore;
import app.launcher.EmojiEntry;

import de.brivoto.tjsphere.model.CatEdit;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Applies a text answer to a category's stored overrides. Kind 0 sets the name and any other kind
 * sets the emoji.
 */
public final class CategoryEditCallback implements Function1 {
    public final int kind;
    public final EmojiEntry category;

    public CategoryEditCallback(EmojiEntry emojiEntry, int i) {
        this.kind = i;
        this.category = emojiEntry;
    }

    @Override
    public final Object invoke(Object obj) {
        EmojiEntry emojiEntry = this.category;
        int i = this.kind;
        String str = (String) obj;
        switch (i) {
            case 0:
                // Blank input changes nothing and does not save.
                if (!StringsKt.isBlank(str)) {
                    Map<String, CatEdit> catEdits = ConfigStore.getConfig().getCatEdits();
                    String categoryId = emojiEntry.itemId;
                    CatEdit catEdit = catEdits.get(categoryId);
                    // The override entry is created the first time it is needed, so a category
                    // without edits has no entry in the map.
                    if (catEdit == null) {
                        catEdit = new CatEdit();
                        catEdits.put(categoryId, catEdit);
                    }
                    // Trimmed and cut to 40 UTF-16 characters. For example, "  Reisen  " becomes
                    // "Reisen".
                    catEdit.setName(StringsKt.take(StringsKt.trim(str).toString(), 40));
                    ConfigStore.scheduleSave(true);
                }
                return Unit.INSTANCE;
            default:
                if (!StringsKt.isBlank(str)) {
                    Map<String, CatEdit> emojiEdits = ConfigStore.getConfig().getCatEdits();
                    String emojiCategoryId = emojiEntry.itemId;
                    CatEdit emojiEdit = emojiEdits.get(emojiCategoryId);
                    if (emojiEdit == null) {
                        emojiEdit = new CatEdit();
                        emojiEdits.put(emojiCategoryId, emojiEdit);
                    }
                    // The emoji is capped at 8 characters, because one emoji can take up several
                    // UTF-16 characters.
                    emojiEdit.setEmoji(StringsKt.take(StringsKt.trim(str).toString(), 8));
                    ConfigStore.scheduleSave(true);
                }
                return Unit.INSTANCE;
        }
    }
}
