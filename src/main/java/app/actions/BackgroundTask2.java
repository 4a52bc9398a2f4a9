/*
 * Runs one of sixteen small jobs, chosen by the integer given to the constructor, so one Runnable
 * class can be posted to handlers and executors for many purposes. Some jobs chain: job 2 loads
 * the icon pack and then posts job 3 to the main handler, which raises a shared generation counter
 * and calls each registered listener. Other jobs trim or empty the icon cache directory, collect
 * launchable activities across user profiles and pass the sorted list to the main thread, reload
 * or wipe the place-learning event store, or call listener lists held in static fields. Unknown
 * ids do nothing.
 */
package app.actions;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherUserInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;

import app.actions2.RuleEngine;
import app.health.HealthCheck;
import app.health.QuickToggles;
import app.launcher.AppEntry;
import app.launcher.ChainComparator;
import app.launcher.ConfigStore;
import app.launcher.DualFunction;
import app.launcher.IconPackManager;
import app.launcher.PlacePredictor;
import app.launcher.ShortcutHelper;
import app.launcher.SortComparator;
import app.launcher.Visit;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** Background and main-thread jobs, selected by {@link #taskId}. */
public final class BackgroundTask2 implements Runnable {

    /**
     * Selects which branch of run executes and is fixed at construction; 0 to 15 have jobs, and
     * any other value falls to the empty default.
     */
    public final int taskId;

    public BackgroundTask2(int i) {
        this.taskId = i;
    }

    @Override /* Runnable */
    public final void run() {
        switch (this.taskId) {
            case 0:
                // Any background mode other than the two accepted values is reset to "voll" before
                // saving, including null, because areEqual treats null as unequal.
                if (!Intrinsics.areEqual(ConfigStore.getSettings2().getBgMode(), "voll")
                        && !Intrinsics.areEqual(ConfigStore.getSettings2().getBgMode(), "rahmen")) {
                    ConfigStore.getSettings2().setBgMode("voll");
                }
                // The save is scheduled even when the mode was already valid.
                ConfigStore.scheduleSave(true);
                break;
            case 1:
                // Both static fields are only set to null, so their order does not matter.
                LauncherUtilsKt.currentBubble = null;
                LauncherUtilsKt.pendingLabel = null;
                break;
            case 2:
                IconPackManager iconPackManager = IconPackManager.INSTANCE;
                Context context = ShortcutHelper.getContext();
                // The pack named in the settings is loaded on the calling thread, and job 3 is
                // posted afterwards, so listeners on the main handler run only once loading has
                // returned.
                iconPackManager.loadIconPack(context, ConfigStore.getSettings2().getIconPack());
                ShortcutHelper.mainHandler.post(new BackgroundTask2(3));
                break;
            case 3:
                // The counter is raised before any listener runs, so every listener called here
                // sees the new value.
                ShortcutHelper.generation++;
                // The loop walks a copy of the listener collection, so a listener that registers
                // or unregisters during its callback does not disturb the iteration.
                Iterator generationListeners = CollectionsKt.toList(ShortcutHelper.listeners).iterator();
                while (generationListeners.hasNext()) {
                    ((Function0) generationListeners.next()).invoke();
                }
                break;
            case 4:
                try {
                    // iconCacheDir is a lazy value. listFiles returns null when the directory is
                    // missing or unreadable, and then nothing is deleted.
                    File[] cacheFiles = ((File) ShortcutHelper.iconCacheDir.getValue()).listFiles();
                    if (cacheFiles != null) {
                        for (File file : cacheFiles) {
                            // Only direct children are removed. A failed delete is ignored, and
                            // any exception ends the job quietly.
                            file.delete();
                        }
                        break;
                    }
                } catch (Exception e) {
                    break;
                }
                break;
            case 5:
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    long totalSize = 0;
                    // Files are visited in the order that SortComparator(0) defines, so the size
                    // budget is charged to earlier files first.
                    File[] sortedCandidates = ((File) ShortcutHelper.iconCacheDir.getValue()).listFiles();
                    if (sortedCandidates != null) {
                        // Keep files up to 30 days old while the running total stays within 40 MB.
                        for (File cachedFile : (List<File>) ArraysKt.sortedWith(sortedCandidates, new SortComparator(0))) {
                            // The size is added before the check, so a file deleted for its age
                            // still counts against the budget of the files after it. For example,
                            // with three files of 20 MB each the total reaches 20, 40 and 60 MB;
                            // only the third exceeds 41943040 bytes and is deleted, unless an
                            // earlier file is older than 30 days.
                            totalSize += cachedFile.length();
                            if (currentTimeMillis - cachedFile.lastModified() > 2592000000L || totalSize > 41943040) {
                                cachedFile.delete();
                            }
                        }
                        break;
                    }
                } catch (Exception e2) {
                    break;
                }
                break;
            case 6:
                // Collects the launchable activities of every user profile.
                ArrayList apps = new ArrayList();
                // The launcher's own profile is recognized by this handle and gets an empty
                // profile type.
                UserHandle myUserHandle = Process.myUserHandle();
                List profiles;
                try {
                    // If the profile list cannot be read, only the current user's profile is
                    // scanned.
                    profiles = ShortcutHelper.getLauncherApps().getProfiles();
                } catch (Exception e) {
                    profiles = LauncherUtilsKt.singletonList(myUserHandle);
                }
                Iterator profileIterator = profiles.iterator();
                while (profileIterator.hasNext()) {
                    UserHandle user = (UserHandle) profileIterator.next();
                    String profileType;
                    if (Intrinsics.areEqual(user, myUserHandle)) {
                        profileType = "";
                    } else {
                        Intrinsics.checkNotNull(user);
                        // On SDK 35 and later the user type string decides between "privat",
                        // "zweit" and "arbeit". Earlier versions and failed lookups always fall
                        // back to "arbeit".
                        if (Build.VERSION.SDK_INT >= 35) {
                            try {
                                LauncherUserInfo userInfo = ShortcutHelper.getLauncherApps().getLauncherUserInfo(user);
                                String userType;
                                if (userInfo == null || (userType = userInfo.getUserType()) == null) {
                                    userType = "";
                                }
                                // The match is a case-insensitive substring search, and PRIVATE is
                                // tested before CLONE, so a type containing both becomes "privat".
                                if (StringsKt.contains(userType, "PRIVATE", true)) {
                                    profileType = "privat";
                                } else if (StringsKt.contains(userType, "CLONE", true)) {
                                    profileType = "zweit";
                                } else {
                                    profileType = "arbeit";
                                }
                            } catch (Exception e) {
                                profileType = "arbeit";
                            }
                        } else {
                            profileType = "arbeit";
                        }
                    }
                    List activityList;
                    try {
                        // A null package lists the activities of every package for this user. On
                        // failure the profile contributes no entries, and the scan goes on.
                        activityList = ShortcutHelper.getLauncherApps().getActivityList(null, user);
                    } catch (Exception e) {
                        activityList = CollectionsKt.emptyList();
                    }
                    Intrinsics.checkNotNull(user);
                    // The serial number is read once per profile and feeds every key and entry
                    // built for that profile.
                    long serialNumber = ShortcutHelper.getSerialNumber(user);
                    for (LauncherActivityInfo info : (List<LauncherActivityInfo>) activityList) {
                        String packageName = info.getComponentName().getPackageName();
                        Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
                        String className = info.getComponentName().getClassName();
                        Intrinsics.checkNotNullExpressionValue(className, "getClassName(...)");
                        String key = ShortcutHelper.buildKey(serialNumber, packageName, className);
                        String packageName2 = info.getComponentName().getPackageName();
                        Intrinsics.checkNotNullExpressionValue(packageName2, "getPackageName(...)");
                        String className2 = info.getComponentName().getClassName();
                        Intrinsics.checkNotNullExpressionValue(className2, "getClassName(...)");
                        CharSequence label = info.getLabel();
                        String text = label != null ? label.toString() : null;
                        // Labels are trimmed. A null or blank label falls back to the package
                        // name.
                        String labelText = text != null ? StringsKt.trim(text).toString() : null;
                        if (labelText == null) {
                            labelText = "";
                        }
                        if (labelText.length() == 0) {
                            labelText = info.getComponentName().getPackageName();
                            Intrinsics.checkNotNullExpressionValue(labelText, "getPackageName(...)");
                        }
                        apps.add(new AppEntry(key, packageName2, className2, user, serialNumber, labelText, info, profileType, info.getApplicationInfo().category, info.getFirstInstallTime()));
                    }
                }
                // At primary strength the German collator ignores differences of case and accent,
                // so "Äpfel" and "apfel" compare equal. The collator is handed to the comparator
                // chain that orders the list.
                Collator collator = Collator.getInstance(Locale.GERMAN);
                collator.setStrength(0);
                CollectionsKt.sortWith(apps, new ChainComparator(0, new DualFunction(0, collator)));
                // The finished list goes to the main handler inside BackgroundJob(1) and is not
                // published from this thread.
                ShortcutHelper.mainHandler.post(new BackgroundJob(1, apps));
                break;
            case 7:
                // Drops events older than 120 days and reloads the rest into memory.
                try {
                    SQLiteOpenHelper helper = PlacePredictor.dbHelper;
                    // A missing helper raises the uninitialized-property exception, which the
                    // outer catch swallows, so the job simply ends.
                    if (helper == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    SQLiteDatabase writableDatabase = helper.getWritableDatabase();
                    // The cutoff is the current time minus 120 days in milliseconds. Older rows
                    // are deleted before the read, so the reload never contains them.
                    writableDatabase.delete("ev", "ts < ?", new String[]{String.valueOf(System.currentTimeMillis() - 10368000000L)});
                    // Rows come back ordered by timestamp, so the loaded list runs from oldest to
                    // newest.
                    Cursor cursor = writableDatabase.rawQuery("SELECT k, ts, h, we, cell, land, w FROM ev ORDER BY ts", null);
                    try {
                        ArrayList loaded = new ArrayList();
                        while (cursor.moveToNext()) {
                            String placeKey = cursor.getString(0);
                            Intrinsics.checkNotNullExpressionValue(placeKey, "getString(...)");
                            long timestamp = cursor.getLong(1);
                            float hour = cursor.getFloat(2);
                            boolean weekend = cursor.getInt(3) == 1;
                            String cell = cursor.getString(4);
                            String country = cursor.getString(5);
                            // A null country becomes an empty string, while a null cell is passed
                            // through unchanged.
                            if (country == null) {
                                country = "";
                            }
                            loaded.add(new Visit(placeKey, timestamp, hour, weekend, cell, country, cursor.getFloat(6)));
                        }
                        ArrayList<Visit> events = PlacePredictor.events;
                        // The list is built outside the lock and swapped in under it, so code
                        // synchronizing on the same list never sees a partly loaded state.
                        synchronized (events) {
                            events.clear();
                            events.addAll(loaded);
                        }
                    } catch (Throwable th) {
                        // On failure the cursor is closed with the original throwable attached,
                        // and the error is rethrown; exceptions end in the outer catch.
                        try {
                            throw th;
                        } catch (Throwable th2) {
                            LauncherUtilsKt.closeFinally(cursor, th);
                            throw th2;
                        }
                    }
                    // On success the cursor is closed with no pending error.
                    LauncherUtilsKt.closeFinally(cursor, null);
                } catch (Exception e3) {
                }
                break;
            case 8:
                // Memory is cleared first, under the same lock the reload job uses. The table, the
                // stored preferences and the model numbers are reset after it.
                ArrayList<Visit> eventList = PlacePredictor.events;
                synchronized (eventList) {
                    eventList.clear();
                }
                try {
                    SQLiteOpenHelper helper2 = PlacePredictor.dbHelper;
                    if (helper2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    // A null selection deletes every row. Failures are ignored so that the
                    // remaining reset steps still run.
                    helper2.getWritableDatabase().delete("ev", null, null);
                } catch (Exception e4) {
                }
                Context appContext = PlacePredictor.appContext;
                // Unlike the database helper, a missing context is not caught. The job then ends
                // with an exception, and the weights and counters stay as they were.
                if (appContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ctx");
                    throw null;
                }
                appContext.getSharedPreferences("lernen", 0).edit().clear().apply();
                int weightCount = PlacePredictor.weights.length;
                // Every weight is set to the same value of 0.2, and the array keeps its length.
                for (int i = 0; i < weightCount; i++) {
                    PlacePredictor.weights[i] = 0.2f;
                }
                PlacePredictor.hitRate = 0.0f;
                PlacePredictor.runCount = 0;
                PlacePredictor.lastComputeMillis = 0L;
                break;
            case 9:
                // As in job 3, the listeners are called from a snapshot copy of the collection.
                Iterator configListeners = CollectionsKt.toList(ConfigStore.pendingListeners).iterator();
                while (configListeners.hasNext()) {
                    ((Function0) configListeners.next()).invoke();
                }
                break;
            case 10:
                // The collection named sentNotifications holds callbacks, and each one is called
                // once from a snapshot.
                Iterator ruleListeners = CollectionsKt.toList(RuleEngine.sentNotifications).iterator();
                while (ruleListeners.hasNext()) {
                    ((Function0) ruleListeners.next()).invoke();
                }
                break;
            case 11:
                HealthCheck.scheduleRefresh();
                break;
            case 12:
                Handler handler = HealthCheck.mainHandler;
                HealthCheck.updateConstrained(ShortcutHelper.getContext());
                break;
            case 13:
                // The uptime clock does not advance during deep sleep, so later comparisons
                // against this stamp must use the same clock.
                HealthCheck.lastUpdate = SystemClock.uptimeMillis();
                break;
            case 14:
            // Ids 14 and 15 run the same action.
            case 15:
                QuickToggles.notifyListeners();
                break;
            default:
                break;
        }
    }
}
