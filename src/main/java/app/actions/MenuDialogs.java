/*
 * Builds the launcher's menus and dialogs: each public static method gathers data from shared
 * stores, turns it into rows of MenuItem, and hands them to the activity's sheet
 * (OverlayPanelManager) or to an AlertDialog. A tapped row runs a small action object that holds
 * the activity and whatever data the row needs, so the menus link to one another only through
 * those objects. App and category data come from ShortcutHelper.cachedShortcuts and AppCategories,
 * weather from WeatherService.cachedWeather, and persistent choices from ConfigStore's config and
 * settings. Category membership changes go through addAppToCategory and removeAppFromCategory,
 * which edit a custom category's apps and notApps lists or the config's appCats map. Several
 * methods then call ConfigStore.scheduleSave.
 */
package app.actions;

import app.assist.SearchTarget;
import app.assist.SearchTargets;
import feedback.BubbleFactory;
import app.health.ArchiveQueue;
import app.health.IconCache;
import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.DailyForecast;
import app.launcher.EmojiEntry;
import app.launcher.FeedLoader;
import app.launcher.Observer;
import app.launcher.ShortcutHelper;
import app.launcher.WeatherSample;
import app.launcher.WeatherService;
import app.launcher.WeatherWarning;
import app.ui.OverlayPanelManager;
import app.ui.MenuItem;
import app.ui.UiStyle;
import app.ui.WidgetHosts;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.collections.EmptyList;
import kotlin.Pair;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.CustomCat;
import de.brivoto.tjsphere.model.Feed;
import de.brivoto.tjsphere.model.Settings;
import de.brivoto.tjsphere.model.WidgetItem;
import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Holds only static methods and declares no fields, so all state these menus read or change lives
 * in ConfigStore, AppCategories, ShortcutHelper, WeatherService and ArchiveQueue.
 */
public final class MenuDialogs {

    /**
     * Builds the row that offers a self-filling folder for a category. When the category has child
     * categories, the subtitle lists them, joined with ", " and mapped through Mappers(3). The
     * limit of -1 passed to joinToString means no truncation, so the "..." marker never appears.
     * When there are no children, the subtitle is a localized hint instead. The tap is handled by
     * LauncherAction3 with mode 3.
     */
    public static MenuItem createCategoryFolderItem(LauncherActivity launcherActivity, String categoryId) {
        String title = LauncherUtilsKt.localize("Kategorie-Ordner hinzuf\u00fcgen");
        Collection children = AppCategories.getChildCategories(categoryId);
        // An empty child collection becomes null, and null is what selects the hint text in the
        // next statement.
        Collection nonEmptyChildren = children.isEmpty() ? null : children;
        String subtitle = nonEmptyChildren != null
                ? CollectionsKt.joinToString(nonEmptyChildren, ", ", "", "", -1, "...", (Function1) new Mappers(3))
                : LauncherUtilsKt.localize("F\u00fcllt sich selbst, z. B. \u201eKarten\u201c in \u201eReisen\u201c");
        return new MenuItem("", title, subtitle, false, new LauncherAction3(launcherActivity, categoryId, 3), 8);
    }

    /**
     * Builds the row that shows where a category sits. If AppCategories reports a parent, the
     * subtitle is the parent's emoji followed by its localized name. Otherwise the subtitle tells
     * the user the category is standalone. The category id and the display name the caller passes
     * both go to UiAction for the tap.
     */
    public static MenuItem createCategoryPlacementItem(LauncherActivity launcherActivity, String categoryId, String name) {
        String title = LauncherUtilsKt.localize("Liegt in \u2026");
        String parentId = AppCategories.getParent(categoryId);
        String subtitle;
        if (parentId != null) {
            EmojiEntry parent = AppCategories.getCategoryInfo(parentId);
            String parentName = LauncherUtilsKt.localize(parent.itemName, new Object[0]);
            subtitle = parent.emoji + " " + parentName;
        } else {
            subtitle = LauncherUtilsKt.localize("eigenst\u00e4ndig \u2013 als Unterordner in eine andere Kategorie legen");
        }
        return new MenuItem("", title, subtitle, false, new UiAction(launcherActivity, categoryId, name, 1), 8);
    }

    /**
     * Lists the widgets that can be added or swapped in. It collects providers for every profile,
     * narrows them when an existing widget is being replaced, groups them by package, sorts the
     * groups and makes one row per provider, labelled with the app name and the provider's minimum
     * size. Each row's LauncherAction2 gets the page, the provider info and the widget being
     * replaced, which may be null. If no provider survives, a toast appears and no sheet opens.
     */
    public static void showWidgetPicker(LauncherActivity launcherActivity, WidgetPage widgetPage, WidgetItem widgetItem) {
        AppWidgetManager appWidgetManager = WidgetHosts.getManager();
        ArrayList installedProviders = new ArrayList<>();
        try {
            // Providers are asked for per user profile so that work-profile widgets are included.
            // If that query throws, the catch falls back to the provider list of the calling user.
            for (UserHandle handle : ShortcutHelper.la.getProfiles()) {
                installedProviders.addAll(appWidgetManager.getInstalledProvidersForProfile(handle));
            }
        } catch (Exception e) {
            installedProviders.addAll(appWidgetManager.getInstalledProviders());
        }
        // When replacing an existing widget, offer only its own provider if it is still installed
        if ((widgetItem != null ? widgetItem.getProvider() : null) != null) {
            ArrayList matching = new ArrayList<>();
            for (Object provider : installedProviders) {
                // The stored provider string is compared with the flattened ComponentName. When
                // nothing matches, for example because the provider's app is gone, the full list
                // is kept so the user can still pick some other widget.
                if (Objects.equals(((AppWidgetProviderInfo) provider).provider.flattenToString(), widgetItem.getProvider())) {
                    matching.add(provider);
                }
            }
            if (!matching.isEmpty()) {
                installedProviders = matching;
            }
        }
        PackageManager packageManager = launcherActivity.getPackageManager();
        // LinkedHashMap keeps the packages in the order they were first seen. The providers of
        // each package stay in that discovery order, even after the groups themselves are sorted
        // below.
        LinkedHashMap byPackage = new LinkedHashMap<>();
        for (Object provider : installedProviders) {
            String packageName = ((AppWidgetProviderInfo) provider).provider.getPackageName();
            Object group = byPackage.get(packageName);
            if (group == null) {
                group = new ArrayList<>();
                byPackage.put(packageName, group);
            }
            ((List) group).add(provider);
        }
        // Only the package groups are reordered here, by SortComparator(1). The order of providers
        // inside a group is left unchanged.
        List sortedGroups = CollectionsKt.sortedWith(byPackage.entrySet(), new SortComparator(1));
        ArrayList listItems = new ArrayList<>();
        for (Map.Entry entry : (List<Map.Entry>) sortedGroups) {
            // The map key is the package name, and it doubles as the fallback label. It is
            // replaced by the label of the first shortcut that ShortcutHelper knows for that
            // package, if there is one.
            String appLabel = (String) entry.getKey();
            List infos = (List) entry.getValue();
            AppEntry appEntry = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(appLabel));
            if (appEntry != null) {
                appLabel = appEntry.label;
            }
            for (AppWidgetProviderInfo info : (List<AppWidgetProviderInfo>) infos) {
                // Provider sizes are in pixels, so dividing by the display density gives dp. For
                // example, minWidth 440 at density 2.75 gives 160, and the int cast truncates any
                // fraction.
                float density = launcherActivity.getResources().getDisplayMetrics().density;
                String icon = !Objects.equals(info.getProfile(), android.os.Process.myUserHandle()) ? "" : "";
                listItems.add(new MenuItem(icon, appLabel + ": " + info.loadLabel(packageManager),
                        LauncherUtilsKt.localize("", Integer.valueOf((int) (info.minWidth / density)),
                                Integer.valueOf((int) (info.minHeight / density))),
                        false, new LauncherAction2(launcherActivity, widgetPage, info, widgetItem), 8));
            }
        }
        if (listItems.isEmpty()) {
            BubbleFactory.showToast("Keine Widgets gefunden.", new Object[0], launcherActivity, 0);
            return;
        }
        OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), LauncherUtilsKt.localize("Widget w\u00e4hlen"), listItems,
                LauncherUtilsKt.localize("Nach dem Hinzuf\u00fcgen lange dr\u00fccken: Gr\u00f6\u00dfe und Darstellung (z. B. 70 % f\u00fcr mehr Details auf kleiner Fl\u00e4che)."),
                4);
    }

    /**
     * Takes an app out of one category. For a custom category the package is removed from its
     * explicit apps list. For a built-in category the app's category-id list is rewritten in the
     * config's appCats map. This method schedules no save, so the caller must persist the change,
     * as showDoneToast and the other save paths do.
     */
    public static void removeAppFromCategory(AppEntry appEntry, String categoryId) {
        CustomCat customCat = AppCategories.findCustomCat(categoryId);
        if (customCat != null) {
            customCat.getApps().remove(appEntry.packageName);
            // Apps that still match the category's words must be excluded explicitly
            if (AppCategories.matchesWords(appEntry, customCat)) {
                List<String> notApps = customCat.getNotApps();
                String packageName = appEntry.packageName;
                // The contains check keeps notApps free of duplicate package names when the same
                // app is removed more than once.
                if (!notApps.contains(packageName)) {
                    customCat.getNotApps().add(packageName);
                }
            }
            return;
        }
        Iterable stored = (List) ConfigStore.getConfig().getAppCats().get(appEntry.packageName);
        // A stored override in appCats wins. Without one, the ids AppCategories derives for the
        // app are the starting point.
        Iterable current = stored == null ? AppCategories.getCategoryIds(appEntry) : stored;
        ArrayList remaining = new ArrayList<>();
        for (Object id : current) {
            if (!Objects.equals((String) id, categoryId)) {
                remaining.add(id);
            }
        }
        ArrayList mutableList = (ArrayList) CollectionsKt.toMutableList(remaining);
        if (mutableList.isEmpty()) {
            // An app would otherwise end up in no category at all. Example: an app whose list is
            // only a single built-in category, removed from that category, is left with an empty
            // list, so it gets "sonstige", provided it has no custom category. Removing an app
            // from "sonstige" itself never re-adds "sonstige", so that list can stay empty.
            if (AppCategories.getCustomCatsFor(appEntry).isEmpty() && !Objects.equals(categoryId, "sonstige")) {
                mutableList.add("sonstige");
            }
        }
        Map appCats = ConfigStore.getConfig().getAppCats();
        String packageName = appEntry.packageName;
        appCats.put(packageName, mutableList);
        // The package's separate appCategory entry is cleared whenever appCats is written.
        // addAppToCategory does the same, so only the list written here describes the app.
        ConfigStore.getConfig().getAppCategory().remove(packageName);
    }

    /**
     * Opens the search-bar menu. While the bar is off, the menu is a single row offering to turn
     * it on through SettingsTask mode 9. While it is on, the menu is a scrolling vertical layout
     * that a rebuild function fills and can refill in place, shown through showSheet with the
     * factor 0.85F.
     */
    public static void showSearchBarMenu(LauncherActivity launcherActivity) {
        Settings settings = ConfigStore.getSettings2();
        if (!settings.getSbOn()) {
            OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), LauncherUtilsKt.localize("Suchleiste"),
                    LauncherUtilsKt.listOf(new MenuItem("", LauncherUtilsKt.localize("Suchleiste einblenden"),
                            LauncherUtilsKt.localize("Unter den Bubbles: Google, Lens, Gemini, Claude und eigene Apps"), false,
                            new SettingsTask(settings, launcherActivity, 9), 8)), null, 12);
            return;
        }
        LinearLayout linearLayout = new LinearLayout(launcherActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(launcherActivity);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(linearLayout);
        // The section builder holds a reference to itself so it can rebuild after changes
        ObjectRef objectRef = new ObjectRef();
        Function0 rebuild = new LauncherAction2(linearLayout, launcherActivity, settings, objectRef, 0);
        // The reference is stored before the first invoke, so the builder can already reach itself
        // during its first pass, for example when a chip tap needs to redraw the sections.
        objectRef.element = rebuild;
        rebuild.invoke();
        OverlayPanelManager.showSheet(launcherActivity.getSheet(), scrollView, 0.85F, 4);
    }

    /**
     * Makes a pill-shaped tap target used inside the rebuilt search-bar sections. It has 13.5F
     * text, 14 dp horizontal and 9 dp vertical padding, and a ripple over a rounded background of
     * radius 18. The supplied Function0 runs on click through ClickListener.
     */
    public static final TextView makeMenuChip(Function0 action, LauncherActivity launcherActivity, String text) {
        TextView createTextView = UiStyle.createTextView(launcherActivity, text, 13.5F, -723464, true);
        createTextView.setPadding(LauncherUtilsKt.dpToPixels(launcherActivity, 14), LauncherUtilsKt.dpToPixels(launcherActivity, 9),
                LauncherUtilsKt.dpToPixels(launcherActivity, 14), LauncherUtilsKt.dpToPixels(launcherActivity, 9));
        createTextView.setBackground(UiStyle.rippleOf(UiStyle.roundedBackground(launcherActivity, 18.0F, 587202559)));
        createTextView.setOnClickListener(new ClickListener(action, 0));
        return createTextView;
    }

    /**
     * Makes a small section title with 12.5F text. The top padding (14 dp) is larger than the
     * bottom padding (4 dp), so the title sits close to the content that follows it rather than to
     * the section above.
     */
    public static final TextView makeSectionHeader(LauncherActivity launcherActivity, String text) {
        TextView createTextView = UiStyle.createTextView(launcherActivity, text, 12.5F, -1493895688, true);
        createTextView.setPadding(LauncherUtilsKt.dpToPixels(launcherActivity, 16), LauncherUtilsKt.dpToPixels(launcherActivity, 14),
                LauncherUtilsKt.dpToPixels(launcherActivity, 16), LauncherUtilsKt.dpToPixels(launcherActivity, 4));
        return createTextView;
    }

    /**
     * Schedules a save with the flag false and then asks the home screen to redraw its search bar,
     * so changes made in the menu become visible at once.
     */
    public static final void closeMenuAndRefresh(LauncherActivity launcherActivity) {
        ConfigStore.scheduleSave(false);
        launcherActivity.getHome().refreshSearchBar();
    }

    /**
     * Applies a multi-select result to a category and returns how many apps changed membership.
     * Only installed apps count, one per package name. Example: selected {a, b}, where a is
     * already a member, b is not, and c is a member but not selected; that gives 2 changes (b
     * added, c removed). Custom categories get their apps and notApps lists replaced wholesale.
     * Built-in categories are edited app by app through addAppToCategory and
     * removeAppFromCategory.
     */
    public static int updateCategoryApps(String categoryId, Set selected) {
        Object allApps = ShortcutHelper.cachedShortcuts;
        ArrayList installed = new ArrayList<>();
        for (Object app : (Iterable) allApps) {
            if (((AppEntry) app).isInstalled()) {
                installed.add(app);
            }
        }
        // HashSet.add returns false for a package name it has already seen. Only the first entry
        // per package is kept, so an app listed several times is counted and changed once.
        HashSet seen = new HashSet<>();
        ArrayList uniqueApps = new ArrayList<>();
        for (Object app : installed) {
            if (seen.add(((AppEntry) app).packageName)) {
                uniqueApps.add(app);
            }
        }
        CustomCat customCat = AppCategories.findCustomCat(categoryId);
        int changed = 0;
        if (customCat != null) {
            // Differences are counted against belongsTo before the custom category's lists are
            // rewritten below, so the count compares the old membership with the new selection.
            for (AppEntry appEntry : (ArrayList<AppEntry>) uniqueApps) {
                boolean contains = selected.contains(appEntry.packageName);
                if (contains != AppCategories.belongsTo(appEntry, categoryId)) {
                    changed++;
                }
            }
            // The selection becomes the explicit apps list as given, including packages that are
            // not among the installed apps checked above.
            customCat.setApps(CollectionsKt.toMutableList(selected));
            // Unselected apps that the category's keywords would still match go into notApps. This
            // keeps the keywords from pulling deselected apps back in, and it replaces the
            // previous notApps list completely.
            ArrayList excluded = new ArrayList<>();
            for (Object app : uniqueApps) {
                AppEntry appEntry = (AppEntry) app;
                if (!selected.contains(appEntry.packageName)) {
                    if (AppCategories.matchesWords(appEntry, customCat)) {
                        excluded.add(app);
                    }
                }
            }
            ArrayList excludedPackages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(excluded, 10));
            for (AppEntry appEntry : (ArrayList<AppEntry>) excluded) {
                excludedPackages.add(appEntry.packageName);
            }
            customCat.setNotApps(CollectionsKt.toMutableList(excludedPackages));
            return changed;
        }
        // For built-in categories, only apps whose selection differs from their current membership
        // are touched. Each add or remove counts as one change.
        for (AppEntry appEntry : (ArrayList<AppEntry>) uniqueApps) {
            boolean belongsTo = AppCategories.belongsTo(appEntry, categoryId);
            if (selected.contains(appEntry.packageName) && !belongsTo) {
                addAppToCategory(appEntry, categoryId);
            } else {
                // This point is reached only when the app is not both selected and outside the
                // category. Selected apps that are already members, and unselected apps that are
                // not members, need nothing and are skipped without counting. What remains is an
                // unselected member, which is removed.
                if (selected.contains(appEntry.packageName) || !belongsTo) {
                    continue;
                }
                removeAppFromCategory(appEntry, categoryId);
            }
            changed++;
        }
        return changed;
    }

    /**
     * Lists the web search targets with their status. The first row adds a custom target. Each
     * target row then says whether the target is the default (webZiel), hidden (listed in
     * webZieleAus) or shown in the bar. The default check comes first, so a target that is both
     * default and hidden shows as default. Targets whose enabled flag is set get the "eigenes
     * Ziel" text appended. Hidden targets lose their emoji icon.
     */
    public static void showSearchTargetsMenu(LauncherActivity launcherActivity) {
        Settings settings = ConfigStore.getSettings2();
        MenuItem[] menuItemArr = new MenuItem[1];
        String localize = LauncherUtilsKt.localize("Eigenes Ziel hinzuf\u00fcgen");
        String localize2 = LauncherUtilsKt.localize("z. B. Amazon, idealo, Kleinanzeigen oder eine eigene Adresse");
        menuItemArr[0] = new MenuItem("", localize, localize2, false, new SettingsMenuAction(launcherActivity, 17), 8);
        List listItems = CollectionsKt.mutableListOf(menuItemArr);
        for (SearchTarget target : (List<SearchTarget>) SearchTargets.getAllTargets()) {
            boolean hidden = settings.getWebZieleAus().contains(target.id);
            String webZiel = settings.getWebZiel();
            String subtitle = (Objects.equals(target.id, webZiel) ? LauncherUtilsKt.localize("Standard")
                    : hidden ? LauncherUtilsKt.localize("ausgeblendet") : LauncherUtilsKt.localize("in der Leiste"))
                    + (target.enabled ? "".concat(LauncherUtilsKt.localize("eigenes Ziel")) : "");
            String icon = hidden ? "" : target.emoji;
            listItems.add(new MenuItem(icon, target.name, subtitle, false, new LauncherTask(launcherActivity, target, 15), 8));
        }
        OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), LauncherUtilsKt.localize("Leiste \u201eSuchen in\u201c"), listItems,
                LauncherUtilsKt.localize("Tippen zum Ein- und Ausblenden, Sortieren oder als Standard."), 4);
    }

    /**
     * Starts an uninstall. An app that is no longer installed goes straight to its system details
     * screen. Otherwise the user chooses between keeping the icon as a placeholder (AppMenuAction
     * mode 6) and removing the app completely, whose row also warns that the app's bubbles
     * disappear.
     */
    public static void showUninstallDialog(AppEntry appEntry, LauncherActivity launcherActivity) {
        if (!appEntry.isInstalled()) {
            ShortcutHelper.startAppDetails(appEntry, null);
            return;
        }
        OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), LauncherUtilsKt.localize("\u201e{0}\u201c deinstallieren", appEntry.label),
                CollectionsKt.listOf(new MenuItem[]{new MenuItem("", LauncherUtilsKt.localize("Symbol als Platzhalter behalten"),
                        LauncherUtilsKt.localize("Ein Tipp darauf \u00f6ffnet den Play Store, um die App schnell neu zu installieren"), false,
                        new AppMenuAction(launcherActivity, appEntry, 6), 8),
                        new MenuItem("", LauncherUtilsKt.localize("Ganz entfernen"), LauncherUtilsKt.localize("Die Bubbles dieser App verschwinden auch"), true,
                                new AppMenuAction(appEntry, launcherActivity))}),
                LauncherUtilsKt.localize("Soll das Symbol als Platzhalter bleiben?"), 4);
    }

    /**
     * Keeps a placeholder for an app that is about to be uninstalled, then opens the system
     * uninstall screen. The package is mapped to its label in placeholders. The icon cache drops
     * any pending load and the bitmap, stamps the package with the current time, and reloads the
     * icon at 192, round when the shape setting is "kreis". An app bubble is then ensured to
     * exist, and the save is scheduled before the uninstall screen starts, so the placeholder is
     * already stored whatever the user does there.
     */
    public static void uninstallApp(AppEntry appEntry, LauncherActivity launcherActivity) {
        Map<String, String> placeholders = ConfigStore.getConfig().getPlaceholders();
        String label = appEntry.label;
        String packageName = appEntry.packageName;
        placeholders.put(packageName, label);
        IconCache.loading.remove(packageName);
        IconCache.iconMap.put(packageName, System.currentTimeMillis());
        IconCache.bitmaps.remove(packageName);
        ShortcutHelper.loadIcon(appEntry, 192, Objects.equals(ConfigStore.getSettings2().getShape(), "kreis"), new ActionFunction(9, appEntry));
        ArrayList allBubbleLists = ConfigStore.allBubbleLists();
        // Keep a placeholder bubble on the home screen if none for this app exists yet
        onHome: {
            for (List bubbles : (ArrayList<List>) allBubbleLists) {
                if (bubbles != null && bubbles.isEmpty()) {
                    continue;
                }
                for (Bubble bubble : (List<Bubble>) bubbles) {
                    if (Objects.equals(bubble.getType(), "app")) {
                        // A bubble counts as the same app when the last path segment of its app
                        // reference equals the package name. Finding one leaves the labelled block
                        // early and skips adding a new bubble.
                        if (Objects.equals(IconCache.lastPathSegment(bubble.getApp()), packageName)) {
                            break onHome;
                        }
                    }
                }
            }
            // This is reached only when no bubble list holds an app bubble for the package. The
            // new placeholder bubble is appended to the config's right list.
            List<Bubble> right = ConfigStore.getConfig().getRight();
            Bubble bubble = BubbleFactory.create("app");
            bubble.setApp(appEntry.id);
            right.add(bubble);
        }
        ConfigStore.scheduleSave(true);
        try {
            // If no activity accepts the uninstall intent, or starting it throws for any other
            // reason, the app's details screen opens instead, so the user still has a way to
            // uninstall.
            launcherActivity.startActivity(new Intent("android.intent.action.UNINSTALL_PACKAGE", Uri.parse("package:".concat(packageName))));
        } catch (Exception e) {
            ShortcutHelper.startAppDetails(appEntry, null);
        }
    }

    /**
     * Maps a number to a localized level word. The bands are below 3, below 6, below 8, below 11,
     * and everything else. Example: 7.2 gives "hoch", and exactly 11.0 gives "extrem". A value on
     * a boundary, such as 3.0, falls into the higher band. In this file it is called with UV index
     * values, and only after a NaN check, because NaN fails every comparison and would land in the
     * last band.
     */
    public static String windLevelLabel(double d) {
        return d < 3.0 ? LauncherUtilsKt.localize("niedrig")
                : d < 6.0 ? LauncherUtilsKt.localize("")
                : d < 8.0 ? LauncherUtilsKt.localize("hoch")
                : d < 11.0 ? LauncherUtilsKt.localize("sehr hoch") : LauncherUtilsKt.localize("extrem");
    }

    /**
     * Builds the main weather menu. With cached weather it adds active warnings, an optional rain
     * hint, a wind and UV row, a sun row, up to six hourly rows and one row per daily forecast.
     * Three rows always follow: the location, a refresh and the clock-and-weather settings. The
     * title is the current icon, temperature and description, or a plain heading when there is no
     * data. The footer lists the place, feels-like and today's range, or gives a hint when there
     * is no data.
     */
    public static void showWeatherMenu(LauncherActivity launcherActivity) {
        Observer weather = WeatherService.cachedWeather;
        Settings settings = ConfigStore.getSettings2();
        ArrayList listItems = new ArrayList<>();
        if (weather != null) {
            // Only warnings that activeWarnings reports as in force at the current time are
            // listed. Level 3 or higher, level 2, and lower levels each get their own icon.
            for (WeatherWarning weatherWarning : (ArrayList<WeatherWarning>) WeatherService.activeWarnings(weather, System.currentTimeMillis())) {
                int level = weatherWarning.level;
                String icon = level >= 3 ? "" : level == 2 ? "" : "";
                String title = weatherWarning.title;
                // A warning with a blank title is labelled with the keywords that warningKeywords
                // derives instead.
                if (StringsKt.isBlank(title)) {
                    title = WeatherService.warningKeywords(weatherWarning);
                }
                String source = WeatherService.warningTimeLabel(weatherWarning) + "" + LauncherUtilsKt.localize("Deutscher Wetterdienst");
                listItems.add(new MenuItem(icon, title, source, false, new LauncherTask(launcherActivity, weatherWarning, 16), 8));
            }
            // The rain hint row needs both the rainHint setting and a non-null result from
            // precipitationHint. If either is missing, the row is left out.
            if (settings.getRainHint()) {
                String rainHint = WeatherService.precipitationHint(weather);
                if (rainHint != null) {
                    String localize = LauncherUtilsKt.localize("Vorhersage in 15-Minuten-Schritten");
                    listItems.add(new MenuItem("", rainHint, localize, false, new PresetFactory(1), 8));
                }
            }
            ArrayList details = new ArrayList<>();
            if (!Double.isNaN(weather.windSpeed)) {
                String wind = LauncherUtilsKt.localize("Wind {0} {1}", WeatherService.formatRounded(weather.windSpeed),
                        ConfigStore.getSettings2().getFahrenheit() ? "" : "");
                double gusts;
                String gustText;
                // Gusts are mentioned only when they exceed the mean wind by at least 10. Example:
                // wind 20 with gusts 32 (a difference of 12) adds the gust text; gusts 28 (a
                // difference of 8) add nothing.
                if (!Double.isNaN(weather.windGusts) && (gusts = weather.windGusts) - weather.windSpeed >= 10.0) {
                    gustText = ", ".concat(LauncherUtilsKt.localize("B\u00f6en {0}", WeatherService.formatRounded(gusts)));
                } else {
                    gustText = "";
                }
                details.add(wind + gustText);
            }
            if (!Double.isNaN(weather.uvIndex)) {
                details.add(LauncherUtilsKt.localize("", WeatherService.formatRounded(weather.uvIndex), windLevelLabel(weather.uvIndex)));
            }
            // The wind and UV parts share one row, which is added only if at least one of them was
            // available.
            if (!details.isEmpty()) {
                String joined = CollectionsKt.joinToString(details, "", "", "", -1, "...", null);
                listItems.add(new MenuItem("", joined, null, false, new PresetFactory(1), 8));
            }
            // The sun row needs a non-empty sunrise string. Its subtitle is daylightLabel's
            // result, which is null when the times cannot be parsed.
            if (weather.sunrise.length() > 0) {
                String sun = LauncherUtilsKt.localize("Sonne {0} \u2013 {1}", weather.sunrise, weather.sunset);
                String daylight = daylightLabel(weather.sunrise, weather.sunset);
                listItems.add(new MenuItem("", sun, daylight, false, new PresetFactory(1), 8));
            }
            // The index counts the rows from 0 and is handed to VisibilityTask with mode 0. It
            // therefore equals the sample's position in weather.hourly, which take limits to the
            // first six.
            int index = 0;
            for (Object obj : CollectionsKt.take(weather.hourly, 6)) {
                WeatherSample weatherSample = (WeatherSample) obj;
                String weatherIcon = WeatherService.getWeatherIcon(weatherSample.weatherCode, weatherSample.isNight);
                String title = weatherSample.time + "   " + WeatherService.roundToString(weatherSample.temperature);
                String description = LauncherUtilsKt.localize(WeatherService.getWeatherDescription(weatherSample.weatherCode));
                int rainChance = weatherSample.rainChance;
                // A rain chance is appended only from 20 upward. A chance of 15 adds nothing,
                // while 40 appends "40 %".
                String subtitle = description + (rainChance >= 20 ? "" + rainChance + " %" : "");
                listItems.add(new MenuItem(weatherIcon, title, subtitle, false, new VisibilityTask(launcherActivity, index, 0), 8));
                index++;
            }
            // The daily rows use their own counter with VisibilityTask mode 1, so each index again
            // matches the position in weather.daily.
            int dayIndex = 0;
            for (Object obj : weather.daily) {
                DailyForecast dailyForecast = (DailyForecast) obj;
                String weatherIcon = WeatherService.getWeatherIcon(dailyForecast.weatherCode, false);
                String title = dailyForecast.dayLabel + "   " + WeatherService.roundToString(dailyForecast.max) + " / "
                        + WeatherService.roundToString(dailyForecast.min);
                String description = LauncherUtilsKt.localize(WeatherService.getWeatherDescription(dailyForecast.weatherCode));
                int rainChance = dailyForecast.rainChance;
                String subtitle = description + (rainChance >= 20 ? "" + rainChance + " %" : "");
                listItems.add(new MenuItem(weatherIcon, title, subtitle, false, new VisibilityTask(launcherActivity, dayIndex, 1), 8));
                dayIndex++;
            }
        }
        // The variable is declared here because it is set only inside the footer branch below and
        // stays null otherwise.
        String todayRange = null;
        String placeTitle = LauncherUtilsKt.localize("");
        String weatherCity = settings.getWeatherCity();
        // With no city set, the row says the location is found automatically.
        String placeText = weatherCity == null ? LauncherUtilsKt.localize("automatisch (grob \u00fcber das Netz)") : weatherCity;
        listItems.add(new MenuItem("", placeTitle, placeText, false, new LauncherAction4(launcherActivity, 5), 8));
        listItems.add(new MenuItem("", LauncherUtilsKt.localize("Jetzt aktualisieren"), null, false, new SettingsTask(settings, launcherActivity, 8), 12));
        listItems.add(new MenuItem("", LauncherUtilsKt.localize("Einstellungen f\u00fcr Uhr & Wetter"),
                LauncherUtilsKt.localize("Vorhersage, Warnungen, Regen-Hinweis, Einheit"), false, new LauncherAction4(launcherActivity, 6), 8));
        OverlayPanelManager dialogs = launcherActivity.getSheet();
        String title;
        if (weather != null) {
            title = WeatherService.getWeatherIcon(weather.weatherCode, weather.isNight) + "  " + WeatherService.roundToString(weather.temperature)
                    + "  " + WeatherService.getWeatherDescription(weather.weatherCode);
        } else {
            title = LauncherUtilsKt.localize("Wetter");
        }
        String footer;
        if (weather == null) {
            footer = LauncherUtilsKt.localize("Noch keine Daten. Ort festlegen oder Standort erlauben.");
        } else {
            String place = weather.place;
            String feelsLike;
            if (Double.isNaN(weather.feelsLike)) {
                feelsLike = null;
            } else {
                feelsLike = LauncherUtilsKt.localize("", WeatherService.roundToString(weather.feelsLike));
            }
            // Today's range is shown only when both the maximum and the minimum are numbers. If
            // either is NaN, the part is left out.
            if (!Double.isNaN(weather.todayMax) && !Double.isNaN(weather.todayMin)) {
                todayRange = LauncherUtilsKt.localize("heute {0} / {1}", WeatherService.roundToString(weather.todayMax),
                        WeatherService.roundToString(weather.todayMin));
            }
            // listOfNotNull drops the parts that stayed null, so a missing feels-like value or
            // today range leaves no gap in the footer.
            footer = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{place, feelsLike, todayRange,
                    LauncherUtilsKt.localize("Daten: Open-Meteo")}), "", "", "", -1, "...", null);
        }
        OverlayPanelManager.showSelectionList(dialogs, title, listItems, footer, 4);
    }

    /**
     * Shows the details of one hourly sample or one daily forecast. If there is no cached weather,
     * or the index is outside the list, it falls back to the full weather menu. Each detail line
     * becomes an inert row (PresetFactory(1)). A final row leads back to the whole forecast, and
     * the footer is the place name.
     */
    public static void showForecastDetail(LauncherActivity launcherActivity, boolean hourly, int index) {
        Observer weather = WeatherService.cachedWeather;
        if (weather == null) {
            showWeatherMenu(launcherActivity);
            return;
        }
        String windUnit;
        if (ConfigStore.getSettings2().getFahrenheit()) {
            windUnit = "";
        } else {
            windUnit = "";
        }
        ArrayList lines = new ArrayList<>();
        // The variable is shared by both branches. For an hourly sample it carries the
        // precipitation amount; for a day it carries the daylight text. Because it starts empty, a
        // missing value adds nothing to its line.
        String suffix = "";
        String title;
        if (hourly) {
            WeatherSample weatherSample = (WeatherSample) CollectionsKt.getOrNull(weather.hourly, index);
            if (weatherSample == null) {
                showWeatherMenu(launcherActivity);
                return;
            }
            title = weatherSample.time + "" + WeatherService.roundToString(weatherSample.temperature) + "  "
                    + WeatherService.getWeatherDescription(weatherSample.weatherCode);
            if (!Double.isNaN(weatherSample.feelsLike)) {
                lines.add(LauncherUtilsKt.localize("", WeatherService.roundToString(weatherSample.feelsLike)));
            }
            int rainChance = weatherSample.rainChance;
            // A negative rain chance produces no rain line at all, so the amount is never shown
            // without a chance.
            if (rainChance >= 0) {
                String rainText = LauncherUtilsKt.localize("Regenwahrscheinlichkeit {0} %", rainChance);
                if (!Double.isNaN(weatherSample.precipitation)) {
                    double amount = weatherSample.precipitation;
                    // Amounts below 0.1 are not shown. For example, 0.05 adds nothing, while 0.3
                    // is appended to the rain line.
                    if (amount >= 0.1) {
                        suffix = "".concat(LauncherUtilsKt.localize("", String.format(Locale.GERMAN, "", Double.valueOf(amount))));
                    }
                }
                lines.add(rainText + suffix);
            }
            if (!Double.isNaN(weatherSample.wind)) {
                lines.add(LauncherUtilsKt.localize("", WeatherService.formatRounded(weatherSample.wind), windUnit));
            }
        } else {
            DailyForecast dailyForecast = (DailyForecast) CollectionsKt.getOrNull(weather.daily, index);
            if (dailyForecast == null) {
                showWeatherMenu(launcherActivity);
                return;
            }
            title = dailyForecast.title;
            lines.add(WeatherService.getWeatherDescription(dailyForecast.weatherCode) + "" + WeatherService.roundToString(dailyForecast.max)
                    + " / " + WeatherService.roundToString(dailyForecast.min));
            int rainChance = dailyForecast.rainChance;
            if (rainChance >= 0) {
                String rainText = LauncherUtilsKt.localize("Regenwahrscheinlichkeit {0} %", rainChance);
                double amount;
                String amountText;
                // Daily amounts use the same 0.1 threshold as hourly ones, but they build their
                // own text, so the shared suffix stays free for the daylight text further down.
                if (!Double.isNaN(dailyForecast.precipitation) && (amount = dailyForecast.precipitation) >= 0.1) {
                    amountText = "".concat(LauncherUtilsKt.localize("", String.format(Locale.GERMAN, "", Double.valueOf(amount))));
                } else {
                    amountText = "";
                }
                lines.add(rainText + amountText);
            }
            if (!Double.isNaN(dailyForecast.wind)) {
                lines.add(LauncherUtilsKt.localize("", WeatherService.formatRounded(dailyForecast.wind), windUnit));
            }
            if (!Double.isNaN(dailyForecast.uvIndex)) {
                lines.add(LauncherUtilsKt.localize("", WeatherService.formatRounded(dailyForecast.uvIndex), windLevelLabel(dailyForecast.uvIndex)));
            }
            if (dailyForecast.sunrise.length() > 0) {
                String sun = LauncherUtilsKt.localize("Sonne {0} \u2013 {1}", dailyForecast.sunrise, dailyForecast.sunset);
                String daylight = daylightLabel(dailyForecast.sunrise, dailyForecast.sunset);
                // The daylight text is appended only when daylightLabel could parse both times.
                // Otherwise the sun line stands alone.
                if (daylight != null) {
                    suffix = "".concat(daylight);
                }
                lines.add(sun.concat(suffix));
            }
        }
        ArrayList rows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lines, 10));
        for (String line : (ArrayList<String>) lines) {
            rows.add(new MenuItem("", line, null, false, new PresetFactory(1), 8));
        }
        // plus returns a new list with the "Ganze Vorhersage" row at the end, which leads back to
        // the full menu through LauncherAction4 mode 3.
        ArrayList allRows = (ArrayList) CollectionsKt.plus(rows, new MenuItem("", LauncherUtilsKt.localize("Ganze Vorhersage"), null, false, new LauncherAction4(launcherActivity, 3), 8));
        OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), title, allRows, weather.place, 4);
    }

    /**
     * Builds the menu for the work-profile category. It counts cached entries whose profileType is
     * "arbeit" for the footer, and checks whether any bubble list already holds an "arbeitsprofil"
     * category bubble. The first row's text and its FlagAction depend on that check. The remaining
     * rows reuse createCategoryFolderItem and createCategoryPlacementItem with the fixed id, plus
     * top apps and name/symbol rows.
     */
    public static void showWorkProfileMenu(LauncherActivity launcherActivity) {
        boolean onHome = true;
        EmojiEntry workCategory = AppCategories.createWorkCategory();
        int workApps = 0;
        for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
            if (((AppEntry) app).profileType.equals("arbeit")) {
                workApps++;
            }
        }
        ArrayList allBubbleLists = ConfigStore.allBubbleLists();
        // onHome stays true only if the loop leaves the block through break found. Reaching the
        // end of the block without a match sets it to false.
        found: {
            for (List bubbles : (ArrayList<List>) allBubbleLists) {
                if (bubbles != null && bubbles.isEmpty()) {
                    continue;
                }
                for (Bubble bubble : (List<Bubble>) bubbles) {
                    if (Objects.equals(bubble.getType(), "category") && Objects.equals(bubble.getCategory(), "arbeitsprofil")) {
                        break found;
                    }
                }
            }
            onHome = false;
        }
        MenuItem folderItem = new MenuItem("",
                onHome ? LauncherUtilsKt.localize("Ordner liegt schon auf dem Startbildschirm") : LauncherUtilsKt.localize("Als Ordner auf den Startbildschirm"),
                LauncherUtilsKt.localize("F\u00fcllt sich selbst \u2013 neue Arbeits-Apps kommen von allein dazu"), false,
                new FlagAction(2, launcherActivity, onHome), 8);
        ArrayList listItems = (ArrayList) CollectionsKt.mutableListOf(new MenuItem[]{folderItem,
                new MenuItem("", LauncherUtilsKt.localize("Top-Apps w\u00e4hlen"), LauncherUtilsKt.localize("Stehen oben im Ordner"), false,
                        new SettingsMenuAction(launcherActivity, 18), 8),
                createCategoryFolderItem(launcherActivity, "arbeitsprofil"),
                createCategoryPlacementItem(launcherActivity, "arbeitsprofil", workCategory.itemName),
                new MenuItem("", LauncherUtilsKt.localize("Name und Symbol"),
                        workCategory.emoji + " " + workCategory.itemName + "" + LauncherUtilsKt.localize("gilt auch f\u00fcr das Arbeitsprofil"), false,
                        new SettingsMenuAction(launcherActivity, 19), 8)});
        OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), workCategory.emoji + "  " + workCategory.itemName, listItems,
                LauncherUtilsKt.localize("{0} \u2013 alle Apps aus dem Arbeitsprofil, ganz von selbst.", appCountLabel(workApps)), 4);
    }

    /**
     * Schedules a save and reopens the targets menu, so the statuses shown reflect the change just
     * made.
     */
    public static final void enableAndShowSearchTargets(LauncherActivity launcherActivity) {
        ConfigStore.scheduleSave(true);
        showSearchTargetsMenu(launcherActivity);
    }

    /**
     * Resets the stored order of web targets to the order getAllTargets returns, replacing any
     * order kept before. It returns the settings' list read back through its getter rather than
     * the local copy.
     */
    public static final List getOptionsOrder(Settings settings) {
        Iterable targets = SearchTargets.getAllTargets();
        ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(targets, 10));
        for (SearchTarget target : (Iterable<SearchTarget>) targets) {
            ids.add(target.id);
        }
        settings.setWebZieleOrder(CollectionsKt.toMutableList(ids));
        return settings.getWebZieleOrder();
    }

    /**
     * Offers every kind of bubble that can be added to the given list. Each row's task receives
     * that list as its target, so the new bubble lands in it, whether that is a home list or a
     * folder's children. The title names the parent bubble when one is given.
     */
    public static void showAddBubbleMenu(LauncherActivity launcherActivity, List list, Bubble bubble) {
        List listItems = CollectionsKt.mutableListOf(new MenuItem[]{new MenuItem("", LauncherUtilsKt.localize("Apps"),
                LauncherUtilsKt.localize("Eine oder mehrere ausw\u00e4hlen"), false, new LauncherCallbackTask(0, launcherActivity, list), 8),
                new MenuItem("", LauncherUtilsKt.localize("Ordner"), LauncherUtilsKt.localize("Kann wieder Ordner, Apps und Schalter enthalten"), false,
                        new LauncherCallbackTask(1, launcherActivity, list), 8),
                new MenuItem("", LauncherUtilsKt.localize("Schalter"), LauncherUtilsKt.localize("Taschenlampe, WLAN, Ton, Nicht st\u00f6ren \u2026"), false,
                        new LauncherCallbackTask(2, launcherActivity, list), 8),
                new MenuItem("", LauncherUtilsKt.localize("App-Shortcut"), LauncherUtilsKt.localize("Direkt zu einer Funktion, z. B. Chat oder Route"),
                        false, new LauncherCallbackTask(3, launcherActivity, list), 8),
                new MenuItem("", LauncherUtilsKt.localize("Smart-Bubble"), LauncherUtilsKt.localize(""),
                        false, new DefaultBubbleTask(list, 1), 8),
                new MenuItem("", LauncherUtilsKt.localize("Reisen nach L\u00e4ndern"),
                        LauncherUtilsKt.localize("Ordnet Reise-Apps automatisch in L\u00e4nder-Ordner"), false, new DefaultBubbleTask(list, 2), 8),
                new MenuItem("", LauncherUtilsKt.localize("Kategorie-Ordner"),
                        LauncherUtilsKt.localize("F\u00fcllt sich automatisch, z. B. alle Banking-Apps"), false, new LauncherCallbackTask(4, launcherActivity, list), 8),
                new MenuItem("", LauncherUtilsKt.localize("Webseite"), null, false, new LauncherCallbackTask(5, launcherActivity, list), 12),
                new MenuItem("", LauncherUtilsKt.localize("Mitteilungen"), LauncherUtilsKt.localize("Alle neuen Mitteilungen gesammelt"), false,
                        new DefaultBubbleTask(list, 3), 8)});
        // Offer the clipboard panel only when its companion app is installed
        clipPanel: {
            try {
                // getPackageInfo throws when the package is not installed. Any exception therefore
                // leaves the labelled block, and the row is not added.
                launcherActivity.getPackageManager().getPackageInfo("com.example.clippanel", 0);
            } catch (Exception e) {
                break clipPanel;
            }
            listItems.add(new MenuItem("", LauncherUtilsKt.localize("Zwischenablage"),
                    LauncherUtilsKt.localize("\u00d6ffnet das Panel \u2013 Eintr\u00e4ge und 2FA-Codes findest du auch in der Suche"),
                    false, new DefaultBubbleTask(list, 4), 8));
        }
        // This extra row is added only when hasPackage reports that package as present.
        if (ShortcutHelper.hasPackage("com.samsung.knox.securefolder")) {
            listItems.add(new MenuItem("", LauncherUtilsKt.localize("Sicherer Ordner (Samsung)"), null, false, new DefaultBubbleTask(list, 0), 12));
        }
        OverlayPanelManager dialogs = launcherActivity.getSheet();
        String title;
        if (bubble != null) {
            title = LauncherUtilsKt.localize("In \u201e{0}\u201c hinzuf\u00fcgen", LauncherUtilsKt.bubbleLabel(bubble));
        } else {
            title = LauncherUtilsKt.localize("Bubble hinzuf\u00fcgen");
        }
        OverlayPanelManager.showSelectionList(dialogs, title, listItems, null, 12);
    }

    /**
     * Appends the bubble to the list the caller chose and schedules a save. It does no
     * de-duplication or position choice.
     */
    public static final void addBubble(List list, Bubble bubble) {
        list.add(bubble);
        ConfigStore.scheduleSave(true);
    }

    /**
     * Lists the categories that can become subfolders of the given parent. Already-nested children
     * are marked, and a tap on them takes them out. Other categories show their current parent, if
     * any. The first row creates a new custom category under this parent through LauncherAction3
     * mode 1. Each row's AppMoveTask gets the candidate, whether it is already a child, the
     * parent, and the parent's label.
     */
    public static void showSubcategoryMenu(LauncherActivity launcherActivity, String parent) {
        // Collect the parent's ancestors (bounded) so no cycle can be created
        LinkedHashSet ancestors = new LinkedHashSet<>();
        // The loop walks up from the parent's parent. It stops at a category without a parent, at
        // an id it has already seen (ancestors.add returns false), or once ten ids have been
        // collected. Example: for a chain C → B → A it collects {B, A}.
        for (String id = AppCategories.getParent(parent); id != null && ancestors.add(id) && ancestors.size() < 10; id = AppCategories.getParent(id)) {
        }
        // Excluded are the ancestors plus the parent itself, because nesting any of them under the
        // parent would close a loop. The capacity fits that many entries.
        LinkedHashSet excluded = new LinkedHashSet<>(MapsKt.mapCapacity(ancestors.size() + 1));
        excluded.addAll(ancestors);
        excluded.add(parent);
        EmojiEntry parentInfo = AppCategories.getCategoryInfo(parent);
        String parentName = LauncherUtilsKt.localize(parentInfo.itemName, new Object[0]);
        String parentLabel = parentInfo.emoji + " " + parentName;
        String localize = LauncherUtilsKt.localize("Neue eigene Kategorie");
        String localize2 = LauncherUtilsKt.localize("Name, Symbol und Apps selbst w\u00e4hlen");
        List head = LauncherUtilsKt.listOf(new MenuItem("", localize, localize2, false, new LauncherAction3(launcherActivity, parent, 1), 8));
        Iterable categories = AppCategories.getAllCategories();
        ArrayList candidates = new ArrayList<>();
        for (Object obj : categories) {
            EmojiEntry category = (EmojiEntry) obj;
            // "sonstige" is never offered as a subfolder, regardless of where it sits.
            if (!excluded.contains(category.itemId) && !Objects.equals(category.itemId, "sonstige")) {
                candidates.add(obj);
            }
        }
        ArrayList rows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(candidates, 10));
        for (EmojiEntry category : (ArrayList<EmojiEntry>) candidates) {
            boolean isChild = Objects.equals(AppCategories.getParent(category.itemId), parent);
            String currentParent = AppCategories.getParent(category.itemId);
            String subtitle = null;
            if (currentParent != null) {
                if (isChild) {
                    // A current child is not described by its parent name. Clearing currentParent
                    // here lets the child subtitle set below take its place.
                    currentParent = null;
                }
                if (currentParent != null) {
                    EmojiEntry currentParentInfo = AppCategories.getCategoryInfo(currentParent);
                    subtitle = LauncherUtilsKt.localize("liegt in {0}", new Object[]{LauncherUtilsKt.localize(currentParentInfo.itemName, new Object[0])});
                }
            }
            String icon = isChild ? "" : category.emoji;
            if (isChild) {
                subtitle = LauncherUtilsKt.localize("Unterordner \u2013 Tippen nimmt ihn heraus");
            }
            rows.add(new MenuItem(icon, category.itemName, subtitle, false, new AppMoveTask(category, isChild, parent, launcherActivity, parentLabel), 8));
        }
        ArrayList allRows = (ArrayList) CollectionsKt.plus(head, rows);
        OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), LauncherUtilsKt.localize("Kategorie-Ordner in {0}", parentLabel), allRows,
                LauncherUtilsKt.localize("Er f\u00fcllt sich selbst mit den Apps der Kategorie; sie stehen dann im Unterordner statt direkt im Ordner."),
                4);
    }

    /**
     * Puts an app into one category. For a custom category the package leaves notApps first, and
     * it joins the explicit apps list only if belongsTo still reports it outside. For a built-in
     * category the id list is rebuilt: "sonstige" is dropped unless it is the target, the new id
     * is appended, and duplicates are removed. Example: ["sonstige"] plus "banking" gives
     * ["banking"]; ["foto", "banking"] plus "banking" stays ["foto", "banking"].
     */
    public static void addAppToCategory(AppEntry appEntry, String categoryId) {
        CustomCat customCat = AppCategories.findCustomCat(categoryId);
        if (customCat != null) {
            customCat.getNotApps().remove(appEntry.packageName);
            // belongsTo is asked after the notApps removal, so the package is listed explicitly
            // only when it is still not a member at that point.
            if (!AppCategories.belongsTo(appEntry, categoryId)) {
                customCat.getApps().add(appEntry.packageName);
            }
            return;
        }
        List<String> stored = (List) ConfigStore.getConfig().getAppCats().get(appEntry.packageName);
        ArrayList ids;
        if (stored != null) {
            ids = (ArrayList) CollectionsKt.toMutableList(stored);
        } else {
            // The derived ids leave out "sonstige", so adding a real category does not keep the
            // fallback alongside it.
            ArrayList withoutOther = new ArrayList<>();
            for (Object id : AppCategories.getCategoryIds(appEntry)) {
                if (!Objects.equals((String) id, "sonstige")) {
                    withoutOther.add(id);
                }
            }
            ids = (ArrayList) CollectionsKt.toMutableList(withoutOther);
        }
        if (!Objects.equals(categoryId, "sonstige")) {
            ids.remove("sonstige");
        }
        ids.add(categoryId);
        Map appCats = ConfigStore.getConfig().getAppCats();
        // distinct keeps the first occurrence of each id, so re-adding an existing category does
        // not change the order.
        ArrayList distinctIds = (ArrayList) CollectionsKt.toMutableList(CollectionsKt.distinct(ids));
        String packageName = appEntry.packageName;
        appCats.put(packageName, distinctIds);
        ConfigStore.getConfig().getAppCategory().remove(packageName);
    }

    /**
     * Returns the singular text only for exactly 1. Every other count, including 0 and negative
     * values, uses the "{0} Apps" form.
     */
    public static String appCountLabel(int count) {
        return count == 1 ? LauncherUtilsKt.localize("1 App") : LauncherUtilsKt.localize("{0} Apps", Integer.valueOf(count));
    }

    /**
     * Archives the installed apps in the list, one per package name, with a toast when none
     * remain. On SDK 35 and later it queues (package, label) pairs in ArchiveQueue and starts
     * processing when no run is active. On older versions it shows two alternatives instead:
     * uninstall but keep the icon, or archive by hand in the store app.
     */
    public static void showArchiveMenu(LauncherActivity launcherActivity, List apps) {
        ArrayList installed = new ArrayList<>();
        for (Object app : apps) {
            if (((AppEntry) app).isInstalled()) {
                installed.add(app);
            }
        }
        HashSet seen = new HashSet<>();
        ArrayList uniqueApps = new ArrayList<>();
        for (Object app : installed) {
            if (seen.add(((AppEntry) app).packageName)) {
                uniqueApps.add(app);
            }
        }
        if (uniqueApps.isEmpty()) {
            BubbleFactory.showToast("", new Object[0], launcherActivity, 0);
            return;
        }
        if (Build.VERSION.SDK_INT >= 35) {
            ArrayList entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(uniqueApps, 10));
            for (AppEntry appEntry : (ArrayList<AppEntry>) uniqueApps) {
                String packageName = appEntry.packageName;
                entries.add(new Pair(packageName, appEntry.label));
            }
            // The callback and the launcher are stored in ArchiveQueue's static fields, so the
            // queue can report back to this activity while it works through the entries.
            LauncherCallback callback = new LauncherCallback(uniqueApps, launcherActivity, 4);
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 35 && !entries.isEmpty()) {
                ArchiveQueue.launcher = launcherActivity;
                ArchiveQueue.archiveCallback = callback;
                // The receiver is registered on the application context only while archiveRunning
                // is false, and the flag is set right after, so one run registers it once. The
                // constant 4 is passed as the registration flags.
                if (!ArchiveQueue.archiveRunning && sdk >= 33) {
                    Context applicationContext = launcherActivity.getApplicationContext();
                    IntentFilter filter = new IntentFilter("de.brivoto.tjsphere.ARCHIVIEREN");
                    applicationContext.registerReceiver(ArchiveQueue.receiver, filter, 4);
                    ArchiveQueue.archiveRunning = true;
                }
                List queue = ArchiveQueue.archiveQueue;
                boolean wasEmpty = queue.isEmpty();
                queue.addAll(entries);
                // A non-empty queue means a run is in progress. The new entries are only appended,
                // and archivedCount keeps accumulating. Only a queue that was empty resets the
                // count and starts the first step with processNext.
                ArchiveQueue.archivedCount = !wasEmpty ? ArchiveQueue.archivedCount : 0;
                if (wasEmpty) {
                    ArchiveQueue.processNext();
                }
            }
            return;
        }
        OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), LauncherUtilsKt.localize("Archivieren"),
                CollectionsKt.listOf(new MenuItem[]{new MenuItem("", LauncherUtilsKt.localize("Deinstallieren, Symbol behalten"),
                        LauncherUtilsKt.localize("Ein Tipp aufs Symbol installiert die App sp\u00e4ter aus dem Play Store neu. Die Daten der App gehen verloren."),
                        false, new ListActionTask(uniqueApps, launcherActivity, 2), 8),
                        new MenuItem("", LauncherUtilsKt.localize("Im Play Store archivieren"),
                                LauncherUtilsKt.localize("Profilbild \u2192 Apps und Ger\u00e4t verwalten \u2192 Verwalten \u2192 Apps w\u00e4hlen \u2192 Archivieren"),
                                false, new LauncherAction4(launcherActivity, 4), 8)}),
                LauncherUtilsKt.localize("Direktes Archivieren gibt es erst ab Android 15."), 4);
    }

    /**
     * Stores the background mode and schedules a save. For "voll" and "rahmen" it also checks for
     * hintergrund.jpg in the app's files directory, and if the file is missing it opens an image
     * picker. Request code 13 identifies that pick in the activity's result callback. If no app
     * can handle the pick intent, a toast appears instead.
     */
    public static final void setBackgroundMode(Settings settings, LauncherActivity launcherActivity, String mode) {
        settings.setBgMode(mode);
        ConfigStore.scheduleSave(true);
        if (mode.equals("voll") || mode.equals("rahmen")) {
            // Ask for a picture if no background image has been chosen yet
            if (!new File(launcherActivity.getFilesDir(), "hintergrund.jpg").exists()) {
                try {
                    launcherActivity.startActivityForResult(LauncherUtilsKt.imagePickIntent(), 13);
                } catch (Exception e) {
                    BubbleFactory.showToast("Keine Bildauswahl gefunden.", new Object[0], launcherActivity, 0);
                }
            }
        }
    }

    /**
     * Schedules a save and reports how many apps were changed. The count is typically the value
     * returned by updateCategoryApps.
     */
    public static final void showDoneToast(LauncherActivity launcherActivity, int count) {
        ConfigStore.scheduleSave(true);
        BubbleFactory.showToast("Erledigt \u2013 {0} Apps ge\u00e4ndert.", new Object[]{count}, launcherActivity, 0);
    }

    /**
     * Shows the bulk-edit entry points. The first row covers all installed apps, one per package
     * name. Then comes every category except the work profile, counted with belongsTo over those
     * same apps. Categories with no member are left out of the list.
     */
    public static void showAllCategoriesMenu(LauncherActivity launcherActivity) {
        ArrayList installed = new ArrayList<>();
        for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
            if (((AppEntry) app).isInstalled()) {
                installed.add(app);
            }
        }
        HashSet seen = new HashSet<>();
        ArrayList uniqueApps = new ArrayList<>();
        for (Object app : installed) {
            if (seen.add(((AppEntry) app).packageName)) {
                uniqueApps.add(app);
            }
        }
        List listItems = CollectionsKt.mutableListOf(new MenuItem[]{new MenuItem("", LauncherUtilsKt.localize("Alle Apps"), appCountLabel(uniqueApps.size()), false,
                new SettingsMenuAction(launcherActivity, 16), 8)});
        ArrayList categories = new ArrayList<>();
        for (Object obj : AppCategories.getAllCategories()) {
            if (!Objects.equals(((EmojiEntry) obj).itemId, "arbeitsprofil")) {
                categories.add(obj);
            }
        }
        for (EmojiEntry category : (ArrayList<EmojiEntry>) categories) {
            int count = 0;
            for (AppEntry appEntry : (ArrayList<AppEntry>) uniqueApps) {
                if (AppCategories.belongsTo(appEntry, category.itemId)) {
                    count++;
                }
            }
            if (count > 0) {
                listItems.add(new MenuItem(category.emoji, category.itemName, appCountLabel(count), false, new CategoryMenuActions(launcherActivity, category, 6), 8));
            }
        }
        OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), LauncherUtilsKt.localize("Kategorien gesammelt bearbeiten"), listItems,
                LauncherUtilsKt.localize("Welche Apps willst du sehen? Tipp: \u201eSonstiges\u201c zeigt, was noch keine passende Kategorie hat."),
                4);
    }

    /**
     * Opens a multi-select picker of installed apps, one per package name. When a category id is
     * given, only members of that category (according to belongsTo) are listed. TargetActions
     * receives the category id, which may be null, together with the selection.
     */
    public static void showAppSelectionMenu(LauncherActivity launcherActivity, String categoryId) {
        ArrayList installed = new ArrayList<>();
        for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
            if (((AppEntry) app).isInstalled()) {
                installed.add(app);
            }
        }
        HashSet seen = new HashSet<>();
        ArrayList uniqueApps = new ArrayList<>();
        for (Object app : installed) {
            if (seen.add(((AppEntry) app).packageName)) {
                uniqueApps.add(app);
            }
        }
        if (categoryId != null) {
            ArrayList inCategory = new ArrayList<>();
            for (Object app : uniqueApps) {
                if (AppCategories.belongsTo((AppEntry) app, categoryId)) {
                    inCategory.add(app);
                }
            }
            uniqueApps = inCategory;
        }
        String title;
        if (categoryId == null) {
            title = LauncherUtilsKt.localize("Apps w\u00e4hlen");
        } else {
            EmojiEntry category = AppCategories.getCategoryInfo(categoryId);
            title = category.emoji + "  " + LauncherUtilsKt.localize(category.itemName);
        }
        OverlayPanelManager dialogs = launcherActivity.getSheet();
        String button = LauncherUtilsKt.localize("Weiter");
        OverlayPanelManager.showPicker(dialogs, title, true, null, uniqueApps,
                LauncherUtilsKt.localize("Kreuze alle Apps an, die du gemeinsam \u00e4ndern willst."), button,
                new Mappers(4), new TargetActions(launcherActivity, categoryId, 0), 388);
    }

    /**
     * Lets the user choose an existing category or create a new one, and passes the choice to
     * consumer2. Unlike the other category menus, the list comes straight from getAllCategories
     * with no entries excluded. Custom categories get the "Eigene Kategorie" subtitle.
     */
    public static void showNewCategoryMenu(LauncherActivity launcherActivity, String title, Function1 consumer2) {
        String localize = LauncherUtilsKt.localize("Neue eigene Kategorie");
        String localize2 = LauncherUtilsKt.localize("Name und Symbol w\u00e4hlen");
        List head = LauncherUtilsKt.listOf(new MenuItem("", localize, localize2, false, new LauncherTask(launcherActivity, consumer2, 11), 8));
        Iterable allCategories = AppCategories.getAllCategories();
        ArrayList rows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allCategories, 10));
        for (EmojiEntry category : (Iterable<EmojiEntry>) allCategories) {
            String subtitle = null;
            if (AppCategories.isCustomId(category.itemId)) {
                subtitle = LauncherUtilsKt.localize("Eigene Kategorie");
            }
            rows.add(new MenuItem(category.emoji, category.itemName, subtitle, false, new LauncherTask(consumer2, category, 12), 8));
        }
        ArrayList allRows = (ArrayList) CollectionsKt.plus(head, rows);
        OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), title, allRows, null, 12);
    }

    /**
     * Opens the membership editor for one category, and redirects to the work-profile menu for
     * "arbeitsprofil". Installed apps, one per package name, are split into members (by belongsTo)
     * and the rest. Members come first in the order applyCatFavorites returns, and they start
     * checked. Both callbacks receive the after function, the activity and the category id.
     */
    public static void showCategoryEditor(Function0 after, LauncherActivity launcherActivity, String categoryId) {
        if (categoryId.equals("arbeitsprofil")) {
            showWorkProfileMenu(launcherActivity);
            return;
        }
        ArrayList installed = new ArrayList<>();
        for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
            if (((AppEntry) app).isInstalled()) {
                installed.add(app);
            }
        }
        HashSet seen = new HashSet<>();
        ArrayList uniqueApps = new ArrayList<>();
        for (Object app : installed) {
            if (seen.add(((AppEntry) app).packageName)) {
                uniqueApps.add(app);
            }
        }
        ArrayList members = new ArrayList<>();
        for (Object app : uniqueApps) {
            if (AppCategories.belongsTo((AppEntry) app, categoryId)) {
                members.add(app);
            }
        }
        List orderedMembers = AppCategories.applyCatFavorites(categoryId, members);
        ArrayList others = new ArrayList<>();
        for (Object app : uniqueApps) {
            if (!members.contains((AppEntry) app)) {
                others.add(app);
            }
        }
        // Members first (favorites on top), then all remaining apps
        ArrayList allApps = (ArrayList) CollectionsKt.plus(orderedMembers, others);
        String name = LauncherUtilsKt.localize(AppCategories.getCategoryInfo(categoryId).itemName);
        OverlayPanelManager dialogs = launcherActivity.getSheet();
        String title = AppCategories.getCategoryInfo(categoryId).emoji + "  " + name;
        // The preselected set holds AppEntry ids, not package names, so the picker's checked state
        // is tied to those ids.
        ArrayList memberIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(members, 10));
        for (AppEntry appEntry : (ArrayList<AppEntry>) members) {
            memberIds.add(appEntry.id);
        }
        dialogs.showPicker(title, true, CollectionsKt.toSet(memberIds), allApps,
                LauncherUtilsKt.localize("H\u00e4kchen = geh\u00f6rt zu \u201e{0}\u201c. Lange dr\u00fccken auf eine App: alle ihre Kategorien. Abgew\u00e4hlte Apps stehen dann in ihren anderen Kategorien oder unter Sonstiges.",
                        name), LauncherUtilsKt.localize("\u00dcbernehmen"), new Mappers(11), true,
                new ChooseAppsCallback(after, launcherActivity, categoryId), new ActionCallback(after, launcherActivity, categoryId));
    }

    /**
     * Opens the picker for a category's top apps, and does nothing for a null id. The apps are
     * every cached entry that matchesCategory accepts, with no installed or duplicate filter. If
     * there are none, a toast appears. The current favorites from catFavs, or an empty set, start
     * checked, and ItemAction(categoryId, 0) receives the result.
     */
    public static void showCategoryTopApps(LauncherActivity launcherActivity, String categoryId) {
        if (categoryId == null) {
            return;
        }
        ArrayList apps = new ArrayList<>();
        for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
            if (AppCategories.matchesCategory((AppEntry) app, categoryId)) {
                apps.add(app);
            }
        }
        if (apps.isEmpty()) {
            BubbleFactory.showToast("Keine Apps in dieser Kategorie.", new Object[0], launcherActivity, 0);
            return;
        }
        OverlayPanelManager dialogs = launcherActivity.getSheet();
        String title = LauncherUtilsKt.localize("Top-Apps f\u00fcr \u201e{0}\u201c", LauncherUtilsKt.localize(AppCategories.getCategoryInfo(categoryId).itemName));
        List<String> favorites = (List) ConfigStore.getConfig().getCatFavs().get(categoryId);
        OverlayPanelManager.showPicker(dialogs, title, true, CollectionsKt.toSet(favorites == null ? (List) EmptyList.INSTANCE : favorites),
                AppCategories.applyCatFavorites(categoryId, apps),
                LauncherUtilsKt.localize("Stehen oben im Ordner mit \u2b50 \u2013 die wichtigsten auf einen Blick."),
                LauncherUtilsKt.localize("\u00dcbernehmen"), null, new ItemAction(categoryId, 0), 448);
    }

    /**
     * Turns every bubble that shows this category into a fixed folder. The category's apps are
     * taken once, in favorites order, and each converted bubble gets its own new app bubbles for
     * them. Its existing label and emoji are kept, and the given ones fill in only where they are
     * null. The category's favorites entry is then removed from catFavs. This method schedules no
     * save.
     */
    public static void convertCategoryToFolder(String categoryId, String label, String emoji) {
        ArrayList apps = new ArrayList<>();
        for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
            if (AppCategories.matchesCategory((AppEntry) app, categoryId)) {
                apps.add(app);
            }
        }
        List orderedApps = AppCategories.applyCatFavorites(categoryId, apps);
        for (Object bubbleList : ConfigStore.allBubbleLists()) {
            ArrayList categoryBubbles = new ArrayList<>();
            for (Object obj : (List) bubbleList) {
                Bubble bubble = (Bubble) obj;
                if (Objects.equals(bubble.getType(), "category") && Objects.equals(bubble.getCategory(), categoryId)) {
                    categoryBubbles.add(obj);
                }
            }
            // Turn each category bubble into a fixed folder with the current apps
            for (Bubble bubble : (ArrayList<Bubble>) categoryBubbles) {
                bubble.setType("folder");
                String existingLabel = bubble.getLabel();
                if (existingLabel == null) {
                    existingLabel = label;
                }
                bubble.setLabel(existingLabel);
                String existingEmoji = bubble.getEmoji();
                if (existingEmoji == null) {
                    existingEmoji = emoji;
                }
                bubble.setEmoji(existingEmoji);
                // Clearing the category makes the bubble a plain folder. Its children no longer
                // follow later changes to the category.
                bubble.setCategory(null);
                ArrayList children = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(orderedApps, 10));
                for (AppEntry appEntry : (List<AppEntry>) orderedApps) {
                    Bubble child = BubbleFactory.create("app");
                    child.setApp(appEntry.id);
                    children.add(child);
                }
                bubble.setChildren(CollectionsKt.toMutableList(children));
            }
        }
        ConfigStore.getConfig().getCatFavs().remove(categoryId);
    }

    /**
     * Shows a multi-choice dialog of all categories except the work profile. Custom categories are
     * pre-checked through belongsTo, and built-in ones through the ids getCategoryIds returns. The
     * same checked array is given to the checkbox listener and to the save handler, so the save
     * sees the toggles. The negative button offers "Nie fragen" for a new app and a plain cancel
     * otherwise. done runs when the dialog is dismissed.
     */
    public static void showCategoryChooserDialog(LauncherActivity launcherActivity, AppEntry appEntry, boolean isNewApp, Function0 done) {
        Iterable allCategories = AppCategories.getAllCategories();
        ArrayList choices = new ArrayList<>();
        for (Object obj : allCategories) {
            if (!Objects.equals(((EmojiEntry) obj).itemId, "arbeitsprofil")) {
                choices.add(obj);
            }
        }
        ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(choices, 10));
        for (EmojiEntry category : (ArrayList<EmojiEntry>) choices) {
            String suffix = AppCategories.isCustomId(category.itemId) ? "".concat(LauncherUtilsKt.localize("eigene")) : "";
            labels.add(category.emoji + "  " + category.itemName + suffix);
        }
        // The label array, the checked array and choices share indexes. Position i in each refers
        // to the same category, and the save handler relies on that.
        String[] names = (String[]) labels.toArray(new String[0]);
        Set currentIds = CollectionsKt.toSet(AppCategories.getCategoryIds(appEntry));
        int length = names.length;
        boolean[] checked = new boolean[length];
        for (int i = 0; i < length; i++) {
            String id = ((EmojiEntry) choices.get(i)).itemId;
            checked[i] = AppCategories.isCustomId(id) ? AppCategories.belongsTo(appEntry, id) : currentIds.contains(id);
        }
        Object[] args = {appEntry.label};
        String title = isNewApp ? LauncherUtilsKt.localize("Neue App \u201e{0}\u201c \u2013 welche Kategorien?", args)
                : LauncherUtilsKt.localize("Kategorien f\u00fcr {0}", args);
        AlertDialog.Builder builder = new AlertDialog.Builder(launcherActivity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(title).setMultiChoiceItems((CharSequence[]) names, checked, new CheckedChoiceSaver(checked, 0))
                .setPositiveButton(LauncherUtilsKt.localize("Speichern"), new CategorySaveClick(choices, appEntry, launcherActivity, checked, 0))
                .setNeutralButton(LauncherUtilsKt.localize("Neue \u2026"), new DialogClickAction(launcherActivity, appEntry, 1));
        if (isNewApp) {
            builder.setNegativeButton(LauncherUtilsKt.localize("Nie fragen"), new AskCategoryClick(launcherActivity, 0));
        } else {
            builder.setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null);
        }
        builder.setOnDismissListener(new DismissCallback(0, done));
        builder.show();
    }

    /**
     * Asks for a city in a single-line field. "Suchen" hands the field, the activity and action to
     * SettingsDialogClick. "Automatisch" goes to LocationResetClick with the same activity and
     * action. Cancel does nothing.
     */
    public static void showCitySearchDialog(Activity activity, Function0 action) {
        TextView view = new EditText(activity);
        view.setHint(LauncherUtilsKt.localize("Stadt, z. B. Wien"));
        view.setSingleLine(true);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setPadding(LauncherUtilsKt.dpToPixels(activity, 20), LauncherUtilsKt.dpToPixels(activity, 8), LauncherUtilsKt.dpToPixels(activity, 20), 0);
        linearLayout.addView(view, new LinearLayout.LayoutParams(-1, -2));
        new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(LauncherUtilsKt.localize("")).setView(linearLayout)
                .setPositiveButton(LauncherUtilsKt.localize("Suchen"), new SettingsDialogClick(view, activity, action, 0))
                .setNeutralButton(LauncherUtilsKt.localize("Automatisch"), new LocationResetClick(activity, action, 0))
                .setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null)
                .show();
    }

    /**
     * Edits an app's country codes in a multi-line field. The field is prefilled with "*" when the
     * set contains "*", and otherwise with the codes sorted and separated by spaces; for example
     * {"CH", "AT", "DE"} becomes "AT CH DE". "Speichern" passes the field and the app to
     * DialogClickAction mode 0.
     */
    public static void showCountryCodesDialog(AppEntry appEntry, LauncherActivity launcherActivity) {
        Set countries = AppCategories.getCountries(appEntry);
        TextView editText = new EditText(launcherActivity);
        editText.setText(!countries.contains("*") ? CollectionsKt.joinToString(CollectionsKt.sorted(countries), " ", "", "", -1, "...", null) : "*");
        editText.setTextColor(-723464);
        editText.setSingleLine(false);
        LinearLayout linearLayout = new LinearLayout(launcherActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(LauncherUtilsKt.dpToPixels(launcherActivity, 20), LauncherUtilsKt.dpToPixels(launcherActivity, 8),
                LauncherUtilsKt.dpToPixels(launcherActivity, 20), 0);
        linearLayout.addView(UiStyle.createTextViewDefaultColor(launcherActivity,
                LauncherUtilsKt.localize("L\u00e4ndercodes mit Leerzeichen, z. B. \u201eDE AT CH\u201c. \u201e*\u201c = weltweit, \u201eEUR\u201c = ganz Europa. Leer = automatisch."),
                13.0F, -1493895688, 16));
        linearLayout.addView(editText);
        new AlertDialog.Builder(launcherActivity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(LauncherUtilsKt.localize("L\u00e4nder f\u00fcr {0}", appEntry.label)).setView(linearLayout)
                .setPositiveButton(LauncherUtilsKt.localize("Speichern"), new DialogClickAction(editText, appEntry, 0))
                .setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null)
                .show();
    }

    /**
     * Computes daylight length from two time strings. Part 0 of each is read as the hour and part
     * 1 as the minute, and sunrise is subtracted from sunset in minutes. Example: parts [6, 30]
     * and [20, 15] give 1215 - 390 = 825 minutes, shown as 13 hours 45 minutes. A part that is not
     * a number, or a time with fewer than two parts, throws, and the method then returns null.
     */
    public static String daylightLabel(String sunrise, String sunset) {
        String label = null;
        try {
            Iterable riseParts = StringsKt.split(sunrise, new char[]{}, false, 0);
            ArrayList rise = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(riseParts, 10));
            for (String part : (Iterable<String>) riseParts) {
                rise.add(Integer.valueOf(Integer.parseInt(part)));
            }
            int riseHour = ((Number) rise.get(0)).intValue();
            int riseMinute = ((Number) rise.get(1)).intValue();
            Iterable setParts = StringsKt.split(sunset, new char[]{}, false, 0);
            ArrayList set = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(setParts, 10));
            for (String part : (Iterable<String>) setParts) {
                set.add(Integer.valueOf(Integer.parseInt(part)));
            }
            int minutes = ((Number) set.get(0)).intValue() * 60 + ((Number) set.get(1)).intValue()
                    - (riseHour * 60 + riseMinute);
            label = LauncherUtilsKt.localize("{0} Std. {1} Min. Tageslicht", new Object[]{minutes / 60, minutes % 60});
        } catch (Exception e) {
        }
        return label;
    }

    /**
     * Opens the picker for one side's mini dock, with that side's current entries checked. No item
     * list is passed. DockPicker receives the live dock list and the side flag to apply the
     * result.
     */
    public static void showDockEditor(LauncherActivity launcherActivity, boolean left) {
        Settings settings = ConfigStore.getSettings2();
        List<String> dock;
        if (left) {
            dock = settings.getDockL();
        } else {
            dock = settings.getDockR();
        }
        OverlayPanelManager.showPicker(launcherActivity.getSheet(),
                left ? LauncherUtilsKt.localize("Mini-Leiste links") : LauncherUtilsKt.localize("Mini-Leiste rechts"), true,
                CollectionsKt.toSet(dock), null,
                LauncherUtilsKt.localize("Bis zu 5 Symbole je Seite (Verkn\u00fcpfungen z\u00e4hlen mit) \u2013 sortieren per Ziehen"),
                LauncherUtilsKt.localize("\u00dcbernehmen"), null, new DockPicker(dock, launcherActivity, left), 456);
    }

    /**
     * Adds an item to one side of the mini dock. A side that already holds 5 entries gets a toast,
     * and the settings screen opens with the extra "bereich" set to "dock". Otherwise, without
     * shortcut access, a confirm prompt offers to change the default home screen. With access,
     * TaskRunnable runs on ShortcutHelper.bgExecutor rather than on the calling thread, and passes
     * what is picked to BubbleClickHandler for that side.
     */
    public static void addToDock(LauncherActivity launcherActivity, boolean left) {
        Settings settings = ConfigStore.getSettings2();
        if ((left ? settings.getDockL() : settings.getDockR()).size() >= 5) {
            BubbleFactory.showToast("Diese Seite ist voll (5).", new Object[0], launcherActivity, 0);
            Intent intent = new Intent(launcherActivity, SettingsActivity.class);
            intent.putExtra("bereich", "dock");
            intent.addFlags(335544320);
            launcherActivity.startActivity(intent);
            return;
        }
        BubbleClickHandler onPicked = new BubbleClickHandler(launcherActivity, left);
        // Only the default home screen may read app shortcuts
        if (!ShortcutHelper.canAccessShortcuts()) {
            launcherActivity.getSheet().showConfirm(LauncherUtilsKt.localize("Erst Standard-Startbildschirm"),
                    LauncherUtilsKt.localize("App-Shortcuts darf nur der Standard-Startbildschirm lesen. Jetzt Bubblinity als Standard festlegen?"),
                    LauncherUtilsKt.localize("Festlegen"), new SettingsMenuAction(launcherActivity, 2));
        } else {
            ShortcutHelper.bgExecutor.execute(new TaskRunnable(launcherActivity, onPicked, 0));
        }
    }

    /**
     * Shows the options for one category. "arbeitsprofil" redirects to the work-profile menu. A
     * custom category gets rows for apps, top apps, folder, placement, keywords, name, symbol and
     * delete, each handled by CopyAndPaste with its own mode. A built-in category found in
     * categoriesById gets a similar set, with name and symbol edits through
     * BuiltInCategoryActions. An id that is neither shows nothing.
     */
    public static void showCategoryOptions(LauncherActivity launcherActivity, String categoryId) {
        if (Objects.equals(categoryId, "arbeitsprofil")) {
            showWorkProfileMenu(launcherActivity);
            return;
        }
        CustomCat customCat = AppCategories.findCustomCat(categoryId);
        if (customCat != null) {
            OverlayPanelManager dialogs = launcherActivity.getSheet();
            String title = customCat.getEmoji() + "  " + customCat.getName();
            String pickTitle = LauncherUtilsKt.localize("Apps w\u00e4hlen");
            // The count includes every cached entry that matchesCategory accepts, without the
            // installed and one-per-package filters that the belongsTo-based menus apply.
            int count = 0;
            for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
                if (AppCategories.matchesCategory((AppEntry) app, customCat.getId())) {
                    count++;
                }
            }
            String countText = LauncherUtilsKt.localize("{0} Apps drin", count);
            MenuItem pickItem = new MenuItem("", pickTitle, countText, false, new CopyAndPaste(launcherActivity, customCat, 0), 8);
            MenuItem topItem = new MenuItem("", LauncherUtilsKt.localize("Top-Apps w\u00e4hlen"), LauncherUtilsKt.localize("Stehen oben im Ordner"), false,
                    new CopyAndPaste(launcherActivity, customCat, 1), 8);
            MenuItem folderItem = createCategoryFolderItem(launcherActivity, customCat.getId());
            MenuItem placementItem = createCategoryPlacementItem(launcherActivity, customCat.getId(), customCat.getName());
            String wordsTitle = LauncherUtilsKt.localize("Stichw\u00f6rter");
            String words = CollectionsKt.joinToString(customCat.getWords(), ", ", "", "", -1, "...", null);
            // With no keywords, the row shows example words instead of an empty subtitle.
            String wordsText = words.length() == 0 ? LauncherUtilsKt.localize("keine \u2013 z. B. bank, pay, sparkasse") : words;
            OverlayPanelManager.showSelectionList(dialogs, title,
                    CollectionsKt.listOf(new MenuItem[]{pickItem, topItem, folderItem, placementItem,
                            new MenuItem("", wordsTitle, wordsText, false, new CopyAndPaste(launcherActivity, customCat, 2), 8),
                            new MenuItem("", LauncherUtilsKt.localize("Name"), customCat.getName(), false, new CopyAndPaste(launcherActivity, customCat, 3), 8),
                            new MenuItem("", LauncherUtilsKt.localize("Symbol"), customCat.getEmoji(), false, new CopyAndPaste(launcherActivity, customCat, 4), 8),
                            new MenuItem("", LauncherUtilsKt.localize("Kategorie l\u00f6schen"),
                                    LauncherUtilsKt.localize("Ordner dazu werden zu festen Ordnern"), true, new CopyAndPaste(launcherActivity, customCat, 5))}),
                    null, 12);
            return;
        }
        EmojiEntry builtIn = (EmojiEntry) AppCategories.categoriesById.get(categoryId);
        if (builtIn != null) {
            // getCategoryInfo supplies the name and emoji shown on the edit rows. The reset row
            // below shows builtIn's own emoji and name, so the user sees what a reset restores.
            EmojiEntry info = AppCategories.getCategoryInfo(builtIn.itemId);
            String pickTitle = LauncherUtilsKt.localize("Apps w\u00e4hlen");
            int count = 0;
            for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
                if (AppCategories.matchesCategory((AppEntry) app, builtIn.itemId)) {
                    count++;
                }
            }
            String countText = LauncherUtilsKt.localize("{0} Apps drin", count);
            List listItems = CollectionsKt.mutableListOf(new MenuItem[]{new MenuItem("", pickTitle, countText, false, new CategoryMenuActions(launcherActivity, builtIn, 0), 8),
                    new MenuItem("", LauncherUtilsKt.localize("Top-Apps w\u00e4hlen"), LauncherUtilsKt.localize("Stehen oben im Ordner"), false,
                            new CategoryMenuActions(launcherActivity, builtIn, 1), 8),
                    createCategoryFolderItem(launcherActivity, builtIn.itemId),
                    createCategoryPlacementItem(launcherActivity, builtIn.itemId, LauncherUtilsKt.localize(info.itemName)),
                    new MenuItem("", LauncherUtilsKt.localize("Name"), LauncherUtilsKt.localize(info.itemName), false,
                            new BuiltInCategoryActions(launcherActivity, info, builtIn, 0), 8),
                    new MenuItem("", LauncherUtilsKt.localize("Symbol"), info.emoji, false, new BuiltInCategoryActions(launcherActivity, info, builtIn, 1), 8)});
            // The reset row appears only when catEdits holds an entry for this category.
            if (ConfigStore.getConfig().getCatEdits().containsKey(builtIn.itemId)) {
                listItems.add(new MenuItem("", LauncherUtilsKt.localize("Name und Symbol zur\u00fccksetzen"),
                        builtIn.emoji + " " + LauncherUtilsKt.localize(builtIn.itemName),
                        false, new CleanupTask(3, builtIn), 8));
            }
            // "sonstige" cannot be deleted, so its menu has no delete row.
            if (!Objects.equals(builtIn.itemId, "sonstige")) {
                listItems.add(new MenuItem("", LauncherUtilsKt.localize("Kategorie l\u00f6schen"),
                        LauncherUtilsKt.localize("L\u00e4sst sich unter \u201eKategorien verwalten\u201c zur\u00fcckholen"), true,
                        new BuiltInCategoryActions(launcherActivity, info, builtIn, 2)));
            }
            OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), info.emoji + "  " + LauncherUtilsKt.localize(info.itemName), listItems,
                    LauncherUtilsKt.localize("Mitgelieferte Kategorie"), 4);
        }
    }

    /**
     * Lists categories for editing. A create row comes first. Then every category except the work
     * profile, with its installed-app count (one per package, by belongsTo), in the order
     * SortComparator(0) gives. Zero shows as "leer", and custom ones are marked. When work apps
     * exist, a work-profile row is inserted at index 1, directly after the create row. A last row
     * leads to further options.
     */
    public static void showCategoryManagerMenu(LauncherActivity launcherActivity) {
        ArrayList installed = new ArrayList<>();
        for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
            if (((AppEntry) app).isInstalled()) {
                installed.add(app);
            }
        }
        HashSet seen = new HashSet<>();
        ArrayList uniqueApps = new ArrayList<>();
        for (Object app : installed) {
            if (seen.add(((AppEntry) app).packageName)) {
                uniqueApps.add(app);
            }
        }
        MenuItem[] menuItemArr = new MenuItem[1];
        String localize = LauncherUtilsKt.localize("Neue eigene Kategorie");
        String localize2 = LauncherUtilsKt.localize("Name, Symbol und Apps selbst w\u00e4hlen");
        menuItemArr[0] = new MenuItem("", localize, localize2, false, new SettingsMenuAction(launcherActivity, 13), 8);
        List listItems = CollectionsKt.mutableListOf(menuItemArr);
        ArrayList categories = new ArrayList<>();
        for (Object obj : AppCategories.getAllCategories()) {
            if (!Objects.equals(((EmojiEntry) obj).itemId, "arbeitsprofil")) {
                categories.add(obj);
            }
        }
        ArrayList counted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(categories, 10));
        for (EmojiEntry category : (ArrayList<EmojiEntry>) categories) {
            int count = 0;
            for (AppEntry appEntry : (ArrayList<AppEntry>) uniqueApps) {
                if (AppCategories.belongsTo(appEntry, category.itemId)) {
                    count++;
                }
            }
            counted.add(new Pair(category, Integer.valueOf(count)));
        }
        for (Pair pair : (List<Pair>) CollectionsKt.sortedWith(counted, new SortComparator(0))) {
            EmojiEntry category = (EmojiEntry) pair.getFirst();
            int count = ((Number) pair.getSecond()).intValue();
            String countText = count == 0 ? LauncherUtilsKt.localize("leer") : appCountLabel(count);
            String subtitle = countText + (AppCategories.isCustomId(category.itemId) ? "".concat(LauncherUtilsKt.localize("eigene")) : "");
            listItems.add(new MenuItem(category.emoji, category.itemName, subtitle, false, new CategoryMenuActions(launcherActivity, category, 5), 8));
        }
        if (AppCategories.hasWorkApps()) {
            EmojiEntry workCategory = AppCategories.createWorkCategory();
            int workApps = 0;
            for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
                if (((AppEntry) app).profileType.equals("arbeit")) {
                    workApps++;
                }
            }
            // Work apps are counted over every cached entry whose profileType is "arbeit", with no
            // installed filter.
            String subtitle = appCountLabel(workApps) + "" + LauncherUtilsKt.localize("alle Apps aus dem Arbeitsprofil");
            listItems.add(1, new MenuItem(workCategory.emoji, workCategory.itemName, subtitle, false, new SettingsMenuAction(launcherActivity, 14), 8));
        }
        listItems.add(new MenuItem("", LauncherUtilsKt.localize("Name, Symbol, Unterordner, l\u00f6schen \u2026"),
                LauncherUtilsKt.localize("Alles Weitere zu einer Kategorie"), false, new SettingsMenuAction(launcherActivity, 15), 8));
        OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), LauncherUtilsKt.localize("Kategorien bearbeiten"), listItems,
                LauncherUtilsKt.localize("Kategorie antippen, dann Apps an- oder abw\u00e4hlen."), 4);
    }

    /**
     * Lists the subscribed feeds, using the URL as the title when a feed has none. A row for a
     * custom address follows, then suggestions from FeedLoader.FEEDS. The footer names the current
     * left-page mode.
     */
    public static void showFeedsMenu(LauncherActivity launcherActivity) {
        ArrayList listItems = new ArrayList<>();
        for (Feed feed : ConfigStore.getConfig().getFeeds()) {
            String title = feed.getTitle();
            if (title == null) {
                title = feed.getUrl();
            }
            listItems.add(new MenuItem(feed.getEnabled() ? "" : "", title, feed.getUrl(), false,
                    new LauncherTask(launcherActivity, feed, 13), 8));
        }
        listItems.add(new MenuItem("", LauncherUtilsKt.localize("Eigene Adresse (RSS/Atom)"), null, false, new SettingsMenuAction(launcherActivity, 12), 12));
        // Suggest only feeds that are not subscribed yet
        suggestions: for (Pair suggestion : (List<Pair>) (List) FeedLoader.FEEDS) {
            String name = (String) suggestion.getFirst();
            String url = (String) suggestion.getSecond();
            List<Feed> feeds = ConfigStore.getConfig().getFeeds();
            for (Feed feed : feeds) {
                if (Objects.equals(feed.getUrl(), url)) {
                    // The labelled continue skips the whole suggestion as soon as any subscribed
                    // feed has exactly the same URL.
                    continue suggestions;
                }
            }
            listItems.add(new MenuItem("", LauncherUtilsKt.localize("Vorschlag: {0}", name), url, false, new LauncherTask(name, url, 14), 8));
        }
        OverlayPanelManager dialogs = launcherActivity.getSheet();
        String title = LauncherUtilsKt.localize("Feeds");
        String leftPage = ConfigStore.getSettings2().getLeftPage();
        // The hash comparisons narrow the choice first, and equals then confirms the string, the
        // same two-step test a Java switch on strings performs. A value that no branch confirms
        // gets a fallback label.
        int hashCode = leftPage.hashCode();
        String pageName;
        if (hashCode != -1392807476) {
            if (hashCode != -1240244679) {
                if (hashCode == 113234 && leftPage.equals("")) {
                    pageName = LauncherUtilsKt.localize("");
                } else {
                    pageName = LauncherUtilsKt.localize("");
                }
            } else if (leftPage.equals("google")) {
                pageName = LauncherUtilsKt.localize("Google-App");
            } else {
                pageName = LauncherUtilsKt.localize("");
            }
        } else if (leftPage.equals("beides")) {
            pageName = LauncherUtilsKt.localize("Google-Widget + Nachrichten");
        } else {
            pageName = LauncherUtilsKt.localize("");
        }
        OverlayPanelManager.showSelectionList(dialogs, title, listItems, LauncherUtilsKt.localize("Linke Seite: {0}", pageName), 4);
    }

    /**
     * Lists every category with its app count from countAppsInCategory, marking custom ones. A
     * bulk-edit row is prepended. Categories that isHidden reports are gathered from
     * AppCategories.allCategories into a single restore row whose subtitle lists their names
     * through Mappers(5). That row is left out when nothing is hidden.
     */
    public static void showManageCategories(LauncherActivity launcherActivity) {
        Iterable allCategories = AppCategories.getAllCategories();
        ArrayList rows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allCategories, 10));
        for (EmojiEntry category : (Iterable<EmojiEntry>) allCategories) {
            boolean isCustom = AppCategories.isCustomId(category.itemId);
            String id = category.itemId;
            MenuItem item;
            if (isCustom) {
                String subtitle = LauncherUtilsKt.localize("Eigene Kategorie") + "" + appCountLabel(countAppsInCategory(id));
                item = new MenuItem(category.emoji, category.itemName, subtitle, false, new CategoryMenuActions(launcherActivity, category, 2), 8);
            } else {
                String subtitle = appCountLabel(countAppsInCategory(id));
                item = new MenuItem(category.emoji, category.itemName, subtitle, false, new CategoryMenuActions(launcherActivity, category, 3), 8);
            }
            rows.add(item);
        }
        ArrayList deleted = new ArrayList<>();
        for (Object obj : AppCategories.allCategories) {
            if (AppCategories.isHidden(((EmojiEntry) obj).itemId)) {
                deleted.add(obj);
            }
        }
        List restoreItems;
        if (deleted.isEmpty()) {
            restoreItems = (List) EmptyList.INSTANCE;
        } else {
            String restoreTitle = LauncherUtilsKt.localize("Gel\u00f6schte zur\u00fcckholen");
            String restoreNames = CollectionsKt.joinToString(deleted, ", ", "", "", -1, "...", (Function1) new Mappers(5));
            restoreItems = LauncherUtilsKt.listOf(new MenuItem("", restoreTitle, restoreNames, false, new ListActionTask(launcherActivity, deleted, 1), 8));
        }
        String bulkTitle = LauncherUtilsKt.localize("Gesammelt bearbeiten");
        String bulkText = LauncherUtilsKt.localize("Viele Apps auf einmal einer Kategorie zuordnen");
        MenuItem bulkItem = new MenuItem("", bulkTitle, bulkText, false, new SettingsMenuAction(launcherActivity, 6), 8);
        OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), LauncherUtilsKt.localize("Kategorien verwalten"),
                CollectionsKt.plus(CollectionsKt.plus(LauncherUtilsKt.listOf(bulkItem), rows), restoreItems),
                LauncherUtilsKt.localize("Tippen zum \u00c4ndern oder L\u00f6schen"), 4);
    }

    /**
     * Counts every cached entry that matchesCategory accepts. Entries are neither filtered by
     * installation nor de-duplicated by package, so the result can differ from the belongsTo
     * counts over installed apps used in other menus.
     */
    public static final int countAppsInCategory(String categoryId) {
        int count = 0;
        for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
            if (AppCategories.matchesCategory((AppEntry) app, categoryId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Offers the folders that the given bubble can be moved into, plus a row that makes a new
     * folder. flatten joins the bubble lists one level deep, so only folders that sit directly in
     * those lists are candidates, not folders nested in other folders. Each row shows the folder's
     * label and child count, and LauncherTask mode 2 receives both bubbles.
     */
    public static void showFolderTargetPicker(LauncherActivity launcherActivity, Bubble bubble) {
        ArrayList allBubbles = (ArrayList) CollectionsKt.flatten(ConfigStore.allBubbleLists());
        ArrayList targets = new ArrayList<>();
        for (Object obj : allBubbles) {
            Bubble candidate = (Bubble) obj;
            // A folder cannot be moved into itself or into one of its own descendants
            if (Objects.equals(candidate.getType(), "folder") && !Objects.equals(candidate.getId(), bubble.getId())) {
                if (!ConfigStore.hasDescendantWithId(bubble, candidate.getId())) {
                    targets.add(obj);
                }
            }
        }
        ArrayList listItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(targets, 10));
        for (Bubble folder : (ArrayList<Bubble>) targets) {
            String label = LauncherUtilsKt.bubbleLabel(folder);
            String entries = LauncherUtilsKt.localize("{0} Eintr\u00e4ge", new Object[]{folder.getChildren().size()});
            listItems.add(new MenuItem("", label, entries, false, new LauncherTask(bubble, folder, 2), 8));
        }
        String newFolder = LauncherUtilsKt.localize("Neuer Ordner \u2026");
        // The "new folder" row always comes last, even when no existing folder qualifies, so the
        // list is never empty.
        ArrayList allItems = (ArrayList) CollectionsKt.plus(listItems, new MenuItem("", newFolder, null, false, new BubbleActions(launcherActivity, bubble, 4), 12));
        OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), LauncherUtilsKt.localize("In welchen Ordner?"), allItems, null, 12);
    }
}
