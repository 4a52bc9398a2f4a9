/*
 * Holds the app's configuration as one mutable object. Each field starts at the default given in
 * its declaration and is read and replaced only through a matching get/set pair that does no
 * checking. List and map fields are passed out and taken in by reference: a caller that changes a
 * returned collection changes the settings directly, and a collection passed to a setter stays
 * shared with its caller. Choices stored as strings are kept as plain text and accepted exactly as
 * given. Nothing here is synchronized.
 */
package de.brivoto.tjsphere.model;

import kotlin.collections.CollectionsKt;

/**
 * App-Einstellungen.
 */
public final class Settings {

    /**
     * This field has no initializer, so it is null until setHaUrl runs. Every reader must handle
     * null.
     */
    private String haUrl;
    /**
     * The Dp and Sp sizes are plain numbers with no unit conversion or range limit. Zero or a
     * negative value is stored unchanged.
     */
    private int bubbleDp = 62;
    private int gapDp = 12;
    /**
     * Boolean accessors use the get prefix, as in getSmartUsage and setSmartUsage, not is.
     */
    private boolean smartUsage = false;

    // --- Look / Bubbles ---
    private boolean labels = true;          private float labelSp = 12f;
    /**
     * align and shape are free strings. The setter stores any text it receives, including null, in
     * place of the default.
     */
    private String align = "verteilt";      private boolean fromBottom = true;
    private boolean thread = true;          private int sideDp = 10;
    /**
     * glass starts at 0.30f and is stored unclamped, so values outside 0 to 1 are kept as given.
     */
    private float glass = 0.30f;            private String shape = "kreis";
    private boolean ring = true;

    private boolean showPlus = true;

    // --- Suchbereich ---
    private boolean sbOn = true;            private String sbStyle = "glas";
    /**
     * sbAlpha is an int starting at 60, and sbSize is a string starting at "m". Neither setter
     * limits its value.
     */
    private String sbSize = "m";            private int sbAlpha = 60;
    private String sbTap = "tj";

    // --- Web-Suchvorschläge ---
    private boolean webSuggest = true;      private String webZiel = "google";
    /**
     * The collection defaults start as empty ArrayLists, so callers can add to the list returned
     * by the getter without calling a setter first. A list passed to the setter replaces the
     * default as is, even if that list cannot be changed.
     */
    private java.util.List<String> webZieleAus = new java.util.ArrayList<>();
    private java.util.List<String> webZieleOrder = new java.util.ArrayList<>();
    /**
     * Holds EigenesZiel objects in insertion order. The getter returns this same list, not a copy.
     */
    private java.util.List<EigenesZiel> webEigene = new java.util.ArrayList<>();
    /**
     * Starts at 2 and takes any int, including zero or a negative number.
     */
    private int webSuggestMin = 2;
    private boolean webSuggestWlan = false;
    private boolean searchHistoryOn = true;
    /**
     * History entries stay in the order they were added. Callers that change the returned list
     * change the stored history.
     */
    private java.util.List<String> searchHistory = new java.util.ArrayList<>();

    // --- Such-Symbole (Mikrofon/Lens/Gemini/Claude), pro Symbol ---
    private boolean sbMic = true;
    private boolean sbLens = true;
    private boolean sbGemini = true;
    private boolean sbClaude = true;

    // --- App-Übersicht ---
    private boolean drawerAlpha = true;

    // --- Gesten ---
    private boolean walletSwipe = true;

    // --- Schalter (standardmäßig aus) ---
    private boolean drawerList = false;
    private boolean feedImages = false;
    /**
     * A long, so it can hold values beyond the int range. It starts at 0 until setLastUpdateCheck
     * stores something else.
     */
    private long lastUpdateCheck = 0L;

    // --- Animationen (alle an) ---
    private boolean fxDrawer = true;        // Drawer
    private boolean fxBounce = true;        // Bounce
    private boolean fxReturn = true;        // Rücklauf
    private boolean fxFolder = true;        // Ordner-Öffnung

    // --- Icon-Pack (leer = Standard) ---
    private String iconPack = "";
    private boolean iconPackFit = true;

    // --- Such-Symbole Reihenfolge ---
    private java.util.List<String> sbItems = CollectionsKt.listOf(new String[]{
            "mic", "lens", "gemini", "claude"});

    // --- Dock (links/rechts) + Eigennamen ---
    private java.util.List<String> dockL = new java.util.ArrayList<>();
    private java.util.List<String> dockR = new java.util.ArrayList<>();
    /**
     * A LinkedHashMap iterates keys in insertion order. A map passed to setDockNames replaces it,
     * and that map's own iteration order applies from then on.
     */
    private java.util.Map<String, String> dockNames = new java.util.LinkedHashMap<>();

    // --- App-Liste Hintergrund ---
    private String bgMode = "system";
    /**
     * 0xFF000000 is larger than Integer.MAX_VALUE, so Java stores this as the negative int
     * -16777216. Compare colors by their bits, not by sign.
     */
    private int bgColor = 0xFF000000;
    private int blur = 28;
    /**
     * dim, frameWidth and frameSoft are floats stored exactly as set, with no clamping.
     */
    private float dim = 0.15f;
    private float frameWidth = 0.64f;
    private float frameSoft = 0.50f;

    // --- Uhr / Datum ---
    private boolean clock = true;
    private boolean clock24 = true;
    private String clockApp = "";
    private int clockSp = 52;
    private boolean date = true;

    // --- Wetter ---
    private boolean weather = true;
    private String forecast = "stunden";
    /**
     * Explicitly null until a city is set. This sits alongside the NaN coordinates below.
     */
    private String weatherCity = null;
    /**
     * NaN never equals itself, so weatherLat == Double.NaN is always false. Test with
     * Double.isNaN(getWeatherLat()) instead.
     */
    private double weatherLat = Double.NaN; // NaN = nicht gesetzt
    private double weatherLon = Double.NaN;
    private boolean fahrenheit = false;
    private boolean dwd = true;             // Warnungen (DWD)
    private boolean rainHint = true;

    // --- Home / Seiten ---
    private String leftPage = "beides";
    private String leftFirst = "google";
    /**
     * Starts empty. The getter hands out this same mutable list.
     */
    private java.util.List<String> leftOrder = new java.util.ArrayList<>();
    private String swipeDown = "leiste";
    private String swipeUp = "apps";
    private String doubleTap = "aus";
    private String pageEffect = "tiefe";
    /**
     * A float starting at 1.0f with no bounds. Zero or a negative value is accepted.
     */
    private float anim = 1.0f;
    private boolean followSaver = true;

    // --- App-Liste ---
    private int drawerCols = 5;
    private boolean portraitLock = true;
    /**
     * drawerIconDp starts at 46 and, like drawerCols, is an unchecked int.
     */
    private int drawerIconDp = 46;
    private String drawerGroup = "alphabet";
    private boolean drawerWork = true;
    private String workName = "";
    private String workEmoji = "";

    // --- versteckt ---
    private java.util.List<String> hidden = new java.util.ArrayList<>();
    private boolean searchBottom = true;       // unten / oben
    /**
     * The starting value is an empty mutable ArrayList, shared by reference through the getter.
     */
    private java.util.List<String> searchOff = new java.util.ArrayList<>();

    // --- Smart ---
    private boolean smartPlace = true;
    private boolean badges = true;
    private boolean hints = true;
    private boolean askCategory = true;
    private boolean rulesOn = true;

    /**
     * Each get/set pair reads or overwrites exactly one field. There is no validation, copying or
     * change notification, so a bad value only surfaces where it is later used.
     */
    public boolean getSmartUsage() { return smartUsage; } public void setSmartUsage(boolean v) { smartUsage = v; }
    public String getHaUrl() { return haUrl; } public void setHaUrl(String v) { haUrl = v; }
    public int getBubbleDp() { return bubbleDp; } public void setBubbleDp(int v) { bubbleDp = v; }
    public int getGapDp() { return gapDp; } public void setGapDp(int v) { gapDp = v; }
    public boolean getLabels() { return labels; } public void setLabels(boolean v) { labels = v; }
    public float getLabelSp() { return labelSp; } public void setLabelSp(float v) { labelSp = v; }
    public String getAlign() { return align; } public void setAlign(String v) { align = v; }
    public boolean getFromBottom() { return fromBottom; } public void setFromBottom(boolean v) { fromBottom = v; }
    public boolean getThread() { return thread; } public void setThread(boolean v) { thread = v; }
    public int getSideDp() { return sideDp; } public void setSideDp(int v) { sideDp = v; }
    public float getGlass() { return glass; } public void setGlass(float v) { glass = v; }
    public String getShape() { return shape; } public void setShape(String v) { shape = v; }
    public boolean getRing() { return ring; } public void setRing(boolean v) { ring = v; }
    public boolean getShowPlus() { return showPlus; } public void setShowPlus(boolean v) { showPlus = v; }
    public boolean getSbOn() { return sbOn; } public void setSbOn(boolean v) { sbOn = v; }
    public String getSbStyle() { return sbStyle; } public void setSbStyle(String v) { sbStyle = v; }
    public String getSbSize() { return sbSize; } public void setSbSize(String v) { sbSize = v; }
    public int getSbAlpha() { return sbAlpha; } public void setSbAlpha(int v) { sbAlpha = v; }
    public String getSbTap() { return sbTap; } public void setSbTap(String v) { sbTap = v; }
    public boolean getWebSuggest() { return webSuggest; } public void setWebSuggest(boolean v) { webSuggest = v; }
    public String getWebZiel() { return webZiel; } public void setWebZiel(String v) { webZiel = v; }
    /**
     * Returns the field itself. Sorting or clearing the result changes the settings.
     */
    public java.util.List<String> getWebZieleAus() { return webZieleAus; } public void setWebZieleAus(java.util.List<String> v) { webZieleAus = v; }
    public java.util.List<String> getWebZieleOrder() { return webZieleOrder; } public void setWebZieleOrder(java.util.List<String> v) { webZieleOrder = v; }
    public java.util.List<EigenesZiel> getWebEigene() { return webEigene; } public void setWebEigene(java.util.List<EigenesZiel> v) { webEigene = v; }
    public int getWebSuggestMin() { return webSuggestMin; } public void setWebSuggestMin(int v) { webSuggestMin = v; }
    public boolean getWebSuggestWlan() { return webSuggestWlan; } public void setWebSuggestWlan(boolean v) { webSuggestWlan = v; }
    public boolean getSearchHistoryOn() { return searchHistoryOn; } public void setSearchHistoryOn(boolean v) { searchHistoryOn = v; }
    public java.util.List<String> getSearchHistory() { return searchHistory; } public void setSearchHistory(java.util.List<String> v) { searchHistory = v; }
    public boolean getSbMic() { return sbMic; } public void setSbMic(boolean v) { sbMic = v; }
    public boolean getSbLens() { return sbLens; } public void setSbLens(boolean v) { sbLens = v; }
    public boolean getSbGemini() { return sbGemini; } public void setSbGemini(boolean v) { sbGemini = v; }
    public boolean getSbClaude() { return sbClaude; } public void setSbClaude(boolean v) { sbClaude = v; }
    public boolean getDrawerAlpha() { return drawerAlpha; } public void setDrawerAlpha(boolean v) { drawerAlpha = v; }
    public boolean getWalletSwipe() { return walletSwipe; } public void setWalletSwipe(boolean v) { walletSwipe = v; }
    public boolean getDrawerList() { return drawerList; } public void setDrawerList(boolean v) { drawerList = v; }
    public boolean getFeedImages() { return feedImages; } public void setFeedImages(boolean v) { feedImages = v; }
    /**
     * Stores the given long directly. Zero restores the declared starting value.
     */
    public long getLastUpdateCheck() { return lastUpdateCheck; } public void setLastUpdateCheck(long v) { lastUpdateCheck = v; }
    public boolean getFxDrawer() { return fxDrawer; } public void setFxDrawer(boolean v) { fxDrawer = v; }
    public boolean getFxBounce() { return fxBounce; } public void setFxBounce(boolean v) { fxBounce = v; }
    public boolean getFxReturn() { return fxReturn; } public void setFxReturn(boolean v) { fxReturn = v; }
    public boolean getFxFolder() { return fxFolder; } public void setFxFolder(boolean v) { fxFolder = v; }
    public String getIconPack() { return iconPack; } public void setIconPack(String v) { iconPack = v; }
    public boolean getIconPackFit() { return iconPackFit; } public void setIconPackFit(boolean v) { iconPackFit = v; }
    /**
     * The default is built by CollectionsKt.listOf from an array. Unlike the ArrayList defaults,
     * it should not be relied on to support add or remove, so replace it through setSbItems.
     */
    public java.util.List<String> getSbItems() { return sbItems; } public void setSbItems(java.util.List<String> v) { sbItems = v; }
    public java.util.List<String> getDockL() { return dockL; } public void setDockL(java.util.List<String> v) { dockL = v; }
    public java.util.List<String> getDockR() { return dockR; } public void setDockR(java.util.List<String> v) { dockR = v; }
    public java.util.Map<String, String> getDockNames() { return dockNames; } public void setDockNames(java.util.Map<String, String> v) { dockNames = v; }
    public String getBgMode() { return bgMode; } public void setBgMode(String v) { bgMode = v; }
    public int getBgColor() { return bgColor; } public void setBgColor(int v) { bgColor = v; }
    /**
     * bgImage is declared here among the accessors. It has no initializer, so it is null until
     * set.
     */
    private String bgImage; public String getBgImage() { return bgImage; } public void setBgImage(String v) { bgImage = v; }
    public int getBlur() { return blur; } public void setBlur(int v) { blur = v; }
    public float getDim() { return dim; } public void setDim(float v) { dim = v; }
    public float getFrameWidth() { return frameWidth; } public void setFrameWidth(float v) { frameWidth = v; }
    public float getFrameSoft() { return frameSoft; } public void setFrameSoft(float v) { frameSoft = v; }
    public boolean getClock() { return clock; } public void setClock(boolean v) { clock = v; }
    public boolean getClock24() { return clock24; } public void setClock24(boolean v) { clock24 = v; }
    public String getClockApp() { return clockApp; } public void setClockApp(String v) { clockApp = v; }
    public int getClockSp() { return clockSp; } public void setClockSp(int v) { clockSp = v; }
    public boolean getDate() { return date; } public void setDate(boolean v) { date = v; }
    public boolean getWeather() { return weather; } public void setWeather(boolean v) { weather = v; }
    public String getForecast() { return forecast; } public void setForecast(String v) { forecast = v; }
    public String getWeatherCity() { return weatherCity; } public void setWeatherCity(String v) { weatherCity = v; }
    /**
     * Passing Double.NaN puts the coordinate back into its unset state.
     */
    public double getWeatherLat() { return weatherLat; } public void setWeatherLat(double v) { weatherLat = v; }
    public double getWeatherLon() { return weatherLon; } public void setWeatherLon(double v) { weatherLon = v; }
    public boolean getFahrenheit() { return fahrenheit; } public void setFahrenheit(boolean v) { fahrenheit = v; }
    public boolean getDwd() { return dwd; } public void setDwd(boolean v) { dwd = v; }
    public boolean getRainHint() { return rainHint; } public void setRainHint(boolean v) { rainHint = v; }
    public String getLeftPage() { return leftPage; } public void setLeftPage(String v) { leftPage = v; }
    public String getLeftFirst() { return leftFirst; } public void setLeftFirst(String v) { leftFirst = v; }
    public java.util.List<String> getLeftOrder() { return leftOrder; } public void setLeftOrder(java.util.List<String> v) { leftOrder = v; }
    public String getSwipeDown() { return swipeDown; } public void setSwipeDown(String v) { swipeDown = v; }
    public String getSwipeUp() { return swipeUp; } public void setSwipeUp(String v) { swipeUp = v; }
    public String getDoubleTap() { return doubleTap; } public void setDoubleTap(String v) { doubleTap = v; }
    public String getPageEffect() { return pageEffect; } public void setPageEffect(String v) { pageEffect = v; }
    public float getAnim() { return anim; } public void setAnim(float v) { anim = v; }
    public boolean getFollowSaver() { return followSaver; } public void setFollowSaver(boolean v) { followSaver = v; }
    public int getDrawerCols() { return drawerCols; } public void setDrawerCols(int v) { drawerCols = v; }
    public boolean getPortraitLock() { return portraitLock; } public void setPortraitLock(boolean v) { portraitLock = v; }
    public int getDrawerIconDp() { return drawerIconDp; } public void setDrawerIconDp(int v) { drawerIconDp = v; }
    public String getDrawerGroup() { return drawerGroup; } public void setDrawerGroup(String v) { drawerGroup = v; }
    public boolean getDrawerWork() { return drawerWork; } public void setDrawerWork(boolean v) { drawerWork = v; }
    public String getWorkName() { return workName; } public void setWorkName(String v) { workName = v; }
    public String getWorkEmoji() { return workEmoji; } public void setWorkEmoji(String v) { workEmoji = v; }
    public java.util.List<String> getHidden() { return hidden; } public void setHidden(java.util.List<String> v) { hidden = v; }
    public boolean getSearchBottom() { return searchBottom; } public void setSearchBottom(boolean v) { searchBottom = v; }
    public java.util.List<String> getSearchOff() { return searchOff; } public void setSearchOff(java.util.List<String> v) { searchOff = v; }
    public boolean getSmartPlace() { return smartPlace; } public void setSmartPlace(boolean v) { smartPlace = v; }
    public boolean getBadges() { return badges; } public void setBadges(boolean v) { badges = v; }
    public boolean getHints() { return hints; } public void setHints(boolean v) { hints = v; }
    public boolean getAskCategory() { return askCategory; } public void setAskCategory(boolean v) { askCategory = v; }
    public boolean getRulesOn() { return rulesOn; } public void setRulesOn(boolean v) { rulesOn = v; }
}
