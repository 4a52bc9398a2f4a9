/*
 * Turns either the search overlay's mixed item list (mode 0) or the feed loader's cached news
 * (mode 1) into RecyclerView rows. getItemViewType sorts each item into a view type by its runtime
 * class, and onCreateViewHolder builds one view shape per type. onBindViewHolder then switches on
 * the item's class again to fill the recycled view. The list size and the items are read live from
 * their source on every call, so the adapter must be notified whenever that source changes.
 * Outside mode 1 the owner is cast to SearchOverlay wherever it is used.
 */
package app.ui

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.actions.LauncherCallback
import app.actions.LauncherUtilsKt.localize
import app.actions.LauncherUtilsKt.viewDpToPixels
import app.assist.ResultItem
import app.assist.SearchEngine
import app.launcher.AppEntry
import app.launcher.ConfigStore
import app.launcher.FeedItem
import app.launcher.FeedLoader
import app.launcher.ShortcutHelper
import app.settings.ClickHandler
import app.settings.SettingsClickListener2
import de.brivoto.tjsphere.model.Bubble

/**
 * Rows of a result list. Mode 0 shows the search overlay's displayItems: app tiles (grid) or app
 * rows (list view), result rows, headers (String or SectionHeader), the permission hint
 * (ItemListHolder) and the Int markers 2 (gap), 3 (nothing found), 4 (notification access) and
 * 5 (Home Assistant setup). Mode 1 shows the cached news of the left page.
 */
class SearchResultsAdapter(private val owner: ViewGroup, private val mode: Int = 0) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adds nothing to ViewHolder; a row's state lives in its view and is rewritten on every bind.
     */
    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Any mode other than 1 needs the owner to be a SearchOverlay, or the cast throws.
     */
    private fun item(position: Int): Any? =
        if (mode == 1) FeedLoader.cachedItems[position] else (owner as SearchOverlay).displayItems[position]

    /**
     * Must read the same source as item(), or positions go out of range.
     */
    override fun getItemCount(): Int =
        if (mode == 1) FeedLoader.cachedItems.size else (owner as SearchOverlay).displayItems.size

    /**
     * Only the Int 2 becomes a gap, and every other Int becomes an info row. Strings,
     * SectionHeaders, null and any other class all fall through to TYPE_HEADER. The drawerList
     * setting is read on each call, so a change only affects rows created afterwards.
     */
    override fun getItemViewType(position: Int): Int = when (val item = item(position)) {
        is AppEntry -> if (ConfigStore.getSettings2().drawerList) TYPE_APP_ROW else TYPE_APP_TILE
        is ResultItem -> TYPE_RESULT
        is ItemListHolder -> TYPE_PERMISSION
        is FeedItem -> TYPE_NEWS
        is Int -> if (item == 2) TYPE_GAP else TYPE_INFO
        else -> TYPE_HEADER
    }

    /**
     * TYPE_HEADER, TYPE_INFO and TYPE_PERMISSION share one padded TextView, and the last
     * createTextView flag is set only for headers.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view: View = when (viewType) {
            TYPE_APP_ROW -> AppRowView(owner as SearchOverlay, context)
            TYPE_RESULT -> ItemRowView(owner as SearchOverlay, context)
            TYPE_APP_TILE -> BubbleView(context, Bubble(), 1f)
            // The gap row has no content, only a minimum height of 16 dp.
            TYPE_GAP -> View(context).apply { minimumHeight = viewDpToPixels(this, 16) }
            // bindNews reads these children by index, so the title must stay at 0 and the
            // source-and-age line at 1.
            TYPE_NEWS -> LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(viewDpToPixels(this, 14), viewDpToPixels(this, 10), viewDpToPixels(this, 14), viewDpToPixels(this, 10))
                background = UiStyle.rippleOf(null)
                addView(UiStyle.createTextView(context, "", 15.5f, UiStyle.textColor, true).apply {
                    maxLines = 3
                    ellipsize = TextUtils.TruncateAt.END
                })
                addView(UiStyle.createTextView(context, "", 12f, 0xA6F4F5F8.toInt()).apply { maxLines = 1 })
            }
            else -> UiStyle.createTextView(context, "", 12.5f, 0xA6F4F5F8.toInt(), viewType == TYPE_HEADER).apply {
                setPadding(viewDpToPixels(this, 16), viewDpToPixels(this, 12), viewDpToPixels(this, 16), viewDpToPixels(this, 6))
            }
        }
        // Every row, tiles included, spans the parent's width and wraps its content height.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(view)
    }

    /**
     * Dispatch is by item class, so the view must match what getItemViewType chose. An AppEntry
     * checks whether the view is an AppRowView to pick row or tile. A SectionHeader of type
     * "verlauf" with count 4 shows the localized "Verlauf", two spaces, then "4".
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = item(position)) {
            is AppEntry -> if (view is AppRowView) bindAppRow(view, item) else bindAppTile(view as BubbleView, item)
            is ResultItem -> bindResult(view as ItemRowView, item)
            is FeedItem -> bindNews(view as LinearLayout, item)
            is ItemListHolder -> bindPermission(view as TextView, item)
            is Int -> if (item != 2) bindInfo(view as TextView, item)
            is SectionHeader -> (view as TextView).text = sectionTitle(item.type) + "  " + item.count
            else -> (view as TextView).text = item?.toString() ?: ""
        }
    }

    /**
     * Trimmed so surrounding spaces don't stop highlight from matching.
     */
    private fun query(): String = (owner as SearchOverlay).queryField.text.toString().trim()

    /**
     * Subtitle and badge are hidden because a recycled row may still show a result's. The icon is
     * cleared and sized to 40 dp square before loadIcon, so the previous entry's picture does not
     * linger.
     */
    private fun bindAppRow(row: AppRowView, entry: AppEntry) {
        row.rule = entry
        row.titleView.text = (owner as SearchOverlay).highlight(entry.label, query())
        row.subtitleView.visibility = View.GONE
        row.badgeView.visibility = View.GONE
        val size = viewDpToPixels(row, 40)
        row.icon.layoutParams = LinearLayout.LayoutParams(size, size)
        row.icon.tag = entry.key
        row.icon.setImageDrawable(null)
        ShortcutHelper.loadIcon(entry, size, true, LauncherCallback(row, entry, 9))
    }

    /** A drawer tile is a bubble: a tap starts the app, a long press opens its menu or drags it home. */
    private fun bindAppTile(tile: BubbleView, entry: AppEntry) {
        // Each bind builds a fresh Bubble. An entry with id "x" gets bubble id "drawer:x". refresh
        // runs last, after bubble, host and fitPx are all set.
        val bubble = Bubble()
        bubble.type = "app"
        bubble.app = entry.id
        bubble.id = "drawer:" + entry.id
        bubble.label = entry.label
        tile.bubble = bubble
        tile.host = (owner as SearchOverlay).host
        tile.fitPx = viewDpToPixels(tile, ConfigStore.getSettings2().drawerIconDp)
        tile.refresh()
    }

    /**
     * Each visibility is set both ways because the row may be recycled from another item.
     */
    private fun bindResult(row: ItemRowView, item: ResultItem) {
        row.boundData = item
        row.titleView.text = (owner as SearchOverlay).highlight(item.title ?: "", query())
        row.subtitleView.text = item.subtitle
        row.subtitleView.visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        // detail is the short state text (a device's status, a toggle's state); badge is the key of the app whose icon
        // shows when the item has no picture of its own.
        row.badgeView.text = item.detail
        row.badgeView.visibility = if (item.detail.isNullOrEmpty()) View.GONE else View.VISIBLE
        row.badgeView.background = if (item.detail.isNullOrEmpty()) null
            else UiStyle.gradientBackground(row.context, 10f, *UiStyle.accentColors)
        // A null image clears the thumbnail, and the placeholder text shows only in that case.
        row.thumbnail.tag = item
        row.thumbnail.setImageBitmap(item.image as Bitmap?)
        row.placeholder.text = if (item.image == null) item.icon else ""
        // The badge app's icon is looked up and loaded at 42 dp only when the item has no picture.
        val app = if (item.image == null) ShortcutHelper.getAppByKey(item.badge) else null
        if (app != null) ShortcutHelper.loadIcon(app, viewDpToPixels(row, 42), true, LauncherCallback(row, item, 10))
        // Old chips are removed first, or a recycled row would keep the previous item's actions.
        row.actionRow.removeAllViews()
        // Each action must be a Pair of a label String and a function. Tapping the 36 dp chip
        // calls that function with the row's context. Null actions give no chips.
        for (action in item.actions ?: emptyList<Any>()) {
            val button = action as Pair<*, *>
            val chip = UiStyle.createTextView(row.context, button.first as String, 15f, UiStyle.textColor, false)
            chip.gravity = Gravity.CENTER
            chip.background = UiStyle.rippleOf(UiStyle.roundedBackground(row.context, 16f, 0x14FFFFFF))
            chip.setOnClickListener { v ->
                UiStyle.hapticTap(v)
                @Suppress("UNCHECKED_CAST")
                (button.second as (Any?) -> Unit).invoke(row.context)
            }
            val lp = LinearLayout.LayoutParams(viewDpToPixels(row, 36), viewDpToPixels(row, 36))
            lp.leftMargin = viewDpToPixels(row, 4)
            row.actionRow.addView(chip, lp)
        }
    }

    private fun bindNews(row: LinearLayout, item: FeedItem) {
        (row.getChildAt(0) as TextView).text = item.title
        // Relative to now, for example "5 minutes ago", and joined to the source with " · " when
        // one is present.
        val age = android.text.format.DateUtils.getRelativeTimeSpanString(item.date)
        // The item's summary holds the name of its source.
        (row.getChildAt(1) as TextView).text = if (item.summary.isNullOrEmpty()) age else "${item.summary} · $age"
        row.setOnClickListener(SettingsClickListener2(owner as Any, item as Any, 6))
    }

    /** One tap asks for all permissions the listed search groups still miss. */
    private fun bindPermission(view: TextView, holder: ItemListHolder) {
        // Each listed item is cast to PermissionGroup, and their localized summaries are joined
        // with ", ".
        val names = holder.items.joinToString(", ") { localize((it as app.assist.PermissionGroup).summary) }
        view.text = "🔓 " + localize("Zugriff erlauben: {0}", names)
        view.setTextColor(UiStyle.textColor)
        view.setOnClickListener(ActionClickListener(owner as SearchOverlay, holder, 1))
    }

    /**
     * The listener and clickable flag are cleared first, so a "nothing found" row recycled from a
     * marker 4 or 5 row stays inert. setOnClickListener makes the view clickable again for markers
     * 4 and 5.
     */
    private fun bindInfo(view: TextView, marker: Int) {
        view.setOnClickListener(null)
        view.isClickable = false
        when (marker) {
            3 -> view.text = localize("Nichts gefunden")
            4 -> {
                view.text = "🔔 " + localize("Für Mitteilungen in der Suche: Zugriff auf Benachrichtigungen erlauben")
                view.setOnClickListener(ClickHandler(2, view))
            }
            else -> {
                view.text = "🏠 " + localize("Home Assistant einrichten")
                view.setOnClickListener(MenuClickListener(view, owner as SearchOverlay, 1))
            }
        }
    }

    /**
     * Two fixed keys come first. Otherwise the category's localized summary is used, falling back
     * to the raw type when no category or summary is found.
     */
    private fun sectionTitle(type: String): String = when (type) {
        "verlauf" -> localize("Verlauf")
        "vorschlag" -> localize("Vorschläge")
        else -> SearchEngine.findCategory(type)?.summary?.let { localize(it) } ?: type
    }

    /**
     * getItemViewType returns these values and onCreateViewHolder switches on them, so each must
     * stay distinct.
     */
    companion object {
        const val TYPE_APP_TILE = 0
        const val TYPE_APP_ROW = 1
        const val TYPE_RESULT = 2
        const val TYPE_HEADER = 3
        const val TYPE_PERMISSION = 4
        const val TYPE_INFO = 5
        const val TYPE_GAP = 6
        const val TYPE_NEWS = 7
    }
}
