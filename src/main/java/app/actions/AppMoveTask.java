/*
 * Moves an emoji entry under a parent category or detaches it again, then saves the configuration
 * and shows a short toast. invoke reads the five values fixed in the constructor.
 * AppCategories.setParent receives the parent id, or null when detaching, and
 * ConfigStore.scheduleSave(true) follows. The message names the entry, and also parentName when
 * attaching.
 */
package app.actions;

import android.widget.Toast;

import de.brivoto.tjsphere.LauncherActivity;


import app.launcher.AppCategories;
import app.launcher.ConfigStore;
import app.launcher.EmojiEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AppMoveTask implements Function0 {

    public final EmojiEntry entry;

    // True when the entry is detached from its parent again.
    public final boolean detach;

    public final String parentId;

    public final LauncherActivity activity;

    public final String parentName;

    public AppMoveTask(EmojiEntry entry, boolean z2, String str, LauncherActivity launcherActivity, String str2) {
        this.entry = entry;
        this.detach = z2;
        this.parentId = str;
        this.activity = launcherActivity;
        this.parentName = str2;
    }

    @Override
    public final Object invoke() {
        EmojiEntry emojiEntry = this.entry;
        boolean z2 = this.detach;
        // When detach is true, null is passed to setParent and parentId is not read.
        String str = z2 ? null : this.parentId;
        AppCategories.setParent(emojiEntry.itemId, str);
        ConfigStore.scheduleSave(true);
        String str2 = emojiEntry.itemName;
        // Both messages go through localize, with {0} filled by the entry name and {1} by
        // parentName.
        String message = z2 ? LauncherUtilsKt.localize("„{0}“ ist wieder eigenständig.", str2) : LauncherUtilsKt.localize("„{0}“ liegt jetzt in {1}.", str2, this.parentName);
        Toast.makeText(this.activity, message, 0).show();
        return Unit.INSTANCE;
    }
}
