/*
 * Runs one background job chosen by kind. Kind 0 fetches euro-based exchange rates into
 * QuickResults and the preferences. Kinds 1, 2 and 3 form a chain: 1 posts a kind-2 task to the
 * main looper after a delay, 2 hands a kind-3 task to a one-thread executor, and 3 or any other
 * value calls n.f.s with the stored context.
 */
package app.assist

import android.content.Context
import android.os.Looper
import android.util.Log
import androidx.profileinstaller.ProfileInstallerInitializer
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.max

internal class BackgroundTask(val context: Context, val kind: Int) : Runnable {
    /**
     * The initializer argument is ignored; only the context is kept, and the chain starts at kind
     * 1.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(initializer: ProfileInstallerInitializer, context: Context) : this(context, 1)

    override fun run() {
        when (this.kind) {
            // Loads the exchange rates and caches them in the preferences
            0 -> {
                val ctx = this.context
                // The finally block resets this flag, so it also clears after a timeout, an HTTP
                // error or a parse failure.
                QuickResults.ratesLoading = true
                try {
                    val conn = URL("https://api.frankfurter.dev/v1/latest?base=EUR").openConnection() as HttpURLConnection
                    conn.connectTimeout = 4000
                    conn.readTimeout = 4000
                    conn.setRequestProperty("User-Agent", "Bubblinity-Launcher")
                    val body: String = try {
                        conn.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
                    } finally {
                        conn.disconnect()
                    }
                    val parsed: MutableMap<kotlin.String, kotlin.Double> = QuickResults.parseRates(body)
                    // A parse with 10 or fewer entries leaves both the in-memory rates and the
                    // stored copy as they were.
                    if (parsed.size > 10) {
                        QuickResults.rates = parsed
                        QuickResults.ratesTime = System.currentTimeMillis()
                        // The raw body is saved, not the parsed map, with the same timestamp as
                        // ratesTime.
                        ctx.getSharedPreferences("kurse", 0).edit().putString("json", body).putLong("zeit", QuickResults.ratesTime).apply()
                    }
                } catch (e: Exception) {
                    Log.w("Bubblinity", "EZB-Kurse nicht geladen: $e")
                } finally {
                    QuickResults.ratesLoading = false
                }
            }
            // Schedules the profile write after a randomized delay
            1 -> {
                val handler = n.i_2.a(Looper.getMainLooper())
                // Evaluates to nextInt(1000), which gives 0 to 999, so the kind-2 task runs 5000
                // to 5999 ms later.
                val delay = Random().nextInt(max(1000, 1))
                handler.postDelayed(BackgroundTask(this@BackgroundTask.context, 2), delay.toLong() + 5000L)
            }
            2 -> {
                // Core size 0, at most one thread and zero keep-alive: one worker starts for the
                // queued task and ends once the queue is empty.
                val executor = ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
                executor.execute(BackgroundTask(this@BackgroundTask.context, 3))
            }
            else -> {
                val runner = n.d_2()
                val diagnostics = n.f.a
                n.f.s(this@BackgroundTask.context, runner, diagnostics, false)
            }
        }
    }
}
