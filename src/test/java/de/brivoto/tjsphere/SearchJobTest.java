/*
 * Robolectric tests drive the launcher's search overlay end to end. open() builds a simulated
 * phone: installed apps, granted read permissions, one content provider under the contacts,
 * calendar and media authorities, a dynamic shortcut and an active notification. It then starts
 * LauncherActivity and opens search through its bar. type() sets a query and waits until the
 * overlay's lastQuery matches it, and result(), view() and shown() read the overlay's
 * displayItems. Launches are checked through the shadow application's queue of started activities,
 * which started() pops one intent at a time.
 */
package de.brivoto.tjsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import app.assist.ResultItem;
import app.ui.SearchBar;
import app.ui.SearchOverlay;
import de.brivoto.tjsphere.system.NotificationWatcher;
import android.content.ClipboardManager;
import android.content.ContextWrapper;
import android.content.pm.LauncherApps;
import android.widget.TextView;
import app.assist.QuickResults;
import app.assist.SearchEngine;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.ui.BubbleView;
import app.ui.ItemRowView;
import app.ui.SectionHeader;
import androidx.recyclerview.widget.GridLayoutManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The fixed qualifiers give every run the same 360×640 dp xhdpi screen, so grid layout and scroll
 * positions repeat. Native graphics mode lets drawables render to real bitmaps, which the
 * notification icon check reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HomeJobTest.StartingLauncherApps.class)
public class SearchJobTest {
    /** Contacts, calendar and media of the phone: a few rows, filtered the way the providers filter. */
    public static class Phone extends ContentProvider {
        /**
         * NOW is taken once when the class loads, and event begins are fixed offsets from it:
         * Zahnarzt is 3,600,000 ms (one hour) ahead and Teamtreffen 86,400,000 ms (one day) ahead.
         */
        static final long NOW = System.currentTimeMillis();
        /**
         * Contact rows are {id, lookup key, display name, has-phone flag, number}. Otto's number
         * is null, so the phones branch never returns a row for him.
         */
        static final Object[][] CONTACTS = {{7L, "anna", "Anna Berg", 1, "0301234"}, {8L, "otto", "Otto Klee", 0, null}};
        /**
         * Event rows are {event id, title, begin, location}. A null location is skipped when
         * matching a term.
         */
        static final Object[][] EVENTS = {{1L, "Zahnarzt", NOW + 3_600_000L, "Praxis Mitte"}, {2L, "Teamtreffen", NOW + 86_400_000L, null}};
        /**
         * File rows are {id, display name, MIME type, media type}.
         */
        static final Object[][] FILES = {{3L, "urlaub_strand.jpg", "image/jpeg", 1}, {4L, "rechnung.pdf", "application/pdf", 0}};

        /**
         * onCreate returns true so the provider counts as started. The write methods do nothing
         * and return null or 0, since the tests only read.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /**
         * Dispatches on the URI path and fills a MatrixCursor shaped by the caller's projection. A
         * path matching no branch yields an empty cursor that still has the requested columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            String path = uri.getPath();
            // The first selection argument is read as a LIKE pattern with its % signs removed and
            // lowercased, so "%Urlaub%" becomes "urlaub". Without arguments, like stays null.
            String like = args == null ? null : args[0].replace("%", "").toLowerCase();
            if (path.startsWith("/contacts/filter/")) {
                // The contact filter takes its term from the last path segment, not from the
                // selection arguments, and matches it case-insensitively inside the display name.
                String q = uri.getLastPathSegment().toLowerCase();
                for (Object[] r : CONTACTS) {
                    // Values are keyed by column name, and row() keeps only the columns the
                    // projection asks for.
                    if (((String) r[2]).toLowerCase().contains(q)) row(c, projection, Map.of("", r[0], "lookup", r[1], "display_name", r[2], "has_phone_number", r[3], "times_contacted", 0));
                }
            } else if (path.startsWith("/data/phones")) {
                for (Object[] r : CONTACTS) {
                    // Numbers are found by comparing the contact id's string form with args[0], so
                    // an argument "7" returns Anna's "0301234". This branch needs a non-null
                    // argument array.
                    if (String.valueOf(r[0]).equals(args[0]) && r[4] != null) row(c, projection, Map.of("data1", r[4]));
                }
            } else if (path.startsWith("/instances/when/")) {
                // For /instances/when/<from>/<to>, path segments 2 and 3 are the window bounds in
                // epoch milliseconds.
                long from = Long.parseLong(uri.getPathSegments().get(2));
                long to = Long.parseLong(uri.getPathSegments().get(3));
                for (Object[] r : EVENTS) {
                    long begin = (Long) r[2];
                    // Without a selection, every event in the window matches. Otherwise the term
                    // must occur in the title or in a non-null location.
                    boolean hit = like == null || ((String) r[1]).toLowerCase().contains(like) || (r[3] != null && ((String) r[3]).toLowerCase().contains(like));
                    // The window is half-open: an event beginning exactly at to is left out.
                    if (begin >= from && begin < to && hit) {
                        // Map.of rejects null values, so the map is copied into a HashMap first
                        // and the possibly null location is put in afterwards.
                        java.util.HashMap<String, Object> m = new java.util.HashMap<>(Map.of("event_id", r[0], "title", r[1], "begin", begin, "end", begin + 1_800_000L, "allDay", 0));
                        m.put("eventLocation", r[3]);
                        row(c, projection, m);
                    }
                }
            } else if (path.startsWith("/external/file")) {
                for (Object[] r : FILES) {
                    // Files match on display name only, and this branch relies on a selection
                    // argument having been passed. Each file reports 250,000 bytes, a modification
                    // time in seconds (NOW / 1000) and a camera folder path.
                    if (((String) r[1]).toLowerCase().contains(like)) row(c, projection, Map.of("", r[0], "_display_name", r[1], "mime_type", r[2], "_size", 250_000L, "date_modified", NOW / 1000, "relative_path", "DCIM/Camera/", "media_type", r[3]));
                }
            }
            return c;
        }

        /**
         * Builds one row in projection order by looking up each column name in values. Columns
         * without a value become null, and values without a column are dropped.
         */
        static void row(MatrixCursor c, String[] projection, Map<String, Object> values) {
            Object[] out = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) out[i] = values.get(projection[i]);
            c.addRow(out);
        }
    }

    /**
     * Runs six rounds, each advancing the main looper's clock by 300 ms and then sleeping 60 ms of
     * real time. Delayed posts up to about 1.8 s therefore fire, and background threads get
     * roughly 360 ms to post their results back.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(60);
        }
    }

    /** The phone of every test: apps, a shortcut, contacts, events, files, a notification; the search opened by its bar. */
    static SearchOverlay open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.installApps();
        // Granted before the activity starts, so the search may query the provider registered
        // below.
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.READ_CALENDAR",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        // One provider class is registered under three authorities. query() tells the requests
        // apart by path alone.
        for (String authority : new String[] {"com.android.contacts", "com.android.calendar", "media"}) {
            Robolectric.buildContentProvider(Phone.class).create(authority);
        }
        LauncherApps la = app.getSystemService(LauncherApps.class);
        // The shortcut host permission lets LauncherApps hand shortcuts to the launcher, so the
        // dynamic shortcut added next can be found by search.
        shadowOf(la).setHasShortcutHostPermission(true);
        // The wrapper reports the messages package as its own, so the shortcut belongs to that app
        // and not to the test application.
        ContextWrapper messages = new ContextWrapper(app) {
            @Override public String getPackageName() { return "com.example.messages"; }
        };
        shadowOf(la).addDynamicShortcut(new ShortcutInfo.Builder(messages, "neu").setShortLabel("Neue Nachricht")
                .setActivity(new android.content.ComponentName("com.example.messages", "com.example.messages.Main"))
                .setIntent(new Intent(Intent.ACTION_SEND)).build());
        standin.LocalHosts.install();
        // setup() drives the activity through create, start and resume before it is made visible.
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        View root = a.getWindow().getDecorView();
        Device.tapText(root, StartTest.START_PLAIN);
        settle();
        // The listener service is created directly. The notification is added to its shadow's
        // active list before onNotificationPosted is called, here with null.
        NotificationWatcher w = Robolectric.buildService(NotificationWatcher.class).create().get();
        // The title "Paket kommt" is what the later "paket" query finds.
        Notification n = new Notification.Builder(app, "c").setContentTitle("Paket kommt").setContentText("Wird heute zugestellt")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build();
        // Posted under the same messages package as the shortcut, with this process's uid and
        // user.
        shadowOf(w).addActiveNotification(new android.service.notification.StatusBarNotification("com.example.messages",
                "com.example.messages", 1, null, Process.myUid(), 0, 0, n, Process.myUserHandle(), System.currentTimeMillis()));
        w.onNotificationPosted(null);
        Device.find(root, SearchBar.class).get(0).performClick();
        Device.appThreadsDone(); // opened, the search reloads the app list
        settle();
        // Search and the all-apps list are one SearchOverlay held by the activity as its drawer,
        // which the browse test relies on.
        return a.getDrawer();
    }

    /** Types the query and waits until the search for it has finished. */
    static void type(SearchOverlay s, String q) throws Exception {
        // Clearing the group first keeps a category filter from an earlier query from hiding
        // results.
        s.activeGroup = null; // as the chip "Alles" does
        s.setQuery(q);
        // Polls at most 40 times (8 s of looper time, about 1.2 s real) until lastQuery equals the
        // typed text. If it never does, the loop ends quietly and the caller's assertions fail
        // instead.
        for (int i = 0; i < 40 && !q.equals(s.lastQuery); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
        settle();
    }

    /**
     * Returns the first ResultItem of the given type in display order; a null title accepts any
     * title. Tests use the null return to assert that something is absent.
     */
    static ResultItem result(SearchOverlay s, String type, String title) {
        for (Object o : s.displayItems) {
            if (o instanceof ResultItem && ((ResultItem) o).type.equals(type) && (title == null || title.equals(((ResultItem) o).title))) {
                return (ResultItem) o;
            }
        }
        return null;
    }

    /** The shown view of a listed item, scrolled into sight. */
    static View view(SearchOverlay s, Object item) {
        ((GridLayoutManager) s.resultGrid.getLayoutManager()).scrollToPositionWithOffset(s.displayItems.indexOf(item), 0);
        // Idling completes the scroll's layout so the target is bound before the children are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Rows match by identity of their bound object. App tiles match by app id, because
        // BubbleView holds its app through getBubble(). The method returns null if neither
        // matches.
        for (ItemRowView row : Device.find(s.resultGrid, ItemRowView.class)) {
            if (row.boundData == item) return row;
        }
        for (BubbleView tile : Device.find(s.resultGrid, BubbleView.class)) {
            if (item instanceof AppEntry && ((AppEntry) item).id.equals(tile.getBubble().getApp())) return tile;
        }
        return null;
    }

    /** Taps the action button (e.g. call, "Dienst", switch) of a result row. */
    static void tapButton(SearchOverlay s, ResultItem item, String label) {
        // The cast requires the item to be shown as a row. Labels compare exactly, so an empty
        // label picks the button with empty text, such as a contact's call button.
        ItemRowView row = (ItemRowView) view(s, item);
        for (TextView b : Device.find(row.actionRow, TextView.class)) {
            if (label.contentEquals(b.getText())) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Each call consumes one launched intent, so checks must read launches in the order they
     * happened. It returns null when nothing was started.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Renders the list for assertion messages: results as [R type|title|subtitle], apps as [A
     * label], section headers as [H type], and anything else, such as letter headers or the
     * integer marker, through toString().
     */
    static String shown(SearchOverlay s) {
        StringBuilder b = new StringBuilder();
        for (Object o : s.displayItems) {
            if (o instanceof ResultItem) {
                ResultItem r = (ResultItem) o;
                b.append("[R ").append(r.type).append('|').append(r.title).append('|').append(r.subtitle).append(']');
            } else if (o instanceof AppEntry) {
                b.append("[A ").append(((AppEntry) o).label).append(']');
            } else if (o instanceof SectionHeader) {
                b.append("[H ").append(((SectionHeader) o).getType()).append(']');
            } else {
                b.append("[").append(o).append(']');
            }
        }
        return b.toString();
    }

    @Test
    public void findsAppsShortcutsContactsEventsFilesNotificationsAndSettings() throws Exception {
        SearchOverlay s = open();
        // "tel" starts "Telefon" but only occurs inside "Einstellungen", which is why their order
        // tests ranking.
        type(s, "tel");
        assertEquals("Telefon", s.appItems.get(0).label); // the label's start ranks above a match inside
        assertEquals("Telefon", view(s, s.appItems.get(0)).getContentDescription()); // a drawer tile's description
        assertEquals("Einstellungen", s.appItems.get(1).label);
        assertTrue(SearchEngine.score("Telefon", "tel") > SearchEngine.score("Einstellungen", "tel"));
        // An exact full match scores 1, while no match and an empty query both score 0.
        assertEquals(1f, SearchEngine.score("Karten", "karten"), 0);
        assertEquals(0f, SearchEngine.score("Kamera", "xyz"), 0);
        assertEquals(0f, SearchEngine.score("Kamera", ""), 0);
        // parseQuery trims the input, maps the keyword "termin" to the group "termine" and returns
        // the rest as the term. "@" maps to "kontakte" even when followed by a space.
        assertEquals(new kotlin.Pair<>("termine", "zahnarzt"), SearchEngine.parseQuery(" termin zahnarzt "));
        assertEquals(new kotlin.Pair<>("kontakte", "anna"), SearchEngine.parseQuery("@ anna"));
        assertEquals(new kotlin.Pair<String, String>(null, "termin"), SearchEngine.parseQuery("termin")); // a keyword alone is a term
        type(s, "neue");
        // "neue" matches the dynamic shortcut's short label, which is listed as an action.
        assertNotNull(shown(s), result(s, "aktionen", "Neue Nachricht"));
        type(s, "anna");
        ResultItem anna = result(s, "kontakte", "Anna Berg");
        // The subtitle is the number the phones branch returns for contact id 7.
        assertEquals("0301234", anna.subtitle);
        type(s, "@otto");
        assertNotNull(result(s, "kontakte", "Otto Klee"));
        type(s, "zahnarzt");
        assertNotNull(shown(s), result(s, "termine", "Zahnarzt"));
        type(s, "urlaub");
        assertNotNull(shown(s), result(s, "dateien", "urlaub_strand.jpg"));
        type(s, "paket");
        ItemRowView message = (ItemRowView) view(s, result(s, "nachrichten", "Paket kommt"));
        settle();
        assertNotNull(((android.graphics.drawable.BitmapDrawable) message.thumbnail.getDrawable()).getBitmap()); // the app's icon
        assertEquals(View.GONE, message.badgeView.getVisibility());
        type(s, "wlan");
        assertNotNull(shown(s), result(s, "einstellungen", "WLAN"));
        type(s, "regeln");
        assertNotNull(shown(s), result(s, "einstellungen", "Regeln"));
        type(s, "@xyzzy");
        assertEquals(List.of(3), new ArrayList<>(s.displayItems).subList(0, 1)); // "Nichts gefunden"

        type(s, "anna");
        // The button with the empty label is the contact's call button, and tapping it starts a
        // tel: intent with Anna's number.
        tapButton(s, result(s, "kontakte", "Anna Berg"), "");
        assertEquals("tel:0301234", started().getData().toString());
        type(s, "wlan");
        view(s, result(s, "einstellungen", "WLAN")).performClick();
        assertEquals("android.settings.panel.action.WIFI", started().getAction());
        type(s, "tel");
        // tap() sends real touch events rather than performClick, so the tile's own touch handling
        // is exercised before the dialer launches.
        tap(view(s, s.appItems.get(0)));
        settle();
        assertEquals("com.example.dialer", started().getComponent().getPackageName());
    }

    /**
     * Simulates a drag up the middle of the root: down at 60% of the height, ten moves of 40 px
     * each 16 ms apart, then up 400 px higher at 200 ms. On the 640 dp xhdpi screen this starts
     * near 768 px and ends near 368 px.
     */
    static void swipeUp(View root) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() * 0.6f;
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, y - 400, 0));
        settle();
    }

    /**
     * Down and up 50 ms apart at (5, 5) in the view's own coordinates, which counts as a click and
     * not a long press. Idling runs the click, which View posts to the looper on ACTION_UP.
     */
    static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calculator's rules; the typed path is stopped by blanked literals in SearchEngine (see the report). */
    @Test
    public void calculatesAnExpressionAndRejectsAWrongOne() {
        // Multiplication binds before addition: 2+12 = 14.
        assertEquals(14.0, new app.assist.ExpressionParser("2+3*4").parseSum(), 0);
        // 2^(3^2) = 2^9 = 512.
        assertEquals(512.0, new app.assist.ExpressionParser("2^3^2").parseSum(), 0); // ^ binds to the right
        // The result 4 means the minus applies to 2 before squaring: (-2)^2.
        assertEquals(4.0, new app.assist.ExpressionParser("-2^2").parseSum(), 0); // unary minus below ^
        // A trailing % divides by 100: 50 / 100 = 0.5.
        assertEquals(0.5, new app.assist.ExpressionParser("(20+30)%").parseSum(), 0);
        assertEquals(2.5, new app.assist.ExpressionParser("10/4").parseSum(), 0);
        // A missing operand, an unclosed parenthesis and empty input must each throw
        // IllegalArgumentException.
        for (String wrong : new String[] {"2+*", "(1+2", ""}) {
            try {
                new app.assist.ExpressionParser(wrong).parseSum();
                throw new AssertionError(wrong);
            } catch (IllegalArgumentException expected) {
                // SearchEngine shows no result then
            }
        }
        // parseSum stops at the first character it cannot use and leaves pos there: "2)3" gives 2
        // with pos 1, at the ')'.
        app.assist.ExpressionParser rest = new app.assist.ExpressionParser("2)3");
        assertEquals(2.0, rest.parseSum(), 0);
        assertEquals(1, rest.pos); // text left over: SearchEngine rejects it
    }

    @Test
    public void convertsCurrencyAndOffersParcelCarriers() throws Exception {
        SearchOverlay s = open();
        // The amount uses a German decimal comma, and "in usd" names the target currency.
        type(s, "12,50 € in usd");
        ResultItem money = result(s, "rechner", null);
        double usd = (Double) ((Map<?, ?>) QuickResults.rates).get("USD"); // fetched from the rates stand-in
        // The expected text follows whatever rate was loaded: with a rate of 1.08, 12.5 × 1.08 =
        // 13.5 becomes "13,50".
        String amount = String.format(java.util.Locale.GERMANY, "%.2f", 12.5 * usd);
        assertEquals("12,5 EUR = " + amount + " USD", money.title);
        // Clicking the result copies only the converted amount to the clipboard, without the
        // currency names.
        view(s, money).performClick();
        ClipboardManager clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals(amount, clip.getPrimaryClip().getItemAt(0).getText().toString());
        type(s, "100 dollar");
        assertTrue(result(s, "rechner", null).title.startsWith("100 USD = ")); // no target: euro
        type(s, "12,50 xyz in usd");
        // An unknown source currency produces no calculator result at all.
        assertNull(result(s, "rechner", null));

        // A 22-character code beginning with JJD is recognized as a parcel number, and its default
        // carrier follows the number after "·".
        type(s, "JJD0123456789012345678");
        ResultItem parcel = result(s, "rechner", "Sendung verfolgen");
        assertEquals("JJD0123456789012345678 · DHL", parcel.subtitle);
        // The "Dienst" button opens a carrier choice, and the chosen carrier's tracking page opens
        // with the number as its fragment.
        tapButton(s, parcel, "Dienst");
        View root = ((android.app.Activity) s.getContext()).getWindow().getDecorView();
        Device.tapText(root, "Hermes");
        settle();
        assertEquals("https://www.myhermes.de/empfangen/sendungsverfolgung/sendungsinformation#JJD0123456789012345678",
                started().getDataString());
        // A code of this shape maps to a carrier whose tracking URL takes the number as a query
        // parameter.
        type(s, "1Z999AA10123456784");
        view(s, result(s, "rechner", "Sendung verfolgen")).performClick();
        assertEquals("https://www.ups.com/track?tracknum=1Z999AA10123456784", started().getDataString());
        // A code too short for any recognized form gives no result.
        type(s, "JJD01234");
        assertNull(result(s, "rechner", null));
        Application app = RuntimeEnvironment.getApplication();
        // carrier() checks the recognition rules directly through QuickResults, without the
        // overlay.
        assertEquals("12345678901234 · DPD", carrier(app, "12345678901234")); // 14 digits
        assertEquals("123456789012 · DHL", carrier(app, "123456789012"));
        assertEquals("H1234567890123456789 · Hermes", carrier(app, "H1234567890123456789"));
        assertEquals("003401234567890123456 · DHL", carrier(app, "003401234567890123456"));
        assertNull(carrier(app, "01234567890123")); // a leading 0 is no parcel number
        // Currency names and codes resolve case-insensitively; a code absent from the loaded rates
        // gives null.
        assertEquals("CHF", QuickResults.currencyCode("Franken"));
        assertEquals("SEK", QuickResults.currencyCode("sek")); // a code the loaded rates name
        assertNull(QuickResults.currencyCode("ABC"));
    }

    /**
     * Reads an entity's current state from the cached device list. It returns null if the entity
     * is not listed, and every element is cast to HomeDevice.
     */
    static String state(String entity) {
        for (Object d : (List<?>) app.assist.HomeAssistant.cacheSentinel) {
            if (((app.assist.HomeDevice) d).entityId.equals(entity)) return ((app.assist.HomeDevice) d).state;
        }
        return null;
    }

    /** Fills and confirms the "Home Assistant verbinden" dialog; returns the toast it ends with. */
    static String connect(SearchOverlay s, String token) throws Exception {
        // Opens the connect dialog from its settings result, fills the host and token fields,
        // confirms, and returns the last toast text.
        type(s, "home assistant");
        view(s, result(s, "einstellungen", "Home Assistant verbinden")).performClick();
        settle(); // a person takes longer to type than the search takes to close behind the dialog
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        List<android.widget.EditText> fields = Device.find(dialog.getWindow().getDecorView(), android.widget.EditText.class);
        // The fields are filled by position: the first EditText holds the host and the second the
        // token.
        fields.get(0).setText("homeassistant.local:8123");
        fields.get(1).setText(token);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void switchesHomeAssistantDevices() throws Exception {
        Device.KeyStoreHost.install();
        SearchOverlay s = open();
        assertEquals("Keine Verbindung: Token ungültig", connect(s, "falsch"));
        assertEquals("http://homeassistant.local:8123", ConfigStore.getSettings2().getHaUrl());
        type(s, "küche");
        // Device results carry an empty type string, and none appear before a successful
        // connection.
        assertNull(result(s, "", null));
        assertEquals("Verbunden: 13 Geräte gefunden", connect(s, standin.HomeAssistantServer.TOKEN));
        type(s, "küche");
        ResultItem light = result(s, "", "Küche");
        assertEquals("Licht", light.subtitle);
        assertNotNull(result(s, "", "Küchenradio"));
        String before = state("light.kueche"); // "off" unless another test switched it
        view(s, light).performClick(); // a tap switches it; the list stays open
        settle();
        // The expected state is derived from the one read before the tap, so the toggle check
        // holds whichever state the light started in.
        assertEquals(before.equals("on") ? "off" : "on", state("light.kueche"));
        // A progress above 0 shows the overlay stayed open after the switch.
        assertTrue(s.getProgress() > 0);
        type(s, "bad");
        assertNotNull(result(s, "", "Bad"));
        type(s, "haustürschloss");
        // A lock's state is shown as German text in the row's badge, and a temperature sensor's
        // badge ends in " °C".
        assertEquals("verschlossen", ((ItemRowView) view(s, result(s, "", "Haustürschloss"))).badgeView.getText().toString());
        type(s, "außentemperatur");
        assertTrue(((ItemRowView) view(s, result(s, "", "Außentemperatur"))).badgeView.getText().toString().endsWith(" °C"));
        type(s, "garage");
        assertNull(result(s, "", null));
    }

    @Test
    public void searchesTheWebWithSuggestionsAndKeepsHistory() throws Exception {
        SearchOverlay s = open();
        type(s, "wett");
        // Suggestions for the typed prefix appear as web results, next to a row that searches for
        // the text itself.
        assertNotNull(result(s, "web", "wetter")); // from the suggestion stand-in
        assertNotNull(result(s, "web", "wetterradar"));
        assertNotNull(result(s, "web", "„wett“ mit Google suchen"));
        // Tapping the encyclopedia entry in the web row opens a URL containing the term.
        Device.tapText(s.webRow, "Wikipedia");
        String url = started().getDataString();
        assertTrue(url, url.contains("wikipedia.org") && url.contains("wett"));
        settle();
        assertEquals(0f, s.getProgress(), 0); // the search closes after opening the target
        // The opened query is recorded, so history now holds just "wett".
        assertEquals(List.of("wett"), ConfigStore.getSettings2().getSearchHistory());

        View root = ((android.app.Activity) s.getContext()).getWindow().getDecorView();
        Device.find(root, SearchBar.class).get(0).performClick();
        settle();
        type(s, "kal");
        // Opening a suggestion records both it and the typed text, newest first, which gives
        // [kalender, kal, wett] below.
        view(s, result(s, "web", "kalender")).performClick();
        assertTrue(started().getDataString().contains("kalender"));
        settle();
        Device.find(root, SearchBar.class).get(0).performClick();
        settle();
        // Focusing the empty field lists the history as "verlauf" results.
        s.queryField.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("kalender", "kal", "wett"), ConfigStore.getSettings2().getSearchHistory());
        assertNotNull(shown(s), result(s, "verlauf", "wett"));
        // The ✕ button removes only that entry and leaves the others in their order.
        tapButton(s, result(s, "verlauf", "kal"), "✕");
        assertEquals(List.of("kalender", "wett"), ConfigStore.getSettings2().getSearchHistory());
        // Tapping a history entry writes it back into the query field.
        view(s, result(s, "verlauf", "wett")).performClick();
        assertEquals("wett", s.queryField.getText().toString());
        type(s, "=5");
        // A query starting with "=" must show no suggestion section.
        assertFalse(shown(s), s.displayItems.stream().anyMatch(o -> o instanceof SectionHeader && ((SectionHeader) o).getType().equals("vorschlag")));
    }

    /**
     * Letter and group headers appear in displayItems as plain Strings, unlike SectionHeader
     * objects. This collects them in order.
     */
    static List<String> headers(SearchOverlay s) {
        List<String> out = new ArrayList<>();
        for (Object o : s.displayItems) if (o instanceof String) out.add((String) o);
        return out;
    }

    static void chip(SearchOverlay s, String label) {
        // Taps the chip by its text anywhere in the overlay and idles so the list is rebuilt.
        Device.tapText(s, label);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browsesAllAppsByLetterCategoryAndProfile() throws Exception {
        SearchOverlay s = open();
        // collapse() closes the overlay to progress 0, and the swipe from the home opens the full
        // app list at progress 1.
        s.collapse();
        settle();
        assertEquals(0f, s.getProgress(), 0);
        swipeUp(((android.app.Activity) s.getContext()).getWindow().getDecorView()); // from the home, as a finger would
        assertEquals(1f, s.getProgress(), 0);
        List<String> az = List.of("Browser", "Einstellungen", "Galerie", "Kamera", "Karten", "Musik", "Nachrichten", "Telefon");
        List<String> labels = new ArrayList<>();
        for (Object o : s.displayItems) labels.add(((AppEntry) o).label);
        // In grid mode the list holds only the eight apps, sorted by label, with no headers.
        assertEquals(az, labels);
        assertEquals(View.VISIBLE, s.letterSidebar.getVisibility());
        assertEquals(8, Device.find(s.resultGrid, BubbleView.class).size()); // grid tiles
        // The list chip persists drawerList and shows rows, led by a letter header.
        chip(s, "☰ Liste");
        assertTrue(ConfigStore.getSettings2().getDrawerList());
        assertEquals(8, Device.find(s.resultGrid, app.ui.AppRowView.class).size());
        assertTrue(s.displayItems.get(0) instanceof String); // letter headers in the list view
        // Each grouping chip shows the current mode, and tapping it moves on: alphabet to
        // category, category to profile, profile back to alphabet. The letter sidebar is hidden
        // outside alphabetical order.
        chip(s, "⇅ A–Z");
        assertEquals("kategorie", ConfigStore.getSettings2().getDrawerGroup());
        assertTrue(headers(s).toString(), headers(s).get(0).endsWith("Kommunikation"));
        assertEquals(View.GONE, s.letterSidebar.getVisibility());
        chip(s, "⇅ Nach Kategorie");
        assertEquals(List.of("👤 Persönlich"), headers(s));
        chip(s, "⇅ Nach Profil");
        chip(s, "▦ Raster");
        assertEquals("alphabet", ConfigStore.getSettings2().getDrawerGroup());
        assertEquals(List.of(), headers(s));
        // Index 3 is Kamera in A–Z order: Browser, Einstellungen, Galerie, Kamera.
        tap(view(s, s.displayItems.get(3))); // Kamera
        settle();
        assertEquals("com.example.camera", started().getComponent().getPackageName());
        // "Zuletzt" puts the most recently launched app first, here the Kamera just started.
        chip(s, "🕘 Zuletzt");
        assertEquals("Kamera", ((AppEntry) s.displayItems.get(0)).label);
    }

    /**
     * Builds quick results for q directly and returns the tracking result's subtitle, "number ·
     * carrier", or null if there is none. Every item is cast to ResultItem.
     */
    static String carrier(Application app, String q) {
        for (Object o : QuickResults.buildResults(app, q)) {
            if ("Sendung verfolgen".equals(((ResultItem) o).title)) return ((ResultItem) o).subtitle;
        }
        return null;
    }
}
