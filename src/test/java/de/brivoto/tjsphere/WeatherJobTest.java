/*
 * Checks the launcher's weather features: fetching and storing a forecast for the device location,
 * showing it in the header and the weather menu, switching to Fahrenheit, picking a city by
 * search, and the rain-hint and warning rules. start() grants location and sets a network fix
 * before the activity is built, so the first fetch uses that place. The fetched JSON is kept in
 * prefs, and showStored hands it back through the main handler as the fetcher would. Rain and
 * warning rules are also checked on Observer values built in the test. settle() runs the looper
 * and waits in real time for background threads.
 */
package de.brivoto.tjsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.actions.BackgroundJob;
import app.launcher.ConfigStore;
import app.launcher.Observer;
import app.launcher.WeatherFetcher;
import app.launcher.WeatherSample;
import app.launcher.WeatherService;
import de.brivoto.tjsphere.settings.SettingsActivity;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeatherJobTest {
    /**
     * The warning headline of the Berlin forecast; tapping it in the weather menu opens its detail
     * dialog.
     */
    static final String BERLIN_WARNING = "Amtliche WARNUNG vor STURMB\u00d6EN";

    /** Stand-ins running, location allowed and a network fix at the given place, then the launcher's start. */
    static View start(double lat, double lon) {
        standin.LocalHosts.install();
        WeatherService.cachedWeather = null; // the app's statics outlive a test in Robolectric
        Application ctx = RuntimeEnvironment.getApplication();
        // Coarse location is granted and a network fix stamped with the current time is set before
        // the activity is built, so the launcher finds a location on its first start.
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location("network");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(ctx.getSystemService(LocationManager.class)).setLastKnownLocation("network", fix);
        Device.installApps();
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        View root = a.getWindow().getDecorView();
        Device.tapText(root, StartTest.START_PLAIN);
        settle();
        return root;
    }

    /** Main looper and the app's executors (WeatherFetcher, city search) get their time. */
    static void settle() {
        // Thirty rounds of half a simulated second plus 40 ms of real sleep: 15 s of looper time
        // and about 1.2 s of wall time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /** The forecast WeatherFetcher stored (prefs "wetter", key "json"). */
    static JSONObject stored() throws Exception {
        // A null here means nothing was stored; the assertion fails with a clear message before
        // parsing is tried.
        String json = RuntimeEnvironment.getApplication().getSharedPreferences("wetter", 0).getString("json", null);
        assertNotNull("forecast fetched and stored", json);
        return new JSONObject(json);
    }

    /**
     * Hands the stored forecast on as WeatherFetcher does (BackgroundJob 3 on the main handler). Only today is kept
     * of the daily lists: parseForecast reads the later dates with split(*charArrayOf()), a blanked delimiter, and
     * throws on them (left blank, as the project's rules say).
     */
    static JSONObject showStored() throws Exception {
        JSONObject json = stored();
        JSONObject daily = json.getJSONObject("daily");
        for (Iterator<String> it = daily.keys(); it.hasNext(); ) {
            String key = it.next();
            // Each daily array becomes a one-element array that holds its first value.
            daily.put(key, new JSONArray().put(daily.getJSONArray(key).get(0)));
        }
        // parseForecast runs on the test thread and only the handoff goes through the main
        // handler; settle() then lets it reach the views.
        WeatherService.mainHandler.post(new BackgroundJob(3, WeatherService.parseForecast(json, System.currentTimeMillis())));
        settle();
        return json;
    }

    static String round(double d) {
        // Math.round rounds half up, so 12.5 becomes "13" and -2.5 becomes "-2", matching the
        // header's whole degrees.
        return String.valueOf(Math.round(d));
    }

    /** The shown text view whose text starts with prefix, or null. */
    static TextView shownStarting(View root, String prefix) {
        for (TextView view : Device.find(root, TextView.class)) {
            // Only shown views count, so a hidden line is treated as absent; the first match in
            // Device.find order is returned.
            if (view.isShown() && view.getText().toString().startsWith(prefix)) {
                return view;
            }
        }
        return null;
    }

    static void openWeatherMenu(View root) {
        // Taps the header's temperature, found by its rounded value; cachedWeather must already be
        // set.
        Device.tapText(root, round(WeatherService.cachedWeather.currentTemp));
        settle();
    }

    @Test
    public void headerShowsFetchedWeatherAndClockTapOpensClockApp() throws Exception {
        View root = start(52.5163, 13.3777);
        JSONObject current = showStored().getJSONObject("current");
        app.ui.WeatherHeaderView header = Device.find(root, app.ui.WeatherHeaderView.class).get(0);
        assertTrue(header.getTemperatureText().isShown());
        // The header shows temperature_2m from the stored current block, rounded.
        assertEquals(round(current.getDouble("temperature_2m")), header.getTemperatureText().getText().toString());
        // The description line starts with the weather code's text and a middle dot with three
        // spaces on each side.
        assertNotNull(shownStarting(root, WeatherService.getWeatherDescription(current.getInt("weather_code")) + "   \u00b7   "));
        assertNotNull("DWD warning line (Berlin is warned)", shownStarting(root, "\u26a0\ufe0e  Sturmb\u00f6en"));

        // Tapping the clock starts an activity with the SHOW_ALARMS action.
        Device.find(root, android.widget.TextClock.class).get(0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.intent.action.SHOW_ALARMS", started.getAction());
    }

    @Test
    public void weatherMenuShowsWarningsForecastDetailAndFahrenheit() throws Exception {
        View root = start(52.5163, 13.3777);
        JSONObject celsius = showStored();
        openWeatherMenu(root);
        WeatherSample first = WeatherService.cachedWeather.hourly.get(0);
        // The first hourly row shows its time, three spaces, then the rounded temperature.
        assertNotNull(Device.shownText(root, first.time + "   " + round(first.temperature)));
        String hint = WeatherService.precipitationHint(WeatherService.cachedWeather);
        // The hint is optional, but when the forecast gives one it must be shown.
        assertTrue(hint == null || Device.shownText(root, hint) != null);
        Device.tapText(root, BERLIN_WARNING);
        settle();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = warning.getWindow().getDecorView().findViewById(android.R.id.message);
        // The dialog text must carry the gust speed and the open-ended end time of the stored
        // warning.
        assertTrue(message.getText().toString(), message.getText().toString().contains("70 km/h")
                && message.getText().toString().contains("bis auf Weiteres"));
        warning.dismiss();

        Device.find(root, app.ui.WeatherHeaderView.class).get(0).getForecastList().getChildAt(0).performClick(); // first hour
        settle();
        // Opening an hour shows its rain chance in percent and an entry for the full forecast.
        assertNotNull(Device.shownText(root, "Regenwahrscheinlichkeit " + first.rainChance + " %"));
        assertNotNull(Device.shownText(root, "Ganze Vorhersage"));

        openWeatherMenu(root);
        // The menu's settings entry starts an activity; its intent is replayed into a
        // SettingsActivity so the unit switch can be tapped.
        Device.tapText(root, "Einstellungen f\u00fcr Uhr & Wetter");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        View settings = Robolectric.buildActivity(SettingsActivity.class, page).setup().visible().get().getWindow().getDecorView();
        Device.tapText(settings, "Erweitert");
        Device.tapText(settings, "Fahrenheit statt Celsius");
        settle();
        assertTrue(ConfigStore.getSettings2().getFahrenheit());
        // Switching the unit stores a new forecast, now in Fahrenheit, which is read back here.
        JSONObject fahrenheit = showStored();
        double c = celsius.getJSONObject("hourly").getJSONArray("temperature_2m").getDouble(12);
        double f = fahrenheit.getJSONObject("hourly").getJSONArray("temperature_2m").getDouble(12);
        // Index 12 of the hourly temperatures must match within 0.2: for example 10 °C gives
        // 10·9/5+32 = 50 °F.
        assertEquals(c * 9 / 5 + 32, f, 0.2);
        assertNotNull(Device.shownText(root, round(fahrenheit.getJSONObject("current").getDouble("temperature_2m"))));
    }

    @Test
    public void citySearchSetsCityAndUnknownNameSaysSo() throws Exception {
        View root = start(52.5163, 13.3777);
        showStored();
        // The search runs twice: the unknown name first, then a partial name that has matches. The
        // toast read after the loop comes from the first pass.
        for (String name : new String[]{"xyzzy", "Hamb"}) {
            openWeatherMenu(root);
            // Tapping the automatic location line opens the city search dialog.
            Device.tapText(root, "automatisch (grob \u00fcber das Netz)");
            AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
            Device.find(search.getWindow().getDecorView(), EditText.class).get(0).setText(name);
            search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
        assertEquals("Nichts gefunden.", ShadowToast.getTextOfLatestToast());
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(Device.shownText(choice.getWindow().getDecorView(), "Hamburg, Hamburg, Deutschland"));
        // Picking the first result stores the city name and fetches again for its coordinates.
        shadowOf(choice).clickOnItem(0);
        settle();
        assertEquals("Hamburg", ConfigStore.getSettings2().getWeatherCity());
        JSONObject json = showStored();
        assertEquals(53.55, json.getDouble("latitude"), 0.001);
        // The new stored forecast has Hamburg's latitude and an empty warning list, so no warning
        // sign shows in the header.
        assertEquals("Hamburg is not warned", 0, json.getJSONArray("_warn").length());
        assertNull(shownStarting(root, "\u26a0"));
        openWeatherMenu(root);
        // The menu now names the chosen city.
        assertNotNull(Device.shownText(root, "Hamburg"));
    }

    /**
     * Builds an Observer from the given weather code, fetch time and per-quarter-hour
     * precipitation. Quarter i is stamped at now + (15·i − 10) minutes, so the first lies 10
     * minutes back and the next ones at +5, +20 and +35.
     */
    static Observer rain(int code, long fetched, long now, double... quarters) {
        List<Pair<Long, Double>> minutely = new java.util.ArrayList<>();
        for (int i = 0; i < quarters.length; i++) {
            minutely.add(new Pair<>(now + (i * 15 - 10) * 60_000L, quarters[i]));
        }
        return new Observer(1, code, false, null, List.of(), List.of(), fetched, 1, 2, 0, 5, 9, "08:00", "16:00", 1,
                minutely, List.of());
    }

    @Test
    public void rainHintRules() {
        long now = System.currentTimeMillis();
        // Quarters 1, 0.5, 0.2, 0, 0: the first dry one is index 3 at +35 minutes, hence "in about
        // 35 min".
        assertEquals("Regen h\u00f6rt in etwa 35 Min. auf", WeatherService.precipitationHint(rain(61, now, now, 1, 0.5, 0.2, 0, 0)));
        // Snow whose first dry quarter falls at +5 minutes reads as stopping right away.
        assertEquals("Schnee h\u00f6rt gleich auf", WeatherService.precipitationHint(rain(73, now, now, 0.4, 0)));
        // From dry, 0.05 at +5 does not count as rain while 0.3 at +20 does, which gives 20
        // minutes. With 0.3 already at +5, the next case says rain comes right away.
        assertEquals("Regen in etwa 20 Min.", WeatherService.precipitationHint(rain(3, now, now, 0, 0.05, 0.3)));
        assertEquals("Gleich Regen", WeatherService.precipitationHint(rain(3, now, now, 0, 0.3)));
        assertNull("rain all through", WeatherService.precipitationHint(rain(61, now, now, 1, 1, 1)));
        // The only wet quarter is index 9, at 9·15−10 = 125 minutes, beyond the two-hour reach.
        assertNull("more than 2 h ahead", WeatherService.precipitationHint(rain(3, now, now, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.5)));
        // Staleness is judged by the fetch time, not the sample times: the samples still sit
        // around now, yet the hint is null.
        assertNull("data older than 3 h", WeatherService.precipitationHint(rain(3, now - 4 * 3_600_000L, now, 0, 0.3)));
    }

    /**
     * Onset and expiry are written as ISO-8601 instants; a null expiry becomes JSON null, an
     * open-ended warning.
     */
    static JSONObject warning(String event, String severity, long onset, Long expires) throws Exception {
        return new JSONObject().put("EVENT", event).put("HEADLINE", "").put("DESCRIPTION", "").put("SEVERITY", severity)
                .put("ONSET", java.time.Instant.ofEpochMilli(onset).toString())
                .put("EXPIRES", expires == null ? JSONObject.NULL : java.time.Instant.ofEpochMilli(expires).toString());
    }

    static Observer withWarnings(JSONObject... warnings) throws Exception {
        // A minimal forecast with one current block, empty hourly lists and one daily date, enough
        // for parseForecast to reach the _warn array.
        JSONObject json = new JSONObject().put("current", new JSONObject().put("time", "2026-01-01T00:00")
                        .put("temperature_2m", 1.0).put("weather_code", 3))
                .put("hourly", new JSONObject().put("time", new JSONArray()).put("temperature_2m", new JSONArray())
                        .put("weather_code", new JSONArray()))
                .put("daily", new JSONObject().put("time", new JSONArray().put("2026-01-01")))
                .put("_warn", new JSONArray(List.of(warnings)));
        return WeatherService.parseForecast(json, System.currentTimeMillis());
    }

    @Test
    public void warningRules() throws Exception {
        View root = start(52.5163, 13.3777);
        Application ctx = RuntimeEnvironment.getApplication();
        // run() fetches on the test thread. A place outside the warning area stores no _warn key
        // at all.
        new WeatherFetcher(48.85, 2.35, ConfigStore.getSettings2(), ctx).run(); // Paris: outside the DWD area
        assertFalse(stored().has("_warn"));
        ConfigStore.getSettings2().setDwd(false);
        // With warnings switched off, even the Berlin coordinates store no _warn key.
        new WeatherFetcher(52.52, 13.38, ConfigStore.getSettings2(), ctx).run();
        assertFalse("warnings switched off", stored().has("_warn"));

        long now = System.currentTimeMillis(), h = 3_600_000L;
        // Five warnings go in and four come out. The two identical ORKANBÖEN entries collapse into
        // one, and its missing expiry becomes Long.MAX_VALUE at the head of the list.
        Observer w = withWarnings(warning("FROST", "Minor", now - h, now + 5 * h),
                warning("ORKANB\u00d6EN", "Extreme", now + h, null), warning("ORKANB\u00d6EN", "Extreme", now + h, null),
                warning("GL\u00c4TTE", "Severe", now - 5 * h, now - h), warning("NEBEL", "Moderate", now, now + h));
        assertEquals(4, w.warnings.size());
        assertEquals(Long.MAX_VALUE, w.warnings.get(0).expires);
        List<String> active = new java.util.ArrayList<>();
        // activeWarnings drops GLÄTTE, which ended an hour ago, and keeps ORKANBÖEN, which starts
        // in an hour. It orders them by severity, as the expected list shows: Extreme 4, Moderate
        // 2, Minor 1.
        for (app.launcher.WeatherWarning a : WeatherService.activeWarnings(w, now)) {
            active.add(a.event + a.severity);
        }
        assertEquals(List.of("ORKANB\u00d6EN4", "NEBEL2", "FROST1"), active);
        // Posting the parsed Observer as BackgroundJob 3 updates the header, which names the
        // extreme warning under Unwetter.
        WeatherService.mainHandler.post(new BackgroundJob(3, w));
        settle();
        assertNotNull(shownStarting(root, "\u26a0\ufe0e  Unwetter: Orkanb\u00f6en  \u00b7"));
        // Only a minor frost now and a warning more than 12 h ahead: the header shows none.
        WeatherService.mainHandler.post(new BackgroundJob(3, withWarnings(warning("FROST", "Minor", now - h, now + h),
                warning("STURMB\u00d6EN", "Moderate", now + 13 * h, null))));
        settle();
        assertNull(shownStarting(root, "\u26a0"));
    }
}
