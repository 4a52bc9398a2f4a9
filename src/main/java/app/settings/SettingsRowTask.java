/*
 * Runs one of a few follow-up actions on the given SettingsActivity, chosen by the index passed to
 * the constructor. Indexes 0 and 1 refresh the open section, 2 also adjusts the background mode,
 * and any other index shows a short toast saying an image could not be loaded.
 */
package app.settings;

import app.actions.LauncherUtilsKt;
import app.launcher.ConfigStore;

import android.widget.Toast;

import de.brivoto.tjsphere.settings.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsRowTask implements Runnable {
    public final int index;
    public final SettingsActivity settings;

    public SettingsRowTask(SettingsActivity settings, int i) {
        this.index = i;
        this.settings = settings;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SettingsActivity requester = this.settings;
        switch (this.index) {
            case 0:
                requester.refreshOpenSection();
                return;
            case 1:
                requester.refreshOpenSection();
                return;
            case 2:
                // Background modes without an image fall back to the full-screen image mode
                if (Intrinsics.areEqual(ConfigStore.getSettings2().getBgMode(), "system") || Intrinsics.areEqual(ConfigStore.getSettings2().getBgMode(), "farbe")) {
                    ConfigStore.getSettings2().setBgMode("voll");
                }
                // This runs after the mode is rewritten, so enableDefaults and the refresh both
                // see the new mode.
                SettingsActivity.enableDefaults();
                requester.refreshOpenSection();
                return;
            default:
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(requester, LauncherUtilsKt.localize("Bild konnte nicht geladen werden."), 0).show();
                return;
        }
    }
}
