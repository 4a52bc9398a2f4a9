/*
 * Gathers device and launcher health hints and watches for launcher hangs. collectHints builds a
 * list of ToastRequest entries from memory, storage, battery, uptime, animation scale, usage
 * statistics, recorded hangs and widget count. It takes a crash hint first from lastCrashHint,
 * which merges a stored crash file with the system's process exit records. Hang records in
 * hangRecords feed both collectHints and updateConstrained, which flips the shared constrained
 * flag and notifies registered listeners. scheduleRefresh runs only while active is set and pairs
 * a main-thread post with a delayed task on a second handler.
 */
package app.health;

import app.actions.BackgroundTask2;
import app.actions.CompatUtils;
import app.actions.LauncherUtilsKt;

import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import app.launcher.SortComparator;

import app.settings.LabelMapper;

import app.assist.TaskSupplier;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;


import kotlin.Lazy;
import kotlin.Pair;

import kotlin.text.Charsets;


import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.ApplicationExitInfo;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;

import de.brivoto.tjsphere.model.WidgetPage;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import kotlin.LazyKt;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public abstract class HealthCheck {
    /**
     * Handler on the main looper; scheduleRefresh posts its main-thread task here.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Gate for scheduleRefresh: while it is false, no tasks are posted.
     */
    public static volatile boolean active;
    public static File logFile;
    /**
     * Crash file read by lastCrashHint, holding the crash time in epoch milliseconds on the first
     * line and the report text after it. If it was never set, lastCrashHint treats that as no
     * stored crash.
     */
    public static File crashFile;
    public static volatile long lastUpdate;
    /**
     * Created lazily from TaskSupplier(3) and cast to Handler by scheduleRefresh, so the supplier
     * must yield a Handler; it is built on the first refresh, not at class load.
     */
    public static final Lazy handlerProvider = LazyKt.lazy(new TaskSupplier(3));
    /**
     * Checkpoint records with timestamp, durationMs and location; readers here lock the list
     * itself, so writers must do the same.
     */
    public static final ArrayList hangRecords = new ArrayList();
    /**
     * Current result of updateConstrained; listeners fire only when this value changes.
     */
    public static volatile boolean constrained;
    /**
     * Function0 callbacks invoked by updateConstrained after constrained changes.
     */
    public static final ArrayList listeners = new ArrayList();

    /**
     * Returns the hints for the current device state, sorted by SortComparator(14). Some checks
     * always add an entry (memory, storage, own memory use) and others add one only past a
     * threshold. The crash and usage checks swallow their own exceptions; the memory, storage and
     * battery checks do not.
     */
    public static List collectHints(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        ArrayList hints = new ArrayList();
        try {
            // A failure while building the crash hint is ignored, so the remaining checks still
            // run.
            ToastRequest lastCrashHint = HealthCheck.lastCrashHint(c);
            if (lastCrashHint != null) {
                hints.add(lastCrashHint);
            }
        } catch (Exception ignored) {
        }
        ActivityManager activityManager = c.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        long availMem = memInfo.availMem;
        // Integer percent, truncated: 1.5 GB free of 8 GB gives 18, which is above the 12 cutoff,
        // so the normal entry is added unless the system reports lowMemory.
        int percentAvail = (int) ((availMem * 100) / memInfo.totalMem);
        if (memInfo.lowMemory || percentAvail < 12) {
            hints.add(new ToastRequest(2, LauncherUtilsKt.localize("Arbeitsspeicher fast voll ({0} % frei)", percentAvail), LauncherUtilsKt.localize("Viele Apps laufen im Hintergrund. Schließe nicht benötigte Apps in der Übersicht der zuletzt genutzten Apps oder starte das Gerät neu."), null, null, null, 56));
        } else {
            hints.add(new ToastRequest(0, LauncherUtilsKt.localize("Arbeitsspeicher in Ordnung ({0} % frei)", percentAvail), LauncherUtilsKt.localize("{0} von {1} frei.", HealthCheck.formatGb(memInfo.availMem), HealthCheck.formatGb(memInfo.totalMem)), null, null, null, 56));
        }
        // Free space of the data partition; for example, 6 GB free of 64 GB gives 9 % and the
        // warning with a shortcut to storage settings.
        StatFs internalStat = new StatFs(Environment.getDataDirectory().getPath());
        long freeBytes = internalStat.getAvailableBytes();
        int percentFree = (int) ((freeBytes * 100) / internalStat.getTotalBytes());
        if (percentFree < 10) {
            hints.add(new ToastRequest(2, LauncherUtilsKt.localize("Speicher fast voll ({0} % frei)", percentFree), LauncherUtilsKt.localize("Unter 10 % freiem Speicher wird Android spürbar langsamer. Lösche große Dateien oder leere App-Zwischenspeicher."), new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"), LauncherUtilsKt.localize("Speicher öffnen"), null, 32));
        } else {
            hints.add(new ToastRequest(0, LauncherUtilsKt.localize("Speicherplatz in Ordnung ({0} % frei)", percentFree), LauncherUtilsKt.localize("{0} frei.", HealthCheck.formatGb(freeBytes)), null, null, null, 56));
        }
        // Registering a null receiver returns the last sticky battery broadcast. If none exists,
        // the temperature falls back to 0, which never triggers the heat warning.
        Intent battery = c.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        int t = battery != null ? battery.getIntExtra("temperature", 0) : 0;
        // The extra is in tenths of a degree, so 425 becomes 42.5 and reaches the 42 °C threshold.
        float celsius = t / 10.0f;
        int percent = c.getSystemService(BatteryManager.class).getIntProperty(4);
        PowerManager pm = c.getSystemService(PowerManager.class);
        if (celsius >= 42.0f) {
            hints.add(new ToastRequest(2, LauncherUtilsKt.localize("Gerät ist warm ({0} °C)", (int) celsius), LauncherUtilsKt.localize("Bei Hitze drosselt Android die Leistung. Hülle abnehmen, Laden pausieren, Spiele und Navigation kurz beenden."), null, null, null, 56));
        }
        // The low-battery hint appears only for readings from 1 to 20 and only while power saving
        // is off; a reading below 1 is skipped.
        if (1 <= percent && percent < 21 && !pm.isPowerSaveMode()) {
            hints.add(new ToastRequest(1, LauncherUtilsKt.localize("Akku bei {0} %", percent), LauncherUtilsKt.localize("Energiesparmodus verlängert die Laufzeit. Bubblinity schaltet dann automatisch Effekte ab."), new Intent("android.settings.BATTERY_SAVER_SETTINGS"), LauncherUtilsKt.localize("Energiesparen"), null, 32));
        }
        if (pm.isPowerSaveMode()) {
            hints.add(new ToastRequest(0, LauncherUtilsKt.localize("Energiesparmodus aktiv"), LauncherUtilsKt.localize("Effekte und Übergänge sind im Launcher reduziert."), null, null, null, 56));
        }
        long dayMs = 86400000;
        // Whole days since boot, truncated: 7.9 days counts as 7 and already triggers the restart
        // hint.
        long days = SystemClock.elapsedRealtime() / dayMs;
        if (days >= 7) {
            hints.add(new ToastRequest(1, LauncherUtilsKt.localize("Seit {0} Tagen kein Neustart", days), LauncherUtilsKt.localize("Ein Neustart räumt Speicher auf und beendet hängende Hintergrunddienste. Das hilft oft, wenn alles träge wirkt."), null, null, null, 56));
        }
        // A missing setting defaults to 1.0, so only a scale set above normal produces the hint.
        float scale = Settings.Global.getFloat(c.getContentResolver(), "animator_duration_scale", 1.0f);
        if (scale > 1.0f) {
            hints.add(new ToastRequest(1, LauncherUtilsKt.localize("System-Animationen sind verlangsamt ({0}×)", Float.valueOf(scale)), LauncherUtilsKt.localize("In den Entwickleroptionen auf 0,5× oder 1× stellen, dann reagiert alles schneller."), new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"), LauncherUtilsKt.localize("Entwickleroptionen"), null, 32));
        }
        // Without usage access, only an invitation hint to grant it is added. With access, any
        // exception in the usage queries silently drops the usage-based result.
        if (HealthCheck.hasUsageAccess(c)) {
            try {
                UsageStatsManager usm = c.getSystemService(UsageStatsManager.class);
                long now = System.currentTimeMillis();
                // Sixty days in milliseconds. It serves as the query window and also as the
                // minimum install age and idle time for an app to count as unused.
                long threshold = 5184000000L;
                Map stats = usm.queryAndAggregateUsageStats(now - threshold, now);
                Iterable apps = (Iterable) ShortcutHelper.cachedShortcuts;
                List removable = new ArrayList();
                for (Object element : apps) {
                    AppEntry app = (AppEntry) element;
                    // Only removable apps installed more than sixty days ago qualify, so recently
                    // installed apps are never reported, even without usage records.
                    if (app.isRemovable() && now - app.installTime > threshold) {
                        removable.add(element);
                    }
                }
                List unusedApps = new ArrayList();
                for (Object element : removable) {
                    AppEntry app = (AppEntry) element;
                    UsageStats stat = (UsageStats) stats.get(app.packageName);
                    // An app with no stats entry in the window counts as last used at 0 and is
                    // therefore treated as unused.
                    if ((stat != null ? stat.getLastTimeUsed() : 0L) < now - threshold) {
                        unusedApps.add(element);
                    }
                }
                List distinctApps = new ArrayList();
                // Keeps the first entry per package name, so a package listed more than once is
                // counted once.
                HashSet seen = new HashSet();
                for (Object element : unusedApps) {
                    if (seen.add(((AppEntry) element).packageName)) {
                        distinctApps.add(element);
                    }
                }
                List old = distinctApps;
                // The hint needs at least five unused apps; its detail shows the first five labels
                // joined with commas.
                if (old.size() >= 5) {
                    String joinedNames = CollectionsKt.joinToString(CollectionsKt.take(old, 5), ", ", "", "", -1, "...", new LabelMapper(7));
                    hints.add(new ToastRequest(1, LauncherUtilsKt.localize("{0} Apps seit 2 Monaten nicht genutzt", old.size()), LauncherUtilsKt.localize("Zum Beispiel: {0}. Deinstallieren spart Speicher und Hintergrund-Aktivität.", joinedNames), new Intent("android.settings.APPLICATION_SETTINGS"), LauncherUtilsKt.localize("Apps öffnen"), null, 32));
                }
                List heavyUse = new ArrayList();
                for (Object element : stats.values()) {
                    UsageStats usage = (UsageStats) element;
                    if (usage.getTotalTimeInForeground() > 3600000 * 3 && usage.getLastTimeUsed() > now - dayMs) {
                        heavyUse.add(element);
                    }
                }
                // The sorted top three are computed but not turned into a hint.
                CollectionsKt.take(CollectionsKt.sortedWith(heavyUse, new SortComparator(13)), 3);
            } catch (Exception ignored) {
            }
        } else {
            hints.add(new ToastRequest(0, LauncherUtilsKt.localize("Mehr Hinweise möglich"), LauncherUtilsKt.localize("Mit Nutzungszugriff erkennt der Check auch lange ungenutzte Apps und lernt Gewohnheiten besser."), new Intent("android.settings.USAGE_ACCESS_SETTINGS"), LauncherUtilsKt.localize("Zugriff erlauben"), null, 32));
        }
        Debug.MemoryInfo debugInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(debugInfo);
        // Total PSS is reported in kilobytes, so dividing by 1024 gives this process's footprint
        // in megabytes for the last hint.
        int appMemMb = debugInfo.getTotalPss() / 1024;
        List recentHangs = new ArrayList();
        // Copies the hang records from the last 24 hours while holding the list lock, so the later
        // scans work on a private list.
        synchronized (hangRecords) {
            for (Object record : hangRecords) {
                if (System.currentTimeMillis() - ((Checkpoint) record).timestamp < dayMs) {
                    recentHangs.add(record);
                }
            }
        }
        if (!recentHangs.isEmpty()) {
            // Three or more hangs in the day raise the entry to level 2; one or two give level 1.
            int level = recentHangs.size() >= 3 ? 2 : 1;
            int size = recentHangs.size();
            Iterator iterator = recentHangs.iterator();
            // Cannot throw here, because the list was checked as non-empty above.
            if (!iterator.hasNext()) {
                throw new NoSuchElementException();
            }
            // Longest hang, used in the title: durations of 800 and 2500 ms give "2×" and 2.5
            // seconds.
            long maxDuration = ((Checkpoint) iterator.next()).durationMs;
            while (iterator.hasNext()) {
                long duration = ((Checkpoint) iterator.next()).durationMs;
                if (maxDuration < duration) {
                    maxDuration = duration;
                }
            }
            long longest = maxDuration;
            String title = LauncherUtilsKt.localize("Launcher hing heute {0}× (längster {1} s)", size, Double.valueOf(longest / 1000.0d));
            String detail = LauncherUtilsKt.localize("Häufig liegt das an sehr vielen Widgets oder großen Hintergrundbildern. Vorschlag: Unschärfe verringern, Widget-Seiten aufräumen. Wiederholt es sich, schaltet Bubblinity Effekte selbst ab.");
            Iterator iterator2 = recentHangs.iterator();
            if (!iterator2.hasNext()) {
                throw new NoSuchElementException();
            }
            // A second pass picks the record with the greatest duration, keeping the first one on
            // ties, so its location can be appended to the detail.
            Object maxElem = iterator2.next();
            if (iterator2.hasNext()) {
                long maxValue = ((Checkpoint) maxElem).durationMs;
                do {
                    Object candidate = iterator2.next();
                    long value = ((Checkpoint) candidate).durationMs;
                    if (maxValue < value) {
                        maxElem = candidate;
                        maxValue = value;
                    }
                } while (iterator2.hasNext());
            }
            detail = detail + "\n" + LauncherUtilsKt.localize("Stelle (für die Fehlersuche): {0}", ((Checkpoint) maxElem).location);
            hints.add(new ToastRequest(level, title, detail, null, LauncherUtilsKt.localize("Sparsamer einstellen"), new TaskSupplier(2), 8));
        }
        // Counts every item across all configured pages as a widget; more than ten triggers the
        // battery hint.
        Iterator<WidgetPage> pageIterator = ConfigStore.getConfig().getPages().iterator();
        int widgetCount = 0;
        while (pageIterator.hasNext()) {
            widgetCount += pageIterator.next().getItems().size();
        }
        int wc = widgetCount;
        if (wc > 10) {
            hints.add(new ToastRequest(1, LauncherUtilsKt.localize("{0} Widgets eingerichtet", wc), LauncherUtilsKt.localize("Jedes Widget aktualisiert sich selbst und kostet Akku. Widgets auf selten genutzten Seiten entfernen spart Energie."), null, null, null, 56));
        }
        // Always added, so the returned list is never empty.
        hints.add(new ToastRequest(0, LauncherUtilsKt.localize("Bubblinity braucht {0} MB", appMemMb), LauncherUtilsKt.localize("Symbole werden im Speicher gehalten und bei Knappheit freigegeben."), null, null, null, 56));
        return CollectionsKt.sortedWith(hints, new SortComparator(14));
    }

    /**
     * Builds a hint from the newest relevant crash, or returns null when none qualifies. It reads
     * the stored crash file and, on API 30 and later, the first crash, native crash or ANR entry
     * among the system exit records. It picks one of the two, filters it by age and by the
     * acknowledged mark, and condenses the report into a short cause plus the first own stack
     * frame. The copy action carries the full report and its timestamp.
     */
    public static ToastRequest lastCrashHint(Context c) {
        Pair pair;
        Intrinsics.checkNotNullParameter(c, "c");
        Pair javaCrash = null;
        try {
            // If crashFile was never set, the uninitialized-property exception below is caught by
            // the surrounding catch and javaCrash stays null. A missing file or a first line that
            // is not a number has the same effect.
            File file = HealthCheck.crashFile;
            if (file != null) {
                if (file.exists()) {
                    File file2 = HealthCheck.crashFile;
                    if (file2 != null) {
                        String text = LauncherUtilsKt.readFileText(file2);
                        // Splits the text at the first newline: the part before must parse as a
                        // long timestamp and the rest is the report. With no newline the whole
                        // text is used for both, so parsing fails unless the text is only a
                        // number.
                        javaCrash = new Pair(Long.parseLong(StringsKt.substringBefore(text, '\n', text)), StringsKt.substringAfter(text, '\n', text));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("crashFile");
                        throw null;
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("crashFile");
                throw null;
            }
        } catch (Exception ignored) {
        }
        Pair systemCrash = null;
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                Iterable reasons = CompatUtils.getProcessExitReasons(c.getSystemService(ActivityManager.class));
                Intrinsics.checkNotNullExpressionValue(reasons, "getHistoricalProcessExitReasons(...)");
                Object found = null;
                // Takes the first matching record in the order the system returns them; if nothing
                // matches, found stays null.
                Iterator iterator = reasons.iterator();
                do {
                    if (iterator.hasNext()) {
                        Object candidate = iterator.next();
                        ApplicationExitInfo exitInfo = (ApplicationExitInfo) candidate;
                        // Reasons 4, 5 and 6 are the ones labelled below as crash, native crash
                        // and ANR; every other exit reason is skipped.
                        if (exitInfo.getReason() == 4 || exitInfo.getReason() == 5 || exitInfo.getReason() == 6) {
                            found = candidate;
                            break;
                        }
                    } else {
                        found = null;
                        break;
                    }
                } while (iterator.hasNext());
                ApplicationExitInfo info = (ApplicationExitInfo) found;
                if (info != null) {
                    int reason = info.getReason();
                    String type = reason != 5 ? reason != 6 ? "Absturz" : "reagiert nicht (ANR)" : "Absturz (nativ)";
                    String traceText = null;
                    // Only ANR records have their trace read, capped at 6000 characters; the
                    // reader is closed whether reading succeeds or throws.
                    if (info.getReason() == 6) {
                        // A trace that cannot be read is left out; the exit record itself is still reported.
                        try {
                            InputStream trace = info.getTraceInputStream();
                            if (trace != null) {
                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(trace, Charsets.UTF_8), 8192);
                                try {
                                    traceText = StringsKt.take(LauncherUtilsKt.readAllText(bufferedReader), 6000);
                                } catch (Throwable th) {
                                    LauncherUtilsKt.closeFinally(bufferedReader, th);
                                    throw th;
                                }
                                LauncherUtilsKt.closeFinally(bufferedReader, null);
                            }
                        } catch (Exception ignored) {
                            traceText = null;
                        }
                    }
                    long exitTime = info.getTimestamp();
                    String header = HealthCheck.deviceInfo();
                    String description = info.getDescription();
                    if (description == null) {
                        description = "";
                    }
                    // The report starts with the header line from deviceInfo and an "Android
                    // meldet" line, which the cause search below recognises when the report has no
                    // exception line.
                    systemCrash = new Pair(exitTime, new StringBuilder().append(header).append("Android meldet: ").append(type).append(" – ").append(description).append(traceText != null ? "\n\n" + traceText : "").toString());
                }
            } catch (Exception ignored) {
            }
        }
        // The system record wins when it is clearly newer than the stored crash.
        if (javaCrash == null || (systemCrash != null && ((Number) javaCrash.getFirst()).longValue() < ((Number) systemCrash.getFirst()).longValue() - 15000)) {
            // Timestamps are compared with 15 seconds of slack: a stored crash at 100000 and a
            // system record at 116000 picks the system record, while a system record at 114000
            // keeps the stored one. When only one of the two exists, that one is used.
            pair = systemCrash;
        } else {
            pair = javaCrash;
        }
        // Crashes older than 14 days or not newer than the stored "absturz" mark are not shown.
        if (pair != null) {
            if (System.currentTimeMillis() - ((Number) pair.getFirst()).longValue() > 86400000L * 14
                    || c.getSharedPreferences("hinweis", 0).getLong("absturz", 0L) >= ((Number) pair.getFirst()).longValue()) {
                pair = null;
            }
        }
        if (pair == null) {
            return null;
        }
        long timestamp = ((Number) pair.getFirst()).longValue();
        String stackText = (String) pair.getSecond();
        // Day and month without the year, plus the time in 24-hour form.
        String datum = new SimpleDateFormat("d.M. HH:mm", Locale.GERMAN).format(new Date(timestamp));
        List lines = StringsKt.lines(stackText);
        // Searches from the end, so the last "Caused by" line, the innermost cause, is preferred.
        ListIterator listIterator = lines.listIterator(lines.size());
        Object lastCause;
        while (true) {
            if (!listIterator.hasPrevious()) {
                lastCause = null;
                break;
            }
            lastCause = listIterator.previous();
            if (StringsKt.startsWith((String) lastCause, "Caused by", false)) {
                break;
            }
        }
        String innerCause = (String) lastCause;
        // Fallback: the first line mentioning Exception or Error, or the system header line; if
        // there is none, the cause is empty.
        if (innerCause == null) {
            Iterator lineIterator = lines.iterator();
            Object firstError;
            while (true) {
                if (!lineIterator.hasNext()) {
                    firstError = null;
                    break;
                }
                firstError = lineIterator.next();
                String line = (String) firstError;
                if (StringsKt.contains(line, "Exception", false) || StringsKt.contains(line, "Error", false)
                        || StringsKt.startsWith(line, "Android meldet", false)) {
                    break;
                }
            }
            innerCause = (String) firstError;
            if (innerCause == null) {
                innerCause = "";
            }
        }
        String className = null;
        // Finds the first frame line whose trimmed text starts with "at " and the app's own
        // package prefix, then keeps the part after "at ", which is the first own method in the
        // trace.
        Iterator frameIterator = lines.iterator();
        Object ownFrame;
        while (true) {
            if (!frameIterator.hasNext()) {
                ownFrame = null;
                break;
            }
            ownFrame = frameIterator.next();
            if (StringsKt.startsWith(StringsKt.trim((String) ownFrame).toString(), "at de.brivoto", false)) {
                break;
            }
        }
        String firstCallLine = (String) ownFrame;
        if (firstCallLine != null) {
            String trimmed = StringsKt.trim(firstCallLine).toString();
            if (trimmed != null) {
                className = StringsKt.substringAfter(trimmed, "at ", trimmed);
            }
        }
        // Level 2 entry whose detail is the cause cut to 160 characters plus, if found, the own
        // frame on a second line. The action copies the full report, not this shortened text.
        return new ToastRequest(2, LauncherUtilsKt.localize("Bubblinity ist am {0} abgestürzt", datum), StringsKt.trim(StringsKt.take(innerCause, 160) + (className != null && className.length() > 0 ? "\n" + className : "")).toString(), null, LauncherUtilsKt.localize("Tippen kopiert den Fehlerbericht – einfach an den Entwickler schicken"), new CopyToClipboardAction(c, stackText, timestamp), 8);
    }

    /**
     * Header line with the app version, manufacturer, model and Android release, ending in a
     * newline so report text can follow directly. Any failure to read the version shows "?".
     */
    public static String deviceInfo() {
        String version;
        try {
            version = ShortcutHelper.getContext().getPackageManager().getPackageInfo(ShortcutHelper.getContext().getPackageName(), 0).versionName;
        } catch (Throwable ignored) {
            version = "?";
        }
        return "Bubblinity " + version + " · " + Build.MANUFACTURER + " " + Build.MODEL + " · Android " + Build.VERSION.RELEASE + "\n";
    }

    /**
     * Decimal gigabytes with one digit and a German decimal comma: 8000000000 bytes gives "8,0
     * GB".
     */
    public static String formatGb(long b) {
        return String.format(Locale.GERMAN, "%.1f GB", Arrays.copyOf(new Object[]{Double.valueOf(b / 1.0E9d)}, 1));
    }

    /**
     * Does nothing unless active is set. Uptime is recorded before posting, so the WatchdogTask,
     * run 1.5 seconds later on the second handler, receives the moment the main-thread task was
     * queued.
     */
    public static void scheduleRefresh() {
        if (!HealthCheck.active) {
            return;
        }
        long start = SystemClock.uptimeMillis();
        HealthCheck.mainHandler.post(new BackgroundTask2(13));
        ((Handler) HealthCheck.handlerProvider.getValue()).postDelayed(new WatchdogTask(start), 1500L);
    }

    /**
     * Recomputes constrained from two sources. Power saving counts only when the follow-saver
     * setting is on. Three or more hang records in the last ten minutes constrain regardless of
     * power state.
     */
    public static void updateConstrained(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        PowerManager pm = c.getSystemService(PowerManager.class);
        boolean power = pm != null && pm.isPowerSaveMode() && ConfigStore.getSettings2().getFollowSaver();
        int recentHangs = 0;
        synchronized (HealthCheck.hangRecords) {
            if (!HealthCheck.hangRecords.isEmpty()) {
                for (Checkpoint checkpoint : (ArrayList<Checkpoint>) HealthCheck.hangRecords) {
                    // Counts records younger than 600000 ms; the negative check only guards the
                    // counter against overflow.
                    if ((System.currentTimeMillis() - checkpoint.timestamp < 600000) && (recentHangs = recentHangs + 1) < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }
        }
        boolean now = power || recentHangs >= 3;
        if (now != HealthCheck.constrained) {
            HealthCheck.constrained = now;
            // Iterates over a copy, so a listener may add or remove listeners during its callback
            // without breaking the loop.
            Iterator iterator = CollectionsKt.toList(HealthCheck.listeners).iterator();
            while (iterator.hasNext()) {
                ((Function0) iterator.next()).invoke();
            }
        }
    }

    public static boolean hasUsageAccess(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        try {
            AppOpsManager appOpsManager = c.getSystemService(AppOpsManager.class);
            // Only mode 0 from the app-ops check counts as granted; any exception, including a
            // missing service, returns false.
            return appOpsManager.unsafeCheckOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), c.getPackageName()) == 0;
        } catch (Exception ignored) {
            return false;
        }
    }
}
