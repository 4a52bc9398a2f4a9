/*
 * Packs many small jobs into one Runnable. The kind fixed at construction picks the branch and
 * decides how the untyped fields first and second are cast, so callers must pass objects that
 * match the kind. Several kinds work in pairs. One kind does the slow work, such as reading a
 * backup, fetching feeds, geocoding a place or looking up a chat. It then posts a new TaskRunnable
 * or BackgroundTask with the result to the main thread or runOnUiThread, and a second kind hands
 * the result to a callback. The remaining kinds are single UI steps: prompting for the home
 * screen, scrolling to a settings row, writing an icon file, removing a view, or arming widget
 * edit mode on long press.
 */
package app.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.assist.HomeDevice;
import app.assist.HomeAssistant;
import app.health.IconCache;
import app.launcher.AppEntry;
import app.launcher.CallbackRunnable;
import app.launcher.FeedItem;
import app.launcher.FeedLoader;
import app.launcher.PlaceMatch;
import app.launcher.IconPackManager;
import app.launcher.ShortcutHelper;
import app.launcher.SortComparator;
import app.launcher.TelegramApi;
import app.launcher.WeatherService;
import app.settings.ChatRestoreDialog;
import app.settings.TrackingActions;
import app.settings.ViewBounceRunnable;
import app.ui.BackAwareLayout;
import app.ui.OverlayPanelManager;
import app.ui.RuleEditorView;
import app.ui.ScaleAnimationRunnable;
import app.ui.UiStyle;
import app.ui.WidgetItemView;
import app.ui.WidgetPageView2;
import app.ui.WidgetTabsView;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Feed;
import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.text.StringsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class TaskRunnable implements Runnable {
    /**
     * Values 0 to 20 have their own cases; every other value falls to the widget long-press branch
     * at the end of run.
     */
    public final int kind;
    /**
     * The type of first and second depends on kind, and a mismatch only shows up as a
     * ClassCastException when run executes.
     */
    public final Object first;
    public final Object second;

    public TaskRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final LauncherActivity activity = (LauncherActivity) this.first;
                Function1 onReady = (Function1) this.second;
                Context context = ShortcutHelper.context;
                Object shortcuts = ShortcutHelper.cachedShortcuts;
                // Keeps an app only when it is enabled and ShortcutHelper returns at least one
                // shortcut for its package and user. The filtered list then goes with onReady to
                // BackgroundTask kind 0 on the UI thread.
                ArrayList list = new ArrayList();
                Iterator it = ((Iterable) shortcuts).iterator();
                while (it.hasNext()) {
                    Object element = it.next();
                    AppEntry app = (AppEntry) element;
                    if (app.isEnabled()) {
                        Context context2 = ShortcutHelper.context;
                        if (!ShortcutHelper.getShortcuts2(app.packageName, app.user).isEmpty()) {
                            list.add(element);
                        }
                    }
                }
                activity.runOnUiThread(new BackgroundTask(activity, list, onReady, 0));
                return;
            }
            case 1: {
                final BackupImporter importer = (BackupImporter) this.first;
                Uri uri = (Uri) this.second;
                BackupData parsed = null;
                // Any read failure leaves parsed null instead of propagating, and case 2 then
                // reports the file as unreadable.
                try {
                    parsed = importer.readBackup(uri);
                } catch (Exception e) {
                }
                // The continuation swaps the field order: the parsed backup goes first and the
                // importer second, matching the casts in case 2.
                TaskRunnable continuation = new TaskRunnable(parsed, importer, 2);
                importer.activity.runOnUiThread(continuation);
                return;
            }
            case 2: {
                BackupImporter importer = (BackupImporter) this.second;
                BackupData parsed = (BackupData) this.first;
                // The checks run in this order. Null means unreadable, kind "tjsphere" is only
                // acknowledged, and a backup with no installed apps is rejected. Only another kind
                // of backup that has apps reaches the arrange-style chooser.
                if (parsed == null) {
                    importer.showToast(LauncherUtilsKt.localize("Diese Datei konnte ich nicht lesen."));
                } else if (parsed.kind.equals("tjsphere")) {
                    importer.showToast(LauncherUtilsKt.localize("Bubblinity-Sicherung eingelesen."));
                } else if (parsed.getApps().isEmpty()) {
                    importer.showToast(LauncherUtilsKt.localize("In der Sicherung wurden keine installierten Apps gefunden."));
                } else {
                    importer.showArrangeStyles(parsed);
                }
                return;
            }
            case 3: {
                LauncherActivity activity = (LauncherActivity) this.first;
                SharedPreferences sharedPreferences =(SharedPreferences) this.second;
                // Showing an AlertDialog on a finishing or destroyed activity fails, so in that
                // state the prompt is dropped silently.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                (new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)).setTitle(LauncherUtilsKt.localize("Bubblinity als Startbildschirm?")).setMessage(LauncherUtilsKt.localize("Damit die Home-Taste immer zu Bubblinity f\u00fchrt, lege es als Standard-Startbildschirm fest. Das l\u00e4sst sich jederzeit in den Android-Einstellungen \u00e4ndern.")).setPositiveButton(LauncherUtilsKt.localize("Festlegen"), new AskCategoryClick(activity, 1)).setNegativeButton(LauncherUtilsKt.localize("Sp\u00e4ter"), null).setNeutralButton(LauncherUtilsKt.localize("Nie fragen"), new DialogClickHandler(0, (Object) sharedPreferences)).show();
                return;
            }
            case 4: {
                ArrayList items = new ArrayList();
                ArrayList failed = new ArrayList();
                // A failing feed does not stop the others. Its title, or its URL when the title is
                // null, is added to failed for the callback.
                for (Feed feed : (ArrayList<Feed>) this.first) {
                    try {
                        items.addAll(FeedLoader.fetchFeed(feed.getUrl(), feed.getTitle()));
                    } catch (Exception e) {
                        String failureLabel = feed.getTitle();
                        if(failureLabel == null)failureLabel = feed.getUrl();
                        failed.add(failureLabel);
                    }
                }
                // Sorting with SortComparator kind 4 happens before deduplication, so when two
                // items collide the one sorted first is kept.
                if (items.size() > 1) {
                    CollectionsKt.sortWith(items, new SortComparator(4));
                }
                // Drop duplicates by link, then by trimmed lower-case title
                HashSet seenLinks = new HashSet();
                ArrayList linkUnique = new ArrayList();
                for (Object element : items) {
                    if (seenLinks.add(((FeedItem) element).link)) {
                        linkUnique.add(element);
                    }
                }
                HashSet seenTitles = new HashSet();
                ArrayList titleUnique = new ArrayList();
                for (Object element : linkUnique) {
                    // The title key ignores surrounding spaces and case. For example, " Hello "
                    // and "hello" both become "hello", so only the earlier of the two survives.
                    String titleKey = StringsKt.trim(((FeedItem) element).title).toString().toLowerCase(Locale.ROOT);
                    if (seenTitles.add(titleKey)) {
                        titleUnique.add(element);
                    }
                }
                // Caps the list at 150 items. With 200 unique items, only the first 150 in sorted
                // order are cached and passed on.
                Iterable cut = CollectionsKt.take(titleUnique, 150);
                // Any JSON or file error, including an uninitialized cacheFile, only skips writing
                // the cache; the items are still delivered below.
                try {
                    JSONArray arr = new JSONArray();
                    for (FeedItem item : (Iterable<FeedItem>)cut) {
                        // Short cache keys: ti is the title, l the link, t the date and s the
                        // summary. im holds the author, or "" when the author is null.
                        JSONObject obj = (new JSONObject()).put("ti", item.title).put("l", item.link).put("t", item.date).put("s", item.summary);
                        String author = item.author;
                        arr.put(obj.put("im", author != null ? author : ""));
                    }
                    File file = FeedLoader.cacheFile;
                    if (file == null) {
                        throw new NullPointerException("lateinit property cacheFile has not been initialized");
                    }
                	// The top-level t records the time of writing and i holds the item array, so a
                	// reader can judge how old the cache is.
                	String serialized = (new JSONObject()).put("t", System.currentTimeMillis()).put("i", arr).toString();
                	LauncherUtilsKt.writeTextFile(file, serialized);
                }catch(Exception e){}

                Handler handler = FeedLoader.mainHandler;
                Function0 onReady = (Function0) this.second;
                // BackgroundTask kind 2 receives the capped items, the failed labels and onReady,
                // and is posted on FeedLoader's main handler.
                BackgroundTask task = new BackgroundTask((Object)cut, (Object)failed, (Object)onReady, 2);
                handler.post((Runnable)task);
                return;
            }
            case 5: {
                Context context = (Context) this.first;
                SharedPreferences sharedPreferences2 = (SharedPreferences) this.second;
                // Errors are not rethrown. The message, or toString when the message is null, is
                // stored under "error" with "errorTime". The finally block resets
                // TelegramApi.running on both success and failure.
                try{
            		Handler handler = TelegramApi.mainHandler;
            		TelegramApi.sendBackup(context);
            	} catch (Exception e) {
            		sharedPreferences2.edit().putString("error", e.getMessage()!=null? e.getMessage(): e.toString()).putLong("errorTime", System.currentTimeMillis()).apply();
            		return;
            	} finally{
            		TelegramApi.running = false;
            	}
                return;
            }
            case 6: {
                Context context2 = (Context) this.first;
                Function2 callback = (Function2) this.second;
                Handler handler = TelegramApi.mainHandler;
                // The Ref holders carry the outcome into BackgroundTask kind 4. result stays null
                // when the send fails, and error stays null when it succeeds.
                Ref.ObjectRef result = new Ref.ObjectRef();
                Ref.ObjectRef error = new Ref.ObjectRef();
                try {
                  result.element = TelegramApi.sendBackup(context2);
                } catch (Exception e) {
                    error.element = e.getMessage() != null ? e.getMessage() : e.toString();
                    // The error is stored in preferences as well, the same way as in case 5,
                    // before the callback sees it.
                    TelegramApi.getPrefs(context2).edit().putString("error", (String)error.element).putLong("errorTime", System.currentTimeMillis()).apply();
                } finally {
                    TelegramApi.running = false;
                }
                TelegramApi.mainHandler.post(new BackgroundTask(callback, (Object)result, (Object)error, 4));
                return;
            }
            case 7: {
                String chatTitle = (String) this.first;
                Object outcome;
                // A thrown lookup is wrapped as a kotlin.Result failure, so case 9 can unwrap
                // success and failure the same way on the main thread.
                try {
                    outcome = TelegramApi.findChat(chatTitle);
                } catch (Exception e2) {
                    outcome = ResultKt.createFailure(e2);
                }
                Handler handler4 = TelegramApi.mainHandler;
                TrackingActions finish = (TrackingActions) this.second;
                // Kind 9 expects the TrackingActions callback first and the outcome second.
                handler4.post(new TaskRunnable(finish, outcome, 9));
                return;
            }
            case 8: {
                // Unwrap a success value or a failure's message
                Object raw = this.second;
                // A failure with message "timeout" gives (null, "timeout"). A failure with a null
                // message falls back to the exception's toString. A success gives (value, null).
                boolean failedFlag = raw instanceof Result.Failure;
                Object value = failedFlag ? null : raw;
                Throwable cause = failedFlag ? ((Result.Failure) raw).exception : null;
                String errorText = cause != null ? cause.getMessage() : null;
                String message = errorText != null ? errorText : (cause != null ? cause.toString() : null);
                ((ChatRestoreDialog) this.first).invoke(value, message);
                return;
            }
            case 9: {
                // Same unwrapping as case 8, for the TrackingActions callback that case 7 posts.
                Serializable raw2 = (Serializable) this.second;
                boolean failedFlag2 = raw2 instanceof Result.Failure;
                Serializable value2 = failedFlag2 ? null : raw2;
                Throwable cause2 = failedFlag2 ? ((Result.Failure) raw2).exception : null;
                String errorText2 = cause2 != null ? cause2.getMessage() : null;
                String message2 = errorText2 != null ? errorText2 : (cause2 != null ? cause2.toString() : null);
                ((TrackingActions) this.first).invoke(value2, message2);
                return;
            }
            case 10: {
                String query = (String) this.first;
                Object results;
                // Any network or parse failure, including a result without latitude or longitude,
                // yields CollectionsKt.emptyList() instead of a partial list.
                try {
                    StringBuilder sb = new StringBuilder();
                    sb.append("https://geocoding-api.open-meteo.com/v1/search?count=8&language=de&name=");
                    // Encoding the query as UTF-8 keeps spaces and umlauts intact. The request
                    // asks for at most 8 matches, labelled in German.
                    String encodedQuery = URLEncoder.encode(query, "UTF-8");
                    sb.append(encodedQuery);
                    String rawJson = WeatherService.fetchUrl(sb.toString());
                    JSONArray array = (new JSONObject(rawJson)).optJSONArray("results");
                    // A reply without a results array means no matches and yields an empty list
                    // rather than a failure.
                    JSONArray responseArray = array != null ? array : new JSONArray();
                    kotlin.ranges.IntRange indices = LauncherUtilsKt.progressionOf(0, responseArray.length());
                    ArrayList prepared = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
                    Iterator indexIterator = indices.iterator();
                    while (indexIterator.hasNext()) {
                        int index = ((kotlin.ranges.IntProgressionIterator) indexIterator).nextInt();
                        JSONObject location = responseArray.getJSONObject(index);
                        String[] nameParts = new String[] { location.optString("name"), location.optString("admin1"), location.optString("country") };
                        Iterable filtered = CollectionsKt.listOf(nameParts);
                        // Empty name parts are dropped before joining. Name "Berlin", an empty
                        // admin1 and country "Deutschland" give the label "Berlin, Deutschland".
                        ArrayList included = new ArrayList();
                        for (Object part : filtered) {
                            String segment = (String) part;
                            if (segment.length() > 0) {
                                included.add(part);
                            }
                        }
                        // A limit of -1 means the label is never truncated, so the "..." marker is
                        // never used.
                        String label = CollectionsKt.joinToString(included, ", ", "", "", -1, "...", null);
                        double cityLat = location.getDouble("latitude");
                        double cityLon = location.getDouble("longitude");
                        PlaceMatch cached = new PlaceMatch(label, cityLat, cityLon);
                        prepared.add(cached);
                    }
                    results = prepared;
                } catch (Exception e3) {
                    results = CollectionsKt.emptyList();
                }
                Handler handler6 = WeatherService.mainHandler;
                LauncherCallback resolve = (LauncherCallback) this.second;
                // Kind 11 hands the list, empty on failure, to the LauncherCallback on
                // WeatherService's main handler.
                handler6.post(new TaskRunnable(resolve, results, 11));
                return;
            }
            // Main-thread half of case 10: passes the place list to the callback unchanged.
            case 11:
                ((LauncherCallback) this.first).invoke(this.second);
                return;
            case 12:
                HomeAssistant.sync((Activity) this.first, true, (LauncherTask) this.second);
                return;
            case 13: {
                Context context3 = (Context) this.first;
                Function0 onComplete = (Function0) this.second;
                try {
                    // Fetches every entity state in one request and keeps only entities whose
                    // domain has an entry in ENTITY_LABELS.
                    String rawStates = HomeAssistant.sendRequest(context3, "GET", "/api/states", null);
                    JSONArray states = new JSONArray(rawStates);
                    ArrayList<HomeDevice> entities = new ArrayList();
                    int count = states.length();
                    for (int idx = 0; idx < count; ++idx) {
                        JSONObject state = states.getJSONObject(idx);
                        String entityId = state.getString("entity_id");
                        // The domain is the part of entity_id before the first dot.
                        // "light.kitchen" gives "light", and an id without a dot, such as "sun",
                        // is its own domain.
                        String domain = StringsKt.substringBefore(entityId, '.', entityId);
                        if (((Map) HomeAssistant.ENTITY_LABELS).containsKey(domain)) {
                            JSONObject attributes = state.optJSONObject("attributes");
                            if (attributes == null) {
                                attributes = new JSONObject();
                            }
                            // Sensors are kept only when their device_class is one of the five
                            // listed; entities of other domains pass whatever their device_class.
                            if (!domain.equals("sensor") || ArraysKt.toSet(new String[]{"temperature", "humidity", "power", "energy", "battery"}).contains(attributes.optString("device_class"))) {
                                String friendly = attributes.optString("friendly_name", entityId);
                                String stateValue = state.optString("state");
                                entities.add(new HomeDevice(entityId, domain, friendly, stateValue, attributes));
                            }
                        }
                    }
                    // On success the new list replaces cacheSentinel, haUrlCache is cleared and
                    // the sync time is recorded. On failure haUrlCache holds the message, or the
                    // exception's class name, and the earlier list stays.
                    HomeAssistant.cacheSentinel = entities;
                    HomeAssistant.haUrlCache = null;
                    HomeAssistant.lastSyncTime = System.currentTimeMillis();
                } catch (Exception failure) {
                    String failureMessage = failure.getMessage();
                    HomeAssistant.haUrlCache = failureMessage == null? failure.getClass().getSimpleName(): failureMessage;
                }
                // syncing is reset on both paths before the optional completion is posted, so the
                // callback always sees the flag cleared.
                HomeAssistant.syncing = false;
                if(onComplete != null) {
                   HomeAssistant.mainHandler.post(new CallbackRunnable(onComplete, 2));
                }
                return;
            }
            case 14: {
                SettingsActivity owner = (SettingsActivity) this.first;
                String searchKey = (String) this.second;
                // A key with no registered row does nothing.
                View row = (View) owner.rowsByKey.get(searchKey);
                if (row != null) {
                    // Sum the row's offsets up to the settings column
                    int offset = 0;
                    View node = row;
                    // Adds each getTop while climbing parents until the settings column, giving
                    // the row's y inside that column. A row at top 40 inside a group at top 300
                    // gives 340. If the column is never reached, the walk ends at the first parent
                    // that is not a View.
                    while (node != null) {
                        LinearLayout contentColumn = owner.column;
                        if (contentColumn == null) {
                            throw new NullPointerException("lateinit property col has not been initialized");
                        }
                        if (node == contentColumn) {
                            break;
                        }
                        offset += node.getTop();
                        ViewParent parent = node.getParent();
                        node = parent instanceof View ? (View) parent : null;
                    }
                    ScrollView scroller = owner.scrollView;
                    if (scroller == null) {
                        throw new NullPointerException("lateinit property scroll has not been initialized");
                    }
                    // Leaves 80 dp of space above the row and clamps at 0, so rows near the top
                    // scroll to the very start.
                    int destination = offset - LauncherUtilsKt.dpToPixels((Context) owner, 80);
                    scroller.smoothScrollTo(0, destination < 0 ? 0 : destination);
                    int[] palette = UiStyle.palette;
                    // Gives the row a rounded highlight background, then runs ViewBounceRunnable
                    // kind 0 on it 1400 ms later.
                    row.setBackground(UiStyle.roundedBackground((Context) owner, 0.0F, 860716286));
                    row.postDelayed(new ViewBounceRunnable(row, 0), 1400L);
                }
                return;
            }
            case 15: {
                AppEntry app = (AppEntry) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                try {
                    File cacheDir = IconCache.cacheDir;
                    if (cacheDir == null) {
                        throw new NullPointerException("lateinit property dir has not been initialized");
                    }
                    // Writes the icon as a PNG named after the package. Any IO failure, including
                    // an uninitialized cache directory, is swallowed and no icon is cached.
                    File target = new File(cacheDir, app.packageName + ".png");
                    FileOutputStream stream = new FileOutputStream(target);
                    Throwable failureCause = null;
                    // Records whether compress threw, so closeFinally can tell a failed write from
                    // a normal close when it closes the stream.
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    } catch (Throwable failure) {
                        failureCause = failure;
                        throw failure;
                    } finally {
                        LauncherUtilsKt.closeFinally(stream, failureCause);
                    }
                } catch (Exception e4) {
                }
                return;
            }
            case 16: {
                WidgetTabsView strip = (WidgetTabsView) this.first;
                TextView tab = (TextView) this.second;
                HorizontalScrollView scroller2 = strip.tabScroll;
                // Scrolls the strip so the tab's left edge sits 40 dp from the visible start. The
                // value is clamped at 0, so tabs closer than 40 dp to the start leave the strip at
                // its start.
                int target = tab.getLeft() - LauncherUtilsKt.viewDpToPixels(strip, 40);
                scroller2.smoothScrollTo(target < 0 ? 0 : target, 0);
                return;
            }
            case 17:
                MenuDialogs.showWidgetPicker((LauncherActivity) this.first, (WidgetPage) this.second, null);
                return;
            case 18: {
                LauncherActivity activity2 = (LauncherActivity) this.first;
                // Reads the theme package list first, then passes it with the target app to a
                // BackgroundTask on the UI thread.
                List themePackages = IconPackManager.listThemePackages(activity2);
                AppEntry target2 = (AppEntry) this.second;
                activity2.runOnUiThread(new BackgroundTask(target2, themePackages, activity2));
                return;
            }
            case 19: {
                RuleEditorView editor = (RuleEditorView) this.first;
                FrameLayout ruleRow = (FrameLayout) this.second;
                editor.removeView((View) ruleRow);
                return;
            }
            case 20: {
                OverlayPanelManager owner2 = (OverlayPanelManager) this.first;
                BackAwareLayout sheet = (BackAwareLayout) this.second;
                owner2.rootLayout.removeView((View) sheet);
                return;
            }
            default: {
                WidgetItemView item = (WidgetItemView) this.first;
                WidgetPageView2 pageView = (WidgetPageView2) this.second;
                // The long press only takes effect if the item is still attached, focused and
                // shown and the page owner is not already editing. Otherwise a posted check that
                // arrives after these have changed does nothing.
                if (item.isAttachedToWindow() && item.hasWindowFocus() && item.isShown() && !pageView.owner.isEditing()) {
                    item.longPressArmed = true;
                    int[] palette = UiStyle.palette;
                    UiStyle.hapticLongPress(item);
                    // Deselects any earlier item first, so at most one item is selected.
                    if (pageView.selectedItem != null) {
                        pageView.deselect();
                    }
                    pageView.selectedItem = item;
                    pageView.owner.setEditing(true);
                    View toolbar = pageView.toolbar;
                    // Makes the toolbar and overlay visible (0 is View.VISIBLE). The overlay is
                    // brought to front before the toolbar, so the toolbar ends up on top.
                    toolbar.setVisibility(0);
                    View overlay = pageView.overlay;
                    overlay.setVisibility(0);
                    pageView.bringChildToFront(overlay);
                    pageView.bringChildToFront(toolbar);
                    pageView.updateScaleLabel();
                    // Enlarges the item by 2% over 150 ms, as scaled by UiStyle.scaleDuration.
                    // ScaleAnimationRunnable kind 0 runs when the animation ends.
                    item.animate().scaleX(1.02F).scaleY(1.02F).setDuration(UiStyle.scaleDuration(150L)).withEndAction(new ScaleAnimationRunnable(item, 0)).start();
                    overlay.invalidate();
                }
                return;
            }
        }
    }
}
