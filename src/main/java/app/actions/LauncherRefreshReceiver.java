/*
 * Refreshes the launcher when a registered broadcast arrives: the constrained-state health flag is
 * updated first, then the configuration is reloaded in the background.
 */
package app.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.health.HealthCheck;

import de.brivoto.tjsphere.LauncherActivity;

public final class LauncherRefreshReceiver extends BroadcastReceiver {
    public final LauncherActivity activity;

    public LauncherRefreshReceiver(LauncherActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    /**
     * The intent's action and extras are not read; any delivered broadcast triggers the same
     * refresh.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        HealthCheck.updateConstrained(context);
        this.activity.loadConfigAsync();
    }
}
