/*
 * Kind 0 yields threads named "tjs-bg" at priority 4, one below Thread.NORM_PRIORITY; any other
 * kind yields "tjs-net" at priority 1, the Java minimum.
 */
package app.launcher;

import java.util.concurrent.ThreadFactory;

/**
 * Creates named threads with lowered priority for background and network work.
 */
public final class PriorityThreadFactory implements ThreadFactory {
    public final int kind;

    public PriorityThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        int priority;
        String name;
        switch (kind) {
            case 0:
                name = "tjs-bg";
                priority = 4;
                break;
            default:
                name = "tjs-net";
                priority = 1;
                break;
        }
        // Every thread from one factory gets the same name.
        Thread thread = new Thread(runnable, name);
        thread.setPriority(priority);
        return thread;
    }
}
