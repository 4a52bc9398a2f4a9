/*
 * Uncaught-exception handler that writes a crash report to HealthCheck.crashFile and then passes
 * the exception on to the handler it wraps. The report holds the epoch milliseconds on the first
 * line, then the device info, then the thread name, then the stack trace cut to 16000 characters.
 */
package app.health;

import app.actions.LauncherUtilsKt;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

/**
 * Schreibt Abstürze samt Stack in [HealthCheck.crashFile] und reicht sie danach an den
 * bisherigen Handler weiter.
 */
public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReportHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        // Any failure while writing is swallowed, including a crashFile that was never set, so the
        // wrapped handler is still reached.
        try {
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            File file = HealthCheck.crashFile;
            if (file == null) {
                Intrinsics.throwUninitializedPropertyAccessException("crashFile");
                throw null;
            }
            LauncherUtilsKt.writeTextFile(file, System.currentTimeMillis() + "\n" + HealthCheck.deviceInfo() + "Faden: " + t.getName() + "\n" + StringsKt.take(stringWriter.toString(), 16000));
        } catch (Throwable ignored) {
        }
        // With a null previous handler the exception ends here after being logged.
        Thread.UncaughtExceptionHandler handler = this.defaultHandler;
        if (handler != null) {
            handler.uncaughtException(t, e);
        }
    }
}
