/*
 * Builds the home-screen header: clock, date line and a tappable weather panel. The panel holds
 * current conditions, warning and rain hints and an optional row of hourly or daily forecast
 * tiles. The init block creates the whole view tree once and wires click and long-press listeners.
 * updateClock applies the clock settings from ConfigStore and then calls updateWeather, which
 * repaints the panel from WeatherService.cachedWeather. While attached, the view is registered in
 * WeatherService.listeners and has refreshRunnable pending after one minute. Detaching undoes
 * both.
 */
package app.ui

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.provider.AlarmClock
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextClock
import android.widget.TextView
import app.actions.CleanupTask
import app.actions.UiTask
import app.actions.LauncherUtilsKt.localize
import app.actions.LauncherUtilsKt.viewDpToPixels
import app.actions.LauncherUtilsKt.viewDpToPx
import app.launcher.ConfigStore
import app.launcher.WeatherService
import de.brivoto.tjsphere.LauncherActivity

class WeatherHeaderView(
    activity: LauncherActivity,
    @JvmField val callbacks: LauncherMenuAction,
    @JvmField val drawerState: BiActionHandler,
    @JvmField val prefs: LauncherMenuAction,
) : LinearLayout(activity) {
    /**
     * These views are created once and kept. updateWeather rewrites their text, drawables and
     * visibility rather than replacing them.
     */
    val clockView = TextClock(activity)
    val dateView = TextClock(activity)
    val forecastPanel = LinearLayout(activity)
    val weatherIcon = ImageView(activity)
    val temperatureText = TextView(activity)
    val detailsText = TextView(activity)
    val warningText = TextView(activity)
    val rainText = TextView(activity)
    /**
     * Holds the tiles from createForecastItem. updateWeather empties and refills it on every call.
     */
    val forecastList = CenteredRowLayout(activity)

    /**
     * Kept as a field so the same instance that is added to WeatherService.listeners can later be
     * removed.
     */
    val refreshListener = CleanupTask(8, this)

    /**
     * Kept as a field so removeCallbacks can cancel exactly the runnable that was posted.
     */
    val refreshRunnable = UiTask(1, this)

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        clockView.setTextColor(Color.WHITE)
        clockView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL))
        clockView.setShadowLayer(viewDpToPx(clockView, 6f), 0f, viewDpToPx(clockView, 1f), 0xAA000000.toInt())
        clockView.gravity = Gravity.CENTER
        clockView.includeFontPadding = false
        dateView.setTextColor(0xEEFFFFFF.toInt())
        dateView.setShadowLayer(viewDpToPx(dateView, 4f), 0f, viewDpToPx(dateView, 1f), 0xAA000000.toInt())
        // Both formats get the same pattern, so the date line looks the same whatever the system's
        // 12/24-hour setting.
        dateView.format12Hour = "EEEE, d. MMMM"
        dateView.format24Hour = "EEEE, d. MMMM"
        dateView.gravity = Gravity.CENTER
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        forecastPanel.orientation = LinearLayout.VERTICAL
        forecastPanel.gravity = Gravity.CENTER_HORIZONTAL
        forecastPanel.setPadding(viewDpToPixels(this, 10), viewDpToPixels(this, 4), viewDpToPixels(this, 10), viewDpToPixels(this, 6))
        forecastPanel.background = UiStyle.rippleOf(null)
        val currentLine = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        temperatureText.setTextColor(Color.WHITE)
        temperatureText.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL))
        temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f)
        temperatureText.includeFontPadding = false
        temperatureText.setShadowLayer(viewDpToPx(temperatureText, 5f), 0f, viewDpToPx(temperatureText, 1f), 0xAA000000.toInt())
        temperatureText.setPadding(viewDpToPixels(temperatureText, 8), 0, 0, 0)
        detailsText.setTextColor(0xE6FFFFFF.toInt())
        detailsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        detailsText.setShadowLayer(viewDpToPx(detailsText, 4f), 0f, viewDpToPx(detailsText, 1f), 0xAA000000.toInt())
        detailsText.setMaxLines(1)
        detailsText.ellipsize = TextUtils.TruncateAt.END
        detailsText.gravity = Gravity.CENTER
        detailsText.letterSpacing = 0.02f
        // Icon and temperature share one horizontal row. The icon is a fixed 34 dp square.
        currentLine.addView(weatherIcon, LayoutParams(viewDpToPixels(this, 34), viewDpToPixels(this, 34)))
        currentLine.addView(temperatureText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        forecastPanel.addView(currentLine, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val secondLine = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        secondLine.topMargin = viewDpToPixels(this, 1)
        forecastPanel.addView(detailsText, secondLine)
        // Warning and rain labels share styling and start GONE; updateWeather shows them only when
        // it has text. Because of the add order, the warning sits above the rain hint, both below
        // the details line and above the forecast tiles.
        for (label in arrayOf(warningText, rainText)) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
            label.setShadowLayer(viewDpToPx(label, 4f), 0f, viewDpToPx(label, 1f), 0xAA000000.toInt())
            label.setMaxLines(1)
            label.ellipsize = TextUtils.TruncateAt.END
            label.gravity = Gravity.CENTER
            label.visibility = GONE
            val line = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            line.topMargin = viewDpToPixels(this, 3)
            forecastPanel.addView(label, line)
        }
        // Same colour as the rain-chance label on each forecast tile.
        rainText.setTextColor(0xFFA8D8FF.toInt())
        warningText.typeface = Typeface.DEFAULT_BOLD
        val forecastLine = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        forecastLine.topMargin = viewDpToPixels(this, 12)
        forecastPanel.addView(forecastList, forecastLine)
        // Top-to-bottom order of the header is clock, date, weather panel.
        addView(clockView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(dateView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val forecastLineParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        forecastLineParams.topMargin = viewDpToPixels(this, 6)
        addView(forecastPanel, forecastLineParams)
        // Clock and date share one ClockLaunchListener in mode 0, and the panel gets its own in
        // mode 1. A single ItemLongClickListener2 serves long presses on all three.
        val clockApp = ClockLaunchListener(this, 0)
        clockView.setOnClickListener(clockApp)
        dateView.setOnClickListener(clockApp)
        forecastPanel.setOnClickListener(ClockLaunchListener(this, 1))
        val edit = ItemLongClickListener2(0, this)
        clockView.setOnLongClickListener(edit)
        dateView.setOnLongClickListener(edit)
        forecastPanel.setOnLongClickListener(edit)
        // Applies the saved settings and fills the weather panel as soon as the view is built.
        updateClock()
    }

    companion object {
        @JvmStatic
        fun createLabel(line: LinearLayout, text: CharSequence, sizeSp: Float, color: Int): TextView {
            val label = TextView(line.context)
            label.text = text
            label.setTextColor(color)
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            label.gravity = Gravity.CENTER
            label.setShadowLayer(viewDpToPx(label, 3f), 0f, viewDpToPx(label, 1f), 0xAA000000.toInt())
            return label
        }
    }

    fun updateClock() {
        val prefs = ConfigStore.getSettings2()
        clockView.visibility = if (prefs.clock) VISIBLE else GONE
        // The date depends on the clock setting too: with clock off both are hidden, whatever date
        // says.
        dateView.visibility = if (prefs.clock && prefs.date) VISIBLE else GONE
        // "h:mm" has no AM/PM marker, so 14:05 shows as 2:05 when clock24 is off.
        val pattern = if (prefs.clock24) "HH:mm" else "h:mm"
        clockView.format12Hour = pattern
        clockView.format24Hour = pattern
        clockView.setTextSize(TypedValue.COMPLEX_UNIT_SP, prefs.clockSp.toFloat())
        // Every clock refresh also repaints the weather panel.
        updateWeather()
    }

    /**
     * Returns a vertical tile with exactly four children: headline, icon, temperature, rain
     * chance. updateWeather relies on child index 3 being the rain label.
     */
    fun createForecastItem(
        headline: String,
        iconCode: Int,
        day: Boolean,
        value: String,
        secondary: String?,
        rain: Int,
    ): LinearLayout {
        val item = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(viewDpToPixels(this, 6), 0, viewDpToPixels(this, 6), 0)
        }
        item.addView(createLabel(item, headline, 11.5f, 0xB3FFFFFF.toInt()), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        item.addView(
            ImageView(item.context).apply {
                setImageDrawable(WeatherIconDrawable(iconCode, day, viewDpToPx(this, 2f)))
            },
            LayoutParams(viewDpToPixels(item, 24), viewDpToPixels(item, 24)).apply {
                topMargin = viewDpToPixels(item, 3)
                bottomMargin = viewDpToPixels(item, 3)
            },
        )
        val temperature = SpannableStringBuilder(value)
        // The secondary value is appended after a space and dimmed by a span covering only that
        // part. For example, "21" and "12" give "21 12" with "12" faded.
        if (secondary != null) {
            val start = temperature.length
            temperature.append(" ").append(secondary)
            temperature.setSpan(ForegroundColorSpan(0x8CFFFFFF.toInt()), start, temperature.length, 0)
        }
        item.addView(createLabel(item, temperature, 13f, Color.WHITE), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        item.addView(
            createLabel(item, "$rain %", 10.5f, 0xFFA8D8FF.toInt()).apply {
                // Below 20 the label is INVISIBLE rather than GONE, so tiles keep equal height.
                // For example, 15 hides and 20 shows "20 %".
                visibility = if (rain >= 20) VISIBLE else INVISIBLE
            },
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT),
        )
        return item
    }

    /**
     * Tries the candidates in order and stops at the first one startActivity accepts. A null entry
     * means that package has no launch intent. An exception, such as no activity for an action,
     * moves on to the next candidate. If every attempt fails, nothing happens.
     */
    fun openAlarmApp() {
        val ctx = context
        val intents = arrayOf(
            Intent("android.intent.action.SHOW_ALARMS"),
            ctx.packageManager.getLaunchIntentForPackage("com.google.android.deskclock"),
            ctx.packageManager.getLaunchIntentForPackage("com.sec.android.app.clockpackage"),
            ctx.packageManager.getLaunchIntentForPackage("com.android.deskclock"),
            ctx.packageManager.getLaunchIntentForPackage("com.oneplus.deskclock"),
            ctx.packageManager.getLaunchIntentForPackage("com.miui.clock"),
            Intent(AlarmClock.ACTION_SET_ALARM),
        )
        for (intent in intents) {
            if (intent == null) continue
            try {
                ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                break
            } catch (_: Exception) {
            }
        }
    }

    fun updateWeather() {
        val prefs = ConfigStore.getSettings2()
        val weather = WeatherService.cachedWeather
        // Hides the whole panel when weather is switched off or nothing is cached yet.
        if (!prefs.weather || weather == null) {
            forecastPanel.visibility = GONE
            return
        }
        forecastPanel.visibility = VISIBLE
        weatherIcon.setImageDrawable(WeatherIconDrawable(weather.weatherCode, weather.isNight, viewDpToPx(this, 2.5f)))
        temperatureText.text = WeatherService.roundToString(weather.currentTemp)
        // The feels-like text wins when it differs from the current temperature by at least 3
        // degrees (for example 10 vs 6.5). Otherwise the max/min pair shows if both are known. NaN
        // counts as unknown, and with neither, only the description remains.
        val feelsPart = when {
            !weather.feelsLike.isNaN() && kotlin.math.abs(weather.feelsLike - weather.currentTemp) >= 3 ->
                localize("gefühlt {0}", WeatherService.roundToString(weather.feelsLike))

            !weather.tempMax.isNaN() && !weather.tempMin.isNaN() ->
                "↑ ${WeatherService.roundToString(weather.tempMax)}   ↓ ${WeatherService.roundToString(weather.tempMin)}"

            else -> null
        }
        // listOfNotNull drops a missing part, so no dangling separator appears.
        detailsText.text = listOfNotNull(WeatherService.getWeatherDescription(weather.weatherCode), feelsPart).joinToString("   ·   ")
        val now = System.currentTimeMillis()
        // Skip warnings more than 12 hours ahead and level-1 frost or fog notices
        val warning = WeatherService.activeWarnings(weather, now)
            .firstOrNull { it.onset < now + 12 * 3600_000L && !(it.severity == 1 && (it.event == "FROST" || it.event == "NEBEL")) }
        // Only the first qualifying warning is shown. For example, a severity-1 FROST notice is
        // skipped but a severity-2 one is shown, and a warning starting 13 hours from now is
        // skipped.
        if (warning != null) {
            // Severity 3 and above is wrapped in the localized prefix; every warning line ends
            // with its time label.
            warningText.text = "⚠︎  " + (if (warning.severity >= 3) localize("Unwetter: {0}", WeatherService.warningKeywords(warning)) else WeatherService.warningKeywords(warning)) + "  ·  " + WeatherService.warningTimeLabel(warning)
            // Severities 4, 3 and 2 each get their own colour. Severity 1 and any other value
            // share the last one.
            warningText.setTextColor(
                when (warning.severity) {
                    4 -> 0xFFE599F7.toInt()
                    3 -> 0xFFFF6B6B.toInt()
                    2 -> 0xFFFFA94D.toInt()
                    else -> 0xFFFFE066.toInt()
                },
            )
            warningText.visibility = VISIBLE
        } else {
            warningText.visibility = GONE
        }
        // With rainHint off, or no hint returned, the label is hidden. orEmpty still clears any
        // earlier text.
        val rain = if (prefs.rainHint) WeatherService.precipitationHint(weather) else null
        rainText.text = rain.orEmpty()
        rainText.visibility = if (rain != null) VISIBLE else GONE
        // Tiles are rebuilt on every call. In landscape, or when forecast is neither "stunden" nor
        // "tage", the list stays empty and is hidden below.
        forecastList.removeAllViews()
        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (!landscape && prefs.forecast == "stunden") {
            // Shows at most five hours. A time ending in " Uhr" loses those four characters, so
            // "14 Uhr" becomes "14".
            weather.hourly.take(5).forEachIndexed { index, hour ->
                val plainHour = hour.time
                forecastList.addView(
                    createForecastItem(
                        if (plainHour.endsWith(" Uhr")) plainHour.dropLast(4) else plainHour,
                        hour.weatherCode,
                        hour.isNight,
                        WeatherService.roundToString(hour.temperature),
                        null,
                        hour.rainChance,
                    ).apply {
                        background = UiStyle.rippleOf(null)
                        // Hourly tiles pass true plus their position. Daily tiles below pass
                        // false.
                        setOnClickListener(HighlightClickListener(this@WeatherHeaderView, true, index))
                        setOnLongClickListener(ItemLongClickListener2(1, this@WeatherHeaderView))
                    },
                )
            }
        } else if (!landscape && prefs.forecast == "tage") {
            // Daily tiles use maxCode with the day flag fixed to false, and show the minimum as
            // the dimmed secondary value.
            weather.daily.take(5).forEachIndexed { index, day ->
                forecastList.addView(
                    createForecastItem(
                        day.dayShort,
                        day.maxCode,
                        false,
                        WeatherService.roundToString(day.maxTemp),
                        WeatherService.roundToString(day.minTemp),
                        day.precipProbMax,
                    ).apply {
                        background = UiStyle.rippleOf(null)
                        setOnClickListener(HighlightClickListener(this@WeatherHeaderView, false, index))
                        setOnLongClickListener(ItemLongClickListener2(1, this@WeatherHeaderView))
                    },
                )
            }
        }
        // Hidden when no tiles were added, for example in landscape.
        forecastList.visibility = if (forecastList.childCount > 0) VISIBLE else GONE
        // Drop the rain-chance row entirely when no forecast item shows one
        val anyRain = (0 until forecastList.childCount).any {
            (forecastList.getChildAt(it) as LinearLayout).getChildAt(3).visibility == VISIBLE
        }
        // If any tile has a chance of at least 20, the others stay INVISIBLE to keep the row
        // aligned. The casts assume every child is a createForecastItem tile.
        if (!anyRain) {
            for (i in 0 until forecastList.childCount) {
                (forecastList.getChildAt(i) as LinearLayout).getChildAt(3).visibility = GONE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        WeatherService.listeners.add(refreshListener)
        // Removing first ensures repeated attaches never leave two refreshes pending.
        removeCallbacks(refreshRunnable)
        postDelayed(refreshRunnable, 60_000)
    }

    override fun onDetachedFromWindow() {
        // Reverses both steps of onAttachedToWindow before the superclass detaches.
        WeatherService.listeners.remove(refreshListener)
        removeCallbacks(refreshRunnable)
        super.onDetachedFromWindow()
    }
}
