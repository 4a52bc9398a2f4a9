/*
 * Keeps bitmaps in an LruCache that weighs each entry by getByteCount, so maxSize is a byte budget
 * rather than an entry count.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.util.LruCache;

/// LRU-Cache für Bitmaps, Größe in Bytes.
public final class BitmapLruCache extends LruCache<String, Bitmap> {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
