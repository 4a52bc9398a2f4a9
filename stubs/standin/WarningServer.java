// Stand-in for the DWD GeoServer warnings (maps.dwd.de, GET /geoserver/dwd/ows, WFS GetFeature of
// dwd:Warnungen_Gemeinden as JSON) that WeatherService.fetchWarningProperties calls. One warned area, a lat/lon box
// around Berlin: a CQL_FILTER point CONTAINS(THE_GEOM,POINT(a b)) inside it gets its warnings, any other point none.
// The point is read as POINT(latitude longitude), the order in which WeatherFetcher passes the rounded values.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a GetFeature request with a fixed JSON FeatureCollection: two warnings for a point
 * inside the box, none for any other point.
 */
final class WarningServer extends StandinServer {
    static final double LAT_MIN = 52.3, LAT_MAX = 52.7, LON_MIN = 13.0, LON_MAX = 13.8;
    private static final Pattern POINT = Pattern.compile(
        "CONTAINS\\(THE_GEOM,\\s*POINT\\(\\s*(-?[0-9.]+)\\s+(-?[0-9.]+)\\s*\\)\\)", Pattern.CASE_INSENSITIVE);

    @Override
    void serve(HttpExchange ex) throws Exception {
        Map<String, String> q = query(ex);
        // Only the path and the request parameter are checked. The typeName and outputFormat
        // parameters are ignored, so every GetFeature request gets this JSON.
        if (!ex.getRequestURI().getPath().equals("/geoserver/dwd/ows") || !"GetFeature".equals(q.get("request"))) {
            send(ex, 400, "text/xml", "<ows:ExceptionReport><ows:Exception exceptionCode=\"InvalidParameterValue\"/>"
                + "</ows:ExceptionReport>");
            return;
        }
        Matcher m = POINT.matcher(q.getOrDefault("CQL_FILTER", ""));
        if (!m.find()) {
            send(ex, 400, "text/xml", "<ows:ExceptionReport><ows:Exception exceptionCode=\"NoApplicableCode\">"
                + "Could not parse CQL filter</ows:Exception></ows:ExceptionReport>");
            return;
        }
        double lat = Double.parseDouble(m.group(1));
        double lon = Double.parseDouble(m.group(2));
        JSONArray features = new JSONArray();
        if (lat >= LAT_MIN && lat <= LAT_MAX && lon >= LON_MIN && lon <= LON_MAX) {
            Instant hour = Instant.now().truncatedTo(ChronoUnit.HOURS);
            int month = hour.atZone(ZoneId.of("Europe/Berlin")).getMonthValue();
            boolean winter = month <= 3 || month >= 11;
            features.put(feature(1, winter ? "FROST" : "HITZE",
                winter ? "Amtliche WARNUNG vor FROST" : "Amtliche WARNUNG vor HITZE",
                winter ? "Es tritt leichter Frost zwischen -2 °C und -6 °C auf."
                       : "Am Nachmittag wird eine starke Wärmebelastung erwartet.",
                "Minor", hour.minus(3, ChronoUnit.HOURS), hour.plus(9, ChronoUnit.HOURS)));
            features.put(feature(2, "STURMBÖEN", "Amtliche WARNUNG vor STURMBÖEN",
                "Es treten Sturmböen mit Geschwindigkeiten um 70 km/h aus westlicher Richtung auf.",
                "Moderate", hour.plus(2, ChronoUnit.HOURS), null));
        }
        json(ex, 200, new JSONObject().put("type", "FeatureCollection").put("features", features)
            .put("totalFeatures", features.length()).put("numberMatched", features.length())
            .put("numberReturned", features.length()).put("timeStamp", Instant.now().toString()));
    }

    private static JSONObject feature(int n, String event, String headline, String description, String severity,
                                      Instant onset, Instant expires)
            throws JSONException {
        // The geometry is always null, unlike the real layer, which returns the outline of each
        // warned area.
        return new JSONObject().put("type", "Feature").put("id", "Warnungen_Gemeinden.standin-" + n)
            .put("geometry", JSONObject.NULL)
            .put("properties", new JSONObject().put("EVENT", event).put("HEADLINE", headline)
                .put("DESCRIPTION", description).put("SEVERITY", severity).put("ONSET", onset.toString())
                .put("EXPIRES", expires == null ? JSONObject.NULL : expires.toString()));
    }
}
