/*
 * Robolectric tests that drive LauncherActivity through touches, menus and dialogs, then check
 * ConfigStore's saved config, the widget views and the widget ids the launcher frees. Before each
 * test, a dynamic proxy is installed as AppWidgetHost's static service. The proxy reports the ids
 * in hosted as held by the host, records every deleted id in deleted, and returns a configure
 * IntentSender. A clock provider registered with the shadow AppWidgetManager makes "Uhr: Uhrzeit"
 * appear in the widget picker. A widget is added in a fixed order: start, then pick (which sets
 * the next id from lastId), then allowBind, then, for providers with a configure component, a
 * result for request 12.
 */
package de.brivoto.tjsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import app.actions.LauncherUtilsKt;
import app.launcher.ConfigStore;
import app.launcher.FeedItem;
import app.launcher.FeedLoader;
import app.ui.DraggableListLayout;
import app.ui.WidgetHosts;
import app.ui.WidgetItemView;
import app.ui.WidgetPageView2;
import app.ui.WidgetTabsView;
import com.android.internal.appwidget.IAppWidgetService;
import de.brivoto.tjsphere.model.Feed;
import de.brivoto.tjsphere.model.WidgetItem;
import de.brivoto.tjsphere.model.WidgetPage;
import kotlin.Unit;
import org.json.JSONObject;
import standin.LocalHosts;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 14 (issue #14): widgets on the home, on widget pages and in left-page tabs, and the left page's news, web and
 * widget tabs. A clock widget provider is installed in Robolectric's AppWidgetManager; the system's widget service is
 * stood in by a proxy that reports the ids the host holds and records deleted ids; the user's answers to the system's
 * bind and configure screens come back as activity results (requests 11 and 12). Feeds come from standin.LocalHosts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetsJobTest {
    /**
     * Kept so that noWidgetService can tear the activity down; it stays null in any test that
     * never calls start.
     */
    ActivityController<LauncherActivity> controller;
    LauncherActivity a;
    View root;

    /**
     * Static so the proxy's handler can fill it; it keeps deletion order, which is why tests
     * compare it with List.of(...) directly.
     */
    static final List<Integer> deleted = new ArrayList<>();
    /**
     * Returned by the proxy for getAppWidgetIdsForHost; tests set it before launching so the
     * launcher sees those ids at startup.
     */
    static int[] hosted;
    /**
     * pick pre-increments this, so the first widget picked in a test gets id 41, the second 42,
     * and so on; the assertions on lastId and lastId - 1 depend on this.
     */
    int lastId = 40;

    /** The system's widget service as the host reaches it: ids it holds, ids deleted, configure screens. */
    @Before
    public void widgetService() {
        deleted.clear();
        hosted = new int[0];
        WidgetHosts.viewCache.clear(); // app statics outlive a test's activity
        // Clears FeedLoader's static fetch time and unreachable list, which feed tests assert on,
        // so one test's feed state cannot leak into the next.
        FeedLoader.lastFetchTime = 0L;
        FeedLoader.unreachable = List.of();
        Context ctx = RuntimeEnvironment.getApplication();
        // Only three methods are answered by name. Every other call gets false, 0 or null to match
        // its return type, because a proxy returning null for a primitive return type would throw
        // NullPointerException on unboxing.
        Object service = Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(), new Class<?>[] {IAppWidgetService.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getAppWidgetIdsForHost": return hosted;
                        // Records the call's second argument, cast to Integer; tests compare these
                        // entries with widget ids.
                        case "deleteAppWidgetId": deleted.add((Integer) args[1]); return null;
                        case "createAppWidgetConfigIntentSender":
                            // FLAG_IMMUTABLE meets the platform rule that a PendingIntent must
                            // declare its mutability. The launcher's start of this sender is what
                            // shadowOf(a).getLastIntentSenderRequest() later sees with request
                            // code 12.
                            return PendingIntent.getActivity(ctx, 0, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE),
                                    PendingIntent.FLAG_IMMUTABLE).getIntentSender();
                        default: return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
                    }
                });
        // From here on, every AppWidgetHost in the process talks to the proxy rather than a real
        // system service.
        ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", service);
    }

    @After
    public void noWidgetService() {
        if (controller != null) {
            // The lifecycle runs down in order before the proxy is removed, so any host calls made
            // during teardown still reach it.
            controller.pause().stop().destroy();
        }
        // Clearing the static keeps the proxy, and its captured context, from being used after
        // this test.
        ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", null);
    }

    /** A clock app whose widget provider the device lists, as AppWidgetManager would. */
    static AppWidgetProviderInfo installProvider(ComponentName configure) {
        Context ctx = RuntimeEnvironment.getApplication();
        // The app label "Uhr" joined with the provider label "Uhrzeit" gives the picker entry
        // "Uhr: Uhrzeit" that pick taps.
        Device.installApp("com.example.clock", "Uhr", null);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        info.minWidth = 500;
        info.minHeight = 200;
        info.resizeMode = AppWidgetProviderInfo.RESIZE_BOTH;
        info.configure = configure;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = "com.example.clock";
        info.providerInfo.name = "com.example.clock.ClockWidget";
        info.providerInfo.nonLocalizedLabel = "Uhrzeit";
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = "com.example.clock";
        // Gives the provider this process's uid, matching the app that hosts the widget.
        info.providerInfo.applicationInfo.uid = Process.myUid();
        // Registered both in the plain installed list and in the current user's profile list, so
        // either kind of provider query finds the clock.
        shadowOf(AppWidgetManager.getInstance(ctx)).addInstalledProvider(info);
        shadowOf(AppWidgetManager.getInstance(ctx)).addInstalledProvidersForProfile(Process.myUserHandle(), info);
        return info;
    }

    void start() {
        Device.installApps();
        // setup() runs create, start and resume; visible() attaches the window, and window focus
        // is granted so that taps and touch events on root reach the views.
        controller = Robolectric.buildActivity(LauncherActivity.class).setup().visible().windowFocusChanged(true);
        a = controller.get();
        root = a.getWindow().getDecorView();
        Device.tapText(root, StartTest.START_PLAIN);
        // Two seconds of looper time let the start screen's transitions and posted work finish
        // before the test acts.
        idle(2);
    }

    static void idle(int seconds) {
        // Advances the paused main looper's clock by that many seconds and runs every task that
        // falls due, including delayed ones such as long-press callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Holds a finger on the view at (x, y) until the long press fires, then lifts it. */
    static void longPress(View v, float x, float y) {
        // Both events share downTime t, so the view treats them as one gesture. The one-second
        // idle between them is longer than the platform's long-press timeout, so the long press
        // fires before the lift.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(1);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(1);
    }

    /**
     * Four events share downTime t and are spaced 50 ms apart, with one move at the midpoint. For
     * example, (0,0) to (100,200) passes through (50,100). The single idle afterwards runs
     * whatever the release posted.
     */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(1);
    }

    /** Taps a widget in the picker; the host hands out a fresh id, as Android does. */
    void pick(String label) {
        // Must come before the tap, because the shadow host returns this id from the next
        // allocateAppWidgetId call.
        shadowOf(WidgetHosts.getHost()).setAppWidgetIdToAllocate(++lastId);
        Device.tapText(root, label);
    }

    /** Presses the positive button of the dialog shown last. */
    static void confirm() {
        // Only the dialog shown most recently is reached, so this must run right after the dialog
        // it is meant for appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
    }

    /** The user allows binding (request 11), as the system's bind dialog answers. */
    void allowBind(AppWidgetProviderInfo info) {
        // The launcher must already have asked for binding; the checks pin the bind action and
        // request code 11.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("android.appwidget.action.APPWIDGET_BIND", asked.intent.getAction());
        assertEquals(11, asked.requestCode);
        // Reads the id the launcher put in the request; -1 means the extra was missing.
        int id = asked.intent.getIntExtra("appWidgetId", -1);
        // The id is bound in the shadow AppWidgetManager before RESULT_OK is delivered, so the
        // launcher finds it bound when it handles the result.
        shadowOf(AppWidgetManager.getInstance(a)).bindAppWidgetId(id, info.provider);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        idle(1);
    }

    @Test
    public void homeWidgetIsAddedMovedResizedScaledAndRemoved() throws Exception {
        AppWidgetProviderInfo info = installProvider(null);
        hosted = new int[] {7}; // left over from an earlier install
        start();
        // At start the launcher freed id 7, which the host held but no saved widget uses.
        assertEquals(List.of(7), deleted);
        View home = a.getHome();
        // A long press on the empty home at 45% of its height opens the menu that offers "Widget".
        longPress(home, home.getWidth() / 2f, home.getHeight() * 0.45f);
        Device.tapText(root, "Widget");
        pick("Uhr: Uhrzeit");
        allowBind(info);
        WidgetPageView2 page = a.getHome().getWidgets();
        assertEquals(1, ConfigStore.getConfig().getHomeWidgets().getItems().size());
        WidgetItemView item = page.itemViews.get(0);
        assertTrue(item.contentView instanceof AppWidgetHostView);
        WidgetItem w = item.getItem();
        assertEquals("com.example.clock/com.example.clock.ClockWidget", w.getProvider());
        // Selecting the widget is what brings up the overlay and toolbar that the following drags
        // and clicks use.
        longPress(item, 20, 20);
        assertEquals(item, page.selectedItem);
        // Drags from 30 px inside the widget's top-left corner to 100 px lower; the position is
        // stored as a fraction, so y must now exceed 0.1.
        drag(page.overlay, item.getLeft() + 30, item.getTop() + 30, item.getLeft() + 30, item.getTop() + 130);
        assertTrue("moved down " + w.getY(), w.getY() > 0.1f);
        // Dragging the bottom-right corner 100 px left and 50 px down makes the width smaller than
        // the full width and the height larger than 0.3.
        drag(page.overlay, item.getRight(), item.getBottom(), item.getRight() - 100, item.getBottom() + 50);
        assertTrue("resized " + w.getW(), w.getW() < 1f && w.getH() > 0.3f);
        float scale = w.getScale();
        page.toolbar.getChildAt(2).performClick(); // +
        // The expected value rounds scale * 10 + 1 to an int and divides by 10, so each + step
        // adds 0.1 at one decimal place; a scale of 1.0 gives Math.round(11f) / 10f = 1.1.
        assertEquals(Math.round(scale * 10 + 1) / 10f, w.getScale(), 0.001f);
        page.toolbar.getChildAt(3).performClick(); // delete
        assertEquals(0, ConfigStore.getConfig().getHomeWidgets().getItems().size());
        assertEquals(0, page.itemViews.size());
        // Deleting the widget must also free its id in the host.
        assertTrue(deleted.contains(w.getWidgetId()));
    }

    @Test
    public void widgetPagesAreAddedFilledThroughConfigureReorderedAndRemoved() throws Exception {
        // Giving the provider a configure component makes the launcher ask for configuration
        // (request 12) after binding succeeds.
        AppWidgetProviderInfo info = installProvider(new ComponentName("com.example.clock", "com.example.clock.Setup"));
        start();
        View home = a.getHome();
        longPress(home, home.getWidth() / 2f, home.getHeight() * 0.45f);
        Device.tapText(root, "Widget-Seite");
        idle(1);
        assertEquals(1, a.widgetViews.size());
        WidgetPageView2 first = (WidgetPageView2) a.widgetViews.get(0);
        a.getPager().goToPage(a.getPager().indexOfChild(first), false);
        idle(1);
        Device.tapText(first, "\uff0b Widget hinzuf\u00fcgen");
        pick("Uhr: Uhrzeit");
        allowBind(info);
        ShadowActivity.IntentSenderRequest configure = shadowOf(a).getLastIntentSenderRequest();
        assertEquals(12, configure.requestCode);
        // Between bind and configure, nothing has been saved yet; the item appears only once
        // request 12 returns RESULT_OK.
        assertEquals(0, first.getPage().getItems().size());
        shadowOf(a).callOnActivityResult(12, Activity.RESULT_OK, new Intent());
        assertEquals(1, first.getPage().getItems().size());
        assertEquals(1, first.itemViews.size());

        // A long press 20 px from the page's bottom-left corner opens the page menu instead of
        // hitting the widget.
        longPress(first, 20, first.getHeight() - 20);
        Device.tapText(root, "Neue Widget-Seite");
        idle(1);
        assertEquals(2, ConfigStore.getConfig().getPages().size());
        String firstId = first.getPage().getId();
        // The view at index 0 is fetched again after the new page is added rather than keeping the
        // earlier reference.
        first = (WidgetPageView2) a.widgetViews.get(0);
        longPress(first, 20, first.getHeight() - 20);
        Device.tapText(root, "Seite nach rechts");
        idle(1);
        // Moving the page right puts it at index 1 both in the saved page list and in the
        // activity's views.
        assertEquals(firstId, ConfigStore.getConfig().getPages().get(1).getId());
        WidgetPageView2 moved = (WidgetPageView2) a.widgetViews.get(1);
        assertEquals(firstId, moved.getPage().getId());
        longPress(moved, 20, moved.getHeight() - 20);
        Device.tapText(root, "Seite entfernen");
        // Removing a page asks for confirmation, and only the confirmed removal drops both the
        // page and its view.
        confirm();
        idle(1);
        assertEquals(1, ConfigStore.getConfig().getPages().size());
        assertEquals(1, a.widgetViews.size());
        // The removed page's widget id is freed along with the page.
        assertTrue(deleted.contains(moved.getPage().getItems().get(0).getWidgetId()));
    }

    /** Lets the app's executors and the main looper work until done holds and no feed refresh runs. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // Runs at least 3 rounds and at most 200, and keeps going while a feed refresh runs or
        // done is false. Thread.sleep gives background threads real time, while idle runs what
        // they post to the main looper. At the 200-round cap the loop ends even if done is still
        // false.
        for (int i = 0; i < 200 && (i < 3 || FeedLoader.refreshing || !done.getAsBoolean()); i++) {
            idle(1);
            Thread.sleep(100);
        }
        // One more idle delivers anything posted by the last background step.
        idle(1);
    }

    static void settle() throws InterruptedException {
        settle(() -> true);
    }

    /**
     * Distinct item summaries in first-seen order; the assertions use them as the list of feeds
     * that delivered items.
     */
    static List<String> sources() {
        List<String> out = new ArrayList<>();
        for (FeedItem item : FeedLoader.cachedItems) {
            if (!out.contains(item.summary)) {
                out.add(item.summary);
            }
        }
        return out;
    }

    @Test
    public void leftPageNewsLoadsFeedsAndManagesThem() throws Exception {
        LocalHosts.install();
        start();
        drag(a.getPager(), 40, 600, 600, 600); // swipe right
        settle();
        // Page 0 of the pager is the left page that the swipe opens.
        assertEquals(0, a.getPager().getCurrent());
        WidgetTabsView left = a.feedPager;
        assertTrue(left.isShown());
        Device.tapText(left, "\uD83D\uDCF0  Nachrichten");
        settle();
        assertEquals(List.of("Tagesschau", "heise online"), sources()); // RSS and Atom, newest first
        // The config's two starting feeds give 16 items together.
        assertEquals(16, FeedLoader.cachedItems.size());
        assertNotNull(Device.shownText(left, FeedLoader.cachedItems.get(0).title));
        // The items are also written to feed.json in the cache directory as JSON, with the list
        // under key "i".
        String cached = new String(Files.readAllBytes(new File(a.getCacheDir(), "feed.json").toPath()), "UTF-8");
        assertEquals(16, new JSONObject(cached).getJSONArray("i").length());

        feedsMenu(left);
        Device.tapText(root, "Eigene Adresse (RSS/Atom)");
        type("https://feeds.example/sport.xml");
        // Waits until the third feed is saved; adding it brings the cached items from 16 to 24.
        settle(() -> titles().size() == 3);
        assertEquals(List.of("Tagesschau", "heise online", "example \u2013 sport"), titles());
        assertEquals(24, FeedLoader.cachedItems.size());
        feedsMenu(left);
        Device.tapText(root, "Eigene Adresse (RSS/Atom)");
        // An address that answers 404 adds no feed and shows only the toast checked below.
        type("https://feeds.example/status/404");
        settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unter dieser Adresse wurde kein Feed gefunden.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, titles().size());

        // a subscribed feed that stops answering, while another is paused
        Feed broken = new Feed();
        broken.setTitle("Kaputt");
        broken.setUrl("https://feeds.example/status/500");
        ConfigStore.getConfig().getFeeds().add(broken);
        feedsMenu(left);
        Device.tapText(root, "Tagesschau");
        Device.tapText(root, "Pausieren");
        settle();
        // The failing feed is listed as unreachable by title, and the paused feed's items drop out
        // of the sources.
        assertEquals(List.of("Kaputt"), FeedLoader.unreachable);
        assertEquals(List.of("heise online", "example \u2013 sport"), sources());
        Device.tapText(left, "\uD83D\uDCF0  Nachrichten");
        // The news tab shows a line ending with the unreachable feed's name.
        assertTrue(Device.find(left, TextView.class).stream().anyMatch(v -> v.getText().toString().endsWith("nicht erreichbar: Kaputt")));
        feedsMenu(left);
        Device.tapText(root, "heise online");
        Device.tapText(root, "Entfernen");
        settle();
        assertEquals(List.of("example \u2013 sport"), sources());
        // Removing a feed drops it from the config and drops its items; the paused feed and the
        // failing one stay subscribed.
        assertEquals(List.of("Tagesschau", "example \u2013 sport", "Kaputt"), titles());
    }

    void feedsMenu(View left) {
        Device.tapText(left, "\u22EF");
        Device.tapText(root, "Nachrichtenquellen verwalten");
    }

    /** Types into the text field of the dialog shown last and presses OK. */
    static void type(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Sets the first EditText in the dialog's view tree, so it only suits dialogs with one
        // text field or with the wanted field first.
        Device.find(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        confirm();
    }

    static List<String> titles() {
        List<String> out = new ArrayList<>();
        for (Feed feed : ConfigStore.getConfig().getFeeds()) {
            out.add(feed.getTitle());
        }
        return out;
    }

    @Test
    public void leftPageTabsHoldWidgetsAndWebPagesAndAreRenamedReorderedDeleted() throws Exception {
        LocalHosts.install(); // the web tab's address is a page of this machine's FeedServer
        AppWidgetProviderInfo info = installProvider(null);
        start();
        drag(a.getPager(), 40, 600, 600, 600);
        WidgetTabsView left = a.feedPager;
        // the full-page widget of the "Google" tab
        Device.tapText(left, "Widget w\u00e4hlen");
        pick("Uhr: Uhrzeit");
        allowBind(info);
        // The provider is saved as "package/class" from the provider's ComponentName.
        assertEquals("com.example.clock/com.example.clock.ClockWidget", ConfigStore.getConfig().getLeftWidget().getProvider());
        assertTrue(Device.find(left.widgetPanel, AppWidgetHostView.class).get(0).isShown());
        Device.tapText(left, "\u22EF");
        Device.tapText(root, "Mehr Inhalt (kleiner darstellen)");
        // "Mehr Inhalt" sets the full-page widget's scale to 0.9.
        assertEquals(0.9f, ConfigStore.getConfig().getLeftWidget().getScale(), 1e-6);

        // a tab of widgets
        Device.tapText(left, "\u22EF");
        Device.tapText(root, "Neuer Reiter mit Widgets");
        type("Arbeit");
        pick("Uhr: Uhrzeit");
        allowBind(info);
        WidgetPage work = ConfigStore.getConfig().getLeftTabs().get(0);
        assertEquals("Arbeit", work.getName());
        assertEquals(1, work.getItems().size());
        // The tab's widget views are kept under the page id.
        assertEquals(1, left.widgetViews.get(work.getId()).itemViews.size());

        // a tab with a web page
        Device.tapText(left, "\u22EF");
        Device.tapText(root, "Neuer Reiter mit Webseite");
        type("Haus");
        // A web tab asks in two dialogs one after the other: first the name, then the address.
        type("https://feeds.example/sport.xml");
        WidgetPage house = ConfigStore.getConfig().getLeftTabs().get(1);
        assertEquals("Haus", house.getName());
        assertEquals(house.getId(), left.selectedTab);
        // The new tab is selected and its WebView has loaded the address typed.
        assertEquals("https://feeds.example/sport.xml", shadowOf(left.webViews.get(house.getId()).webView).getLastLoadedUrl());

        // tab menu: rename, reorder, delete
        Device.shownText(left, "Arbeit").performLongClick();
        Device.tapText(root, "Umbenennen");
        type("B\u00fcro");
        assertEquals("B\u00fcro", work.getName());
        assertNotNull(Device.shownText(left, "B\u00fcro"));
        Device.shownText(left, "B\u00fcro").performLongClick();
        Device.tapText(root, "Reiter anordnen");
        DraggableListLayout list = Device.find(root, DraggableListLayout.class).get(0);
        // The first child of the list's last row, which is the row the drag takes hold of.
        View last = ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
        int[] at = new int[2];
        last.getLocationOnScreen(at);
        // Uses the vertical overload: it starts 10 px below the row's top on screen, at x 10, and
        // moves up by the whole list height.
        drag(last, at[1] + 10, at[1] + 10 - list.getHeight(), 10);
        assertEquals(house.getId(), LauncherUtilsKt.leftTabOrder().get(0)); // the web tab now comes first
        Device.shownText(left, "Haus").performLongClick();
        Device.tapText(root, "Reiter l\u00f6schen");
        // Deleting the web tab takes effect without a confirmation dialog; deleting the widget tab
        // below needs confirm().
        idle(1);
        assertEquals(List.of("B\u00fcro"), titlesOfTabs());
        Device.shownText(left, "B\u00fcro").performLongClick();
        Device.tapText(root, "Reiter l\u00f6schen");
        confirm();
        assertEquals(0, ConfigStore.getConfig().getLeftTabs().size());
        // Deleting a widget tab frees the ids of its widgets.
        assertTrue(deleted.contains(work.getItems().get(0).getWidgetId()));

        // the next start frees ids the host holds that no page uses, and keeps the full-page widget's
        int leftId = ConfigStore.getConfig().getLeftWidget().getWidgetId();
        controller.pause().stop().destroy();
        deleted.clear();
        hosted = new int[] {leftId, 7};
        // A fresh activity is built while hosted reports the left widget's id and 7; only 7 is
        // deleted, because the full-page widget still uses the other.
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(List.of(7), deleted);
    }

    static List<String> titlesOfTabs() {
        List<String> out = new ArrayList<>();
        // Tab names in saved order, used to check which tabs remain.
        for (WidgetPage p : ConfigStore.getConfig().getLeftTabs()) out.add(p.getName());
        return out;
    }

    /** Drags a view vertically from rawY y0 to y1 at x. */
    static void drag(View v, float y0, float y1, float x) {
        // Same gesture as the four-coordinate drag, but only y changes.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y1, 0));
        idle(1);
    }

    /**
     * Opens the home menu and picks the clock but leaves the bind request unanswered; each caller
     * decides the answer.
     */
    void homeSheetWidget() {
        View home = a.getHome();
        longPress(home, home.getWidth() / 2f, home.getHeight() * 0.45f);
        Device.tapText(root, "Widget");
        pick("Uhr: Uhrzeit");
    }

    @Test
    public void refusedBindOrConfigureFreesTheIdAndNewHomeWidgetsStackDownwards() throws Exception {
        AppWidgetProviderInfo info = installProvider(new ComponentName("com.example.clock", "com.example.clock.Setup"));
        start();
        // Read once, before any widget is added, and inspected at the end; the checks rely on it
        // being the list the config keeps up to date.
        List<WidgetItem> items = ConfigStore.getConfig().getHomeWidgets().getItems();
        homeSheetWidget();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled bind frees the id just allocated, 41, at once.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(lastId), deleted);
        homeSheetWidget();
        allowBind(info);
        // This time binding succeeds (id 42) but configuration is cancelled, so 42 is freed too,
        // giving [41, 42].
        shadowOf(a).callOnActivityResult(12, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(lastId - 1, lastId), deleted);
        assertTrue(items.isEmpty());

        // Four widgets get ids 43 to 46, each bound and configured.
        for (int i = 0; i < 4; i++) {
            homeSheetWidget();
            allowBind(info);
            shadowOf(a).callOnActivityResult(12, Activity.RESULT_OK, null);
        }
        // A new home widget starts 0.01 from the top, and the next goes 0.01 below the bottom of
        // the one before it.
        assertEquals(0.01f, items.get(0).getY(), 1e-4);
        assertEquals(items.get(0).getY() + items.get(0).getH() + 0.01f, items.get(1).getY(), 1e-4);
        assertEquals(0f, items.get(3).getY(), 1e-4); // no room left below: back to the top
        assertEquals(4, a.getHome().getWidgets().itemViews.size());
    }

    @Test
    public void feedsMergeWithoutDuplicatesAndRefreshAtMostEveryHalfHour() throws Exception {
        LocalHosts.install();
        start();
        List<Feed> feeds = ConfigStore.getConfig().getFeeds();
        feeds.add(feed("Kopie", "https://www.heise.de/rss/heise-atom.xml?kopie")); // same links as heise
        feeds.add(feed("Spiegelung", "https://feeds.example/rss/heise-atom.xml")); // same titles as heise
        // The callback returns Unit.INSTANCE because the parameter is a Kotlin function type
        // returning Unit.
        FeedLoader.refresh(true, () -> Unit.INSTANCE);
        settle();
        // The copy feed shares its item links with an existing feed, and the mirror feed shares
        // its titles, so neither adds a source or items.
        assertEquals(List.of("Tagesschau", "heise online"), sources());
        assertEquals(16, FeedLoader.cachedItems.size());
        feeds.add(feed("Sport", "https://feeds.example/sport.xml"));
        // A refresh that is not forced, run right after the forced one, leaves 16 items, so the
        // newly added feed's items are not fetched yet.
        FeedLoader.refresh(false, () -> Unit.INSTANCE);
        settle();
        assertEquals(16, FeedLoader.cachedItems.size());
    }

    static Feed feed(String title, String url) {
        Feed feed = new Feed();
        feed.setTitle(title);
        feed.setUrl(url);
        return feed;
    }

    @Test
    public void aWidgetWithoutBoundIdShowsAPlaceholderThatRebindsInPlace() throws Exception {
        AppWidgetProviderInfo info = installProvider(null);
        start();
        WidgetItem restored = new WidgetItem(); // from a backup: its id is not bound on this device
        // Id 99 was never bound in the shadow AppWidgetManager.
        restored.setWidgetId(99);
        restored.setProvider("com.example.clock/com.example.clock.ClockWidget");
        restored.setLabel("Uhrzeit");
        restored.setY(0.3f);
        restored.setH(0.25f);
        ConfigStore.getConfig().getHomeWidgets().getItems().add(restored);
        // Rebuilds the home widget views from the config so the item added by hand is shown.
        a.getHome().getWidgets().reloadItems();
        Device.tapText(root, "Uhrzeit\nAntippen zum Einrichten");
        pick("Uhr: Uhrzeit");
        allowBind(info);
        // Rebinding keeps the same WidgetItem object and its position; only the widget id changes,
        // to the freshly allocated one.
        assertEquals(List.of(restored), ConfigStore.getConfig().getHomeWidgets().getItems());
        assertEquals(lastId, restored.getWidgetId());
        assertEquals(0.3f, restored.getY(), 1e-6);
        assertTrue(a.getHome().getWidgets().itemViews.get(0).contentView instanceof AppWidgetHostView);
    }
}
