package de.brivoto.tjsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInstaller;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.actions.LauncherUtilsKt;
import app.launcher.ConfigStore;
import app.ui.BubbleView;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Config;
import de.brivoto.tjsphere.model.Settings;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowToast;

/** Editing the home (issue #12): bubble menu, drag and drop, the home sheet's add entries, the mini dock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {EditingJobTest.Launches.class, SystemJobTest.Archive.class})
public class EditingJobTest {
    static final String DIALER = "com.example.dialer/com.example.dialer.Main#0";

    /** What Android would open for the launcher: app starts and app-info screens (Robolectric has neither). */
    @Implements(LauncherApps.class)
    public static class Launches extends ShadowLauncherApps {
        static final List<ComponentName> started = new ArrayList<>();
        static final List<ComponentName> details = new ArrayList<>();

        @Implementation
        protected void startMainActivity(ComponentName c, UserHandle u, Rect r, Bundle b) {
            started.add(c);
        }

        @Implementation
        protected void startAppDetailsActivity(ComponentName c, UserHandle u, Rect r, Bundle b) {
            details.add(c);
        }
    }

    ActivityController<LauncherActivity> controller;
    LauncherActivity a;
    View root;

    void start() {
        Launches.started.clear();
        Launches.details.clear();
        SystemJobTest.Archive.asked.clear();
        Device.installApps();
        open();
        Device.tapText(root, StartTest.START_PLAIN);
        idle(2);
    }

    /** The app's statics outlive a test; a launcher left open would still answer their listeners. */
    @After
    public void closeLauncher() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    void open() {
        controller = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        a = controller.get();
        root = a.getWindow().getDecorView();
        shadowOf(a.getSystemService(LauncherApps.class)).setHasShortcutHostPermission(true);
        idle(2);
    }

    /** Saves, ends the launcher and the app's start-up, then starts both again from the saved file. */
    String restart() throws Exception {
        String json = StartTest.savedJson();
        controller.pause().stop().destroy();
        ConfigStore.config = null;
        RuntimeEnvironment.getApplication().onCreate();
        open();
        return json;
    }

    static void idle(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    static Config config() {
        return ConfigStore.getConfig();
    }

    static Settings settings() {
        return ConfigStore.getSettings2();
    }

    static List<String> kinds(List<Bubble> list) {
        return StartTest.kinds(list);
    }

    /** The shown bubble with that label, or null. */
    BubbleView find(String label) {
        for (BubbleView v : Device.find(root, BubbleView.class)) {
            if (v.isShown() && label.contentEquals(v.getContentDescription())) {
                return v;
            }
        }
        return null;
    }

    BubbleView bubble(String label) {
        BubbleView v = find(label);
        assertNotNull("no bubble " + label, v);
        return v;
    }

    boolean shows(String label) {
        return find(label) != null;
    }

    static void touch(View v, int action, float x, float y, long at) {
        v.dispatchTouchEvent(MotionEvent.obtain(at, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A finger held on the view past the long-press time, then lifted (or, with a move, dragged). */
    static void hold(View v, boolean thenDrag) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, 5, 5, t);
        idle(1);
        touch(v, thenDrag ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, thenDrag ? 200 : 5, thenDrag ? 300 : 5, t);
        idle(1);
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, 5, 5, t);
        touch(v, MotionEvent.ACTION_UP, 5, 5, t);
        idle(1);
    }

    /** Taps the topmost shown row holding the text (the newest sheet lies above the home). */
    void tapLast(String text) {
        Device.tapLast(root, text);
        idle(1);
    }

    void menu(String bubble, String entry) {
        hold(bubble(bubble), false);
        tapLast(entry);
    }

    static void input(String text) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        Device.find(d.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
    }

    /** A long press on an empty part of the home opens its sheet. */
    void homeSheet() {
        View home = a.getHome();
        long t = SystemClock.uptimeMillis();
        float x = home.getWidth() / 2f;
        float y = home.getHeight() * 0.55f;
        touch(home, MotionEvent.ACTION_DOWN, x, y, t);
        idle(1);
        touch(home, MotionEvent.ACTION_UP, x, y, t);
        idle(1);
    }

    static DragEvent drag(int action, float x, float y) {
        return DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).build();
    }

    /** What Android sends a drop target while a drag passes over it and ends there. */
    static void dropOn(View target, float x, float y) {
        target.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, x, y));
        target.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENTERED, x, y));
        target.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_LOCATION, x, y));
        target.dispatchDragEvent(drag(DragEvent.ACTION_DROP, x, y));
        target.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, x, y));
        idle(1);
    }

    void dropOnBubble(String dragged, String target) {
        BubbleView t = bubble(target);
        hold(bubble(dragged), true);
        dropOn((View) t.getParent(), t.getLeft() + t.getWidth() / 2f, t.getTop() + t.getCenterOffset());
    }

    void addMessagesShortcut() throws Exception {
        ShortcutInfo chat = new ShortcutInfo.Builder(a.createPackageContext("com.example.messages", 0), "chat")
                .setShortLabel("Chat mit Anna").setIntent(new Intent(Intent.ACTION_VIEW))
                .setActivity(new ComponentName("com.example.messages", "com.example.messages.Main")).build();
        shadowOf(a.getSystemService(LauncherApps.class)).addDynamicShortcut(chat);
    }

    /** Shortcut lists load on the app's background executor and come back on the main thread. */
    static void background() throws Exception {
        idle(1);
        Device.appThreadsDone();
        idle(1);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bubbleMenuEntriesChangeSaveAndShow() throws Exception {
        start();
        menu("Telefon", "Bearbeiten");
        tapLast("Name");
        input("Anruf");
        menu("Anruf", "Bearbeiten");
        tapLast("Symbol (Emoji)");
        input("\uD83D\uDCDE");
        menu("Anruf", "Bearbeiten");
        tapLast("Farbe");
        tapLast("Blau");
        menu("Anruf", "Bearbeiten");
        tapLast("Größe");
        tapLast("Groß");
        Bubble phone = config().getLeft().get(1);
        assertEquals("Anruf", phone.getLabel());
        assertEquals(-10835457, phone.getColor());
        assertEquals(1.25f, phone.getSize(), 0f);
        // An empty name is no name: the bubble shows the app's label again.
        menu("Anruf", "Bearbeiten");
        tapLast("Name");
        input("  ");
        assertNull(phone.getLabel());
        assertTrue(shows("Telefon"));

        menu("Nachrichten", "Auf die rechte Seite");
        menu("Browser", "In Ordner verschieben …");
        tapLast("Schalter");
        assertEquals(7, config().getRight().get(1).getChildren().size());
        menu("Kamera", "In Ordner verschieben …");
        tapLast("Neuer Ordner …");
        input("Medien");
        assertEquals(List.of("smart", DIALER, "folder"), kinds(config().getLeft()));
        tap(bubble("Schalter"));
        menu("Browser", "Aus dem Ordner nehmen");
        a.getPanel().hide();
        menu("Medien", "Ordner auflösen");
        assertEquals(List.of("smart", DIALER, "com.example.camera/com.example.camera.Main#0"), kinds(config().getLeft()));
        menu("Kamera", "Bubble entfernen");
        assertFalse(shows("Kamera"));

        menu("Karten", "In der App-Übersicht ausblenden");
        menu("Galerie", "App-Info");
        assertEquals(List.of(new ComponentName("com.example.gallery", "com.example.gallery.Main")), Launches.details);
        menu("Einstellungen", "Deinstallieren");
        tapLast("Symbol als Platzhalter behalten");
        Intent uninstall = shadowOf(a).getNextStartedActivity();
        assertEquals("package:com.example.settings", uninstall.getDataString());
        menu("Galerie", "Archivieren");
        assertEquals(List.of("com.example.gallery"), SystemJobTest.Archive.asked);
        // The installer answers through the broadcast the request carried.
        a.sendBroadcast(new Intent("de.brivoto.tjsphere.ARCHIVIEREN").setPackage(a.getPackageName())
                .putExtra("pkg", "com.example.gallery").putExtra("label", "Galerie").putExtra(PackageInstaller.EXTRA_STATUS, 0));
        idle(1);
        assertEquals("App archiviert. Ein Tipp aufs Symbol holt sie zurück.", toast());

        String json = restart();
        assertTrue(json, json.contains("\"emoji\":\"\uD83D\uDCDE\""));
        assertEquals(List.of("smart", DIALER), kinds(config().getLeft()));
        assertEquals(List.of("travel", "folder", "com.example.gallery/com.example.gallery.Main#0", "com.example.maps/com.example.maps.Main#0",
                "com.example.settings/com.example.settings.Main#0", "com.example.messages/com.example.messages.Main#0",
                "com.example.browser/com.example.browser.Main#0"), kinds(config().getRight()));
        assertEquals(6, config().getRight().get(1).getChildren().size());
        assertEquals(List.of("com.example.maps/com.example.maps.Main#0"), settings().getHidden());
        assertEquals("Einstellungen", config().getPlaceholders().get("com.example.settings"));
        assertEquals(-10835457, config().getLeft().get(1).getColor());
        assertTrue(shows("Nachrichten") && shows("Einstellungen"));
    }

    @Test
    public void draggingReordersMovesFoldsAndDropsOnZones() throws Exception {
        start();
        BubbleView camera = bubble("Kamera");
        hold(camera, true);
        assertEquals(View.VISIBLE, a.zones.getVisibility());
        // The columns fill from the bottom, nearest the thumb: the lowest place is the first.
        View column = (View) camera.getParent();
        dropOn(column, camera.getLeft() + camera.getWidth() / 2f, column.getHeight() - 1);
        assertEquals("com.example.camera/com.example.camera.Main#0", kinds(config().getLeft()).get(0));

        BubbleView gallery = bubble("Galerie");
        hold(bubble("Browser"), true);
        dropOn((View) gallery.getParent(), gallery.getLeft() + gallery.getWidth() / 2f, gallery.getBottom() + 2);
        assertTrue(kinds(config().getRight()).contains("com.example.browser/com.example.browser.Main#0"));

        dropOnBubble("Nachrichten", "Telefon");
        Bubble folder = config().getLeft().get(2);
        assertEquals("Kommunikation", folder.getLabel());
        assertEquals(List.of(DIALER, "com.example.messages/com.example.messages.Main#0"), kinds(folder.getChildren()));
        dropOnBubble("Karten", "Schalter");
        assertEquals(7, config().getRight().get(1).getChildren().size());

        hold(bubble("Einstellungen"), true);
        dropOn(a.zones.getChildAt(0), 5, 5);
        assertFalse(kinds(config().getRight()).contains("com.example.settings/com.example.settings.Main#0"));
        hold(bubble("Galerie"), true);
        dropOn(a.zones.getChildAt(1), 5, 5);
        assertEquals("com.example.gallery", Launches.details.get(0).getPackageName());
        hold(bubble("Galerie"), true);
        dropOn(a.zones.getChildAt(2), 5, 5);
        assertEquals(List.of("com.example.gallery"), SystemJobTest.Archive.asked);
        hold(bubble("Galerie"), true);
        dropOn(a.zones.getChildAt(3), 5, 5);
        tapLast("Ganz entfernen");
        assertEquals("package:com.example.gallery", shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, a.zones.getVisibility());

        restart();
        assertEquals(List.of("com.example.camera/com.example.camera.Main#0", "smart", "folder"), kinds(config().getLeft()));
        assertEquals(7, config().getRight().get(1).getChildren().size());
        assertTrue(shows("Kommunikation"));
    }

    @Test
    public void homeSheetAddsEachKindOfBubbleAndOpensItsOtherEntries() throws Exception {
        start();
        addMessagesShortcut();
        homeSheet();
        tapLast("Bubble links");
        tapLast("Apps");
        tapLast("Musik");
        tapLast("Übernehmen");
        homeSheet();
        tapLast("Bubble rechts");
        tapLast("Ordner");
        input("Spiele");
        a.getPanel().hide();
        homeSheet();
        tapLast("Bubble rechts");
        tapLast("Schalter");
        tapLast("Taschenlampe");
        homeSheet();
        tapLast("Bubble links");
        tapLast("App-Shortcut");
        background();
        tapLast("Nachrichten");
        background();
        tapLast("Chat mit Anna");
        // A web address that is none is not added.
        homeSheet();
        tapLast("Bubble links");
        tapLast("Webseite");
        input("kein url");
        homeSheet();
        tapLast("Bubble links");
        tapLast("Webseite");
        input("https://example.org/wetter");
        homeSheet();
        tapLast("Bubble links");
        tapLast("Kategorie-Ordner");
        tapLast("Kommunikation");
        for (String[] entry : new String[][] {{"Bubble links", "Smart-Bubble"}, {"Bubble rechts", "Reisen nach Ländern"}, {"Bubble rechts", "Mitteilungen"}}) {
            homeSheet();
            tapLast(entry[0]);
            tapLast(entry[1]);
        }
        // An app shown in a category panel is not on the home yet: its menu pins it.
        tap(bubble("Kommunikation"));
        hold(Device.find(a.getPanel(), BubbleView.class).get(0), false);
        tapLast("Rechts anheften");
        a.getPanel().hide();

        List<String> left = kinds(config().getLeft());
        List<String> right = kinds(config().getRight());
        assertEquals(List.of("com.example.music", "shortcut", "web", "category", "smart"), left.subList(5, left.size()));
        assertEquals(List.of("folder", "toggle", "travel", "notify", "com.example.browser/com.example.browser.Main#0"), right.subList(5, right.size()));
        assertEquals("Spiele", config().getRight().get(5).getLabel());
        assertEquals("https://example.org/wetter", config().getLeft().get(7).getIntent());
        assertTrue(shows("Chat mit Anna") && shows("Musik") && shows("Taschenlampe"));

        // The sheet's other entries open what they name.
        for (String[] entry : new String[][] {{"Hintergrund", "Bild wählen …"}, {"Suchleiste", "Suchleiste bearbeiten"},
                {"Import von anderem Launcher", "Sicherungsdatei wählen"}, {"Regeln", "Noch keine Regeln"}}) {
            homeSheet();
            tapLast(entry[0]);
            assertNotNull(entry[0], Device.shownText(root, entry[1]));
            a.getSheet().dismiss();
            a.getRulesView().setVisibility(View.GONE);
        }
        for (String entry : new String[] {"Alle Einstellungen", "Mini-Leiste unten"}) {
            homeSheet();
            tapLast(entry);
            assertEquals(entry, "de.brivoto.tjsphere.settings.SettingsActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        homeSheet();
        tapLast("Systemcheck");
        assertEquals("Prüfe …", toast());
        homeSheet();
        tapLast("Widget");
        assertEquals("Keine Widgets gefunden.", toast());
        homeSheet();
        tapLast("Widget-Seite");
        assertEquals(1, config().getPages().size());
        homeSheet();
        tapLast("Suche");
        assertTrue(a.getDrawer().getProgress() > 0f);
        a.getDrawer().collapse();

        restart();
        assertEquals(left, kinds(config().getLeft()));
        assertEquals(right, kinds(config().getRight()));
    }

    @Test
    public void miniDockPicksAddsRemovesReordersAndLaunches() throws Exception {
        start();
        addMessagesShortcut();
        a.onNewIntent(new Intent().putExtra("aktion", "dock_L"));
        idle(1);
        for (String app : new String[] {"Musik", "Kamera", "Browser", "Galerie", "Karten", "Telefon"}) {
            tapLast(app);
        }
        tapLast("Übernehmen");
        assertEquals("Höchstens 5 je Seite – die ersten 5 sind übernommen.", toast());
        List<String> five = List.of("com.example.music/com.example.music.Main#0", "com.example.camera/com.example.camera.Main#0",
                "com.example.browser/com.example.browser.Main#0", "com.example.gallery/com.example.gallery.Main#0", "com.example.maps/com.example.maps.Main#0");
        assertEquals(five, settings().getDockL());
        assertEquals(5, a.getHome().leftDock.getChildCount());
        // Opening the picker again shows the dock as chosen; taking it unchanged keeps it.
        a.onNewIntent(new Intent().putExtra("aktion", "dock_L"));
        idle(1);
        tapLast("Übernehmen");
        assertEquals(five, settings().getDockL());
        // A full side takes no more.
        a.onNewIntent(new Intent().putExtra("aktion", "dock_sc_L"));
        idle(1);
        assertEquals("Diese Seite ist voll (5).", toast());
        hold(bubble("Telefon"), true);
        dropOn(a.getHome().leftDock, 1, 5);
        assertEquals("Diese Seite ist voll (5) – erst ein Symbol herausziehen.", toast());
        assertEquals(five, settings().getDockL());

        a.getHome().leftDock.getChildAt(0).performClick();
        assertEquals("com.example.music", Launches.started.get(Launches.started.size() - 1).getPackageName());
        // Held and let go in place, an icon shows its menu.
        View camera = a.getHome().leftDock.getChildAt(1);
        camera.performLongClick();
        dropOn(a.getHome().leftDock, camera.getLeft() + camera.getWidth() / 2f, 5);
        tapLast("Aus der Mini-Leiste nehmen");
        View music = a.getHome().leftDock.getChildAt(0);
        music.performLongClick();
        View last = a.getHome().leftDock.getChildAt(3);
        dropOn(a.getHome().leftDock, last.getRight() - 1, 5);
        assertEquals(List.of("com.example.browser/com.example.browser.Main#0", "com.example.gallery/com.example.gallery.Main#0",
                "com.example.maps/com.example.maps.Main#0", "com.example.music/com.example.music.Main#0"), settings().getDockL());
        a.getHome().leftDock.getChildAt(0).performLongClick();
        dropOn(a.zones.getChildAt(0), 5, 5);
        assertEquals(3, settings().getDockL().size());

        a.onNewIntent(new Intent().putExtra("aktion", "dock_sc_R"));
        background();
        tapLast("Nachrichten");
        background();
        tapLast("Chat mit Anna");
        hold(bubble("Telefon"), true);
        dropOn(a.getHome().rightDock, a.getHome().rightDock.getWidth() - 1, 5);
        assertEquals("In die Mini-Leiste gelegt", toast());
        List<String> right = new ArrayList<>(settings().getDockR());
        assertEquals(2, right.size());
        assertTrue(right.toString(), right.get(0).startsWith("sc|") && right.get(1).equals(DIALER));
        assertEquals(2, a.getHome().rightDock.getChildCount());

        restart();
        assertEquals(right, settings().getDockR());
        assertEquals(3, a.getHome().leftDock.getChildCount());
    }

    @Test
    public void foldersRefuseCyclesAndAskBeforeRemoving() throws Exception {
        start();
        dropOnBubble("Karten", "Galerie");
        String inner = config().getRight().get(2).getLabel();
        dropOnBubble(inner, "Schalter");
        Bubble switches = config().getRight().get(1);
        assertEquals(7, switches.getChildren().size());
        // A folder let go on one of its own bubbles stays as it is.
        LauncherUtilsKt.currentBubble = switches;
        a.onBubbleDropped(switches.getChildren().get(0));
        assertSame(switches, config().getRight().get(1));
        assertEquals(7, switches.getChildren().size());
        // A folder is offered no target inside itself.
        menu("Schalter", "In Ordner verschieben …");
        assertNull(Device.shownText(root, inner));
        assertNotNull(Device.shownText(root, "Neuer Ordner …"));
        a.getSheet().dismiss();
        idle(1);
        // A folder of several bubbles goes only after a yes.
        menu("Schalter", "Bubble entfernen");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ordner entfernen?", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertEquals("folder", config().getRight().get(1).getType());
        menu("Schalter", "Bubble entfernen");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertEquals(List.of("travel", "com.example.settings/com.example.settings.Main#0"), kinds(config().getRight()));
        // A bubble let go on itself changes nothing.
        LauncherUtilsKt.currentBubble = config().getLeft().get(1);
        a.onBubbleDropped(config().getLeft().get(1));
        assertEquals(5, config().getLeft().size());
    }
}
