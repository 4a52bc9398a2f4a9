// Stand-in for the Open-Meteo forecast API (api.open-meteo.com, GET /v1/forecast) that WeatherFetcher calls:
// current, hourly, daily and minutely_15 series computed from latitude/longitude and the current time (a simple
// climate model: latitude, season, time of day, sun position, and a weather pattern per 0.1° cell and 3 hours);
// °F and mph when temperature_unit=fahrenheit / wind_speed_unit=mph are asked for.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ForecastServer extends StandinServer {
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");

    @Override
    void serve(HttpExchange ex) throws Exception {
        Map<String, String> q = query(ex);
        double lat = number(q, "latitude", Double.NaN);
        double lon = number(q, "longitude", Double.NaN);
        if (!ex.getRequestURI().getPath().equals("/v1/forecast")) {
            json(ex, 404, new JSONObject().put("error", true).put("reason", "Not Found"));
            return;
        }
        if (!(lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180)) {
            json(ex, 400, new JSONObject().put("error", true)
                .put("reason", "Latitude must be in range of -90 to 90°. Longitude must be in range of -180 to 180°."));
            return;
        }
        boolean fahrenheit = "fahrenheit".equals(q.get("temperature_unit"));
        boolean mph = "mph".equals(q.get("wind_speed_unit"));
        int days = (int) Math.max(1, Math.min(16, number(q, "forecast_days", 7)));
        int quarters = (int) Math.max(1, Math.min(days * 96, number(q, "forecast_minutely_15", days * 96)));

        ZoneId zone = zoneFor(lat, lon, q.get("timezone"));
        ZonedDateTime now = ZonedDateTime.now(zone);
        int offset = now.getOffset().getTotalSeconds();
        LocalDateTime slot = now.toLocalDateTime().truncatedTo(ChronoUnit.HOURS)
            .plusMinutes(now.getMinute() / 15 * 15L);
        Model m = new Model(lat, lon, zone);

        JSONObject out = new JSONObject()
            .put("latitude", round(lat, 4)).put("longitude", round(lon, 4))
            .put("utc_offset_seconds", offset).put("timezone", zone.getId());

        double[] c = m.at(slot);
        out.put("current", new JSONObject()
            .put("time", MINUTE.format(slot)).put("interval", 900)
            .put("temperature_2m", temp(c[0], fahrenheit)).put("apparent_temperature", temp(c[6], fahrenheit))
            .put("weather_code", (int) c[1]).put("is_day", (int) c[7])
            .put("wind_speed_10m", wind(c[4], mph)).put("wind_gusts_10m", wind(c[5], mph)));

        LocalDateTime midnight = now.toLocalDate().atStartOfDay();
        JSONArray hTime = new JSONArray(), hTemp = new JSONArray(), hFeel = new JSONArray(), hCode = new JSONArray(),
            hDay = new JSONArray(), hProb = new JSONArray(), hPrecip = new JSONArray(), hWind = new JSONArray();
        JSONArray dTime = new JSONArray(), dCode = new JSONArray(), dMax = new JSONArray(), dMin = new JSONArray(),
            dProb = new JSONArray(), dSum = new JSONArray(), dRise = new JSONArray(), dSet = new JSONArray(),
            dUv = new JSONArray(), dGust = new JSONArray();
        for (int d = 0; d < days; d++) {
            LocalDate date = now.toLocalDate().plusDays(d);
            double max = -999, min = 999, sum = 0, gust = 0, cloud = 0;
            int code = 0, prob = 0;
            for (int h = 0; h < 24; h++) {
                LocalDateTime t = midnight.plusHours(d * 24L + h);
                double[] v = m.at(t);
                hTime.put(MINUTE.format(t));
                hTemp.put(temp(v[0], fahrenheit));
                hFeel.put(temp(v[6], fahrenheit));
                hCode.put((int) v[1]);
                hDay.put((int) v[7]);
                hProb.put((int) v[3]);
                hPrecip.put(round(v[2], 1));
                hWind.put(wind(v[4], mph));
                max = Math.max(max, v[0]);
                min = Math.min(min, v[0]);
                sum += v[2];
                gust = Math.max(gust, v[5]);
                code = Math.max(code, (int) v[1]);
                prob = Math.max(prob, (int) v[3]);
                if (h >= 9 && h < 15) cloud += v[8] / 6;
            }
            double[] sun = m.sun(date);
            dTime.put(date.toString());
            dCode.put(code);
            dMax.put(temp(max, fahrenheit));
            dMin.put(temp(min, fahrenheit));
            dProb.put(prob);
            dSum.put(round(sum, 1));
            dRise.put(MINUTE.format(date.atStartOfDay().plusMinutes(Math.round(sun[0] * 60))));
            dSet.put(MINUTE.format(date.atStartOfDay().plusMinutes(Math.min(1439, Math.round(sun[1] * 60)))));
            dUv.put(round(sun[2] * (1 - 0.7 * cloud), 2));
            dGust.put(wind(gust, mph));
        }
        out.put("hourly", new JSONObject().put("time", hTime).put("temperature_2m", hTemp)
            .put("apparent_temperature", hFeel).put("weather_code", hCode).put("is_day", hDay)
            .put("precipitation_probability", hProb).put("precipitation", hPrecip).put("wind_speed_10m", hWind));
        out.put("daily", new JSONObject().put("time", dTime).put("weather_code", dCode)
            .put("temperature_2m_max", dMax).put("temperature_2m_min", dMin)
            .put("precipitation_probability_max", dProb).put("precipitation_sum", dSum)
            .put("sunrise", dRise).put("sunset", dSet).put("uv_index_max", dUv).put("wind_gusts_10m_max", dGust));

        JSONArray mTime = new JSONArray(), mPrecip = new JSONArray();
        for (int i = 0; i < quarters; i++) {
            LocalDateTime t = slot.plusMinutes(15L * i);
            mTime.put(MINUTE.format(t));
            mPrecip.put(round(m.at(t)[2] / 4, 2));
        }
        out.put("minutely_15", new JSONObject().put("time", mTime).put("precipitation", mPrecip));
        json(ex, 200, out);
    }

    /** timezone=auto: Central European time inside Europe, else the whole-hour offset of the longitude. */
    static ZoneId zoneFor(double lat, double lon, String asked) {
        // With no timezone parameter the zone is still worked out as for auto here, whereas
        // Open-Meteo then reports times in GMT.
        if (asked != null && !asked.isEmpty() && !"auto".equals(asked)) {
            try {
                return ZoneId.of(asked);
            } catch (RuntimeException ignored) {
            }
        }
        if (lat >= 35 && lat <= 72 && lon >= -10 && lon <= 25) return ZoneId.of("Europe/Berlin");
        // Open-Meteo resolves auto to the real zone of the coordinates, daylight saving included;
        // here a place outside the European box gets a fixed whole-hour offset with no daylight
        // saving.
        return ZoneOffset.ofHours((int) Math.max(-12, Math.min(14, Math.round(lon / 15))));
    }

    private static double temp(double celsius, boolean fahrenheit) {
        return round(fahrenheit ? celsius * 9 / 5 + 32 : celsius, 1);
    }

    private static double wind(double kmh, boolean mph) {
        return round(mph ? kmh / 1.609344 : kmh, 1);
    }

    /** Weather at a place: temperature from latitude, season and hour; codes from a pattern per cell and 3 hours. */
    static final class Model {
        final double lat;
        final double lon;
        final ZoneId zone;
        final long cellLat;
        final long cellLon;

        Model(double lat, double lon, ZoneId zone) {
            this.lat = lat;
            this.lon = lon;
            this.zone = zone;
            this.cellLat = Math.round(lat * 10);
            this.cellLon = Math.round(lon * 10);
        }

        /** Sunrise and sunset in local clock hours, and the clear-sky UV index at noon. */
        double[] sun(LocalDate date) {
            int doy = date.getDayOfYear();
            double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + doy) / 365.0);
            double phi = Math.toRadians(lat);
            double cosW = -Math.tan(phi) * Math.tan(decl);
            double halfDay = cosW >= 1 ? 0 : cosW <= -1 ? 12 : Math.toDegrees(Math.acos(cosW)) / 15;
            double offsetHours = zone.getRules().getOffset(date.atTime(12, 0).atZone(zone).toInstant())
                .getTotalSeconds() / 3600.0;
            double noon = 12 + offsetHours - lon / 15;
            double elevation = 90 - Math.abs(lat - Math.toDegrees(decl));
            double uv = elevation <= 0 ? 0 : 12.5 * Math.pow(Math.sin(Math.toRadians(elevation)), 2.5);
            return new double[]{Math.max(0, noon - halfDay), Math.min(23.99, noon + halfDay), uv};
        }

        /** temperature, code, precipitation mm/h, probability %, wind, gusts, apparent temperature, is_day, cloud. */
        double[] at(LocalDateTime t) {
            long day = t.toLocalDate().toEpochDay();
            double hour = t.getHour() + t.getMinute() / 60.0;
            double season = Math.cos(2 * Math.PI * (t.getDayOfYear() - 200) / 365.25) * (lat < 0 ? -1 : 1);
            double a = Math.abs(lat);
            double temp = 30 - 0.4 * a + 0.16 * a * season - 4 * Math.cos(2 * Math.PI * (hour - 3) / 24)
                + 6 * (noise(cellLat, cellLon, day) - 0.5);
            double dayWet = noise(cellLat, cellLon, day, 1);
            double blockWet = noise(cellLat, cellLon, day, t.getHour() / 3, 2);
            double wet = 0.6 * dayWet + 0.4 * blockWet;
            int code = wet < 0.25 ? 0 : wet < 0.4 ? 1 : wet < 0.5 ? 2 : wet < 0.58 ? 3 : wet < 0.62 ? 45
                : wet < 0.7 ? 61 : wet < 0.8 ? 63 : wet < 0.88 ? 80 : wet < 0.94 ? 65 : 95;
            double precip = switch (code) {
                case 61 -> 0.6;
                case 63 -> 1.8;
                case 80 -> 2.5;
                case 65 -> 4.5;
                case 95 -> 6.0;
                default -> 0.0;
            } * (0.5 + blockWet);
            if (temp <= 0.5 && precip > 0 && code != 95) code = code == 61 ? 71 : code == 63 ? 73 : code == 65 ? 75 : 85;
            int prob = (int) Math.round(100 * Math.max(0, Math.min(1, (wet - 0.3) / 0.5)));
            double wind = 6 + 30 * noise(cellLat, cellLon, day, 3) + 8 * blockWet;
            double gust = wind * (1.4 + 0.4 * blockWet);
            double feels = temp < 10 ? temp - 0.08 * wind : temp + (temp > 26 ? 0.1 * (temp - 26) * 4 : 0);
            double[] sun = sun(t.toLocalDate());
            int isDay = hour >= sun[0] && hour < sun[1] ? 1 : 0;
            return new double[]{temp, code, precip, prob, wind, gust, feels, isDay, Math.min(1, wet * 1.3)};
        }
    }
}
