/*
 * Runs one of fourteen deferred tasks chosen by kind, with target holding the object that task
 * works on. Each case casts target to its own type, so a kind paired with the wrong target throws
 * ClassCastException. Several cases replace a static cache in ShortcutHelper, WeatherService or
 * NotificationWatcher and then invoke every registered listener over a copy of the listener list,
 * so a listener may register or unregister while being called. Kind 0 gathers usage and place data
 * into a BackupData and posts it, with the chosen apps, to the activity's UI thread. Kind 2 saves
 * the configuration JSON and keeps dated backups, and the remaining kinds drive view animation,
 * touch handling and widget sizing.
 */
package app.actions;

import app.ui.UiStyle;
import app.ui.WidgetPageView;
import app.ui.WidgetPageView2;
import app.ui.BubbleView;
import app.ui.BubbleDock;
import app.ui.WidgetContainer;
import app.ui.BubblePanel;
import app.ui.PanelAction;

import app.health.NotificationEntry;

import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.Observer;
import app.launcher.PlacePredictor;
import app.launcher.ShortcutHelper;
import app.launcher.WeatherService;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AtomicFile;
import android.util.Log;
import android.util.SizeF;
import android.view.ViewParent;

import de.brivoto.tjsphere.system.NotificationWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class BackgroundJob implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 12 have their own case, and any other value takes
     * the default branch, which removes a widget page.
     */
    public final int kind;

    /**
     * Untyped payload whose class depends on kind, for example a BackupImporter for 0, a JSON
     * String for 2 or a HashMap of notification lists for 4.
     */
    public final Object target;

    public BackgroundJob(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                BackupImporter backupImporter = (BackupImporter) this.target;
                // records receives the first five chosen apps and pages key 0 the rest, and both
                // are filled before the data is handed to the UI thread below.
                BackupData backupData = new BackupData("nutzung");
                long now = System.currentTimeMillis();
                LinkedHashMap map = new LinkedHashMap();
                try {
                    UsageStatsManager usageStatsManager = backupImporter.activity.getSystemService(UsageStatsManager.class);
                    // 2592000000 ms is 30 × 86,400,000, so usage is aggregated over the last 30
                    // days.
                    long start = now - 2592000000L;
                    Map<String, UsageStats> aggregated = usageStatsManager.queryAndAggregateUsageStats(start, now);
                    // The order of sortedStats decides which app claims a key first, since
                    // putIfAbsent below keeps the earliest match.
                    List<UsageStats> sortedStats = CollectionsKt.sortedWith(aggregated.values(), new SortComparator(2));
                    for (UsageStats usageStats : sortedStats) {
                        Context context = ShortcutHelper.context;
                        // Linear search for the first visible cached entry whose package matches;
                        // hidden entries are skipped, and if none match, next ends as null and the
                        // stat is ignored.
                        Iterator it = ((Iterable) ShortcutHelper.cachedShortcuts).iterator();
                        Object next;
                        while (true) {
                            if (it.hasNext()) {
                                next = it.next();
                                AppEntry candidate = (AppEntry) next;
                                if (candidate.packageName.equals(usageStats.getPackageName())) {
                                    if (candidate.isVisible()) {
                                        break;
                                    }
                                }
                            } else {
                                next = null;
                                break;
                            }
                        }
                        AppEntry match = (AppEntry) next;
                        if (match != null) {
                            // putIfAbsent keeps the first entry per key and LinkedHashMap keeps
                            // insertion order, so usage-ranked apps stay ahead of the place-ranked
                            // ones added next.
                            map.putIfAbsent(match.key, match);
                        }
                    }
                } catch (Exception unused) {
                }
                // Any exception from the usage query is swallowed, so the list can still be filled
                // from predicted places alone.
                Iterator<String> placeIterator = PlacePredictor.topPlaces(30).iterator();
                while (placeIterator.hasNext()) {
                    String placeKey = placeIterator.next();
                    // Place keys are resolved through ShortcutHelper, and keys that resolve to no
                    // app are dropped.
                    AppEntry appByKey = ShortcutHelper.getAppByKey(placeKey);
                    if (appByKey != null) {
                        map.putIfAbsent(placeKey, appByKey);
                    }
                }
                Collection<AppEntry> values = map.values();
                Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
                ArrayList others = new ArrayList();
                for (Object value : values) {
                    // The launcher's own package is filtered out before the cap, so it never takes
                    // one of the 24 slots.
                    if (!((AppEntry) value).packageName.equals(backupImporter.activity.getPackageName())) {
                        others.add(value);
                    }
                }
                // At most 24 apps survive: the first 5 become records and the remaining up to 19
                // go to page 0. With 30 candidates that is 5 + 19; with 3 candidates all three
                // become records and page 0 gets an empty list.
                List topApps = CollectionsKt.take(others, 24);
                int shown = 0;
                for (Object entry : CollectionsKt.take(topApps, 5)) {
                    int nextShown = shown + 1;
                    if (shown < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    AppEntry appEntry = (AppEntry) entry;
                    backupData.records.add(new BackupItem(appEntry.label, appEntry, 0, 0, null));
                    shown = nextShown;
                }
                TreeMap treeMap = backupData.pages;
                Integer sectionKey = 0;
                Iterable rest = CollectionsKt.drop(topApps, 5);
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(rest, 10));
                int position = 0;
                for (Object restEntry : rest) {
                    int nextPosition = position + 1;
                    if (position < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    AppEntry appEntry2 = (AppEntry) restEntry;
                    arrayList.add(new BackupItem(appEntry2.label, appEntry2, 0, 0, null));
                    position = nextPosition;
                }
                // Page 0 is written even when empty and replaces any list already stored under
                // that key.
                treeMap.put(sectionKey, CollectionsKt.toMutableList(arrayList));
                // topApps is passed along with the filled BackupData; the follow-up work runs on
                // the UI thread rather than here.
                backupImporter.activity.runOnUiThread(new BackgroundTask(topApps, backupImporter, backupData, 1));
                return;
            case 1:
                ArrayList apps = (ArrayList) this.target;
                // The reference itself is stored, so cachedShortcuts and the caller's apps are the
                // same list object.
                ShortcutHelper.cachedShortcuts = apps;
                // Sized so all entries fit without rehashing, with a floor of 16; for 100 apps
                // mapCapacity gives 134.
                int size = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(apps, 10));
                if (size < 16) {
                    size = 16;
                }
                Map byKey = new LinkedHashMap(size);
                for (Object shortcut : apps) {
                    // If two entries share a key, the later one wins in pinnedShortcuts while both
                    // stay in cachedShortcuts.
                    byKey.put(((AppEntry) shortcut).key, shortcut);
                }
                ShortcutHelper.pinnedShortcuts = byKey;
                // Bumped after both collections are swapped and before any listener runs.
                ShortcutHelper.generation++;
                // Listeners run over a copy, so one can add or remove listeners during the call
                // without a ConcurrentModificationException.
                Iterator shortcutListeners = CollectionsKt.toList(ShortcutHelper.listeners).iterator();
                while (shortcutListeners.hasNext()) {
                    ((Function0) shortcutListeners.next()).invoke();
                }
                return;
            case 2:
                String json = (String) this.target;
                FileOutputStream stream = null;
                try {
                    // ConfigStore.file must be initialised before a save; otherwise the
                    // uninitialised-property exception is thrown, caught below and only logged.
                    AtomicFile atomicFile = ConfigStore.file;
                    if (atomicFile == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("file");
                        throw null;
                    }
                    // startWrite opens a temporary stream, and the real file changes only when
                    // finishWrite commits it.
                    stream = atomicFile.startWrite();
                    byte[] bytes = json.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    stream.write(bytes);
                    AtomicFile atomicFile2 = ConfigStore.file;
                    if (atomicFile2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("file");
                        throw null;
                    }
                    atomicFile2.finishWrite(stream);
                    // Cleared after the commit so the catch block does not call failWrite on a
                    // stream finishWrite already handled; a failure from here on leaves the main
                    // file saved.
                    stream = null;
                    // Locale.ROOT keeps the digits and their order independent of the device
                    // locale, so one day always yields the same file name.
                    String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
                    File backupDir = ConfigStore.backupDir;
                    if (backupDir == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("backupDir");
                        throw null;
                    }
                    File backupFile = new File(backupDir, "sphere-" + date + ".json");
                    // Only the first successful save of a calendar day writes a backup, and
                    // pruning runs only then; later saves that day update the main file alone.
                    if (!backupFile.exists()) {
                        LauncherUtilsKt.writeTextFile(backupFile, json);
                        File backupDir2 = ConfigStore.backupDir;
                        if (backupDir2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("backupDir");
                            throw null;
                        }
                        File[] backups = backupDir2.listFiles();
                        if (backups != null) {
                            // Deletes every backup after the first seven in sort order
                            Iterator oldBackups = CollectionsKt.drop(ArraysKt.sortedWith(backups, new app.launcher.SortComparator(11)), 7).iterator();
                            while (oldBackups.hasNext()) {
                                ((File) oldBackups.next()).delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("Store", "Speichern fehlgeschlagen", e);
                    // stream is non-null only when the failure happened between startWrite and
                    // finishWrite, the one case with a pending write to roll back.
                    if (stream != null) {
                        AtomicFile atomicFile4 = ConfigStore.file;
                        if (atomicFile4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("file");
                            throw null;
                        }
                        atomicFile4.failWrite(stream);
                    }
                }
                return;
            case 3:
                // The new value is stored before listeners run, so each listener reads the fresh
                // weather.
                WeatherService.cachedWeather = (Observer) this.target;
                Iterator weatherListeners = CollectionsKt.toList(WeatherService.listeners).iterator();
                while (weatherListeners.hasNext()) {
                    ((Function0) weatherListeners.next()).invoke();
                }
                return;
            case 4:
                // Map of notification key to that key's list of entries; it becomes lastByKey
                // below whether or not it differs.
                HashMap snapshot = (HashMap) this.target;
                // Stays 0 unless the new snapshot matches the previous one entry for entry
                int unchanged = 0;
                compare: {
                    // Snapshots count as equal when they have the same keys, each list keeps its
                    // length and the last entries share postedAt; no other field is compared. A
                    // key missing from the previous map ends the comparison as changed, and two
                    // empty maps count as equal.
                    if (snapshot.size() == ((Map) NotificationWatcher.lastByKey).size()) {
                        if (!snapshot.isEmpty()) {
                            for (Map.Entry entry : (Set<Map.Entry>) snapshot.entrySet()) {
                                String key = (String) entry.getKey();
                                List value = (List) entry.getValue();
                                List previous = (List) ((Map) NotificationWatcher.lastByKey).get(key);
                                if (previous != null && previous.size() == value.size()) {
                                    List latest = (List) ((Map) NotificationWatcher.lastByKey).get(key);
                                    NotificationEntry first;
                                    Long previousPostedAt;
                                    // An empty previous list gives null here and an empty current
                                    // list gives null below, so two empty lists for one key match.
                                    if (latest != null && (first = (NotificationEntry) CollectionsKt.lastOrNull(latest)) != null) {
                                        previousPostedAt = first.postedAt;
                                    } else {
                                        previousPostedAt = null;
                                    }
                                    NotificationEntry current = (NotificationEntry) CollectionsKt.lastOrNull(value);
                                    if (Intrinsics.areEqual(previousPostedAt, current != null ? Long.valueOf(current.postedAt) : null)) {
                                        continue;
                                    }
                                }
                                break compare;
                            }
                        }
                        unchanged = 1;
                    }
                }
                NotificationWatcher.lastByKey = snapshot;
                // 86400000 ms is 24 hours; older entries drop out of recentEntries even when the
                // snapshot is unchanged.
                long cutoff = System.currentTimeMillis() - 86400000L;
                Iterable recent = NotificationWatcher.recentEntries;
                ArrayList fresh = new ArrayList();
                for (Object recentEntry : recent) {
                    if (((NotificationEntry) recentEntry).postedAt >= cutoff) {
                        fresh.add(recentEntry);
                    }
                }
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(fresh, 10));
                if (capacity < 16) {
                    capacity = 16;
                }
                Map byEntryKey = new LinkedHashMap(capacity);
                for (Object freshEntry : fresh) {
                    NotificationEntry notificationEntry = (NotificationEntry) freshEntry;
                    // The composite key is the notification key with postedAt appended, so key a
                    // posted at 5 becomes a5, and a repost of one notification at a new time is
                    // kept as a separate entry.
                    byEntryKey.put(notificationEntry.key + notificationEntry.postedAt, freshEntry);
                }
                LinkedHashMap merged = new LinkedHashMap(byEntryKey);
                Collection incoming = snapshot.values();
                Intrinsics.checkNotNullExpressionValue(incoming, "<get-values>(...)");
                for (NotificationEntry notificationEntry : (ArrayList<NotificationEntry>) CollectionsKt.flatten(incoming)) {
                    // Snapshot entries overwrite kept entries with the same composite key, so the
                    // newest object for a posting replaces the stored one.
                    merged.put(notificationEntry.key + notificationEntry.postedAt, notificationEntry);
                }
                // After sorting, only the first 150 entries are kept.
                NotificationWatcher.recentEntries = CollectionsKt.take(CollectionsKt.sortedWith(merged.values(), new app.launcher.SortComparator(15)), 150);
                // Listeners are called only when the comparison found a change, though
                // recentEntries was refreshed either way.
                if (unchanged == 0) {
                    Iterator notificationListeners = CollectionsKt.toList(NotificationWatcher.listeners).iterator();
                    while (notificationListeners.hasNext()) {
                        ((Function0) notificationListeners.next()).invoke();
                    }
                }
                return;
            case 5:
                ((NotificationWatcher) this.target).notifyChanged(null);
                return;
            case 6:
                BubbleDock bubbleDock = (BubbleDock) this.target;
                int gapIndex = bubbleDock.dropIndex;
                // A negative dropIndex means no gap is opened.
                if (gapIndex >= 0) {
                    bubbleDock.openGap(gapIndex);
                }
                return;
            case 7:
                BubbleView bubbleView = (BubbleView) this.target;
                bubbleView.longPressArmed = true;
                ViewParent parent = bubbleView.getParent();
                if (parent != null) {
                    // Keeps the parent from taking over the current gesture, so later move events
                    // of this press reach the bubble.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                UiStyle.hapticLongPress(bubbleView);
                // The bubble grows to 112% over 140 ms as adjusted by UiStyle.scaleDuration.
                bubbleView.animate().scaleX(1.12f).scaleY(1.12f).setDuration(UiStyle.scaleDuration(140L)).setInterpolator(UiStyle.emphasizedInterpolator).start();
                return;
            case 8:
                Object refill = ((Ref.ObjectRef) this.target).element;
                // The ObjectRef lets the refill function be assigned after this job is built;
                // running before that assignment throws the uninitialised-property exception for
                // refill.
                if (refill != null) {
                    ((Function0) refill).invoke();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("refill");
                    throw null;
                }
            case 9:
                WidgetContainer widgetContainer = (WidgetContainer) this.target;
                AppWidgetHostView appWidgetHostView = widgetContainer.hostView;
                if (appWidgetHostView == null) {
                    appWidgetHostView = null;
                }
                if (appWidgetHostView != null) {
                    // Pixels are divided by density to get dp: 1080 px at density 2.75 is about
                    // 392.7 dp.
                    float density = widgetContainer.getResources().getDisplayMetrics().density;
                    float measuredWidth = widgetContainer.measuredWidth / density;
                    float measuredHeight = widgetContainer.measuredHeight / density;
                    try {
                        // API 31 and above take a list of sizes; older APIs take min and max width
                        // and height, here the same truncated values, so 392.7 becomes 392.
                        if (Build.VERSION.SDK_INT >= 31) {
                            appWidgetHostView.updateAppWidgetSize(new Bundle(), LauncherUtilsKt.singletonList(new SizeF(measuredWidth, measuredHeight)));
                        } else {
                            appWidgetHostView.updateAppWidgetSize(null, (int) measuredWidth, (int) measuredHeight, (int) measuredWidth, (int) measuredHeight);
                        }
                        return;
                    } catch (Exception unused) {
                        return;
                    }
                }
                return;
            case 10:
                ((BubblePanel) this.target).animateReveal(true, null);
                return;
            case 11:
                ((PanelAction) this.target).run();
                return;
            case 12:
                // Stops the parent from intercepting the current gesture; a page with no parent is
                // left alone.
                ViewParent pageParent = ((WidgetPageView) this.target).getParent();
                if (pageParent != null) {
                    pageParent.requestDisallowInterceptTouchEvent(true);
                    return;
                }
                return;
            // Any kind above 12 lands here: a haptic long-press cue, then the owner is told this
            // page is removed.
            default:
                WidgetPageView2 pageView = (WidgetPageView2) this.target;
                UiStyle.hapticLongPress(pageView);
                pageView.owner.onPageRemoved(pageView.page);
                return;
        }
    }
}
