/*
 * Runs one settings or menu action per call, picked by the mode fixed at construction; modes 0 to
 * 28 have cases, and any other value opens the dock settings like mode 3. Most cases open a
 * picker, text input, confirm or selection list on the activity's sheet, passing another action
 * object along, or start SettingsActivity with a section extra. Modes 7, 9 and 17 first build key
 * or URL sets from ShortcutHelper.cachedShortcuts or the saved settings to decide what the panel
 * shows. Several menu entries create new SettingsMenuAction instances, so one menu can lead into
 * another.
 */
package app.actions;

import app.ui.MenuItem;
import app.ui.OverlayPanelManager;

import android.content.Intent;

import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import app.launcher.AppCategories;
import app.assist.SearchTargets;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptySet;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.EigenesZiel;
import de.brivoto.tjsphere.model.Settings;
import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;
import feedback.BubbleFactory;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;

public final class SettingsMenuAction implements Function0 {

    /**
     * Read only by invoke and fixed for the instance's lifetime.
     */
    public final int mode;
    public final LauncherActivity activity;

    public SettingsMenuAction(LauncherActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                showTargetNameInput(this.activity);
                return Unit.INSTANCE;
            case 1:
                openSettings(this.activity, "hintergrund");
                return Unit.INSTANCE;
            case 2:
                this.activity.requestHomeRole();
                return Unit.INSTANCE;
            case 3:
                openSettings(this.activity, "dock");
                return Unit.INSTANCE;
            case 4: {
                LauncherActivity launcherActivity = this.activity;
                // The sheet is closed first, then SettingsActivity opens at the search bar
                // section.
                launcherActivity.getSheet().dismiss();
                openSettings(launcherActivity, "suchleiste");
                return Unit.INSTANCE;
            }
            case 5:
                MenuDialogs.showCategoryManagerMenu(this.activity);
                return Unit.INSTANCE;
            case 6:
                MenuDialogs.showAllCategoriesMenu(this.activity);
                return Unit.INSTANCE;
            case 7: {
                LauncherActivity launcherActivity = this.activity;
                // favorites holds package names, while the picker's preselection uses AppEntry
                // keys. So the cached apps whose packageName is in favorites are gathered and
                // turned into keys. A favorite with no cached shortcut yields no key and stays
                // unselected.
                List favorites = AppCategories.getTravelFavorites();
                OverlayPanelManager sheet = launcherActivity.getSheet();
                String title = LauncherUtilsKt.localize("Reise-Favoriten");
                ArrayList favoriteApps = new ArrayList<>();
                for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
                    if (favorites.contains(((AppEntry) app).packageName)) {
                        favoriteApps.add(app);
                    }
                }
                ArrayList keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(favoriteApps, 10));
                for (AppEntry app : (ArrayList<AppEntry>) favoriteApps) {
                    keys.add(app.key);
                }
                Set selected = CollectionsKt.toSet(keys);
                // Only cached apps whose isVisible is true are offered. The favorites list itself
                // is passed on inside a BubbleCollector in mode 4.
                ArrayList candidates = new ArrayList<>();
                for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
                    if (((AppEntry) app).isVisible()) {
                        candidates.add(app);
                    }
                }
                OverlayPanelManager.showPicker(sheet, title, true, selected, candidates,
                        LauncherUtilsKt.localize("Stehen ganz oben in der Reisen-Bubble. Nicht installierte Favoriten bleiben als Download-Hinweis."),
                        LauncherUtilsKt.localize("\u00dcbernehmen"), null, new BubbleCollector(favorites, 4), 448);
                return Unit.INSTANCE;
            }
            case 8:
                OverlayPanelManager.showPicker(this.activity.getSheet(), LauncherUtilsKt.localize("Reise-Apps"), true, null, null, null, null, null, new Mappers(8), 508);
                return Unit.INSTANCE;
            case 9: {
                LauncherActivity launcherActivity = this.activity;
                ArrayList travelApps = new ArrayList<>();
                // Collects the keys of cached apps that AppCategories classifies as travel apps.
                // Only the toast check below reads this set; the picker starts from an empty set.
                for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
                    if (AppCategories.isTravelApp((AppEntry) app)) {
                        travelApps.add(app);
                    }
                }
                ArrayList keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(travelApps, 10));
                for (AppEntry app : (ArrayList<AppEntry>) travelApps) {
                    keys.add(app.key);
                }
                Set detected = CollectionsKt.toSet(keys);
                OverlayPanelManager.showPicker(launcherActivity.getSheet(), LauncherUtilsKt.localize("Nicht mehr unter Reisen"), true, EmptySet.INSTANCE, null, null, null, null, new Mappers(7), 504);
                // Shown after the picker is opened, when no cached shortcut counts as a travel
                // app.
                if (detected.isEmpty()) {
                    BubbleFactory.showToast("Keine Reise-Apps erkannt.", new Object[0], launcherActivity, 0);
                }
                return Unit.INSTANCE;
            }
            case 10: {
                LauncherActivity launcherActivity = this.activity;
                // Opened with false where the other pickers pass true, and with ArchiveAction mode
                // 5 as its action object.
                OverlayPanelManager.showPicker(launcherActivity.getSheet(), LauncherUtilsKt.localize("Welche App?"), false, null, null, null, null, null, new ArchiveAction(launcherActivity, 5), 508);
                return Unit.INSTANCE;
            }
            case 11:
                MenuDialogs.showManageCategories(this.activity);
                return Unit.INSTANCE;
            case 12: {
                LauncherActivity launcherActivity = this.activity;
                launcherActivity.getSheet().showTextInput(LauncherUtilsKt.localize("Feed-Adresse"), "https://", null, new ArchiveAction(launcherActivity, 0));
                return Unit.INSTANCE;
            }
            case 13: {
                LauncherActivity launcherActivity = this.activity;
                ArchiveAction callback = new ArchiveAction(launcherActivity, 2);
                // The input gets an ActionCallback in mode 0, built from the activity, an empty
                // set and ArchiveAction mode 2.
                launcherActivity.getSheet().showTextInput(LauncherUtilsKt.localize("Name der Kategorie"), "", LauncherUtilsKt.localize("z. B. Arbeit, Auto, Kinder"), new ActionCallback(launcherActivity, EmptySet.INSTANCE, callback, 0));
                return Unit.INSTANCE;
            }
            case 14:
                MenuDialogs.showWorkProfileMenu(this.activity);
                return Unit.INSTANCE;
            // Same call as mode 11.
            case 15:
                MenuDialogs.showManageCategories(this.activity);
                return Unit.INSTANCE;
            case 16:
                MenuDialogs.showAppSelectionMenu(this.activity, null);
                return Unit.INSTANCE;
            case 17: {
                // existing holds the URLs of the user's own web targets. A predefined target
                // counts as already added when its URL matches one of them, whatever its name.
                Iterable webEigene = ConfigStore.getSettings2().getWebEigene();
                ArrayList urls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(webEigene, 10));
                for (EigenesZiel ziel : (Iterable<EigenesZiel>) webEigene) {
                    urls.add(ziel.getUrl());
                }
                Set existing = CollectionsKt.toSet(urls);
                LauncherActivity launcherActivity = this.activity;
                // The list always begins with the free-form entry, whose action is this class in
                // mode 0, the name prompt.
                List items = CollectionsKt.mutableListOf(new MenuItem[]{new MenuItem("\u270f\ufe0f", LauncherUtilsKt.localize("Eigene Adresse \u2026"),
                        LauncherUtilsKt.localize("Suchadresse mit %s an der Stelle des Suchtexts"), false, new SettingsMenuAction(launcherActivity, 0), 8)});
                // Offer only the predefined targets that are not added yet
                ArrayList missing = new ArrayList<>();
                for (Object target : (Iterable) SearchTargets.defaultCustomTargets) {
                    if (!existing.contains(((EigenesZiel) target).getUrl())) {
                        missing.add(target);
                    }
                }
                // For example, with predefined URLs A, B and C and B already saved, the list shows
                // the free-form entry, then A and C in predefined order. Each entry carries its
                // target in a LauncherTask in mode 1.
                for (EigenesZiel ziel : (ArrayList<EigenesZiel>) missing) {
                    items.add(new MenuItem(ziel.getEmoji(), ziel.getName(), null, false, new LauncherTask(launcherActivity, ziel, 1), 8));
                }
                OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), LauncherUtilsKt.localize("Eigenes Ziel hinzuf\u00fcgen"), items, null, 12);
                return Unit.INSTANCE;
            }
            case 18:
                MenuDialogs.showCategoryTopApps(this.activity, "arbeitsprofil");
                return Unit.INSTANCE;
            case 19: {
                LauncherActivity launcherActivity = this.activity;
                OverlayPanelManager sheet = launcherActivity.getSheet();
                String title = LauncherUtilsKt.localize("Name f\u00fcrs Arbeitsprofil");
                // The field is prefilled with the current work-profile name from the settings.
                sheet.showTextInput(title, ConfigStore.getSettings2().getWorkName(), LauncherUtilsKt.localize("Leer lassen = \u201eArbeit\u201c"), new ArchiveAction(launcherActivity, 1));
                return Unit.INSTANCE;
            }
            case 20: {
                // Modes 20 and 25 open the same add-bubble menu and differ only in passing the
                // config's left or right bubble list.
                List<Bubble> left = ConfigStore.getConfig().getLeft();
                MenuDialogs.showAddBubbleMenu(this.activity, left, null);
                return Unit.INSTANCE;
            }
            case 21: {
                LauncherActivity launcherActivity = this.activity;
                // The toast is shown before the task is queued. StartupTask mode 2 is handed to
                // ShortcutHelper.bgExecutor and not run inline.
                BubbleFactory.showToast("Pr\u00fcfe \u2026", new Object[0], launcherActivity, 0);
                ShortcutHelper.bgExecutor.execute(new StartupTask(launcherActivity, 2));
                return Unit.INSTANCE;
            }
            case 22:
                new BackupImporter(this.activity).showImportMenu();
                return Unit.INSTANCE;
            case 23: {
                // The home screen's own widget page goes to the same picker that WidgetPageAction
                // opens for other pages.
                WidgetPage homeWidgets = ConfigStore.getConfig().getHomeWidgets();
                MenuDialogs.showWidgetPicker(this.activity, homeWidgets, null);
                return Unit.INSTANCE;
            }
            case 24:
                addWidgetPage(this.activity);
                return Unit.INSTANCE;
            case 25: {
                List<Bubble> right = ConfigStore.getConfig().getRight();
                MenuDialogs.showAddBubbleMenu(this.activity, right, null);
                return Unit.INSTANCE;
            }
            case 26:
                // Starts SettingsActivity without any "bereich" extra, unlike the openSettings
                // calls.
                this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
                return Unit.INSTANCE;
            case 27: {
                LauncherActivity launcherActivity = this.activity;
                // The four mode entries show a filled circle when getBgMode equals their key
                // ("voll", "rahmen", "system" or "farbe") and an empty one otherwise, so at most
                // one is marked. Each entry, including the image chooser, runs a SettingsTask in
                // its own mode from 0 to 4.
                Settings settings = ConfigStore.getSettings2();
                OverlayPanelManager sheet = launcherActivity.getSheet();
                String title = LauncherUtilsKt.localize("Hintergrund");
                MenuItem pickImage = new MenuItem("\ud83d\uddbc", LauncherUtilsKt.localize("Bild w\u00e4hlen \u2026"), LauncherUtilsKt.localize("Wird als Vollbild gesetzt"),
                        false, new SettingsTask(settings, launcherActivity, 0), 8);
                MenuItem fullScreen = new MenuItem(Intrinsics.areEqual(settings.getBgMode(), "voll") ? "\u25cf" : "\u25cb", LauncherUtilsKt.localize("Vollbild"),
                        LauncherUtilsKt.localize("Bild f\u00fcllt den ganzen Bildschirm"), false, new SettingsTask(settings, launcherActivity, 1), 8);
                MenuItem framed = new MenuItem(Intrinsics.areEqual(settings.getBgMode(), "rahmen") ? "\u25cf" : "\u25cb",
                        LauncherUtilsKt.localize("Bild ganz sichtbar"), LauncherUtilsKt.localize("Scharf in der Mitte, dasselbe Bild unscharf als Rand"),
                        false, new SettingsTask(settings, launcherActivity, 2), 8);
                MenuItem system = new MenuItem(Intrinsics.areEqual(settings.getBgMode(), "system") ? "\u25cf" : "\u25cb",
                        LauncherUtilsKt.localize("Hintergrund des Systems"), null, false, new SettingsTask(settings, launcherActivity, 3), 12);
                MenuItem black = new MenuItem(Intrinsics.areEqual(settings.getBgMode(), "farbe") ? "\u25cf" : "\u25cb", LauncherUtilsKt.localize("Schwarz"),
                        LauncherUtilsKt.localize("Spart bei OLED-Displays am meisten Strom"), false, new SettingsTask(settings, launcherActivity, 4), 8);
                // The last entry runs this class in mode 1, which opens the background section of
                // SettingsActivity.
                OverlayPanelManager.showSelectionList(sheet, title,
                        CollectionsKt.listOf(new MenuItem[]{pickImage, fullScreen, framed, system, black,
                                new MenuItem("\ud83c\udf9a", LauncherUtilsKt.localize("Unsch\u00e4rfe, Abdunkeln, Bildbreite \u2026"), null, false,
                                        new SettingsMenuAction(launcherActivity, 1), 12)}), null, 12);
                return Unit.INSTANCE;
            }
            case 28:
                MenuDialogs.showSearchBarMenu(this.activity);
                return Unit.INSTANCE;
            default:
                // Any mode outside 0 to 28 ends here, with the same result as mode 3.
                openSettings(this.activity, "dock");
                return Unit.INSTANCE;
        }
    }

    private static final void addWidgetPage(final LauncherActivity launcherActivity) {
        // Same steps as the helper in LauncherAction4: append a page, schedule a save with true,
        // then post StartupTask mode 4 after 200 ms.
        final WidgetPage page = new WidgetPage();
        ConfigStore.getConfig().getPages().add(page);
        ConfigStore.scheduleSave(true);
        launcherActivity.getRoot().postDelayed(new StartupTask(launcherActivity, 4), 200L);
    }

    /**
     * Used by mode 0. It opens a name input with an empty start value, an example hint and
     * ArchiveAction mode 3 as its action.
     */
    private static final void showTargetNameInput(final LauncherActivity launcherActivity) {
        launcherActivity.getSheet().showTextInput(
                LauncherUtilsKt.localize("Name"),
                "",
                LauncherUtilsKt.localize("z. B. Nextcloud"),
                new ArchiveAction(launcherActivity, 3)
        );
    }

    /**
     * The extra is added only for a non-null section name, and every call in this class passes
     * one.
     */
    private static final void openSettings(LauncherActivity launcherActivity, String bereich) {
        Intent intent = new Intent(launcherActivity, SettingsActivity.class);
        if (bereich != null) {
            intent.putExtra("bereich", bereich);
        }
        launcherActivity.startActivity(intent);
    }
}
