package app.launcher

/**
 * One forecast day. precipProbMax is -1 when unknown; the Double values are NaN when unknown;
 * sunriseTime and sunsetTime are "HH:mm" or "". Callers read some values under a second name.
 */
class DailyForecast(
    @JvmField val dayShort: String,
    @JvmField val maxTemp: Double,
    @JvmField val minTemp: Double,
    @JvmField val maxCode: Int,
    @JvmField val precipProbMax: Int,
    @JvmField val dateStr: String,
    @JvmField val sunriseTime: String,
    @JvmField val sunsetTime: String,
    @JvmField val uvIndexMax: Double,
    @JvmField val windGustsMax: Double,
    @JvmField val precipSum: Double,
) {
    @JvmField val dayLabel: String = dayShort
    @JvmField val max: Double = maxTemp
    @JvmField val min: Double = minTemp
    @JvmField val weatherCode: Int = maxCode
    @JvmField val rainChance: Int = precipProbMax
    @JvmField val title: String = dateStr
    @JvmField val sunrise: String = sunriseTime
    @JvmField val sunset: String = sunsetTime
    @JvmField val uvIndex: Double = uvIndexMax
    @JvmField val wind: Double = windGustsMax
    @JvmField val precipitation: Double = precipSum
}
