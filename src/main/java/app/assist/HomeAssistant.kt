/*
 * Connects the launcher to a Home Assistant server. The base address comes from the settings and
 * the token from the secret store, and isConfigured needs both. sync throttles refreshes with
 * syncing and lastSyncTime and hands the work to a TaskRunnable on the shared background executor.
 * sendRequest performs one authenticated JSON call. showSetupDialog collects the address and token
 * and passes the fields to the click handlers.
 */
package app.assist

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import app.actions.CategorySaveClick
import app.actions.LauncherUtilsKt
import app.actions.LocationResetClick
import app.actions.TaskRunnable
import app.launcher.CallbackRunnable
import app.launcher.ConfigStore
import app.launcher.ShortcutHelper
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

internal object HomeAssistant {
    @Volatile
    @JvmField
    var haUrlCache: String? = null

    /**
     * Millisecond timestamp that sync compares with the clock. The initial 0 lets the first sync
     * pass the 20-second window.
     */
    @JvmField
    var lastSyncTime = 0L
    @JvmField
    var syncing = false

    @Volatile
    @JvmField
    var cacheSentinel: Any? = emptyList<Any>()
    /**
     * Posts done callbacks on the main thread when sync decides not to start a new run.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    // Display labels per Home Assistant domain
    @JvmField
    val ENTITY_LABELS = mapOf(
        "light" to "\uD83D\uDCA1 Licht", "switch" to "\uD83D\uDD0C Schalter", "climate" to "\uD83C\uDF21 Thermostat",
        "cover" to "\uD83E\uDE9F Rollo", "scene" to "\uD83C\uDFAC Szene", "script" to "\uD83D\uDCDC Skript", "fan" to "\uD83C\uDF00 Ventilator",
        "media_player" to "\uD83D\uDD0A Wiedergabe", "input_boolean" to "\u2611\uFE0F Helfer", "sensor" to "\uD83D\uDCDF Sensor",
        "binary_sensor" to "\uD83D\uDEAA Melder", "lock" to "\uD83D\uDD12 Schloss", "vacuum" to "\uD83E\uDDF9 Sauger", "automation" to "\u2699\uFE0F Automation"
    )

    // German words mapped to the Home Assistant domain they refer to
    @JvmField
    val WORD_DOMAINS = mapOf(
        "licht" to "light", "lichter" to "light", "lampe" to "light", "lampen" to "light", "beleuchtung" to "light",
        "heizung" to "climate", "thermostat" to "climate", "temperatur" to "climate", "klima" to "climate",
        "rollo" to "cover", "rollladen" to "cover", "jalousie" to "cover", "markise" to "cover", "tor" to "cover",
        "szene" to "scene", "szenen" to "scene", "steckdose" to "switch", "schalter" to "switch",
        "ventilator" to "fan", "musik" to "media_player", "lautsprecher" to "media_player",
        "sauger" to "vacuum", "schloss" to "lock"
    )

    @JvmStatic
    fun isConfigured(context: android.content.Context): Boolean {
        // Needs both a non-blank base address and a stored token. If either is missing, sync
        // returns without ever calling done.
        return getBaseUrl() != null && LauncherUtilsKt.readSecret(context, "ha_token") != null
    }

    @JvmStatic
    fun getBaseUrl(): String? {
        val str = ConfigStore.getSettings2().haUrl
        return str?.trimEnd('/')?.takeIf { !it.isBlank() }
    }

    @JvmStatic
    fun formatNumber(d: Double): String {
        // Whole values drop the fraction, so 21.0 gives "21". Other values get one decimal with a
        // German comma, so 21.46 gives "21,5".
        return if (d % 1.0 == 0.0) d.toInt().toString() else String.format(
            Locale.GERMANY,
            "%.1f",
            d
        )
    }

    @JvmStatic
    fun sync(context: android.content.Context, force: Boolean, done: (() -> Unit)?) {
        if (!isConfigured(context)) return
        // A running sync blocks every new one, even a forced one. Otherwise force skips the 20 s
        // window. For example, with the last sync 10 s ago and force false, nothing starts and
        // done is only posted.
        if (!this.syncing && (force || System.currentTimeMillis() - this.lastSyncTime >= 20000)) {
            // Set before dispatch, so a second call made before the task runs is already treated
            // as in progress.
            this.syncing = true
            ShortcutHelper.bgExecutor.execute(
                TaskRunnable(
                    context,
                    done,
                    13
                )
            )
        } else if (done != null) mainHandler.post(CallbackRunnable(done, 1))
    }

    @JvmStatic
    fun sendRequest(
        context: android.content.Context,
        method: String,
        path: String?,
        body: String?
    ): String {
        // Performs blocking network I/O, so on Android this must run off the main thread. The path
        // is appended directly to the trimmed base address.
        val conn = URL(getBaseUrl() + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.connectTimeout = 4000
        conn.readTimeout = 6000
        // The token goes out as a Bearer header on every request.
        conn.setRequestProperty(
            "Authorization",
            "Bearer " + LauncherUtilsKt.readSecret(context, "ha_token")
        )
        conn.setRequestProperty("Content-Type", "application/json")
        if (body != null) {
            conn.doOutput = true
            // The body is sent as UTF-8 only when present. Setting doOutput is what permits
            // writing the request body.
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
        }
        // Reading the response code sends the request and waits for the status.
        val code = conn.responseCode
        if (code !in 200..<300) conn.disconnect()
        // A 401 gets its own localized message. Every other status outside 200 to 299 becomes
        // "HTTP" plus the code.
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) throw java.lang.Exception(
            LauncherUtilsKt.localize(
                "Token ungültig"
            )
        )
        if (code !in 200..<300) throw java.lang.Exception("HTTP $code")
        // On success, the whole response body is returned as one string.
        return conn.inputStream.bufferedReader().use { return@use it.readText() }
    }

    @JvmStatic
    fun showSetupDialog(activity: Activity, done: () -> Unit) {
        val lay = LinearLayout(activity)
        lay.orientation = LinearLayout.VERTICAL
        // setPadding takes raw pixels, so the spacing varies with screen density.
        lay.setPadding(48, 16, 48, 0)
        val urlField = EditText(activity)
        urlField.hint = "http://homeassistant.local:8123"
        // Only the address is prefilled. The token field always starts empty, and its hint changes
        // below when a token is already stored.
        urlField.setText(ConfigStore.getSettings2().haUrl ?: "")
        urlField.setSingleLine(true)
        urlField.inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_URI
        val tokenField = EditText(activity)
        tokenField.hint = LauncherUtilsKt.localize("Langlebiges Zugangstoken")
        tokenField.setSingleLine(true)
        tokenField.inputType =
            android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        if (LauncherUtilsKt.readSecret(activity, "ha_token") != null) tokenField.hint =
            LauncherUtilsKt.localize("(gespeichert \u2013 leer lassen zum Behalten)")
        lay.addView(urlField)
        lay.addView(tokenField)
        // "Trennen" goes to LocationResetClick and "Verbinden" to CategorySaveClick, which reads
        // both fields. "Abbrechen" only dismisses the dialog.
        val disconnect: DialogInterface.OnClickListener = LocationResetClick(activity, done, 1)
        val save: DialogInterface.OnClickListener =
            CategorySaveClick(urlField, tokenField, activity, done, 1)
        AlertDialog.Builder(
            activity,
            android.R.style.Theme_DeviceDefault_Dialog_Alert
        )
            .setTitle(LauncherUtilsKt.localize("Home Assistant verbinden"))
            .setMessage(
                LauncherUtilsKt.localize(
                    "Adresse deines Home Assistant und ein langlebiges Zugangstoken (in Home Assistant: Profil \u2192 Sicherheit). Der Token bleibt verschlüsselt auf diesem Gerät."
                )
            ).setView(lay)
            .setPositiveButton(LauncherUtilsKt.localize("Verbinden"), save)
            .setNeutralButton(LauncherUtilsKt.localize("Trennen"), disconnect)
            .setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null).show()
    }

}
