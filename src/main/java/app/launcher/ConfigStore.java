/*
 * Owns the single in-memory launcher configuration. loadConfig parses JSON with Gson, fills
 * defaults and migrates versions through applyDefaults, then installs the result in the static
 * config field. Every other method reads that field through getConfig, which throws while it is
 * unset, so loadConfig must succeed first. The bubble trees on the left and right sides are
 * flattened into a list of lists by allBubbleLists, and the id lookups and removal walk that list.
 * Mutators change the shared config in place and then call scheduleSave, which serializes a
 * snapshot and posts it with a delay on a lazily created handler.
 */
package app.launcher;

import app.actions.BackgroundJob;
import app.actions.BackgroundTask2;
import app.actions.ItemAction;
import app.actions.Mappers;
import app.actions.PresetFactory;
import com.google.gson.internal.sql.SqlTypesSupport;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import kotlin.Lazy;

import android.os.Handler;
import android.os.Looper;
import android.util.AtomicFile;

import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Config;
import de.brivoto.tjsphere.model.CustomCat;
import de.brivoto.tjsphere.model.Rule;
import de.brivoto.tjsphere.model.Settings;
import de.brivoto.tjsphere.model.WidgetPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ConfigStore {
    public static final ConfigStore instance = new ConfigStore();
    /**
     * Set only by loadConfig, after defaults are applied; read through getConfig.
     */
    public static Config config;
    public static AtomicFile file;
    public static File backupDir;

    public static final Gson gson;

    public static final Lazy lazyHandler;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Incremented on every scheduleSave call; volatile so reads from other threads see the latest
     * count.
     */
    public static volatile long revision = 0;
    public static final ArrayList pendingListeners = new ArrayList();

    public ConfigStore() {
    }

    static  {
        // Builds the JSON codec with an empty set of custom factories.
        HashMap instanceCreators = new HashMap();
        ArrayList factories = new ArrayList();
        ArrayList hierarchyFactories = new ArrayList();
        LinkedList filters = new LinkedList();
        ArrayList allFactories = new ArrayList(factories.size() + hierarchyFactories.size() + 3);
        allFactories.addAll(factories);
        Collections.reverse(allFactories);
        ArrayList reversedHierarchy = new ArrayList(hierarchyFactories);
        Collections.reverse(reversedHierarchy);
        allFactories.addAll(reversedHierarchy);
        boolean enabled = SqlTypesSupport.SUPPORTS_SQL_TYPES;
        HashMap creatorsCopy = new HashMap(instanceCreators);
        new ArrayList(factories);
        new ArrayList(hierarchyFactories);
        // serializeSpecialFloatingPointValues lets NaN and infinite float or double fields be
        // written instead of making toJson throw.
        gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        // Created on the first getValue call; scheduleSave uses the value as the Handler for
        // delayed saves.
        lazyHandler = LazyKt.lazy(new PresetFactory(4));
    }

    public static void addSearchHistory(String q) {
        Intrinsics.checkNotNullParameter(q, "q");
        Settings s = getConfig().getSettings();
        // Trimming comes first, so the length check and the stored entry ignore surrounding
        // spaces; history turned off, or a query that trims to fewer than 2 characters, changes
        // nothing and saves nothing.
        String q2 = StringsKt.trim(q).toString();
        if (!s.getSearchHistoryOn() || q2.length() < 2) {
            return;
        }
        // Earlier entries matched by the ItemAction predicate built from the trimmed query are
        // dropped before the query is put at index 0, so the newest search comes first.
        CollectionsKt.removeAll(s.getSearchHistory(), new ItemAction(q2, 4));
        s.getSearchHistory().add(0, q2);
        // Caps the history at 20 by trimming from the end: with 20 stored, adding one gives 21,
        // and the last, oldest entry is removed.
        while (s.getSearchHistory().size() > 20) {
            s.getSearchHistory().remove(s.getSearchHistory().size() - 1);
        }
        scheduleSave(false);
    }

    /**
     * Returns every bubble list in depth-first order: the left root list and its nested child
     * lists, then the same for the right side.
     */
    public static ArrayList<List<Bubble>> allBubbleLists() {
        ArrayList result = new ArrayList();
        collectLists(result, getConfig().getLeft());
        collectLists(result, getConfig().getRight());
        return result;
    }

    /**
     * Adds list before its descendants and descends into any bubble that has children or is of
     * type folder, so an empty folder still contributes its empty child list. Children must be
     * non-null, which ensureChildLists guarantees after applyDefaults.
     */
    public static final void collectLists(ArrayList out, List list) {
        out.add(list);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Bubble b = (Bubble) it.next();
            if (!b.getChildren().isEmpty() || Intrinsics.areEqual(b.getType(), "folder")) {
                collectLists(out, b.getChildren());
            }
        }
    }

    /**
     * Checks children and all deeper levels, never outer itself: a bubble whose own id equals
     * innerId returns false unless a descendant shares that id. A bubble with no children returns
     * false at once.
     */
    public static boolean hasDescendantWithId(Bubble outer, String innerId) {
        Intrinsics.checkNotNullParameter(outer, "outer");
        Intrinsics.checkNotNullParameter(innerId, "innerId");
        List children = outer.getChildren();
        if (!children.isEmpty()) {
            Iterator it = children.iterator();
            while (it.hasNext()) {
                Bubble ch = (Bubble) it.next();
                if (!Intrinsics.areEqual(ch.getId(), innerId)) {
                    if (!hasDescendantWithId(ch, innerId)) {
                        continue;
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Scans lists in allBubbleLists order, so with duplicate ids the first bubble found wins, left
     * side before right; returns null when no id matches.
     */
    public static Bubble findBubble(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        Iterator lists = allBubbleLists().iterator();
        while (lists.hasNext()) {
            Iterator iterator = ((List) lists.next()).iterator();
            while (iterator.hasNext()) {
                Bubble bubble = (Bubble) iterator.next();
                if (Intrinsics.areEqual(bubble.getId(), id)) {
                    return bubble;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same search order as findBubble but returns the list that holds the bubble, which
     * removeBubble then edits in place; returns null when the id is absent.
     */
    public static List findContainingList(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        for (Object entry : allBubbleLists()) {
            List list = (List) entry;
            Iterator iterator = list.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Object next = iterator.next();
                if (Intrinsics.areEqual(((Bubble) next).getId(), id)) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first bubble with this id from its containing list, by index, and the
     * removed bubble's children go with it. It does not call scheduleSave.
     */
    public static void removeBubble(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        List list = findContainingList(id);
        if (list == null) {
            return;
        }
        Iterator it = list.iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            } else {
                Object next = it.next();
                if (Intrinsics.areEqual(((Bubble) next).getId(), id)) {
                    break;
                }
                i++;
            }
        }
        int idx = i;
        if (idx >= 0) {
            list.remove(idx);
        }
    }

    // Fills in missing collections and migrates older config versions step by step.
    public static void applyDefaults(Config config) {
        // Collection defaults run before the version blocks because migrations such as the version
        // 5 reflow iterate pages, left tabs and their items without null checks.
        if (config.getLeft() == null) {
            config.setLeft(new ArrayList());
        }
        if (config.getRight() == null) {
            config.setRight(new ArrayList());
        }
        if (config.getPages() == null) {
            config.setPages(new ArrayList());
        }
        if (config.getLeftTabs() == null) {
            config.setLeftTabs(new ArrayList());
        }
        for (WidgetPage lt : config.getLeftTabs()) {
            if (lt.getItems() == null) {
                lt.setItems(new ArrayList());
            }
        }
        if (config.getHomeWidgets() == null) {
            WidgetPage p = new WidgetPage();
            p.setId("__home");
            config.setHomeWidgets(p);
        }
        if (config.getHomeWidgets().getItems() == null) {
            config.getHomeWidgets().setItems(new ArrayList());
        }
        if (config.getFeeds() == null) {
            config.setFeeds(new ArrayList());
        }
        if (config.getSettings() == null) {
            config.setSettings(new Settings());
        }
        if (config.getSettings().getHidden() == null) {
            config.getSettings().setHidden(new ArrayList());
        }
        if (config.getSettings().getSearchOff() == null) {
            config.getSettings().setSearchOff(new ArrayList());
        }
        if (config.getSettings().getDockL() == null) {
            config.getSettings().setDockL(new ArrayList());
        }
        if (config.getSettings().getDockR() == null) {
            config.getSettings().setDockR(new ArrayList());
        }
        if (config.getSettings().getDockNames() == null) {
            config.getSettings().setDockNames(new LinkedHashMap());
        }
        if (config.getAppCountries() == null) {
            config.setAppCountries(new LinkedHashMap());
        }
        if (config.getAppCategory() == null) {
            config.setAppCategory(new LinkedHashMap());
        }
        if (config.getCustomCats() == null) {
            config.setCustomCats(new ArrayList());
        }
        for (CustomCat cc : config.getCustomCats()) {
            if (cc.getApps() == null) {
                cc.setApps(new ArrayList());
            }
            if (cc.getWords() == null) {
                cc.setWords(new ArrayList());
            }
            if (cc.getNotApps() == null) {
                cc.setNotApps(new ArrayList());
            }
        }
        if (config.getAppIcons() == null) {
            config.setAppIcons(new LinkedHashMap());
        }
        // The rules list gets its null default before it is walked here.
        if (config.getRules() == null) {
            config.setRules(new ArrayList());
        }
        for (Rule r : config.getRules()) {
            if (r.getElseActs() == null) {
                r.setElseActs(new ArrayList());
            }
        }
        if (config.getTravelExtra() == null) {
            config.setTravelExtra(new ArrayList());
        }
        if (config.getTravelExcluded() == null) {
            config.setTravelExcluded(new ArrayList());
        }
        if (config.getTravelNoSuggest() == null) {
            config.setTravelNoSuggest(new ArrayList());
        }
        if (config.getPlaceholders() == null) {
            config.setPlaceholders(new LinkedHashMap());
        }
        if (config.getAppCats() == null) {
            config.setAppCats(new LinkedHashMap());
        }
        if (config.getCatHidden() == null) {
            config.setCatHidden(new ArrayList());
        }
        if (config.getCatEdits() == null) {
            config.setCatEdits(new LinkedHashMap());
        }
        if (config.getCatFavs() == null) {
            config.setCatFavs(new LinkedHashMap());
        }
        if (config.getCatParent() == null) {
            config.setCatParent(new LinkedHashMap());
        }
        if (config.getSettings().getClockApp() == null) {
            config.getSettings().setClockApp("");
        }
        if (config.getSettings().getWorkName() == null) {
            config.getSettings().setWorkName("");
        }
        if (config.getSettings().getWorkEmoji() == null) {
            config.getSettings().setWorkEmoji("");
        }
        // Gives every bubble at every depth a non-null children list, which collectLists and
        // hasDescendantWithId rely on.
        ensureChildLists(config.getLeft());
        ensureChildLists(config.getRight());
        for (WidgetPage p2 : config.getPages()) {
            if (p2.getItems() == null) {
                p2.setItems(new ArrayList());
            }
        }
        // Each version block runs only while the stored version is below its number and then
        // raises it, so an old config passes through every later block in order. Example: version
        // 1 with bubbleDp 70 becomes 80 here, then the version 3 block sees 80 and sets 62.
        if (config.getVersion() < 2) {
            config.getSettings().setAlign("verteilt");
            config.getSettings().setBubbleDp(Math.max(config.getSettings().getBubbleDp(), 80));
            config.getSettings().setLabelSp(12.0f);
            config.getSettings().setThread(true);
            config.setVersion(2);
        }
        // Only sizes of 80 or more are reset to 62, and a non-positive drawer icon size becomes
        // 46.
        if (config.getVersion() < 3) {
            if (config.getSettings().getBubbleDp() >= 80) {
                config.getSettings().setBubbleDp(62);
            }
            if (config.getSettings().getDrawerIconDp() <= 0) {
                config.getSettings().setDrawerIconDp(46);
            }
            config.setVersion(3);
        }
        if (config.getVersion() < 4) {
            config.getSettings().setFromBottom(true);
            config.getSettings().setAlign("unten");
            config.setVersion(4);
        }
        if (config.getVersion() < 5) {
            for (WidgetPage wp : (List<WidgetPage>) (CollectionsKt.plus(config.getPages(), config.getLeftTabs()))) {
                wp.reflow();
            }
            config.setVersion(5);
        }
        // These two defaults come before the version 6 block: sbItems is replaced there anyway,
        // but leftOrder stays an empty list unless leftFirst is rss.
        if (config.getSettings().getSbItems() == null) {
            config.getSettings().setSbItems(new ArrayList());
        }
        if (config.getSettings().getLeftOrder() == null) {
            config.getSettings().setLeftOrder(new ArrayList());
        }
        if (config.getVersion() < 6) {
            Settings s = config.getSettings();
            // Builds the search bar item list from the four older boolean flags in the fixed order
            // mic, lens, gemini, claude, keeping only those switched on; for example, mic and
            // claude on gives [mic, claude].
            s.setSbItems(CollectionsKt.toMutableList(CollectionsKt.listOfNotNull(s.getSbMic() ? "mic" : null, s.getSbLens() ? "lens" : null, s.getSbGemini() ? "gemini" : null, s.getSbClaude() ? "claude" : null)));
            if (Intrinsics.areEqual(s.getLeftFirst(), "rss")) {
                s.setLeftOrder(CollectionsKt.listOf("rss"));
            }
            config.setVersion(6);
        }
        if (config.getVersion() < 7) {
            config.getSettings().setSbTap("tj");
            config.setVersion(7);
        }
        if (config.getVersion() < 8) {
            List tf = config.getTravelFavs();
            // A null travel favourites list is left null; otherwise the package is inserted at the
            // front once, and the version still moves to 8.
            if (tf != null && !tf.contains("com.example.traveltrouble")) {
                tf.add(0, "com.example.traveltrouble");
            }
            config.setVersion(8);
        }
        if (config.getSettings().getWebZiel() == null) {
            config.getSettings().setWebZiel("google");
        }
        if (config.getSettings().getWebZieleAus() == null) {
            config.getSettings().setWebZieleAus(new ArrayList());
        }
        if (config.getSettings().getWebZieleOrder() == null) {
            config.getSettings().setWebZieleOrder(new ArrayList());
        }
        if (config.getSettings().getWebEigene() == null) {
            config.getSettings().setWebEigene(new ArrayList());
        }
        // Custom web targets matched by the Mappers predicate are dropped on every load, not only
        // during a migration.
        CollectionsKt.removeAll(config.getSettings().getWebEigene(), (Function1) new Mappers(19));
        if (config.getSettings().getSearchHistory() == null) {
            config.getSettings().setSearchHistory(new ArrayList());
        }
        if (config.getPlaces() == null) {
            config.setPlaces(new ArrayList());
        }
        if (config.getRulesDismissed() == null) {
            config.setRulesDismissed(new ArrayList());
        }
        // Rules matched by the Mappers predicate are dropped before the remaining ones get their
        // defaults; conds and acts are made non-null first because the removeAll calls on them
        // below need a list.
        CollectionsKt.removeAll(config.getRules(), (Function1) new Mappers(20));
        for (Rule r2 : config.getRules()) {
            if (r2.getConds() == null) {
                r2.setConds(new ArrayList());
            }
            if (r2.getActs() == null) {
                r2.setActs(new ArrayList());
            }
            if (r2.getName() == null) {
                r2.setName("");
            }
            if (r2.getEmoji() == null) {
                r2.setEmoji("⚡");
            }
            if (r2.getSource() == null) {
                r2.setSource("eigene");
            }
            CollectionsKt.removeAll(r2.getConds(), (Function1) new Mappers(21));
            CollectionsKt.removeAll(r2.getActs(), (Function1) new Mappers(22));
        }
    }

    /**
     * Recursive; the children default is set before recursing, so the call never receives null.
     */
    public static final void ensureChildLists(List list) {
        for (Bubble b : (List<Bubble>) list) {
            if (b.getChildren() == null) {
                b.setChildren(new ArrayList());
            }
            ensureChildLists(b.getChildren());
        }
    }

    /**
     * Returns false and keeps the previous config when parsing fails or yields null, as for empty
     * input, where Gson returns null and checkNotNull throws. On success the new config replaces
     * the old one and a save with immediate set is scheduled.
     */
    public final boolean loadConfig(String json) {
        Intrinsics.checkNotNullParameter(json, "json");
        Config cfg;
        try {
            cfg = (Config) gson.fromJson(json, Config.class);
            Intrinsics.checkNotNull(cfg);
            applyDefaults(cfg);
            config = cfg;
            scheduleSave(true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String serializeConfig() {
        Config cfg = getConfig();
        String json = gson.toJson(cfg);
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        return json;
    }

    // Posts the serialized config with a 600 ms delay, replacing any pending post.
    public static void scheduleSave(boolean immediate) {
        // revision counts every save request, including those whose delayed post is later
        // cancelled.
        revision += 1L;
        if (immediate) {
            // With immediate set, a BackgroundTask2 is also posted to the main thread right away,
            // alongside the delayed post.
            mainHandler.post(new BackgroundTask2(9));
        }
        ((Handler) lazyHandler.getValue()).removeCallbacksAndMessages(null);
        // The JSON is captured now, so the delayed post carries the config as it was at this call.
        // Because all pending callbacks were just cleared, a burst of calls within 600 ms leaves
        // only the last snapshot queued.
        final String json = serializeConfig();
        ((Handler) lazyHandler.getValue()).postDelayed(new BackgroundJob(2, json), 600L);
    }

    /**
     * Throws UninitializedPropertyAccessException until loadConfig has set config.
     */
    public static Config getConfig() {
        Config config2 = config;
        if (config2 != null) {
            return config2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("config");
        throw null;
    }

    /**
     * Returns the settings of the loaded config; like getConfig, it throws before loading.
     */
    public static Settings getSettings2() {
        Config cfg = ConfigStore.getConfig();
        return cfg.getSettings();
    }

    /** Removes one entry from the search history. */
    public static void removeSearchHistory(String q) {
        // Saves only if an entry equal to q was removed; only the first such entry goes.
        if (getSettings2().getSearchHistory().remove(q)) {
            scheduleSave(false);
        }
    }

    /** Switches one search category on (key left out of searchOff) or off. */
    public static void setSearchTarget(String key, boolean on) {
        List off = getSettings2().getSearchOff();
        // Removing first keeps a repeated off call from adding a second copy: on=true removes one
        // occurrence, and on=false moves key to the end.
        off.remove(key);
        if (!on) {
            off.add(key);
        }
        scheduleSave(false);
    }

    /** Makes the target with this id the default web search target. */
    public static void setWebZiel(String id) {
        getSettings2().setWebZiel(id);
        scheduleSave(false);
    }
}
