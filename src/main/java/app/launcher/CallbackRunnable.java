/*
 * Adapts a Kotlin no-argument function to Runnable so it can be posted to a handler or executor;
 * run calls the function once and discards its result.
 */
package app.launcher;

import kotlin.jvm.functions.Function0;

/**
 * Runs the wrapped action; every kind does the same.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Function0 cb;

    public CallbackRunnable(Function0 cb,
                              int i) {
        this.kind = i;
        this.cb = cb;
    }

    @Override public final void run() {
        switch (kind) {
            case 0:
                cb.invoke(); return;
            case 1:
                cb.invoke(); return;
            case 2:
                cb.invoke(); return;
            default:
                cb.invoke(); return;
        }
    }
}
