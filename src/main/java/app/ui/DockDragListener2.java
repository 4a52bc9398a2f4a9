/*
 * Long-press handler that starts dragging a dock item toward the launcher zones. It turns the item
 * key into a Bubble: a shortcut bubble for keys shaped sc|pkg|user|id, an app bubble when the key
 * resolves to an app, otherwise null. It stores that bubble, the key and the fromZone flag in
 * shared static fields on LauncherUtilsKt. It then fades in the zones view and starts a system
 * drag with the key as plain-text clip data.
 */
package app.ui;

import android.content.ClipData;
import android.view.View;

import app.actions.LauncherUtilsKt;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import feedback.BubbleFactory;

import java.util.List;
import kotlin.text.StringsKt;

public final class DockDragListener2 implements View.OnLongClickListener {
    public final WalletLayout dock;
    public final String itemKey;
    public final boolean fromZone;

    public DockDragListener2(WalletLayout dock, String itemKey, boolean fromZone) {
        this.dock = dock;
        this.itemKey = itemKey;
        this.fromZone = fromZone;
    }

    @Override
    public final boolean onLongClick(View view) {
        UiStyle.hapticLongPress(view);
        LauncherActivity launcher = this.dock.launcher;
        String itemKey = this.itemKey;
        launcher.getSheet().dismiss();
        // Shortcut keys carry their identity (owner pkg/user/id), so resolve those
        // first; apps fall back to a plain app bubble.
        ShortcutKey shortcut;
        if (StringsKt.startsWith(itemKey, "sc|", false)) {
            // With a limit of 4, any later '|' stays inside the shortcut id. For example,
            // "sc|com.x|0|a|b" gives pkg com.x, user 0 and id "a|b".
            List parts = StringsKt.split(itemKey, new String[]{"|"}, false, 4);
            if (parts.size() >= 4) {
                String pkg = (String) parts.get(1);
                // A non-numeric user part leaves shortcut null, so the key falls through to the
                // app check instead of throwing.
                Long user = StringsKt.toLongOrNull((String) parts.get(2));
                if (user != null) {
                    long userId = user;
                    String shortcutId = (String) parts.get(3);
                    shortcut = new ShortcutKey(userId, pkg, shortcutId);
                } else {
                    shortcut = null;
                }
            } else {
                shortcut = null;
            }
        } else {
            shortcut = null;
        }
        Bubble bubble;
        if (shortcut != null) {
            bubble = BubbleFactory.create("shortcut");
            bubble.setPkg(shortcut.pkg);
            bubble.setShortcutId(shortcut.shortcutId);
            bubble.setUser(shortcut.userId);
            // The label is looked up in the dock name map by the full key; a key with no entry
            // gives a null label.
            bubble.setLabel((String) ConfigStore.getSettings2().getDockNames().get(itemKey));
        } else if (ShortcutHelper.resolveApp(itemKey) != null) {
            bubble = new Bubble();
            bubble.setType("app");
            bubble.setApp(itemKey);
        } else {
            bubble = null;
        }
        // These statics are set before the drag starts, because the clip data carries only the key
        // string.
        LauncherUtilsKt.currentBubble = bubble;
        LauncherUtilsKt.pendingLabel = itemKey;
        LauncherUtilsKt.locationEnabled = this.fromZone;
        launcher.zones.setVisibility(0);
        // Alpha is reset to 0 before animating to 1 over the scaled 160 ms, so the fade also plays
        // when the zones view was already visible.
        launcher.zones.setAlpha(0.0F);
        launcher.zones.animate().alpha(1.0F).setDuration(UiStyle.scaleDuration(160L)).start();
        launcher.getHome().refreshSearchBar();
        view.startDragAndDrop(ClipData.newPlainText("dock", itemKey), new View.DragShadowBuilder(view), null, 0);
        // Returning true consumes the long click.
        return true;
    }
}
