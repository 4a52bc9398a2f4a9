/*
 * Handles the user's choice in a pin-shortcut dialog, where the clicked index picks the target.
 * Indexes 0 and 1 accept the request and add a shortcut bubble to the config's left or right list.
 * Index 2 and above target the mini dock: 2 means the right side and larger indexes the other
 * side. A side that already holds 5 entries is refused unless it already contains this page key.
 * Each successful placement schedules a config save. The activity finishes on every click, even
 * after a refusal or a failed accept.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.widget.Toast;

import app.launcher.ConfigStore;
import app.ui.DockShortcuts;
import de.brivoto.tjsphere.PinRequestActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Config;
import feedback.BubbleFactory;

public final class PinAcceptListener implements DialogInterface.OnClickListener {
    public final PinRequestActivity activity;
    public final LauncherApps.PinItemRequest request;
    public final String label;
    public final ShortcutInfo shortcut;
    public final long userHandle;
    public final String pageKey;

    public PinAcceptListener(String pageKey, PinRequestActivity activity, LauncherApps.PinItemRequest request, String label, ShortcutInfo shortcut, long userHandle) {
        this.pageKey = pageKey;
        this.activity = activity;
        this.request = request;
        this.label = label;
        this.shortcut = shortcut;
        this.userHandle = userHandle;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // 0/1 = Blase links/rechts, ab 2 = Mini-Leiste (2 = rechts)
        if (i >= 2) {
            boolean rechts = i == 2;
            // A page key already in that dock passes this check, so pinning it again is allowed
            // even when the side is full.
            if (DockShortcuts.getDock(rechts).size() >= 5 && !DockShortcuts.getDock(rechts).contains(this.pageKey)) {
                Toast.makeText(this.activity, LauncherUtilsKt.text("Diese Seite der Mini-Leiste ist voll (5)."), 1).show();
            } else if (this.request.accept()) {
                DockShortcuts.addToDock(Integer.MAX_VALUE, this.pageKey, this.label, rechts);
                ConfigStore.scheduleSave(true);
            }
        } else if (this.request.accept()) {
            Bubble bubble = BubbleFactory.create("shortcut");
            bubble.setPkg(this.shortcut.getPackage());
            bubble.setShortcutId(this.shortcut.getId());
            bubble.setUser(this.userHandle);
            bubble.setLabel(this.label);
            Config config = ConfigStore.getConfig();
            (i == 0 ? config.getLeft() : config.getRight()).add(bubble);
            ConfigStore.scheduleSave(true);
        }
        this.activity.finish();
    }
}
