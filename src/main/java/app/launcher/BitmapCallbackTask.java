package app.launcher;

import android.graphics.Bitmap;

import app.callbacks.Consumer2;

/**
 * Posted to a main handler so the callback runs on the main thread.
 */
public final class BitmapCallbackTask implements Runnable {
    public final int kind;
    public final Consumer2 callback;
    public final Bitmap bitmap;

    public BitmapCallbackTask(Consumer2 callback, Bitmap bitmap, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                callback.apply(bitmap);
                break;
            case 1:
                callback.apply(bitmap);
                break;
            default:
                callback.apply(bitmap);
                break;
        }
    }
}
