package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until SphereApp compiles
public class BitmapLruCacheTest {
    @Test
    public void evictsByBytesNotByCount() {
        Bitmap icon = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        BitmapLruCache cache = new BitmapLruCache(icon.getByteCount() * 2);
        cache.put("a", icon);
        cache.put("b", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        cache.put("c", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        assertNull(cache.get("a"));
        assertNotNull(cache.get("c"));
        assertEquals(icon.getByteCount() * 2, cache.size());
    }
}
