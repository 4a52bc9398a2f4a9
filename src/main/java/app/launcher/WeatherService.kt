/*
 * Downloads Open-Meteo style forecast JSON and German DWD warning data over HTTP, then turns them
 * into the launcher's weather model and display strings. refreshWeather decides whether a fetch is
 * due and hands the work to a background executor. parseForecast builds an Observer from hourly,
 * daily, 15-minute and warning sections. The remaining helpers read that Observer to produce
 * icons, descriptions, warning labels and a short rain or snow hint. The volatile cachedWeather
 * and isFetching fields are the shared state between the fetch thread and callers of
 * refreshWeather.
 */
package app.launcher

import app.actions.LauncherUtilsKt.lastLatitude
import app.actions.LauncherUtilsKt.lastLongitude
import app.actions.tr
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

internal object WeatherService {
    @JvmField
    val mainHandler   = Handler(Looper.getMainLooper())
    @JvmField
    val listeners     = ArrayList<Any>()
    @JvmField
    @Volatile var cachedWeather: Observer? = null
    @JvmField
    @Volatile var isFetching   = false

    // Response body is capped at 400 000 characters.
    @JvmStatic
    fun fetchUrl(url: String): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 8000
        conn.readTimeout    = 10000
        conn.setRequestProperty("User-Agent", "Bubblinity-Launcher")
        // disconnect runs in finally, so the connection is released even when the read throws, for
        // example on a timeout or an HTTP error status.
        return try {
            conn.inputStream.bufferedReader().use { it.readText().take(400_000) }
        } finally { conn.disconnect() }
    }

    @JvmStatic
    fun parseForecast(json: JSONObject, fetchTimeMillis: Long): Observer {
        val current = json.getJSONObject("current")
        val hhr = json.getJSONObject("hourly")
        val hourlyTime = hhr.getJSONArray("time")
        val hourlyTemp = hhr.getJSONArray("temperature_2m")
        val hourlyCode = hhr.getJSONArray("weather_code")
        val hourlyIsDay = hhr.optJSONArray("is_day") ?: JSONArray()
        val hourlyPrecipProb = hhr.optJSONArray("precipitation_probability")
        val hourlyFeelsLike = hhr.optJSONArray("apparent_temperature")
        val hourlyPrecip = hhr.optJSONArray("precipitation")
        val hourlyWind = hhr.optJSONArray("wind_speed_10m")
        val daily = json.getJSONObject("daily")

        val currentTimeStr = current.optString("time")
        var startIdx = 0
        // Finds the first hourly slot strictly after the current time by string comparison, which
        // works because both strings use the same ISO layout; if none is later, startIdx stays 0.
        for (i in 0 until hourlyTime.length()) { if (hourlyTime.getString(i) > currentTimeStr) { startIdx = i; break } }
        // Every second hour of the next 12 hours; precipitation, probability and wind combine both hours.
        val hourlyList = (startIdx until minOf(startIdx + 12, hourlyTime.length()) step 2).map { i ->
            val prob = if (hourlyPrecipProb != null) maxOf(hourlyPrecipProb.optInt(i, -1), hourlyPrecipProb.optInt(i + 1, -1)) else -1
            val precip = hourlyPrecip?.let {
                val a = it.optDoubleOrNaN(i); val b = it.optDoubleOrNaN(i + 1)
                if (a.isNaN()) a  else if (b.isNaN()) a else  a +  b
            } ?: Double.NaN
            val tStr = hourlyTime.getString(i)
            WeatherSample(
                tStr.substringAfter('T', tStr).substring(0, 2) + "",
                hourlyTemp.getDouble(i),
                hourlyCode.getInt(i),
                hourlyIsDay.optInt(i, 1) == 0,
                prob,
                hourlyFeelsLike?.let { arr -> arr.optDoubleOrNaN(i) } ?: Double.NaN,
                precip,
                hourlyWind?.let { it.optDoubleOrNaN(i).let { a -> val b = it.optDoubleOrNaN(i + 1); if (a.isNaN()) b else if (b.isNaN()) a else maxOf(a, b) } } ?: Double.NaN
            )
        }

        val dailyProb     = daily.optJSONArray("precipitation_probability_max")
        val dailyTime     = daily.getJSONArray("time")
        val dailySunrise  = daily.optJSONArray("sunrise")
        val dailySunset   = daily.optJSONArray("sunset")
        val dailyUvMax    = daily.optJSONArray("uv_index_max")
        val dailyWindMax  = daily.optJSONArray("wind_gusts_10m_max")
        val dailyPrecipSum = daily.optJSONArray("precipitation_sum")
        val DAY_ABBR       = arrayOf("","","","","","","")
        val dateFormat: DateFormat = SimpleDateFormat("", Locale.GERMAN)
        // Index 0 (today) is skipped, so at most five following days are listed.
        val dailyList = (1 until minOf(6, dailyTime.length())).map { i ->
            val cal = Calendar.getInstance()
            val parts = dailyTime.getString(i).split(*charArrayOf()).map { it.toInt() }
            // Calendar months are zero-based, hence the -1 on the parsed month.
            cal.set(parts[0], parts[1] - 1, parts[2])
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an array index from 0
            // to 6.
            val dayShort    = DAY_ABBR[cal.get(Calendar.DAY_OF_WEEK) - 1].tr()
            DailyForecast(
                dayShort       = dayShort,
                maxTemp        = daily.getJSONArray("temperature_2m_max").getDouble(i),
                minTemp        = daily.getJSONArray("temperature_2m_min").getDouble(i),
                maxCode        = daily.getJSONArray("weather_code").getInt(i),
                precipProbMax  = dailyProb?.optInt(i, -1) ?: -1,
                dateStr        = dateFormat.format(cal.time),
                sunriseTime    = dailySunrise.readTimeString(i),
                sunsetTime     = dailySunset.readTimeString(i),
                uvIndexMax     = dailyUvMax.optDoubleOrNaN(i),
                windGustsMax   = dailyWindMax.optDoubleOrNaN(i),
                precipSum      = dailyPrecipSum.optDoubleOrNaN(i)
            )
        }

        val utcOffsetSec = json.optInt("utc_offset_seconds", 0)
        // The response's UTC offset turns the local minutely timestamps into epoch milliseconds;
        // ofTotalSeconds throws for offsets beyond ±18 hours.
        val offset = ZoneOffset.ofTotalSeconds(utcOffsetSec)
        val minutelyJson = json.optJSONObject("minutely_15")
        val minutely: List<Pair<Long, Double>> = if (minutelyJson == null) emptyList() else {
            val times   = minutelyJson.optJSONArray("time")
            val amounts = minutelyJson.optJSONArray("precipitation")
            if (times == null || amounts == null) emptyList()
            else (0 until times.length()).mapNotNull { i ->
                try {
                    // A JSON null amount counts as 0.0, and an entry whose time fails to parse is
                    // dropped instead of failing the whole list.
                    Pair(LocalDateTime.parse(times.getString(i)).toEpochSecond(offset) * 1000, if (amounts.isNull(i)) 0.0 else amounts.optDouble(i))
                } catch (_: Exception) { null }
            }
        }

        val warnArr = json.optJSONArray("_warn")
        val warnings = if (warnArr == null) emptyList() else (0 until warnArr.length()).mapNotNull { i ->
            val obj = warnArr.optJSONObject(i) ?: return@mapNotNull null
            val severityStr = obj.optString("SEVERITY")
            // Any severity other than the three named ones, including an empty string, becomes 1.
            val severityInt = when (severityStr) { "Extreme" -> 4; "Severe" -> 3; "Moderate" -> 2; else -> 1 }
            WeatherWarning(
                event       = obj.optString("EVENT"),
                headline    = obj.optString("HEADLINE"),
                description = obj.optString("DESCRIPTION"),
                severity    = severityInt,
                onset       = parseEpochMillis(obj.optString("ONSET")) ?: 0L,
                expires     = parseEpochMillis(obj.optString("EXPIRES")) ?: Long.MAX_VALUE
            )
        }.distinctBy { it.event + it.onset }.sortedWith(compareBy<WeatherWarning>({ -it.severity }, { it.onset }))

        return Observer(
            currentTemp   = current.getDouble("temperature_2m"),
            weatherCode   = current.getInt("weather_code"),
            isNight       = current.optInt("is_day", 1) == 0,
            cityName      = json.optString("").ifEmpty { null },
            hourly        = hourlyList,
            daily         = dailyList,
            fetchTime     = fetchTimeMillis,
            feelsLike     = current.optDouble("apparent_temperature"),
            tempMax       = daily.optJSONArray("temperature_2m_max")?.optDouble(0) ?: Double.NaN,
            tempMin       = daily.optJSONArray("temperature_2m_min")?.optDouble(0) ?: Double.NaN,
            windSpeed     = current.optDouble("wind_speed_10m"),
            windGusts     = current.optDouble("wind_gusts_10m"),
            sunrise       = dailySunrise.readTimeString(0),
            sunset        = dailySunset.readTimeString(0),
            uvIndexMax    = dailyUvMax.optDoubleOrNaN(0),
            minutely15    = minutely,
            warnings      = warnings
        )
    }

    @JvmStatic
    fun refreshWeather(c: Context, force: Boolean) {
        val settings = ConfigStore.getSettings2()
        // Returns at once when weather is disabled in settings or a fetch is already running.
        if (!settings.weather || isFetching) return

        val cached = cachedWeather
        // Unless forced, data fetched less than 30 minutes ago is kept: 1 800 000 ms.
        if (!force && cached != null && System.currentTimeMillis() - cached.fetchTime < 30 * 60 * 1000L) return

        // Returns when there is no active network; any exception from the connectivity lookup is
        // ignored and the fetch goes ahead.
        try {
            val cm = c.getSystemService(ConnectivityManager::class.java)
            if (cm?.activeNetwork == null) return
        } catch (_: Exception) {}

        val (lat, lon) =
            if (!settings.weatherLat.isNaN() && !settings.weatherLon.isNaN()) settings.weatherLat to settings.weatherLon
            else if (!lastLatitude.isNaN()) lastLatitude to lastLongitude
            else return

        isFetching = true
        ShortcutHelper.bgExecutor.execute(WeatherFetcher(lat, lon, settings, c))
    }

    @JvmStatic
    fun parseEpochMillis(s: String?): Long? =
        try { if (s.isNullOrBlank() || s == "null") null else Instant.parse(s).toEpochMilli() }
        catch (_: Exception) { null }

    fun JSONArray?.readTimeString(i: Int): String =
        this?.optString(i)?.let { it.substringAfter('T', "") } ?: ""

    fun JSONArray?.optDoubleOrNaN(i: Int): Double =
        if (this != null && !isNull(i)) optDouble(i) else Double.NaN

    @JvmStatic
    fun activeWarnings(w: Observer, now: Long): ArrayList<WeatherWarning> =
        w.warnings.filterTo(ArrayList()) { it.expires > now }

    @JvmStatic
    fun warningTimeLabel(w: WeatherWarning): String {
        val now = System.currentTimeMillis()
        // A future onset is shown first; otherwise a finite expiry; a warning already running with
        // no expiry gets the plain label.
        return when {
            w.onset > now   -> "".tr(formatTimestamp(now, w.onset))
            w.expires != Long.MAX_VALUE -> "".tr(formatTimestamp(now, w.expires))
            else -> "".tr()
        }
    }

    @JvmStatic
    fun formatTimestamp(now: Long, ts: Long): String {
        val tsCal  = Calendar.getInstance().apply { timeInMillis = ts }
        val nowCal = Calendar.getInstance().apply { timeInMillis = now }
        // The same-day test uses the default time zone and picks between the two date patterns.
        val sameDay = tsCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR) &&
                tsCal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR)
        return SimpleDateFormat(if (sameDay) "" else "", Locale.GERMAN).format(Date(ts))
    }

    @JvmStatic
    fun warningKeywords(w: WeatherWarning): String = w.event.lowercase(Locale.GERMAN)
        .split(*charArrayOf()).joinToString(" ") { ep -> ep.replaceFirstChar { it.titlecase(Locale.GERMAN) } }

    @JvmStatic
    fun isPrecipitating(p: Pair<Long, Double>) = p.second >= 0.1

    // Short-term rain/snow hint from the 15-minute precipitation data; null when there is nothing to report.
    @JvmStatic
    fun precipitationHint(w: Observer): String? {
        val now = System.currentTimeMillis()
        // No hint when there is no 15-minute data or the fetch is more than three hours old.
        if (w.minutely15.isEmpty() || now - w.fetchTime > 3 * 3_600_000L) return null
        // Keeps slots whose 15-minute window ends after now, so the slot now in progress is
        // included: at 10:07 the 10:00 slot stays.
        val upcoming = w.minutely15.filter { it.first + 15 * 60_000L > now }
        if (upcoming.isEmpty()) return null

        val code  = w.weatherCode
        val label = if (code in 71..77 || code == 85 || code == 86) "Schnee".tr() else "Regen".tr()
        // The first kept slot describes the present, so it decides between a stop hint and a start
        // hint.
        val currentlyRaining = isPrecipitating(upcoming[0])

        return if (currentlyRaining) {
            val stopIdx = upcoming.indexOfFirst { !isPrecipitating(it) }
            // If precipitation never stops within the data, no hint is given.
            if (stopIdx < 0) null
            else {
                // Rounds to the nearest five minutes: a stop slot at 10:45 seen at 10:07 is 38
                // minutes away, 7.6 fifths rounds to 8, giving 40.
                val minsLeft = (Math.round((upcoming[stopIdx].first - now) / 60_000.0 / 5.0) * 5).toInt()
                if (minsLeft <= 5) "{0} h\u00f6rt gleich auf".tr(label) else "{0} h\u00f6rt in etwa {1} Min. auf".tr(label , minsLeft)
            }
        } else {
            val startIdx = upcoming.indexOfFirst { isPrecipitating(it) }
            if (startIdx < 0) null
            else {
                val minsUntil = (Math.round((upcoming[startIdx].first - now) / 60_000.0 / 5.0) * 5).toInt()
                // A start more than two hours away is not reported.
                if (minsUntil > 120) null
                else if (minsUntil <= 5) "Gleich {0}".tr(label)
                else "{0} in etwa {1} Min.".tr(label , minsUntil)
            }
        }
    }

    @JvmStatic
    fun roundToString(d: Double): String = Math.round(d).toString() + ""

    @JvmStatic
    fun formatRounded(d: Double): String = if (d.isNaN()) "" else Math.round(d).toString()

    @JvmStatic
    fun getWeatherIcon(code: Int, isNight: Boolean): String = when (code) {
        0     -> if (isNight) "" else ""
        1, 2  -> if (isNight) "" else ""
        3     -> ""
        45,48 -> ""
        51,53,55, 56,57 -> ""
        61,63 -> ""
        65, 66, 67 -> ""
        71,73,75,77 -> ""
        80,81,82 -> ""
        85,86 -> ""
        95,96,99 -> ""
        else  -> ""
    }

    @JvmStatic
    fun getWeatherDescription(code: Int): String = when (code) {
        0      -> "Klar";               1      -> "\u00dcberwiegend klar"
        2      -> "Teils bew\u00f6lkt";      3      -> "Bedeckt"
        45, 48 -> "Nebel"
        51, 53, 55 -> "Nieselregen";    56, 57 -> "Gefrierender Niesel"
        61     -> "Leichter Regen";     63     -> "Regen"
        65     -> "Starker Regen";      66, 67 -> "Eisregen"
        71     -> "Leichter Schnee";    73     -> "Schnee"
        75     -> "Starker Schnee";     77     -> "Schneegriesel"
        80, 81 -> "Regenschauer";       82     -> "Starke Schauer"
        85, 86 -> "Schneeschauer";      95     -> "Gewitter"
        96, 99 -> "Gewitter mit Hagel"; else   -> "Wetter"
    }.tr()

    // DWD warning properties for the municipality containing the given point.
    @JvmStatic
    fun fetchWarningProperties(lon: String, lat: String): JSONArray {
        // The WFS point is written longitude first, then latitude, and the CQL filter is
        // URL-encoded before it is added to the query.
        val cql = URLEncoder.encode("CONTAINS(THE_GEOM,POINT($lon $lat))", "UTF-8")
        val url = "https://maps.dwd.de/geoserver/dwd/ows?service=WFS&version=2.0.0" +
                "&request=GetFeature&typeName=dwd:Warnungen_Gemeinden&outputFormat=application/json" +
                "&propertyName=EVENT,HEADLINE,DESCRIPTION,SEVERITY,ONSET,EXPIRES&CQL_FILTER=$cql"
        // A response without a features array yields an empty result instead of an exception.
        val featuresArr = JSONObject(WeatherService.fetchUrl(url)).optJSONArray("features") ?: JSONArray()
        return JSONArray().also { arr ->
            for (i in 0 until featuresArr.length()) {
                // Only the properties object of each feature is kept; features lacking one are
                // skipped.
                featuresArr.optJSONObject(i)?.optJSONObject("properties")?.let {
                    arr.put(it)
                }
            }
        }
    }

}
