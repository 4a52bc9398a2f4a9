/*
 * Builds the sheets that start adding things for a given list of apps, chosen by kind. The sheet
 * results go to BubbleCollector, LauncherCallback or LauncherTask objects that carry the same apps
 * list, so the list reaches whatever finally handles the choice. Kind 3 checks shortcut access
 * before any loading starts. Kind 4 counts the cached apps of each custom category while the
 * chooser list is being built.
 */
package app.actions;

import app.ui.MenuItem;
import app.ui.OverlayPanelManager;
import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.EmojiEntry;
import app.launcher.ShortcutHelper;
import app.health.QuickToggles;
import app.health.SwitchInfo;

import android.content.Context;

import de.brivoto.tjsphere.LauncherActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * Parameterless menu actions of the launcher; {@code kind} selects which sheet or dialog
 * is opened for the given activity and app list.
 */
public final class LauncherCallbackTask implements Function0 {
	public final int kind;
	public final LauncherActivity activity;
	/**
	 * The list is passed on to every callback this class creates; invoke never reads its elements.
	 */
	public final List apps;

	public LauncherCallbackTask(final int kind, final LauncherActivity activity, final List apps) {
        this.kind = kind;
		this.activity = activity;
		this.apps = apps;
	}

	@Override
	public final Object invoke() {
        // Every kind only opens a sheet, dialog or background task and returns Unit.INSTANCE.
        switch (kind) {
        case 0 -> {
            OverlayPanelManager ui = activity.getSheet();
            String title = LauncherUtilsKt.localize("Apps hinzufügen");
            // The picked apps go to BubbleCollector kind 0 together with this apps list.
            OverlayPanelManager.showPicker(ui, title, true, null, null, null, null, null, new BubbleCollector(apps, 0), 508);
        }
        case 1 -> {
            final LauncherActivity launcher = this.activity;
            OverlayPanelManager ui = launcher.getSheet();
            String  q = LauncherUtilsKt.localize("Name des Ordners");
            // The input starts empty. LauncherCallback kind 0 receives the typed folder name along
            // with the apps.
            ui.showTextInput(q, "", null, new LauncherCallback(launcher, this.apps, 0));

        }
        case 2 -> {
            OverlayPanelManager ui = activity.getSheet();
            String title = LauncherUtilsKt.localize("Schalter wählen");
            final Iterable list = QuickToggles.toggles;
            final int cap = CollectionsKt.collectionSizeOrDefault(list, 10);
            final ArrayList all = new ArrayList(cap);

            // Each quick toggle becomes one menu item, in the order of QuickToggles.toggles. Each
            // item holds a LauncherTask kind 4 that carries that toggle and the apps.
            for (Object item : list) {
                final SwitchInfo it = (SwitchInfo) item;
                String emoji = it.icon;
                String label = LauncherUtilsKt.localize(it.label, new Object[0]);
                LauncherTask q  = new LauncherTask(it, apps, 4, false);
                MenuItem t = new MenuItem(emoji, label, null, false, q, 12);
                all.add(t);
            }

            OverlayPanelManager.showSelectionList(ui, title, all, null, 12);
        }
        case 3 -> {
            final BubbleCollector addTap = new BubbleCollector(apps, 2);
            LauncherActivity a = this.activity;
            Intrinsics.checkNotNullParameter(a, "a");
            final Context appContext = ShortcutHelper.context;
            // Only the default home screen may read app shortcuts. Without access, a confirm
            // dialog offers to make this launcher the default through SettingsMenuAction kind 2,
            // and nothing is loaded.
            if (!ShortcutHelper.canAccessShortcuts()) {
                a.getSheet().showConfirm(LauncherUtilsKt.localize("Erst Standard-Startbildschirm"),
                        LauncherUtilsKt.localize("App-Shortcuts darf nur der Standard-Startbildschirm lesen. Jetzt Bubblinity als Standard festlegen?"),
                        LauncherUtilsKt.localize("Festlegen"), new SettingsMenuAction(a, 2));
            } else {
                // TaskRunnable kind 0 loads on the background executor, and BubbleCollector kind
                // 3...
                ShortcutHelper.bgExecutor.execute(new TaskRunnable(a, addTap, 0));
            }
        }
        case 4 -> {
            final LauncherActivity a = this.activity;
            final List apps = this.apps;
            final BubbleCollector addTap = new BubbleCollector(apps, 3);
            Intrinsics.checkNotNullParameter(a, "a");
            Iterable trigger = AppCategories.getAllCategories();
            final int appCatP2 = CollectionsKt.collectionSizeOrDefault(trigger, 10);
            final ArrayList catPerms = new ArrayList(appCatP2);

            for (final Object item : trigger) {
                final EmojiEntry it = (EmojiEntry) item;
                MenuItem entry;
                // Built-in categories get a plain item with DataLoadAction kind 0. Custom
                // categories get a subtitle with their app count and DataLoadAction kind 1.
                if (!AppCategories.isCustomId(it.itemId)) {
                    String emoji = it.emoji;
                    final String name = it.itemName;
                    final DataLoadAction q = new DataLoadAction(addTap, it, 0);
                    entry = new MenuItem(emoji, name, null, false, q, 12);
                } else {
                    String emoji = it.emoji;
                    final String name = it.itemName;
                    String appCount = LauncherUtilsKt.localize("Eigene Kategorie");
                    final Context appContext = ShortcutHelper.context;
                    final Object cached = ShortcutHelper.cachedShortcuts;
                    // number of cached apps in this custom category
                    int count = 0;
                    // The count covers the entries in ShortcutHelper.cachedShortcuts that match
                    // the category id, and stays 0 when that cache is null or empty. If the count
                    // wraps past Integer.MAX_VALUE and turns negative, throwCountOverflow throws.
                    if (cached != null && !((Collection<?>) cached).isEmpty()) {
                        for (final Object element : (Iterable<?>) cached) {
                            final AppEntry it2 = (AppEntry) element;
                            if (AppCategories.matchesCategory(it2, it.itemId)) {
                                ++count;
                                if (count < 0) {
                                    CollectionsKt.throwCountOverflow();
                                }
                            }
                        }
                    }

                    final int n = count;
                    // A count of 1 gives "Eigene Kategorie · 1 App". A count of 3 fills {0} and
                    // gives "Eigene Kategorie · 3 Apps".
                    appCount = appCount + " · " + (n == 1 ? LauncherUtilsKt.localize("1 App") : LauncherUtilsKt.localize("{0} Apps", n));
                    final DataLoadAction q = new DataLoadAction(addTap, it, 1);
                    entry = new MenuItem(emoji, name, appCount, false, q, 8);
                }

                catPerms.add(entry);
            }

            final String manageLabel = LauncherUtilsKt.localize("Kategorien verwalten");
            final String manageSub = LauncherUtilsKt.localize("Ändern, löschen, zurückholen");
            // SettingsMenuAction kind 11 opens the category management, shown as the last item of
            // the list.
            final SettingsMenuAction manageAction = new SettingsMenuAction(a, 11);
            final List manageTok = LauncherUtilsKt.singletonListOf(new MenuItem("\uD83D\uDEE0", manageLabel, manageSub, false, manageAction, 8));

            OverlayPanelManager ui = a.getSheet();
            String catTitle = LauncherUtilsKt.localize("Kategorie");
            String createLabel = LauncherUtilsKt.localize("Eigene Kategorie anlegen");
            String createSub = LauncherUtilsKt.localize("Name, Symbol und Apps selbst wählen");
            final LauncherTask createTask = new LauncherTask(a, addTap, 8);
            // The list order is fixed: first the item to create a custom category (LauncherTask
            // kind 8), then one item per category in getAllCategories order, then the manage item.
            OverlayPanelManager.showSelectionList(ui, catTitle, CollectionsKt.plus(CollectionsKt.plus(LauncherUtilsKt.singletonListOf(new MenuItem("\u2795", createLabel, createSub, false, createTask, 8)), catPerms), manageTok), null, 12);

        }
        default -> {
            OverlayPanelManager ui = activity.getSheet();
            String title = LauncherUtilsKt.localize("Adresse");
            ui.showTextInput(title, "https://", null, new BubbleCollector(this.apps, 1));
        }
        }
        return Unit.INSTANCE;
    }
}
