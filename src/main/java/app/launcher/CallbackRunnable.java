package app.launcher;

import app.util.Action;

/**
 * Runs the wrapped action; every kind does the same.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Action cb;

    public CallbackRunnable(Action cb,
                              int i) {
        this.kind = i;
        this.cb = cb;
    }

    /**
     * The kind only distinguishes instances; run() performs cb the same way for every value.
     */
    @Override public final void run() {
        switch (kind) {
            case 0:
                cb.perform(); return;
            case 1:
                cb.perform(); return;
            case 2:
                cb.perform(); return;
            default:
                cb.perform(); return;
        }
    }
}
