/*
 * Wraps three platform calls: reading the process exit history, turning off decor window fitting,
 * and requesting a one-shot network location fix.
 */
package app.actions;

import android.app.ActivityManager;
import android.location.LocationManager;
import android.view.Window;

import app.launcher.LocationUpdater;

import java.util.List;
import java.util.concurrent.Executor;

public abstract class CompatUtils {
  public static List getProcessExitReasons(final ActivityManager am) {
    // A null package means the caller's own package, pid 0 means every process, and at most 8
    // records come back.
    return am.getHistoricalProcessExitReasons(null, 0, 8);
  }
  public static void setFitsSystemWindows(final Window w) { w.setDecorFitsSystemWindows(false); }
  public static void requestLocation(final LocationManager lm, final Executor exec, final LocationUpdater listener) {
    lm.getCurrentLocation("network", null, exec, listener);
  }
}
