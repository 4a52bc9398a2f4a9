/*
 * Dispatches one of many launcher jobs by mode, as a Runnable that can be posted to threads or
 * handlers. Most modes are direct UI calls: menus, the welcome screen, paging, refreshes and
 * hiding the zones view. Modes 2 and 5 gather health hints on the calling thread and hand the
 * results to runOnUiThread. Mode 5 also checks for a backup error before doing so. Every mode not
 * listed falls into the default branch, which imports foreground app launches from the usage
 * statistics into PlacePredictor's event list.
 */
package app.actions;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.health.HealthCheck;
import app.health.ToastRequest;
import app.actions2.RuleEngine;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.PlacePredictor;
import app.launcher.ShortcutHelper;
import app.launcher.TelegramApi;
import app.launcher.Visit;
import kotlin.jvm.internal.Intrinsics;
import de.brivoto.tjsphere.LauncherActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StartupTask implements Runnable {
    /**
     * Modes 0 and 1 behave the same. Any unlisted value, not only 15, runs the usage import.
     */
    public final int mode;
    public final LauncherActivity activity;

    public StartupTask(LauncherActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MenuDialogs.showSearchBarMenu(this.activity);
                break;
            case 1:
                MenuDialogs.showSearchBarMenu(this.activity);
                break;
            case 2: { // Hinweise sammeln, Ergebnis im UI-Thread anzeigen
                    LauncherActivity act = this.activity;
                    List<ToastRequest> hints = HealthCheck.collectHints(act);
                    // Only SystemCheckRunnable runs on the UI thread; the hints were already
                    // collected on the current thread.
                    act.runOnUiThread(new SystemCheckRunnable(act, hints));
                }
                break;
            case 3:
                Toast.makeText(this.activity, LauncherUtilsKt.text("Bild konnte nicht geladen werden."), Toast.LENGTH_SHORT)
                        .show();
                break;
            case 4: {
                    LauncherActivity act = this.activity;
                    // The target index is the home index plus the number of configured pages, so
                    // home 1 with 3 pages goes to page 4.
                    act.getPager().goToPage(act.getPager().getHomeIndex() + ConfigStore.getConfig().getPages().size(), true);
                }
                break;
            case 5: { // ersten wichtigen Hinweis suchen; heute weggeklickt = stumm
                    LauncherActivity act = this.activity;
                    ToastRequest top = null;
                    try {
                        // Takes the first hint whose type is at least 2. If collecting throws, top
                        // stays null and the status update still runs.
                        Iterator<ToastRequest> it = HealthCheck.collectHints(act).iterator();
                        while (true) {
                            if (it.hasNext()) {
                                Object next = it.next();
                                if (((ToastRequest) next).type >= 2) {
                                    top = (ToastRequest) next;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {}

                    // Muted only when the stored "weg" value equals the top hint's title followed
                    // by LocalDate.now() as text. A dismissal stored on an earlier day therefore
                    // no longer matches, and with no top hint only the date part is compared.
                    boolean muted = Intrinsics.areEqual(act.getSharedPreferences("hinweis", 0).getString("weg", ""), (top != null ? top.title : "") + LocalDate.now());
                    boolean hasError = TelegramApi.hasBackupError(act);
                    act.runOnUiThread(new BackupStatusUpdater(act, top, muted, hasError));
                }
                break;
            case 6: {
                    LauncherActivity act = this.activity;
                    try {
                        // Any exception from refreshing the rules is swallowed, so it does not
                        // leave run.
                        RuleEngine.instance.refreshRules(act);
                    } catch (Exception e) {}
                }
                break;
            case 7: {
                    LauncherActivity act = this.activity;
                    // Shows the welcome only when no overlay is open and the first run is not yet
                    // done. Mode 13 skips the overlay check, and mode 8 shows it without any
                    // check.
                    if (act.getSheet().currentOverlay == null && !ConfigStore.getConfig().getFirstRunDone()) {
                        act.showWelcome();
                    }
                }
                break;
            case 8:
                this.activity.showWelcome();
                break;
            case 9: { // auf Start-Seite gehen
                    LauncherActivity act = this.activity;
                    act.getPager().goToPage(act.getPager().getHomeIndex(), false);
                }
                break;
            case 10:
                this.activity.updateBackground();
                break;
            case 11:
                this.activity.getDrawer().refreshIfOpen();
                break;
            case 12:
                this.activity.getPanel().refresh();
                break;
            case 13: { // Ersteinrichtung prüfen
                    LauncherActivity act = this.activity;
                    if (!ConfigStore.getConfig().getFirstRunDone()) {
                        act.showWelcome();
                    }
                }
                break;

            case 14: {
                    View zones = this.activity.zones;
                    // The zones view is hidden with GONE, so it also stops taking layout space.
                    zones.setVisibility(View.GONE);
                }
                break;
            default: { // Vordergrund-Starts aus der Nutzungsstatistik übernehmen, höchstens 14 Tage zurück
                Context c = this.activity;
                try {
                    UsageStatsManager um = (UsageStatsManager) c.getSystemService(UsageStatsManager.class);
                    if (um != null) {
                        SharedPreferences prefs = c.getSharedPreferences("lernen", 0);
                        long jetzt = System.currentTimeMillis();
                        // The stored start defaults to two weeks back, since 604800000 ms is one
                        // week. The query then clamps any older stored value to that same window,
                        // so even after a long pause at most 14 days are read.
                        long from = prefs.getLong("usageFrom", jetzt - 2 * 604800000L);
                        UsageEvents evs = um.queryEvents(from < jetzt - 2 * 604800000L ? jetzt - 2 * 604800000L : from, jetzt);
                        if (evs != null) {
                            UsageEvents.Event ev = new UsageEvents.Event();
                            String lastPkg = "";
                            long lastTs = 0L;
                            while (evs.hasNextEvent()) {
                                evs.getNextEvent(ev);
                                // Only MOVE_TO_FOREGROUND events count, and the launcher's own
                                // package is skipped.
                                if (ev.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                                    String pk = ev.getPackageName();
                                    if (pk != null && !pk.equals(c.getPackageName())) {
                                        // gleiche App erst nach 10 Minuten erneut zählen
                                        if (!pk.equals(lastPkg) || ev.getTimeStamp() - lastTs >= 600000L) {
                                            // Duplicates are checked only against the last counted
                                            // event. Launches A, B, A within ten minutes therefore
                                            // count A twice.
                                            lastPkg = pk;
                                            lastTs = ev.getTimeStamp();
                                            // Each event maps to the first cached entry with the
                                            // same package that is selectable. Events for unknown
                                            // or non-selectable packages are dropped.
                                            Iterator<AppEntry> appIt = ((Iterable<AppEntry>) ShortcutHelper.cachedShortcuts).iterator();
                                            AppEntry known = null;
                                            while (true) {
                                                if (appIt.hasNext()) {
                                                    Object nextApp = appIt.next();
                                                    AppEntry ae = (AppEntry) nextApp;
                                                    if (ae.packageName.equals(pk) && ae.isSelectable()) {
                                                        known = ae;
                                                        break;
                                                    }
                                                } else {
                                                    break;
                                                }
                                            }
                                            AppEntry kapp = known;
                                            if (kapp != null) {
                                                boolean schon = false;

                                                ArrayList arrayList = PlacePredictor.events;

                                                boolean found = false;
                                                // The scan holds the list's monitor while iterating,
                                                // and recordEvent is called only after the block
                                                // ends.
                                                synchronized (arrayList) {
                                                    // schon ein Ereignis derselben App innerhalb einer Minute?
                                                    if (!arrayList.isEmpty()) {
                                                        found = false;

                                                        // found is reset after each non-matching element, so
                                                        // it ends true only when the loop breaks on a match.
                                                        for (Iterator iterator2 = arrayList.iterator(); iterator2.hasNext(); found = false) {
                                                            Object element1 = iterator2.next();
                                                            Visit visit = (Visit) element1;

                                                            // A match needs the same key and timestamps less
                                                            // than 60000 ms apart in either direction, so
                                                            // launches 30 s apart count once.
                                                            if (Intrinsics.areEqual(visit.placeKey, kapp.key) && Math.abs(visit.timestamp - ev.getTimeStamp()) < 60000L) {
                                                                found = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    schon = found;
                                                }
                                                if (!schon) {
                                                    // The event is recorded with 1 as the second
                                                    // argument and with the event's own timestamp, not
                                                    // the current time.
                                                    PlacePredictor.recordEvent(kapp.key, 1, ev.getTimeStamp());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // usageFrom moves to this run's start only after all events have been
                            // read. If the query throws or returns null, it stays unchanged and
                            // the same window is read again next time.
                            prefs.edit().putLong("usageFrom", jetzt).apply();
                        }
                    }
                } catch (Exception e) {}

            }
        }
    }
}
