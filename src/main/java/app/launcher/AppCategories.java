/*
 * Sorts launcher apps into built-in, user-defined ("eigen:") and work-profile categories, and
 * groups travel apps by country. Membership flows through belongsTo, which uses getCategoryIds for
 * built-in ids and a CustomCat's app lists and words for custom ids. getCategoryIds falls back to
 * guessCategory, which tries, in turn, stored choices, travel maps, overrides, system intent
 * roles, keyword scores and the system flag. User settings are read from ConfigStore.getConfig(),
 * while the static lookup tables start empty in the static block. guessCategory memoises per
 * package in categoryCache and roleCache and drops both whenever ShortcutHelper.cachedShortcuts is
 * replaced by another list object.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;

import app.actions.ActionFunction;
import app.actions.ItemAction;
import app.actions.LauncherUtilsKt;
import app.actions.Mappers;

import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.CatEdit;
import de.brivoto.tjsphere.model.CustomCat;


import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import kotlin.sequences.SequencesKt;

public final class AppCategories {

    /**
     * Context used only to reach the PackageManager when guessCategory builds the role map; while
     * it is null, that map is taken as empty.
     */
    public static Context appContext;
    /**
     * The built-in categories in fixed order; this order decides ties in keyword scoring and the
     * order getVisibleCategories returns.
     */
    public static final List allCategories;
    /**
     * Same entries as allCategories, keyed by itemId; an id counts as a known built-in category
     * only when it is a key here.
     */
    public static final LinkedHashMap categoriesById;
    /**
     * Travel type to its emoji label; the keys include every type guessTravelType can return by
     * itself.
     */
    public static final Map<String, String> bubbleCategories;
    /**
     * The shortcut list seen when the caches were last filled; guessCategory compares it by
     * reference with ShortcutHelper.cachedShortcuts to decide when to clear them.
     */
    public static List cachedRoles;
    /**
     * Package name to ItemList, whose label is a travel type and whose items are country codes;
     * consulted before roleMapFallback.
     */
    public static Object roleMap;
    /**
     * Second source for the same ItemList data, read by getCountries, isTravelApp and
     * guessTravelType when roleMap has no entry; guessCategory reads only roleMap.
     */
    public static Object roleMapFallback;
    // package name -> category found through system roles, built lazily
    public static Object roleCache;
    /**
     * Groups of ListingEntry values; resolveAlias scans all groups for an entry whose key equals
     * the package name.
     */
    public static Map<String, List<ListingEntry>> packageIndex;

    /**
     * Country codes that the literal entry "EUR" expands to in toUpperCountries.
     */
    public static Object euCountries;
    /**
     * Substrings that put an app into "reisen" when it has no keyword score and one of them
     * appears in its lowercased package name and label.
     */
    public static Object fallbackKeywords;
    /**
     * Built-in category id to its keyword list for scoring in guessCategory; categories without an
     * entry never score.
     */
    public static Object categoryKeywords;
    /**
     * Package name to a category id; guessCategory uses it only when the id is a key of
     * categoriesById.
     */
    public static Object appCategoryOverrides;
    /**
     * Generic domain segments; a two-letter first package segment listed here is not read as a
     * country code.
     */
    public static final Set topLevelDomains;
    /**
     * The platform's ISO country codes, used to accept a package segment as a country.
     */
    public static final Set isoCountryCodes;
    /**
     * Package name to display label; its keys, in insertion order, are also the default travel
     * favourites.
     */
    public static final LinkedHashMap knownTravelApps;
    /**
     * Package name to the guessed category before the hidden check; hidden results are turned into
     * "sonstige" on the way out, so hiding a category needs no cache reset.
     */
    public static final HashMap categoryCache;
    /**
     * Characters at which package names and labels are split into keyword tokens.
     */
    public static final char[] separators;

    /**
     * Applies the user's CatEdit for the entry's id, taking the edited name and emoji only when
     * they are non-blank; the id is always kept. Without an edit the same object is returned, with
     * one a new EmojiEntry is built.
     */
    public static EmojiEntry applyCatEdit(EmojiEntry emojiEntry) {
        ConfigStore store = ConfigStore.instance;
        CatEdit edit = (CatEdit) ConfigStore.getConfig().getCatEdits().get(emojiEntry.itemId);
        if (edit != null) {
            String name = edit.getName();
            if (name != null) {
                // A blank edited name counts as no edit, so the entry falls back to its own name.
                if (StringsKt.isBlank(name)) {
                    name = null;
                }

                if (name == null) {
                    name = emojiEntry.itemName;
                }
            } else {
                name = emojiEntry.itemName;
            }

            // The emoji follows the same rule: null or blank keeps the entry's own emoji.
            String emoji = edit.getEmoji();
            if (emoji != null) {
                if (StringsKt.isBlank(emoji)) {
                    emoji = null;
                }

                if (emoji == null) {
                    emoji = emojiEntry.emoji;
                }
            } else {
                emoji = emojiEntry.emoji;
            }

            emojiEntry = new EmojiEntry(emojiEntry.itemId, name, emoji);
        }

        return emojiEntry;
    }

    /**
     * Returns the visible built-in categories with localized names plus every custom category,
     * sorted as one list, with the work category in front when needed. The list is rebuilt and
     * re-sorted on each call, including each call that getChildCategories makes during the
     * recursive tree walks.
     */
    public static List<EmojiEntry> getAllCategories() {
        Collator collator = Collator.getInstance(Locale.GERMAN);
        collator.setStrength(0);
        ArrayList visible = getVisibleCategories();

        // Built-in names are German strings passed through localize; custom names are user text
        // and stay unchanged.
        ArrayList localized = new ArrayList(CollectionsKt.collectionSizeOrDefault(visible, 10));
        for (EmojiEntry entry : (ArrayList<EmojiEntry>) visible) {
            Object[] formatArgs = new Object[0];
            localized.add(new EmojiEntry(entry.itemId,
                    LauncherUtilsKt.localize(entry.itemName, formatArgs), entry.emoji));
        }

        ConfigStore store = ConfigStore.instance;
        Iterable customCats = ConfigStore.getConfig().getCustomCats();
        ArrayList custom = new ArrayList(CollectionsKt.collectionSizeOrDefault(customCats, 10));
        for (CustomCat cat : (Iterable<CustomCat>) customCats) {
            custom.add(new EmojiEntry(cat.getId(), cat.getName(), cat.getEmoji()));
        }

        // Custom categories are not filtered through isHidden here, unlike built-in ones.
        List combined = CollectionsKt.plus((Collection) localized, (Iterable) custom);
        SortComparator keySelector = new SortComparator(1);
        // Built-in and custom entries are ordered together by SortComparator2, built from
        // SortComparator(1) and the German collator.
        List sorted = CollectionsKt.sortedWith(combined, new SortComparator2(keySelector, collator, 0));
        // With work apps present, the work category always comes first; otherwise it still appears
        // when some bubble list contains a bubble whose category is "arbeitsprofil".
        if (!hasWorkApps()) {
            List bubbleLists = ConfigStore.allBubbleLists();
            if (bubbleLists.isEmpty()) {
                return sorted;
            }

            // the work category is also shown when any bubble points to it
            nextList:
            for (List bubbles : (List<List>) bubbleLists) {
                if (bubbles != null && bubbles.isEmpty()) {
                    continue;
                }

                // Scans this list's bubbles; the first bubble with category "arbeitsprofil"
                // returns at once with the work entry prepended, and a list without one moves on
                // to the next list.
                Iterator iter = bubbles.iterator();
                do {
                    if (!iter.hasNext()) {
                        continue nextList;
                    }
                } while (!Intrinsics.areEqual(((Bubble) iter.next()).getCategory(), "arbeitsprofil"));

                return CollectionsKt.plus((Collection) LauncherUtilsKt.singletonListOf(createWorkCategory()),
                        (Iterable) sorted);
            }
            // No bubble refers to the work category, so the plain sorted list is returned.
            return sorted;
        }

        sorted = CollectionsKt.plus((Collection) LauncherUtilsKt.singletonListOf(createWorkCategory()),
                (Iterable) sorted);
        return sorted;
    }

    /**
     * Returns the categories, in getAllCategories order, whose parent according to getParent is
     * categoryId; an entry naming itself as parent is skipped, so it is never its own child. Null
     * gives an empty list, and only categories returned by getAllCategories can be children, so
     * hidden built-ins drop out of the tree.
     */
    public static List<EmojiEntry> getChildCategories(String categoryId) {
        if (categoryId == null) {
            return CollectionsKt.emptyList();
        }
        Iterable categoryList = getAllCategories();

        ArrayList destination = new ArrayList();
        for (Object obj : categoryList) {
            EmojiEntry entry = (EmojiEntry) obj;
            if (!Intrinsics.areEqual(entry.itemId, categoryId)
                    && Intrinsics.areEqual(getParent(entry.itemId), categoryId)) {
                destination.add(obj);
            }
        }
        return destination;
    }

    /**
     * Returns the stored travel favourites; only when none are stored (null, not an empty list)
     * does the default apply, the known travel apps' package names in declared order. A stored
     * empty list stays empty.
     */
    public static List<String> getTravelFavorites() {
        ConfigStore store = ConfigStore.instance;
        List favorites = ConfigStore.getConfig().getTravelFavs();
        if (favorites == null) {
            favorites = CollectionsKt.toList(knownTravelApps.keySet());
        }

        return favorites;
    }

    /**
     * Builds one CodedLists per country group for the travel apps in appList, each holding the
     * code, the group's own apps and all worldwide apps; specialGroupId always gets a group, even
     * with no apps. Example: app A with {DE} and app B with {*}; if DE passes the filter, there
     * are groups DE with [A] and specialGroupId with [], and both carry [B] as their worldwide
     * list.
     */
    public static ArrayList<CodedLists> groupAppsByCategory(List appList, String specialGroupId) {
        ArrayList shownApps = new ArrayList();
        Iterator appIter = appList.iterator();
        while (appIter.hasNext()) {
            Object obj = appIter.next();
            // Work apps are always kept; other apps are kept only while the drawerWork setting is
            // true.
            if (!((AppEntry) obj).isWork()) {
                ConfigStore store = ConfigStore.instance;
                if (!ConfigStore.getSettings2().getDrawerWork()) {
                    continue;
                }
            }
            shownApps.add(obj);
        }

        ArrayList travelApps = new ArrayList();
        for (Object obj : shownApps) {
            if (isTravelApp((AppEntry) obj)) {
                travelApps.add(obj);
            }
        }

        // The key is package name, "#" and user, so one package is kept once per user profile, and
        // a work copy and a personal copy both stay.
        HashSet seen = new HashSet();
        ArrayList uniqueApps = new ArrayList();
        for (Object obj : travelApps) {
            AppEntry entry = (AppEntry) obj;
            if (seen.add(entry.packageName + "#" + entry.user)) {
                uniqueApps.add(obj);
            }
        }

        LinkedHashMap appsByCountry = new LinkedHashMap();
        ArrayList worldwideApps = new ArrayList();
        // An app is filed under each of its countries, while the "*" marker puts it into the
        // worldwide list instead of a country group.
        for (AppEntry entry : (ArrayList<AppEntry>) uniqueApps) {
            Set countries = getCountries(entry);
            if (countries.contains("*")) {
                worldwideApps.add(entry);
            }

            for (String iso3166Cd : (Set<String>) countries) {
                if (!Intrinsics.areEqual(iso3166Cd, "*")) {
                    Object group = appsByCountry.get(iso3166Cd);
                    if (group == null) {
                        group = new ArrayList();
                        appsByCountry.put(iso3166Cd, group);
                    }

                    ((List) group).add(entry);
                }
            }
        }

        List entries = PlacePredictor.events;
        HashMap userAppMap = PlacePredictor.latestVisitByRegion();

        // a country stays when one of its apps is limited to at most six countries including it
        ArrayList results = new ArrayList();
        nextKey:
        for (Object obj : appsByCountry.keySet()) {
            String code = (String) obj;
            // The special group and any region present in latestVisitByRegion are kept
            // unconditionally; any other country needs at least one app whose country set contains
            // it and has at most six entries. Example: an app listing seven countries keeps none
            // of them if it is the only app there, while one listing DE and AT keeps both.
            if (!Intrinsics.areEqual(code, specialGroupId) && !userAppMap.containsKey(code)) {
                Object group = appsByCountry.get(code);
                Intrinsics.checkNotNull(group);
                Iterable groupApps = (Iterable) group;
                if (groupApps instanceof Collection && ((Collection) groupApps).isEmpty()) {
                    continue;
                }

                Iterator groupIter = groupApps.iterator();
                Set countries;
                do {
                    if (!groupIter.hasNext()) {
                        continue nextKey;
                    }
                    countries = getCountries((AppEntry) groupIter.next());
                } while (!countries.contains(code) || countries.size() > 6);
            }
            results.add(obj);
        }

        // The LinkedHashSet adds specialGroupId to the kept codes without duplicating it; the
        // final order comes from the comparator that compareBy builds from ItemAction,
        // ActionFunction and Mappers.
        Set sortedKeys = new LinkedHashSet(results);
        sortedKeys.add(specialGroupId);

        List sortIds = CollectionsKt.sortedWith(sortedKeys, LauncherUtilsKt.compareBy(
                new ItemAction(specialGroupId, 3),
                new ActionFunction(1, userAppMap), new Mappers(18)));

        ArrayList sorted = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortIds, 10));
        // A code without apps, which only specialGroupId can be, gets an empty list; the worldwide
        // list is sorted again for every group.
        for (String grp : (List<String>) sortIds) {
            List rawList = (List) appsByCountry.get(grp);
            if (rawList == null) {
                rawList = new ArrayList();
            }

            sorted.add(new CodedLists(grp, CollectionsKt.sortedWith(rawList, new SortComparator(2)),
                    CollectionsKt.sortedWith(worldwideApps, new SortComparator(3))));
        }
        return sorted;
    }

    /**
     * Builds the work category entry from the current settings on each call, using the long work
     * name.
     */
    public static EmojiEntry createWorkCategory() {
        return new EmojiEntry("arbeitsprofil", getWorkName2(true), getWorkEmoji2());
    }

    /**
     * A blank configured emoji falls back to a fixed default emoji.
     */
    public static String getWorkEmoji2() {
        ConfigStore store = ConfigStore.instance;
        String emoji = ConfigStore.getSettings2().getWorkEmoji();
        return StringsKt.isBlank(emoji) ? "\uD83D\uDCBC" : emoji;
    }

    // uses the configured work name, or "Arbeitsprofil" / the shorter "Arbeit" when it is blank
    public static String getWorkName2(boolean longName) {
        ConfigStore store = ConfigStore.instance;
        String name = ConfigStore.getSettings2().getWorkName();

        // longName picks between the two defaults; a non-blank configured name is returned as
        // typed, without localize.
        if (StringsKt.isBlank(name)) {
            if (longName) {
                return LauncherUtilsKt.localize("Arbeitsprofil");
            } else {
                return LauncherUtilsKt.localize("Arbeit");
            }
        }

        return name;
    }

    /**
     * Pauses the work profile, or starts it again when it is paused (quiet mode). The profile is
     * the user of the first app whose profileType is "arbeit"; without one nothing happens.
     */
    public static void toggleWorkProfile(Context context) {
        android.os.UserHandle work = null;
        // Only the first cached app with profileType "arbeit" decides which user handle is used.
        for (AppEntry app : ShortcutHelper.cachedShortcuts) {
            if (app.profileType.equals("arbeit")) {
                work = app.user;
                break;
            }
        }
        if (work == null) {
            return;
        }
        android.os.UserManager userManager = context.getSystemService(android.os.UserManager.class);
        try {
            // Reads the profile's current quiet mode and requests the opposite; any exception is
            // logged and the profile keeps its state.
            userManager.requestQuietModeEnabled(!userManager.isQuietModeEnabled(work), work);
        } catch (Exception e) {
            android.util.Log.w("AppCategories", "Work profile quiet mode could not be changed", e);
        }
    }

    /**
     * A non-work app passes the first test only for "arbeitsprofil"; whatever passes it is decided
     * by belongsTo.
     */
    public static boolean matchesCategory(AppEntry app, String category) {
        if (!app.isWork() && !Intrinsics.areEqual(category, "arbeitsprofil")) {
            return false;
        }

        return belongsTo(app, category);
    }

    /**
     * Maps each package whose activity answers intent to category. putIfAbsent means the first
     * query naming a package wins, so the call order in guessCategory sets priority. A failing
     * query is swallowed and leaves roles with whatever was added before it.
     */
    public static final void addRoleApps(PackageManager packageManager, HashMap roles, Intent intent,
            String category) {
        try {
            Iterator infoIter = packageManager.queryIntentActivities(intent, 0).iterator();

            while (infoIter.hasNext()) {
                ResolveInfo info = (ResolveInfo) infoIter.next();
                roles.putIfAbsent(info.activityInfo.packageName, category);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Returns an app's built-in categories: the stored assignment filtered to known, non-hidden
     * ids, or the single guessed category when nothing is stored. If every stored id drops out,
     * the guess is used only when no custom category claims the app; otherwise the result is empty
     * and membership rests on the custom categories.
     */
    public static List getCategoryIds(AppEntry app) {
        ConfigStore store = ConfigStore.instance;
        Iterable cats = (List) ConfigStore.getConfig().getAppCats().get(app.packageName);

        if (cats == null) {
            return LauncherUtilsKt.singletonListOf(guessCategory(app));
        }

        ArrayList collection = new ArrayList();
        Iterator listOfCats = cats.iterator();

        // keep only known categories that are not hidden
        while (listOfCats.hasNext()) {
            Object obj = listOfCats.next();
            String categoryId = (String) obj;

            // Custom "eigen:" ids are never keys of categoriesById, so they are dropped here and
            // handled by getCustomCatsFor instead.
            if (categoriesById.containsKey(categoryId) && !isHidden(categoryId)) {
                collection.add(obj);
            }
        }

        // nothing usable assigned: fall back to the guessed category
        if (collection.isEmpty() && getCustomCatsFor(app).isEmpty()) {
            // Reached only when no custom category claims the app either; getCustomCatsFor passes
            // only custom ids to belongsTo, which never calls back into this method, so this check
            // cannot recurse.
            return LauncherUtilsKt.singletonListOf(guessCategory(app));
        }

        return collection;
    }

    /**
     * Resolves an id to its display entry: the work entry, a configured custom category, a
     * built-in entry with the user's edit applied, or "sonstige" for an unknown id. Custom entries
     * skip applyCatEdit, and built-in names are not localized here.
     */
    public static EmojiEntry getCategoryInfo(String categoryId) {

        if (Intrinsics.areEqual(categoryId, "arbeitsprofil")) {
            return createWorkCategory();
        }

        CustomCat cat = findCustomCat(categoryId);

        if (cat != null) {
            return new EmojiEntry(cat.getId(), cat.getName(), cat.getEmoji());
        }

        LinkedHashMap byId = categoriesById;
        EmojiEntry catEntry = (EmojiEntry) byId.get(categoryId);

        // Unknown ids fall back to "sonstige"; the static block always puts that id into
        // categoriesById, so with those entries the exception is not reached.
        if (catEntry == null) {
            Object fallback = byId.get("sonstige");
            if (fallback == null && !byId.containsKey("sonstige")) {
                throw new NoSuchElementException("Key sonstige is missing in the map.");
            }
            catEntry = (EmojiEntry) fallback;
        }

        return applyCatEdit(catEntry);
    }

    // Picks a category for an app: user assignment, known travel apps, overrides, system roles
    // and finally keyword scores over package name and label.
    public static String guessCategory(AppEntry app) {
        ConfigStore store = ConfigStore.instance;
        Iterable cats = (List) ConfigStore.getConfig().getAppCats().get(app.packageName);

        // A stored assignment wins when it holds any known, non-hidden built-in id; the first such
        // id in stored order is returned and never cached.
        if (cats != null) {
            Iterator iter = cats.iterator();

            Object candidate;
            String catId;
            do {
                if (!iter.hasNext()) {
                    candidate = null;
                    break;
                }

                candidate = iter.next();
                catId = (String) candidate;
            } while (!categoriesById.containsKey(catId) || isHidden(catId));

            String firstValid = (String) candidate;
            if (firstValid != null) {
                return firstValid;
            }
        }

        // Next comes the single stored choice from getAppCategory, returned unless hidden; unlike
        // the step above, it is not checked against categoriesById.
        String chosen = (String) ConfigStore.getConfig().getAppCategory().get(app.packageName);
        if (chosen != null) {
            if (isHidden(chosen)) {
                chosen = null;
            }

            if (chosen != null) {
                return chosen;
            }
        }

        List previousRoles = cachedRoles;
        // This is a reference comparison: a new list object, even with equal contents, clears both
        // caches, so guesses and role lookups are rebuilt once per new list.
        if (previousRoles != ShortcutHelper.cachedShortcuts) {
            categoryCache.clear();
            roleCache = null;
            cachedRoles = (List) ShortcutHelper.cachedShortcuts;
        }

        HashMap cache = categoryCache;
        String packageName = app.packageName;
        // Cached by package name only, so copies of one package in different user profiles share a
        // guess.
        Object cat = cache.get(packageName);
        if (cat == null) {
            // Apps in roleMap are travel apps: travel type "karte" maps to "karten", "essen" to
            // "essen" and any other type to "reisen". The hidden check waits until the last line.
            ItemList itemCats = (ItemList) ((Map) roleMap).get(app.packageName);
            String travelCategory = "reisen";

            resolved:
            {
                if (itemCats != null) {
                    String travelType = itemCats.label;
                    if (travelType.equals("karte")) {
                        travelCategory = "karten";
                    } else if (travelType.equals("essen")) {
                        travelCategory = "essen";
                    }
                    cat = travelCategory;
                } else {
                    String pkg = app.packageName;
                    // An override counts only when it names a built-in category; otherwise the
                    // role lookup follows.
                    cat = (String) ((Map) appCategoryOverrides).get(pkg);
                    if (cat != null) {
                        if (!categoriesById.containsKey(cat)) {
                            cat = null;
                        }

                        if (cat != null) {
                            break resolved;
                        }
                    }

                    Object roles = roleCache;
                    // Built once per shortcut list; without appContext an empty map is cached, so
                    // role matching stays off until the caches are next cleared.
                    if (roles == null) {
                        Context context = appContext;
                        if (context == null) {
                            roles = MapsKt.emptyMap();
                        } else {
                            HashMap categories = new HashMap();
                            PackageManager categorysPackageManager = context.getPackageManager();

                            // Each query tags every app that handles the intent, and earlier
                            // queries win for apps answering several, e.g. an app that handles
                            // both messaging and browsing stays "kommunikation".
                            Intent messageIntent = Intent.makeMainSelectorActivity(
                                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
                            addRoleApps(categorysPackageManager, categories, messageIntent, "kommunikation");

                            Intent mailIntent = Intent.makeMainSelectorActivity(
                                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL
                            );
                            addRoleApps(categorysPackageManager, categories, mailIntent, "kommunikation");

                            Intent contactsIntent = Intent.makeMainSelectorActivity(
                                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_CONTACTS
                            );
                            addRoleApps(categorysPackageManager, categories, contactsIntent, "kommunikation");

                            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                            addRoleApps(categorysPackageManager, categories, dialIntent, "kommunikation");

                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                            addRoleApps(categorysPackageManager, categories, smsIntent, "kommunikation");

                            Intent emailToIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                            addRoleApps(categorysPackageManager, categories, emailToIntent, "kommunikation");

                            Intent musicIntent = Intent.makeMainSelectorActivity(
                                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC
                            );
                            addRoleApps(categorysPackageManager, categories, musicIntent, "musik");

                            Intent photoIntent = Intent.makeMainSelectorActivity(
                                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY
                            );
                            addRoleApps(categorysPackageManager, categories, photoIntent, "fotos");

                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            addRoleApps(categorysPackageManager, categories, cameraIntent, "fotos");

                            Intent stillCamIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                            addRoleApps(categorysPackageManager, categories, stillCamIntent, "fotos");

                            Intent mapIntent = Intent.makeMainSelectorActivity(
                                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_MAPS
                            );
                            addRoleApps(categorysPackageManager, categories, mapIntent, "karten");

                            // Also tags apps that resolve a geo: view URI as "karten".
                            addRoleApps(categorysPackageManager, categories,
                                    new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=Berlin")),
                                    "karten");

                            Intent calenderIntent = Intent.makeMainSelectorActivity(
                                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR
                            );
                            addRoleApps(categorysPackageManager, categories, calenderIntent, "produktiv");

                            Intent fitIntent = Intent.makeMainSelectorActivity(
                                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_FITNESS
                            );
                            addRoleApps(categorysPackageManager, categories, fitIntent, "gesundheit");

                            Intent browserIntent = Intent.makeMainSelectorActivity(
                                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER
                            );
                            addRoleApps(categorysPackageManager, categories, browserIntent, "werkzeuge");

                            Intent intentCalc = Intent.makeMainSelectorActivity(
                                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR
                            );
                            addRoleApps(categorysPackageManager, categories, intentCalc, "werkzeuge");

                            Intent intentFile = Intent.makeMainSelectorActivity(
                                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_FILES
                            );
                            addRoleApps(categorysPackageManager, categories, intentFile, "werkzeuge");

                            Intent intentWeather = Intent.makeMainSelectorActivity(
                                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_WEATHER
                            );
                            addRoleApps(categorysPackageManager, categories, intentWeather, "werkzeuge");

                            Intent intentMarket = Intent.makeMainSelectorActivity(
                                    Intent.ACTION_MAIN, Intent.CATEGORY_APP_MARKET
                            );
                            addRoleApps(categorysPackageManager, categories, intentMarket, "werkzeuge");

                            Intent alarmIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
                            addRoleApps(categorysPackageManager, categories, alarmIntent, "werkzeuge");

                            Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
                            addRoleApps(categorysPackageManager, categories, settingIntent, "werkzeuge");

                            Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                            addRoleApps(categorysPackageManager, categories, searchIntent, "werkzeuge");

                            roles = categories;
                        }

                        roleCache = roles;
                    }

                    String cat2 = (String) ((Map) roles).get(pkg);
                    if (cat2 != null) {
                        cat = cat2;
                    } else {
                        // Keyword scoring: the lowercased package name and label form one text
                        // that is split at separators into tokens, and the label alone gives a
                        // second token set whose hits score higher.
                        Locale rootLocale = Locale.ROOT;

                        String label = app.label.toLowerCase(rootLocale);
                        String pkgLower = pkg.toLowerCase(rootLocale);

                        String pkgAndName = pkgLower + " " + label;

                        char[] seps = separators;
                        Iterable pkgAndNameList = StringsKt.split(pkgAndName, Arrays.copyOf(seps, seps.length),
                                false, 0);
                        ArrayList toAdd = new ArrayList();
                        for (Object token : pkgAndNameList) {
                            if (((String) token).length() > 0) {
                                toAdd.add(token);
                            }
                        }

                        // Example: package "com.acme.bank" with label "My Bank" gives text
                        // "com.acme.bank my bank", pkgSet {com, acme, bank, my} and nameSet {my,
                        // bank}; empty pieces from adjacent separators were dropped.
                        Set pkgSet = CollectionsKt.toSet(toAdd);

                        Iterable nameList = StringsKt.split(label, Arrays.copyOf(seps, seps.length), false, 0);
                        ArrayList nameTokens = new ArrayList();
                        for (Object token : nameList) {
                            if (((String) token).length() > 0) {
                                nameTokens.add(token);
                            }
                        }

                        Set nameSet = CollectionsKt.toSet(nameTokens);
                        HashMap scores = new HashMap();
                        ArrayList visible = getVisibleCategories();

                        // best keyword hit per category; hits in the label weigh more
                        for (EmojiEntry category : (ArrayList<EmojiEntry>) visible) {
                            List keyWords = (List) ((Map) categoryKeywords).get(category.itemId);
                            if (keyWords == null) {
                                continue;
                            }

                            int max = 0;
                            for (String element : (List<String>) keyWords) {
                                if (element.length() != 0) {
                                    int score;
                                    // A label hit scores the keyword length plus 3, a hit only in
                                    // the package text scores the length. Example: keyword "bank"
                                    // matches label token "bank" for 4 + 3 = 7, "banking" is in
                                    // neither text and scores 0, so the category keeps its best,
                                    // 7.
                                    if (matchesToken(element, nameSet, label)) {
                                        score = element.length() + 3;
                                    } else if (matchesToken(element, pkgSet, pkgAndName)) {
                                        score = element.length();
                                    } else {
                                        score = 0;
                                    }

                                    if (score > max) {
                                        max = score;
                                    }
                                }
                            }

                            // Categories without any hit are left out of scores entirely.
                            if (max > 0) {
                                scores.put(category.itemId, max);
                            }
                        }

                        String hinted;
                        // categoryHint values 0 to 7 each name one category; any other value gives
                        // no hint.
                        switch (app.categoryHint) {
                            case 0:
                                hinted = "spiele";
                                break;
                            case 1:
                                hinted = "musik";
                                break;
                            case 2:
                                hinted = "video";
                                break;
                            case 3:
                                hinted = "fotos";
                                break;
                            case 4:
                                hinted = "sozial";
                                break;
                            case 5:
                                hinted = "nachrichten";
                                break;
                            case 6:
                                hinted = "karten";
                                break;
                            case 7:
                                hinted = "produktiv";
                                break;
                            default:
                                hinted = null;
                        }

                        // A hint lifts that category to at least 5 but keeps a higher keyword
                        // score; a hidden hinted category is still ignored below, because only
                        // visible categories are candidates.
                        if (hinted != null) {
                            Integer previous = (Integer) scores.get(hinted);
                            scores.put(hinted, Math.max(previous != null ? previous : 0, 5));
                        }

                        // Pairs each scoring visible category with its position in visible, which
                        // the tie rule below uses.
                        ArrayList matches = new ArrayList();
                        Iterator visibleIter = visible.iterator();
                        int index = 0;
                        while (visibleIter.hasNext()) {
                            int nextIndex = index + 1;
                            if (index < 0) {
                                CollectionsKt.throwIndexOverflow();
                            }

                            Object element = visibleIter.next();
                            IndexedValue indexed = new IndexedValue(index, element);
                            Integer score = (Integer) scores.get(((EmojiEntry) element).itemId);
                            if ((score != null ? score : 0) > 0) {
                                matches.add(indexed);
                            }
                            index = nextIndex;
                        }

                        // highest score wins, the earlier category on a tie
                        Object bestMatch = null;
                        Iterator matchIter = matches.iterator();
                        if (matchIter.hasNext()) {
                            bestMatch = matchIter.next();
                            while (matchIter.hasNext()) {
                                Object next = matchIter.next();
                                IndexedValue candidate = (IndexedValue) bestMatch;
                                Integer candidateScore = (Integer) scores.get(((EmojiEntry) candidate.getValue()).itemId);
                                if (candidateScore == null) {
                                    candidateScore = 0;
                                }

                                IndexedValue other = (IndexedValue) next;
                                Integer otherScore = (Integer) scores.get(((EmojiEntry) other.getValue()).itemId);
                                if (otherScore == null) {
                                    otherScore = 0;
                                }

                                // On equal scores the indexes are compared the other way round, so
                                // res is positive and the earlier candidate stays. Example:
                                // "finanzen" and "einkaufen" both scoring 7 keep "finanzen", which
                                // comes first in allCategories.
                                int res = LauncherUtilsKt.compareNullable(candidateScore, otherScore);
                                if (res == 0) {
                                    res = LauncherUtilsKt.compareNullable(other.getIndex(), candidate.getIndex());
                                }

                                if (res < 0) {
                                    bestMatch = next;
                                }
                            }
                        }

                        IndexedValue best = (IndexedValue) bestMatch;
                        if (best != null) {
                            cat = ((EmojiEntry) best.getValue()).itemId;
                        } else {
                            // No category scored, so any fallback keyword found in the text makes
                            // the app a travel app.
                            Object kwList = fallbackKeywords;
                            boolean travelHit;

                            travelCheck:
                            {
                                if (kwList == null || !((Collection) kwList).isEmpty()) {
                                    Iterator kwIter = ((Iterable) kwList).iterator();
                                    do {
                                        if (!kwIter.hasNext()) {
                                            travelHit = false;
                                            break travelCheck;
                                        }
                                    } while (!StringsKt.contains(pkgAndName, (String) kwIter.next(), false));

                                    travelHit = true;
                                } else {
                                    travelHit = false;
                                }
                            }

                            if (travelHit) {
                                cat = "reisen";
                            } else {
                                // Flags stay 0 when the application info cannot be read, which
                                // leads to "sonstige".
                                int flags = 0;
                                try {
                                    flags = app.info.getApplicationInfo().flags;
                                } catch (Exception ignored) {
                                }

                                // system apps count as tools
                                if ((1 & flags) != 0 && !isHidden("werkzeuge")) {
                                    // Bit 1 is Android's ApplicationInfo.FLAG_SYSTEM; "werkzeuge"
                                    // is chosen only while that category is not hidden.
                                    cat = "werkzeuge";
                                } else {
                                    cat = "sonstige";
                                }
                            }
                        }
                    }
                }
            }

            // The raw result is cached, even a category that is hidden at this moment.
            cache.put(packageName, cat);
        }

        String result = (String) cat;
        // Hidden results, cached or fresh, become "sonstige", which isHidden never reports as
        // hidden.
        return isHidden(result) ? "sonstige" : result;
    }

    // short keywords must start a token, longer ones may appear anywhere in the text
    public static final boolean matchesToken(String keyword, Set tokens, String text) {
        int length = keyword.length();
        boolean matched = false;
        // Short keywords without a dot or space must start a token: "map" matches token "maps",
        // but "mail" does not match "gmail". Longer keywords, or ones with a dot or space, are
        // plain substrings of text, so "com.bank" can span separators.
        if (length <= 4 && !StringsKt.contains(keyword, '.', false) && !StringsKt.contains(keyword, ' ', false)) {
            // With an empty token set, a short keyword never matches.
            if (!tokens.isEmpty()) {
                Iterator tokenIter = tokens.iterator();
                do {
                    if (!tokenIter.hasNext()) {
                        return matched;
                    }
                } while (!StringsKt.startsWith((String) tokenIter.next(), keyword, false));
                matched = true;
            }
        } else {
            matched = StringsKt.contains(text, keyword, false);
        }
        return matched;
    }

    // returns Set of all countries a specific app belongs to
    public static LinkedHashSet getCountries(AppEntry app) {
        ConfigStore instance = ConfigStore.instance;
        // A user list replaces every automatic source, even when empty; an empty list gives an
        // empty set without the "*" marker.
        List userSelectedCountries = (List) ConfigStore.getConfig().getAppCountries().get(app.packageName);

        // countries chosen by the user win
        if (userSelectedCountries != null) {
            return toUpperCountries(userSelectedCountries);
        }

        LinkedHashSet resultCountries = new LinkedHashSet();

        String packageName = app.packageName;

        // Countries from the travel maps: roleMap first, roleMapFallback only when roleMap has no
        // entry for the package.
        ItemList iSOCodes = (ItemList) ((Map) roleMap).get(packageName);

        if (iSOCodes == null) {
            iSOCodes = (ItemList) ((Map) roleMapFallback).get(packageName);
        }

        if (iSOCodes != null) {
            resultCountries.addAll(toUpperCountries(iSOCodes.items));
        }

        // regions seen at least twice in this app's visits
        List entries = PlacePredictor.events;
        String pkg = app.packageName;
        HashMap countryToFrequency = new HashMap();
        ArrayList visits = PlacePredictor.events;

        // Counting runs while holding the visit list's monitor, so code that changes the list
        // under the same lock waits until the scan ends.
        synchronized (visits) {
            Iterator visitItr = visits.iterator();

            while (visitItr.hasNext()) {
                Visit visit = (Visit) visitItr.next();
                // A visit belongs to the app when its placeKey starts with the package name and
                // "/", and visits without a region are ignored. Example: regions PT, PT, ES give
                // counts PT 2 and ES 1, so only PT is added.
                if (StringsKt.startsWith(visit.placeKey, pkg + "/", false) && visit.region.length() > 0) {
                    String key = visit.region;
                    Integer count = (Integer) countryToFrequency.get(key);
                    int updatedCount;

                    if (count != null) {
                        updatedCount = count;
                    } else {
                        updatedCount = 0;
                    }

                    updatedCount++;
                    countryToFrequency.put(key, updatedCount);
                }
            }
        }

        LinkedHashMap frequentCountries = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) countryToFrequency.entrySet()) {
            if (((Number) entry.getValue()).intValue() >= 2) {
                frequentCountries.put(entry.getKey(), entry.getValue());
            }
        }

        resultCountries.addAll(frequentCountries.keySet());

        // a country-code first segment of the package name, unless it is a common generic domain
        if (resultCountries.isEmpty()) {
            // Example: "de.example.app" yields "de", which is not in topLevelDomains, and "DE" is
            // an ISO code, so the set becomes {DE}; "io.x" and "com.x" add nothing.
            String firstPart = StringsKt.substringBefore(app.packageName, '.', app.packageName);
            Locale rootLocale = Locale.ROOT;
            String lowerPart = firstPart.toLowerCase(rootLocale);
            if (lowerPart.length() == 2 && !topLevelDomains.contains(lowerPart)) {
                Set codes = isoCountryCodes;
                if (codes.contains(lowerPart.toUpperCase(rootLocale))) {
                    resultCountries.add(lowerPart.toUpperCase(rootLocale));
                }
            }
        }

        // "*" marks an app with no known country, and groupAppsByCategory puts such apps into its
        // worldwide list.
        if (resultCountries.isEmpty()) {
            resultCountries.add("*");
        }

        return resultCountries;
    }

    /**
     * Turns a code into a German country name; "*" becomes the localized word for worldwide, and a
     * code whose display name is empty is returned unchanged.
     */
    public static String getCountryName(String countryCd) {
        if (countryCd.equals("*")) {
            countryCd = LauncherUtilsKt.localize("Weltweit");
        } else {
            String displayCountry = new Locale("", countryCd).getDisplayCountry(Locale.GERMAN);
            if (displayCountry.length() != 0) {
                countryCd = displayCountry;
            }
        }

        return countryCd;
    }

    // method that returns corresponding CustomCat to an id
    public static CustomCat findCustomCat(String id) {
        CustomCat category = null;
        // Ids without the "eigen:" prefix, and custom ids no longer in the config, give null; the
        // do-while resets category to null when the list runs out.
        if (id != null && StringsKt.startsWith(id, "eigen:", false)) {

            ConfigStore store = ConfigStore.instance;
            Iterator iterCat = ConfigStore.getConfig().getCustomCats().iterator();

            do {
                if (!iterCat.hasNext()) {
                    category = null;
                    break;
                }

                category = (CustomCat) iterCat.next();
            } while (!Intrinsics.areEqual(category.getId(), id));

        }

        return category;
    }

    // all user created categories the app belongs to
    public static ArrayList getCustomCatsFor(AppEntry app) {
        ConfigStore store = ConfigStore.instance;
        Iterable customCats = ConfigStore.getConfig().getCustomCats();
        ArrayList appCustomCats = new ArrayList();

        Iterator iterCat = customCats.iterator();
        while (iterCat.hasNext()) {
            Object customCat = iterCat.next();

            if (belongsTo(app, ((CustomCat) customCat).getId())) {
                appCustomCats.add(customCat);
            }
        }
        return appCustomCats;
    }

    /**
     * Collects the ids of all categories below categoryId, depth first; maxDepth is the current
     * depth, start with 0, and calls deeper than 6 return empty, which also ends the walk if
     * parent links loop. A category reached along two paths appears once, as the result is a set.
     */
    public static Set collectDescendants(String categoryId, int maxDepth) {
        if (maxDepth > 6) {
            return SetsKt.emptySet();
        } else {
            Iterable children = getChildCategories(categoryId);
            ArrayList collection = new ArrayList();

            for (EmojiEntry child : (Iterable<EmojiEntry>) children) {
                CollectionsKt.addAll(collection, CollectionsKt.plus(
                        (Collection) LauncherUtilsKt.singletonListOf(child.itemId),
                        (Iterable) collectDescendants(child.itemId, maxDepth + 1)
                ));
            }

            return CollectionsKt.toSet(collection);
        }
    }

    // "EUR" stands for all euro countries
    public static LinkedHashSet toUpperCountries(List countries) {
        // Order of first appearance is kept; only the exact string "EUR" expands, and every other
        // entry is upper-cased, so "de" and "DE" collapse into one code.
        LinkedHashSet result = new LinkedHashSet();
        for (String cc : (List<String>) countries) {
            if (Intrinsics.areEqual(cc, "EUR")) {
                result.addAll((Collection) euCountries);
                continue;
            }

            String upper = cc.toUpperCase(Locale.ROOT);
            result.add(upper);
        }
        return result;
    }

    /**
     * Returns a display name for a package: the known travel app label, else the label of the
     * first ListingEntry in packageIndex whose key is the package, else the package name itself.
     */
    public static String resolveAlias(String packageName) {
        String known = (String) knownTravelApps.get(packageName);
        if (known == null) {
            Collection groups = ((Map) packageIndex).values();
            kotlin.sequences.Sequence groupSequence = CollectionsKt.asSequence(groups);
            kotlin.sequences.Sequence entrySequence = SequencesKt.flattenSequenceOfIterable(groupSequence);
            Iterator entryIter = entrySequence.iterator();

            String label;
            Object candidate;
            do {
                boolean hasNext = entryIter.hasNext();
                label = null;
                if (!hasNext) {
                    candidate = null;
                    break;
                }

                candidate = entryIter.next();
            } while (!((ListingEntry) candidate).key.equals(packageName));

            ListingEntry match = (ListingEntry) candidate;
            if (match != null) {
                label = match.label;
            }

            if (label == null) {
                return packageName;
            }

            packageName = label;
            return packageName;
        }

        packageName = known;
        return packageName;
    }

    // moves the category's favourite apps to the front, in favourite order
    public static List<AppEntry> applyCatFavorites(String categoryId, List apps) {
        ConfigStore store = ConfigStore.instance;
        Map catFavs = ConfigStore.getConfig().getCatFavs();
        // Without a category or stored favourites, the same list object comes back unchanged.
        if (categoryId == null) {
            return apps;
        }

        Iterable favoriteIds = (List) catFavs.get(categoryId);
        if (favoriteIds == null) {
            return apps;
        }

        ArrayList favorites = new ArrayList();
        // Each favourite id takes the first app with an equal id, and ids with no app in the list
        // are skipped. Example: favourites [c, a] over apps [a, b, c] give [c, a, b].
        for (String favoriteId : (Iterable<String>) favoriteIds) {
            Iterator appIter = apps.iterator();

            Object found;
            do {
                if (!appIter.hasNext()) {
                    found = null;
                    break;
                }

                found = appIter.next();
            } while (!Intrinsics.areEqual(((AppEntry) found).id, favoriteId));

            AppEntry favorite = (AppEntry) found;
            if (favorite != null) {
                favorites.add(favorite);
            }
        }

        ArrayList others = new ArrayList();
        for (Object app : apps) {
            // The remaining apps keep their original relative order.
            if (!favorites.contains((AppEntry) app)) {
                others.add(app);
            }
        }

        return CollectionsKt.plus((Collection) favorites, (Iterable) others);
    }

    /**
     * Builds a flag emoji by turning each letter of a two-letter code into a regional indicator
     * symbol; "*" and codes of any other length get a fixed fallback emoji.
     */
    public static String countryFlag(String countryCd) {
        if (!countryCd.equals("*") && countryCd.length() == 2) {
            Locale rootLocale = Locale.ROOT;
            String upperFirst = countryCd.toUpperCase(rootLocale);
            // shifts 'A'..'Z' to the regional indicator symbols
            int first = Character.codePointAt(upperFirst, 0) + 127397;
            String upperSecond = countryCd.toUpperCase(rootLocale);
            int second = Character.codePointAt(upperSecond, 1) + 127397;
            char[] firstChars = Character.toChars(first);
            String flag = new String(firstChars);
            char[] secondChars = Character.toChars(second);
            return flag.concat(new String(secondChars));
        }

        return "\uD83C\uDF0D";
    }

    // method returns list of categories that are not hidden
    public static ArrayList getVisibleCategories() {
        // Keeps allCategories order and drops hidden ids, then applies each CatEdit, so names here
        // may be user-edited text rather than localize keys.
        ArrayList visible = new ArrayList();
        Iterator iter = allCategories.iterator();
        while (iter.hasNext()) {
            Object iterValue = iter.next();
            if (!isHidden(((EmojiEntry) iterValue).itemId)) {
                visible.add(iterValue);
            }
        }

        ArrayList edited = new ArrayList(CollectionsKt.collectionSizeOrDefault(visible, 10));
        for (EmojiEntry entry : (ArrayList<EmojiEntry>) visible) {
            edited.add(applyCatEdit(entry));
        }
        return edited;
    }

    /**
     * True when any cached shortcut has profile "arbeit"; an empty shortcut list gives false.
     */
    public static boolean hasWorkApps() {
        Context context = ShortcutHelper.context;
        Object cachedShortcutsList = ShortcutHelper.cachedShortcuts;
        boolean result = false;

        if (cachedShortcutsList == null || !((Collection) cachedShortcutsList).isEmpty()) {
            Iterator iter = ((Iterable) cachedShortcutsList).iterator();

            do {
                if (!iter.hasNext()) {
                    return result;
                }
            } while (!((AppEntry) iter.next()).profile.equals("arbeit"));

            result = true;
        }

        return result;
    }

    /**
     * Decides membership by the kind of id: "arbeitsprofil" by profile, a configured custom id by
     * its lists and words, and any other non-"eigen:" id through getCategoryIds; an "eigen:" id
     * with no configured category always gives false.
     */
    public static boolean belongsTo(AppEntry app, String category) {
        // the work category holds exactly the work profile apps
        if (Intrinsics.areEqual(category, "arbeitsprofil")) {
            return app.profile.equals("arbeit");
        }

        CustomCat customCat = findCustomCat(category);

        if (customCat == null) {
            if (category != null && !StringsKt.startsWith(category, "eigen:", false)) {

                // built-in category
                return getCategoryIds(app).contains(category);
            }
            return false;
        } else {

            // explicitly excluded apps never belong to the category
            List notApps = customCat.getNotApps();

            if (notApps.contains(app.packageName)) {
                return false;
            }

            // explicitly included apps always belong to the category
            if (customCat.getApps().contains(app.packageName)) {
                return true;
            }

            // otherwise the category's keywords decide
            return matchesWords(app, customCat);
        }

    }

    /**
     * True when the app belongs to any category below category, searched depth first; depth counts
     * levels and the search stops at 6, so a loop in parent links cannot recurse forever. The
     * category itself is not tested.
     */
    public static boolean isInSubtree(AppEntry app, String category, int depth) {
        if (depth < 6) {
            List children = getChildCategories(category);
            if (!children.isEmpty()) {
                for (EmojiEntry child : (List<EmojiEntry>) children) {
                    if (belongsTo(app, child.itemId) || isInSubtree(app, child.itemId, depth + 1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*
    Checks if the id belongs to a user defined category
     */
    public static boolean isCustomId(String id) {
        return id != null && StringsKt.startsWith(id, "eigen:", false);
    }

    /*
    Checks if category is hidden by user
     */
    public static boolean isHidden(String categoryId) {

        // "sonstige" can never be hidden
        if (categoryId != null && !categoryId.equals("sonstige")) {
            ConfigStore store = ConfigStore.instance;

            // Hidden ids live in the config's catHidden collection; a null id is never hidden.
            if (ConfigStore.getConfig().getCatHidden().contains(categoryId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The checks run in fixed order, so an exclusion beats an extra entry, user countries and a
     * travel map entry.
     */
    public static boolean isTravelApp(AppEntry app) {
        ConfigStore store = ConfigStore.instance;
        String packageName = app.packageName;

        // if inside travel exclusions list - result: not a travel app for sure!
        if (ConfigStore.getConfig().getTravelExcluded().contains(packageName)) {
            return false;
        } else {

            // if package inside User defined list - result: IS a travel app for sure!
            if (ConfigStore.getConfig().getTravelExtra().contains(packageName)) {
                return true;
            } else {

                // if user did set countries - result: IS a travel app
                if (ConfigStore.getConfig().getAppCountries().containsKey(packageName)) {
                    return true;
                } else {

                    // if package is known from the travel maps - result: IS a travel app
                    if (!((Map) roleMap).containsKey(packageName)
                            && !((Map) roleMapFallback).containsKey(packageName)) {

                        // Apps unknown to both travel maps count when the guessed category is
                        // "reisen" or "karten"; this runs the full guessCategory, stored
                        // assignments included.
                        String guessed = guessCategory(app);

                        return Intrinsics.areEqual(guessed, "reisen")
                                || Intrinsics.areEqual(guessed, "karten");

                    }
                    return true;
                }
            }
        }
    }

    /**
     * Returns an app's travel type: the label from roleMap or roleMapFallback, else the first
     * keyword group found in the lowercased package name and label, else "karte" for map apps and
     * "sonst" otherwise. Groups are plain substring checks in fixed order, so an earlier group
     * wins. Example: "com.example.citytram" with label "City Tram" misses the taxi, rail, flight,
     * hotel and scooter words and hits "tram", giving "oepnv".
     */
    public static String guessTravelType(AppEntry app) {
        String packageName = app.packageName;

        ItemList travelEntry = (ItemList) ((Map) roleMap).get(packageName);

        // fallback map used
        if (travelEntry == null) {
            travelEntry = (ItemList) ((Map) roleMapFallback).get(packageName);
        }

        if (travelEntry != null) {
            return travelEntry.label;
        } else {
            String pkgAndName = (packageName + " " + app.label).toLowerCase(Locale.ROOT);

            List taxi = CollectionsKt.listOf(new String[]{"taxi", "cab", "ride", "uber", "bolt"});

            Iterator check = taxi.iterator();
            while (check.hasNext()) {
                String term = (String) check.next();
                if (StringsKt.contains(pkgAndName, term, false)) {
                    return "taxi";
                }
            }

            List rail = CollectionsKt.listOf(new String[]{"bahn", "rail", "train", "zug", "sbb", "oebb", "sncf", "renfe"});

            Iterator railCheck = rail.iterator();
            while (railCheck.hasNext()) {
                String term = (String) railCheck.next();
                if (StringsKt.contains(pkgAndName, term, false)) {
                    return "bahn";
                }

            }

            List flight = CollectionsKt.listOf(new String[]{"flug", "flight", "air", "airport"});

            Iterator flightCheck = flight.iterator();
            while (flightCheck.hasNext()) {
                String term = (String) flightCheck.next();
                if (StringsKt.contains(pkgAndName, term, false)) {
                    return "flug";
                }

            }

            List hotel = CollectionsKt.listOf(new String[]{"hotel", "booking", "hostel", "airbnb"});

            Iterator hotelCheck = hotel.iterator();
            while (hotelCheck.hasNext()) {
                String term = (String) hotelCheck.next();
                if (StringsKt.contains(pkgAndName, term, false)) {
                    return "hotel";
                }

            }

            List roller = CollectionsKt.listOf(new String[]{"scooter", "roller", "bike", "lime"});

            Iterator rollerCheck = roller.iterator();
            while (rollerCheck.hasNext()) {
                String term = (String) rollerCheck.next();
                if (StringsKt.contains(pkgAndName, term, false)) {
                    return "roller";
                }

            }

            List bvg = CollectionsKt.listOf(new String[]{"metro", "transit", "tram", "bvg", "mvg", "hvv", "rmv", "vrr", "kvv", "vbb", "fahrinfo", "verkehr", "wienerlinien"});

            Iterator bvgCheck = bvg.iterator();
            while (bvgCheck.hasNext()) {
                String term = (String) bvgCheck.next();
                if (StringsKt.contains(pkgAndName, term, false)) {
                    return "oepnv";
                }

            }

            List blabla = CollectionsKt.listOf(new String[]{"bus", "flix", "blabla"});

            Iterator blablaCheck = blabla.iterator();
            while (blablaCheck.hasNext()) {
                String term = (String) blablaCheck.next();
                if (StringsKt.contains(pkgAndName, term, false)) {
                    return "bus";
                }

            }

            String travelType;
            // No keyword matched, so the category guess decides between map and other.
            if (Intrinsics.areEqual(guessCategory(app), "karten")) {
                travelType = "karte";
            } else {
                travelType = "sonst";
            }

            return travelType;
        }
    }

    /**
     * Joins the app's built-in category labels, each its emoji plus its name passed through
     * localize after getCategoryInfo applied any user edit, followed by its custom category labels
     * as stored, with " · " between them and no length limit.
     */
    public static String describeCategories(AppEntry app) {
        Iterable categoryIds = getCategoryIds(app);

        ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(categoryIds, 10));

        Iterator iterIds = categoryIds.iterator();

        while (iterIds.hasNext()) {

            EmojiEntry catEntry = getCategoryInfo((String) iterIds.next());

            Object[] emptyObjArr = new Object[0];

            labels.add(catEntry.emoji + " " + LauncherUtilsKt.localize(catEntry.itemName, emptyObjArr));

        }

        ArrayList customCats = getCustomCatsFor(app);

        ArrayList customLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(customCats, 10));
        Iterator iterCats = customCats.iterator();

        while (iterCats.hasNext()) {
            CustomCat cat = (CustomCat) iterCats.next();
            customLabels.add(cat.getEmoji() + " " + cat.getName());
        }

        return CollectionsKt.joinToString(CollectionsKt.plus((Collection) labels, (Iterable) customLabels),
                " \u00b7 ", "", "", -1, "...", null);
    }

    /**
     * True when any non-blank word, trimmed and lowercased, is a substring of the lowercased
     * package name and label; a category without words matches nothing. Example: word " Bank "
     * matches package "com.acme.bank".
     */
    public static boolean matchesWords(AppEntry app, CustomCat cat) {
        if (cat.getWords().isEmpty()) {
            return false;
        } else {
            String pkgAndName = (app.packageName + " " + app.label).toLowerCase(Locale.ROOT);
            List<String> words = cat.getWords();
            for (String word : words) {
                if (!StringsKt.isBlank(word)) {
                    String keyword = StringsKt.trim((CharSequence) word).toString().toLowerCase(Locale.ROOT);
                    if (StringsKt.contains(pkgAndName, keyword, false)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Built-in ids, "arbeitsprofil" included, read their parent from the config's catParent map;
     * custom ids read it from their CustomCat, and an unknown custom id has no parent.
     */
    public static String getParent(String catId) {
        String parent;

        // built-in categories keep their parent in the config map
        if (Intrinsics.areEqual(catId, "arbeitsprofil") || !isCustomId(catId)) {
            ConfigStore store = ConfigStore.instance;

            parent = (String) ConfigStore.getConfig().getCatParent().get(catId);
        } else {

            // user defined categories store their own parent
            CustomCat customCat = findCustomCat(catId);
            parent = customCat != null ? customCat.getParent() : null;
        }

        return parent;
    }

    /**
     * Stores the parent link where getParent reads it, and a null parent removes the link so the
     * category becomes top level; a custom id that is not configured is ignored.
     */
    public static void setParent(String id, String parent) {
        if (isCustomId(id)) {
            // user defined category
            CustomCat customCat = findCustomCat(id);
            if (customCat != null) {
                customCat.setParent(parent);
            }
            return;
        }

        if (parent == null) {
            ConfigStore store = ConfigStore.instance;

            // remove category from map
            ConfigStore.getConfig().getCatParent().remove(id);
        } else {
            ConfigStore store = ConfigStore.instance;
            ConfigStore.getConfig().getCatParent().put(id, parent);
        }

    }


    static {
        // The catalogue of built-in categories; "sonstige" must stay in it, because
        // getCategoryInfo falls back to it and isHidden never hides it.
        allCategories = CollectionsKt.listOf(new EmojiEntry[]{
                new EmojiEntry("kommunikation", "Kommunikation", "\uD83D\uDCAC"),
                new EmojiEntry("sozial", "Soziale Netze", "\uD83D\uDC65"),
                new EmojiEntry("musik", "Musik & Audio", "\uD83C\uDFA7"),
                new EmojiEntry("video", "Video & TV", "\uD83C\uDFAC"),
                new EmojiEntry("fotos", "Fotos", "\uD83D\uDCF7"),
                new EmojiEntry("nachrichten", "Nachrichten", "\uD83D\uDCF0"),
                new EmojiEntry("reisen", "Reisen & Mobilit\u00e4t", "\uD83E\uDDF3"),
                new EmojiEntry("karten", "Karten & Navigation", "\uD83D\uDDFA\uFE0F"),
                new EmojiEntry("finanzen", "Banking & Finanzen", "\uD83D\uDCB6"),
                new EmojiEntry("einkaufen", "Einkaufen", "\uD83D\uDECD\uFE0F"),
                new EmojiEntry("essen", "Essen & Lieferung", "\uD83C\uDF7D\uFE0F"),
                new EmojiEntry("produktiv", "Produktivit\u00e4t", "\uD83D\uDDC2\uFE0F"),
                new EmojiEntry("gesundheit", "Gesundheit & Sport", "\uD83D\uDCAA"),
                new EmojiEntry("bildung", "Lernen & Lesen", "\uD83D\uDCDA"),
                new EmojiEntry("smarthome", "Smart Home", "\uD83C\uDFE0"),
                new EmojiEntry("spiele", "Spiele", "\uD83C\uDFAE"),
                new EmojiEntry("werkzeuge", "Werkzeuge", "\uD83E\uDDF0"),
                new EmojiEntry("sonstige", "Sonstiges", "\uD83D\uDCE6")});
        // Sizes the map for the catalogue, with at least 16 as initial capacity.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(allCategories, 10));
        int initialCapacity = capacity < 16 ? 16 : capacity;
        LinkedHashMap destination = new LinkedHashMap(initialCapacity);
        Iterator iterCat = allCategories.iterator();

        while (iterCat.hasNext()) {
            Object element = iterCat.next();
            EmojiEntry emojiCat = (EmojiEntry) element;
            destination.put(emojiCat.itemId, element);
        }

        categoriesById = destination;
        // Labels per travel type; the keys cover every type guessTravelType returns by itself and
        // the "karte" and "essen" labels that guessCategory checks.
        bubbleCategories = MapsKt.mapOf(
                new Pair[]{
                        new Pair("einreise", "\uD83D\uDEC2 Einreise & Visa"),
                        new Pair("oepnv", "\uD83D\uDE87 Nahverkehr"),
                        new Pair("bahn", "\uD83D\uDE86 Bahn"),
                        new Pair("bus", "\uD83D\uDE8C Fernbus & Mitfahren"),
                        new Pair("taxi", "\uD83D\uDE95 Taxi & Fahrdienste"),
                        new Pair("auto", "\uD83D\uDE97 Mietwagen & Carsharing"),
                        new Pair("roller", "\uD83D\uDEF4 Roller & R\u00e4der"),
                        new Pair("parken", "\uD83C\uDD7F\uFE0F Parken"),
                        new Pair("karte", "\uD83D\uDDFA\uFE0F Karten"),
                        new Pair("flug", "\u2708\uFE0F Fl\u00fcge"),
                        new Pair("hotel", "\uD83C\uDFE8 Unterkunft"),
                        new Pair("essen", "\uD83C\uDF7D\uFE0F Essen & Lieferung"),
                        new Pair("geld", "\uD83D\uDCB3 Bezahlen"),
                        new Pair("tour", "\uD83C\uDF9F\uFE0F Tourismus"),
                        new Pair("einkauf", "\uD83D\uDECD\uFE0F Einkaufen"),
                        new Pair("notfall", "\uD83C\uDD98 Notfall & Sicherheit"),
                        new Pair("lgbtq", "\uD83C\uDFF3\uFE0F\u200D\uD83C\uDF08 LGBTQ+"),
                        new Pair("sonst", "\uD83E\uDDF3 Sonstiges")
                }
        );
        // roleMap, roleMapFallback, packageIndex, categoryKeywords and appCategoryOverrides share
        // one empty map, so while these values hold, every lookup in them finds nothing.
        Map emptyMap = MapsKt.emptyMap();
        roleMap = emptyMap;
        roleMapFallback = emptyMap;
        packageIndex = emptyMap;
        // fallbackKeywords and euCountries share one empty list; with it, "EUR" expands to no
        // countries and the travel keyword fallback never fires.
        fallbackKeywords = euCountries = CollectionsKt.emptyList();
        categoryKeywords = emptyMap;
        appCategoryOverrides = emptyMap;
        // Mixes two- and three-letter domains, but getCountries tests this set only for segments
        // of length two.
        topLevelDomains = ArraysKt.toSet(new String[]{"co", "io", "me", "tv", "ai", "cc", "ly", "fm", "gg", "app", "dev", "org", "com", "net"});
        String[] isoCountries = Locale.getISOCountries();
        // The platform returns the codes in upper case, matching the upper-cased segment that
        // getCountries tests.
        isoCountryCodes = ArraysKt.toSet(isoCountries);
        // Four known travel apps: keys are package names, values the labels resolveAlias returns,
        // and the key order is the default favourite order.
        Pair[] travelApps = new Pair[]{new Pair("de.example.traveltrouble", "TravelTrouble"), new Pair("uk.example.reiseapps", "LocalAppFinder"), new Pair("com.tripit", "TripIt"), new Pair("app.roamrate", "PinRate")};
        LinkedHashMap travelAppMap = new LinkedHashMap(MapsKt.mapCapacity(travelApps.length));
        MapsKt.putAll(travelAppMap, travelApps);
        knownTravelApps = travelAppMap;
        // Empty until guessCategory stores its first guess.
        categoryCache = new HashMap();
        // Split characters include the degree sign and both straight and curly apostrophes, so a
        // label like "Tom's" splits into "tom" and "s".
        separators = new char[]{'.', ' ', '_', '-', ':', '+', '!', '&', '(', ')', ',', '/', '\u00b0', '\'', '\u2019'};
    }
}
