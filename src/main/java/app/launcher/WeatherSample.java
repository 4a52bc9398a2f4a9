/*
 * Immutable forecast sample for one point in time. The constructor rejects a null time and stores
 * precipProb as rainChance, precipAmount as precipitation and windSpeedMax as wind.
 */
package app.launcher;

import kotlin.jvm.internal.Intrinsics;

public final class WeatherSample {
    public final String time;
    public final double temperature;
    public final int weatherCode;
    /**
     * isNight is stored as passed; the constructor does not derive it.
     */
    public final boolean isNight;
    public final int rainChance;
    public final double feelsLike;
    public final double precipitation;
    public final double wind;

    public WeatherSample(String time, double temperature, int weatherCode, boolean isNight, int precipProb,
        double feelsLike, double precipAmount, double windSpeedMax) {

        Intrinsics.checkNotNullParameter(time, "time");
        this.time = time;
        this.temperature = temperature;
        this.weatherCode = weatherCode;
        this.isNight = isNight;
        this.rainChance = precipProb;
        this.feelsLike = feelsLike;
        this.precipitation = precipAmount;
        this.wind = windSpeedMax;
    }
}
