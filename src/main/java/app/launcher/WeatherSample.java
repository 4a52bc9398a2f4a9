package app.launcher;

/**
 * Immutable forecast entry. Values are stored exactly as passed, with no unit conversion.
 */
public final class WeatherSample {
    public final String label;
    public final double temperature;
    public final int weatherCode;
    public final boolean isDay;
    public final int precipProbability;
    public final double windSpeed;
    public final double windGusts;
    public final double uvIndex;

    public WeatherSample(String label, double temperature, int weatherCode, boolean isDay, int precipProbability,
        double windSpeed, double windGusts, double uvIndex) {

        W.c_2.e(label, "label");
        this.label = label;
        this.temperature = temperature;
        this.weatherCode = weatherCode;
        this.isDay = isDay;
        this.precipProbability = precipProbability;
        this.windSpeed = windSpeed;
        this.windGusts = windGusts;
        this.uvIndex = uvIndex;
    }
}
