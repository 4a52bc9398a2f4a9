/*
 * Evaluates user-defined rules against a snapshot of device state, applies their switch and page
 * actions, and turns rules, conditions and actions into short localized texts. refreshRules is the
 * hub. It gets an EvalState from buildState and tests each rule through isRuleActive and
 * evaluateCondition. It acts when a rule starts or stops firing, saves prior toggle values for
 * later restoring, and publishes a SearchState in currentState. It ends by calling scheduleAlarm,
 * which combines nextCheckTime with the rules' time windows to set the next RuleAlarm broadcast.
 * State kept between calls lives in the "regeln" preferences and in the volatile fields
 * currentPage, currentState and nextCheckTime.
 */
package app.actions2

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.CalendarContract
import android.telephony.TelephonyManager
import app.actions.BackgroundTask2
import app.actions.LauncherUtilsKt.bubbleLabel as bubbleName
import app.actions.LauncherUtilsKt.detectCountryCode
import app.actions.LauncherUtilsKt.lastFixTime
import app.actions.LauncherUtilsKt.lastLatitude
import app.actions.LauncherUtilsKt.lastLongitude
import app.actions.LauncherUtilsKt.localize
import app.health.QuickToggles
import app.launcher.AppCategories
import app.launcher.ConfigStore
import app.launcher.PlacePredictor
import app.launcher.ShortcutHelper
import app.launcher.WeatherService
import de.brivoto.tjsphere.model.Act
import de.brivoto.tjsphere.model.Bubble
import de.brivoto.tjsphere.model.Cond
import de.brivoto.tjsphere.model.Rule
import de.brivoto.tjsphere.rules.RuleAlarm
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

object RuleEngine {

    /** Java callers reach the object through this field. */
    @JvmField
    val instance: RuleEngine = this

    /**
     * Catalogue of condition kinds, each a RuleEntry holding the id stored in Cond.type, an icon
     * and two texts. findConditionType falls back to the first entry, "zeit", for an id it does
     * not know, so condIcon shows the clock icon for an unrecognised type.
     */
    @JvmField
    val conditionTypes = listOf(
        RuleEntry("zeit", "🕒", "Uhrzeit & Tage", "z. B. Mo–Fr 7–9 Uhr"),
        RuleEntry("ort", "📍", "An einem Ort", "Zuhause, Arbeit … (grob, ohne GPS)"),
        RuleEntry("ausland", "🧳", "Im Ausland", "Netz eines anderen Landes"),
        RuleEntry("land", "🌍", "In einem Land", "z. B. in Österreich"),
        RuleEntry("akku", "🔋", "Akku niedrig", "unter einer Grenze"),
        RuleEntry("laden", "🔌", "Lädt", "Ladekabel eingesteckt"),
        RuleEntry("kopfhoerer", "🎧", "Kopfhörer verbunden", "Kabel oder Bluetooth"),
        RuleEntry("wlan", "📶", "Im WLAN", "mit einem WLAN verbunden"),
        RuleEntry("wetter", "🌦", "Wetter", "Regen, Schnee, Sonne, Kälte …"),
        RuleEntry("sparen", "🪫", "Energiesparmodus", "vom System eingeschaltet"),
        RuleEntry("nichtstoeren", "🌙", "„Nicht stören“ aktiv", ""),
        RuleEntry("app", "📱", "Nach einer App", "kurz nachdem du sie benutzt hast"),
        RuleEntry("termin", "📅", "Während eines Termins", "aus deinem Kalender, auf Wunsch mit Stichwort")
    )

    /**
     * Catalogue of action kinds in the same shape. findActType falls back to the first entry,
     * "vorschlag", so actLabel and actIcon show its icon for an unknown action type.
     */
    @JvmField
    val actionTypes = listOf(
        RuleEntry("vorschlag", "✨", "Apps vorschlagen", "erscheinen unter der Uhr"),
        RuleEntry("hinweis", "💬", "Hinweis zeigen", "eigener Text unter der Uhr"),
        RuleEntry("hervorheben", "🌟", "Bubble hervorheben", "leuchtender Ring"),
        RuleEntry("nachvorn", "⬆️", "Bubble nach oben holen", "an den Anfang ihrer Spalte"),
        RuleEntry("ausblenden", "🙈", "Bubble ausblenden", "z. B. Arbeit am Wochenende"),
        RuleEntry("schalter", "⚡", "Schalter setzen", "Nicht stören, Ton, Drehen, Helligkeit …"),
        RuleEntry("seite", "📄", "Seite öffnen", "Startseite, Nachrichten oder Widget-Seite"),
        RuleEntry("hintergrund", "⬛", "Schwarzer Hintergrund", "spart bei OLED Strom"),
        RuleEntry("sparsam", "🍃", "Effekte sparsam", "weniger Animationen")
    )

    /**
     * Pairs of a Cond.weather value and its label. Each label is an emoji, one space, then text.
     * condIcon takes the part before the first space and describeCond the part after it, so a new
     * label has to keep that single separating space.
     */
    @JvmField
    val weatherOptions =
        listOf(
            "regen" to "🌧 Regen erwartet",
            "schnee" to "❄️ Schnee erwartet",
            "gewitter" to "⛈ Gewitter erwartet",
            "sonne" to "☀️ Sonnig",
            "kalt" to "🥶 Kälter als 5 °C",
            "warm" to "🥵 Wärmer als 25 °C"
        )

    /**
     * The list index equals the bit position in a Cond.days mask: bit 0 is "Mo" through bit 6
     * "So". This is the same numbering buildState uses for EvalState.weekday.
     */
    @JvmField
    val weekdayNames =
        listOf("Mo", "Di", "Mi", "Do", "Fr", "Sa", "So")

    @JvmStatic
    fun findConditionType(id: String) =
        conditionTypes.firstOrNull { it.id == id } ?: conditionTypes[0]

    @JvmStatic
    fun findActType(id: String) =
        actionTypes.firstOrNull { it.id == id } ?: actionTypes[0]

    /**
     * Only the type is set here. Every other field keeps the Cond constructor's default, and
     * ruleTemplates fills the rest through apply blocks.
     */
    @JvmStatic
    fun createCond(type: String): Cond =
        Cond().apply {
            this.type = type
        }

    @JvmStatic
    fun createAct(type: String): Act =
        Act().apply {
            this.type = type
        }

    /**
     * Picks a display name in three steps. A non-blank own name wins. Otherwise the first
     * condition's description is used with its first letter upper-cased, so a rule starting with
     * "laden" reads "Beim Laden" with the German text as written. A rule without conditions gets
     * "Neue Regel".
     */
    @JvmStatic
    fun ruleName(rule: Rule): String {
        if (rule.name.isNotBlank()) return rule.name
        val first = rule.conds.firstOrNull()
            ?: return localize("Neue Regel")
        val text = describeCond(first)
        return text.replaceFirstChar { it.uppercase() }
    }

    /**
     * Builds a short phrase for one condition, looking up places, countries, apps and weather
     * labels for display. A "zeit" condition with equal from and to means whole days, so only the
     * days show, e.g. "Mo–Fr"; otherwise the window follows, e.g. "Mo–Fr 07:00–09:00". Unknown
     * types fall back to the raw type id, and a negated condition is wrapped in "nicht {0}".
     */
    @JvmStatic
    fun describeCond(cond: Cond): String {
        val text =
            when (cond.type) {
                "zeit" -> {
                    if (cond.from == cond.to) {
                        describeDays(cond.days)
                    } else {
                        describeDays(cond.days) + " " +
                            formatMinutes(cond.from) + "–" +
                            formatMinutes(cond.to)
                    }
                }
                "ort" -> {
                    // A place id that is no longer in the config does not fail; it is described as
                    // an unknown place.
                    val place =
                        ConfigStore.getConfig().places.firstOrNull {
                            it.id == cond.place
                        }
                    localize(
                        "bei {0}",
                        place?.name ?: localize("unbekanntem Ort")
                    )
                }
                "akku" -> localize("Akku unter {0} %", cond.value)
                "laden" -> localize("beim Laden")
                "kopfhoerer" -> localize("Kopfhörer verbunden")
                "wlan" -> localize("im WLAN")
                "wetter" -> {
                    // Keeps the text after the emoji of the matching option, so "regen" reads
                    // "Regen erwartet". A null or unknown weather value shows "Wetter".
                    val weather =
                        weatherOptions.firstOrNull {
                            it.first == cond.weather
                        }
                    localize(
                        weather?.second?.substringAfter(' ') ?: "Wetter"
                    )
                }
                "sparen" -> localize("Energiesparen an")
                "nichtstoeren" -> localize("„Nicht stören“ an")
                "ausland" -> localize("im Ausland")
                "land" -> {
                    // Shows flag and country name for the stored code, or "?" when no country is
                    // set.
                    localize(
                        "in {0}",
                        cond.country?.let {
                            AppCategories.countryFlag(it) + " " +
                                AppCategories.getCountryName(it)
                        } ?: "?"
                    )
                }
                "app" -> {
                    // cond.value is the look-back in minutes, the same number evaluateCondition
                    // reads, where it is raised to at least 1. An app key that no longer resolves
                    // is shown as "App".
                    localize(
                        "{0} in den letzten {1} Min. benutzt",
                        ShortcutHelper.resolveApp(cond.app)
                            ?.label ?: localize("App"),
                        cond.value
                    )
                }
                "termin" -> {
                    // A blank keyword means any running event, which matches how evaluateCondition
                    // treats it.
                    if (cond.text.isNullOrBlank()) {
                        localize("während eines Termins")
                    } else {
                        localize(
                            "während Termin „{0}“",
                            cond.text!!
                        )
                    }
                }
                else -> cond.type
            }
        return if (cond.not) localize("nicht {0}", text) else text
    }

    /**
     * Turns a weekday bitmask into text. Common masks get fixed words: 127 (all seven bits) is
     * daily, 31 (bits 0–4) is Mo–Fr, 96 (bits 5–6) is Sa + So, and 0 is never. Other masks list
     * their set days in week order and collapse runs. For example, Mo, Di, Mi and Fr (mask 23)
     * give "Mo–Mi, Fr", while Mo and Di alone (mask 3) give "Mo, Di", because a run of two stays
     * split.
     */
    @JvmStatic
    fun describeDays(days: Int): String {
        // Bits above the seventh are masked off for the shortcut checks. The list below reads only
        // bits 0 to 6, so they have no effect there either.
        val mask = days and 127
        if (mask == 127) return localize("täglich")
        if (mask == 31) return localize("Mo–Fr")
        if (mask == 96) return localize("Sa + So")
        if (mask == 0) return localize("nie")

        val active =
            (0..6).filter {
                ((days shr it) and 1) == 1
            }

        val parts = mutableListOf<String>()
        var index = 0

        // Runs of three or more consecutive days are shown as a range
        while (index < active.size) {
            // Extends last while the next set day directly follows the current one, so
            // active[index..last] is one run of consecutive days.
            var last = index
            while (
                last + 1 < active.size &&
                active[last + 1] == active[last] + 1
            ) {
                last++
            }

            // A difference of two or more means at least three days in the run. Shorter runs are
            // listed day by day, and the index then continues after the run so each day is visited
            // once.
            if (last - index >= 2) {
                parts.add(
                    localize(weekdayNames[active[index]]) +
                        "–" +
                        localize(weekdayNames[active[last]])
                )
            } else {
                for (position in index..last) {
                    parts.add(
                        localize(
                            weekdayNames[active[position]]
                        )
                    )
                }
            }

            index = last + 1
        }

        return parts.joinToString(", ")
    }

    /**
     * Renders minutes since midnight as zero-padded hours and minutes, e.g. 1320 gives "22:00" and
     * 365 gives "06:05".
     */
    @JvmStatic
    fun formatMinutes(minutes: Int): String =
        "%02d:%02d".format(minutes / 60, minutes % 60)

    /**
     * For a "schalter" action the toggle's label is returned; every other type gets the icon of
     * its action kind.
     */
    @JvmStatic
    fun actLabel(act: Act): String =
        if (act.type == "schalter") {
            QuickToggles.findToggle(act.toggle).label
        } else {
            findActType(act.type).icon
        }

    /**
     * The icon of the action's type.
     */
    @JvmStatic
    fun actIcon(act: Act): String =
        findActType(act.type).icon

    /**
     * One-line summary of an action, used by ruleDescription for both branches. Bubble actions go
     * through bubbleLabel, so a deleted bubble reads "(entfernt)". Unknown action types fall back
     * to their raw id.
     */
    @JvmStatic
    fun actSummary(act: Act): String =
        when (act.type) {
            "vorschlag" -> {
                // act.app holds comma-separated app keys, the format ruleTemplates writes and
                // refreshRules splits. Keys that no longer resolve are dropped, and when none
                // resolve or app is null the generic text is shown. At most three names appear,
                // followed by " …" when there are more, so four apps A, B, C and D give "A, B, C
                // …".
                val names =
    act.app
        ?.split(',')
        ?.mapNotNull {
            ShortcutHelper.resolveApp(it)?.label
        }
        ?: emptyList()
    if (names.isEmpty()) {
                    localize("Apps vorschlagen")
                } else {
                    localize(
                        "{0} vorschlagen",
                        names.take(3).joinToString(", ") +
                            if (names.size > 3) " …" else ""
                    )
                }
            }
            "hinweis" ->
                "„${act.text ?: ""}“"
            "hervorheben" ->
                localize(
                    "{0} hervorheben",
                    bubbleLabel(act.bubble)
                )
            "nachvorn" ->
                localize(
                    "{0} nach oben",
                    bubbleLabel(act.bubble)
                )
            "ausblenden" ->
                localize(
                    "{0} ausblenden",
                    bubbleLabel(act.bubble)
                )
            "schalter" -> {
                // The target state is turned into text through QuickToggles.getValueLabel and
                // joined to the toggle label with ": ".
                val toggle =
                    QuickToggles.findToggle(act.toggle)
                localize(toggle.label) + ": " +
                    QuickToggles.getValueLabel(act.state)
            }
            "seite" -> {
                // The page ids "home" and "feed" are fixed, and a null page counts as home. Any
                // other id is searched in the configured pages. A missing page gives "(entfernte
                // Seite)", and an unnamed page gets its 1-based position, so an unnamed third page
                // reads "Widget-Seite 3".
                localize(
                    "{0} öffnen",
                    when (act.page) {
                        "home", null -> localize("Startseite")
                        "feed" -> localize("Nachrichtenseite")
                        else -> {
                            val index =
                                ConfigStore.getConfig().pages.indexOfFirst {
                                    it.id == act.page
                                }
                            if (index < 0) {
                                localize(
                                    "(entfernte Seite)"
                                )
                            } else {
                                ConfigStore.getConfig().pages[index]
                                    .name
                                    ?: localize(
                                        "Widget-Seite {0}",
                                        index + 1
                                    )
                            }
                        }
                    }
                )
            }
            "hintergrund" ->
                localize("Hintergrund schwarz")
            "sparsam" ->
                localize("Effekte sparsam")
            else -> act.type
        }

    /**
     * Display name of a bubble by id. A null id is passed to ConfigStore.findBubble as an empty
     * string, and a bubble that cannot be found reads "(entfernt)".
     */
    fun bubbleLabel(id: String?): String {
        val bubble =
            ConfigStore.findBubble(id ?: "")
        return if (bubble == null) {
            localize("(entfernt)")
        } else {
            bubbleName(bubble)
        }
    }

    /**
     * Returns the first match in list order across all bubble lists; ruleTemplates uses it to find
     * a work bubble.
     */
    fun findBubble(predicate: (Bubble) -> Boolean): Bubble? =
        ConfigStore.allBubbleLists().flatten().firstOrNull(predicate)

    /**
     * Full sentence for a rule in the form "Wenn {conditions}{delay}, dann {actions}{else}".
     * Conditions are joined with " oder " when rule.any is set and " und " otherwise. A positive
     * delay adds " (nach N Min.)", and else actions add ", sonst …". With the German texts as
     * written, the battery template reads "Wenn Akku unter 20 % und nicht beim Laden, dann
     * Hintergrund schwarz, Effekte sparsam, „Akku fast leer“".
     */
    @JvmStatic
    fun ruleDescription(rule: Rule): String {
        val `when` =
            if (rule.conds.isEmpty()) {
                localize("(noch keine Bedingung)")
            } else {
                rule.conds.joinToString(
                    if (rule.any) localize(" oder ")
                    else localize(" und ")
                ) {
                    describeCond(it)
                }
            }

        val then =
            if (rule.acts.isEmpty()) {
                localize("(noch keine Aktion)")
            } else {
                rule.acts.joinToString(", ") {
                    actSummary(it)
                }
            }

        val delay =
            if (rule.delay > 0) {
                localize(" (nach {0} Min.)", rule.delay)
            } else {
                ""
            }

        val elseText =
            if (rule.elseActs.isEmpty()) {
                ""
            } else {
                localize(
                    ", sonst {0}",
                    rule.elseActs.joinToString(", ") {
                        actSummary(it)
                    }
                )
            }

        return localize(
            "Wenn {0}{1}, dann {2}{3}",
            `when`,
            delay,
            then,
            elseText
        )
    }

    /**
     * Page id recorded by the latest "seite" action that refreshRules ran, or null. It is volatile
     * so that a write from refreshRules is seen by other threads.
     */
    @JvmField
    @Volatile
    var currentPage: String? = null

    /**
     * Latest display result of refreshRules. It starts empty with both flags false and is replaced
     * as a whole object on each refresh. refreshRules compares the old and new values to decide
     * whether to post an update.
     */
    @JvmField
    @Volatile
    var currentState =
        SearchState(
            emptySet<String>(),
            emptyList<Pair<String, Rule>>(),
            emptyList<Pair<String, Rule>>(),
            emptySet<String>(),
            emptyList<String>(),
            emptySet<String>(),
            false,
            false
        )

    /**
     * Tests one condition against an EvalState. The result has three values: true, false, or null
     * when the answer is unknown. Null comes from a missing location, battery level, weather or
     * calendar, an unset app or country, a deleted place, or an unknown type. The not flag inverts
     * only known results, so null stays null and isRuleActive counts it as unmet. For "akku", a
     * level of 15 with value 20 holds. For "app", value 0 still means a one-minute window, and an
     * app never visited counts as unused.
     */
    @JvmStatic
    fun evaluateCondition(
        cond: Cond,
        ctx: EvalState
    ): Boolean? {
        val value: Boolean =
            when (cond.type) {
                "zeit" -> {
                    val day =
                        ctx.weekday
                    // Equal from and to means the whole day, so only the weekday bit is tested.
                    if (cond.from == cond.to) {
                        cond.days shr day and 1 == 1
                    } else {
                        // Example for 22:00–06:00 (from 1320, to 360): on Tuesday at 02:00 the
                        // minute is 120, which is below to. So Monday's bit decides, day (1 + 6) %
                        // 7 = 0.
                        val minute =
                            ctx.minuteOfDay
                        // A normal window is half-open. From 420 to 540 matches 07:00 through
                        // 08:59, but not 09:00.
                        if (cond.from < cond.to) {
                            cond.days shr day and 1 == 1 &&
                                minute >= cond.from &&
                                minute < cond.to
                        } else {
                            // Window over midnight: the early part belongs to the previous day
                            (minute >= cond.from &&
                                cond.days shr day and 1 == 1) ||
                                (minute < cond.to &&
                                    cond.days shr ((day + 6) % 7) and 1 == 1)
                        }
                    }
                }
                "ort" ->
                    ConfigStore.getConfig().places
                        .firstOrNull { it.id == cond.place }
                        ?.let { place ->
                            val location =
                                ctx.location
                                    ?: return null

                            // Location.distanceBetween writes the distance in metres into element
                            // 0, and the condition holds within place.radius. A missing position
                            // returns null from evaluateCondition itself, because return inside
                            // the inline let leaves the enclosing function.
                            FloatArray(1).also {
                                Location.distanceBetween(
                                    location.first,
                                    location.second,
                                    place.lat,
                                    place.lon,
                                    it
                                )
                            }[0] <= place.radius
                        }
                "akku" ->
                    if (ctx.batteryLevel < 0) null
                    else ctx.batteryLevel < cond.value
                "laden" ->
                    ctx.charging
                "kopfhoerer" ->
                    ctx.headphones
                "wlan" ->
                    ctx.wifi
                "wetter" -> {
                    // Weather checks look at the current code plus the codes of the first two
                    // samples. An event in any of these three counts for "regen", "schnee" and
                    // "gewitter".
                    val weather = ctx.weather
                        ?: return null

                    val codes =
                        listOf(weather.weatherCode) +
                            weather.samples
                                .take(2)
                                .map { it.weatherCode }

                    val temp =
                        weather.temperature

                    // Each option tests the code list against fixed ranges. For example, "regen"
                    // holds if any of the three codes lies in 51–67 or 80–82. "sonne" looks only
                    // at the current code and is false at night. An unknown option gives false,
                    // not null.
                    when (cond.weather) {
                        "regen" ->
                            codes.containsInRange(51..67) ||
                                codes.containsInRange(80..82)
                        "schnee" ->
                            codes.containsInRange(71..77) ||
                                codes.containsInRange(85..86)
                        "gewitter" ->
                            codes.containsInRange(95..99)
                        "sonne" ->
                            weather.weatherCode <= 1 &&
                                !weather.isNight
                        "kalt" ->
                            if (ConfigStore.getSettings2().fahrenheit) {
                                // 41 °F equals 5 °C and 77 °F equals 25 °C, so both thresholds
                                // match the labels in weatherOptions whichever unit the settings
                                // choose.
                                temp < 41.0
                            } else {
                                temp < 5.0
                            }
                        "warm" ->
                            if (ConfigStore.getSettings2().fahrenheit) {
                                temp > 77.0
                            } else {
                                temp > 25.0
                            }
                        else -> false
                    }
                }
                "sparen" ->
                    ctx.powerSave
                "nichtstoeren" ->
                    ctx.dnd
                "ausland" ->
                    ctx.country != ctx.simCountry
                "app" ->
                    cond.app?.let { app ->
                        (System.currentTimeMillis() -
                            (
                                PlacePredictor.latestVisitByKey()[app] ?: 0L
                            )) <
                            max(1, cond.value) * 60_000L
                    }
                "land" ->
                    cond.country?.let { ctx.country == it }
                "termin" -> {
                    // A null title list means buildState could not read the calendar, so the
                    // answer is unknown rather than "no events".
                    val titles =
                        ctx.calendarTitles
                            ?: return null

                    val wanted =
                        cond.text
                            ?.trim()
                            .orEmpty()

                    // The trimmed keyword is matched as a case-insensitive substring of any
                    // running event's title, so "team" matches "Weekly Team Call". Without a
                    // keyword, any running event satisfies the condition.
                    if (wanted.isNotEmpty()) {
                        titles.any {
                            it.contains(
                                wanted,
                                ignoreCase = true
                            )
                        }
                    } else {
                        titles.isNotEmpty()
                    }
                }
                else -> null
            } ?: return null

        return if (cond.not) !value else value
    }

    @JvmField
    val sentNotifications = ArrayList<Any>()

    /**
     * Icon for a condition: the place's own emoji, the country's flag, or the emoji part of the
     * weather label, each with a generic fallback. Other types use their catalogue icon.
     */
    @JvmStatic
    fun condIcon(cond: Cond): String =
        when (cond.type) {
            "ort" ->
                ConfigStore.getConfig().places
                    .firstOrNull { it.id == cond.place }
                    ?.emoji ?: "📍"
            "land" ->
                cond.country?.let { AppCategories.countryFlag(it) } ?: "🌍"
            "wetter" ->
                weatherOptions
                    .firstOrNull { it.first == cond.weather }
                    ?.second
                    ?.substringBefore(' ') ?: "🌦"
            else ->
                findConditionType(cond.type).icon
        }

    /**
     * Snapshots everything evaluateCondition needs. Most system queries are wrapped so that a
     * missing service or a thrown exception yields a neutral value instead of failing the refresh:
     * battery -1, false flags, or a null location, weather or calendar. fromLauncher forces the
     * calendar query; otherwise it runs only when some rule has a "termin" condition.
     */
    @JvmStatic
    fun buildState(
        c: Context,
        fromLauncher: Boolean
    ): EvalState {
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Adding 5 modulo 7 maps Sunday
        // to 6 and Monday (2) to 0, matching the bit order of Cond.days.
        val now = Calendar.getInstance()
        // Monday = 0 … Sunday = 6
        val weekday = (now[Calendar.DAY_OF_WEEK] + 5) % 7

        val battery =
            c.getSystemService(BatteryManager::class.java)

        // -1 marks an unknown level, which evaluateCondition reports as unknown for "akku"
        // conditions.
        val level =
            try {
                battery?.getIntProperty(
                    BatteryManager.BATTERY_PROPERTY_CAPACITY
                ) ?: -1
            } catch (_: Exception) {
                -1
            }

        val charging =
            try {
                battery?.isCharging == true
            } catch (_: Exception) {
                false
            }

        // Counts wired headphones or headsets, Bluetooth A2DP, and USB or BLE headsets among the
        // current output devices. A missing AudioManager throws at the !! and ends in the catch as
        // false.
        val headphones =
            try {
                c.getSystemService(AudioManager::class.java)!!
                    .getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                    .any {
                        it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                            it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                            it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                            it.type == AudioDeviceInfo.TYPE_USB_HEADSET ||
                            it.type == AudioDeviceInfo.TYPE_BLE_HEADSET
                    }
            } catch (_: Exception) {
                false
            }

        // Checks the transport of the active network. Having no active network gives null
        // capabilities and so false.
        val wifi =
            try {
                val manager =
                    c.getSystemService(
                        ConnectivityManager::class.java
                    )!!
                val capabilities =
                    manager.getNetworkCapabilities(
                        manager.activeNetwork
                    )
                capabilities?.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI
                ) == true
            } catch (_: Exception) {
                false
            }

        val powerSave =
            c.getSystemService(PowerManager::class.java)
                ?.isPowerSaveMode == true

        // Reads the do-not-disturb state through the same toggle id "nichtstoeren" that rule
        // actions switch; only an explicit true counts.
        val dnd =
            QuickToggles.getToggleState(c, "nichtstoeren") == true

        // Minute of the day, from 0 to 1439; for example, 07:30 gives 450.
        val now15 =
            now[Calendar.HOUR_OF_DAY] * 60 +
                now[Calendar.MINUTE]

        val mcc =
            detectCountryCode(c)

        // Uses the two-letter SIM country, upper-cased. If that is unavailable or not two letters,
        // the default locale's country is used, and "DE" when that is empty too.
        val iso =
            (
                try {
                    c.getSystemService(TelephonyManager::class.java)
                        ?.simCountryIso
                        ?.takeIf { it.length == 2 }
                        ?.uppercase()
                } catch (_: Exception) {
                    null
                }
                    ?: Locale.getDefault()
                        .country
                        .ifEmpty { "DE" }
                        .uppercase()
                )

        // Only use a location fix of the last three hours
        val position =
            if (
                !lastLatitude.isNaN() &&
                System.currentTimeMillis() -
                lastFixTime <= 3_600_000L * 3
            ) {
                // A NaN latitude, or a reading older than 3 × 3,600,000 ms, leaves the position
                // null, which makes "ort" conditions unknown.
                lastLatitude to lastLongitude
            } else {
                null
            }

        val cached =
            WeatherService.cachedWeather

        // There are three outcomes. Null means not needed, no READ_CALENDAR permission, or a
        // throwing query, and is treated as unknown. An empty list means no cursor or no running
        // event. Otherwise the result holds the titles of running events.
        val calendar =
            if (
                fromLauncher ||
                ConfigStore.getConfig().rules.any { rule ->
                    rule.conds
                        .any { it.type == "termin" }
                }
            ) {
                val granted =
                    c.checkSelfPermission(
                        Manifest.permission.READ_CALENDAR
                    ) == PackageManager.PERMISSION_GRANTED

                if (!granted) {
                    null
                } else {
                    // This now shadows the Calendar above and holds epoch milliseconds.
                    val now =
                        System.currentTimeMillis()

                    // Instances are requested for a two-minute span, from now minus 60,000 ms to
                    // now plus 60,000 ms. The cursor loop below then keeps only events actually
                    // running at this instant.
                    val ranges =
                        CalendarContract.Instances.CONTENT_URI
                            .buildUpon()
                            .also { builder ->
                                ContentUris.appendId(
                                    builder,
                                    now - 60_000L
                                )
                                ContentUris.appendId(
                                    builder,
                                    now + 60_000L
                                )
                            }
                            .build()

                    try {
                        c.contentResolver.query(
                            ranges,
                            arrayOf(
                                CalendarContract.Instances.TITLE,
                                CalendarContract.Instances.BEGIN,
                                CalendarContract.Instances.END,
                                CalendarContract.Instances.ALL_DAY
                            ),
                            null,
                            null,
                            null
                        )?.use { cursor ->
                            val result =
                                mutableListOf<String>()

                            // Titles of timed events running right now; all-day events are skipped
                            while (cursor.moveToNext()) {
                                // Columns follow the projection order: 0 title, 1 begin, 2 end, 3
                                // all-day flag. The end is exclusive, so an event from 10:00 to
                                // 11:00 counts at 10:59 but not at 11:00. A null title is kept as
                                // an empty string, which still satisfies a "termin" condition
                                // without a keyword.
                                if (
                                    cursor.getInt(3) == 0 &&
                                    cursor.getLong(1) <= now &&
                                    cursor.getLong(2) > now
                                ) {
                                    result.add(
                                        cursor.getString(0)
                                            ?: ""
                                    )
                                }
                            }

                            result
                        } ?: emptyList()
                    } catch (_: Exception) {
                        null
                    }
                }
            } else {
                null
            }

        // Positional arguments, so their order must match EvalState's parameters.
        return EvalState(
            now15,
            weekday,
            level,
            charging,
            headphones,
            wifi,
            powerSave,
            dnd,
            mcc,
            iso,
            position,
            cached,
            calendar
        )
    }

    /**
     * Builds the list of ready-made rules, each an AppEntry with an id, icon, title, description
     * and a block that creates the Rule. Some entries depend on the current setup: "musik" appears
     * only when launchable music apps are known, "feierabend" only when work apps or a work bubble
     * exist, and "reise" adds bubble actions only if a travel bubble is found. Apps and bubble ids
     * are looked up once here and captured by the blocks.
     */
    @JvmStatic
    fun ruleTemplates(c: Context): ArrayList<AppEntry> {
        val list = ArrayList<AppEntry>()

        list.add(
            AppEntry(
                "vorlage:nacht",
                "🌙",
                localize("Nachtruhe"),
                localize("22–6 Uhr: Nicht stören, schwarzer Hintergrund, sparsame Effekte")
            ) {
                Rule().apply {
                    name = localize("Nachtruhe")
                    conds = mutableListOf(
                        createCond("zeit").apply {
                            // 22:00 to 06:00 crosses midnight, so evaluateCondition checks the
                            // previous day's bit for the early hours; days 127 sets all seven
                            // bits.
                            from = 22 * 60
                            to = 6 * 60
                            days = 127
                        }
                    )
                    acts = mutableListOf(
                        createAct("schalter").apply {
                            toggle = "nichtstoeren"
                            state = "an"
                        },
                        createAct("hintergrund"),
                        createAct("sparsam")
                    )
                }
            }
        )

        list.add(
            AppEntry(
                "vorlage:akku",
                "🪫",
                localize("Akku schonen"),
                localize("Unter 20 % und nicht am Laden: schwarzer Hintergrund, sparsame Effekte, Hinweis")
            ) {
                Rule().apply {
                    name = localize("Akku schonen")
                    // The "laden" condition is negated through its not flag, so it holds while no
                    // charger is connected.
                    conds = mutableListOf(
                        createCond("akku").apply { value = 20 },
                        createCond("laden").apply { not = true }
                    )
                    acts = mutableListOf(
                        createAct("hintergrund"),
                        createAct("sparsam"),
                        createAct("hinweis").apply {
                            text = localize("Akku fast leer")
                        }
                    )
                }
            }
        )

        // Takes up to three launchable apps guessed as "musik", sorted by label. Their keys are
        // stored comma-separated in the "vorschlag" action, the format actSummary and refreshRules
        // split on.
        val music =
            ShortcutHelper.cachedShortcuts
                .filter {
                    it.isLaunchable() &&
                        AppCategories.guessCategory(it) == "musik"
                }
                .sortedWith(compareBy { it.label })
                .take(3)

        if (music.isNotEmpty()) {
            list.add(
                AppEntry(
                    "vorlage:musik",
                    "🎧",
                    localize("Kopfhörer = Musik"),
                    localize(
                        "Kopfhörer verbunden: {0} vorschlagen",
                        music.joinToString(", ") { it.label }
                    )
                ) {
                    Rule().apply {
                        name = localize("Kopfhörer = Musik")
                        conds = mutableListOf(createCond("kopfhoerer"))
                        acts = mutableListOf(
                            createAct("vorschlag").apply {
                                app = music.joinToString(",") { it.key }
                            }
                        )
                    }
                }
            )
        }

        // Looked up before the template is built; without a travel bubble the rule gets only the
        // roaming hint.
        val travel =
            ConfigStore.allBubbleLists()
                .flatten()
                .firstOrNull { it.type == "travel" }

        list.add(
            AppEntry(
                "vorlage:reise",
                "🧳",
                localize("Unterwegs im Ausland"),
                localize("Im Ausland: Reise-Bubble nach oben und hervorheben, Roaming-Hinweis")
            ) {
                Rule().apply {
                    name = localize("Unterwegs im Ausland")
                    conds = mutableListOf(createCond("ausland"))
                    acts = mutableListOf<Act>().apply {
                        if (travel != null) {
                            add(createAct("nachvorn").apply { bubble = travel.id })
                            add(createAct("hervorheben").apply { bubble = travel.id })
                        }
                        add(
                            createAct("hinweis").apply {
                                text = localize("Roaming prüfen")
                            }
                        )
                    }
                }
            }
        )

        list.add(
            AppEntry(
                "vorlage:regen",
                "☔",
                localize("Schirm-Erinnerung"),
                localize("Regen erwartet, morgens 6–10 Uhr: Hinweis „Schirm mitnehmen“")
            ) {
                Rule().apply {
                    name = localize("Schirm-Erinnerung")
                    conds = mutableListOf(
                        createCond("wetter").apply { weather = "regen" },
                        createCond("zeit").apply {
                            from = 6 * 60
                            to = 10 * 60
                            days = 127
                        }
                    )
                    acts = mutableListOf(
                        createAct("hinweis").apply {
                            text = localize("Schirm mitnehmen")
                        }
                    )
                }
            }
        )

        list.add(
            AppEntry(
                "vorlage:termin",
                "📅",
                localize("Im Termin lautlos"),
                localize("Während eines Kalendertermins: Vibration statt Ton, danach wieder normal")
            ) {
                Rule().apply {
                    name = localize("Im Termin lautlos")
                    // restore = true lets refreshRules put the sound toggle back to its saved
                    // value once no running event matches.
                    restore = true
                    conds = mutableListOf(createCond("termin"))
                    acts = mutableListOf(
                        createAct("schalter").apply {
                            toggle = "ton"
                            state = "vibration"
                        }
                    )
                }
            }
        )

        list.add(
            AppEntry(
                "vorlage:laden",
                "🔌",
                localize("Laden über Nacht"),
                localize("Lädt nachts (22–7 Uhr) seit 10 Minuten: Nicht stören an, danach wieder wie vorher")
            ) {
                Rule().apply {
                    name = localize("Laden über Nacht")
                    // delay = 10 means refreshRules fires this rule only after its conditions have
                    // held for ten minutes, counted from the time stored under "seit".
                    delay = 10
                    restore = true
                    conds = mutableListOf(
                        createCond("laden"),
                        createCond("zeit").apply {
                            from = 22 * 60
                            to = 7 * 60
                            days = 127
                        }
                    )
                    acts = mutableListOf(
                        createAct("schalter").apply {
                            toggle = "nichtstoeren"
                            state = "an"
                        }
                    )
                }
            }
        )

        val workApps =
            ShortcutHelper.cachedShortcuts.filter { it.group == "arbeit" }

        // A bubble of type "work" is preferred. Otherwise the first bubble whose name contains
        // "Arbeit", ignoring case, is used.
        val workBubble =
            findBubble { it.type == "work" }
                ?: findBubble { bubbleName(it).contains("Arbeit", ignoreCase = true) }

        if (workApps.isNotEmpty() || workBubble != null) {
            list.add(
                AppEntry(
                    "vorlage:feierabend",
                    "🏡",
                    localize("Feierabend"),
                    localize("Abends und am Wochenende Arbeits-Apps ausblenden, Ton an")
                ) {
                    Rule().apply {
                        name = localize("Feierabend")
                        // With any = true, either condition is enough. The first covers Monday to
                        // Friday from 18:00; because that window crosses midnight, its early hours
                        // check the previous day, so Saturday 03:00 matches through Friday's bit.
                        // The second, with equal from and to, covers Saturday and Sunday (mask 96)
                        // all day.
                        any = true
                        conds = mutableListOf(
                            createCond("zeit").apply {
                                from = 18 * 60
                                to = 6 * 60
                                days = 31
                            },
                            createCond("zeit").apply {
                                from = 0
                                to = 0
                                days = 96
                            }
                        )
                        acts = mutableListOf<Act>().apply {
                            if (workBubble != null) {
                                add(createAct("ausblenden").apply { bubble = workBubble.id })
                            }
                            add(
                                createAct("schalter").apply {
                                    toggle = "ton"
                                    state = "normal"
                                }
                            )
                        }
                    }
                }
            )
        }

        return list
    }

    /**
     * Member extension, so it can be called only inside this object or with the object as
     * receiver. It is true when any element lies in the range.
     */
    fun List<Int>.containsInRange(
        range: IntRange
    ): Boolean =
        any { it in range }

    /**
     * Handler on the main looper; refreshRules posts its follow-up task through it.
     */
    val mainHandler =
        Handler(Looper.getMainLooper())

    // Keeps the last few entries of a rule's log, newest last
    fun Context.appendLog(rule: Rule, text: String) {
        val prefs =
            getSharedPreferences("regeln", Context.MODE_PRIVATE)

        // Keeps at most the last five non-blank old lines and appends one, so a rule's log holds
        // up to six lines. Each line is a day.month. hour:minute stamp in German format, two
        // spaces, then the text.
        val lines =
            prefs.getString("log_" + rule.id, "")!!
                .lines()
                .filter { !it.isBlank() }
                .takeLast(5)

        val stamp =
            SimpleDateFormat("dd.MM. HH:mm", Locale.GERMANY).format(Date())

        prefs
            .edit()
            .putString(
                "log_" + rule.id,
                (lines + (stamp + "  " + text)).joinToString("\n")
            )
            .apply()
    }

    /**
     * Re-evaluates all rules and applies the consequences. It is synchronized on the object so
     * that overlapping calls cannot interleave their reads and writes of the "regeln" preferences.
     * The order matters: delays are checked first, then saved toggle values of ended rules are
     * restored, then their else actions run, then newly firing rules apply their actions and save
     * backups. Only after that is the new state written and the display result computed.
     */
    @JvmStatic
    @Synchronized
    fun refreshRules(c: Context) {
        val app = c.applicationContext
        val prefs =
            app.getSharedPreferences("regeln", Context.MODE_PRIVATE)

        // "aktiv" holds the ids that were firing after the previous call. Comparing it with this
        // call's set tells which rules started or stopped.
        val active =
            prefs.getStringSet("aktiv", emptySet())!!.toSet()

        val ctx =
            buildState(app, false)

        // With rules switched off globally the list is empty, so every previously active rule is
        // handled as ended below.
        val rules =
            if (ConfigStore.getSettings2().rulesOn) ConfigStore.getConfig().rules
            else emptyList()

        // "seit" maps a rule id to the millisecond time its conditions started holding without a
        // break. Unreadable JSON starts over with an empty map.
        val since =
            try {
                JSONObject(prefs.getString("seit", "{}")!!)
            } catch (_: Exception) {
                JSONObject()
            }

        val now =
            System.currentTimeMillis()

        val toFire =
            mutableListOf<Rule>()

        var delayedStart =
            Long.MAX_VALUE

        // A rule fires once its conditions have held for its delay
        for (rule in rules) {
            if (isRuleActive(rule, ctx)) {
                if (!since.has(rule.id)) {
                    since.put(
                        rule.id,
                        now
                    )
                }

                // The start time survives across calls, so the delay counts from when the
                // conditions first held, and a negative delay counts as zero. Example: conditions
                // hold from 22:00 with delay 10, so pass is 22:10. A call at 22:05 only records
                // 22:10 in delayedStart; a call at 22:10 or later fires the rule.
                val startedAt =
                    since.getLong(rule.id)

                val pass =
                    startedAt + max(
                        0,
                        rule.delay
                    ) * 60_000L

                if (pass > now) {
                    delayedStart =
                        min(delayedStart, pass)
                }

                if (pass <= now) {
                    toFire.add(rule)
                }
            } else {
                // The conditions broke, so the timer restarts the next time they hold.
                since.remove(rule.id)
            }
        }

        // The keys are copied to a list first because entries are removed inside the loop. This
        // drops timers of rules no longer in the list, which with rules off means all of them.
        for (id in since.keys().asSequence().toList()) {
            if (
                rules.none { it.id == id }
            ) {
                since.remove(id)
            }
        }

        // Earliest pending delay end, or Long.MAX_VALUE when none; scheduleAlarm wakes about two
        // seconds after it.
        nextCheckTime =
            delayedStart

        val now2 =
            toFire.map { it.id }.toSet()

        // "zurueck" maps a rule id to an object of toggle id and the value it had before that rule
        // changed it.
        val saved =
            try {
                JSONObject(prefs.getString("zurueck", "{}")!!)
            } catch (_: Exception) {
                JSONObject()
            }

        // Set whenever saved changes, so "zurueck" is rewritten only then.
        var restored =
            false

        // Restore saved toggle values of rules that just ended, unless another rule still sets them
        for (id in active - now2) {
            val backup =
                saved.optJSONObject(id)
                    ?: continue

            // The backup is removed before deciding whether to apply it. So a rule with restore
            // switched off discards its saved values, while a rule that was deleted still gets
            // them restored.
            saved.remove(id)

            val rule =
                ConfigStore.getConfig().rules.firstOrNull { it.id == id }

            restored = true

            if (rule != null && !rule.restore) {
                continue
            }

            // A toggle is skipped when a rule firing now sets it in its actions, or when this
            // ending rule's else actions set it; those actions then decide its value.
            for (te in backup.keys()) {
                if (
                    toFire.any { rule ->
                        rule.acts.any {
                            it.type == "schalter" &&
                                it.toggle == te
                        }
                    } ||
                    rule?.elseActs?.any {
                        it.type == "schalter" &&
                            it.toggle == te
                    } == true
                ) {
                    continue
                }

                QuickToggles.setToggleState(
                    app,
                    te,
                    backup.getString(te)
                )
            }
        }

        // Else actions run only on the step from firing to not firing, once per ending, and ids of
        // rules no longer in the list are skipped. "seite" just records the page id in
        // currentPage.
        for (id in active - now2) {
            val rule =
                rules.firstOrNull { it.id == id }
                    ?: continue

            rule.elseActs.forEach { act ->
                when (act.type) {
                    "schalter" -> {
                        val ok =
                            QuickToggles.setToggleState(
                                app,
                                act.toggle,
                                act.state
                            )
                        // Each switch is logged, with "keine Erlaubnis" when setToggleState
                        // returns false.
                        app.appendLog(
                            rule,
                            if (ok) {
                                localize(
                                    "sonst: {0} → {1}",
                                    localize(
                                        QuickToggles.findToggle(
                                            act.toggle
                                        ).label
                                    ),
                                    QuickToggles.getValueLabel(
                                        act.state
                                    )
                                )
                            } else {
                                localize(
                                    "{0}: keine Erlaubnis",
                                    localize(
                                        QuickToggles.findToggle(
                                            act.toggle
                                        ).label
                                    )
                                )
                            }
                        )
                    }
                    "seite" -> {
                        currentPage = act.page
                    }
                }
            }

            if (rule.elseActs.isNotEmpty()) {
                app.appendLog(
                    rule,
                    localize(
                        "beendet – Sonst-Zweig"
                    )
                )
            }
        }

        // Rules that were already active are skipped, so actions run once when a rule starts, not
        // on every refresh.
        for (rule in toFire) {
            if (rule.id in active) {
                continue
            }

            val backup =
                JSONObject()

            rule.acts.forEach { act ->
                when (act.type) {
                    "schalter" -> {
                        // The current value is saved only if it is known and differs from the
                        // target, so a toggle already in the target state is not restored later.
                        // Example: sound "normal" switched to "vibration" saves "normal", and
                        // restoring puts "normal" back.
                        val current =
                            QuickToggles.getToggleValue(
                                app,
                                act.toggle
                            )

                        if (
                            current != null &&
                            current != act.state
                        ) {
                            backup.put(
                                act.toggle,
                                current
                            )
                        }

                        val ok =
                            QuickToggles.setToggleState(
                                app,
                                act.toggle,
                                act.state
                            )

                        app.appendLog(
                            rule,
                            if (ok) {
                                localize(
                                    "{0} → {1}",
                                    localize(
                                        QuickToggles.findToggle(
                                            act.toggle
                                        ).label
                                    ),
                                    QuickToggles.getValueLabel(
                                        act.state
                                    )
                                )
                            } else {
                                localize(
                                    "{0}: keine Erlaubnis",
                                    localize(
                                        QuickToggles.findToggle(
                                            act.toggle
                                        ).label
                                    )
                                )
                            }
                        )
                    }
                    "seite" -> {
                        currentPage = act.page
                    }
                }
            }

            // Only non-empty backups are stored; put replaces any older backup under the same rule
            // id.
            if (backup.length() > 0) {
                saved.put(rule.id, backup)
                restored = true
            }

            app.appendLog(
                rule,
                localize("gestartet")
            )
        }

        // The scope function apply adds "zurueck" to the same editor only when backups changed.
        // The final apply() is the SharedPreferences call that writes the batch asynchronously.
        prefs
            .edit()
            .putStringSet(
                "aktiv",
                now2
            )
            .putString(
                "seit",
                since.toString()
            )
            .apply {
                if (restored) {
                    putString(
                        "zurueck",
                        saved.toString()
                    )
                }
            }
            .apply()

        // From here on, the display result is rebuilt from scratch on every call from the actions
        // of rules firing now and the else actions in negate. Unlike the switch handling above, it
        // does not depend on a rule starting or stopping.
        val push =
            mutableListOf<Pair<String, Rule>>()

        val hints =
            mutableListOf<Pair<String, Rule>>()

        val highlightSet =
            mutableSetOf<String>()

        val highlightTail =
            mutableListOf<String>()

        val hideSet =
            mutableSetOf<String>()

        var backdrop =
            false

        var lowGraphics =
            false

        // Rules that are not firing contribute their "else" actions
        val negate =
            rules.filter {
                // The checks for enabled, not paused and having conditions mirror isRuleActive. So
                // a rule that cannot fire because it is off or paused does not show its else
                // actions either.
                it.on &&
                    !isRulePaused(it) &&
                    it.conds.isNotEmpty() &&
                    it.elseActs.isNotEmpty() &&
                    it.id !in now2
            }

        // Firing rules come first, so when an app key appears twice in push, the firing rule wins
        // over an else branch.
        val all =
            buildList {
                toFire.forEach { rule ->
                    rule.acts.forEach {
                        add(rule to it)
                    }
                }
                negate.forEach { rule ->
                    rule.elseActs.forEach {
                        add(rule to it)
                    }
                }
            }

        // "schalter" and "seite" are ignored here because they were handled at the start and end
        // of rules above. Suggestions keep first-seen order without duplicates, highlightTail
        // keeps the order of "nachvorn" actions, and the highlight and hide sets drop repeats.
        for ((rule, act) in all) {
            when (act.type) {
                "vorschlag" -> {
                    act.app
                        ?.split(',')
                        ?.filter { it.isNotBlank() }
                        ?.forEach { key ->
                            if (
                                push.none {
                                    it.first == key
                                }
                            ) {
                                push.add(
                                    key to rule
                                )
                            }
                        }
                }
                "hinweis" -> {
                    act.text
                        ?.takeIf { it.isNotBlank() }
                        ?.let {
                            hints.add(
                                it to rule
                            )
                        }
                }
                "hervorheben" -> {
                    act.bubble?.let {
                        highlightSet.add(it)
                    }
                }
                "ausblenden" -> {
                    act.bubble?.let {
                        hideSet.add(it)
                    }
                }
                "nachvorn" -> {
                    act.bubble?.let { id ->
                        if (id !in highlightTail) {
                            highlightTail.add(id)
                        }
                    }
                }
                "hintergrund" -> {
                    backdrop = true
                }
                "sparsam" -> {
                    lowGraphics = true
                }
            }
        }

        val result =
            SearchState(
                now2,
                push,
                hints,
                highlightSet,
                highlightTail,
                hideSet,
                backdrop,
                lowGraphics
            )

        // Changes are detected by comparing the describe() text of the new and old SearchState,
        // not by object identity.
        val changed =
            result.describe() !=
                currentState.describe()

        currentState = result

        // A BackgroundTask2 is posted to the main thread when the display result changed or
        // currentPage is set.
        if (changed || currentPage != null) {
            mainHandler.post(
                BackgroundTask2(10)
            )
        }

        // Runs at the end of every call, so the next wake-up reflects the nextCheckTime just
        // computed.
        scheduleAlarm(app)
    }

    /**
     * Set by refreshRules; Long.MAX_VALUE means no rule is waiting out a delay.
     */
    @Volatile
    var nextCheckTime = Long.MAX_VALUE

    /**
     * Sets one wake-up alarm for RuleAlarm at the earliest moment a watched rule could change: a
     * pause ending, a time window edge, a delay ending, or a 30-minute poll for conditions without
     * a timer. The PendingIntent uses a fixed request code and FLAG_UPDATE_CURRENT, so each call
     * replaces the previous alarm and cancel() matches it.
     */
    @JvmStatic
    fun scheduleAlarm(c: Context) {
        val manager =
            c.getSystemService(AlarmManager::class.java)
                ?: return

        val intent =
            PendingIntent.getBroadcast(
                c,
                7,
                Intent(
                    c,
                    RuleAlarm::class.java
                ),
                PendingIntent.FLAG_UPDATE_CURRENT or
                    PendingIntent.FLAG_IMMUTABLE
            )

        // Only rules that switch something need a wake-up alarm
        val watched =
            if (!ConfigStore.getSettings2().rulesOn) {
                emptyList()
            } else {
                ConfigStore.getConfig().rules.filter { rule ->
                    rule.on &&
                        (
                            rule.acts +
                                rule.elseActs
                            ).any {
                            it.type == "schalter"
                        }
                }
            }

        if (watched.isEmpty()) {
            manager.cancel(intent)
        } else {
            val now =
                System.currentTimeMillis()

            var next =
                Long.MAX_VALUE

            for (rule in watched) {
                // A paused rule gets a wake-up one second after its pause ends.
                if (isRulePaused(rule)) {
                    next =
                        min(
                            next,
                            rule.pauseUntil + 1_000L
                        )
                }

                for (cond in rule.conds) {
                    if (cond.type == "zeit") {
                        // A whole-day window can change only at midnight, so the next 00:00 is
                        // used; otherwise the nearer of start and end. Example at 20:00 with
                        // 22:00–06:00: nextTimeMillis(1320) is today at 22:00:05 and
                        // nextTimeMillis(360) tomorrow at 06:00:05, so 22:00:05 wins.
                        next =
                            min(
                                next,
                                if (cond.from == cond.to) {
                                    nextTimeMillis(
                                        0
                                    )
                                } else {
                                    min(
                                        nextTimeMillis(
                                            cond.from
                                        ),
                                        nextTimeMillis(
                                            cond.to
                                        )
                                    )
                                }
                            )
                    }
                }

                // Conditions other than time have no predictable change, so they are polled every
                // 1,800,000 ms, which is 30 minutes.
                if (
                    rule.conds
                        .any {
                            it.type != "zeit"
                        }
                ) {
                    next =
                        min(
                            next,
                            now + 1_800_000L
                        )
                }
            }

            // Wakes two seconds after a delay ends, so that refreshRules sees pass <= now and
            // fires the rule.
            if (nextCheckTime != Long.MAX_VALUE) {
                next =
                    min(
                        next,
                        nextCheckTime + 2_000L
                    )
            }

            if (next == Long.MAX_VALUE) {
                manager.cancel(intent)
            } else {
                try {
                    // RTC_WAKEUP with setAndAllowWhileIdle also fires while the device is idle;
                    // exceptions from setting the alarm are ignored.
                    manager.setAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        next,
                        intent
                    )
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Disabled, paused or condition-less rules never count as active. Each condition counts only
     * when evaluateCondition returns exactly true, so unknown results count as unmet in both
     * modes. With rule.any one true condition is enough; otherwise all must be true. Every
     * condition is evaluated, even when an earlier one already decides.
     */
    fun isRuleActive(
        rule: Rule,
        ctx: EvalState
    ): Boolean {
        if (
            !rule.on ||
            isRulePaused(rule) ||
            rule.conds.isEmpty()
        ) {
            return false
        }

        val results =
            rule.conds.map {
                evaluateCondition(it, ctx) == true
            }

        return if (rule.any) {
            results.any { it }
        } else {
            results.all { it }
        }
    }

    /**
     * A rule is paused while pauseUntil lies in the future; a past value means not paused.
     */
    @JvmStatic
    fun isRulePaused(rule: Rule): Boolean =
        rule.pauseUntil > System.currentTimeMillis()

    /**
     * True only when rules are on globally and some enabled rule has an "ort" condition; pauses
     * are not considered.
     */
    @JvmStatic
    fun hasPlaceRule(): Boolean =
        ConfigStore.getSettings2().rulesOn &&
            ConfigStore.getConfig().rules.any { rule ->
                rule.on &&
                    rule.conds
                        .any {
                            it.type == "ort"
                        }
            }

    /**
     * Start minutes of the 15-minute steps a time window covers, counted from cond.from. A
     * whole-day window gives all 96 steps. 22:00–06:00 (1320 to 360) gives 1320 through 1425 plus
     * 0 through 345, so 8 + 24 = 32 steps. Steps start at from, so 07:10–08:00 gives 430, 445, 460
     * and 475.
     */
    @JvmStatic
    fun minutesInCondition(
        cond: Cond
    ): Set<Int> =
        if (cond.from == cond.to) {
            (0 until 1440 step 15).toSet()
        } else if (cond.from < cond.to) {
            (cond.from until cond.to step 15).toSet()
        } else {
            ((cond.from until 1440 step 15) +
                (0 until cond.to step 15))
                .toSet()
        }

    // Next occurrence of the given minute of day, a few seconds after it
    fun nextTimeMillis(
        minutes: Int
    ): Long {
        // Builds today at the given hour and minute plus five seconds, so the alarm lands just
        // after the window edge. If that is not at least one second ahead, it moves to tomorrow:
        // at 22:30, minute 1320 yields tomorrow at 22:00:05.
        val calendar =
            Calendar.getInstance().apply {
                set(
                    Calendar.HOUR_OF_DAY,
                    minutes / 60
                )
                set(
                    Calendar.MINUTE,
                    minutes % 60
                )
                set(
                    Calendar.SECOND,
                    5
                )
                set(
                    Calendar.MILLISECOND,
                    0
                )
            }

        if (
            calendar.timeInMillis <=
            System.currentTimeMillis() + 1_000
        ) {
            calendar.add(
                Calendar.DAY_OF_YEAR,
                1
            )
        }

        return calendar.timeInMillis
    }

}
