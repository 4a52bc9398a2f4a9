/*
 * Keeps the built-in and user-configured search targets and sends a query to the matching app or
 * web page. findTarget and getAllTargets merge builtInTargets with getCustomTargets, which
 * rebuilds the custom entries from the settings on every call. openSearch resolves the id and
 * records the query in the search history. It then either runs a dedicated branch or fills the
 * target's URL template. tryStartActivity is the shared probe: each app attempt falls back to
 * BrowserLauncher.openUrl when it returns false.
 */
package app.assist

import app.actions.LauncherUtilsKt.localize
import app.actions.LauncherUtilsKt.singletonListOf
import app.health.BrowserLauncher
import app.launcher.ConfigStore
import app.launcher.SortComparator2
import de.brivoto.tjsphere.model.EigenesZiel
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.widget.Toast

internal object SearchTargets {
    /**
     * Positional fields are id, icon, label, package name (read as hint), URL template with %s
     * (read as group) and false for built-ins. Entries with a null template are served only by
     * their own branches in openSearch, and the first entry is the fallback for unknown ids.
     */
    @JvmField
    val builtInTargets = listOf(
        SearchTarget("google", "\uD83D\uDD0E", "Google", "com.google.android.googlequicksearchbox", "https://www.google.com/search?q=%s", false),
        SearchTarget("claude", "✺", "Claude", "com.anthropic.claude", "https://claude.ai/new?q=%s", false),
        SearchTarget("gemini", "✦", "Gemini", "com.google.android.apps.bard", null, false),
        SearchTarget("chatgpt", "\uD83D\uDCAC", "ChatGPT", "com.openai.chatgpt", "https://chatgpt.com/?q=%s", false),
        SearchTarget("perplexity", "❓", "Perplexity", "ai.perplexity.app.android", "https://www.perplexity.ai/search?q=%s", false),
        SearchTarget("ddg", "\uD83E\uDD86", "DuckDuckGo", "com.duckduckgo.mobile.android", "https://duckduckgo.com/?q=%s", false),
        SearchTarget("youtube", "▶️", "YouTube", "com.google.android.youtube", "https://www.youtube.com/results?search_query=%s", false),
        SearchTarget("wikipedia", "\uD83D\uDCD6", "Wikipedia", "org.wikipedia", "https://de.wikipedia.org/w/index.php?search=%s", false),
        SearchTarget("karten", "\uD83D\uDDFA", "Karten", "com.google.android.apps.maps", null, false),
        SearchTarget("play", "\uD83D\uDECD", "Play Store", "com.android.vending", null, false)
    )

    // Ready-made entries the user can add as own web search targets
    @JvmField
    val defaultCustomTargets: List<EigenesZiel> = listOf(
        EigenesZiel().apply { name = "Amazon"; emoji = "\uD83D\uDCE6"; url = "https://www.amazon.de/s?k=%s" },
        EigenesZiel().apply { name = "idealo"; emoji = "\uD83D\uDCB6"; url = "https://www.idealo.de/preisvergleich/MainSearchProductCategory.html?q=%s" },
        EigenesZiel().apply { name = "eBay"; emoji = "\uD83C\uDFF7"; url = "https://www.ebay.de/sch/i.html?_nkw=%s" },
        EigenesZiel().apply { name = "Kleinanzeigen"; emoji = "\uD83E\uDEA7"; url = "https://www.kleinanzeigen.de/s-%s/k0" },
        EigenesZiel().apply { name = "DB Navigator"; emoji = "\uD83D\uDE86"; url = "https://www.bahn.de/buchung/fahrplan/suche#sts=true&z=%s" },
        EigenesZiel().apply { name = "GitHub"; emoji = "\uD83D\uDC19"; url = "https://github.com/search?q=%s" },
        EigenesZiel().apply { name = "Reddit"; emoji = "\uD83D\uDC7D"; url = "https://www.reddit.com/search/?q=%s" }
    )

    @JvmField
    @Suppress("UNCHECKED_CAST")
    val resultCache = RecentCache(40, 0.75f, true) as MutableMap<String, List<String>>

    @JvmStatic
    fun getCustomTargets(): List<SearchTarget> {
        val list = ConfigStore.getSettings2().webEigene
        val emptyList = ArrayList<SearchTarget>()
        // Custom targets get no package and the flag true, so openSearch never tries an app for
        // them and goes straight to the browser.
        for (ziel in list) emptyList.add(SearchTarget(ziel.id, ziel.emoji, ziel.name, null, ziel.url, true))
        return emptyList
    }

    @JvmStatic
    fun openSearch(activity: Activity, targetId: String, query: String) {
        // An unknown id silently resolves to the first built-in entry, so the query is still
        // searched.
        val target = findTarget(targetId)
        ConfigStore.addSearchHistory(query)
        when (target.id) {
            "google" -> {
                BrowserLauncher.openUrl(activity, "https://www.google.com/search?q=" + Uri.encode(query))
                return
            }
            "gemini" -> {
                // Hands the raw query text to the app as a share intent; this entry's template is
                // null, so it cannot use the generic path below.
                val intent = Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", query).setPackage(target.hint)
                if (!tryStartActivity(activity, intent)) {
                    // Without the app, copy the query and open the web version instead
                    try {
                        (activity.getSystemService("clipboard") as ClipboardManager).setPrimaryClip(ClipData.newPlainText("Suche", query))
                    } catch (e: Exception) {
                    }
                    BrowserLauncher.openUrl(activity, "https://gemini.google.com/app")
                    Toast.makeText(activity, localize("Text kopiert – in Gemini einfügen."), 1).show()
                }
                return
            }
            "karten" -> {
                if (!tryStartActivity(activity, Intent("android.intent.action.VIEW", Uri.parse("geo:0,0?q=" + Uri.encode(query))))) {
                    BrowserLauncher.openUrl(activity, "https://www.openstreetmap.org/search?query=" + Uri.encode(query))
                }
                return
            }
            "play" -> {
                if (!tryStartActivity(activity, Intent("android.intent.action.VIEW", Uri.parse("market://search?q=" + Uri.encode(query))))) {
                    BrowserLauncher.openUrl(activity, "https://play.google.com/store/search?q=" + Uri.encode(query))
                }
                return
            }
            else -> {
            }
        }
        // Every %s is replaced with the encoded query; for example youtube with "a b" gives
        // ...search_query=a%20b. A null template falls back to the Google template.
        val url = (target.group ?: "https://www.google.com/search?q=%s").replace("%s", Uri.encode(query))
        // Only built-ins that have a package, except DuckDuckGo, first try opening the URL inside
        // that app. Custom targets (flag true), ddg and any failed app attempt go to the browser.
        if (!target.enabled && target.hint != null && target.id != "ddg") {
            if (tryStartActivity(activity, Intent("android.intent.action.VIEW", Uri.parse(url)).setPackage(target.hint))) return
        }
        BrowserLauncher.openUrl(activity, url)
    }

    @JvmStatic
    fun getSwitchTargets(): List<SearchTarget> {
        // The current target always comes first, even if its id is in webZieleAus; the rest keep
        // getAllTargets order without disabled ids.
        val current = findTarget(ConfigStore.getSettings2().webZiel)
        val list = listOf(current)
        val others = ArrayList<SearchTarget>()
        for (t in getAllTargets()) if (t.id != current.id && !ConfigStore.getSettings2().webZieleAus.contains(t.id)) others.add(t)
        return list + others
    }

    @JvmStatic
    fun tryStartActivity(activity: Activity, intent: Intent): Boolean {
        return try {
            // Adds this flag to the caller's intent object itself before resolving it.
            intent.addFlags(268435456)
            // Returns false both when no activity resolves and when starting throws, so callers
            // can use it as a plain fallback test.
            if (intent.resolveActivity(activity.packageManager) != null) { activity.startActivity(intent); true } else false
        } catch (e: Exception) { false }
    }

    @JvmStatic
    fun findTarget(id: String): SearchTarget {
        val list = ArrayList(builtInTargets)
        list.addAll(getCustomTargets())
        // Built-ins are searched first, so a custom target that reuses a built-in id is never
        // returned.
        for (t in list) if (t.id == id) return t
        return builtInTargets[0]
    }

    @JvmStatic
    fun getAllTargets(): List<SearchTarget> {
        val list = ArrayList(builtInTargets)
        list.addAll(getCustomTargets())
        val order = ConfigStore.getSettings2().webZieleOrder
        val result = list.toMutableList()
        // Sorts a separate copy using the stored webZieleOrder through SortComparator2, which also
        // receives the unsorted list.
        java.util.Collections.sort(result, SortComparator2(order, list, 1))
        return result
    }
}
