package de.brivoto.tjsphere.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Config {
    /**
     * Every map field starts as a LinkedHashMap, so iteration follows insertion order until a
     * setter stores some other Map.
     */
    private Map<String, String> appCategory;
    private Map<String, List<String>> appCats;
    private Map<String, List<String>> appCountries;
    private Map<String, String> appIcons;
    private Map<String, CatEdit> catEdits;
    private Map<String, List<String>> catFavs;
    /**
     * catHidden, rulesDismissed and the travel lists are plain string lists, and nothing here
     * prevents duplicates in them.
     */
    private List<String> catHidden;
    private Map<String, String> catParent;
    private List<CustomCat> customCats;
    private List<Feed> feeds;
    /**
     * Starts false as a plain boolean default; the constructor does not touch it.
     */
    private boolean firstRunDone;
    private WidgetPage homeWidgets;
    private List<Bubble> left;
    /**
     * pages and leftTabs are separate lists of WidgetPage, apart from the single homeWidgets page.
     */
    private List<WidgetPage> leftTabs;
    /**
     * Unlike homeWidgets and settings, leftWidget is not created by the constructor and stays null
     * until it is set.
     */
    private WidgetItem leftWidget;
    private List<WidgetPage> pages;
    private Map<String, String> placeholders;
    private List<SavedPlace> places;
    private List<Bubble> right;
    private List<Rule> rules;
    private List<String> rulesDismissed;
    private Settings settings;
    private List<String> travelExcluded;
    private List<String> travelExtra;
    /**
     * Unlike the other travel lists, travelFavs is not created in the constructor, so
     * getTravelFavs returns null on a fresh Config.
     */
    private List<String> travelFavs;
    private List<String> travelNoSuggest;
    /**
     * Set to 2 by the constructor, and setVersion stores it without checks.
     */
    private int version;

    /**
     * The order at the end matters: homeWidgets must already hold a new WidgetPage before setId
     * runs on it, or that call would throw a NullPointerException.
     */
    public Config() {
        this.version = 2;
        this.left = new ArrayList();
        this.right = new ArrayList();
        this.pages = new ArrayList();
        this.homeWidgets = new WidgetPage();
        this.feeds = new ArrayList();
        this.settings = new Settings();
        this.appCountries = new LinkedHashMap();
        this.appCategory = new LinkedHashMap();
        this.customCats = new ArrayList();
        this.appIcons = new LinkedHashMap();
        this.travelExtra = new ArrayList();
        this.travelExcluded = new ArrayList();
        this.travelNoSuggest = new ArrayList();
        this.rules = new ArrayList();
        this.places = new ArrayList();
        this.rulesDismissed = new ArrayList();
        this.leftTabs = new ArrayList();
        this.placeholders = new LinkedHashMap();
        this.appCats = new LinkedHashMap();
        this.catHidden = new ArrayList();
        this.catEdits = new LinkedHashMap();
        this.catFavs = new LinkedHashMap();
        this.catParent = new LinkedHashMap();
        // HOME_WIDGETS is the constant "__home" from ModelKt.
        this.homeWidgets.setId(ModelKt.HOME_WIDGETS);
    }

    /**
     * Returns the live map, so puts and removes made by a caller change this Config directly.
     */
    public final Map<String, String> getAppCategory() {
        return this.appCategory;
    }

    public final Map<String, List<String>> getAppCats() {
        return this.appCats;
    }

    public final Map<String, List<String>> getAppCountries() {
        return this.appCountries;
    }

    public final Map<String, String> getAppIcons() {
        return this.appIcons;
    }

    public final Map<String, CatEdit> getCatEdits() {
        return this.catEdits;
    }

    public final Map<String, List<String>> getCatFavs() {
        return this.catFavs;
    }

    public final List<String> getCatHidden() {
        return this.catHidden;
    }

    public final Map<String, String> getCatParent() {
        return this.catParent;
    }

    public final List<CustomCat> getCustomCats() {
        return this.customCats;
    }

    public final List<Feed> getFeeds() {
        return this.feeds;
    }

    public final boolean getFirstRunDone() {
        return this.firstRunDone;
    }

    public final WidgetPage getHomeWidgets() {
        return this.homeWidgets;
    }

    /**
     * Returns the live list of top-level Bubbles, and each of them may hold children of its own.
     */
    public final List<Bubble> getLeft() {
        return this.left;
    }

    public final List<WidgetPage> getLeftTabs() {
        return this.leftTabs;
    }

    public final WidgetItem getLeftWidget() {
        return this.leftWidget;
    }

    public final List<WidgetPage> getPages() {
        return this.pages;
    }

    public final Map<String, String> getPlaceholders() {
        return this.placeholders;
    }

    public final List<SavedPlace> getPlaces() {
        return this.places;
    }

    public final List<Bubble> getRight() {
        return this.right;
    }

    /**
     * Returns the live list. Each Rule keeps its own id, and nothing here keeps those ids unique.
     */
    public final List<Rule> getRules() {
        return this.rules;
    }

    public final List<String> getRulesDismissed() {
        return this.rulesDismissed;
    }

    public final Settings getSettings() {
        return this.settings;
    }

    public final List<String> getTravelExcluded() {
        return this.travelExcluded;
    }

    public final List<String> getTravelExtra() {
        return this.travelExtra;
    }

    /**
     * This may return null, so check the result before iterating or adding to it.
     */
    public final List<String> getTravelFavs() {
        return this.travelFavs;
    }

    public final List<String> getTravelNoSuggest() {
        return this.travelNoSuggest;
    }

    public final int getVersion() {
        return this.version;
    }

    /**
     * Like every setter here, this stores the reference as given, without copying and without
     * rejecting null. A null replaces the empty collection the constructor made.
     */
    public final void setAppCategory(Map<String, String> appCategory) {
        this.appCategory = appCategory;
    }

    public final void setAppCats(Map<String, List<String>> appCats) {
        this.appCats = appCats;
    }

    public final void setAppCountries(Map<String, List<String>> appCountries) {
        this.appCountries = appCountries;
    }

    public final void setAppIcons(Map<String, String> appIcons) {
        this.appIcons = appIcons;
    }

    public final void setCatEdits(Map<String, CatEdit> catEdits) {
        this.catEdits = catEdits;
    }

    public final void setCatFavs(Map<String, List<String>> catFavs) {
        this.catFavs = catFavs;
    }

    public final void setCatHidden(List<String> catHidden) {
        this.catHidden = catHidden;
    }

    public final void setCatParent(Map<String, String> catParent) {
        this.catParent = catParent;
    }

    public final void setCustomCats(List<CustomCat> customCats) {
        this.customCats = customCats;
    }

    public final void setFeeds(List<Feed> feeds) {
        this.feeds = feeds;
    }

    public final void setFirstRunDone(boolean firstRunDone) {
        this.firstRunDone = firstRunDone;
    }

    /**
     * Stores the page as given. Its id is not reset to HOME_WIDGETS, unlike the page the
     * constructor creates.
     */
    public final void setHomeWidgets(WidgetPage homeWidgets) {
        this.homeWidgets = homeWidgets;
    }

    public final void setLeft(List<Bubble> left) {
        this.left = left;
    }

    public final void setLeftTabs(List<WidgetPage> leftTabs) {
        this.leftTabs = leftTabs;
    }

    public final void setLeftWidget(WidgetItem leftWidget) {
        this.leftWidget = leftWidget;
    }

    public final void setPages(List<WidgetPage> pages) {
        this.pages = pages;
    }

    public final void setPlaceholders(Map<String, String> placeholders) {
        this.placeholders = placeholders;
    }

    public final void setPlaces(List<SavedPlace> places) {
        this.places = places;
    }

    public final void setRight(List<Bubble> right) {
        this.right = right;
    }

    public final void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public final void setRulesDismissed(List<String> rulesDismissed) {
        this.rulesDismissed = rulesDismissed;
    }

    /**
     * Accepts null, which replaces the Settings the constructor created.
     */
    public final void setSettings(Settings settings) {
        this.settings = settings;
    }

    public final void setTravelExcluded(List<String> travelExcluded) {
        this.travelExcluded = travelExcluded;
    }

    public final void setTravelExtra(List<String> travelExtra) {
        this.travelExtra = travelExtra;
    }

    /**
     * On a fresh Config, passing a list here is what first gives travelFavs a value.
     */
    public final void setTravelFavs(List<String> travelFavs) {
        this.travelFavs = travelFavs;
    }

    public final void setTravelNoSuggest(List<String> travelNoSuggest) {
        this.travelNoSuggest = travelNoSuggest;
    }

    public final void setVersion(int version) {
        this.version = version;
    }
}
