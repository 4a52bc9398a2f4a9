/*
 * Runs one menu action on a category entry, chosen by kind, and returns Unit as a Function0. Most
 * kinds pass the entry's itemId to a MenuDialogs screen. Kind 4 instead takes the category off the
 * hidden list and confirms this with a toast. The entry is only read here; every change goes
 * through ConfigStore or the opened dialog.
 */
package app.actions;

import android.widget.Toast;

import app.launcher.ConfigStore;
import app.launcher.EmojiEntry;

import de.brivoto.tjsphere.LauncherActivity;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class CategoryMenuActions implements Function0 {
    public final int kind;
    public final EmojiEntry category;
    public final LauncherActivity activity;

    /**
     * This constructor always sets kind 4, the restore of a hidden category.
     */
    public CategoryMenuActions(EmojiEntry category, LauncherActivity activity) {
        kind = 4;
        this.category = category;
        this.activity = activity;
    }

    public CategoryMenuActions(LauncherActivity activity, EmojiEntry category, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.category = category;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                LauncherActivity activity = this.activity;
                EmojiEntry category = this.category;
                String id = category.itemId;
                // Kind 0 opens the category editor with PresetFactory(1) as its callback. Kind 5
                // opens the same editor with SettingsMenuAction kind 5 instead.
                PresetFactory preset = new PresetFactory(1);
                MenuDialogs.showCategoryEditor(preset, (LauncherActivity)activity, id);
                return Unit.INSTANCE;
            }
            case 1: {
                LauncherActivity activity = this.activity;
                EmojiEntry category = this.category;
                String id = category.itemId;
                // Kind 1 shows the category's top apps for its itemId.
                MenuDialogs.showCategoryTopApps((LauncherActivity)activity, id);
                return Unit.INSTANCE;
            }
            case 2: {
                LauncherActivity activity = this.activity;
                EmojiEntry category = this.category;
                String id = category.itemId;
                // Kinds 2 and 3 both open the options of the category.
                MenuDialogs.showCategoryOptions((LauncherActivity)activity, id);
                return Unit.INSTANCE;
            }
            case 3: {
                LauncherActivity activity = this.activity;
                EmojiEntry category = this.category;
                String id = category.itemId;
                MenuDialogs.showCategoryOptions((LauncherActivity)activity, id);
                return Unit.INSTANCE;
            }
            case 4: {
                LauncherActivity activity = this.activity;
                EmojiEntry category = this.category;
                // The itemId is removed from the config's hidden-category collection before
                // saving. If the id is not in it, the collection stays the same, but the save and
                // the toast still happen.
                ConfigStore.getConfig().getCatHidden().remove(category.itemId);
                ConfigStore.scheduleSave(true);
                Object[] os = new Object[1];
                Object[] os1 = new Object[0];
                // The category name is localized first and then put in for {0}. A category named
                // "Spiele" gives "„Spiele“ ist wieder da.".
                os[0] = LauncherUtilsKt.localize(category.itemName, os1);
                String msg = LauncherUtilsKt.localize("„{0}“ ist wieder da.", os);
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            }
            case 5: {
                LauncherActivity activity = this.activity;
                EmojiEntry category = this.category;
                String id = category.itemId;
                // The callback SettingsMenuAction kind 5 gets the same activity as the editor.
                SettingsMenuAction settings = new SettingsMenuAction(activity, 5);
                MenuDialogs.showCategoryEditor(settings, (LauncherActivity)activity, id);
                return Unit.INSTANCE;
            }
            default: {
                LauncherActivity activity2 = this.activity;
                EmojiEntry target = this.category;
                String entryKey = target.itemId;
                // Any kind not listed above opens the app selection for the category's itemId.
                MenuDialogs.showAppSelectionMenu((LauncherActivity)activity2, entryKey);
                return Unit.INSTANCE;
            }
        }
    }
}
