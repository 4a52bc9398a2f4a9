// Stand-in for the Open-Meteo geocoding API (geocoding-api.open-meteo.com, GET /v1/search?name=&count=&language=)
// that the city search (TaskRunnable kind 10) calls: places of a small built-in list whose name starts with (or,
// failing that, contains) the searched name; an unknown name gives a reply without "results", as the real API does.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers only /v1/search, from a fixed list of twenty places rather than the Open-Meteo geocoding
 * database: a folded name matches by prefix, or by substring from three letters, and hits are
 * sorted by population. The language parameter is ignored, generationtime_ms is always 0.1, and
 * each result carries only id, name, admin1, country, country_code, latitude, longitude and
 * population.
 */
final class GeocodingServer extends StandinServer {
    // name, admin1, country, country code, latitude, longitude, population
    private static final Object[][] PLACES = {
        {"Berlin", "Berlin", "Deutschland", "DE", 52.52437, 13.41053, 3426354},
        {"Hamburg", "Hamburg", "Deutschland", "DE", 53.55073, 9.99302, 1739117},
        {"München", "Bayern", "Deutschland", "DE", 48.13743, 11.57549, 1260391},
        {"Köln", "Nordrhein-Westfalen", "Deutschland", "DE", 50.93333, 6.95, 963395},
        {"Frankfurt am Main", "Hessen", "Deutschland", "DE", 50.11552, 8.68417, 650000},
        {"Frankfurt (Oder)", "Brandenburg", "Deutschland", "DE", 52.34714, 14.55062, 58000},
        {"Stuttgart", "Baden-Württemberg", "Deutschland", "DE", 48.78232, 9.17702, 589793},
        {"Leipzig", "Sachsen", "Deutschland", "DE", 51.33962, 12.37129, 504971},
        {"Dresden", "Sachsen", "Deutschland", "DE", 51.05089, 13.73832, 486854},
        {"Bad Tölz", "Bayern", "Deutschland", "DE", 47.76111, 11.5589, 18000},
        {"Neustadt an der Weinstraße", "Rheinland-Pfalz", "Deutschland", "DE", 49.35009, 8.13886, 53000},
        {"Neustadt in Holstein", "Schleswig-Holstein", "Deutschland", "DE", 54.10707, 10.8145, 15000},
        {"Wien", "Wien", "Österreich", "AT", 48.20849, 16.37208, 1691468},
        {"Graz", "Steiermark", "Österreich", "AT", 47.06667, 15.45, 222326},
        {"Zürich", "Zürich", "Schweiz", "CH", 47.36667, 8.55, 341730},
        {"Bern", "Bern", "Schweiz", "CH", 46.94809, 7.44744, 121631},
        {"Paris", "Île-de-France", "Frankreich", "FR", 48.85341, 2.3488, 2138551},
        {"London", "England", "Vereinigtes Königreich", "GB", 51.50853, -0.12574, 8961989},
        {"New York", "New York", "Vereinigte Staaten", "US", 40.71427, -74.00597, 8804190},
        {"Tromsø", "Troms", "Norwegen", "NO", 69.6489, 18.95508, 38980},
    };

    @Override
    void serve(HttpExchange ex) throws Exception {
        if (!ex.getRequestURI().getPath().equals("/v1/search")) {
            json(ex, 404, new JSONObject().put("error", true).put("reason", "Not Found"));
            return;
        }
        Map<String, String> q = query(ex);
        String name = fold(q.getOrDefault("name", ""));
        int count = (int) Math.max(1, Math.min(100, number(q, "count", 10)));
        JSONObject out = new JSONObject().put("generationtime_ms", 0.1);
        if (name.length() >= 2) {
            List<Object[]> hits = new ArrayList<>();
            for (Object[] p : PLACES) if (fold((String) p[0]).startsWith(name)) hits.add(p);
            if (hits.isEmpty() && name.length() >= 3) {
                for (Object[] p : PLACES) if (fold((String) p[0]).contains(name)) hits.add(p);
            }
            hits.sort(Comparator.comparingInt((Object[] p) -> -(Integer) p[6]));
            JSONArray results = new JSONArray();
            for (Object[] p : hits.subList(0, Math.min(count, hits.size()))) {
                results.put(new JSONObject().put("id", Math.abs(((String) p[0]).hashCode()))
                    .put("name", p[0]).put("admin1", p[1]).put("country", p[2]).put("country_code", p[3])
                    .put("latitude", p[4]).put("longitude", p[5]).put("population", p[6]));
            }
            if (results.length() > 0) out.put("results", results);
        }
        json(ex, 200, out);
    }

    /** Lower case without accents, so "tolz", "Tölz" and "TÖLZ" match the same place. */
    private static String fold(String s) {
        return Normalizer.normalize(s.trim().toLowerCase(Locale.ROOT), Normalizer.Form.NFD)
            .replaceAll("\\p{M}", "");
    }
}
