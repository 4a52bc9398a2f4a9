/*
 * Fetches a JSON update description over HTTP, then posts an UpdateCheckTask to the main handler
 * with the parsed object. A failure or a non-200 reply leaves that object null.
 */
package app.actions

import android.app.Activity
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class UpdateChecker(private val activity: Activity, private val manual: Boolean) : Runnable {
    override fun run() {
        var conn: HttpURLConnection? = null
        var meta: JSONObject? = null
        try {
            // The timestamp makes each request URL distinct, so caches cannot answer with an older
            // copy.
            val ts = System.currentTimeMillis()
            val url = URL("https://updates.example/tj-sphere/latest.json?t=$ts")
            conn = url.openConnection() as HttpURLConnection
            conn.setConnectTimeout(10_000)
            conn.setReadTimeout(15_000)
            conn.setRequestProperty("Cache-Control", "no-cache")
            if (conn.responseCode == 200) {
                val body = conn.inputStream.bufferedReader().use { it.readText() }
                // Only the first 64,000 chars are parsed, and a cut-off body fails to parse and
                // leaves meta null.
                meta = JSONObject(body.take(64_000))
            }
        } catch (_: Exception) {
        } finally {
            conn?.disconnect()
        }

        // The task is posted even on failure, so it gets null together with the manual flag.
        UpdateChecker2.mainHandler.post(UpdateCheckTask(activity, meta, manual))
    }
}
