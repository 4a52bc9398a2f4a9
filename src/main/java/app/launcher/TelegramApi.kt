/*
 * Backs up the serialized launcher configuration to a Telegram chat through the Bot API, and reads
 * the pinned backup back. The bot token and optional password live in secret storage. The chat ID
 * and bookkeeping keys (hash, last, pinned, error, interval) live in the private "telegram"
 * preferences. startBackup runs sendBackup on a background executor and reports back on the main
 * thread through mainHandler, while the volatile running flag turns away a second start.
 * sendBackup encrypts when a password is set, uploads a multipart document, pins it and unpins the
 * previous one; fetchPinnedBackup walks getChat, getFile and the file download.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Base64
import app.actions.localize
import app.actions.LauncherUtilsKt.readSecret
import app.actions.LauncherUtilsKt.storeSecret
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sichert das komplette Bubble-/Ordner-Setup als JSON-Datei in einem Telegram-Chat
 * und holt die dort angeheftete Sicherung auf Wunsch zurück.
 *
 * Zugangsdaten: der Bot-Schlüssel von @BotFather und eine Chat-ID. Die Chat-ID findet
 * Bubblinity über getUpdates.
 */
object TelegramApi {

    /**
     * startBackup sets this on the calling thread and clears it on the main thread just before the
     * callback; volatile keeps those writes visible across threads.
     */
    @Volatile
    @JvmField
    var running: Boolean = false
    /**
     * Bound to the main looper, so work posted here from the background executor runs on the UI
     * thread.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    // ---- Zugangsdaten ----------------------------------------------------
    @JvmStatic
    fun getBotToken(context: Context): String =
        readSecret(context.applicationContext, "telegram").orEmpty()
    /**
     * A missing secret becomes the empty string, which sendBackup treats as no password and then
     * uploads plain JSON.
     */
    @JvmStatic
    fun getPassword(context: Context): String =
        readSecret(context.applicationContext, "telegram_pw").orEmpty()
    /** Passwort ändern/entfernen. */
    @JvmStatic
    fun setPassword(context: Context, pw: String?) {
        val appContext = context.applicationContext
        // A null or blank password is stored as null, so later reads of getPassword return an
        // empty string.
        storeSecret(appContext, "telegram_pw", pw?.takeIf { it.isNotBlank() })
        // Verwirft den gespeicherten Hash, damit die nächste Sicherung neu geschickt wird.
        getPrefs(context).edit().remove("hash").apply()
    }
    /**
     * Returns the empty string when no chat has been saved, which makes isConfigured false.
     */
    @JvmStatic
    fun getChatId(context: Context): String = getPrefs(context).getString("chat", "") ?: ""
    /**
     * Both values must be non-blank, so a token made only of whitespace counts as missing.
     */
    @JvmStatic
    fun isConfigured(context: Context): Boolean =
        getBotToken(context).isNotBlank() && getChatId(context).isNotBlank()

    /**
     * Always resolves through the application context, so every caller shares one private
     * preferences file whatever Context it passes.
     */
    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("telegram", Context.MODE_PRIVATE)

    // ---- Bot-API -----------------------------------------------------------
    private fun apiUrl(token: String, method: String) =
        URL("https://api.telegram.org/bot${token.trim()}/$method")

    /** Ruft eine Methode der Bot-API auf und liefert das Feld „result". */
    private fun callApi(token: String, method: String, params: Map<String, String>): Any? {
        val connection = (apiUrl(token, method).openConnection() as HttpURLConnection)
        connection.connectTimeout = 15000
        connection.readTimeout = 30000
        try {
            // Without parameters the request stays a plain GET; any parameter turns it into a
            // form-encoded POST.
            if (params.isNotEmpty()) {
                connection.doOutput = true
                connection.requestMethod = "POST"
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { out ->
                    out.write(params.entries.joinToString("&") {
                        // Key and value are URL-encoded separately, so a space in a value becomes
                        // + and a literal & cannot split a field.
                        URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
                    }.toByteArray(Charsets.UTF_8))
                }
            }
            val code = connection.responseCode
            // 401 and 404 are reported as a wrong bot token before any body is read, since the
            // token is part of the URL path.
            if (code == 401 || code == 404) throw IllegalStateException(
                "Der Bot-Schlüssel stimmt nicht.".localize()
            )
            // Error responses also carry a JSON body, so errorStream is parsed the same way to
            // surface Telegram's description.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val text = stream!!.bufferedReader().use { it.readText() }
            val json = JSONObject(text)
            // A missing ok field counts as false; the message then uses description or, failing
            // that, the HTTP code.
            if (!json.optBoolean("ok")) {
                throw IllegalStateException("Telegram: ${json.optString("description", code.toString())}")
            }
            // Depending on the method, the result is an array, an object or a plain value, so
            // callers cast it with as?.
            return json.opt("result")
        } finally { connection.disconnect() }
    }

    /**
     * Sucht in den letzten Updates des Bots den Chat, aus dem zuletzt geschrieben wurde,
     * und liefert seine ID und seinen Namen.
     */
    @JvmStatic
    fun findChat(token: String): Pair<String, String> {
        val updates = callApi(token, "getUpdates", emptyMap()) as? JSONArray
        // Walks from the last index down, so the newest update wins: with 3 updates it checks 2,
        // 1, 0, and with none the range -1 downTo 0 is empty.
        for (i in (updates?.length() ?: 0) - 1 downTo 0) {
            val update = updates!!.getJSONObject(i)
            // Messages, channel posts and membership changes each carry a chat object; updates
            // with none of them are skipped.
            val message = update.optJSONObject("message")
                ?: update.optJSONObject("channel_post")
                ?: update.optJSONObject("my_chat_member")
            val chat = message?.optJSONObject("chat") ?: continue
            // Groups and channels have a title; private chats fall back to first and last name,
            // trimmed so a missing last name leaves no trailing space.
            val title = chat.optString("title").ifBlank {
                "${chat.optString("first_name")} ${chat.optString("last_name")}".trim()
            }
            val id = chat.optLong("id").toString()
            // Ohne Namen wird die Chat-ID angezeigt.
            return id to title.ifBlank { chat.optLong("id").toString() }
        }
        // Reached only when no update yielded a chat.
        throw IllegalStateException(
            "Schreib deinem Bot zuerst in Telegram eine Nachricht (z. B. /start) und versuch es dann noch einmal.".localize()
        )
    }

    // ---- Sicherungsstand -------------------------------------------------
    @JvmStatic
    fun sha256Hex(text: String): String {
        // Each of the 32 digest bytes becomes two lowercase hex digits, e.g. 10 becomes 0a, giving
        // 64 characters.
        val bytes = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /** Ob ein Sicherungsfehler gespeichert ist – nur, wenn Telegram eingerichtet und die Automatik an ist. */
    @JvmStatic
    fun hasBackupError(context: Context): Boolean {
        if (!isConfigured(context)) return false
        if (getInterval(context) == INT_AUS) return false
        // Only the presence of the error key matters, not its text.
        return getPrefs(context).getString("error", null) != null
    }

    /**
     * Stored values of the interval setting; INT_AUS switches automatic backups off.
     */
    private const val INT_AUS = "aus"
    private const val INT_WOCHE = "woche"

    /** Der eingestellte Rhythmus der Telegram-Sicherung, z. B. „woche" oder „aus". */
    @JvmStatic
    fun getInterval(context: Context): String {
        // An explicit interval string wins; otherwise the legacy boolean, which defaults to true,
        // maps to weekly.
        val wert = getPrefs(context).getString("intervall", null)
        if (wert != null) return wert
        // Ohne Rhythmus gilt die ältere An/Aus-Einstellung „auto".
        return if (getPrefs(context).getBoolean("auto", true)) INT_WOCHE else INT_AUS
    }

    /**
     * Zero means no backup has been recorded; sendBackup stores epoch milliseconds after each
     * success.
     */
    @JvmStatic
    fun getLastBackupTime(context: Context): Long = getPrefs(context).getLong("last", 0L)

    // ---- Anstoß -----------------------------------------------------
    /**
     * Startet eine Sicherung im Hintergrund und meldet Ergebnis oder Fehlertext
     * auf dem Hauptthread. Läuft schon eine, wird nur der Hinweis gemeldet.
     */
    @JvmStatic
    fun startBackup(context: Context, callback: (String?, String?) -> Unit) {
        // A second start gets the callback at once, on the caller's thread, with only the error
        // argument set.
        if (running) {
            callback(null, "Es läuft schon eine Sicherung.".localize())
            return
        }
        val appContext = context.applicationContext
        running = true
        ShortcutHelper.bgExecutor.execute {
            var result: String? = null
            var error: String? = null
            try {
                result = sendBackup(appContext)
            } catch (e: Exception) {
                // Prefers the exception message, and falls back to toString so the error text is
                // never null.
                error = e.message ?: e.toString()
            }
            mainHandler.post {
                // Cleared before the callback runs, so the callback may start another backup right
                // away.
                running = false
                callback(result, error)
            }
        }
    }

    // ---- Sicherung senden ---------------------------------------------
    /**
     * Schickt die aktuelle Sicherung (mit Passwort verschlüsselt, falls eines gesetzt ist)
     * an Telegram und heftet sie im Chat an.
     */
    @JvmStatic
    fun sendBackup(context: Context): String {
        // The hash stored at the end is taken from this plain JSON, not from the encrypted
        // payload.
        val json = ConfigStore.serializeConfig()
        val password = getPassword(context)
        val payload = if (password.isEmpty()) json else {
            // A fresh 16-byte salt and 12-byte IV per backup give a different ciphertext each
            // time, even for the same data and password.
            val random = SecureRandom()
            val salt = ByteArray(16).also { random.nextBytes(it) }
            val iv = ByteArray(12).also { random.nextBytes(it) }
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            // PBKDF2 with 120000 iterations derives a 256-bit AES key; the same count is written
            // into the envelope so the reader can repeat the derivation.
            val spec = PBEKeySpec(password.toCharArray(), salt, 120_000, 256)
            val key = SecretKeySpec(keyFactory.generateSecret(spec).encoded, "AES")
            // GCM with a 128-bit tag; doFinal returns the ciphertext with the tag appended.
            cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
            val encrypted = cipher.doFinal(json.toByteArray())
            // NO_WRAP keeps each Base64 value on one line inside the JSON envelope.
            JSONObject()
                .put("bubblinity_enc", 1) // Format-Marker für den Import
                .put("kdf", "PBKDF2-SHA256").put("iter", 120_000)
                .put("salt", Base64.encodeToString(salt, Base64.NO_WRAP))
                .put("iv", Base64.encodeToString(iv, Base64.NO_WRAP))
                .put("data", Base64.encodeToString(encrypted, Base64.NO_WRAP))
                .toString()
        }
        // Counts entries across all lists except those typed "folder".
        val bubbles = ConfigStore.allBubbleLists().sumOf { list -> list.count { it.type != "folder" } }
        val now = Date()
        // Locale.ROOT keeps the name's digits ASCII on every device; its prefix is what
        // fetchPinnedBackup checks for.
        val filename = "bubblinity-sicherung-${SimpleDateFormat("yyyy-MM-dd-HHmm", Locale.ROOT).format(now)}.json"
        val caption = buildString {
            append("🫧 Bubblinity · ")
            append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(now))
            append('\n')
            // localize fills {0} with the bubble count and {1} with the version string.
            append("{0} Bubbles · Version {1}".localize(bubbles, "2.30"))
            if (password.isNotEmpty()) {
                append('\n')
                append("🔒 ")
                append("mit Passwort verschlüsselt".localize())
            }
            append('\n')
            append("Zurückholen: Einstellungen → Sicherung → Aus Telegram zurückholen (die angeheftete Sicherung ist die neueste).".localize())
        }
        val token = getBotToken(context)
        val chat = getChatId(context)

        val bytes = payload.toByteArray(Charsets.UTF_8)
        // nanoTime makes the boundary vary per request, so it is unlikely to occur inside the
        // payload.
        val boundary = "----bubblinity${System.nanoTime()}"
        val connection = (apiUrl(token, "sendDocument").openConnection() as HttpURLConnection).apply {
            doOutput = true
            requestMethod = "POST"
            connectTimeout = 20000
            readTimeout = 60000
            setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        }
        val sentId = try {
            // Parts go in order chat_id, caption, disable_notification, then the file, then the
            // closing boundary with two trailing dashes; use flushes and closes before the
            // response is read.
            DataOutputStream(connection.outputStream.buffered()).use { out ->
                writeFormField(out, boundary, "chat_id", chat.trim())
                writeFormField(out, boundary, "caption", caption)
                writeFormField(out, boundary, "disable_notification", "true")
                out.write("--$boundary\r\nContent-Disposition: form-data; name=\"document\"; filename=\"$filename\"\r\nContent-Type: application/json\r\n\r\n".toByteArray())
                out.write(bytes)
                out.write("\r\n--$boundary--\r\n".toByteArray())
            }
            val code = connection.responseCode
            if (code !in 200..299) {
                val detail = try {
                    JSONObject(connection.errorStream.bufferedReader().use { it.readText() })
                        .optString("description")
                } catch (_: Exception) { "" }
                // trim drops the trailing space when detail is empty, e.g. a 400 with no JSON body
                // yields only the chat-not-found text.
                throw IllegalStateException(when (code) {
                    400 -> "Chat nicht gefunden – schreib dem Bot zuerst eine Nachricht.".localize() + " $detail"
                    401, 404 -> "Der Bot-Schlüssel stimmt nicht.".localize()
                    else -> "Telegram $code $detail"
                }.trim())
            }
            // A success body that cannot be parsed or lacks message_id yields 0, which skips
            // pinning but still counts as sent.
            try {
                JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                    .optJSONObject("result")?.optLong("message_id") ?: 0L
            } catch (_: Exception) { 0L }
        } finally { connection.disconnect() }

        // Die neue Sicherung anheften und die vorige lösen.
        if (sentId > 0) {
            // The new id is recorded and the old message unpinned only after pinChatMessage
            // succeeds.
            try {
                callApi(token, "pinChatMessage", mapOf(
                    "chat_id" to chat,
                    "message_id" to sentId.toString(),
                    "disable_notification" to "true"
                ))
                val last = getPrefs(context).getLong("pinned", 0L)
                getPrefs(context).edit().putLong("pinned", sentId).apply()
                // Unpinning is skipped when nothing was pinned before or the id is unchanged.
                if (last > 0 && last != sentId) {
                    callApi(token, "unpinChatMessage", mapOf(
                        "chat_id" to chat,
                        "message_id" to last.toString()
                    ))
                }
            } catch (_: Exception) {
                // Anheften ist optional – die Sicherung ist trotzdem im Chat.
            }
        }
        // Runs whether or not pinning worked; removing error makes hasBackupError false again.
        getPrefs(context).edit()
            .putString("hash", sha256Hex(json)).putLong("last", System.currentTimeMillis())
            .remove("error")
            .apply()
        return "Sicherung an Telegram geschickt.".localize()
    }

    /**
     * Each text part is a boundary line, a header, a blank line, the UTF-8 value and CRLF; the
     * next part's boundary follows directly.
     */
    private fun writeFormField(out: DataOutputStream, boundary: String, name: String, value: String) {
        out.write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n".toByteArray())
        out.write(value.toByteArray(Charsets.UTF_8))
        out.write("\r\n".toByteArray())
    }

    /** Lädt das im Chat angeheftete Sicherungs-Dokument, falls es eines gibt. */
    @JvmStatic
    fun fetchPinnedBackup(token: String, chat: String): PinnedBackup? {
        // Each missing piece returns null: no chat object, no pinned message, or a pinned message
        // without a document.
        val chatObj = callApi(token, "getChat", mapOf("chat_id" to chat)) as? JSONObject ?: return null
        val pinned = chatObj.optJSONObject("pinned_message") ?: return null
        val document = pinned.optJSONObject("document") ?: return null
        val filename = document.optString("file_name")
        // Only documents named with the prefix that sendBackup gives its files are accepted.
        if (!filename.startsWith("bubblinity"))
            return null // kein Backup

        // getFile turns the file_id into a download path; getString throws if file_id is absent.
        val file = callApi(token, "getFile", mapOf("file_id" to document.getString("file_id")))
            as? JSONObject ?: return null
        val path = file.optString("file_path")
        if (path.isBlank()) return null

        // Downloads use the separate file endpoint; an HTTP error status here throws from
        // inputStream instead of returning null.
        val connection = (URL("https://api.telegram.org/file/bot${token.trim()}/$path").openConnection()
                as HttpURLConnection).apply {
            connectTimeout = 15000; readTimeout = 60000
        }
        val json = try { connection.inputStream.bufferedReader().use { it.readText() } }
                   finally { connection.disconnect() }
        // Telegram dates are seconds, so 90 becomes 90000 ms; the text is returned as downloaded,
        // still an envelope if it was encrypted.
        return PinnedBackup(pinned.optLong("date") * 1000, json, filename)
    }
}
