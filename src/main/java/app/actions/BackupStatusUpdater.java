/*
 * Shows the result of the backup to the messenger on the home screen's warning line.
 */
package app.actions;

import app.health.ToastRequest;

import de.brivoto.tjsphere.LauncherActivity;

public final class BackupStatusUpdater implements Runnable {
    public final LauncherActivity activity;
    public final ToastRequest result;
    public final boolean hadError;
    public final boolean retryable;

    public BackupStatusUpdater(LauncherActivity launcherActivity, ToastRequest toastRequest, boolean hadError, boolean retryable) {
        this.activity = launcherActivity;
        this.result = toastRequest;
        this.hadError = hadError;
        this.retryable = retryable;
    }

    @Override
    public final void run() {
        ToastRequest toastRequest = this.result;
        boolean hadError = this.hadError;
        boolean retryable = this.retryable;
        LauncherActivity launcherActivity = this.activity;
        // The activity flag is set only for a failure that can be retried. A failure is either a
        // missing result or a reported error.
        launcherActivity.dockFlagUnused = retryable && (toastRequest == null || hadError);
        // On failure the warning is the retry prompt if `retryable`, else null. On success it is
        // the result's title. For example, null result with retryable false gives null.
        launcherActivity.getHome().showWarning((toastRequest == null || hadError) ? retryable ? LauncherUtilsKt.localize("Telegram-Sicherung klappt gerade nicht – tippen") : null : toastRequest.title);
    }
}
