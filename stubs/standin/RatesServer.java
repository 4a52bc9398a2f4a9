// Stand-in for the Frankfurter exchange-rate API (api.frankfurter.dev, GET /v1/latest?base=EUR[&symbols=…]) that
// BackgroundTask kind 0 calls: about thirty reference rates for today's working day, each moved a little per day,
// converted to the asked base; an unknown base gives 404.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Invents rates, unlike the Frankfurter API's published reference rates: each moves up to one
 * percent a day around a fixed level (EUR and BGN fixed), dated the latest weekday in Berlin
 * without regard to holidays, then divided by the base's rate.
 */
final class RatesServer extends StandinServer {
    // Units of each currency per euro, the level the daily rates move around.
    private static final Object[][] LEVELS = {
        {"AUD", 1.65}, {"BGN", 1.9558}, {"BRL", 6.2}, {"CAD", 1.5}, {"CHF", 0.94}, {"CNY", 7.8}, {"CZK", 25.1},
        {"DKK", 7.46}, {"GBP", 0.85}, {"HKD", 8.4}, {"HUF", 395.0}, {"IDR", 17500.0}, {"ILS", 4.0}, {"INR", 92.0},
        {"ISK", 146.0}, {"JPY", 162.0}, {"KRW", 1500.0}, {"MXN", 20.5}, {"MYR", 4.8}, {"NOK", 11.6}, {"NZD", 1.85},
        {"PHP", 62.0}, {"PLN", 4.25}, {"RON", 4.97}, {"SEK", 11.2}, {"SGD", 1.45}, {"THB", 37.5}, {"TRY", 40.0},
        {"USD", 1.08}, {"ZAR", 20.0}, {"EUR", 1.0},
    };

    @Override
    void serve(HttpExchange ex) throws Exception {
        if (!ex.getRequestURI().getPath().equals("/v1/latest")) {
            json(ex, 404, new JSONObject().put("message", "not found"));
            return;
        }
        Map<String, String> q = query(ex);
        LocalDate date = LocalDate.now(ZoneId.of("Europe/Berlin"));
        while (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY) {
            date = date.minusDays(1);
        }
        Map<String, Double> perEuro = new LinkedHashMap<>();
        for (Object[] level : LEVELS) {
            String code = (String) level[0];
            double wobble = code.equals("EUR") || code.equals("BGN") ? 0
                : 0.02 * (noise(code.hashCode(), date.toEpochDay()) - 0.5);
            perEuro.put(code, (Double) level[1] * (1 + wobble));
        }
        String base = q.getOrDefault("base", "EUR").toUpperCase(Locale.ROOT);
        Double baseRate = perEuro.get(base);
        if (baseRate == null) {
            json(ex, 404, new JSONObject().put("message", "not found"));
            return;
        }
        List<String> symbols = q.containsKey("symbols")
            ? Arrays.asList(q.get("symbols").toUpperCase(Locale.ROOT).split(",")) : null;
        JSONObject rates = new JSONObject();
        for (Map.Entry<String, Double> e : perEuro.entrySet()) {
            if (e.getKey().equals(base) || symbols != null && !symbols.contains(e.getKey())) continue;
            double rate = e.getValue() / baseRate;
            rates.put(e.getKey(), round(rate, rate >= 100 ? 2 : rate >= 1 ? 4 : 5));
        }
        json(ex, 200, new JSONObject().put("amount", 1.0).put("base", base).put("date", date.toString())
            .put("rates", rates));
    }
}
