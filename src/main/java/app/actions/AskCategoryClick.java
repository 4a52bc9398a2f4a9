/*
 * Dialog button handler whose effect is fixed by kind at construction. Kind 0 switches off the
 * ask-category setting, schedules a save with false and shows a long toast. Any other kind asks
 * the activity to request the home role.
 */
package app.actions;

import android.content.DialogInterface;
import android.widget.Toast;

import de.brivoto.tjsphere.LauncherActivity;

import app.launcher.ConfigStore;

public final class AskCategoryClick implements DialogInterface.OnClickListener {

    public final int kind;

    public final LauncherActivity launcherActivity;

    public AskCategoryClick(LauncherActivity launcherActivity, int i2) {
        this.kind = i2;
        this.launcherActivity = launcherActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        LauncherActivity launcherActivity = this.launcherActivity;
        switch (this.kind) {
            case 0:
                // Only this one setting changes before the save is scheduled.
                ConfigStore.getSettings2().setAskCategory(false);
                ConfigStore.scheduleSave(false);
                Toast.makeText(launcherActivity, LauncherUtilsKt.localize("In den Einstellungen unter System wieder einschaltbar."), 1).show();
                break;
            default:
                // Every kind other than 0 lands here, not just 1.
                launcherActivity.requestHomeRole();
                break;
        }
    }
}
