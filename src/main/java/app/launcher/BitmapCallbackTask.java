/*
 * Passes a stored bitmap to a Kotlin callback when run; ShortcutIconLoader posts it through
 * ShortcutHelper's main handler.
 */
package app.launcher;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;

public final class BitmapCallbackTask implements Runnable {
    public final int kind;
    public final Function1 callback;
    public final Bitmap bitmap;

    public BitmapCallbackTask(Function1 callback, Bitmap bitmap, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Every kind, including values other than 0 and 1, ends in the same single callback call
        // with the stored bitmap.
        switch (kind) {
            case 0:
                callback.invoke(bitmap);
                break;
            case 1:
                callback.invoke(bitmap);
                break;
            default:
                callback.invoke(bitmap);
                break;
        }
    }
}
