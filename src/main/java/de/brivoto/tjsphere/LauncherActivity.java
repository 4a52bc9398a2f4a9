/*
 * Runs the launcher's single home screen. onCreate builds a stack of full-screen views on one root
 * FrameLayout: background image, swipeable pager, search drawer, bubble panel, rule editor, a drag
 * zone bar and an overlay sheet. It also seeds a default bubble layout on first run and adds
 * listener objects to static registries that onDestroy later clears. The lifecycle methods pair
 * their work: widget host listening runs from onStart to onStop, receivers and periodic refreshes
 * run from onResume to onPause, and onStop may start a background backup. Taps, menus, drops and
 * widget results edit the shared ConfigStore model, call ConfigStore.scheduleSave, then refresh
 * the affected views.
 */
package de.brivoto.tjsphere;

import feedback.BubbleFactory;

import app.actions.HomeEditTask;
import app.actions.AppMenuAction;
import app.actions.ArchiveAction;
import app.actions.AudioDeviceListener;
import app.actions.BackgroundRenderTask;
import app.actions.BackgroundTask2;
import app.actions.BackupImporter;
import app.actions.BubbleActionTask;
import app.actions.BubbleTask;
import app.actions.CleanupTask;
import app.actions.CompatUtils;
import app.actions.DelayedAction;
import app.actions.DragListener;
import app.actions.FlagAction;
import app.actions.BubbleActions;
import app.actions.ImageLoader;
import app.actions.LauncherAction;
import app.actions.LauncherAction4;
import app.actions.LauncherRefreshReceiver;
import app.actions.LauncherTask;
import app.actions.LauncherUtilsKt;
import app.actions.LayoutChangeListener;
import app.actions.Mappers;
import app.actions.MenuDialogs;
import app.actions.LauncherAction3;
import app.actions.ReorderTask;
import app.actions.UiAction;
import app.actions.UiTask;
import app.actions.SortComparator;
import app.actions.StartupTask;
import app.actions.SystemCheckRunnable;
import app.actions.TaskRunnable;
import app.actions.TravelFavoriteAction;
import app.actions.UpdateChecker2;
import app.actions.WidgetPageAction;
import app.actions.WindowInsetsListener;

import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.TelegramApi;
import app.launcher.EmojiEntry;
import app.launcher.ConfigStore;
import app.launcher.FeedLoader;
import app.launcher.PlacePredictor;
import app.launcher.ListingEntry;
import app.launcher.ShortcutHelper;
import app.launcher.WeatherService;

import app.actions2.RuleEngine;
import app.actions2.SearchState;

import app.health.BrowserLauncher;
import app.health.HealthCheck;
import app.health.IconCache;
import app.health.QuickToggles;

import app.assist.TaskSupplier;

import app.ui.BubbleDock;
import app.ui.BubbleFrame;
import app.ui.BubbleHost;
import app.ui.BubblePanel;
import app.ui.BubbleView;
import app.ui.DockShortcuts;
import app.ui.MenuItem;
import app.ui.OverlayPanelManager;
import app.ui.PageEffectLayout;
import app.ui.RuleEditorView;
import app.ui.SearchOverlay;
import app.ui.UiStyle;
import app.ui.ViewRunnable;
import app.ui.WalletLayout;
import app.ui.WidgetPageView;
import app.ui.WidgetHosts;
import app.ui.WidgetPageListener;
import app.ui.WidgetPageView2;
import app.ui.WidgetTabsView;

import kotlin.Pair;
import kotlin.Triple;


import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.role.RoleManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Config;
import de.brivoto.tjsphere.model.Feed;
import de.brivoto.tjsphere.model.Rule;
import de.brivoto.tjsphere.model.Settings;
import de.brivoto.tjsphere.model.WidgetItem;
import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.system.NotificationWatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

/**
 * Implements the host and widget-page callbacks used by the views it creates; each of those views
 * receives this activity in its constructor.
 */
public final class LauncherActivity extends Activity implements BubbleHost, WidgetPageListener {
    public FrameLayout root;
    public ImageView backgroundView;
    public PageEffectLayout pager;
    public WalletLayout home;
    public SearchOverlay drawer;
    public BubblePanel panel;
    public WidgetTabsView feedPager;
    public RuleEditorView rulesView;
    public LinearLayout zones;
    public OverlayPanelManager sheet;

    /**
     * Bound to the main looper, so the audio device callback and the refresh runnable both run on
     * the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Rect insets = new Rect();
    /**
     * Cache key of the last background render; updateBackground compares against it and skips
     * identical requests, so it must be reset to force a redraw.
     */
    public String lastBackgroundKey = "";
    /**
     * Runs once per onResume and is removed from mainHandler in onPause, so any reposting it does
     * stops while the screen is hidden.
     */
    public final UiTask refreshRunnable = new UiTask(0, this);
    /**
     * Holds buildLayoutKey's result from when onCreate last built the pages.
     */
    public String layoutKey = "";
    /**
     * Set before a widget bind or configure flow starts: first the target page id, second the
     * allocated widget id, third the provider info; finishWidgetAdd reads it and clears it.
     */
    public Triple pendingWidget;
    /**
     * When non-null, finishWidgetAdd rebinds this existing item (keeping its position and size)
     * instead of creating and adding a new one.
     */
    public WidgetItem pendingWidgetItem;
    public int lastPageIndex = -1;

    public boolean dockFlagUnused;
    /**
     * Set in onStop and consumed in onResume, so the bubble entry animation plays only when the
     * activity returns after being stopped, not on every resume.
     */
    public boolean fxReturnPending;
    /**
     * Guards against stacking a second category prompt; askCategoryAt clears it once its sequence
     * ends.
     */
    public boolean categoryPromptShown;
    public boolean resumed;
    /**
     * Keeps registerReceiver and unregisterReceiver paired across resume and pause; unregistering
     * a receiver that was never registered throws.
     */
    public boolean receiversRegistered;
    /**
     * One WidgetPageView2 per configured page, in config order; rebuildPages clears and refills it
     * together with the pager children.
     */
    public final ArrayList widgetViews = new ArrayList<>();
    /**
     * Kept as fields so that onDestroy removes the very same instances it added; each distinct
     * number selects which refresh the listener performs.
     */
    public final LauncherAction4 configListener = new LauncherAction4(this, 13);
    public final LauncherAction4 appsListener = new LauncherAction4(this, 14);
    public final LauncherAction4 notificationListener = new LauncherAction4(this, 15);
    public final LauncherAction4 clockListener = new LauncherAction4(this, 16);
    public final LauncherAction4 stateListener = new LauncherAction4(this, 17);
    /**
     * Registered in onResume for power, battery, Wi-Fi and interruption-filter broadcasts and
     * unregistered in onPause.
     */
    public final LauncherRefreshReceiver systemReceiver = new LauncherRefreshReceiver(this);
    public final AudioDeviceListener audioCallback = new AudioDeviceListener(this);

    public static String buildLayoutKey() {
        // Concatenates the left-page mode, a bar, and every config page mapped by Mappers(14) and
        // joined with ", ", so any change to the mode or to the page list produces a different
        // string.
        Settings s = ConfigStore.getSettings2();
        Config cfg = ConfigStore.getConfig();
        return s.getLeftPage() + "|" + CollectionsKt.joinToString(cfg.getPages(), ", ", "", "", -1, "...", (Function1) new Mappers(14));
    }

    // Applies the active rule state: hides listed bubbles and moves the front items to the start.
    public static List filterBubbles(List list) {
        // Example: with list [a, b, c], hidden ids {b} and front items [c, x], the visible list is
        // [a, c]; x is skipped because no visible bubble has that id, front is [c], back is [a],
        // and the result is [c, a].
        SearchState eval = RuleEngine.currentState;
        if (eval.hiddenIds.isEmpty() && eval.frontItems.isEmpty()) {
            // With no rule effect the caller's own list instance is returned; otherwise the result
            // is a new list and the input is left unchanged.
            return list;
        }
        ArrayList visible = new ArrayList();
        for (Object each : list) { if (!eval.hiddenIds.contains(((Bubble)each).getId())) { visible.add(each); } }
        ArrayList front = new ArrayList();
        // Front order follows the rule's frontItems order, not the order of the input list; a
        // hidden bubble cannot reappear here because only the visible list is searched.
        for (String id : (Iterable<String>) eval.frontItems) {
            Object match = null;
            for (Object each2 : visible) {
                if (Intrinsics.areEqual(((Bubble)each2).getId(), id)) {
                    match = each2; break;
                }
            }
            Bubble match2 = (Bubble) match;
            if (match2 != null) { front.add(match2); }
        }
        ArrayList back = new ArrayList();
        for (Object each3 : visible) { if (!(front.contains((Bubble)each3))) { back.add(each3); } }
        return (CollectionsKt.plus(front, back));
    }

    // Asks for the category of each newly installed app, one after another.
    public static final void askCategoryAt(final int i, final LauncherActivity activity, List list) {
        // Ends the sequence and clears categoryPromptShown when the index runs past the end, when
        // the setting has been switched off, or when the activity is finishing, so
        // maybeShowCategoryPrompt can start a new round later.
        if (i < list.size()) {
            Settings s = ConfigStore.getSettings2();
            if (!s.getAskCategory() || activity.isFinishing()) {
                activity.categoryPromptShown = false;
                return;
            }
            // The DelayedAction callback receives the same activity, index and list, which is how
            // the chooser dialog hands control back for the following app.
            MenuDialogs.showCategoryChooserDialog(activity, (AppEntry)list.get(i), true, new DelayedAction(activity, i, list, 0));
        } else {
            activity.categoryPromptShown = false;
        }
    }

    /**
     * These getters act as late-initialised accessors: every field they read is assigned in
     * onCreate, and reading one before that throws UninitializedPropertyAccessException; the
     * trailing return is never reached.
     */
    public final WalletLayout getHome() {
        WalletLayout wallet = this.home;
        if (wallet != null) return wallet;
        Intrinsics.throwUninitializedPropertyAccessException("home");
        return null;
    }

    public final PageEffectLayout getPager() {
        PageEffectLayout pageEffectLayout = this.pager;
        if (pageEffectLayout != null) return pageEffectLayout;
        Intrinsics.throwUninitializedPropertyAccessException("pager");
        return null;
    }

    public final SearchOverlay getDrawer() {
        SearchOverlay searchOverlay = this.drawer;
        if (searchOverlay != null) return searchOverlay;
        Intrinsics.throwUninitializedPropertyAccessException("drawer");
        return null;
    }

    public final BubblePanel getPanel() {
        BubblePanel bubblePanel2 = this.panel;
        if (bubblePanel2 != null) return bubblePanel2;
        Intrinsics.throwUninitializedPropertyAccessException("panel");
        return null;
    }

    public final RuleEditorView getRulesView() {
        RuleEditorView ruleEditorView = this.rulesView;
        if (ruleEditorView != null) return ruleEditorView;
        Intrinsics.throwUninitializedPropertyAccessException("rulesView");
        return null;
    }

    public final OverlayPanelManager getSheet() {
        OverlayPanelManager sheetManager = this.sheet;
        if (sheetManager != null) return sheetManager;
        Intrinsics.throwUninitializedPropertyAccessException("sheet");
        return null;
    }

    public final FrameLayout getRoot() {
        FrameLayout frameLayout = this.root;
        if (frameLayout != null) return frameLayout;
        Intrinsics.throwUninitializedPropertyAccessException("root");
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Settings settings;
        int requestedOrientation = -1;
        Config config;
        Bubble bubble;
        int[] hostedIds;
        super.onCreate(savedInstanceState);
        settings = ConfigStore.getSettings2();
        // Portrait lock requests value 1 (portrait); otherwise -1 leaves the orientation
        // unspecified, and the request is written only when it differs from the current one.
        if (settings.getPortraitLock()) {
            requestedOrientation = 1;
        }
        if (this.getRequestedOrientation() != requestedOrientation) {
            this.setRequestedOrientation(requestedOrientation);
        }

        this.getWindow().getDecorView().setSystemUiVisibility(1792);
        this.root = new FrameLayout(this);
        ImageView bgView = new ImageView(this);
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.backgroundView = bgView;
        // Added first so it sits at the bottom of the root's z-order; every later addView stacks
        // its view above it, ending with the zone bar on top.
        this.getRoot().addView((View)bgView, new FrameLayout.LayoutParams(-1, -1));

        PageEffectLayout pager = new PageEffectLayout(this);
        this.pager = pager;
        this.getRoot().addView(this.getPager(), new FrameLayout.LayoutParams(-1, -1));

        // The home layout is not added to the root here; rebuildPages places it inside the pager,
        // detaching it from any earlier parent first.
        WalletLayout wallet2 = new WalletLayout(this, this, this);
        this.home = wallet2;
        wallet2.setWidgets(new WidgetPageView2(this, ConfigStore.getConfig().getHomeWidgets(), this, true, null, 16));
        SearchOverlay searchOv = new SearchOverlay(this, this);
        this.drawer = searchOv;
        this.getRoot().addView(this.getDrawer(), new FrameLayout.LayoutParams(-1, -1));

        BubblePanel panelView = new BubblePanel(this, this);
        this.panel = panelView;
        this.getRoot().addView(this.getPanel(), new FrameLayout.LayoutParams(-1, -1));

        RuleEditorView ruleEditor = new RuleEditorView(this);
        this.rulesView = ruleEditor;
        this.getRoot().addView(this.getRulesView(), new FrameLayout.LayoutParams(-1, -1));

        LinearLayout zoneBar2 = new LinearLayout(this);
        zoneBar2.setOrientation(0);
        zoneBar2.setGravity(17);
        zoneBar2.setVisibility(8);
        zoneBar2.setBackgroundColor(-1441918944);
        // Each pair is a fixed zone key (remove, info, archive, uninstall) and its localized
        // label; the DragListener on each view receives the key, which identifies the zone a
        // bubble is dropped on.
        for (Pair zp : (List<Pair>) CollectionsKt.listOf(new Pair[]{new Pair("remove", LauncherUtilsKt.localize("\uD83D\uDDD1 Entfernen")), new Pair("info", LauncherUtilsKt.localize("\u24D8 Info")), new Pair("archive", LauncherUtilsKt.localize("\uD83D\uDDC4 Archivieren")), new Pair("uninstall", LauncherUtilsKt.localize("\u2716 L\u00F6schen"))})) {
            String zoneKey = (String)zp.getFirst();
            TextView zoneView = UiStyle.createTextView(zoneBar2.getContext(), (String)zp.getSecond(), 13.0f, -723464, true);
            zoneView.setGravity(17);
            zoneView.setPadding(LauncherUtilsKt.viewDpToPixels(zoneView, 4), LauncherUtilsKt.viewDpToPixels(zoneView, 14), LauncherUtilsKt.viewDpToPixels(zoneView, 4), LauncherUtilsKt.viewDpToPixels(zoneView, 14));
            zoneView.setSingleLine(true);
            zoneView.setBackground(UiStyle.roundedBackground(zoneView.getContext(), 18.0f, 587202559));
            zoneView.setOnDragListener(new DragListener(zoneView, zoneKey, this));
            // Zero width with weight 1 gives the four zones equal widths no matter how long their
            // labels are.
            ViewGroup.MarginLayoutParams mlp = new LinearLayout.LayoutParams(0, -2, 1.0f);
            mlp.setMargins(LauncherUtilsKt.viewDpToPixels(zoneBar2, 4), 0, LauncherUtilsKt.viewDpToPixels(zoneBar2, 4), 0);
            zoneBar2.addView(zoneView, mlp);
        }
        this.zones = zoneBar2;
        // Pinned to the top edge with wrap-content height; it starts gone and hideZones fades it
        // out again after a drag.
        this.getRoot().addView(zoneBar2, new FrameLayout.LayoutParams(-1, -2, 48));

        this.sheet = new OverlayPanelManager(this.getRoot());
        this.setContentView(this.getRoot());

        // The fit-system-windows change and soft input mode are applied only on API 30 and newer.
        if (Build.VERSION.SDK_INT >= 30) {
            CompatUtils.setFitsSystemWindows(this.getWindow());
            this.getWindow().setSoftInputMode(17);
        }

        // Insets and size changes are handled by listeners, which fill the insets field that later
        // code uses for page padding and background offsets.
        this.getRoot().setOnApplyWindowInsetsListener(new WindowInsetsListener(this));
        this.getRoot().addOnLayoutChangeListener(new LayoutChangeListener(this));
        this.getPager().setOnPageSettled(new ArchiveAction(this, 6));

        // Seeding runs only on first run and only when both sides are empty, so a config imported
        // before the first start keeps its bubbles.
        if (!ConfigStore.getConfig().getFirstRunDone()) {
            config = ConfigStore.getConfig();
            if (config.getLeft().isEmpty() && config.getRight().isEmpty()) {
                // listOfNotNull drops every intent that resolveAppBubble could not resolve, so a
                // device without, for example, a camera handler simply gets fewer default bubbles.
                ArrayList defaultsL = (ArrayList) CollectionsKt.listOfNotNull(new Bubble[]{BubbleFactory.create("smart"), LauncherUtilsKt.resolveAppBubble(this, new Intent("android.intent.action.DIAL")), LauncherUtilsKt.resolveAppBubble(this, new Intent("android.intent.action.MAIN").addCategory("android.intent.category.APP_MESSAGING")), LauncherUtilsKt.resolveAppBubble(this, new Intent("android.intent.action.VIEW", Uri.parse("https://example.org"))), LauncherUtilsKt.resolveAppBubble(this, new Intent("android.media.action.STILL_IMAGE_CAMERA"))});
                Bubble togglesFolder = BubbleFactory.create("folder");
                togglesFolder.setLabel(LauncherUtilsKt.localize("Schalter"));
                togglesFolder.setEmoji("\u26A1");
                ArrayList toggleList = new ArrayList();
                // These toggle ids are stored verbatim in each bubble's toggle field and later
                // passed to QuickToggles.activateToggle on tap.
                for (Object eachToggle : CollectionsKt.listOf(new String[]{"taschenlampe", "wlan", "bluetooth", "ton", "nichtstoeren", "drehen"})) {
                    bubble = new Bubble();
                    bubble.setType("toggle");
                    bubble.setToggle((String)eachToggle);
                    toggleList.add(bubble);
                }
                togglesFolder.setChildren(CollectionsKt.toMutableList(toggleList));
                Bubble travelBubble = new Bubble();
                travelBubble.setType("travel");
                ArrayList defaultsR = (ArrayList) CollectionsKt.listOfNotNull(new Bubble[]{travelBubble, togglesFolder, LauncherUtilsKt.resolveAppBubble(this, new Intent("android.intent.action.MAIN").addCategory("android.intent.category.APP_GALLERY")), LauncherUtilsKt.resolveAppBubble(this, new Intent("android.intent.action.MAIN").addCategory("android.intent.category.APP_MAPS")), LauncherUtilsKt.resolveAppBubble(this, new Intent("android.settings.SETTINGS"))});
                // Removes duplicates by app, falling back to the bubble id for non-app bubbles: if
                // the dial and messaging intents resolve to the same app, only the first bubble is
                // kept because HashSet.add returns false the second time.
                HashSet seen = new HashSet();
                ArrayList uniq = new ArrayList();
                for (Object bubble2 : defaultsL) {
                    String key = ((Bubble)bubble2).getApp();
                    if (key == null) { key = ((Bubble)bubble2).getId(); }
                    if (seen.add(key)) { uniq.add(bubble2); }
                }
                defaultsL = uniq;
                config.getLeft().addAll(defaultsL);
                HashSet seen2 = new HashSet();
                ArrayList uniq2 = new ArrayList();
                for (Object bubble2 : defaultsR) {
                    String key = ((Bubble)bubble2).getApp();
                    if (key == null) { key = ((Bubble)bubble2).getId(); }
                    if (seen2.add(key)) { uniq2.add(bubble2); }
                }
                defaultsR = uniq2;
                config.getRight().addAll(defaultsR);
                if (config.getFeeds().isEmpty()) {
                    // Only the first two entries of FeedLoader.FEEDS are used, each pair giving a
                    // feed title and URL, and only when the user has no feeds yet.
                    for (Pair p : (List<Pair>) (List) CollectionsKt.take(FeedLoader.FEEDS, 2)) {
                        Feed feed = new Feed();
                        feed.setTitle((String)p.getFirst());
                        feed.setUrl((String)p.getSecond());
                        config.getFeeds().add(feed);
                    }
                }
                ConfigStore.scheduleSave(true);
            }
        }

        // Builds the pager around the config just seeded; the layout key is taken afterwards so
        // that it describes the pages actually built.
        this.rebuildPages(true);
        this.layoutKey = buildLayoutKey();

        ConfigStore.pendingListeners.add(this.configListener);
        ShortcutHelper.listeners.add(this.appsListener);

        // The same listener instance is added to both the notification and the quick-toggle
        // registries, and onDestroy removes it from both.
        LauncherAction4 notifListener = this.notificationListener;
        NotificationWatcher.listeners.add(notifListener);
        QuickToggles.listeners.add(notifListener);

        HealthCheck.listeners.add(this.clockListener);
        RuleEngine.sentNotifications.add(this.stateListener);

        if (!ConfigStore.getConfig().getFirstRunDone()) {
            // Posted to the root so the first-run flow starts only after the view tree has been
            // attached.
            this.getRoot().post(new StartupTask(this, 8));
        }

        Intent startIntent = this.getIntent();
        if (startIntent != null) {
            String launchAction = startIntent.getStringExtra("aktion");
            if (launchAction != null) {
                // The extra is removed before posting, so a later read of the same Intent through
                // getIntent does not run the action again.
                startIntent.removeExtra("aktion");
                this.getRoot().post(new LauncherAction(launchAction, this));
            }
        }

        // Frees widget ids that the host still holds but no page uses any more.
        ArrayList activePages = (ArrayList) CollectionsKt.plus((ArrayList) CollectionsKt.plus(ConfigStore.getConfig().getPages(), ConfigStore.getConfig().getHomeWidgets()), ConfigStore.getConfig().getLeftTabs());
        ArrayList allWidgetIds = new ArrayList();
        for (Object eachPage : activePages) {
            ArrayList ids = new ArrayList();
            for (Object eachItem : ((WidgetPage)eachPage).getItems()) {
                ids.add(((WidgetItem)eachItem).getWidgetId());
            }
            CollectionsKt.addAll(allWidgetIds, ids);
        }
        Set keepIds = CollectionsKt.toSet(allWidgetIds);
        WidgetItem singleWidget = ConfigStore.getConfig().getLeftWidget();
        Integer leftId = singleWidget != null ? singleWidget.getWidgetId() : null;
        keepIds = SetsKt.plus(keepIds, leftId != null ? LauncherUtilsKt.singletonSetOf(leftId) : SetsKt.emptySet());
        // Example: if the host still holds ids 3, 5 and 8 while the pages, home widgets, left tabs
        // and the single left widget use only 3 and 8, id 5 is released; any failure skips the
        // whole cleanup.
        try {
            hostedIds = WidgetHosts.getHost().getAppWidgetIds();
            ArrayList orphanIds = new ArrayList();
            for (int eachId : hostedIds) {
                if (!keepIds.contains(eachId)) { orphanIds.add(eachId); }
            }
            for (Object eachOrphan : orphanIds) { WidgetHosts.deleteWidgetId(((Number)eachOrphan).intValue()); }
        } catch (Exception exc) {}
    }

    @Override
    public final void onDestroy() {
        // Each removal mirrors an addition in onCreate; the listeners hold this activity, so
        // leaving one in a static list would keep the destroyed activity reachable.
        ConfigStore.pendingListeners.remove(this.configListener);
        ShortcutHelper.listeners.remove(this.appsListener);

        LauncherAction4 notifListener = this.notificationListener;
        NotificationWatcher.listeners.remove(notifListener);
        QuickToggles.listeners.remove(notifListener);

        HealthCheck.listeners.remove(this.clockListener);
        RuleEngine.sentNotifications.remove(this.stateListener);

        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same launch action handling as in onCreate, for intents delivered while the activity
        // already exists.
        String launchAction = intent.getStringExtra("aktion");
        if (launchAction != null) {
            intent.removeExtra("aktion");
            this.getRoot().post(new LauncherAction(launchAction, this));
        }
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.MAIN") && intent.hasCategory("android.intent.category.HOME")) {
            // Computed before anything is closed, because the following steps change these same
            // states; a home press while already settled on the home page with nothing open does
            // not animate the pager.
            boolean alreadyHome = this.getPager().getCurrent() == this.getPager().getHomeIndex() && this.getPager().isIdle() && !this.getDrawer().isShown() && !this.getPanel().isOpen() && this.getSheet().currentOverlay == null;
            this.getSheet().dismiss();
            this.getPanel().hide();
            if (this.getDrawer().getProgress() > 0.0f) { this.getDrawer().collapse(); }
            if (this.getRulesView().getVisibility() == 0) { this.getRulesView().close(); }
            this.invalidateWidgets();
            if (!alreadyHome) { this.getPager().goToPage(this.getPager().getHomeIndex(), true); }
            // Until first run is complete, every home press repeats the startup flow after a 300
            // ms delay.
            if (!ConfigStore.getConfig().getFirstRunDone()) {
                this.getRoot().postDelayed(new StartupTask(this, 7), 300L);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Widget views update only while the host is listening; onStop stops it, and a failure in
        // either call is ignored.
        try { WidgetHosts.getHost().startListening(); } catch (Exception exc) {}
    }

    // Starts an automatic backup when the chosen interval has passed and the config has changed.
    @Override
    public final void onStop() {
        this.fxReturnPending = true;
        // Skipped during a configuration change such as rotation, so recreating the activity never
        // starts a backup.
        if (!this.isChangingConfigurations()) {
            Context applicationContext = this.getApplicationContext();
            if (!TelegramApi.getInterval(applicationContext).equals("aus") && TelegramApi.isConfigured(applicationContext) && !TelegramApi.running) {
                long elapsed = System.currentTimeMillis() - TelegramApi.getLastBackupTime(applicationContext);
                String interval = TelegramApi.getInterval(applicationContext);
                // Interval "aus" turns backups off; "tag" waits one day (86,400,000 ms), "monat"
                // 30 days (2,592,000,000 ms), and any other value seven days (604,800,000 ms)
                // since the last backup.
                if (elapsed >= (interval.equals("tag") ? 86400000L : interval.equals("monat") ? 2592000000L : 604800000L)) {
                    SharedPreferences preferences = TelegramApi.getPrefs(applicationContext);
                    // After a recorded error the next attempt waits at least an hour (3,600,000
                    // ms) from errorTime.
                    if (preferences.getString("error", null) == null || System.currentTimeMillis() - preferences.getLong("errorTime", 0L) >= 3600000L) {
                        // The SHA-256 of the serialized config is compared with the stored hash,
                        // so an unchanged config is not backed up again; the running flag is set
                        // before the task is queued so that a second onStop cannot start another
                        // run.
                        if (!TelegramApi.sha256Hex(ConfigStore.serializeConfig()).equals(preferences.getString("hash", null))) {
                            TelegramApi.running = true;
                            ShortcutHelper.bgExecutor.execute(new TaskRunnable(applicationContext, preferences, 5));
                        }
                    }
                }
            }
        }
        try { WidgetHosts.getHost().stopListening(); } catch (Exception exc) {}
        super.onStop();
    }

    @Override
    public final void onPause() {
        this.resumed = false;
        if (this.feedPager != null) { this.feedPager.setSichtbar(false); }
        // Stops HealthCheck's periodic work and drops every message pending on its handler;
        // onResume restarts it through scheduleRefresh.
        HealthCheck.active = false;
        ((Handler) HealthCheck.handlerProvider.getValue()).removeCallbacksAndMessages(null);
        this.mainHandler.removeCallbacks(this.refreshRunnable);
        // Unregistering happens only when onResume registered, and the flag is cleared first so
        // that a failing call still leaves the state consistent for the next resume.
        if (this.receiversRegistered) {
            this.receiversRegistered = false;
            try { this.unregisterReceiver(this.systemReceiver); } catch (Exception exc) {}
            try { ((AudioManager)this.getSystemService(AudioManager.class)).unregisterAudioDeviceCallback(this.audioCallback); } catch (Exception exc) {}
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
        // Restarts the HealthCheck cycle only if onPause (or nothing yet) stopped it, resetting
        // lastUpdate to the current uptime.
        if (!HealthCheck.active) {
            HealthCheck.active = true;
            HealthCheck.lastUpdate = SystemClock.uptimeMillis();
            HealthCheck.scheduleRefresh();
        }
        HealthCheck.updateConstrained(this);
        LauncherUtilsKt.refreshLastKnownLocation(this);
        WeatherService.refreshWeather(this, false);
        if (ConfigStore.getSettings2().getSmartUsage()) {
            long now2 = System.currentTimeMillis();
            // Prediction data is reloaded at most once every ten minutes (600,000 ms); the
            // timestamp is updated before posting so rapid resumes do not queue duplicate loads.
            if (now2 - PlacePredictor.lastLoadMillis >= 600000L) {
                PlacePredictor.lastLoadMillis = now2;
                ((Handler) PlacePredictor.handler.getValue()).post(new StartupTask(this, 15));
            }
        }
        this.refreshBubbles();
        this.getHome().getClock().updateClock();

        WalletLayout wallet2 = this.getHome();
        int leftCount = 0;
        // Counts available dock keys among at most the first five per side; the overflow check
        // cannot trigger with five items. Example: three available left keys and two right give 5;
        // if the docks hold 4 child views in total, refreshDocks(true) rebuilds them.
        for (String leftKey : (List<String>) CollectionsKt.take(ConfigStore.getSettings2().getDockL(), 5)) { if (DockShortcuts.isAvailable(leftKey) && ++leftCount < 0) { CollectionsKt.throwCountOverflow(); throw null; } }
        int rightCount = 0;
        for (String rightKey : (List<String>) CollectionsKt.take(ConfigStore.getSettings2().getDockR(), 5)) { if (DockShortcuts.isAvailable(rightKey) && ++rightCount < 0) { CollectionsKt.throwCountOverflow(); throw null; } }
        int total = leftCount + rightCount;
        LinearLayout leftDock = wallet2.leftDock;
        int currentTotal = leftDock.getChildCount();
        LinearLayout rightDock = wallet2.rightDock;
        currentTotal += rightDock.getChildCount();
        int visibleCount = 0;
        if (leftDock.getVisibility() == 0) { visibleCount += leftDock.getChildCount(); }
        if (rightDock.getVisibility() == 0) { visibleCount += rightDock.getChildCount(); }
        if (total != currentTotal) {
            wallet2.refreshDocks(true);
        } else if (wallet2.getResources().getConfiguration().orientation != 2 && visibleCount != currentTotal) {
            wallet2.requestLayout();
            wallet2.post(new ViewRunnable(wallet2, 1));
        }

        // With hints off, any warning is cleared right away; with hints on, the check runs on the
        // background executor.
        if (!ConfigStore.getSettings2().getHints()) {
            this.getHome().showWarning(null);
        } else {
            ShortcutHelper.bgExecutor.execute(new StartupTask(this, 5));
        }
        if (ConfigStore.getConfig().getFirstRunDone()) { UpdateChecker2.checkForUpdates(this, true); }

        block20: {
            try {
                RoleManager roleManager = (RoleManager)this.getSystemService(RoleManager.class);
                // Only asks when the home role exists and is not held; any exception from
                // RoleManager skips the prompt entirely.
                boolean askForRole = roleManager.isRoleAvailable("android.app.role.HOME") && !roleManager.isRoleHeld("android.app.role.HOME");
                if (!askForRole) break block20;
            } catch (Exception exc) {
                break block20;
            }
            SharedPreferences prefsStart = this.getSharedPreferences("startfrage", 0);
            long versionCode = 0;
            try { versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).getLongVersionCode(); } catch (Exception exc) {}
            // The prompt appears at most once per app version: the stored "gefragt" value is
            // compared with the current version code, and a stored "nie" flag suppresses it for
            // good.
            if (!prefsStart.getBoolean("nie", false) && prefsStart.getLong("gefragt", -1) != versionCode) {
                prefsStart.edit().putLong("gefragt", versionCode).apply();
                this.getRoot().postDelayed(new TaskRunnable(this, prefsStart, 3), 600L);
            }
        }

        this.maybeShowCategoryPrompt();

        // In the "google" mode page 0 is only the placeholder frame built by rebuildPages, so
        // resuming there jumps back to home without animation.
        if (this.getPager().getCurrent() == 0) {
            Settings settings2 = ConfigStore.getSettings2();
            if (Intrinsics.areEqual(settings2.getLeftPage(), "google")) { this.getPager().goToPage(this.getPager().getHomeIndex(), false); }
        }

        if (!receiversRegistered) {
            this.receiversRegistered = true;
            // These system broadcasts can change what toggles and status bubbles show; they are
            // delivered to systemReceiver only while the activity is resumed.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            filter.addAction("android.intent.action.BATTERY_LOW");
            filter.addAction("android.intent.action.BATTERY_OKAY");
            filter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.app.action.INTERRUPTION_FILTER_CHANGED");
            try { this.registerReceiver(this.systemReceiver, filter); } catch (Exception exc) {}
            try { ((AudioManager)this.getSystemService(AudioManager.class)).registerAudioDeviceCallback(this.audioCallback, this.mainHandler); } catch (Exception exc) {}
        }

        this.refreshRunnable.run();

        // Settles a drawer that was left half open.
        SearchOverlay drawer2 = this.getDrawer();
        // Acts only when no animation or drag is in progress and progress lies strictly between 0
        // and 1: 0.3 collapses the drawer, 0.7 animates it fully open.
        if (drawer2.progressAnimator == null && !drawer2.dragging && !(drawer2.getProgress() <= 0.0f) && !(drawer2.getProgress() >= 1.0f)) {
            if (drawer2.getProgress() < 0.5f) { drawer2.collapse(); }
            else { drawer2.animateProgress(1.0f, new TaskSupplier(5)); }
        }

        // The entry animation needs a return from onStop, enabled animations, the fxReturn
        // setting, and the home page showing with no drawer or overlay; the flag is cleared in
        // every case.
        if (this.fxReturnPending && UiStyle.isAnimationEnabled()) {
            if (ConfigStore.getSettings2().getFxReturn() && this.getPager().getCurrent() == this.getPager().getHomeIndex() && !this.getDrawer().isShown() && this.getSheet().currentOverlay == null) {
                this.getHome().getLeftPanel().animateEntry();
                this.getHome().getRightPanel().animateEntry();
            }
        }
        this.fxReturnPending = false;
        if (this.feedPager != null) {
            // The feed tabs are marked visible only when the pager's current child is the tabs
            // view itself.
            this.feedPager.setSichtbar(this.getPager().getChildAt(this.getPager().getCurrent()) instanceof WidgetTabsView);
        }
    }

    @Override
    public final boolean isEditing() {
        // Reports busy whenever the pager is moving, not only while it is dragged.
        return !this.getPager().isIdle();
    }

    @Override
    public final void onItemChanged(WidgetPage page, WidgetItem item) {
        MenuDialogs.showWidgetPicker(this, page, item);
    }

    @Override
    public final void onPageSelected(WidgetPage page) {
        MenuDialogs.showWidgetPicker(this, page, null);
    }

    @Override
    public final void setEditing(boolean locked) {
        // Locking the pager stops page swipes, for example while a widget is being moved or
        // resized.
        this.getPager().setLocked(locked);
    }

    @Override
    public final void onPageRemoved(WidgetPage page) {
        // The index decides which move entries appear: with three pages and index 2, only "move
        // left" is offered; the title uses index + 1 so pages are numbered from one.
        int idx = ConfigStore.getConfig().getPages().indexOf(page);
        List items = CollectionsKt.mutableListOf(new MenuItem[]{new MenuItem("\uFF0B", LauncherUtilsKt.localize("Widget hinzuf\u00FCgen"), null, false, new WidgetPageAction(this, page), 12), new MenuItem("\u25A6", LauncherUtilsKt.localize("Neue Widget-Seite"), null, false, new LauncherAction4(this, 2), 12)});
        if (idx > 0) { items.add(new MenuItem("\u2B05", LauncherUtilsKt.localize("Seite nach links"), null, false, new ReorderTask(idx, page, 0), 12)); }
        if (idx < ConfigStore.getConfig().getPages().size() - 1) { items.add(new MenuItem("\u27A1", LauncherUtilsKt.localize("Seite nach rechts"), null, false, new ReorderTask(idx, page, 1), 12)); }
        items.add(new MenuItem("\uD83D\uDDD1", LauncherUtilsKt.localize("Seite entfernen"), LauncherUtilsKt.localize("mit {0} Widgets", Integer.valueOf(page.getItems().size())), true, new WidgetPageAction(page, this)));
        OverlayPanelManager.showSelectionList(this.getSheet(), LauncherUtilsKt.localize("Widget-Seite {0}", idx + 1), items, LauncherUtilsKt.localize("Tipp: Widget lange dr\u00FCcken zum Verschieben, Gr\u00F6\u00DFe \u00E4ndern und Darstellung verkleinern."), 4);
    }

    public final void updateBackground() {
        Settings settings2 = ConfigStore.getSettings2();
        int width = this.getRoot().getWidth();
        int height = this.getRoot().getHeight();
        // Before the first layout the root has width 0; the task re-posts itself and the cache key
        // is not updated, so the later call still renders.
        if (width == 0) {
            this.getRoot().post(new StartupTask(this, 10));
            return;
        }
        File bgFile = new File(this.getFilesDir(), "hintergrund.jpg");
        boolean expanded = RuleEngine.currentState.expanded;
        // Any change in the background settings, the image file's modification time, the root
        // size, the constrained state or the expanded rule state yields a new key; rotating the
        // screen, for example, changes width and height and forces a new render.
        String stateKey = settings2.getBgMode() + "|" + settings2.getBgColor() + "|" + settings2.getBlur() + "|" + settings2.getDim() + "|" + settings2.getFrameWidth() + "|" + settings2.getFrameSoft() + "|" + bgFile.lastModified() + "|" + width + "|" + height + "|" + HealthCheck.constrained + "|" + expanded;
        if (Intrinsics.areEqual(stateKey, this.lastBackgroundKey)) { return; }
        this.lastBackgroundKey = stateKey;
        // In the expanded rule state the wallpaper is hidden (FLAG_SHOW_WALLPAPER) and the
        // background is plain black at full opacity.
        if (expanded) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
            ImageView bgView = this.backgroundView;
            if (bgView == null) { Intrinsics.throwUninitializedPropertyAccessException("bg"); throw null; }
            bgView.animate().cancel();
            ImageView bgView2 = this.backgroundView;
            if (bgView2 == null) { Intrinsics.throwUninitializedPropertyAccessException("bg"); throw null; }
            bgView2.setAlpha(1.0f);
            ImageView bgViewClear = this.backgroundView;
            if (bgViewClear == null) { Intrinsics.throwUninitializedPropertyAccessException("bg"); throw null; }
            bgViewClear.setImageDrawable(new ColorDrawable(0xFF000000));
            return;
        }
        // The system wallpaper is shown in "system" mode, and also in any mode other than "farbe"
        // when no saved image file exists.
        if (Intrinsics.areEqual(settings2.getBgMode(), "system") || (!Intrinsics.areEqual(settings2.getBgMode(), "farbe") && !bgFile.exists())) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
            ImageView bg2 = this.backgroundView;
            if (bg2 == null) { Intrinsics.throwUninitializedPropertyAccessException("bg"); throw null; }
            bg2.setImageDrawable(null);
            return;
        }
        WalletLayout wallet = this.getHome();
        View clockView = wallet.getClock();
        // The rendered area starts below the clock plus 8 dp once the clock has a height,
        // otherwise at the top inset plus 160 dp; with the clock bottom at 400 px and 8 dp equal
        // to 20 px, the offset is 420 px.
        int bgTop = clockView.getHeight() > 0 ? clockView.getBottom() : wallet.getInsets().top;
        int availHeight = LauncherUtilsKt.viewDpToPixels(wallet, clockView.getHeight() > 0 ? 8 : 160);
        bgTop += availHeight;
        int insetBottom = this.insets.bottom;
        // Rendering runs on the background executor with the sizes captured now, so later size
        // changes need another updateBackground call.
        ShortcutHelper.bgExecutor.execute(new BackgroundRenderTask(this, width, height, bgTop, insetBottom));
    }

    public final void showListing(ListingEntry tp, boolean isTab) {
        LauncherTask goRunner = new LauncherTask(tp, this, 10);
        // Outside a tab the listing is opened directly; inside a tab a menu is offered that wraps
        // the same runner.
        if (!isTab) { goRunner.invoke(); return; }
        OverlayPanelManager sm = this.getSheet();
        MenuItem storeItem = new MenuItem("\uD83D\uDED2", LauncherUtilsKt.localize("Im Store ansehen"), LauncherUtilsKt.localize("Nur ansehen \u2013 installiert wird nichts von selbst"), false, new CleanupTask(6, goRunner), 8);
        List favorites = AppCategories.getTravelFavorites();
        String pkg = tp.packageName;
        // The second entry depends on the favorites list: a favorite package offers removal from
        // favorites, any other offers no longer suggesting it.
        List viewList = CollectionsKt.listOf(new MenuItem[]{storeItem, favorites.contains(pkg) ? new MenuItem("\u2B50", LauncherUtilsKt.localize("Aus den Favoriten nehmen"), null, false, new TravelFavoriteAction(tp, 0), 12) : new MenuItem("\uD83D\uDE48", LauncherUtilsKt.localize("Nicht mehr vorschlagen"), null, false, new TravelFavoriteAction(tp, 1), 12)});
        String category = tp.category;
        String catLabel = (String) ((Map) AppCategories.bubbleCategories).get(category);
        // Uses the mapped category label when one exists, otherwise the raw category key, followed
        // by the package name.
        String subtitle = LauncherUtilsKt.localize(catLabel != null ? catLabel : category) + " \u00B7 " + pkg;
        OverlayPanelManager.showSelectionList(sm, tp.title, viewList, subtitle, 4);
    }

    public final void openGoogleSearch() {
        Intent launch = this.getPackageManager().getLaunchIntentForPackage("com.google.android.googlequicksearchbox");
        // The launch intent for this fixed package is null when the app is not installed, which
        // produces a toast instead of a crash.
        if (launch == null) { BubbleFactory.toast("Die Google-App ist nicht installiert.", new Object[0], this, 0); return; }
        Intent searchIntent = launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(searchIntent);
        this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public final void showRules(Rule rule) {
        // Closes the sheet, the panel and the drawer first so the rule editor is the only layer in
        // front.
        this.getSheet().dismiss();
        this.getPanel().hide();
        if (this.getDrawer().getProgress() > 0.0f) { this.getDrawer().collapse(); }
        RuleEditorView editorView = this.getRulesView();
        editorView.setVisibility(0);
        editorView.requestFocus();
        RuleEngine.instance.refreshRules(editorView.activity);
        if (rule != null) { editorView.openRule(rule, false); }
        else { editorView.showRuleList(false); }
        if (UiStyle.isAnimationEnabled()) {
            editorView.setAlpha(0.0f);
            editorView.setScaleX(1.04f);
            editorView.setScaleY(1.04f);
            // Starts fully transparent and scaled to 104 %, then settles to normal size over 280
            // ms adjusted by UiStyle.scaleDuration.
            editorView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(UiStyle.scaleDuration(280L)).setInterpolator(UiStyle.emphasizedInterpolator).start();
        }
        Runnable hideRunnable = editorView.hideRunnable;
        // Removing the callback before posting keeps exactly one pending hide, re-armed for 30
        // seconds on every call.
        editorView.removeCallbacks(hideRunnable);
        editorView.postDelayed(hideRunnable, 30000L);
    }

    public final void refreshBubbleSides() {
        // Bumps the shared icon version and then gives each side its list after the rule filter,
        // so hidden and front-ordered bubbles take effect.
        BubbleView.iconVersion += 1L;
        WalletLayout wallet = this.getHome();
        BubbleDock ld = wallet.getLeftPanel();
        Config config = ConfigStore.getConfig();
        List leftItems = LauncherActivity.filterBubbles(config.getLeft());
        ld.setBubbles(leftItems);
        BubbleDock rd = wallet.getRightPanel();
        config = ConfigStore.getConfig();
        List rightItems = LauncherActivity.filterBubbles(config.getRight());
        rd.setBubbles(rightItems);
        wallet.requestLayout();
    }

    /** Title tap of an open folder panel: ends the background processes of the apps in that folder. */
    public final void killTasks() {
        // The last entry of the panel's stack is the level currently shown; when it is not a
        // Bubble, or the stack is empty, nothing is ended.
        Object top = this.getPanel().stack.isEmpty() ? null : this.getPanel().stack.get(this.getPanel().stack.size() - 1);
        if (!(top instanceof Bubble)) { return; }
        android.app.ActivityManager am = this.getSystemService(android.app.ActivityManager.class);
        // Only the direct children are handled, and children without a package are skipped;
        // contents of nested folders are not reached.
        for (Bubble child : ((Bubble) top).getChildren()) {
            if (child.getPkg() != null) { am.killBackgroundProcesses(child.getPkg()); }
        }
    }

    public final void invalidateWidgets() {
        // Clears the selection on every widget view: the pager pages, the home widgets and each
        // tab of the feed pager if one exists.
        for (Object wp : this.widgetViews) { ((WidgetPageView2)wp).deselect(); }
        WidgetPageView2 homeWidgets = this.getHome().getWidgets();
        if (homeWidgets != null) { homeWidgets.deselect(); }
        if (this.feedPager != null) {
            for (WidgetPageView2 pv : (Iterable<WidgetPageView2>) this.feedPager.widgetViews.values()) { pv.deselect(); }
        }
    }

    public final void showWelcome() {
        OverlayPanelManager sm = this.getSheet();
        // The four choices are LauncherAction4 instances with codes 7 to 10, each bound to this
        // activity.
        LauncherAction4 l1 = new LauncherAction4(this, 7);
        LauncherAction4 l2 = new LauncherAction4(this, 8);
        LauncherAction4 l3 = new LauncherAction4(this, 9);
        LauncherAction4 l4 = new LauncherAction4(this, 10);
        OverlayPanelManager.showSelectionList(sm, LauncherUtilsKt.localize("Willkommen bei Bubblinity"), CollectionsKt.listOf(new MenuItem[]{new MenuItem("\uD83C\uDFE0", LauncherUtilsKt.localize("Als Standard-Startbildschirm festlegen"), LauncherUtilsKt.localize("Damit die Home-Taste hierher f\u00FChrt"), false, l1, 8), new MenuItem("\uD83D\uDCE5", LauncherUtilsKt.localize("Von einem anderen Launcher \u00FCbernehmen"), LauncherUtilsKt.localize("Nova, Lawnchair und andere \u00FCber deren Sicherungsdatei"), false, l2, 8), new MenuItem("\u2728", LauncherUtilsKt.localize("Aus meiner Nutzung vorschlagen"), LauncherUtilsKt.localize("Ordnet deine meistgenutzten Apps sinnvoll an"), false, l3, 8), new MenuItem("\u25B6", LauncherUtilsKt.localize("Mit dem Standard-Aufbau starten"), LauncherUtilsKt.localize("Alles l\u00E4sst sich sp\u00E4ter \u00E4ndern"), false, l4, 8)}), LauncherUtilsKt.localize("Bubbles links und rechts, dein Bild in der Mitte. Lange dr\u00FCcken \u00F6ffnet \u00FCberall ein Men\u00FC."), 4);
    }

    public final WidgetPageView2 findPageView(String id) {
        WidgetPageView2 found = null;
        // The id "__home" names the home widget area; any other id is looked up first in the pager
        // pages and then in the feed pager's map, giving null if neither has it.
        if (!id.equals("__home")) {
            for (Object wv : this.widgetViews) { if (Intrinsics.areEqual(((WidgetPageView2)wv).getPage().getId(), id)) { found = (WidgetPageView2)wv; break; } }
            if (found == null) { found = this.feedPager != null ? (WidgetPageView2)this.feedPager.widgetViews.get(id) : null; }
            return found;
        }
        return this.getHome().getWidgets();
    }

    public final void finishWidgetAdd(boolean ok) {
        Triple info2 = this.pendingWidget;
        // Returns when no add is pending; the triple is cleared before any further step, so a
        // second call for the same result does nothing.
        if (info2 == null) { return; }
        String pageId = (String)info2.getFirst();
        int wid = ((Number)info2.getSecond()).intValue();
        AppWidgetProviderInfo info = (AppWidgetProviderInfo)info2.getThird();
        this.pendingWidget = null;
        // On a cancelled bind or configure the allocated id is released and any item waiting to be
        // rebound is dropped.
        if (!ok) { WidgetHosts.deleteWidgetId(wid); this.pendingWidgetItem = null; return; }
        // "__links" targets the single left widget: an earlier widget with a different id is
        // released, and the new one fills the whole area (x 0, y 0, width 1, height 1).
        if (Intrinsics.areEqual(pageId, "__links")) {
            WidgetItem previousLeft = ConfigStore.getConfig().getLeftWidget();
            if (previousLeft != null && previousLeft.getWidgetId() != wid) { WidgetHosts.deleteWidgetId(previousLeft.getWidgetId()); }
            Config links2 = ConfigStore.getConfig();
            WidgetItem leftItem = new WidgetItem();
            leftItem.setWidgetId(wid);
            leftItem.setProvider(info.provider.flattenToString());
            UserHandle metaUser = info.getProfile();
            leftItem.setUser(ShortcutHelper.getSerialNumber(metaUser));
            leftItem.setLabel(info.loadLabel(this.getPackageManager()));
            leftItem.setX(0.0f);
            leftItem.setY(0.0f);
            leftItem.setW(1.0f);
            leftItem.setH(1.0f);
            links2.setLeftWidget(leftItem);
            ConfigStore.scheduleSave(false);
            WidgetTabsView tabs = this.feedPager;
            if (tabs != null) {
                tabs.widgetPanel.rebuildContent(true);
                // When both left pages are present, the widget tab is selected so the new widget
                // is visible at once.
                if (tabs.getBothPages()) { tabs.selectTab("widget"); }
            }
            return;
        }
        boolean isHome = Intrinsics.areEqual(pageId, "__home");
        Config links2 = ConfigStore.getConfig();
        WidgetPage targetPage = null;
        if (isHome) {
            targetPage = links2.getHomeWidgets();
        } else {
            // Other page ids are searched among the pager pages and the left tabs together; an
            // unknown id ends the add.
            for (Object wp : (CollectionsKt.plus(links2.getPages(), ConfigStore.getConfig().getLeftTabs()))) {
                if (Intrinsics.areEqual(((WidgetPage)wp).getId(), pageId)) { targetPage = (WidgetPage)wp; break; }
            }
            if (targetPage == null) { return; }
        }
        WidgetItem pendingItem = this.pendingWidgetItem;
        this.pendingWidgetItem = null;
        WidgetItem item = pendingItem;
        if (pendingItem == null) {
            item = new WidgetItem();
            WidgetPageView2 homeWidgets = this.getHome().getWidgets();
            int availW = isHome && homeWidgets != null ? homeWidgets.getWidth() - homeWidgets.insets.left - homeWidgets.insets.right : this.getRoot().getWidth();
            // Both available sizes are floored at 1 so the fractions below never divide by zero.
            int availW2 = availW < 1 ? 1 : availW;
            int availH = isHome && homeWidgets != null ? homeWidgets.getHeight() - homeWidgets.insets.top - homeWidgets.insets.bottom : this.getRoot().getHeight() - this.insets.top - this.insets.bottom;
            int availH2 = availH < 1 ? 1 : availH;
            item.setW(1.0f);
            float logical = (float)info.minHeight / (float)availH2;
            // Height is a fraction of the available height: minHeight 300 over 1500 px gives 0.2,
            // times 1.15 gives 0.23. A minHeight of 100 gives 0.077, raised to 0.2 on home or 0.12
            // elsewhere; the upper limits are 1.0 on home and 0.6 elsewhere.
            item.setH(LauncherUtilsKt.coerceFloat(logical * 1.15f, isHome ? 0.2f : 0.12f, isHome ? 1.0f : 0.6f));
            item.setX(0.0f);
            float newY = 0.0f;
            if (isHome) {
                // New home widgets go below the lowest existing one if they still fit.
                Iterator<WidgetItem> iter = targetPage.getItems().iterator();
                Float bottom = null;
                if (iter.hasNext()) {
                    WidgetItem first = iter.next();
                    float maxBottom = first.getH() + first.getY();
                    while (iter.hasNext()) {
                        WidgetItem next = iter.next();
                        maxBottom = Math.max(maxBottom, next.getH() + next.getY());
                    }
                    bottom = maxBottom;
                }
                float bl = bottom != null ? bottom.floatValue() : 0.0f;
                // Example: existing bottoms of 0.3 and 0.55 with a new height of 0.23 give 0.78,
                // which fits, so y becomes 0.56; a height of 0.5 would reach 1.05, so y falls back
                // to 0.
                newY = bl + item.getH() > 1.0f ? 0.0f : bl + 0.01f;
            } else {
                // On non-home pages y 2.0 lies past the page bottom; reflow runs afterwards for
                // all non-home pages.
                newY = 2.0f;
            }
            item.setY(newY);
            // A widget wider than the available width is shrunk: 1080 px available for a minWidth
            // of 1350 gives scale 0.8, never below 0.5.
            if (info.minWidth > availW2) { item.setScale(LauncherUtilsKt.coerceFloat((float)availW2 / (float)info.minWidth, 0.5f, 1.0f)); }
        }
        item.setWidgetId(wid);
        item.setProvider(info.provider.flattenToString());
        UserHandle metaUser = info.getProfile();
        item.setUser(ShortcutHelper.getSerialNumber(metaUser));
        item.setLabel(info.loadLabel(this.getPackageManager()));
        // A rebound item is already in the page, so only a new item is added; the matching view
        // then reloads its items from the page.
        if (pendingItem == null) { targetPage.getItems().add(item); }
        if (!isHome) { targetPage.reflow(); }
        ConfigStore.scheduleSave(false);
        WidgetPageView2 wpv = this.findPageView(pageId);
        if (wpv != null) { wpv.reloadItems(); }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11: {
                // Result code -1 is RESULT_OK. When the provider declares a configure activity,
                // that activity is started with request code 12 and the add finishes there; if
                // starting it throws, the widget is added unconfigured.
                if (resultCode == -1) {
                    Triple info = this.pendingWidget;
                    if (info == null) { break; }
                    int wid = ((Number)info.getSecond()).intValue();
                    AppWidgetProviderInfo wInfo = (AppWidgetProviderInfo)info.getThird();
                    if (wInfo.configure != null) {
                        try {
                            WidgetHosts.getHost().startAppWidgetConfigureActivityForResult((Activity)this, wid, 0, 12, null);
                            break;
                        } catch (Exception exc) {}
                    }
                    this.finishWidgetAdd(true);
                    break;
                }
                this.finishWidgetAdd(false);
                break;
            }
            case 12: {
                // The configure activity's result decides between keeping and releasing the
                // widget.
                this.finishWidgetAdd(resultCode == -1);
                break;
            }
            case 13: {
                if (resultCode != -1 || data == null) { break; }
                Uri uri = data.getData();
                if (uri == null) { break; }
                // A picked image is loaded on the background executor at the root's current size.
                int width = this.getRoot().getWidth();
                int height = this.getRoot().getHeight();
                ShortcutHelper.bgExecutor.execute(new ImageLoader(this, uri, width, height));
                break;
            }
            case 14: {
                if (resultCode != -1 || data == null) { break; }
                Uri uri = data.getData();
                if (uri == null) { break; }
                // The importer shows progress itself and reads the chosen backup on the background
                // executor.
                BackupImporter importer = new BackupImporter(this);
                importer.showToast(LauncherUtilsKt.localize("Lese Sicherung \u2026"));
                ShortcutHelper.bgExecutor.execute(new TaskRunnable(importer, uri, 1));
                break;
            }
            case 16: {
                if (resultCode != -1 || data == null) { break; }
                ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                if (results == null) { break; }
                // Only the first recognition result is used; it opens the drawer and becomes the
                // search query.
                String heard = (String)CollectionsKt.firstOrNull(results);
                if (heard == null) { break; }
                this.getDrawer().open(false);
                this.getDrawer().setQuery(heard);
            }
        }
    }

    public final void loadConfigAsync() {
        ShortcutHelper.bgExecutor.execute(new StartupTask(this, 6));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] perms, int[] res) {
        super.onRequestPermissionsResult(requestCode, perms, res);
        switch (requestCode) {
            // Location is requested with code 1 (weather) and 21 (rules); both refresh the same way.
            case 1:
            case 21: {
                LauncherUtilsKt.refreshLastKnownLocation(this);
                this.loadConfigAsync();
                return;
            }
            case 31: {
                // Code 31 re-runs the current drawer query once the permission answer arrives.
                this.getDrawer().refreshQuery();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back closes one layer per press in a fixed order: overlay sheet, rule editor, bubble
        // panel, drawer, then the pager returns to home.
        if (((OverlayPanelManager)this.getSheet()).currentOverlay != null) {
            this.getSheet().dismiss();
            return;
        }
        if (this.getRulesView().getVisibility() == 0) {
            // An open rule goes through confirmDiscard, so unsaved edits are not lost by a single
            // back press.
            if (((RuleEditorView)this.getRulesView()).rule != null) { ((RuleEditorView)this.getRulesView()).confirmDiscard(); }
            else { ((RuleEditorView)this.getRulesView()).close(); }
            return;
        }
        if (this.getPanel().isOpen()) {
            this.getPanel().hide();
            return;
        }
        if (((SearchOverlay)this.getDrawer()).getProgress() > 0.0f) {
            this.getDrawer().collapse();
            return;
        }
        // At home with nothing open the press does nothing, and super is never called, so the
        // activity is not finished.
        if (this.getPager().getCurrent() != this.getPager().getHomeIndex()) { this.getPager().goToPage(this.getPager().getHomeIndex(), true); }
    }

    public final void refreshBubbles() {
        // Bumps the shared icon version and then invalidates every bubble view on both sides so
        // each one redraws.
        BubbleView.iconVersion += 1L;
        for (Object bv : this.getHome().getLeftPanel().getBubbleViews()) { ((BubbleView)bv).invalidate(); }
        for (Object bv : this.getHome().getRightPanel().getBubbleViews()) { ((BubbleView)bv).invalidate(); }
    }

    public final void showBubbleMenu(BubbleView v) {
        Bubble bubble = v.getBubble();
        // Only bubbles stored in the config are editable; bubbles that findBubble does not locate
        // get only the app-related entries.
        boolean editable = ConfigStore.findBubble(bubble.getId()) != null;
        AppEntry app;
        if (Intrinsics.areEqual(bubble.getType(), "app")) {
            app = ShortcutHelper.resolveApp(bubble.getApp());
        } else {
            app = null;
        }
        ArrayList items = new ArrayList<>();
        if (app != null) {
            // At most five app shortcuts are listed; the long label is used as subtitle only when
            // it differs from the short label.
            for (ShortcutInfo info : (List<ShortcutInfo>) CollectionsKt.take(ShortcutHelper.getShortcuts2(app.packageName, app.user), 5)) {
                CharSequence shortLabel = info.getShortLabel();
                if (shortLabel == null) { shortLabel = info.getId(); }
                String title = shortLabel.toString();
                CharSequence longLabel = info.getLongLabel();
                String subtitle = null;
                if (longLabel != null) {
                    subtitle = longLabel.toString();
                    CharSequence shortLabel1 = info.getShortLabel();
                    if (subtitle.equals(shortLabel1 != null ? shortLabel1.toString() : null)) { subtitle = null; }
                }
                items.add(new MenuItem("\u2197", title, subtitle, false, new UiAction(app, info, v, 0), 8));
            }
        }
        if (Intrinsics.areEqual(bubble.getType(), "category")) {
            items.add(new MenuItem("\u2b50", LauncherUtilsKt.localize("Top-Apps w\u00e4hlen"), LauncherUtilsKt.localize("Stehen oben im Ordner \u2013 die wichtigsten auf einen Blick"), false, new BubbleActions(this, bubble, 5), 8));
            items.add(new MenuItem("\ud83c\udff7", LauncherUtilsKt.localize("Kategorie bearbeiten"), LauncherUtilsKt.localize("Apps, Unterordner, Name, Symbol oder l\u00f6schen"), false, new BubbleActions(this, bubble, 7), 8));
        }
        if (editable) {
            items.add(new MenuItem("\u270f\ufe0f", LauncherUtilsKt.localize("Bearbeiten"), LauncherUtilsKt.localize("Name, Symbol, Farbe, Gr\u00f6\u00dfe"), false, new BubbleActions(this, bubble, 8), 8));
            if (Intrinsics.areEqual(bubble.getType(), "toggle")) {
                items.add(new MenuItem("\u26a1", LauncherUtilsKt.localize("Anderer Schalter"), null, false, new BubbleActions(this, bubble, 9), 12));
            }
            items.add(new MenuItem("\ud83d\udcc1", LauncherUtilsKt.localize("In Ordner verschieben \u2026"), null, false, new BubbleActions(this, bubble, 10), 12));
            boolean onLeft = false;
            for (Bubble each : ConfigStore.getConfig().getLeft()) {
                if (Intrinsics.areEqual(each.getId(), bubble.getId())) { onLeft = true; break; }
            }
            boolean onRight = false;
            for (Bubble each : ConfigStore.getConfig().getRight()) {
                if (Intrinsics.areEqual(each.getId(), bubble.getId())) { onRight = true; break; }
            }
            // A stored bubble found on neither side lives inside a folder, so the menu offers
            // taking it out; on a side it offers moving it to the other side.
            if (!onLeft && !onRight) {
                items.add(new MenuItem("\u2b06", LauncherUtilsKt.localize("Aus dem Ordner nehmen"), null, false, new BubbleTask(bubble, 2), 12));
            } else {
                String sideTitle = onLeft ? LauncherUtilsKt.localize("Auf die rechte Seite") : LauncherUtilsKt.localize("Auf die linke Seite");
                items.add(new MenuItem("\u2194", sideTitle, null, false, new FlagAction(bubble, onLeft), 12));
            }
            // Dissolving is offered only for folders that still have children.
            if (Intrinsics.areEqual(bubble.getType(), "folder") && !bubble.getChildren().isEmpty()) {
                items.add(new MenuItem("\ud83d\uddc2", LauncherUtilsKt.localize("Ordner aufl\u00f6sen"), LauncherUtilsKt.localize("Inhalt bleibt an dieser Stelle"), false, new BubbleTask(bubble, 3), 8));
            }
        } else if (app != null) {
            items.add(new MenuItem("\u2b05", LauncherUtilsKt.localize("Links anheften"), null, false, new HomeEditTask(app, 3), 12));
            items.add(new MenuItem("\u27a1", LauncherUtilsKt.localize("Rechts anheften"), null, false, new HomeEditTask(app, 0), 12));
            items.add(new MenuItem("\ud83d\udcc1", LauncherUtilsKt.localize("In Ordner legen \u2026"), null, false, new AppMenuAction(this, app, 0), 12));
        }
        if (app != null) {
            boolean hasCountries = !AppCategories.getCountries(app).isEmpty();
            String pkg = app.packageName;
            if (hasCountries || ConfigStore.getConfig().getAppCountries().containsKey(pkg)) {
                String countriesTitle = LauncherUtilsKt.localize("L\u00e4nder festlegen");
                // The subtitle shows at most six countries, mapped by Mappers(1) and separated by
                // spaces.
                String countries = CollectionsKt.joinToString(CollectionsKt.take(AppCategories.getCountries(app), 6), " ", "", "", -1, "...", (Function1) new Mappers(1));
                items.add(new MenuItem("\ud83c\udf0d", countriesTitle, countries, false, new AppMenuAction(this, app, 1), 8));
            }
            if (StringsKt.startsWith(bubble.getId(), "reise|", false)) {
                String favTitle = AppCategories.getTravelFavorites().contains(pkg) ? LauncherUtilsKt.localize("Aus den Reise-Favoriten nehmen") : LauncherUtilsKt.localize("Als Reise-Favorit oben anzeigen");
                items.add(new MenuItem("\u2b50", favTitle, null, false, new HomeEditTask(app, 2), 12));
            }
            boolean inCategory = StringsKt.startsWith(bubble.getId(), "kat|", false);
            String key = app.key;
            if (inCategory) {
                // For an id such as "kat|foto|x" the category is the second segment, "foto"; ids
                // without a non-empty second segment get no top-app entry.
                String categoryId = (String)CollectionsKt.getOrNull(StringsKt.split(bubble.getId(), new char[]{'|'}, false, 0), 1);
                if (categoryId != null && categoryId.length() > 0) {
                    List<String> favs;
                    boolean isTop = key != null && (favs = (List<String>)ConfigStore.getConfig().getCatFavs().get(categoryId)) != null && favs.contains(key);
                    String topTitle = isTop ? LauncherUtilsKt.localize("Nicht mehr Top-App") : LauncherUtilsKt.localize("Als Top-App oben anzeigen");
                    EmojiEntry category = AppCategories.getCategoryInfo(categoryId);
                    String topSubtitle = LauncherUtilsKt.localize("In \u201e{0}\u201c", LauncherUtilsKt.localize(category.itemName, new Object[0]));
                    items.add(new MenuItem("\u2b50", topTitle, topSubtitle, false, new LauncherTask(categoryId, app, 3), 8));
                }
            }
            items.add(new MenuItem("\ud83c\udff7", LauncherUtilsKt.localize("Kategorien"), AppCategories.describeCategories(app) + " \u00b7 " + LauncherUtilsKt.localize("\u00c4ndern"), false, new AppMenuAction(this, app, 2), 8));
            String iconTitle = LauncherUtilsKt.localize("Anderes Symbol");
            String iconSubtitle = ConfigStore.getConfig().getAppIcons().containsKey(pkg + "/" + app.className) ? LauncherUtilsKt.localize("eigenes Symbol gesetzt") : LauncherUtilsKt.localize("Aus einem Symbolpaket w\u00e4hlen");
            items.add(new MenuItem("\ud83c\udfad", iconTitle, iconSubtitle, false, new AppMenuAction(this, app, 3), 8));
            boolean hidden = ConfigStore.getSettings2().getHidden().contains(key);
            String hiddenIcon = hidden ? "\ud83d\udc41" : "\ud83d\ude48";
            String hiddenTitle = hidden ? LauncherUtilsKt.localize("In der App-\u00dcbersicht zeigen") : LauncherUtilsKt.localize("In der App-\u00dcbersicht ausblenden");
            items.add(new MenuItem(hiddenIcon, hiddenTitle, null, false, new FlagAction(0, app, hidden), 12));
            items.add(new MenuItem("\u24d8", LauncherUtilsKt.localize("App-Info"), null, false, new LauncherTask(app, v, 7), 12));
            if (app.canArchive()) {
                items.add(new MenuItem("\ud83d\uddc4", LauncherUtilsKt.localize("Archivieren"), LauncherUtilsKt.localize("App weg, Symbol und Daten bleiben"), false, new AppMenuAction(this, app, 4), 8));
            }
            items.add(new MenuItem("\u2716", LauncherUtilsKt.localize("Deinstallieren"), LauncherUtilsKt.localize("Auf Wunsch bleibt das Symbol als Platzhalter"), true, new AppMenuAction(this, app, 5)));
        } else if (Intrinsics.areEqual(bubble.getType(), "app")) {
            String placeholder = IconCache.lastPathSegment(bubble.getApp());
            if (placeholder != null) {
                items.add(new MenuItem("\u2b07\ufe0f", LauncherUtilsKt.localize("Neu installieren"), LauncherUtilsKt.localize("\u00d6ffnet die App im Play Store"), false, new LauncherAction3(this, placeholder, 4), 8));
            }
        }
        if (editable) {
            String removeTitle = LauncherUtilsKt.localize("Bubble entfernen");
            // For folders the remove entry states how many children will be removed with it.
            String removeSubtitle = Intrinsics.areEqual(bubble.getType(), "folder") ? LauncherUtilsKt.localize("mit {0} Eintr\u00e4gen", Integer.valueOf(bubble.getChildren().size())) : null;
            items.add(new MenuItem("\ud83d\uddd1", removeTitle, removeSubtitle, true, new BubbleActions(this, bubble)));
        }
        String subtitle;
        if (app != null) {
            String suffix;
            // The subtitle is the package name plus a label for the second-app, private-space or
            // work profile; other profile types get no suffix.
            switch (app.profileType) {
                case "zweit":
                    suffix = " \u00b7 ".concat(LauncherUtilsKt.localize("Zweit-App"));
                    break;
                case "privat":
                    suffix = " \u00b7 ".concat(LauncherUtilsKt.localize("Privater Bereich"));
                    break;
                case "arbeit":
                    suffix = " \u00b7 ".concat(AppCategories.getWorkName2(true));
                    break;
                default:
                    suffix = "";
            }
            subtitle = app.packageName + suffix;
        } else {
            subtitle = null;
        }
        OverlayPanelManager.showSelectionList(this.getSheet(), LauncherUtilsKt.bubbleLabel(bubble), items, subtitle, 4);
    }

    public final void onBubbleTap(BubbleView v) {
        Bubble bubble = v.getBubble();
        String type = bubble.getType();
        switch (type) {
            case "toggle":
                QuickToggles.activateToggle(this, bubble.getToggle());
                v.invalidate();
                return;
            case "shortcut": {
                UserHandle handle = ShortcutHelper.getUserForSerial(bubble.getUser());
                // Falls back to the current user when the stored serial no longer maps to a
                // profile.
                if (handle == null) { handle = android.os.Process.myUserHandle(); }
                // A pinned shortcut needs both its id and its package; otherwise a stored intent
                // URI is launched, and parse or start failures are ignored.
                if (bubble.getShortcutId() != null && bubble.getPkg() != null) {
                    ShortcutHelper.startShortcut2(bubble.getPkg(), bubble.getShortcutId(), handle, v);
                } else {
                    String intentUri = bubble.getIntent();
                    if (intentUri != null) {
                        try {
                            this.startActivity(Intent.parseUri(intentUri, 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (Exception exc) {}
                    }
                }
                String pkg = bubble.getPkg();
                // Usage is recorded for the first entry of the shortcut's package, and only when
                // one exists.
                AppEntry entry = (AppEntry)CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(pkg == null ? "" : pkg));
                if (entry != null) { PlacePredictor.recordNow(entry.key, 0, 6); }
                return;
            }
            case "app": {
                AppEntry entry = ShortcutHelper.resolveApp(bubble.getApp());
                if (entry == null) {
                    String placeholder = IconCache.lastPathSegment(bubble.getApp());
                    // An uninstalled app with a saved placeholder opens its store listing;
                    // otherwise a "not found" menu offers searching, reassigning or removing the
                    // bubble.
                    if (placeholder != null && IconCache.hasPlaceholder(placeholder)) {
                        IconCache.openStoreListing(this, placeholder);
                        String name = (String)ConfigStore.getConfig().getPlaceholders().get(placeholder);
                        BubbleFactory.toast("\u201e{0}\u201c ist deinstalliert \u2013 hier neu installieren.", new Object[]{name != null ? name : placeholder}, this, 0);
                    } else {
                        String appName = bubble.getApp();
                        if (appName != null) {
                            String pkg = StringsKt.substringBefore(appName, '/', appName);
                            OverlayPanelManager.showSelectionList(this.getSheet(), LauncherUtilsKt.localize("App nicht gefunden"), CollectionsKt.listOf(new MenuItem[]{new MenuItem("\ud83d\uded2", LauncherUtilsKt.localize("Im Play Store suchen"), null, false, new LauncherAction3(this, pkg, 0), 12), new MenuItem("\ud83d\udd01", LauncherUtilsKt.localize("Andere App zuordnen"), null, false, new BubbleActions(this, bubble, 0), 12), new MenuItem("\ud83d\uddd1", LauncherUtilsKt.localize("Bubble entfernen"), null, true, new BubbleTask(bubble, 0), 4)}), pkg, 4);
                        }
                    }
                    return;
                }
                ShortcutHelper.startApp(entry, v);
                // Launches from bubbles whose id starts with "smart:" are recorded with source 2,
                // all others with source 0.
                int source = StringsKt.startsWith(bubble.getId(), "smart:", false) ? 2 : 0;
                PlacePredictor.recordNow(entry.key, source, 4);
                // These follow-up steps are posted only when the drawer is partly open or the
                // panel is open, and run 350 ms and 300 ms after the launch has been issued.
                if (this.getDrawer().getProgress() > 0.0f) {
                    this.getRoot().postDelayed(new StartupTask(this, 11), 350L);
                }
                if (this.getPanel().isOpen()) {
                    this.getRoot().postDelayed(new StartupTask(this, 12), 300L);
                }
                return;
            }
            case "web":
                try {
                    Uri uri = Uri.parse(bubble.getIntent());
                    BrowserLauncher.openUri(this, uri);
                    return;
                } catch (Exception exc) {
                    return;
                }
            default:
                break;
        }
        // While the panel is open, a folder or a "sub|" bubble is pushed onto the panel stack and
        // rendered as a deeper level; in every other case the panel opens anchored to the tapped
        // view.
        if (this.getPanel().isOpen() && (Intrinsics.areEqual(bubble.getType(), "folder") || StringsKt.startsWith(bubble.getId(), "sub|", false))) {
            BubblePanel panelView = this.getPanel();
            panelView.stack.add(bubble);
            panelView.render();
            panelView.animateContentIn();
        } else {
            this.getPanel().show(bubble, v);
        }
    }

    public final void hideZones() {
        LinearLayout zoneBar = this.zones;
        if (zoneBar == null) { Intrinsics.throwUninitializedPropertyAccessException("zones"); throw null; }
        // Fades the zone bar out over 140 ms only when it is visible; the end action runs after
        // the fade.
        if (zoneBar.getVisibility() == 0) {
            ViewPropertyAnimator animator = zoneBar.animate().alpha(0.0f);
            animator.setDuration(UiStyle.scaleDuration(140L)).withEndAction(new StartupTask(this, 14)).start();
        }
        // Drag mode on the home layout ends right away, independent of the fade.
        this.getHome().exitDragMode();
        this.getRoot().postDelayed(new BackgroundTask2(1), 50L);
    }

    // Drops the dragged bubble onto a target: into a folder, or both into a new folder.
    public final void onBubbleDropped(Bubble target) {
        Bubble dragged = LauncherUtilsKt.currentBubble;
        if (dragged == null) { return; }
        // Dropping a bubble on itself does nothing.
        if (Intrinsics.areEqual(dragged.getId(), target.getId())) { return; }
        // A folder cannot be dropped into itself or onto one of its own descendants, which would
        // make the tree a cycle.
        if (Intrinsics.areEqual(dragged.getType(), "folder") && ConfigStore.hasDescendantWithId(dragged, target.getId())) { return; }
        if (Intrinsics.areEqual(target.getType(), "folder")) {
            // The dragged bubble is removed from wherever it sits before it is appended to the
            // folder, so it never appears in two places.
            ConfigStore.removeBubble(dragged.getId());
            target.getChildren().add(dragged);
            ConfigStore.scheduleSave(true);
            this.removeDroppedItem();
            BubbleFactory.toast("In \u201e{0}\u201c gelegt", new Object[]{LauncherUtilsKt.bubbleLabel(target)}, this, 0);
            return;
        }
        List list = ConfigStore.findContainingList(target.getId());
        if (list == null) { return; }
        // The dragged bubble is removed before the target's index is searched, because removal can
        // shift it. Example: dropping a onto c in [a, b, c] leaves [b, c], c is found at index 1,
        // and the result is [b, folder(c, a)].
        ConfigStore.removeBubble(dragged.getId());
        int index = 0;
        Iterator iterator = list.iterator();
        while (true) {
            if (!iterator.hasNext()) { index = -1; break; }
            if (Intrinsics.areEqual(((Bubble)iterator.next()).getId(), target.getId())) { break; }
            index++;
        }
        if (index < 0) { return; }
        ArrayList pair = (ArrayList) CollectionsKt.listOfNotNull(new Bubble[]{target, dragged});
        ArrayList apps = new ArrayList<>();
        for (Bubble each : (ArrayList<Bubble>) pair) {
            AppEntry entry = ShortcutHelper.resolveApp(each.getApp());
            if (entry != null) { apps.add(entry); }
        }
        // Only bubbles that resolve to installed apps contribute a guessed category; non-app
        // bubbles add nothing.
        ArrayList categories = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(apps, 10));
        for (AppEntry entry : (ArrayList<AppEntry>) apps) { categories.add(AppCategories.guessCategory(entry)); }
        List distinct = CollectionsKt.distinct(categories);
        Bubble folder = BubbleFactory.create("folder");
        String label;
        // The folder takes the category's name only when every resolved app shares one category
        // other than "sonstige"; mixed or uncategorised pairs get the generic label.
        if (distinct.size() == 1 && !Intrinsics.areEqual(distinct.get(0), "sonstige")) {
            EmojiEntry category = AppCategories.getCategoryInfo((String)distinct.get(0));
            label = LauncherUtilsKt.localize(category.itemName, new Object[0]);
        } else {
            label = LauncherUtilsKt.localize("Ordner");
        }
        folder.setLabel(label);
        folder.setChildren(CollectionsKt.mutableListOf(new Bubble[]{target, dragged}));
        list.set(index, folder);
        ConfigStore.scheduleSave(true);
        this.removeDroppedItem();
        // After 250 ms the new folder is handed to BubbleActionTask, which gives the layout time
        // to show it first.
        this.getRoot().postDelayed(new BubbleActionTask(this, folder, 1), 250L);
    }

    public final void maybeShowCategoryPrompt() {
        // Runs only while resumed, with no prompt already open, with the setting on and after
        // first run, and only once the app list cache has entries.
        if (!this.resumed || this.categoryPromptShown) { return; }
        if (!ConfigStore.getSettings2().getAskCategory() || !ConfigStore.getConfig().getFirstRunDone()) { return; }
        List all = (List)ShortcutHelper.cachedShortcuts;
        if (all.isEmpty()) { return; }
        SharedPreferences prefs = this.getSharedPreferences("kategorie", 0);
        long since = prefs.getLong("seit", 0);
        // The first call only stores the current time and returns, so apps installed before that
        // moment are never asked about.
        if (since == 0) { prefs.edit().putLong("seit", System.currentTimeMillis()).apply(); return; }
        ArrayList cutoff = new ArrayList();
        for (Object entry : (Iterable)ShortcutHelper.cachedShortcuts) {
            AppEntry ae = (AppEntry)entry;
            // Only entries for which canArchive returns true, installed after the stored time and
            // not this launcher itself, qualify; duplicates per package are then dropped.
            if (ae.canArchive() && ae.installTime > since && !ae.packageName.equals(this.getPackageName())) { cutoff.add(entry); }
        }
        HashSet seenPkgs = new HashSet();
        ArrayList dedup = new ArrayList();
        for (Object entry : cutoff) { if (seenPkgs.add(((AppEntry)entry).packageName)) { dedup.add(entry); } }
        List list = CollectionsKt.sortedWith(dedup, new SortComparator(3));
        if (list.isEmpty()) { return; }
        long latest = ((AppEntry)list.get(0)).installTime;
        for (Object entry : list) { long t = ((AppEntry)entry).installTime; if (latest < t) { latest = t; } }
        // The stored time advances to the newest install among the prompted apps, so each app is
        // asked about once: with apps installed at T1 and T2, both are prompted and "seit" becomes
        // T2.
        prefs.edit().putLong("seit", latest).apply();
        this.categoryPromptShown = true;
        this.getRoot().postDelayed(new SystemCheckRunnable(list, this), 600L);
    }

    public final void requestHomeRole() {
        try {
            RoleManager roleManager = (RoleManager)this.getSystemService(RoleManager.class);
            if (roleManager.isRoleAvailable("android.app.role.HOME") && !roleManager.isRoleHeld("android.app.role.HOME")) {
                // Asks for the home role with request code 15; if the role is already held, a
                // toast says so; any exception opens the system home settings instead.
                this.startActivityForResult(roleManager.createRequestRoleIntent("android.app.role.HOME"), 15);
            } else if (roleManager.isRoleHeld("android.app.role.HOME")) {
                Toast.makeText(this, LauncherUtilsKt.localize("Bubblinity ist schon dein Startbildschirm."), 0).show();
            }
        } catch (Exception exc) {
            Intent fallback = new Intent("android.settings.HOME_SETTINGS");
            this.startActivity(fallback);
        }
    }

    public final void rebuildPages(boolean keepPage) {
        int oldCurrent = this.getPager().getCurrent();
        int index = this.getPager().getHomeIndex();
        ArrayList adapter = new ArrayList();
        WidgetTabsView oldTabs = this.feedPager;
        // The old feed tabs' web views are stopped and destroyed before the tabs are replaced;
        // their map is cleared so no destroyed view is reused.
        if (oldTabs != null) {
            oldTabs.setSichtbar(false);
            HashMap webViews = oldTabs.webViews;
            for (WidgetPageView wv : (Iterable<WidgetPageView>) webViews.values()) {
                WebView webView = wv.webView;
                try { webView.stopLoading(); webView.destroy(); } catch (Exception exc) {}
            }
            webViews.clear();
        }
        this.feedPager = null;
        Settings wpSettings = ConfigStore.getSettings2();
        String leftPageMode = wpSettings.getLeftPage();
        // "beides" and "rss" put the feed tabs before home, "google" puts a placeholder frame with
        // a large letter there, and any other mode adds no left page.
        switch (leftPageMode) {
            case "beides":
            case "rss": {
                WidgetTabsView tabsView = new WidgetTabsView(this, new LauncherAction4(this, 11), new LauncherAction4(this, 12));
                this.feedPager = tabsView;
                tabsView.setInsets(this.insets);
                adapter.add(tabsView);
                break;
            }
            case "google": {
                BubbleFrame googleFrame = new BubbleFrame(this);
                TextView googleLabel = UiStyle.createTextView(this, "G", 64.0f, -1996488705, true);
                googleLabel.setGravity(17);
                googleFrame.addView((View)googleLabel, new FrameLayout.LayoutParams(-1, -1));
                adapter.add(googleFrame);
                break;
            }
        }
        // The home index equals the number of left pages, so home is 0 without a left page and 1
        // with one.
        int homeHash = adapter.size();

        ViewGroup parent;
        ViewParent p = this.getHome().getParent();
        parent = p instanceof ViewGroup ? (ViewGroup)p : null;
        // A View can have only one parent, so home is detached from its previous container before
        // it is added to the new list.
        if (parent != null) { parent.removeView(this.getHome()); }
        adapter.add(this.getHome());
        this.widgetViews.clear();
        for (WidgetPage page : ConfigStore.getConfig().getPages()) {
            WidgetPageView2 pageView = new WidgetPageView2(this, page, this, false, null, 24);
            // Each widget page gets the activity's insets plus 8 dp at top and bottom.
            pageView.setInsets(new Rect(this.insets.left, this.insets.top + LauncherUtilsKt.dpToPixels(this, 8), this.insets.right, this.insets.bottom + LauncherUtilsKt.dpToPixels(this, 8)));
            this.widgetViews.add(pageView);
            adapter.add(pageView);
        }
        this.getPager().setHomeIndex(homeHash);
        // Either lands on home or keeps the offset from home: an old current page 3 with old home
        // 1 and new home 0 gives target 2, then clamped into the range of existing children.
        int target = keepPage ? homeHash : homeHash + (oldCurrent - index);
        PageEffectLayout pager2 = this.getPager();
        ValueAnimator runningAnimator = pager2.animator;
        // A running page animation is cancelled before the children are replaced, so it cannot act
        // on removed views.
        if (runningAnimator != null) { runningAnimator.cancel(); }
        pager2.useHardwareLayers = false;
        pager2.removeAllViews();
        for (View child : (ArrayList<View>) adapter) { pager2.addView(child); }
        int maxIdx = pager2.getChildCount() - 1;
        pager2.scrollPosition = pager2.current = LauncherUtilsKt.coerceInt(target, 0, maxIdx < 0 ? 0 : maxIdx);
        pager2.requestLayout();
        pager2.applyTransforms();
        this.refreshBubbleSides();
    }

    public final void removeDroppedItem() {
        String itemName = LauncherUtilsKt.pendingLabel;
        if (itemName == null) { return; }
        // List.remove drops only the first occurrence; the dock name is deleted only when neither
        // side still lists the label.
        ConfigStore.getSettings2().getDockL().remove(itemName);
        ConfigStore.getSettings2().getDockR().remove(itemName);
        if (!ConfigStore.getSettings2().getDockL().contains(itemName) && !ConfigStore.getSettings2().getDockR().contains(itemName)) {
            ConfigStore.getSettings2().getDockNames().remove(itemName);
        }
        ConfigStore.scheduleSave(true);
        this.getHome().refreshDocks(false);
    }

    public final void onSearchClosed() {
        this.invalidateWidgets();
        WalletLayout wallet = this.getHome();
        wallet.gestureMode = 0;
        VelocityTracker walletTracker = wallet.velocityTracker;
        // A recycled VelocityTracker must not be used again, so the field is nulled right after
        // recycling.
        if (walletTracker != null) { walletTracker.recycle(); }
        wallet.velocityTracker = null;
        View pill = wallet.walletButton;
        if (pill.getVisibility() == 0) { pill.animate().cancel(); pill.setVisibility(8); }

        PageEffectLayout pager2 = this.getPager();
        // A swipe interrupted by closing the search is ended and snapped to the nearest page: a
        // scroll position of 1.6 goes to page 2.
        if (pager2.dragging) {
            pager2.dragging = false;
            VelocityTracker pagerTracker = pager2.velocityTracker;
            if (pagerTracker != null) { pagerTracker.recycle(); }
            pager2.velocityTracker = null;
            pager2.goToPage(LauncherUtilsKt.roundToInt(pager2.scrollPosition), true);
        } else {
            // Without a drag, a lock left with no active child is released, and the pager snaps to
            // the nearest page unless an animation is already running.
            if (pager2.locked && !PageEffectLayout.hasActiveChild(pager2)) { pager2.locked = false; }
            ValueAnimator pagerAnimator = pager2.animator;
            if (pagerAnimator == null || !pagerAnimator.isStarted()) { pager2.snapToNearest(); }
        }
    }

}
