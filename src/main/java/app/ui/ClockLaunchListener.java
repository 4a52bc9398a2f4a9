/*
 * Handles taps in the weather header. Mode 0 plays a press animation and opens the configured
 * clock app; any other mode runs the panel's callbacks function. An empty clock setting, or one
 * that resolves to no app, falls back to WeatherHeaderView.openAlarmApp.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import app.settings.ViewBounceRunnable;

public final class ClockLaunchListener implements View.OnClickListener {
    public final int mode;
    public final WeatherHeaderView panel;

    public ClockLaunchListener(final WeatherHeaderView panel, final int mode) {
        this.mode = mode;
        this.panel = panel;
    }

    @Override
    public void onClick(final View view) {
        switch (this.mode) {
            case 0: {
                UiStyle.hapticTap(view);
                view.animate().scaleX(0.94f).scaleY(0.94f).setDuration(UiStyle.scaleDuration(90L)).withEndAction(new ViewBounceRunnable(view, 1)).start();
                final String clockApp = ConfigStore.getSettings2().getClockApp();
                // An empty setting is passed to resolveApp as null.
                final AppEntry appEntry = ShortcutHelper.resolveApp(clockApp.length() == 0 ? null : clockApp);
                if (appEntry == null) {
                    this.panel.openAlarmApp();
                    return;
                }
                final Context context = this.panel.getContext();
                try {
                    // Launchable entries get an explicit main-launcher intent for their component.
                    // If the entry is not launchable or the start throws, control moves on to
                    // startApp.
                    if (appEntry.isLaunchable()) {
                        final Intent addFlags = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").setComponent(new ComponentName(appEntry.packageName, appEntry.activityName)).addFlags(270532608);
                        context.startActivity(addFlags);
                        return;
                    }
                } catch (Throwable ex) {
                }
                // Fall back to the generic app start, then to the alarm app
                try {
                    // Called without a second argument; if this also throws, the alarm app opens.
                    ShortcutHelper.startApp(appEntry, null);
                } catch (Throwable ex) {
                    this.panel.openAlarmApp();
                }
                return;
            }
            default:
                UiStyle.hapticTap(view);
                this.panel.callbacks.invoke();
        }
    }
}
