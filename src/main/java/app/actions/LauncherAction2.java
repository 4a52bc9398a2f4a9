/*
 * Bundles seven launcher actions behind one Function0; kind picks the branch in invoke, and the
 * four Object fields hold different types per kind. Kind 0 fills a LinearLayout with the search
 * bar editor: a draggable list of current buttons, add chips, and rows for style, size, tap target
 * and hiding. Kind 1 adds one search bar item and re-runs the function held in the ObjectRef
 * passed as listener. Kind 2 allocates and binds an app widget, kind 3 deletes a widget tab, kind
 * 4 rebuilds a tab picker, kind 5 moves an Act between lists, and any other kind sets a Cond's
 * range.
 */
package app.actions;

import kotlin.jvm.functions.Function0;

import app.ui.DraggableListLayout;
import app.ui.FlowLayout;
import app.ui.IconDrawable;
import app.ui.IconDrawable2;
import app.ui.OverlayPanelManager;
import app.ui.RuleEditorView;
import app.ui.SearchBar;
import app.ui.UiStyle;
import app.ui.WidgetHosts;
import app.ui.WidgetTabsView;
import app.launcher.AppEntry;
import app.launcher.ShortcutHelper;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Intrinsics;
import feedback.BubbleFactory;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Act;
import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.model.Settings;
import de.brivoto.tjsphere.model.WidgetItem;
import de.brivoto.tjsphere.model.WidgetPage;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class LauncherAction2 implements Function0 {
    // selects which of the bundled actions this instance performs
    public final int kind;
    /**
     * Holds the shared ObjectRef for kinds 0, 1 and 4, the WidgetItem for kind 2, the
     * WidgetTabsView for kind 3, the RuleEditorView for kind 5 and the ActionRunnable for the last
     * kind.
     */
    public final Object listener;
    /**
     * Holds the Settings for kinds 0 and 1, the AppWidgetProviderInfo for kind 2, the page list
     * for kind 3, the WidgetTabsView for kind 4, the target list for kind 5 and the RuleEditorView
     * for the last kind.
     */
    public final Object settings;
    /**
     * Holds the LinearLayout for kinds 0 and 4, the item id for kind 1, the WidgetPage for kinds 2
     * and 3, the source list for kind 5 and the Cond for the last kind.
     */
    public final Object text;
    /**
     * Holds the LauncherActivity for kinds 0 to 4, the Act for kind 5 and a Pair of numbers for
     * the last kind.
     */
    public final Object activity;

    /**
     * This general constructor takes its arguments in the order text, activity, settings,
     * listener. That order differs from the two specialised constructors below, which fix kind to
     * 1 and 2.
     */
    public LauncherAction2(Object text, Object activity, Object settings, Object listener, int kind) {
        this.kind = kind;
        this.text = text;
        this.activity = activity;
        this.settings = settings;
        this.listener = listener;
    }

    /**
     * Builds the kind 1 action that adds item to the search bar. floatPattern must hold a
     * Function0 by the time the action runs, or invoke throws.
     */
    public LauncherAction2(ObjectRef floatPattern, LauncherActivity launcherActivity, Settings settings, String item) {
        this.kind = 1;
        this.settings = settings;
        this.activity = launcherActivity;
        this.text = item;
        this.listener = floatPattern;
    }

    /**
     * Builds the kind 2 action that places a widget from this provider on widgetPage, carrying the
     * WidgetItem through pendingWidgetItem.
     */
    public LauncherAction2(LauncherActivity launcherActivity, WidgetPage widgetPage, AppWidgetProviderInfo appWidgetProviderInfo, WidgetItem widgetItem) {
        this.kind = 2;
        this.activity = launcherActivity;
        this.text = widgetPage;
        this.settings = appWidgetProviderInfo;
        this.listener = widgetItem;
    }

    @Override
    public final Object invoke() {
        AppEntry resolvedApp;
        int i = this.kind;
        Object listenerArg = this.listener;
        Object settingsArg = this.settings;
        Object textArg = this.text;
        Object activityArg = this.activity;
        switch (i) {
            case 0:
                LinearLayout linearLayout = (LinearLayout) textArg;
                // The panel is rebuilt from scratch on every call, so calling this again after a
                // change redraws it without duplicate rows.
                linearLayout.removeAllViews();
                LauncherActivity launcherActivity = (LauncherActivity) activityArg;
                TextView createTextView = UiStyle.createTextView(launcherActivity, LauncherUtilsKt.localize("Suchleiste bearbeiten"), 18.0f, -723464, true);
                createTextView.setPadding(LauncherUtilsKt.dpToPixels(launcherActivity, 16), LauncherUtilsKt.dpToPixels(launcherActivity, 6), LauncherUtilsKt.dpToPixels(launcherActivity, 16), 0);
                linearLayout.addView(createTextView);
                TextView createTextViewDefaultColor = UiStyle.createTextViewDefaultColor(launcherActivity, LauncherUtilsKt.localize("Knöpfe am Griff ⠿ ziehen zum Sortieren, ✖ entfernt. Alles wirkt sofort."), 13.0f, -1493895688, 16);
                createTextViewDefaultColor.setPadding(LauncherUtilsKt.dpToPixels(launcherActivity, 16), LauncherUtilsKt.dpToPixels(launcherActivity, 2), LauncherUtilsKt.dpToPixels(launcherActivity, 16), 0);
                linearLayout.addView(createTextViewDefaultColor);
                linearLayout.addView(MenuDialogs.makeSectionHeader(launcherActivity, LauncherUtilsKt.localize("Knöpfe")));
                Settings settings = (Settings) settingsArg;
                DraggableListLayout draggableListLayout = new DraggableListLayout(launcherActivity, new TabMoveCallback(settings, launcherActivity, 0));
                // An empty item list only adds this hint line; the draggable list and the add
                // chips are still built below.
                if (settings.getSbItems().isEmpty()) {
                    TextView createTextViewDefaultColor2 = UiStyle.createTextViewDefaultColor(launcherActivity, LauncherUtilsKt.localize("Keine Knöpfe – nur das Suchfeld."), 14.0f, -1493895688, 16);
                    createTextViewDefaultColor2.setPadding(LauncherUtilsKt.dpToPixels(launcherActivity, 16), LauncherUtilsKt.dpToPixels(launcherActivity, 6), LauncherUtilsKt.dpToPixels(launcherActivity, 16), LauncherUtilsKt.dpToPixels(launcherActivity, 6));
                    linearLayout.addView(createTextViewDefaultColor2);
                }
                for (String id : CollectionsKt.toList(settings.getSbItems())) {
                    LinearLayout linearLayout2 = new LinearLayout(launcherActivity);
                    linearLayout2.setOrientation(0);
                    linearLayout2.setGravity(16);
                    int dpToPixels = LauncherUtilsKt.dpToPixels(launcherActivity, 30);
                    AppEntry appEntry = null;
                    // Resolves an AppEntry for the icon. Ids with the app: prefix name a package
                    // through resolveApp, two fixed ids take the first shortcut of a fixed
                    // package, and any other id leaves the entry null. Example: app:com.example.x
                    // resolves com.example.x.
                    if (StringsKt.startsWith(id, "app:", false)) {
                        Context context = ShortcutHelper.context;
                        appEntry = ShortcutHelper.resolveApp(StringsKt.removePrefix(id, "app:"));
                        resolvedApp = appEntry;
                    } else if (id.equals("gemini")) {
                        appEntry = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts("com.google.android.apps.bard"));
                        resolvedApp = appEntry;
                    } else {
                        resolvedApp = appEntry;
                        if (id.equals("claude")) {
                            resolvedApp = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts("com.anthropic.claude"));
                        }
                    }
                    // Icon precedence is a parsed shortcut icon first, then the resolved app icon,
                    // then a built-in glyph, each drawn 30 dp square.
                    IconDrawable parseShortcut = LauncherUtilsKt.parseShortcut(id);
                    if (parseShortcut != null) {
                        ImageView imageView = new ImageView(launcherActivity);
                        LauncherUtilsKt.launchShortcut(parseShortcut, dpToPixels, new BitmapSetter(imageView, 0));
                        linearLayout2.addView(imageView, new LinearLayout.LayoutParams(dpToPixels, dpToPixels));
                    } else if (resolvedApp != null) {
                        ImageView imageView2 = new ImageView(launcherActivity);
                        ShortcutHelper.loadIcon(resolvedApp, dpToPixels, true, new BitmapSetter(imageView2, 1));
                        linearLayout2.addView(imageView2, new LinearLayout.LayoutParams(dpToPixels, dpToPixels));
                    } else {
                        ImageView imageView3 = new ImageView(launcherActivity);
                        // The hashCode tests are only a fast path: each match is confirmed with
                        // equals. Any id not confirmed, including app: ids that failed to resolve,
                        // gets the default lupe glyph.
                        int hashCode = id.hashCode();
                        imageView3.setImageDrawable(new IconDrawable2(hashCode != -1357935714 ? (hashCode != -1249537483 ? (hashCode != 3318014 ? (hashCode != 108103 ? "lupe" : ("mic".equals(id) ? "mikro" : "lupe")) : ("lens".equals(id) ? "lens" : "lupe")) : ("gemini".equals(id) ? "gemini" : "lupe")) : ("claude".equals(id) ? "claude" : "lupe"), -1));
                        int dpToPixels2 = LauncherUtilsKt.dpToPixels(launcherActivity, 3);
                        imageView3.setPadding(dpToPixels2, dpToPixels2, dpToPixels2, dpToPixels2);
                        linearLayout2.addView(imageView3, new LinearLayout.LayoutParams(dpToPixels, dpToPixels));
                    }
                    // Adds the label, then a 44 dp square remove button that acts on this row's id
                    // through SearchBarRemoveAction with the shared ref.
                    TextView createTextViewDefaultColor3 = UiStyle.createTextViewDefaultColor(launcherActivity, LauncherUtilsKt.labelForId(id), 15.5f, 0, 24);
                    createTextViewDefaultColor3.setPadding(LauncherUtilsKt.dpToPixels(launcherActivity, 12), 0, 0, 0);
                    linearLayout2.addView(createTextViewDefaultColor3);
                    TextView createTextViewDefaultColor4 = UiStyle.createTextViewDefaultColor(launcherActivity, "✖", 16.0f, -1493895688, 16);
                    createTextViewDefaultColor4.setGravity(17);
                    createTextViewDefaultColor4.setContentDescription(LauncherUtilsKt.localize("Entfernen"));
                    createTextViewDefaultColor4.setBackground(UiStyle.rippleOf(null));
                    createTextViewDefaultColor4.setOnClickListener(new SearchBarRemoveAction((ObjectRef) listenerArg, launcherActivity, settings, id));
                    createTextViewDefaultColor4.setLayoutParams(new LinearLayout.LayoutParams(LauncherUtilsKt.dpToPixels(launcherActivity, 44), LauncherUtilsKt.dpToPixels(launcherActivity, 44)));
                    draggableListLayout.addRow(linearLayout2, createTextViewDefaultColor4);
                }
                linearLayout.addView(draggableListLayout);
                FlowLayout flowLayout = new FlowLayout(launcherActivity, 8, 8, false);
                flowLayout.setPadding(LauncherUtilsKt.dpToPixels(launcherActivity, 12), LauncherUtilsKt.dpToPixels(launcherActivity, 8), LauncherUtilsKt.dpToPixels(launcherActivity, 12), LauncherUtilsKt.dpToPixels(launcherActivity, 4));
                flowLayout.addView(MenuDialogs.makeMenuChip(new SettingsTask(settings, launcherActivity, 6), launcherActivity, "＋ " + LauncherUtilsKt.localize("App hinzufügen")));
                flowLayout.addView(MenuDialogs.makeMenuChip(new SettingsTask(settings, launcherActivity, 7), launcherActivity, "＋ " + LauncherUtilsKt.localize("Shortcut hinzufügen")));
                // Only engines not already on the bar get an add chip. Each chip is a kind 1
                // action for that engine's id, so adding through it is subject to the six-item
                // cap.
                for (Pair pair : (List<Pair>) SearchBar.engines) {
                    String str = (String) pair.getFirst();
                    String str2 = (String) pair.getSecond();
                    if (!settings.getSbItems().contains(str)) {
                        flowLayout.addView(MenuDialogs.makeMenuChip(new LauncherAction2((ObjectRef) listenerArg, launcherActivity, settings, str), launcherActivity, "＋ " + LauncherUtilsKt.localize(str2)));
                    }
                }
                linearLayout.addView(flowLayout);
                linearLayout.addView(MenuDialogs.makeSectionHeader(launcherActivity, LauncherUtilsKt.localize("Aussehen & Verhalten")));
                List styles = CollectionsKt.listOf(new Pair("glas", LauncherUtilsKt.localize("Glas")), new Pair("hell", LauncherUtilsKt.localize("Hell")), new Pair("dunkel", LauncherUtilsKt.localize("Dunkel")), new Pair("bunt", LauncherUtilsKt.localize("Regenbogen-Rand")));
                List sizes = CollectionsKt.listOf(new Pair("s", LauncherUtilsKt.localize("Klein")), new Pair("m", LauncherUtilsKt.localize("Mittel")), new Pair("l", LauncherUtilsKt.localize("Groß")));
                OverlayPanelManager sheet = launcherActivity.getSheet();
                // This loop and the inner one find the first pair whose key equals the stored
                // value. If the stored sbStyle or sbSize matches no key, invoke throws
                // NoSuchElementException and the rest of the panel is not built.
                Iterator it = styles.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    Pair pair2 = (Pair) it.next();
                    if (Intrinsics.areEqual(pair2.getFirst(), settings.getSbStyle())) {
                        linearLayout.addView(OverlayPanelManager.createIconRow(sheet, "🎨", LauncherUtilsKt.localize("Stil: {0}", pair2.getSecond()), LauncherUtilsKt.localize("Tippen zum Wechseln"), false, new SearchBarCycleAction(settings, styles, (ObjectRef) listenerArg, launcherActivity, 0), 8));
                        OverlayPanelManager sheet2 = launcherActivity.getSheet();
                        Iterator it2 = sizes.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            Pair pair3 = (Pair) it2.next();
                            if (Intrinsics.areEqual(pair3.getFirst(), settings.getSbSize())) {
                                linearLayout.addView(OverlayPanelManager.createIconRow(sheet2, "↕", LauncherUtilsKt.localize("Größe: {0}", pair3.getSecond()), LauncherUtilsKt.localize("Tippen zum Wechseln"), false, new SearchBarCycleAction(settings, sizes, (ObjectRef) listenerArg, launcherActivity, 1), 8));
                                // The tap row's label depends only on whether sbTap equals one
                                // fixed key; any other value shows the built-in search label.
                                linearLayout.addView(OverlayPanelManager.createIconRow(launcherActivity.getSheet(), "👆", LauncherUtilsKt.localize("Tippen ins Feld: {0}", Intrinsics.areEqual(settings.getSbTap(), "google") ? LauncherUtilsKt.localize("Google-App") : LauncherUtilsKt.localize("Bubblinity-Suche")), LauncherUtilsKt.localize("Google-App oder eigene Suche (Apps, Kontakte, Termine, Web …)"), false, new UiAction(settings, (ObjectRef) listenerArg, launcherActivity, 3), 8));
                                linearLayout.addView(OverlayPanelManager.createIconRow(launcherActivity.getSheet(), "🎚", LauncherUtilsKt.localize("Deckkraft, alle Einstellungen …"), null, false, new SettingsMenuAction(launcherActivity, 4), 12));
                                linearLayout.addView(OverlayPanelManager.createIconRow(launcherActivity.getSheet(), "🙈", LauncherUtilsKt.localize("Suchleiste ausblenden"), null, true, new SettingsTask(launcherActivity, settings), 4));
                                // This return is the only normal exit from kind 0; both loops
                                // otherwise end by throwing.
                                return Unit.INSTANCE;
                            }
                        }
                    }
                }
            case 1:
                Settings settings2 = (Settings) settingsArg;
                // at most 6 buttons fit next to the search field
                if (settings2.getSbItems().size() >= 6) {
                    // At the cap the message gets 6 as its placeholder, and nothing is added or
                    // refreshed.
                    BubbleFactory.showMessage("Höchstens {0} Knöpfe – sonst wird das Suchfeld zu schmal.", new Object[]{6}, (LauncherActivity) activityArg, 0);
                } else {
                    settings2.getSbItems().add((String) textArg);
                    // The menu is closed and refreshed before the ref's function re-runs. An unset
                    // ref throws an uninitialized-property error after the item has already been
                    // added.
                    MenuDialogs.closeMenuAndRefresh((LauncherActivity) activityArg);
                    Function0 action = (Function0) ((ObjectRef) listenerArg).element;
                    if (action != null) {
                        action.invoke();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("fill");
                        throw null;
                    }
                }
                return Unit.INSTANCE;
            case 2:
                boolean bound = false;
                // A fresh widget id is allocated on every call. The pending Triple of page id,
                // widget id and provider, along with the WidgetItem, is stored on the activity
                // before binding, so the bound branch below can read it back.
                int allocateAppWidgetId = WidgetHosts.getHost().allocateAppWidgetId();
                ((LauncherActivity) activityArg).pendingWidget = new Triple(((WidgetPage) textArg).getId(), Integer.valueOf(allocateAppWidgetId), (AppWidgetProviderInfo) settingsArg);
                ((LauncherActivity) activityArg).pendingWidgetItem = (WidgetItem) listenerArg;
                // Any exception from the bind attempt counts as not bound and falls through to the
                // permission request.
                try {
                    bound = WidgetHosts.getManager().bindAppWidgetIdIfAllowed(allocateAppWidgetId, ((AppWidgetProviderInfo) settingsArg).getProfile(), ((AppWidgetProviderInfo) settingsArg).provider, null);
                } catch (Exception unused) {
                }
                if (bound) {
                    LauncherActivity launcherActivity2 = (LauncherActivity) activityArg;
                    // Reads the pending entry back from the activity rather than from the local
                    // values; if it is null, nothing more happens here.
                    Triple pending = launcherActivity2.pendingWidget;
                    if (pending != null) {
                        int appWidgetId = ((Number) pending.getSecond()).intValue();
                        boolean configureStarted = false;
                        // widgets with a configuration activity are finished after it returns
                        if (((AppWidgetProviderInfo) pending.getThird()).configure != null) {
                            try {
                                // Starts the configure activity with request code 12. If the start
                                // throws, configureStarted stays false and the add is finished at
                                // once.
                                WidgetHosts.getHost().startAppWidgetConfigureActivityForResult(launcherActivity2, appWidgetId, 0, 12, null);
                                configureStarted = true;
                            } catch (Exception unused2) {
                            }
                        }
                        // Providers without a configure activity, or whose configure start failed,
                        // are finished immediately with true.
                        if (!configureStarted) {
                            launcherActivity2.finishWidgetAdd(true);
                        }
                    }
                } else {
                    // Without bind permission, the system bind dialog is requested with request
                    // code 11, passing the same widget id, provider and profile.
                    Intent intent = new Intent("android.appwidget.action.APPWIDGET_BIND");
                    intent.putExtra("appWidgetId", allocateAppWidgetId);
                    intent.putExtra("appWidgetProvider", ((AppWidgetProviderInfo) settingsArg).provider);
                    intent.putExtra("appWidgetProviderProfile", ((AppWidgetProviderInfo) settingsArg).getProfile());
                    ((LauncherActivity) activityArg).startActivityForResult(intent, 11);
                }
                return Unit.INSTANCE;
            case 3:
                List pages = (List) settingsArg;
                WidgetTabsView widgetTabsView = (WidgetTabsView) listenerArg;
                WidgetPage widgetPage = (WidgetPage) textArg;
                // The deletion action is built once and is either run directly or handed to the
                // confirmation.
                UiAction uiAction = new UiAction(widgetPage, pages, widgetTabsView, 7);
                // An empty tab is deleted without asking. A tab with widgets needs confirmation,
                // and a null tab name shows as an empty string in the prompt.
                if (widgetPage.getItems().isEmpty()) {
                    uiAction.invoke();
                } else {
                    OverlayPanelManager sheet3 = ((LauncherActivity) activityArg).getSheet();
                    Object[] objArr = new Object[1];
                    String name = widgetPage.getName();
                    if (name == null) {
                        name = "";
                    }
                    objArr[0] = name;
                    sheet3.showConfirm(LauncherUtilsKt.localize("Reiter „{0}“ löschen?", objArr), LauncherUtilsKt.localize("Die Widgets darin werden entfernt."), LauncherUtilsKt.localize("Löschen"), new CleanupTask(9, uiAction));
                }
                return Unit.INSTANCE;
            case 4:
                LinearLayout linearLayout3 = (LinearLayout) textArg;
                // keep the first two children, rebuild the rest
                while (linearLayout3.getChildCount() > 2) {
                    linearLayout3.removeViewAt(2);
                }
                // The new tab picker gets the same WidgetTabsView, layout and shared ref, and it
                // is appended after the two children kept above.
                linearLayout3.addView(LauncherUtilsKt.createTabPicker((LauncherActivity) activityArg, new UiAction((WidgetTabsView) settingsArg, linearLayout3, (ObjectRef) listenerArg, 8)));
                return Unit.INSTANCE;
            case 5:
                List list = (List) textArg;
                List list2 = (List) settingsArg;
                Act act = (Act) activityArg;
                // Moves the Act as a remove plus an add, so it lands at the end of the second
                // list, then calls showEditor(false).
                list.remove(act);
                list2.add(act);
                ((RuleEditorView) listenerArg).showEditor(false);
                return Unit.INSTANCE;
            default:
                // The Pair's first and second numbers become the Cond's from and to before the
                // days picker opens on that Cond with the callback.
                Pair pair4 = (Pair) activityArg;
                ((Cond) textArg).setFrom(((Number) pair4.getFirst()).intValue());
                ((Cond) textArg).setTo(((Number) pair4.getSecond()).intValue());
                ((RuleEditorView) settingsArg).showDaysPicker((Cond) textArg, (ActionRunnable) listenerArg);
                return Unit.INSTANCE;
        }
    }
}
