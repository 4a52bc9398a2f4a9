package app.launcher

/**
 * One weather report as WeatherService.parseForecast builds it: current values, the hourly and
 * daily lists, the 15-minute precipitation (time in ms, amount in mm) and the active warnings.
 * sunrise and sunset are "HH:mm" texts. Callers read some values under a second name; those
 * hold the same values.
 */
class Observer(
    @JvmField val currentTemp: Double,
    @JvmField val weatherCode: Int,
    @JvmField val isNight: Boolean,
    @JvmField val cityName: String?,
    @JvmField val hourly: List<WeatherSample>,
    @JvmField val daily: List<DailyForecast>,
    @JvmField val fetchTime: Long,
    @JvmField val feelsLike: Double,
    @JvmField val tempMax: Double,
    @JvmField val tempMin: Double,
    @JvmField val windSpeed: Double,
    @JvmField val windGusts: Double,
    @JvmField val sunrise: String,
    @JvmField val sunset: String,
    @JvmField val uvIndexMax: Double,
    @JvmField val minutely15: List<Pair<Long, Double>>,
    @JvmField val warnings: List<WeatherWarning>,
) {
    @JvmField val temperature: Double = currentTemp
    @JvmField val place: String? = cityName
    @JvmField val location: String? = cityName
    @JvmField val forecasts: List<DailyForecast> = daily
    @JvmField val samples: List<WeatherSample> = hourly
    @JvmField val maxTemp: Double = tempMax
    @JvmField val todayMax: Double = tempMax
    @JvmField val minTemp: Double = tempMin
    @JvmField val todayMin: Double = tempMin
    @JvmField val uvIndex: Double = uvIndexMax
}
