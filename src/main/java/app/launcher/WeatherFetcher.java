/*
 * Fetches a forecast for one coordinate and adds the city name and, inside a fixed area, weather
 * warnings. It stores the JSON with its fetch time in the wetter preferences and posts the parsed
 * result to the main thread. Any failure in the main request or in parsing ends the run silently.
 * The finally block clears WeatherService.isFetching on every path, so a later fetch can start.
 */
package app.launcher;

import app.actions.BackgroundJob;

import android.content.Context;
import android.content.SharedPreferences;

import de.brivoto.tjsphere.model.Settings;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WeatherFetcher implements Runnable {
    public final double latitude;
    public final double longitude;
    public final Settings settings;
    public final Context context;

    public WeatherFetcher(double latitude, double longitude, Settings settings, Context context) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.settings = settings;
        this.context = context;
    }

    @Override
    public final void run() {
        double latitude = this.latitude;
        double longitude = this.longitude;
        try {
            // Locale.ROOT keeps the decimal point a dot under any device locale; two decimals
            // round the coordinate, so 52.5167 becomes 52.52.
            String latText = String.format(Locale.ROOT, "%.2f", Double.valueOf(latitude));
            String lonText = String.format(Locale.ROOT, "%.2f", Double.valueOf(longitude));
            String url = "https://api.open-meteo.com/v1/forecast?latitude=" + latText + "&longitude=" + lonText + "&current=temperature_2m,apparent_temperature,weather_code,is_day,wind_speed_10m,wind_gusts_10m&hourly=temperature_2m,apparent_temperature,weather_code,is_day,precipitation_probability,precipitation,wind_speed_10m&daily=weather_code,temperature_2m_max,temperature_2m_min,precipitation_probability_max,precipitation_sum,sunrise,sunset,uv_index_max,wind_gusts_10m_max&minutely_15=precipitation&forecast_minutely_15=12&forecast_days=6&timezone=auto" + (this.settings.getFahrenheit() ? "&temperature_unit=fahrenheit&wind_speed_unit=mph" : "");
            JSONObject forecast = new JSONObject(WeatherService.fetchUrl(url));
            String weatherCity = this.settings.getWeatherCity();
            forecast.put("_ort", weatherCity != null ? weatherCity : "");
            SharedPreferences prefs = this.context.getSharedPreferences("wetter", 0);
            String stored = prefs.getString("json", null);
            // Warnings of the last stored forecast serve as fallback when the warning request fails.
            JSONArray storedWarnings = null;
            if (stored != null) {
                try {
                    storedWarnings = new JSONObject(stored).optJSONArray("_warn");
                } catch (Exception ignored) {
                }
            }
            JSONArray warnings = null;
            // Warnings are requested only with the DWD setting on and the point inside latitude
            // 47.2 to 55.1 and longitude 5.8 to 15.1, bounds included; otherwise no _warn key is
            // written, even if an older stored forecast had one.
            if (this.settings.getDwd() && 47.2d <= latitude && latitude <= 55.1d && 5.8d <= longitude && longitude <= 15.1d) {
                try {
                    warnings = WeatherService.fetchWarningProperties(latText, lonText);
                } catch (Exception e) {
                    // A failed warning request reuses the _warn array of the last stored forecast,
                    // which may be null.
                    warnings = storedWarnings;
                }
            }
            if (warnings != null) {
                forecast.put("_warn", warnings);
            }
            long time = System.currentTimeMillis();
            // The JSON is stored before parsing, so if parseForecast throws, the new data is kept
            // but nothing is posted.
            this.context.getSharedPreferences("wetter", 0).edit().putString("json", forecast.toString()).putLong("time", time).apply();
            Observer report = WeatherService.parseForecast(forecast, time);
            WeatherService.mainHandler.post(new BackgroundJob(3, report));
        } catch (Exception ignored) {
        } finally {
            WeatherService.isFetching = false;
        }
    }
}
