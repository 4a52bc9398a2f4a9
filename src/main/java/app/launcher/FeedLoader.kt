/*
 * Loads news from RSS and Atom feeds. refresh picks the enabled feeds from the config, applies the
 * refreshing flag and a 30-minute throttle, then hands the list to a TaskRunnable on the shared
 * background executor. fetchFeed downloads one feed and pulls up to 60 entries into FeedItem
 * objects, using stripHtml for titles and DATE_PATTERNS for timestamps. The volatile fields hold
 * state shared between the background task and the main thread.
 */
package app.launcher

import android.os.Handler
import android.os.Looper
import app.actions.TaskRunnable
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import org.xmlpull.v1.XmlPullParser

internal object FeedLoader {
    /**
     * Pairs of display name and feed address.
     */
    @JvmField
    val FEEDS = listOf(
        "Tagesschau" to "https://www.tagesschau.de/index~rss2.xml",
        "heise online" to "https://www.heise.de/rss/heise-atom.xml",
        "Spiegel" to "https://www.spiegel.de/schlagzeilen/index.rss",
        "ORF" to "https://rss.orf.at/news.xml",
        "SRF" to "https://www.srf.ch/news/bnf/rss/1646",
        "Golem" to "https://rss.golem.de/rss.php?feed=ATOM1.0",
        "t3n" to "https://t3n.de/rss.xml",
        "BBC" to "https://feeds.bbci.co.uk/news/rss.xml"
    )

    /**
     * Millisecond timestamp checked by refresh. The initial 0 lets the first unforced refresh
     * through.
     */
    @Volatile
    @JvmField
    var lastFetchTime = 0L

    /** Titles or addresses of the feeds that failed on the last refresh. */
    @Volatile
    @JvmField
    var unreachable: List<String> = emptyList()

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    var cacheFile: File? = null

    /**
     * While true, refresh returns at once without calling done.
     */
    @Volatile
    @JvmField
    var refreshing = false

    @Volatile
    @JvmField
    var cachedItems: List<FeedItem> = emptyList()

    /**
     * Tried in order, and the first pattern that parses wins. Patterns 1 and 2 cover RSS dates
     * with and without seconds; patterns 3 to 5 cover ISO forms with seconds, with milliseconds
     * and with minutes only.
     */
    @JvmField
    val DATE_PATTERNS = listOf(
        "EEE, dd MMM yyyy HH:mm:ss Z",
        "EEE, dd MMM yyyy HH:mm Z",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mmXXX"
    )

    @JvmStatic
    fun fetchFeed(url: String, sourceName: String?): ArrayList<FeedItem?> {
        // Blocks on the network, and I/O or XML errors propagate to the caller.
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.setConnectTimeout(8000)
        conn.setReadTimeout(12000)
        conn.setInstanceFollowRedirects(true)
        conn.setRequestProperty(
            "User-Agent",
            "Bubblinity-Launcher"
        )
        try {
            val p = android.util.Xml.newPullParser()
            // With namespace processing off, prefixed names such as "dc:date" and
            // "media:thumbnail" arrive as plain tag names, which the string comparisons below rely
            // on.
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // A null encoding lets the parser take the charset from the XML declaration.
            p.setInput(conn.getInputStream().buffered(), null)
            val items = ArrayList<FeedItem?>()
            var its = sourceName
            var inItem = false
            var title = ""
            var link = ""
            var dateStr = ""
            var image: String? = null
            var event = p.getEventType()
            // Handles both RSS <item> and Atom <entry> elements, keeping at most 60 of them
            while (event != XmlPullParser.END_DOCUMENT && items.size < 60) {
                if (event == XmlPullParser.START_TAG) {
                    val tag = p.getName()!!.lowercase()
                    // Every field is reset at each new entry, so nothing carries over from the
                    // previous one.
                    if (tag == "item" || tag == "entry") {
                        inItem = true
                        dateStr = ""
                        title = ""
                        link = ""
                        image = null
                    } else if (tag == "title") {
                        val t = p.nextText().trim()
                        // A title outside any entry fills the source name only when none was
                        // passed in and none was found yet.
                        if (inItem) title = t else if (its == null) its = t
                    } else if (tag == "link" && inItem) {
                        // Atom links use href, and only those without rel or with rel="alternate"
                        // count, so "self" or "enclosure" links are skipped. RSS links carry the
                        // address as text.
                        val href = p.getAttributeValue(null, "href")
                        val rel = p.getAttributeValue(null, "rel")
                        if (href != null) {
                            if (rel == null || rel == "alternate") link = href
                        } else {
                            link = p.nextText().trim()
                        }
                    } else if ((tag == "pubdate" || tag == "published" || tag == "updated" || tag == "dc:date") && inItem) {
                        val d = p.nextText()
                        if (dateStr.isEmpty()) dateStr = d
                    } else if ((tag == "enclosure" || tag == "media:thumbnail" || tag == "media:content") && inItem) {
                        val iu = p.getAttributeValue(null, "url")
                        val ty = p.getAttributeValue(null, "type") ?: "image"
                        // Only the first image in an entry is kept, and an enclosure without a
                        // type counts as an image.
                        if (iu != null && image == null && ty.startsWith("image")) image = iu
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    val tag = p.getName()!!.lowercase()
                    if ((tag == "item" || tag == "entry") && inItem) {
                        // Entries lacking a title or a link are dropped.
                        if (!title.isEmpty() && !link.isEmpty()) {
                            // Stays 0 when the entry has no date or no pattern parses it.
                            var ts: Long = 0
                            if (dateStr.isNotBlank()) {
                                for (pattern in DATE_PATTERNS) {
                                    try {
                                        // A new formatter is made for each attempt. A parse
                                        // failure throws, and the next pattern is tried.
                                        ts = SimpleDateFormat(
                                            pattern,
                                            Locale.ENGLISH
                                        )
                                            .parse(dateStr.trim())!!
                                            .getTime()
                                        break
                                    } catch (ignored: Exception) {
                                    }
                                }
                            }
                            // Falls back to the host of the feed address when no source name was
                            // found.
                            val src = its ?: URL(url).host
                            items.add(FeedItem(stripHtml(title), link, ts, src, image))
                        }
                        inItem = false
                    }
                }
                event = p.next()
            }
            return items
        } finally {
            // Runs even when parsing throws, so the connection is always released.
            conn.disconnect()
        }
    }

    @JvmStatic
    fun refresh(force: Boolean, done: (() -> Unit)?) {
        // Only feeds that are enabled and have a non-blank address are refreshed.
        val enabled = ConfigStore.getConfig().feeds
            .filter { f -> f.enabled && !f.url.isBlank() }
        if (refreshing) return
        // Waits 1,800,000 ms (30 minutes) unless forced. Like the refreshing check, it returns
        // without calling done.
        if (!force && System.currentTimeMillis() - lastFetchTime < 30 * 60 * 1000) return
        if (enabled.isEmpty()) {
            // With no enabled feeds, the list is cleared and done is still posted on the main
            // thread, but lastFetchTime is left unchanged.
            cachedItems = emptyList()
            mainHandler.post(CallbackRunnable(done, 0))
            return
        }
        refreshing = true
        ShortcutHelper.bgExecutor.execute(TaskRunnable(enabled, done, 4))
    }

    /**
     * Removes tags, then decodes three entities, e.g. "<b>A &amp; B</b>" becomes "A & B".
     */
    @JvmStatic
    fun stripHtml(html: String): String {
        // The pattern removes anything between "<" and ">". "&lt;" and "&gt;" are not decoded, so
        // escaped markup stays as visible text.
        return html.replace("<[^>]+>".toRegex(), "")
            .replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
            .trim()
    }
}
