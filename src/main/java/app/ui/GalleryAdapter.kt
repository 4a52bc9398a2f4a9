/*
 * Adapts a list of string pairs to a RecyclerView, where a pair with a non-null first becomes a
 * text header and any other pair becomes an image tile keyed by its second. getItemViewType picks
 * the type and onCreateViewHolder builds the matching view, so both must agree on 1 for headers
 * and 0 for tiles. Tiles show a bitmap from the shared LRU cache on a hit. On a miss they clear
 * the image and queue an IconRenderTask on the background executor, handing it the same cache and
 * the ImageView. Every tile click goes to a ClickHandler2 built for its key.
 */
package app.ui

import android.graphics.Bitmap
import android.util.LruCache
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.ClickHandler2
import app.actions.LauncherUtilsKt.dpToPixels
import app.launcher.AppEntry
import app.launcher.PackageLabel
import app.launcher.ShortcutHelper
import de.brivoto.tjsphere.LauncherActivity
import java.util.ArrayList

// View type 1 is a text header row, 0 is an image tile.
class GalleryAdapter(
    private val items: ArrayList<StringPair>,
    private val activity: LauncherActivity,
    private val imageSize: Int,
    private val bitmapCache: LruCache<String, Bitmap>,
    private val loader: PackageLabel,
    private val clickHandler: AppEntry,
    private val host: LauncherActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // Only first decides the type, so a pair with both values set still shows as a header.
        return if (items[position].first != null) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        
        if (item.first != null) {
            (view as TextView).text = item.first
            return
        }
        
        // A tile pair with a null key is left unbound.
        val key = item.second ?: return
        val frame = view as FrameLayout
        val imageView = frame.getChildAt(0) as ImageView
        // The key is stored on the ImageView before any render is queued, and the same view is
        // passed to the task.
        imageView.tag = key
        // Underscores become spaces for accessibility, so "my_icon" reads as "my icon".
        frame.contentDescription = key.replace('_', ' ')
        
        val cached = bitmapCache.get(key)
        if (cached != null) {
            imageView.setImageBitmap(cached)
        } else {
            // A recycled tile would otherwise keep showing the previous key's bitmap until the
            // render finishes.
            imageView.setImageDrawable(null)
            ShortcutHelper.bgExecutor.execute(app.ui.IconRenderTask(activity, loader, key, imageSize, bitmapCache, imageView))
        }
        
        // The listener is replaced on every bind, so a recycled tile never keeps the previous
        // key's handler.
        frame.setOnClickListener(ClickHandler2(clickHandler, loader, key, host, activity, 1))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = if (viewType == 1) {
            val textView = UiStyle.createTextView(activity, "", 13f, -1493895688, true)
            textView.setPadding(
                dpToPixels(activity, 10), dpToPixels(activity, 10),
                dpToPixels(activity, 10), dpToPixels(activity, 4)
            )
            textView
        } else {
            val frame = FrameLayout(activity)
            // Tiles fill the row width (-1) at a fixed 66 dp height.
            frame.layoutParams = RecyclerView.LayoutParams(-1, dpToPixels(activity, 66))
            frame.background = UiStyle.rippleOf(null)
            val imageView = ImageView(activity)
            // The image is an imageSize square centred in the tile (gravity 17).
            frame.addView(imageView, FrameLayout.LayoutParams(imageSize, imageSize, 17))
            frame
        }
        
        if (viewType == 1) {
            // Headers span the full width (-1) and wrap their text height (-2).
            view.layoutParams = RecyclerView.LayoutParams(-1, -2)
        }

        return app.ui.WidgetViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
