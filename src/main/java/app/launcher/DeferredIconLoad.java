/*
 * Captures the four arguments of ShortcutHelper.loadIcon so the call can be queued or posted as a
 * Runnable, then passes them through unchanged on whichever thread runs it.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;

/**
 * Runnable that hands an icon request on to ShortcutHelper.loadIcon.
 */
public final class DeferredIconLoad implements Runnable {
    public final AppEntry info;
    public final int size;
    public final boolean force;
    public final Function1 callback;

    public DeferredIconLoad(AppEntry info, int size, boolean force, Function1 callback) {
        this.info = info;
        this.size = size;
        this.force = force;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ShortcutHelper.loadIcon(this.info, this.size, this.force, this.callback);
    }
}
