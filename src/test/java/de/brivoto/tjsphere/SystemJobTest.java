/*
 * Exercises launcher jobs that go through system services: pinned shortcut and widget requests,
 * notification badges and search, archiving, the update check, the home-role prompt and launch
 * learning. Each test calls start(), which clears the archive log, installs the apps, shows
 * LauncherActivity and taps past the welcome sheet. close() tears that activity down after every
 * test, so every test must call start(). Archive swaps PackageInstaller.requestArchive for a
 * recorder, and the test then sends the archive outcome by hand as the app's own broadcast.
 * settle() and resume() give the app's threads real time while the looper advances.
 */
package de.brivoto.tjsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.role.RoleManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInstaller;
import android.content.pm.ShortcutInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import app.assist.ResultItem;
import app.assist.SearchEngine;
import app.actions.LauncherUtilsKt;
import app.actions.UpdateChecker2;
import app.launcher.ConfigStore;
import app.launcher.PlacePredictor;
import app.ui.BubbleView;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.WidgetItem;
import de.brivoto.tjsphere.system.NotificationWatcher;
import feedback.BubbleFactory;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowToast;
import standin.LocalHosts;
import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = SystemJobTest.Archive.class)
public class SystemJobTest {
    /** The system's archive request; its result comes back later as the app's own broadcast. */
    @Implements(PackageInstaller.class)
    public static class Archive extends ShadowPackageInstaller {
        /**
         * Static, so it outlives one test instance; start() clears it before each run.
         */
        static final List<String> asked = new ArrayList<>();

        /**
         * Applies from API 35 on. It records the package and never answers through status, which
         * leaves the result to the broadcast the test sends.
         */
        @Implementation(minSdk = 35)
        protected void requestArchive(String pkg, IntentSender status) {
            asked.add(pkg);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * home, a and root are set by start() and used by every helper below.
     */
    ActivityController<LauncherActivity> home;
    LauncherActivity a;
    View root;

    void start() {
        Archive.asked.clear();
        Device.installApps();
        home = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        a = home.get();
        root = a.getWindow().getDecorView();
        Device.tapText(root, StartTest.START_PLAIN);
        // Two simulated seconds let the start tap's effects run before the test goes on.
        idle(2);
    }

    @After
    public void close() {
        home.pause().stop().destroy();
    }

    static void idle(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    /** Lets the app's own threads finish and the main thread run what they post. */
    static void settle() throws Exception {
        // Fifteen rounds of 40 ms real sleep and one simulated second each. That is about 0.6 s
        // for background threads to post their work and 15 s of looper time for those posts and
        // their delays to run.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(40);
            idle(1);
        }
    }

    void resume() throws Exception {
        // Pausing then resuming re-runs the activity's resume-time work; the update check and home
        // prompt below appear there.
        home.pause().resume();
        settle();
    }

    BubbleView bubble(String label) {
        // Matches on content description, not text, and skips hidden bubbles, so a copy off screen
        // is never picked; the first shown match wins.
        for (BubbleView v : Device.find(root, BubbleView.class)) {
            if (v.isShown() && label.contentEquals(v.getContentDescription())) {
                return v;
            }
        }
        throw new AssertionError("no bubble " + label);
    }

    /** A finger's tap on the bubble shown with this name. */
    void tap(String name) {
        BubbleView v = bubble(name);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Aims at the horizontal centre, a third of the way down. For a bubble at 100,200 that is
        // 80 wide and 90 high, the point is 140,230.
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, both dispatched from the window root,
        // reach the bubble through normal touch handling as a short tap.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a simulated second lets any click handling posted by the tap run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the row of the last shown text (the newest menu lies on top). */
    void tapLast(String text) {
        Device.tapLast(root, text);
        idle(1);
    }

    /** A pin request as the system hands it to the launcher: the hidden PinItemRequest around an IPinItemRequest. */
    static Intent pinIntent(int type, Object item, List<String> accepted, boolean ok) throws Exception {
        // IPinItemRequest is hidden, so it is loaded by name and implemented by a dynamic proxy.
        // The PinItemRequest constructor that takes it and the type is reached the same way.
        Class<?> inner = Class.forName("android.content.pm.IPinItemRequest");
        Object proxy = Proxy.newProxyInstance(inner.getClassLoader(), new Class<?>[]{inner}, (p, m, args) -> {
            // With type 1 the request carries a shortcut, with type 2 a widget provider. accept
            // records the item's string form and returns ok, so ok=false plays a request the
            // system refuses.
            switch (m.getName()) {
                case "isValid": return true;
                case "accept": accepted.add(String.valueOf(item)); return ok;
                case "getShortcutInfo": return type == 1 ? item : null;
                case "getAppWidgetProviderInfo": return type == 2 ? item : null;
                default: return null;
            }
        });
        LauncherApps.PinItemRequest request = LauncherApps.PinItemRequest.class.getConstructor(inner, int.class).newInstance(proxy, type);
        // The same confirm-pin-shortcut action carries both kinds; only the request in the extra
        // tells them apart.
        return new Intent(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT).putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST, request);
    }

    ActivityController<PinRequestActivity> pin(int type, Object item, List<String> accepted, boolean ok) throws Exception {
        // setup() runs create, start and resume, so PinRequestActivity reads the request and shows
        // its dialog before the one-second idle.
        ActivityController<PinRequestActivity> c = Robolectric.buildActivity(PinRequestActivity.class, pinIntent(type, item, accepted, ok)).setup();
        idle(1);
        return c;
    }

    @Test
    public void pinnedShortcutsGoWhereChosenAndWidgetsToTheFirstPage() throws Exception {
        start();
        List<String> accepted = new ArrayList<>();
        ShortcutInfo mail = new ShortcutInfo.Builder(app, "neu").setShortLabel("Neue Mail").setIntent(new Intent(Intent.ACTION_VIEW)).build();
        ActivityController<PinRequestActivity> c = pin(1, mail, accepted, true);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("„Neue Mail“ hinzufügen?", shadowOf(d).getTitle().toString());
        shadowOf(d).clickOnItem(1); // Rechts als Bubble
        // The chosen bubble is appended, so it is the last one on the right side.
        Bubble added = ConfigStore.getConfig().getRight().get(ConfigStore.getConfig().getRight().size() - 1);
        assertEquals("shortcut", added.getType());
        assertEquals("neu", added.getShortcutId());
        // Choosing an option finishes the request activity.
        assertTrue(c.get().isFinishing());

        ShortcutInfo call = new ShortcutInfo.Builder(app, "anruf").setShortLabel("Anna anrufen").setIntent(new Intent(Intent.ACTION_VIEW)).build();
        pin(1, call, accepted, true);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Mini-Leiste links
        // The mini bar stores string keys; a pinned shortcut becomes sc|package|0|id, here the
        // only entry on the left.
        String key = "sc|" + app.getPackageName() + "|0|anruf";
        assertEquals(List.of(key), ConfigStore.getSettings2().getDockL());

        // The total of both sides before the cancelled request shows that cancelling adds nothing.
        int bubbles = ConfigStore.getConfig().getRight().size() + ConfigStore.getConfig().getLeft().size();
        c = pin(1, new ShortcutInfo.Builder(app, "weg").setShortLabel("Weg").setIntent(new Intent(Intent.ACTION_VIEW)).build(), accepted, true);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle(1);
        assertTrue(c.get().isFinishing());
        assertEquals(bubbles, ConfigStore.getConfig().getRight().size() + ConfigStore.getConfig().getLeft().size());
        // Only the two chosen shortcuts were accepted; the cancelled one never reached accept.
        assertEquals(2, accepted.size());

        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.packageName = "com.example.clock";
        clock.providerInfo.name = "com.example.clock.Widget";
        clock.providerInfo.nonLocalizedLabel = "Uhr";
        clock.providerInfo.applicationInfo = new ApplicationInfo();
        clock.providerInfo.applicationInfo.uid = Process.myUid();
        // A widget request needs no dialog click: it lands as the last item of the first page,
        // keyed by provider package/class and carrying its label.
        pin(2, clock, accepted, true);
        WidgetItem w = ConfigStore.getConfig().getPages().get(0).getItems().get(ConfigStore.getConfig().getPages().get(0).getItems().size() - 1);
        assertEquals("com.example.clock/com.example.clock.Widget", w.getProvider());
        assertEquals("Uhr", w.getLabel());
        int widgets = ConfigStore.getConfig().getPages().get(0).getItems().size();
        pin(2, clock, accepted, false); // the system refuses: nothing is added
        assertEquals(widgets, ConfigStore.getConfig().getPages().get(0).getItems().size());
    }

    @Test
    public void aFullMiniBarSideOrAnEmptyRequestAddsNothing() throws Exception {
        start();
        List<String> accepted = new ArrayList<>();
        // Five entries fill the left side, the limit the toast below names.
        ConfigStore.getSettings2().getDockL().addAll(List.of("a", "b", "c", "d", "e"));
        ShortcutInfo mail = new ShortcutInfo.Builder(app, "neu").setShortLabel("Neue Mail").setIntent(new Intent(Intent.ACTION_VIEW)).build();
        pin(1, mail, accepted, true);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Items 2 and 3 are the left and right mini-bar sides, and only the full side is marked.
        assertEquals("Mini-Leiste links (unten) (voll)", d.getListView().getAdapter().getItem(2).toString());
        assertEquals("Mini-Leiste rechts (unten)", d.getListView().getAdapter().getItem(3).toString());
        shadowOf(d).clickOnItem(2);
        assertEquals("Diese Seite der Mini-Leiste ist voll (5).", ShadowToast.getTextOfLatestToast());
        // The choice is refused before accept is called, so nothing is recorded and the side keeps
        // its five entries.
        assertEquals(List.of(), accepted);
        assertEquals(5, ConfigStore.getSettings2().getDockL().size());

        // Clearing the dialog record lets the null check below prove that no new dialog appeared.
        ShadowAlertDialog.reset();
        ActivityController<PinRequestActivity> c = pin(1, null, accepted, true); // a request without its shortcut
        assertTrue(c.get().isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Builds a notification on channel c with the title, "Text <id>" and an optional open intent.
     * The post time is now plus id milliseconds, so a higher id counts as newer.
     */
    static StatusBarNotification posted(String pkg, int id, String title, PendingIntent open) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c").setContentTitle(title).setContentText("Text " + id)
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentIntent(open).build();
        return new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, 0, n, Process.myUserHandle(), System.currentTimeMillis() + id);
    }

    @Test
    public void notificationsShowAsBadgesInThePanelAndInSearch() throws Exception {
        start();
        // Listing NotificationWatcher in the secure setting of enabled listeners gives the app
        // notification access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationWatcher.class).flattenToString());
        // A notify bubble on the left is what tap("Mitteilungen") opens below as the panel.
        Bubble notify = BubbleFactory.create("notify");
        notify.setLabel("Mitteilungen");
        ConfigStore.getConfig().getLeft().add(notify);
        ConfigStore.scheduleSave(true);
        idle(1);

        // The service is only created. Its callbacks are then called by hand in the system's
        // order: connect first, then posts and removals.
        ServiceController<NotificationWatcher> service = Robolectric.buildService(NotificationWatcher.class).create();
        NotificationWatcher w = service.get();
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(Intent.ACTION_VIEW).setPackage("com.example.messages"), PendingIntent.FLAG_IMMUTABLE);
        StatusBarNotification paket = posted("com.example.messages", 1, "Paket kommt", open);
        StatusBarNotification anruf = posted("com.example.dialer", 2, "Verpasster Anruf", null);
        // The messages notification is active before connect, so onListenerConnected must pick it
        // up from the active list. The ongoing music one is skipped, which leaves one entry.
        shadowOf(w).addActiveNotification(paket);
        Notification music = new Notification.Builder(app, "c").setContentTitle("Läuft").setOngoing(true).setSmallIcon(android.R.drawable.ic_media_play).build();
        shadowOf(w).addActiveNotification(new StatusBarNotification("com.example.music", "com.example.music", 3, null, Process.myUid(), 0, 0,
                music, Process.myUserHandle(), System.currentTimeMillis())); // ongoing: no badge
        w.onListenerConnected();
        idle(1);
        assertEquals(1, NotificationWatcher.lastByKey.size());
        shadowOf(w).addActiveNotification(anruf);
        w.onNotificationPosted(anruf);
        idle(1);
        assertEquals(2, NotificationWatcher.lastByKey.size());
        w.onNotificationRemoved(anruf); // the system may still list it while telling
        idle(1);
        // The removal drops the dialer entry even though the shadow still lists it as active; the
        // remaining key is the messages package.
        assertEquals(List.of("com.example.messages"), new ArrayList<>(NotificationWatcher.lastByKey.keySet()));
        assertEquals(1, LauncherUtilsKt.badgeCount("com.example.messages")); // the bubbles' badges
        assertEquals(0, LauncherUtilsKt.badgeCount("com.example.dialer"));
        assertEquals(2, NotificationWatcher.recentEntries.size()); // the search keeps the last 24 h

        tap("Mitteilungen");
        // The panel row joins title and text with an en dash.
        View row = Device.shownText(root, "Paket kommt – Text 1");
        assertNotNull("panel row", row);
        row.performClick();
        idle(1);
        // The row fires the notification's content intent, which targets the messages package.
        assertEquals("com.example.messages", shadowOf(app).getNextStartedActivity().getPackage());

        boolean found = false;
        // Search returns the notification with type nachrichten, found by a lower-case part of its
        // title.
        for (ResultItem r : SearchEngine.search(app, "paket")) {
            found |= r.type.equals("nachrichten") && r.title.equals("Paket kommt");
        }
        assertTrue("search finds it", found);
        service.destroy();
    }

    @Test
    public void archiveResultsComeBackThroughTheBroadcast() throws Exception {
        start();
        a.showBubbleMenu(bubble("Galerie")); // what a long press opens
        tapLast("Archivieren");
        // The recorder saw the request. Its outcome arrives as the app's own broadcast with status
        // 0, PackageInstaller.STATUS_SUCCESS, which ends in a toast.
        assertEquals(List.of("com.example.gallery"), Archive.asked);
        a.sendBroadcast(new Intent("de.brivoto.tjsphere.ARCHIVIEREN").setPackage(a.getPackageName())
                .putExtra("pkg", "com.example.gallery").putExtra("label", "Galerie").putExtra(PackageInstaller.EXTRA_STATUS, 0));
        idle(1);
        assertEquals("App archiviert. Ein Tipp aufs Symbol holt sie zurück.", ShadowToast.getTextOfLatestToast());
        a.showBubbleMenu(bubble("Karten"));
        tapLast("Archivieren");
        assertEquals(List.of("com.example.gallery", "com.example.maps"), Archive.asked);
        // Status 1 is STATUS_FAILURE, which shows a dialog instead of a toast.
        a.sendBroadcast(new Intent("de.brivoto.tjsphere.ARCHIVIEREN").setPackage(a.getPackageName())
                .putExtra("pkg", "com.example.maps").putExtra("label", "Karten").putExtra(PackageInstaller.EXTRA_STATUS, 1));
        idle(1);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog(); // offers to uninstall instead
        assertEquals("Archivieren hat nicht geklappt", shadowOf(failed).getTitle().toString());
        assertTrue(shadowOf(failed).getMessage().toString().startsWith("Karten ließ sich nicht archivieren."));
    }

    @Test
    public void updateCheckShowsNewerVersionsAtMostEvery20Hours() throws Exception {
        // The update source is set up before start(), so the launcher's first checks already use
        // it. After reset the installed version is the newest, as the toast below confirms.
        LocalHosts.install();
        UpdateServer.reset();
        start();
        ShadowAlertDialog.reset();
        UpdateChecker2.checkForUpdates(a, false); // settings "Nach Updates suchen"
        settle();
        assertEquals("Du hast schon die neueste Version (2.30).", ShadowToast.getTextOfLatestToast());

        // From here a newer version is on offer, but the first resume shows no dialog because the
        // last check is too recent.
        UpdateServer.offer(42, "2.31");
        resume(); // automatic: the manual check a moment ago counts
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Moving the last check back 21 hours (75,600,000 ms) passes the 20-hour gap, so the next
        // resume checks again and shows the dialog.
        ConfigStore.getSettings2().setLastUpdateCheck(System.currentTimeMillis() - 21 * 3600_000L);
        resume();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("update dialog", d);
        assertEquals("🚀 Update verfügbar", shadowOf(d).getTitle().toString());
        assertTrue(shadowOf(d).getMessage().toString().startsWith("Bubblinity 2.31 ist da, du hast noch 2.30."));
        // Resets the offer so that later tests start without it.
        UpdateServer.reset();
    }

    @Test
    public void homePromptOncePerVersionUntilNeverAsk() throws Exception {
        start();
        // Making the home role available is what lets the prompt appear on resume.
        shadowOf(app.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_HOME);
        resume();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertEquals("Bubblinity als Startbildschirm?", shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Später
        idle(1);
        ShadowAlertDialog.reset();
        resume();
        assertNull("asked once per version", ShadowAlertDialog.getLatestAlertDialog());

        // The prompt remembers its last asking in prefs startfrage under the key gefragt, and
        // overwriting that with -5 lets the next resume ask again.
        SharedPreferences prefs = app.getSharedPreferences("startfrage", 0);
        prefs.edit().putLong("gefragt", -5).apply(); // as after an update
        resume();
        d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // Nie fragen
        idle(1);
        ShadowAlertDialog.reset();
        // After Nie fragen even the reset value brings no prompt back, so that choice must be kept
        // apart from gefragt.
        prefs.edit().putLong("gefragt", -5).apply();
        resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void launchesAreLearnedAndSuggestedForNow() throws Exception {
        start();
        // PlacePredictor.events is static and may hold events from earlier tests, so the count
        // starts from its current size.
        int before = PlacePredictor.events.size();
        tap("Karten");
        tap("Karten");
        tap("Kamera");
        settle();
        // Each tap adds one event, three in all. With two of them, the maps key ranks first in
        // topPlaces and in predictPlaces with a filter that accepts every key.
        assertEquals(before + 3, PlacePredictor.events.size());
        List<String> top = PlacePredictor.topPlaces(2);
        assertEquals("com.example.maps/com.example.maps.Main#0", top.get(0));
        kotlin.jvm.functions.Function1<Object, Boolean> any = k -> true;
        assertEquals("com.example.maps/com.example.maps.Main#0", PlacePredictor.predictPlaces(2, any).get(0).placeKey);
    }
}
