/*
 * Carries out launcher menu entries. Mode 0 maps a fixed settings key to the screen, menu or
 * editor it opens. Mode 1 treats the key as a mini-bar entry and shows its context menu, with
 * remove and configure rows and, where it applies, app info. Which constructor is called selects
 * the mode.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;

import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import app.ui.OverlayPanelManager;
import app.ui.DockShortcuts;
import app.ui.MenuItem;
import app.ui.ShortcutKey;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;

import feedback.BubbleFactory;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class LauncherAction implements Runnable {
    public final int mode;
    public final String key;
    public final LauncherActivity activity;

    /**
     * Key then activity selects mode 0, the settings-key dispatch.
     */
    public LauncherAction(String key, LauncherActivity activity) {
        this.mode = 0;
        this.key = key;
        this.activity = activity;
    }

    /**
     * Activity then key selects mode 1, the mini-bar entry menu.
     */
    public LauncherAction(LauncherActivity activity, String key) {
        this.mode = 1;
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void run() {
        String pkg;
        String str = this.key;
        LauncherActivity launcherActivity = this.activity;
        switch (this.mode) {
            case 0:
                switch (str) {
                    case "einstellungen":
                        launcherActivity.startActivity(new Intent(launcherActivity, SettingsActivity.class));
                        return;
                    case "suchleiste":
                        MenuDialogs.showSearchBarMenu(launcherActivity);
                        return;
                    case "suche":
                        launcherActivity.getDrawer().open(true);
                        return;
                    case "startwidget":
                        MenuDialogs.showWidgetPicker(launcherActivity, ConfigStore.getConfig().getHomeWidgets(), null);
                        return;
                    case "widgetseite":
                        // Adds an empty widget page and saves, then runs `StartupTask` kind 4
                        // after 200 ms so the new page exists before the task reacts to it.
                        WidgetPage page = new WidgetPage();
                        ConfigStore.getConfig().getPages().add(page);
                        ConfigStore.scheduleSave(true);
                        launcherActivity.getRoot().postDelayed(new StartupTask(launcherActivity, 4), 200L);
                        return;
                    case "regeln":
                        launcherActivity.showRules(null);
                        return;
                    case "systemcheck":
                        // Shows a "checking" message first, then runs the check as `StartupTask`
                        // kind 2 on the background executor, off the UI thread.
                        BubbleFactory.showMessage("Prüfe …", new Object[0], launcherActivity, 0);
                        ShortcutHelper.bgExecutor.execute(new StartupTask(launcherActivity, 2));
                        return;
                    case "import":
                        new BackupImporter(launcherActivity).showImportMenu();
                        return;
                    case "kategorien_bearbeiten":
                        MenuDialogs.showCategoryManagerMenu(launcherActivity);
                        return;
                    case "arbeit_kategorie":
                        MenuDialogs.showWorkProfileMenu(launcherActivity);
                        return;
                    case "kategorien":
                        MenuDialogs.showAllCategoriesMenu(launcherActivity);
                        return;
                    case "suchziele":
                        MenuDialogs.showSearchTargetsMenu(launcherActivity);
                        return;
                    case "feeds":
                        MenuDialogs.showFeedsMenu(launcherActivity);
                        return;
                    case "dock_L":
                        // `true` selects the left dock and `false` the right one; the same applies
                        // to the shortcut keys below.
                        MenuDialogs.showDockEditor(launcherActivity, true);
                        return;
                    case "dock_R":
                        MenuDialogs.showDockEditor(launcherActivity, false);
                        return;
                    case "dock_sc_L":
                        MenuDialogs.addToDock(launcherActivity, true);
                        return;
                    case "dock_sc_R":
                        MenuDialogs.addToDock(launcherActivity, false);
                        return;
                    // Unknown keys do nothing.
                    default:
                        return;
                }
            default:
                ShortcutKey parseShortcutKey = DockShortcuts.parseShortcutKey(str);
                String shortcutPkg;
                // The package comes from the parsed shortcut key when it has one. Otherwise the
                // key is resolved as an app, and the package stays null if that fails.
                if (parseShortcutKey == null || (shortcutPkg = parseShortcutKey.pkg) == null) {
                    Context context = ShortcutHelper.context;
                    AppEntry resolveApp = ShortcutHelper.resolveApp(str);
                    pkg = resolveApp != null ? resolveApp.packageName : null;
                } else {
                    pkg = shortcutPkg;
                }
                // The remove and configure rows are always present; the list is mutable so the
                // app-info row can be appended.
                List items = CollectionsKt.mutableListOf(new MenuItem[]{new MenuItem("✖", LauncherUtilsKt.localize("Aus der Mini-Leiste nehmen"), null, false, new LauncherAction3(str, launcherActivity), 12), new MenuItem("⚙", LauncherUtilsKt.localize("Mini-Leiste einrichten"), LauncherUtilsKt.localize("Apps und Verknüpfungen wählen, sortieren"), false, new SettingsMenuAction(launcherActivity, 3), 8)});
                // App info is added only when a package is known and `getPackageShortcuts` returns
                // at least one entry, whose first element is used.
                if (pkg != null) {
                    Context context = ShortcutHelper.context;
                    AppEntry appEntry = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(pkg));
                    if (appEntry != null) {
                        items.add(new MenuItem("ⓘ", LauncherUtilsKt.localize("App-Info"), null, false, new HomeEditTask(appEntry, 1), 12));
                    }
                }
                // The sheet's title is the entry's label, and the footer hint explains that an
                // entry is moved by long-pressing and dragging.
                OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), DockShortcuts.labelFor(str), items, LauncherUtilsKt.localize("Tipp: lange drücken und ziehen, um es zu verschieben"), 4);
                return;
        }
    }
}
