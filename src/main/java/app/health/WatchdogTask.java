/*
 * Runnable that checks whether the main thread has moved HealthCheck.lastUpdate past startTime. If
 * it has not, the task finds where the main thread is stuck and waits for it to recover, up to a
 * limit. It then records a Checkpoint in HealthCheck.hangRecords, appends a line to
 * HealthCheck.logFile and posts a BackgroundTask2(12) to the main handler. As long as
 * HealthCheck.active is set, it posts a BackgroundTask2(11) to HealthCheck's handler 5 s later,
 * whether or not a hang was found.
 */
package app.health;

import app.actions.BackgroundTask2;
import app.actions.LauncherUtilsKt;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;


import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/** Wachhund des Hauptthreads: erkennt Hänger und protokolliert sie in [HealthCheck.logFile]. */
public final class WatchdogTask implements Runnable {
    /**
     * This value is compared with HealthCheck.lastUpdate, so both must come from the same clock.
     */
    public final long startTime;

    public WatchdogTask(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        long startTime = this.startTime;
        if (HealthCheck.active) {
            if (HealthCheck.lastUpdate < startTime) {
                // Hängende Stelle: erster Rahmen aus dem eigenen Code, sonst der oberste
                StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
                int length = stackTrace.length;
                int i = 0;
                StackTraceElement element;
                // The stack is scanned from the top frame down. The first frame whose class name
                // starts with "de.brivoto" wins, so the location names app code rather than a
                // framework method it was calling.
                while (true) {
                    if (i >= length) {
                        element = null;
                        break;
                    }
                    element = stackTrace[i];
                    if (StringsKt.startsWith(element.getClassName(), "de.brivoto", false)) {
                        break;
                    }
                    i++;
                }
                String location;
                if (element != null) {
                    location = StringsKt.substringAfterLast(element.getClassName(), '.', element.getClassName()) + "." + element.getMethodName() + ":" + element.getLineNumber();
                } else {
                    StackTraceElement top = stackTrace.length == 0 ? null : stackTrace[0];
                    if (top != null) {
                        location = StringsKt.substringAfterLast(top.getClassName(), '.', top.getClassName()) + "." + top.getMethodName();
                    } else {
                        location = "?";
                    }
                }
                // Warten, bis der Hauptthread wieder reagiert, höchstens bis 20 s
                long waited;
                // The reported duration starts at 1500 ms, not 0, and grows by 250 with each
                // sleep. A thread that recovers after three sleeps reports 2250 ms. A thread that
                // stays blocked stops the loop at 20000, and the loop also ends once active turns
                // false.
                for (waited = 1500L; HealthCheck.lastUpdate < startTime && waited < 20000L && HealthCheck.active; waited += 250L) {
                    SystemClock.sleep(250L);
                }
                Checkpoint checkpoint = new Checkpoint(System.currentTimeMillis(), waited, location);
                ArrayList records = HealthCheck.hangRecords;
                // The list is changed under its own monitor. Removing index 0 drops the oldest
                // entries, so at most 50 records remain.
                synchronized (records) {
                    records.add(checkpoint);
                    // Nur die letzten 50 Hänger behalten
                    while (HealthCheck.hangRecords.size() > 50) {
                        HealthCheck.hangRecords.remove(0);
                    }
                }
                try {
                    File logFile = HealthCheck.logFile;
                    if (logFile == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("logFile");
                        throw null;
                    }
                    // Log lines are tab-separated: wall-clock milliseconds, waited milliseconds,
                    // then the location.
                    String line = checkpoint.timestamp + "\t" + waited + "\t" + location + "\n";
                    Charset charset = Charsets.UTF_8;
                    // Opening in append mode keeps earlier lines. Because every exception is
                    // swallowed, a failed write does not stop the posts that follow.
                    FileOutputStream stream = new FileOutputStream(logFile, true);
                    try {
                        LauncherUtilsKt.writeToStream(stream, line, charset);
                    } catch (Throwable e) {
                        LauncherUtilsKt.closeFinally(stream, e);
                        throw e;
                    }
                    LauncherUtilsKt.closeFinally(stream, null);
                } catch (Exception ignored) {
                }
                HealthCheck.mainHandler.post(new BackgroundTask2(12));
            }
            ((Handler) HealthCheck.handlerProvider.getValue()).postDelayed(new BackgroundTask2(11), 5000L);
        }
    }
}
