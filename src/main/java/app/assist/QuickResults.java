/*
 * Builds instant answer rows for a typed query: a weather summary, a currency conversion and a
 * parcel tracking shortcut. Each row is added only when its own test on the trimmed query passes,
 * and rows are appended in that order. The weather row reads the cached observation from
 * WeatherService. The currency row uses exchange rates kept in static fields, loaded from the
 * "kurse" preferences and refreshed by a BackgroundTask when they are twelve hours old. The
 * tracking row matches carrier number formats. Every row is a ResultItem of type "rechner".
 */
package app.assist;

import app.actions.LauncherUtilsKt;
import app.actions.ActionCallback;
import app.actions.LauncherCallback;
import app.actions2.ActionHandler;
import app.launcher.DailyForecast;
import app.launcher.Observer;
import app.launcher.ShortcutHelper;
import app.launcher.WeatherService;


import android.content.Context;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import kotlin.Pair;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.sequences.SequencesKt;

// ── Rechner ──
abstract public class QuickResults {

    /**
     * Matches when the query starts with one of these words as a whole word, in any case. "Wetter
     * morgen" matches, but "wetterfest" does not, because \b needs a word boundary after the word.
     */
    public static final Regex weatherPattern = new Regex("^(wetter|weather|regen|temperatur)\\b.*", RegexOption.IGNORE_CASE);

    /**
     * Maps a currency code to units per euro, because the conversion divides by the source rate
     * and multiplies by the target rate. It stays empty until a stored copy is parsed.
     */
    public static volatile Object rates = MapsKt.emptyMap();

    /**
     * Epoch milliseconds of the current rates. A value of 0 makes the age check always due and
     * leaves the date out of the subtitle.
     */
    public static volatile long ratesTime;

    /**
     * Checked before a refresh is started. While it is true, no new BackgroundTask is created.
     */
    public static volatile boolean ratesLoading;

    /**
     * Lower-case names and symbols mapped to ISO codes. currencyCode checks this map before it
     * tries the three-letter code rule.
     */
    public static final Object currencyNames = MapsKt.mapOf(
            new Pair("€", "EUR"), new Pair("euro", "EUR"),
            new Pair("$", "USD"), new Pair("dollar", "USD"),
            new Pair("£", "GBP"), new Pair("pfund", "GBP"),
            new Pair("¥", "JPY"), new Pair("yen", "JPY"),
            new Pair("franken", "CHF"), new Pair("fr", "CHF"),
            new Pair("kronen", "SEK"), new Pair("zloty", "PLN"),
            new Pair("lira", "TRY"), new Pair("baht", "THB")
    );

    /**
     * Group 1 is the amount, with dot or comma decimals. Group 2 is the source unit. Group 3 is
     * the optional target after in, nach, zu, to or =. For "10,5 usd in chf" the groups are
     * "10,5", "usd" and "chf". Group 3 is empty when no target is given.
     */
    public static final Regex unitPattern = new Regex("^(\\d+(?:[.,]\\d+)?)\\s*([a-zA-Z€$£¥]{1,8})(?:\\s+(?:in|nach|zu|to|=)\\s+([a-zA-Z€$£¥]{1,8}))?$");

    /**
     * Each template holds one %s, where the tracking number is inserted.
     */
    public static final TrackingProvider dhlProvider = new TrackingProvider("DHL", "https://www.dhl.de/de/privatkunden/pakete-empfangen/verfolgen.html?piececode=%s");
    public static final TrackingProvider hermesProvider = new TrackingProvider("Hermes", "https://www.myhermes.de/empfangen/sendungsverfolgung/sendungsinformation#%s");
    public static final TrackingProvider dpdProvider = new TrackingProvider("DPD", "https://tracking.dpd.de/status/de_DE/parcel/%s");
    public static final TrackingProvider glsProvider = new TrackingProvider("GLS", "https://gls-group.com/DE/de/paketverfolgung?match=%s");
    public static final TrackingProvider upsProvider = new TrackingProvider("UPS", "https://www.ups.com/track?tracknum=%s");

    /**
     * Never returns null. An empty list means that no section matched the query.
     */
    public static ArrayList buildResults(Context c, String q) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(q, "q");
        ArrayList out = new ArrayList();

        // Wetter
        {
            // The query is trimmed so leading spaces do not defeat the ^ anchor. Nothing is added
            // while no weather is cached.
            if (weatherPattern.toPattern().matcher(StringsKt.trim(q).toString()).matches()) {
                Observer weather = WeatherService.cachedWeather;
                if (weather != null) {
                    String temp = WeatherService.roundToString(weather.temperature);
                    String desc = WeatherService.getWeatherDescription(weather.weatherCode);
                    String city = weather.location;
                    final double parsed = weather.maxTemp;
                    java.util.List<String> details = new java.util.ArrayList();
                    // The range for today appears only when both values are numbers, since NaN
                    // marks a missing maximum or minimum.
                    if (!Double.isNaN(parsed) && !Double.isNaN(weather.minTemp)) {
                        details.add(LauncherUtilsKt.localize("Heute {0} bis {1}", WeatherService.roundToString(parsed), WeatherService.roundToString(weather.minTemp)));
                    }
                    // A null hint adds no detail.
                    String wind = WeatherService.precipitationHint(weather);
                    if (wind != null) {
                        details.add(wind);
                    }
                    // getOrNull returns null when the list has fewer than two entries, and the
                    // second-entry line is then skipped.
                    DailyForecast tomorrow = (DailyForecast) CollectionsKt.getOrNull(weather.forecasts, 1);
                    if (tomorrow != null) {
                        details.add(LauncherUtilsKt.localize("{0}: {1} bis {2}", tomorrow.dayLabel, WeatherService.roundToString(tomorrow.maxTemp), WeatherService.roundToString(tomorrow.minTemp)));
                    }
                    // The title joins temperature and description, plus the city when one is
                    // known. The details are joined with " · " and may be empty. Mask 944 sets
                    // bits 16, 32, 128, 256 and 512, so image, badge, detail, pinned and actions
                    // take defaults, while the icon and priority 2.5 are kept.
                    out.add(new ResultItem("rechner", temp + " · " + desc + (city != null ? " · " + city : ""), CollectionsKt.joinToString(details, " · ", "", "", -1, "...", null), WeatherService.getWeatherIcon(weather.weatherCode, weather.isNight), null, null, 2.5f, null, null, null, new ActionHandler(5), 944));
                }
            }
        }

        // Währung
        ResultItem item;
        // Labeled block, so an unknown target currency can leave early with item set to null.
        currency:
        {
            String input = StringsKt.trim(q).toString();
            Matcher matcher = unitPattern.toPattern().matcher(input);
            Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
            // The same pattern is applied twice, once to test the whole input and once through
            // matchEntire to get the group values. um is therefore non-null exactly when matches()
            // is true.
            kotlin.text.MatchResult um = matcher.matches() ? new kotlin.text.Regex(matcher.pattern()).matchEntire(input) : null;
            if (um != null) {
                // The comma becomes a dot, so "2,5" parses as 2.5.
                String amountText = StringsKt.replace(um.getGroupValues().get(1), ',', '.', false);
                Double d;
                try {
                    if (kotlin.text.StringsKt.toDoubleOrNull(amountText) != null) {
                        d = Double.parseDouble(amountText);
                    } else {
                        d = null;
                    }
                } catch (NumberFormatException e) {
                    d = null;
                }
                if (d != null) {
                    double amount = d;
                    // Captured before the preferences are read. A refresh therefore runs inline
                    // only when the map was empty at the start of this query, even if the stored
                    // copy fills it below.
                    boolean empty = ((Map) rates).isEmpty();

                    if (((Map) rates).isEmpty()) {
                        // The stored JSON is parsed only while the in-memory map is empty. A
                        // malformed copy yields an empty map through parseRates.
                        android.content.SharedPreferences prefs = c.getSharedPreferences("kurse", 0);
                        String json = prefs.getString("json", null);
                        if (json != null) {
                            rates = parseRates(json);
                            ratesTime = prefs.getLong("zeit", 0L);
                        }
                    }
                    // refresh rates older than 12 hours; synchronously when nothing is cached yet
                    if (System.currentTimeMillis() - ratesTime >= 43200000 && !ratesLoading) {
                        BackgroundTask task = new BackgroundTask(c, 0);
                        if (empty) {
                            // Runs on the calling thread, so this query waits until the task
                            // returns before it reads rates below.
                            task.run();
                        } else {
                            ShortcutHelper.bgExecutor.execute(task);
                        }
                    }

                    // A null code means no currency row. It comes from an unknown name, or from a
                    // three-letter code that is neither EUR nor a key in rates.
                    String from = currencyCode(um.getGroupValues().get(2));
                    if (from != null) {
                        String toRaw = um.getGroupValues().get(3);
                        String to = toRaw.length() <= 0 ? null : toRaw;
                        String to2;
                        if (to != null) {
                            to2 = currencyCode(to);
                            if (to2 == null) {
                                item = null;
                                break currency;
                            }
                        } else {
                            // When no target is given, EUR converts to USD and every other
                            // currency converts to EUR. "10 usd" therefore shows euros.
                            to2 = from.equals("EUR") ? "USD" : "EUR";
                        }
                        // When the source and target are the same, as in "5 eur in euro", no row
                        // is built.
                        if (from.equals(to2)) {
                            item = null;
                        } else {
                            // EUR is the base at 1.0 and need not appear in rates. Any other code
                            // missing from rates gives no row.
                            Double rateValue = from.equals("EUR") ? Double.valueOf(1.0d) : (Double) ((Map) rates).get(from);
                            if (rateValue != null) {
                                double fromRate = rateValue;

                                rateValue = to2.equals("EUR") ? Double.valueOf(1.0d) : (Double) ((Map) rates).get(to2);
                                if (rateValue != null) {
                                    // Example: with USD at 1.08 and CHF at 0.95, 10 USD is 10 /
                                    // 1.08 ≈ 9.259 EUR, and times 0.95 that is ≈ 8.80 CHF.
                                    double eurAmount = amount / fromRate;
                                    double converted = eurAmount * rateValue;
                                    Locale de = Locale.GERMANY;
                                    NumberFormat amountFormat = NumberFormat.getNumberInstance(de);
                                    // Results below 1 keep up to four decimals, so 0.0123 shows as
                                    // 0,0123 instead of 0,01. At least two decimals are always
                                    // shown.
                                    amountFormat.setMaximumFractionDigits(converted < 1.0d ? 4 : 2);
                                    amountFormat.setMinimumFractionDigits(2);

                                    // The input amount is echoed with at most two decimals and no
                                    // minimum, so 10 shows as 10.
                                    NumberFormat plainFormat = NumberFormat.getNumberInstance(de);
                                    plainFormat.setMaximumFractionDigits(2);

                                    String convertedWithCurrency = amountFormat.format(converted) + " " + to2;
                                    String dateStr = "";

                                    if (ratesTime > 0) {
                                        // Day and month only. The string stays empty while
                                        // ratesTime is 0.
                                        dateStr = new SimpleDateFormat("d.M.", de).format(new Date(ratesTime));
                                    }

                                    // Tapping the row copies the converted figure through
                                    // CopyAmountAction. Mask 944 keeps the icon and priority 2.2,
                                    // and drops image, badge, detail, pinned and actions.
                                    item = new ResultItem("rechner",
                                            plainFormat.format(amount) + " " + from + " = " + convertedWithCurrency, StringsKt.trim(LauncherUtilsKt.localize("Kurs der Europäischen Zentralbank {0} · Tippen kopiert", dateStr)).toString(), "💱",
                                            null, null, 2.2f, null, null, null,
                                            new CopyAmountAction(amountFormat, converted, convertedWithCurrency),
                                            944);
                                } else {
                                    item = null;
                                }
                            } else {
                                item = null;
                            }
                        }
                    } else {
                        item = null;
                    }
                } else {
                    item = null;
                }
            } else {
                item = null;
            }
        }
        if (item != null) {
            out.add(item);
        }

        // Sendungsverfolgung
        {
            // Spaces are removed and letters are upper-cased, so a number typed in groups or in
            // lower case still matches the patterns below.
            String cleaned = StringsKt.replace(StringsKt.trim(q).toString(), " ", "", false);
            Locale rootLocale = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(rootLocale, "ROOT");
            String upper = cleaned.toUpperCase(rootLocale);
            Intrinsics.checkNotNullExpressionValue(upper, "toUpperCase(...)");

            TrackingProvider provider;
            // The patterns are tried in order and the first match wins. The final all-digit rule
            // therefore only sees strings that no earlier rule took.
            if (Pattern.compile("^1Z[0-9A-Z]{16}$").matcher(upper).matches()) {
                provider = upsProvider;
            } else if (Pattern.compile("^JJD\\d{16,22}$").matcher(upper).matches()) {
                provider = dhlProvider;
            } else if (Pattern.compile("^[A-Z]{2}\\d{9}DE$").matcher(upper).matches()) {
                // Two letters, nine digits and DE, for example RR123456789DE.
                provider = dhlProvider;
            } else if (Pattern.compile("^00340\\d{13,17}$").matcher(upper).matches()) {
                provider = dhlProvider;
            } else if (Pattern.compile("^H\\d{19}$").matcher(upper).matches()) {
                provider = hermesProvider;
            } else if (Pattern.compile("^[1-9]\\d{11,21}$").matcher(upper).matches()) {
                // Covers 12 to 22 digits that do not start with 0. Exactly 14 digits select
                // dpdProvider, and every other length selects dhlProvider.
                provider = upper.length() == 14 ? dpdProvider : dhlProvider;
            } else {
                provider = null;
            }
            if (provider != null) {
                // The choice action receives all five providers together with the detected one.
                List providers = CollectionsKt.listOf(new TrackingProvider[]{dhlProvider, hermesProvider, dpdProvider, glsProvider, upsProvider});
                String title = LauncherUtilsKt.localize("Sendung verfolgen");
                String subtitle = upper + " · " + provider.name;
                String serviceLabel = LauncherUtilsKt.localize("Dienst");
                ActionCallback choice = new ActionCallback(upper, providers, provider, 2);
                List actions = LauncherUtilsKt.listOf(new Pair(serviceLabel, choice));
                // The row's tap action is built from the detected provider and the cleaned,
                // upper-cased number.
                LauncherCallback open = new LauncherCallback(provider, upper, 5);
                // Mask 432 keeps the icon, priority 2.1 and the actions list, and drops image,
                // badge, detail and pinned.
                out.add(new ResultItem("rechner", title, subtitle, "📦", null, null, 2.1f, null, null, actions, open, 432));
            }
        }

        return out;
    }

    /**
     * Returns an ISO code or null. Names and symbols are looked up in lower case, so "Dollar"
     * gives USD. Otherwise a three-letter code is accepted only if it is EUR or already a key in
     * rates, so "chf" works only once rates are loaded.
     */
    public static String currencyCode(String input) {
        Locale rootLocale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(rootLocale, "ROOT");
        String lower = input.toLowerCase(rootLocale);
        Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
        String byName = (String) ((Map) currencyNames).get(lower);
        if (byName != null) {
            return byName;
        }
        String upper = input.toUpperCase(rootLocale);
        Intrinsics.checkNotNullExpressionValue(upper, "toUpperCase(...)");
        return upper.length() == 3 && (upper.equals("EUR") || ((Map) rates).containsKey(upper)) ? upper : null;
    }

    /**
     * Reads the object under "rates" and copies each key with its number, in iteration order. Any
     * parse error, such as a missing rates key or a non-numeric value, returns an empty map
     * instead of throwing.
     */
    public static Map<String, Double> parseRates(String json) {
        try {
            JSONObject obj = new JSONObject(json).getJSONObject("rates");
            Iterator<String> keys = obj.keys();
            Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
            kotlin.sequences.Sequence seq = SequencesKt.asSequence(keys);
            Map result = new LinkedHashMap();
            for (Iterator iterator = seq.iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                result.put(key, obj.getDouble(key));
            }
            return result;
        } catch (Exception e) {
            return MapsKt.emptyMap();
        }
    }
}
