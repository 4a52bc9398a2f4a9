/*
 * Drives the launcher and its settings screen through Robolectric, acting as a user would. Each
 * test opens settings from the home sheet, changes something, then checks three places: the
 * settings list, the saved configuration text and the launcher's views. The two controller fields
 * are the shared state. `root()`, `tap()` and `slide()` work only while `settings` is set;
 * `backHome()` clears it and brings the launcher back to the front. Every input helper idles the
 * main looper afterwards, so posted UI work has run before the next assertion.
 */
package de.brivoto.tjsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ActivityManager;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.graphics.Insets;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import app.launcher.ConfigStore;
import app.health.HealthCheck;
import app.ui.BubbleView;
import app.ui.HomeGestureListener;
import app.ui.PageEffectLayout;
import app.ui.WeatherHeaderView;
import app.ui.SearchBar;
import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;
import de.brivoto.tjsphere.system.NotificationWatcher;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Native graphics mode gives views real layout sizes and drawing. The qualifier fixes a 360×640 dp
 * xhdpi screen, so pixel checks such as the 48 px inset and the clock size stay stable.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobTest {
    /**
     * Set by every test, either in `openSettingsFromHome()` or directly; `close()` dereferences it
     * without a null check.
     */
    ActivityController<LauncherActivity> home;
    /**
     * Null while the launcher is in front, because `backHome()` clears it; `close()` skips it
     * then.
     */
    ActivityController<SettingsActivity> settings;

    /** The app's statics outlive a test: the activities leave their listeners the way Android ends them. */
    @After
    public void close() {
        // A settings screen already destroyed by `backHome()` is null here, so it is not destroyed
        // a second time.
        if (settings != null) {
            settings.destroy();
        }
        home.pause().stop().destroy();
    }

    /**
     * Runs every main-looper task due within the next two seconds of virtual time, so delayed
     * posts and short animations have finished before the caller asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Down time and event time are both the current uptime and the meta state is 0, so each event
     * stands alone rather than belonging to one recorded gesture.
     */
    static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    View homeRoot() {
        return home.get().getWindow().getDecorView();
    }

    /**
     * Valid only after `startSettings()` and before `backHome()`.
     */
    View root() {
        return settings.get().getWindow().getDecorView();
    }

    void tap(String text) {
        Device.tapText(root(), text);
        idle();
    }

    /** The launcher from the start, with the seeded home; then "Alle Einstellungen" from the home sheet. */
    void openSettingsFromHome() {
        // Runs before the launcher is built, so the activity's setup comes after it.
        Device.installApps();
        home = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        // Leaves the first-start sheet by the plain start, so the seeded home is shown before the
        // long press.
        Device.tapText(homeRoot(), StartTest.START_PLAIN);
        idle();
        // Calls the gesture listener directly with a synthetic press at (100, 300) instead of
        // dispatching touches through the view tree.
        new HomeGestureListener(home.get().getHome()).onLongPress(event(MotionEvent.ACTION_DOWN, 100, 300));
        idle();
        Device.tapText(homeRoot(), "Alle Einstellungen");
        // The launcher's start request is only recorded by its shadow, so the intent is taken from
        // there and the settings activity is built by hand.
        startSettings(shadowOf(home.get()).getNextStartedActivity());
    }

    void startSettings(Intent intent) {
        // Fails the test at once if the home sheet started anything other than the settings
        // activity.
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Mirrors the launcher going behind settings, so `backHome()` can restart and resume it
        // later.
        home.pause().stop();
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible();
        idle();
    }

    void backHome() {
        // The launcher's restart and resume run after settings is gone; later assertions read
        // changed settings from the home views at that point.
        settings.pause().stop().destroy();
        settings = null;
        home.restart().resume();
        idle();
    }

    /** Picks an entry of the picker dialog that the row opened, as a finger would. */
    static void choose(int index) {
        // Takes the most recently shown dialog, so it must be called right after the tap that
        // opened the picker.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        idle();
    }

    /** Drags the slider of the row holding the title from its left end to the given fraction. */
    void slide(String title, float fraction) {
        // Climbs from the title towards the root until an ancestor contains a `SeekBar`, so the
        // title and slider may sit at any depth in the row.
        View row = Device.shownText(root(), title);
        while (Device.find(row, SeekBar.class).isEmpty()) {
            row = (View) row.getParent();
        }
        SeekBar bar = Device.find(row, SeekBar.class).get(0);
        int left = bar.getPaddingLeft();
        // Maps the fraction onto the track between the paddings. For example, a width of 300 with
        // paddings of 20 gives x = 20 at 0 and 20 + 260 = 280 at 1.
        float x = left + fraction * (bar.getWidth() - left - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        // Pressing at the track's left end and then moving makes the bar see a drag. With a
        // fraction of 0 the move stays at the press point.
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, left, y));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        idle();
    }

    @Test
    public void browseTheSectionsOpenOneByItsKeyAndSearchByWord() {
        openSettingsFromHome();
        // Each of the twelve section titles must be on the main list before any section is opened.
        for (String title : new String[] {"Aussehen", "Bubbles", "Uhr & Wetter", "Suchleiste", "Mini-Leiste unten", "Seiten & Widgets",
                "Gesten & Drehen", "App-Übersicht & Suche", "Smart & Regeln", "Sicherung", "Berechtigungen & Datenschutz", "System & Info"}) {
            assertNotNull(title, Device.shownText(root(), title));
        }
        tap("Gesten & Drehen");
        // `openSection` holds the section's key, not its title.
        assertEquals("gesten", settings.get().openSection);
        // no title bar above the screen's own header, which starts below the status bar
        assertNull(settings.get().getActionBar());
        // Gives the window a 48 px status bar. The back arrow "‹" must then be laid out at or
        // below that height.
        root().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 48, 0, 0)).build());
        idle();
        int[] at = new int[2];
        Device.shownText(root(), "\u2039").getLocationOnScreen(at);
        assertTrue(at[1] >= 48);
        assertNotNull(Device.shownText(root(), "Doppelt tippen"));
        // Back inside a section returns to the list and clears `openSection`.
        settings.get().onBackPressed();
        idle();
        assertNull(settings.get().openSection);

        // The first `EditText` on the list is the search field. "DATUM " in capitals with a
        // trailing space still finds "Datum anzeigen", and the section titles disappear while
        // results show.
        EditText field = Device.find(root(), EditText.class).get(0);
        field.setText("DATUM ");
        idle();
        assertNull(Device.shownText(root(), "Aussehen"));
        // Tapping a search hit opens the section that holds it.
        tap("Datum anzeigen");
        assertEquals("uhr", settings.get().openSection);
        settings.get().onBackPressed();
        idle();
        Device.find(root(), EditText.class).get(0).setText("xyzzy");
        assertNotNull(Device.shownText(root(), "Nichts gefunden"));

        // The home's menus pass the section as "bereich"; "hintergrund" is the look section.
        settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(home.get(), SettingsActivity.class).putExtra("bereich", "hintergrund")).setup().visible();
        // Opening with "hintergrund" maps to the "aussehen" key and shows that section's rows.
        idle();
        assertEquals("aussehen", settings.get().openSection);
        assertNotNull(Device.shownText(root(), "Seitenübergang"));
        settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(home.get(), SettingsActivity.class).putExtra("bereich", "gibtsnicht")).setup().visible();
        // An unknown key opens no section and falls back to the main list.
        assertNull(settings.get().openSection);
        assertNotNull(Device.shownText(root(), "Aussehen"));

        // aktion=einstellungen opens the settings from the launcher too.
        home.newIntent(new Intent(home.get(), LauncherActivity.class).putExtra("aktion", "einstellungen"));
        // The launcher reacts to the extra by starting settings itself, as the recorded start
        // shows.
        idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changedSettingsOfEachKindAreSavedAndShownOnTheHome() throws Exception {
        openSettingsFromHome();
        // The second bubble's width and screen position are recorded before any change and
        // compared after returning home.
        BubbleView bubble = Device.find(homeRoot(), BubbleView.class).get(1);
        int width = bubble.getWidth();
        int[] at = new int[2];
        bubble.getLocationOnScreen(at);
        tap("Uhr & Wetter");
        tap("Datum anzeigen"); // switch
        tap("12 Stunden"); // segmented choice
        slide("Größe der Uhr", 1f); // slider, up to 90
        settings.get().onBackPressed();
        tap("Bubbles");
        tap("Oben");
        slide("Größe", 0f); // down to 40
        settings.get().onBackPressed();
        tap("Suchleiste");
        tap("Suchleiste unter den Bubbles");
        settings.get().onBackPressed();
        tap("Gesten & Drehen");
        tap("Doppelt tippen"); // picker
        choose(4); // Einstellungen
        settings.get().onBackPressed();
        tap("Aussehen");
        tap("Seitenübergang");
        choose(10); // Tunnel
        // `clock24` and `date` become false, so the switch and the 12-hour choice started in the
        // opposite state. The sliders' ends give 90 and 40.
        String json = StartTest.savedJson();
        for (String saved : new String[] {"\"clock24\":false", "\"date\":false", "\"clockSp\":90", "\"align\":\"oben\"", "\"bubbleDp\":40",
                "\"sbOn\":false", "\"doubleTap\":\"einstellungen\"", "\"pageEffect\":\"tunnel\""}) {
            assertTrue(saved, json.contains(saved));
        }
        settings.get().onBackPressed();
        idle();
        // Back on the list, the Bubbles row summarises the new alignment and size.
        assertNotNull(Device.shownText(root(), "oben · klein · mit Namen"));

        backHome();
        WeatherHeaderView header = home.get().getHome().getClock();
        // The 24-hour format is also set to "h:mm", so the clock shows 12-hour time whatever the
        // system setting is.
        assertEquals("h:mm", header.getClockView().getFormat24Hour().toString());
        // 90 sp at xhdpi with font scale 1 is 90 × 2 = 180 px.
        assertEquals(180f, header.getClockView().getTextSize(), 0.5f);
        assertEquals(View.GONE, header.getDateView().getVisibility());
        assertEquals(View.GONE, Device.find(homeRoot(), SearchBar.class).get(0).getVisibility());
        bubble = Device.find(homeRoot(), BubbleView.class).get(1);
        int[] now = new int[2];
        bubble.getLocationOnScreen(now);
        // 40 dp bubbles aligned "oben" are narrower and sit higher than before.
        assertTrue(bubble.getWidth() < width);
        assertTrue(now[1] < at[1]);
        new HomeGestureListener(home.get().getHome()).onDoubleTap(event(MotionEvent.ACTION_DOWN, 100, 300));
        assertEquals(SettingsActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        PageEffectLayout pager = home.get().getPager();
        // Half a page past home. The tunnel effect is expected to scale the home page to 1 − 0.55
        // × 0.5 = 0.725.
        pager.scrollPosition = pager.getHomeIndex() + 0.5f;
        pager.applyTransforms();
        assertEquals(1f - 0.55f * 0.5f, pager.getChildAt(pager.getHomeIndex()).getScaleX(), 0.01f);
    }

    /** Types into the text field of the latest dialog and presses its OK button. */
    static void typeAndConfirm(String text) {
        // Uses the first `EditText` of the newest dialog; the OK button is the positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Device.find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Keeps the pages' order, so the result also checks reordering.
     */
    static List<String> names(List<WidgetPage> pages) {
        List<String> out = new ArrayList<>();
        for (WidgetPage page : pages) {
            out.add(page.getName());
        }
        return out;
    }

    @Test
    public void widgetPagesAndLeftTabsAreRenamedReorderedAndRemoved() throws Exception {
        openSettingsFromHome();
        tap("Seiten & Widgets");
        tap("＋ Neuer Reiter mit Widgets");
        typeAndConfirm("Arbeit");
        tap("＋ Neuer Reiter mit Widgets");
        typeAndConfirm("   "); // refused: a tab needs a name
        tap("＋ Neuer Reiter mit Widgets");
        typeAndConfirm("Sport");
        // Only the two named tabs exist; the blank entry added nothing.
        assertEquals(List.of("Arbeit", "Sport"), names(ConfigStore.getConfig().getLeftTabs()));
        tap("Sport");
        choose(0); // Umbenennen
        typeAndConfirm("Fitness");
        tap("Fitness");
        choose(1); // Nach vorn
        tap("Arbeit");
        choose(2); // Löschen, then confirm
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // "Fitness" moved to the front and "Arbeit" was deleted after confirmation.
        assertEquals(List.of("Fitness"), names(ConfigStore.getConfig().getLeftTabs()));

        // "＋ Widget-Seite hinzufügen" asks the launcher to add the page.
        for (int i = 0; i < 2; i++) {
            // Settings does not add the page itself. It starts the launcher with an intent, which
            // the test delivers through `newIntent()`; two rounds add two pages.
            tap("＋ Widget-Seite hinzufügen");
            home.newIntent(shadowOf(settings.get()).getNextStartedActivity());
            idle();
        }
        // Pausing and resuming makes the settings rows show the pages the launcher added.
        settings.pause().resume();
        idle();
        tap("Widget-Seite 2");
        choose(0); // Benennen
        typeAndConfirm("Wetter");
        tap("Wetter");
        choose(1); // Nach links
        // After the move, the row labelled "Widget-Seite 2" is the page that was not renamed, so
        // deleting it leaves only "Wetter".
        tap("Widget-Seite 2");
        choose(2); // Löschen, then confirm
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Collections.singletonList("Wetter"), names(ConfigStore.getConfig().getPages()));
        String json = StartTest.savedJson();
        // The deleted tab's name must be gone from the saved text entirely, not just from the
        // list.
        assertTrue(json, json.contains("\"name\":\"Fitness\"") && json.contains("\"name\":\"Wetter\"") && !json.contains("Arbeit"));
        backHome();
        // One widget page remains, so exactly one child follows the home page in the pager.
        assertEquals(home.get().getPager().getHomeIndex() + 2, home.get().getPager().getChildCount());
    }

    /** Lets the app's background executors finish and their results reach the main thread. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    @Test
    public void permissionsToDoCardSystemPageHealthCheckCrashReportAndHangLog() throws Exception {
        Device.installApps();
        Application app = RuntimeEnvironment.getApplication();
        home = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        Device.tapText(homeRoot(), StartTest.START_PLAIN);
        idle();
        // The main thread stops answering while the launcher is in front: the watchdog notes a hang.
        HealthCheck.scheduleRefresh();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1600));
        for (int i = 0; i < 300 && HealthCheck.hangRecords.isEmpty(); i++) {
            Thread.sleep(100);
        }
        idle();
        // A crash on another thread is written down by the crash handler.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("Kaputt im Test");
        });
        // `join()` returns only after the thread's uncaught-exception handling has run, since that
        // happens on the dying thread itself.
        crashing.start();
        crashing.join();
        new HomeGestureListener(home.get().getHome()).onLongPress(event(MotionEvent.ACTION_DOWN, 100, 300));
        idle();
        Device.tapText(homeRoot(), "Alle Einstellungen");
        startSettings(shadowOf(home.get()).getNextStartedActivity());

        // Not the home app, no location, no notification access, no search permissions.
        assertNotNull(Device.shownText(root(), "Bubblinity als Startbildschirm festlegen"));
        // The to-do card's count opens the "rechte" section directly.
        tap("3 Berechtigungen fehlen");
        assertEquals("rechte", settings.get().openSection);
        assertEquals(4, shown(root(), "erlauben ›"));
        tap("Ungefährer Standort");
        // The location row asks for the permission with request code 1.
        assertEquals(1, shadowOf(settings.get()).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_CONTACTS", "android.permission.READ_CALENDAR",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationWatcher.class).flattenToString());
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole("android.app.role.HOME");
        // Permissions, the listener entry and the home role are granted behind the screen's back;
        // pausing and resuming makes it check them again.
        settings.pause().resume();
        idle();
        assertEquals(5, shown(root(), "erlaubt"));
        settings.get().onBackPressed();
        idle();
        // With nothing missing, the to-do card is gone and the section summary reads "alles
        // erlaubt".
        assertNull(Device.shownText(root(), "Zu erledigen"));
        assertNotNull(Device.shownText(root(), "alles erlaubt"));

        tap("System & Info");
        assertNotNull(Device.shownText(root(), "Bubblinity ist dein Startbildschirm"));
        tap("Als Standard festlegen");
        // Setting the default goes to the system's home settings screen.
        assertEquals("android.settings.HOME_SETTINGS", shadowOf(settings.get()).getNextStartedActivity().getAction());
        tap("Diagnose");
        // The hang recorded earlier keeps the diagnosis count above zero.
        assertNull(Device.shownText(root(), "0 Einträge"));
        tap("Hänger-Protokoll");
        AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
        // The hang log holds the blocked main thread's stack, which was inside this test's polling
        // loop, so the class name appears.
        assertTrue(shadowOf(log).getMessage().toString().contains("SettingsJobTest"));
        // The neutral button clears the records in memory and deletes the log file.
        log.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertNotNull(Device.shownText(root(), "0 Einträge"));
        assertTrue(HealthCheck.hangRecords.isEmpty() && !HealthCheck.logFile.exists());

        // The system check runs in the launcher, on the device's memory and storage.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3 of 8 GB available is 37.5 % and is shown as "37 %". Storage is registered as 1000
        // blocks with 500 free.
        memory.totalMem = 8_000_000_000L;
        memory.availMem = 3_000_000_000L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        tap("Systemcheck");
        Intent check = shadowOf(settings.get()).getNextStartedActivity();
        backHome();
        // The check intent goes to the launcher only after it is back in front.
        home.newIntent(check);
        settle();
        TextView warning = home.get().getHome().getWarningView();
        assertTrue(warning.getText().toString(), warning.isShown() && warning.getText().toString().contains("Bubblinity ist am "));
        assertNotNull(Device.shownText(homeRoot(), "🩺 Systemcheck"));
        assertNotNull(Device.shownText(homeRoot(), "Arbeitsspeicher in Ordnung (37 % frei)"));
        TextView crash = null;
        // If several shown texts match, the last one in view order wins.
        for (TextView text : Device.find(homeRoot(), TextView.class)) {
            if (text.isShown() && text.getText().toString().startsWith("Bubblinity ist am ")) {
                crash = text;
            }
        }
        assertNotNull(crash);
        // Tapping the crash hint copies the report to the clipboard and marks it, so
        // `lastCrashHint` returns null afterwards.
        Device.tapText(homeRoot(), crash.getText().toString());
        idle();
        String report = app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(report, report.contains("IllegalStateException: Kaputt im Test"));
        assertNull("a copied report is not shown again", HealthCheck.lastCrashHint(app));
        home.pause().resume();
        settle();
        // After a resume the warning is hidden, because the only crash was copied.
        assertEquals(View.GONE, warning.getVisibility());
    }

    @Test
    public void theToDoCardCountsOnlyThePermissionsThatTheChosenFeaturesNeed() {
        openSettingsFromHome();
        tap("Uhr & Wetter");
        tap("Wetter anzeigen");
        settings.get().onBackPressed();
        idle();
        // Smart places still want the location.
        assertNotNull(Device.shownText(root(), "3 Berechtigungen fehlen"));
        tap("Smart & Regeln");
        tap("Ort einbeziehen");
        settings.get().onBackPressed();
        tap("Bubbles");
        tap("Mitteilungspunkte");
        settings.get().onBackPressed();
        idle();
        // With places and notification dots off, the card counts a single permission; "2 fehlen"
        // must also be shown somewhere on the list.
        assertNotNull(Device.shownText(root(), "1 Berechtigung fehlt"));
        assertNotNull(Device.shownText(root(), "2 fehlen"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS", "android.permission.READ_CALENDAR",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        settings.pause().resume();
        idle();
        // Granting the search permissions removes the count line, while the home-app prompt
        // remains.
        assertNull(Device.shownText(root(), "1 Berechtigung fehlt"));
        assertNotNull(Device.shownText(root(), "Bubblinity als Startbildschirm festlegen"));
        assertNotNull(Device.shownText(root(), "1 fehlen"));
    }

    /**
     * Counts visible `TextView`s whose text equals the string exactly. `contentEquals` also
     * compares styled texts by their characters.
     */
    static int shown(View root, String text) {
        int count = 0;
        for (TextView view : Device.find(root, TextView.class)) {
            if (view.isShown() && text.contentEquals(view.getText())) {
                count++;
            }
        }
        return count;
    }
}
