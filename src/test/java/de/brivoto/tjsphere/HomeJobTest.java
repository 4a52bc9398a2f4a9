/*
 * Drives LauncherActivity under Robolectric with synthetic taps on home and panel bubbles, then
 * checks the intents it starts, its toasts, its toggle effects and the launch weights it records
 * in PlacePredictor.events. Each test calls start() first. start() clears the shared event list,
 * installs the sample apps, builds the activity and taps through the start screen. The
 * StartingLauncherApps shadow turns LauncherApps calls into ordinary activity starts, so app and
 * shortcut launches can be read back with next(). learned() reads the event list from the index
 * kept in seen, so repeated calls within one test each consume a later launch.
 */
package de.brivoto.tjsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.view.MotionEvent;
import android.view.View;
import app.health.IconCache;
import app.health.QuickToggles;
import app.launcher.ConfigStore;
import app.launcher.PlacePredictor;
import app.launcher.ShortcutHelper;
import app.launcher.Visit;
import app.ui.BubblePanel;
import app.ui.BubbleView;
import com.google.common.collect.Multimap;
import de.brivoto.tjsphere.model.Bubble;
import feedback.BubbleFactory;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode lets disc() read real pixels from a drawn bitmap, and the fixed screen
 * qualifiers keep view positions the same from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HomeJobTest.StartingLauncherApps.class)
public class HomeJobTest {
    /** The host's part: LauncherApps starts activities and pinned shortcuts the way Android does. */
    @Implements(LauncherApps.class)
    public static class StartingLauncherApps extends ShadowLauncherApps {
        /**
         * Builds the same MAIN/LAUNCHER intent an app icon would use and starts it from the
         * application context, which needs FLAG_ACTIVITY_NEW_TASK; the started intent then shows
         * up in getNextStartedActivity().
         */
        @Implementation
        protected void startMainActivity(ComponentName component, UserHandle user, Rect bounds, Bundle opts) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
            main.setSourceBounds(bounds);
            RuntimeEnvironment.getApplication().startActivity(main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        @Implementation
        @Override
        protected void startShortcut(String pkg, String id, Rect bounds, Bundle opts, UserHandle user) {
            // Looks up both dynamic and pinned shortcuts of the package for that user and starts
            // the first one whose id matches, taking its own stored intent.
            for (ShortcutInfo s : getShortcuts(new LauncherApps.ShortcutQuery().setPackage(pkg).setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED), user)) {
                if (s.getId().equals(id)) {
                    RuntimeEnvironment.getApplication().startActivity(s.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }
            }
            // An unknown id, such as "weg" in the shortcut test, ends up here, and the launcher is
            // expected to answer it with a toast rather than a start.
            throw new ActivityNotFoundException("Shortcut could not be started");
        }
    }

    /**
     * Keys in the same form as Visit.placeKey, used to pick out the launches of these two apps in
     * learned().
     */
    private static final String DIALER = "com.example.dialer/com.example.dialer.Main#0";
    private static final String MAPS = "com.example.maps/com.example.maps.Main#0";
    /**
     * JUnit makes a new instance for each test, so this starts at 0 again, in step with the list
     * that start() clears.
     */
    private int seen; // launches of PlacePredictor.events already looked at
    private LauncherActivity a;
    private View root;
    private final Application app = RuntimeEnvironment.getApplication();

    private void start() {
        // The lock is needed because the learning adds to this list from its own thread.
        synchronized (PlacePredictor.events) {
            PlacePredictor.events.clear(); // launches learned in earlier tests
        }
        Device.installApps();
        // setup() and visible() lay out and attach the window, so bubbles have real positions and
        // sizes before any tap is dispatched.
        a = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        root = a.getWindow().getDecorView();
        Device.tapText(root, StartTest.START_PLAIN);
        // Two seconds of looper time let the home finish building after the start screen is left.
        idle(2000);
    }

    private static void idle(long ms) {
        // The main looper is paused under Robolectric, so only this call runs posted and delayed
        // tasks, up to the given amount of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger's tap on the bubble shown with this name. */
    private void tap(String name) {
        // assertNotNull with the name as message makes a missing or hidden bubble fail with its
        // label.
        BubbleView v = bubble(name);
        assertNotNull(name, v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The tap lands at the horizontal centre and a third of the way down; a 120×150 view at
        // window position (20, 300) is hit at (80, 350).
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        // Both events go through the decor view, so normal hit testing picks whichever view lies
        // on top at that point, as a real finger would.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second of looper time lets click handlers and any posted launch run before the
        // caller checks next().
        idle(500);
    }

    private BubbleView bubble(String name) {
        BubbleView found = null;
        for (BubbleView b : Device.find(root, BubbleView.class)) {
            // Only views currently shown count; if none match, the result is null.
            if (b.isShown() && name.contentEquals(b.getContentDescription())) {
                found = b; // the last one: a panel's bubble over the home's
            }
        }
        return found;
    }

    private Intent next() {
        // Each call removes one intent from the queue and returns null once it is empty, so tests
        // call it just to drop a launch they don't check.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Puts these bubbles on the left side, as the editing sheets do, and lets the home show them. */
    private void setLeft(Bubble... bubbles) {
        // Changes the live config list in place; scheduleSave(true) and the following second of
        // looper time let the save and the home refresh run.
        List<Bubble> left = ConfigStore.getConfig().getLeft();
        left.clear();
        left.addAll(List.of(bubbles));
        ConfigStore.scheduleSave(true);
        idle(1000);
    }

    private static Bubble make(String type, String label) {
        Bubble b = BubbleFactory.create(type);
        b.setLabel(label);
        return b;
    }

    /** The app's activity opens web links, as browsers declare it. */
    private void browsable(String pkg, int priority) {
        // Registers an https VIEW filter with DEFAULT and BROWSABLE on the package's ".Main"
        // activity, so the package manager resolves web links to it at the given priority.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.setPriority(priority);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, pkg + ".Main"), web);
    }

    /** The weight of the next launch of key the learning records (on its own thread); 0 if none. */
    private float learned(String key) throws Exception {
        // Polls at most 20 rounds, each of 50 ms real sleep and 100 ms looper time, because the
        // launch is recorded on another thread; the result is 0 if no matching visit appears in
        // that time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle(100);
            synchronized (PlacePredictor.events) {
                // Scanning only starts at seen, so a visit already returned or skipped is never
                // looked at twice.
                for (; seen < PlacePredictor.events.size(); seen++) {
                    Visit visit = (Visit) PlacePredictor.events.get(seen);
                    if (key.equals(visit.placeKey)) {
                        // The return leaves the loop before its own seen++ runs, so the index is
                        // moved past the match here.
                        seen++;
                        return visit.weight;
                    }
                }
            }
        }
        return 0f;
    }

    @Test
    public void tappingAppBubblesStartsTheAppsAndRecordsTheLaunches() throws Exception {
        start();
        tap("Telefon");
        Intent started = next();
        // An app bubble is expected to start the app's main activity with the launcher category,
        // like StartingLauncherApps builds it.
        assertEquals(new ComponentName("com.example.dialer", "com.example.dialer.Main"), started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        // A plain launch from the home is recorded with weight 1.
        assertEquals(1f, learned(DIALER), 0f);
        tap("Karten");
        assertEquals("com.example.maps", next().getComponent().getPackageName());
        assertEquals(1f, learned(MAPS), 0f);
        // A finger that slides off the bubble before lifting opens nothing.
        BubbleView maps = bubble("Karten");
        long t = SystemClock.uptimeMillis();
        // These events are sent straight to the bubble in its own coordinates, skipping root hit
        // testing; the finger moves from y 5 to y 120 before it lifts.
        maps.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        maps.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 5, 120, 0));
        maps.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 5, 120, 0));
        idle(500);
        assertNull(next());
    }

    @Test
    public void shortcutBubblesStartThroughLauncherAppsAndWebBubblesOpenInABrowser() throws Exception {
        // Installed before start() so the package already exists when the launcher loads its apps.
        Device.installApp("com.google.android.googlequicksearchbox", "Google", null);
        start();
        browsable("com.google.android.googlequicksearchbox", 100); // the Google app answers links first
        // Although it has the lower priority, this package is the one the web bubble is expected
        // to use (see the check on browse.getPackage()).
        browsable("com.example.browser", 0);
        ShortcutInfo home = new ShortcutInfo.Builder(app, "heim").setShortLabel("Nach Hause")
                .setActivity(new ComponentName("com.example.maps", "com.example.maps.Main"))
                .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=Heim"))).build();
        // The builder takes the package from the context it was given, so the field is set
        // directly; otherwise the package query in startShortcut would not find this shortcut
        // under the maps package.
        ReflectionHelpers.setField(home, "mPackageName", "com.example.maps");
        shadowOf(app.getSystemService(LauncherApps.class)).addDynamicShortcut(home);
        Bubble shortcut = make("shortcut", "Nach Hause");
        shortcut.setPkg("com.example.maps");
        shortcut.setShortcutId("heim");
        // The bubble stores the user as the serial number of the current process's user.
        shortcut.setUser(ShortcutHelper.getSerialNumber(Process.myUserHandle()));
        Bubble gone = make("shortcut", "Alt");
        gone.setPkg("com.example.maps");
        gone.setShortcutId("weg");
        Bubble legacy = make("shortcut", "Anrufen");
        // This bubble has only a serialized intent and no package or shortcut id, and tapping it
        // is expected to start that intent (tel:110).
        legacy.setIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:110")).toUri(0));
        Bubble web = make("web", "Nachrichten-Seite");
        web.setIntent("https://example.com/news");
        Bubble mail = make("web", "Post");
        mail.setIntent("mailto:info@example.com");
        setLeft(shortcut, gone, legacy, web, mail);

        tap("Nach Hause");
        // The launch through StartingLauncherApps carries the shortcut's own geo intent, and it is
        // learned as a launch of the maps app.
        assertEquals("geo:0,0?q=Heim", next().getDataString());
        assertEquals(1f, learned(MAPS), 0f);
        tap("Alt");
        assertNull(next());
        assertEquals("Shortcut ist nicht mehr verfügbar.", ShadowToast.getTextOfLatestToast());
        tap("Anrufen");
        assertEquals("tel:110", next().getDataString());

        tap("Nachrichten-Seite");
        Intent browse = next();
        assertEquals("https://example.com/news", browse.getDataString());
        assertEquals("com.example.browser", browse.getPackage());
        tap("Post");
        Intent send = next();
        assertEquals("mailto:info@example.com", send.getDataString());
        assertNull(send.getPackage());
    }

    @Test
    public void tappingToggleBubblesFlipsThemAndTheBubbleShowsTheState() throws Exception {
        start();
        // Registers camera "0" with a flash unit, so the torch toggle has a camera whose torch
        // mode it can set.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", flash);
        QuickToggles.torchCameraId = "0"; // the flash camera SphereApp looks for at start
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // "Schalter" opens the panel of toggle bubbles; the folder test checks its contents.
        tap("Schalter");

        // The rim colour before the torch is switched on, compared with the colour after it is on.
        int off = disc(bubble("Taschenlampe"));
        tap("Taschenlampe");
        assertTrue(shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"));
        assertTrue(QuickToggles.torchOn);
        int on = disc(bubble("Taschenlampe"));
        assertNotEquals(off, on);
        assertEquals(on, disc(bubble("Ton / Vibration / Lautlos"))); // ringing: the same disc
        tap("Ton / Vibration / Lautlos");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertNotEquals(on, disc(bubble("Ton / Vibration / Lautlos")));
        tap("Ton / Vibration / Lautlos"); // without do-not-disturb access, vibrate goes back to ringing
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        tap("Taschenlampe");
        assertFalse(QuickToggles.torchOn);

        tap("WLAN");
        // These two toggles only start a settings screen, and the test checks its action.
        assertEquals("android.settings.panel.action.WIFI", next().getAction());
        tap("Bluetooth");
        assertEquals("android.settings.BLUETOOTH_SETTINGS", next().getAction());
        tap("Automatisch drehen");
        // Auto-rotate is written straight into Settings.System as accelerometer_rotation = 1.
        assertEquals(1, android.provider.Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation", 0));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        tap("Nicht stören");
        // Without notification policy access the toggle opens the access settings; once the shadow
        // grants access, the same tap sets the priority filter.
        assertEquals("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS", next().getAction());
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        tap("Nicht stören");
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.getCurrentInterruptionFilter());
    }

    @Test
    public void foldersAndOtherGroupBubblesOpenThePanelWithTheirContents() throws Exception {
        start();
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true); // no reveal animation
        Bubble more = make("folder", "Mehr");
        Bubble music = make("app", "Musik");
        music.setApp("com.example.music/com.example.music.Main#0");
        more.getChildren().add(music);
        // Index 1 of the right side is the group the "Schalter" bubble opens, since "Mehr" then
        // appears as the last bubble of that panel.
        ConfigStore.getConfig().getRight().get(1).getChildren().add(more);
        ConfigStore.getConfig().getAppCats().put("com.example.music", new ArrayList<>(List.of("musik"))); // chosen by the user
        Bubble category = make("category", "Musik & Audio");
        // A category bubble lists the apps mapped to "musik" in getAppCats, here only the music
        // app.
        category.setCategory("musik");
        List<Bubble> left = ConfigStore.getConfig().getLeft(); // "Für dich", Telefon, ...
        // Keeps the first two default left bubbles so "Für dich" and "Telefon" stay on the home,
        // and adds the category and notification bubbles.
        setLeft(left.get(0), left.get(1), category, make("notify", "Mitteilungen"));
        BubblePanel panel = a.getPanel();

        tap("Schalter");
        assertTrue(panel.isOpen());
        assertEquals(List.of("Taschenlampe", "WLAN", "Bluetooth", "Ton / Vibration / Lautlos", "Nicht stören", "Automatisch drehen", "Mehr"),
                bubbles(panel));
        tap("Mehr");
        // Opening the nested folder pushes a second level on the panel's stack, and "‹" pops it
        // back to one level.
        assertEquals(2, panel.stack.size());
        assertEquals(List.of("Musik"), bubbles(panel));
        Device.tapText(panel, "‹");
        assertEquals(1, panel.stack.size());
        assertNotNull(bubble("Taschenlampe"));
        // The back key closes the whole panel, not only one level.
        a.onBackPressed();
        idle(500);
        assertFalse(panel.isOpen());

        tap("Musik & Audio");
        assertEquals(List.of("Musik"), bubbles(panel));
        a.onBackPressed();
        tap("Mitteilungen");
        // Without access to notifications, the notification bubble shows this hint instead of a
        // list.
        assertNotNull(Device.shownText(panel, "Für diese Übersicht braucht Bubblinity Zugriff auf Mitteilungen (Einstellungen → Smart & Lernen)."));
        a.onBackPressed();
        tap("Reisen");
        assertNotNull(Device.shownText(panel, "⭐  Favoriten"));
        a.onBackPressed();

        tap("Telefon");
        // Drops the dialer's started intent so the next next() call sees only the later launch.
        next();
        assertEquals(1f, learned(DIALER), 0f);
        tap("Für dich");
        assertNotNull(Device.shownText(panel, "Passend für jetzt"));
        assertTrue(bubbles(panel).contains("Telefon"));
        tap("Telefon"); // a suggestion's launch counts more for the learning
        assertEquals("com.example.dialer", next().getComponent().getPackageName());
        // A launch from the suggestion panel is recorded with weight 1.3, against 1 for the same
        // app from the home.
        assertEquals(1.3f, learned(DIALER), 0f);
    }

    @Test
    public void aBubbleOfAnUninstalledAppShowsItsPlaceholderAndOpensTheStore() throws Exception {
        start();
        a.showBubbleMenu(bubble("Galerie")); // what a long press on the bubble opens
        // Choosing to keep the placeholder starts the uninstall request for the package, with data
        // package:com.example.gallery.
        Device.tapText(root, "Deinstallieren");
        Device.tapText(root, "Symbol als Platzhalter behalten");
        assertEquals("package:com.example.gallery", next().getDataString());
        uninstall("com.example.gallery");
        assertNull(ShortcutHelper.resolveApp("com.example.gallery/com.example.gallery.Main#0"));
        // The cached icon file stays on disk, and the placeholder draws it after the app is gone.
        assertTrue(new File(IconCache.cacheDir, "com.example.gallery.png").exists());
        tap("Galerie");
        assertEquals("market://details?id=com.example.gallery", next().getDataString());
        assertEquals("„Galerie“ ist deinstalliert – hier neu installieren.", ShadowToast.getTextOfLatestToast());

        Bubble gone = make("app", "Alt");
        // This package is never installed, so the bubble has neither an app nor a cached
        // placeholder.
        gone.setApp("com.example.gone/com.example.gone.Main#0");
        setLeft(gone);
        tap("Alt");
        assertNull(next());
        // Instead of a launch, a "not found" message is shown, offering a store search that
        // contains the package name.
        assertNotNull(Device.shownText(root, "App nicht gefunden"));
        Device.tapText(root, "Im Play Store suchen");
        idle(500);
        assertTrue(next().getDataString().contains("com.example.gone"));
    }

    /** Android removes the package and tells the launcher. */
    private void uninstall(String pkg) throws Exception {
        // Also removes the package's entries from the static activityList of ShadowLauncherApps,
        // read through reflection, so LauncherApps stops listing its activities.
        shadowOf(app.getPackageManager()).deletePackage(pkg);
        Multimap<UserHandle, LauncherActivityInfo> list = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        list.values().removeIf(info -> info.getComponentName().getPackageName().equals(pkg));
        Device.tellLauncher(pkg, true);
    }

    private static List<String> bubbles(View panel) {
        // Returns the content descriptions of shown bubbles in the order Device.find returns them,
        // which the panel tests compare as exact lists.
        List<String> out = new ArrayList<>();
        for (BubbleView b : Device.find(panel, BubbleView.class)) {
            if (b.isShown()) {
                out.add(b.getContentDescription().toString());
            }
        }
        return out;
    }

    /** The colour the bubble draws near its rim, where a switched-on toggle shows its disc. */
    private static int disc(BubbleView v) {
        // Draws the view into an ARGB bitmap and reads one pixel at 4/5 of the radius right of
        // centre and at r plus 4 dp down; at density 2, a 120 px view with getSizePx() 120 gives r
        // = 60 and the pixel (60 + 48, 8 + 60) = (108, 68).
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        int r = v.getSizePx() / 2;
        return shot.getPixel(v.getWidth() / 2 + r * 4 / 5, Math.round(v.getResources().getDisplayMetrics().density * 4) + r);
    }
}
