/*
 * Click handler for a bubble panel's controls, with the action picked by mode. The modes step back
 * in the navigation stack, rename the open folder, show the travel settings menu, offer travel
 * apps for archiving, explain the smart bubble's learning, or hide the panel. Most branches open a
 * sheet from the panel's host activity through OverlayPanelManager, passing actions that run later
 * when an entry is picked. The archive branch filters the cached app list and preselects apps tied
 * to other countries that have not been used for a while.
 */
package app.ui;

import android.os.Build;
import android.view.View;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;

import app.actions.ArchiveAction;
import app.actions.BubbleCallback;
import app.actions.LauncherUtilsKt;
import app.actions.Mappers;
import app.actions.NotInSetFilter;
import app.actions.PresetFactory;
import app.actions.SettingsMenuAction;
import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.PlacePredictor;
import app.launcher.ScoringParams;
import app.launcher.ShortcutHelper;
import app.health.HealthCheck;
import app.health.PackageQueryFlags;
import feedback.BubbleFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class BubbleMenuListener implements View.OnClickListener {
    public final int mode;
    public final BubblePanel panel;

    public BubbleMenuListener(final BubblePanel bubblePanel, final int mode) {
        this.mode = mode;
        this.panel = bubblePanel;
    }

    /**
     * The label is ignored; this constructor always selects mode 3, the archiving picker.
     */
    public BubbleMenuListener(final BubblePanel bubblePanel, final String label) {
        this.mode = 3;
        this.panel = bubblePanel;
    }

    @Override
    public void onClick(View onclick) {
        switch (this.mode) {
            case 0: {
                UiStyle.hapticTap(onclick);
                final BubblePanel panel = this.panel;
                // The bottom entry of the stack is never popped, so back does nothing at the root.
                // After a pop, the panel is redrawn for the new top and animated in.
                if (panel.stack.size() > 1) {
                    final ArrayList<Object> stack = panel.stack;
                    stack.remove(stack.size() - 1);
                    this.panel.render();
                    this.panel.animateContentIn();
                    return;
                }
                return;
            }
            case 1: {
                final BubblePanel bubblePanel = this.panel;
                // Rename applies only when the top of the stack is a folder bubble; any other
                // entry, or an empty stack, does nothing. The BubbleCallback passed to the text
                // input receives the entered name.
                final Object last = CollectionsKt.lastOrNull(bubblePanel.stack);
                Bubble bubble;
                if (last instanceof Bubble) {
                    bubble = (Bubble) last;
                } else {
                    bubble = null;
                }
                if (bubble != null) {
                    if (!Intrinsics.areEqual(bubble.getType(), "folder")) {
                        bubble = null;
                    }
                    if (bubble != null) {
                        final LauncherActivity host = bubblePanel.host;
                        host.getSheet().showTextInput(LauncherUtilsKt.localize("Ordner umbenennen"), LauncherUtilsKt.bubbleLabel(bubble), null, new BubbleCallback(bubble, 4));
                    }
                }
                return;
            }
            case 2: {
                UiStyle.hapticTap(onclick);
                final LauncherActivity host = this.panel.host;
                final OverlayPanelManager sheet = host.getSheet();
                final String localize = LauncherUtilsKt.localize("Reisen");
                final String localize2 = LauncherUtilsKt.localize("Favoriten wählen");
                // Joins the travel favourites with commas; an empty result shows a localized
                // placeholder.
                final String favorites = CollectionsKt.joinToString(AppCategories.getTravelFavorites(), ", ", "", "", -1, "...", (Function1) new Mappers(6));
                final String c0 = favorites.length() == 0 ? LauncherUtilsKt.localize("keine") : favorites;
                final SettingsMenuAction chooseFavorites = new SettingsMenuAction(host, 7);
                final List l0 = CollectionsKt.listOf(new MenuItem[] { new MenuItem("\u2b50", localize2, c0, false, chooseFavorites, 8), new MenuItem("↩", LauncherUtilsKt.localize("Favoriten auf Standard"), LauncherUtilsKt.localize("TravelTrouble, LocalAppFinder, TripIt, PinRate"), false, new PresetFactory(0), 8), new MenuItem("➕", LauncherUtilsKt.localize("Apps aufnehmen"), LauncherUtilsKt.localize("Weitere Apps in die Reisen-Bubble"), false, new SettingsMenuAction(host, 8), 8), new MenuItem("➖", LauncherUtilsKt.localize("Apps herausnehmen"), null, false, new SettingsMenuAction(host, 9), 12), new MenuItem("\ud83c\udf0d", LauncherUtilsKt.localize("Länder einer App festlegen"), null, false, new SettingsMenuAction(host, 10), 12) });
                OverlayPanelManager.showSelectionList(sheet, localize, l0, LauncherUtilsKt.localize("Länder kommen aus einem Katalog bekannter Apps, aus dem Paketnamen und aus deiner Nutzung vor Ort. Das Land, in dem du gerade bist, steht immer oben."), 4);
                return;
            }
            case 3: {
                final BubblePanel bubblePanel2 = this.panel;
                UiStyle.hapticTap(onclick);
                final LauncherActivity host2 = bubblePanel2.host;
                final String detectCountryCode = LauncherUtilsKt.detectCountryCode(host2);
                // Candidates are the cached shortcut entries that are launchable, count as travel
                // apps and are not archived.
                final Iterable iterable = (Iterable) ShortcutHelper.cachedShortcuts;
                final ArrayList<Object> travelApps = new ArrayList<>();
                final Iterator iterator = iterable.iterator();
                while (iterator.hasNext()) {
                    final Object next = iterator.next();
                    final AppEntry appEntry = (AppEntry) next;
                    boolean b;
                    if (appEntry.isLaunchable() && AppCategories.isTravelApp(appEntry)) {
                        // Apps that are already archived are skipped
                        boolean archived = false;
                        // The archived flag can only be read from API 35 on. Below that, or when
                        // the lookup throws, an app counts as not archived.
                        if (Build.VERSION.SDK_INT >= 35) {
                            try {
                                archived = host2.getPackageManager().getApplicationInfo(appEntry.packageName, PackageQueryFlags.applicationInfoFlags()).isArchived;
                            } catch (Exception ex) {
                            }
                        }
                        b = !archived;
                    } else {
                        b = false;
                    }
                    if (b) {
                        travelApps.add(next);
                    }
                }
                // Keeps only the first entry per package name, since one package can have several
                // launcher entries.
                final HashSet<String> set = new HashSet<>();
                final ArrayList<Object> uniqueApps = new ArrayList<>();
                for (final Object next2 : travelApps) {
                    if (set.add(((AppEntry) next2).packageName)) {
                        uniqueApps.add(next2);
                    }
                }
                // With no candidates, a toast is shown and no picker opens.
                if (uniqueApps.isEmpty()) {
                    BubbleFactory.showToast("Keine Reise-Apps zum Archivieren.", new Object[0], host2, 0);
                    return;
                }
                final HashMap latestVisitByKey = PlacePredictor.latestVisitByKey();
                // 30 days ago
                final long n = System.currentTimeMillis() - 2592000000L;
                final ArrayList<AppEntry> staleApps = new ArrayList<>();
                for (final Object next3 : uniqueApps) {
                    final AppEntry appEntry2 = (AppEntry) next3;
                    final Set f = AppCategories.getCountries(appEntry2);
                    boolean b2;
                    // An app is preselected when its countries include neither the "*" wildcard
                    // nor the current country and its last recorded visit is older than the
                    // cutoff. An app with no recorded visit counts as time 0, so it is always old
                    // enough.
                    if (!f.contains("*") && !f.contains(detectCountryCode)) {
                        final Long n2 = (Long) latestVisitByKey.get(appEntry2.key);
                        long longValue;
                        if (n2 != null) {
                            longValue = n2;
                        } else {
                            longValue = 0L;
                        }
                        b2 = longValue < n;
                    } else {
                        b2 = false;
                    }
                    if (b2) {
                        staleApps.add(appEntry2);
                    }
                }
                // Collects only the keys of the preselected apps; the set built from them is the
                // picker's initial selection.
                final ArrayList<Object> keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(staleApps, 10));
                for (final AppEntry staleApp : staleApps) {
                    keys.add(staleApp.key);
                }
                final Set set2 = CollectionsKt.toSet(keys);
                // Sorts all unique apps by two keys: first NotInSetFilter over the preselected
                // keys, then Mappers(9). ArchiveAction becomes the picker's confirm action.
                final List sortedApps = CollectionsKt.sortedWith(uniqueApps, LauncherUtilsKt.compareBy(new NotInSetFilter(set2, 0), new Mappers(9)));
                OverlayPanelManager.showPicker(host2.getSheet(), LauncherUtilsKt.localize("Reise-Apps archivieren"), true, set2, sortedApps, LauncherUtilsKt.localize("Vorausgewählt: Apps anderer Länder, 30 Tage nicht benutzt. Das Symbol bleibt, ein Tipp holt die App zurück."), LauncherUtilsKt.localize("Archivieren"), null, new ArchiveAction(host2, 4), 448);
                return;
            }
            case 4: {
                final LauncherActivity host3 = this.panel.host;
                // The hit rate is scaled by 100 and truncated to a whole percent: 0.874 gives 87.
                final int n3 = (int) (PlacePredictor.hitRate * 100);
                final OverlayPanelManager sheet2 = host3.getSheet();
                final String localize3 = LauncherUtilsKt.localize("So lernt die Smart-Bubble");
                final ArrayList events = PlacePredictor.events;
                int size;
                // The size is read while holding the list's monitor, in step with any other code
                // that synchronizes on it.
                synchronized (events) {
                    size = events.size();
                }
                final Integer n4 = size;
                final Integer n5 = n3;
                final String localize4 = LauncherUtilsKt.localize(((ScoringParams) PlacePredictor.profiles.get(PlacePredictor.bestProfileIndex())).label);
                // The location line reads on only when the smart place setting is on and coarse
                // location is granted (result 0). The usage line reads on only when its setting is
                // on and usage access is present.
                sheet2.showMessage(localize3, LauncherUtilsKt.localize("Gelernte App-Starts: {0}\nTrefferquote der letzten Zeit: {1} %\nAm besten passt gerade: „{2}“\n\nJeder Start wird mit Uhrzeit, Wochentag und grobem Ort (Raster ~1 km) gemerkt. Drei Modelle rechnen parallel, das treffsicherste liefert die Vorschläge. Alles bleibt auf dem Gerät.\n\nOrt: {3}\nNutzungsstatistik: {4}", n4, n5, localize4, (!ConfigStore.getSettings2().getSmartPlace() || host3.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0) ? LauncherUtilsKt.localize("aus") : LauncherUtilsKt.localize("an"), (!ConfigStore.getSettings2().getSmartUsage() || !HealthCheck.hasUsageAccess(host3)) ? LauncherUtilsKt.localize("aus (in den Einstellungen einschalten)") : LauncherUtilsKt.localize("an")));
                return;
            }
            default:
                // Any mode outside 0 to 4 closes the panel.
                this.panel.hide();
        }
    }
}
