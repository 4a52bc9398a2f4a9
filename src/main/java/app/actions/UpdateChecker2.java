/*
 * Starts an update check by running UpdateChecker on a daemon thread. Manual calls always start
 * one; automatic calls return early while checking is set or if the last check was under
 * 72,000,000 ms ago.
 */
package app.actions;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.launcher.ConfigStore;
import kotlin.jvm.internal.Intrinsics;

public abstract class UpdateChecker2 {
    public static boolean checking;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void checkForUpdates(Activity a, boolean automatic) {
        Intrinsics.checkNotNullParameter(a, "a");
        // automatic checks are skipped while the flag is set or within 20 hours of the last check
        if (automatic) {
            if (checking) {
                return;
            }
            if (System.currentTimeMillis() - ConfigStore.getSettings2().getLastUpdateCheck() < 72000000) {
                return;
            }
        }
        // The time is saved before the thread starts, so a check that later fails still counts
        // toward the waiting window.
        ConfigStore.getSettings2().setLastUpdateCheck(System.currentTimeMillis());
        ConfigStore.scheduleSave(false);
        Thread thread = new Thread(new UpdateChecker(a, automatic));
        thread.setDaemon(true);
        thread.start();
    }
}
