package app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.LruCache
import android.widget.ImageView
import app.launcher.IconPackManager
import app.launcher.PackageLabel
import de.brivoto.tjsphere.LauncherActivity

/**
 * Renders one icon of an icon pack in the background for the symbol picker: the drawable named
 * key from the pack is drawn at size px, kept in the cache, and shown if the tile still stands
 * for this key (a recycled tile may have been rebound meanwhile).
 */
class IconRenderTask(
    private val activity: LauncherActivity,
    private val pack: PackageLabel,
    private val key: String,
    private val size: Int,
    private val cache: LruCache<String, Bitmap>,
    private val imageView: ImageView,
) : Runnable {
    override fun run() {
        val drawable = IconPackManager.INSTANCE.loadIcon(activity, pack.pkg, key) ?: return
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, size, size)
        drawable.draw(Canvas(bitmap))
        cache.put(key, bitmap)
        imageView.post {
            if (imageView.tag == key) imageView.setImageBitmap(bitmap)
        }
    }
}
