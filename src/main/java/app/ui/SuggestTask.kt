/*
 * Produces web search suggestions for the overlay, with the mode choosing the step. Modes 0 and 1
 * only queue work on ShortcutHelper.bgExecutor: mode 0 re-queues this task in mode 2, and mode 1
 * queues a BackgroundTask. Mode 2 normalises the query and reads the shared
 * SearchTargets.resultCache under its lock. On a miss it requests autocomplete terms from
 * DuckDuckGo or Google and caches them. It then posts the list, the raw query and limit (carried
 * as myId) to the owner's handler.
 */
package app.ui

import android.net.Uri
import app.assist.SearchTargets
import app.launcher.BackgroundTask
import app.launcher.ConfigStore
import app.launcher.ShortcutHelper
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import org.json.JSONArray

internal class SuggestTask(
    val query: String,
    val owner: SearchOverlay,
    val limit: Int,
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                ShortcutHelper.bgExecutor.execute(SuggestTask(query, owner, limit, 2))
            }

            1 -> {
                ShortcutHelper.bgExecutor.execute(BackgroundTask(owner.context, query, owner, limit))
            }

            else -> {
                val search = query
                val activity = owner
                val myId = limit
                // The cache key is the trimmed, lower-cased query, so "  Foo " and "foo" share one
                // entry. A blank query skips the network and posts an empty list.
                val searched = search.trim().lowercase(Locale.ROOT)
                val result: List<String> = if (searched.isEmpty()) {
                    emptyList()
                } else {
                    synchronized(SearchTargets.resultCache) { SearchTargets.resultCache[searched] } ?: run {
                        val language = Locale.getDefault().language
                        // Falls back to "de" when the default locale has no language.
                        val hl = if (language.isBlank()) "de" else language
                        // Only webZiel == "ddg" selects DuckDuckGo. Every other setting uses the
                        // Google endpoint.
                        val url = if (ConfigStore.getSettings2().webZiel == "ddg") {
                            "https://duckduckgo.com/ac/?type=list&q=" + Uri.encode(searched)
                        } else {
                            "https://suggestqueries.google.com/complete/search?client=firefox&ie=utf-8&oe=utf-8&hl=" +
                                hl + "&q=" + Uri.encode(searched)
                        }
                        // Failed lookups yield no suggestions and are not cached
                        try {
                            val connection = URL(url).openConnection() as HttpURLConnection
                            // Each timeout is capped at 2.5 s, so a slow server ends in the catch
                            // below with no suggestions.
                            connection.connectTimeout = 2500
                            connection.readTimeout = 2500
                            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Android)")
                            val body = try {
                                connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
                            } finally {
                                connection.disconnect()
                            }
                            // Both endpoints are read as a JSON array whose element 1 is the list
                            // of terms. Any other shape throws and yields an empty list.
                            val array = JSONArray(body).getJSONArray(1)
                            // Example: for "kot", ["kot", "kotlin", "", "Kotlin", "kotlin"]
                            // becomes ["kotlin", "Kotlin"]. Blanks and the query itself (ignoring
                            // case) are dropped, duplicates are removed case-sensitively, and at
                            // most five are kept.
                            val suggestions = (0 until array.length()).map { array.getString(it) }
                                .filter { !it.isBlank() && !it.equals(searched, ignoreCase = true) }
                                .distinct()
                                .take(5)
                            // Another thread may have filled the same key meanwhile. This write
                            // simply replaces it.
                            synchronized(SearchTargets.resultCache) {
                                SearchTargets.resultCache[searched] = suggestions
                            }
                            suggestions
                        } catch (_: Exception) {
                            emptyList()
                        }
                    }
                }
                // Delivery goes through the owner's handler, so the BackgroundTask runs on that
                // handler's thread with the result and id.
                activity.handler.post(BackgroundTask(myId, activity, result, search, 3))
            }
        }
    }

    /**
     * This constructor always selects mode 1.
     */
    constructor(limit: Int, owner: SearchOverlay, query: String) : this(query, owner, limit, 1)
}
