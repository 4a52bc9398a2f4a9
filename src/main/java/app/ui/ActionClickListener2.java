/*
 * Handles a tap on a bar action button: every tap first gives haptic feedback, then action 0 opens
 * the launcher's drawer and any other value leads to the settings screen or to a background check.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.actions.StartupTask;
import app.launcher.ShortcutHelper;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.settings.SettingsActivity;
import feedback.BubbleFactory;

// Klick auf einen der Aktions-Knöpfe der Leiste.
public final class ActionClickListener2 implements View.OnClickListener {

    public final WalletLayout host;
    public final int action; // 0 = Schublade, sonst Sicherung bzw. Prüfung

    public ActionClickListener2(WalletLayout host, int action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                UiStyle.hapticTap(v);
                host.launcher.getDrawer().open(false);
                break;
            default:
                // Mit gesetztem Flag direkt in die Sicherungs-Einstellungen, sonst im Hintergrund prüfen.
                UiStyle.hapticTap(v);
                LauncherActivity lz = host.launcher;
                // With dockFlagUnused false, a toast appears and StartupTask with argument 2 runs
                // on ShortcutHelper.bgExecutor, so the click handler returns without waiting for
                // the check.
                if (lz.dockFlagUnused) {
                    Intent shi = new Intent(lz, SettingsActivity.class);
                    shi.putExtra("bereich", "sicherung");
                    lz.startActivity(shi);
                } else {
                    BubbleFactory.showToast("Prüfe …", new Object[0], lz, 0);
                    ShortcutHelper.bgExecutor.execute(new StartupTask(lz, 2));
                }
                break;
        }
    }
}
