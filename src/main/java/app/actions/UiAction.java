/*
 * Bundles many menu and dialog callbacks into one Function0 whose behavior depends on kind. Three
 * untyped slots change meaning from kind to kind, and each branch casts them to the types it
 * expects, so slots of the wrong type fail with a ClassCastException when invoked. The branches
 * start or pin shortcuts, build selection lists for category parents and bubble colors, toggle a
 * setting, open tracking URLs, delete widget pages, build an icon search overlay, and edit rules,
 * conditions and places. A branch returns Unit.INSTANCE unless it throws.
 */
package app.actions;

import app.actions2.RuleEntry;
import app.assist.TrackingProvider;
import app.health.BrowserLauncher;
import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.EmojiEntry;
import app.launcher.PackageLabel;
import app.launcher.ShortcutHelper;
import app.ui.AppLoadTask;
import app.ui.BubbleView;
import app.ui.GalleryAdapter;
import app.ui.HeaderSpanLookup;
import app.ui.MenuItem;
import app.ui.OverlayPanelManager;
import app.ui.PanelAction;
import app.ui.RuleEditorView;
import app.ui.SearchTextWatcher;
import app.ui.UiStyle;
import app.ui.WidgetHosts;
import app.ui.WidgetTabsView;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Act;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.model.Rule;
import de.brivoto.tjsphere.model.SavedPlace;
import de.brivoto.tjsphere.model.Settings;
import de.brivoto.tjsphere.model.WidgetItem;
import de.brivoto.tjsphere.model.WidgetPage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.util.LruCache;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/** Menu and dialog actions, selected by {@link #kind}. */
public final class UiAction implements Function0 {

    /**
     * Chooses the branch in invoke. 15 and every unlisted value reach the default branch, which
     * assigns a place to a condition.
     */
    public final int kind;
    /**
     * Despite its name, this holds whatever object a branch needs in second place, such as a
     * ShortcutInfo, a list or a LauncherActivity.
     */
    public final Object context;
    public final Object target;
    public final Object extra;

    /**
     * Shorthand for kind 9, the icon search overlay. The bubble goes to target, the activity to
     * context and the package label to extra.
     */
    public UiAction(LauncherActivity launcherActivity, AppEntry bubble, PackageLabel sheet) {
        this(bubble, launcherActivity, sheet, 9);
    }

    /**
     * The argument order is target, context, extra, kind, which differs from the order of the
     * fields.
     */
    public UiAction(Object target, Object context, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.context = context;
        this.extra = extra;
    }

    @Override /* Function0 */
    public final Object invoke() {
        Object extra = this.extra;
        Object target = this.target;
        Object source = this.context;
        switch (this.kind) {
            case 0:
                Context context = ShortcutHelper.context;
                AppEntry bubble = (AppEntry) target;
                String packageName = bubble.packageName;
                ShortcutInfo shortcutInfo = (ShortcutInfo) source;
                String id = shortcutInfo.getId();
                Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
                // Case 0 starts the shortcut's id for the entry's package and user and passes the
                // bubble view from extra along.
                ShortcutHelper.startShortcut2(packageName, id, bubble.user, (BubbleView) extra);
                return Unit.INSTANCE;
            case 1:
                List list = AppCategories.allCategories;
                String categoryId = (String) source;
                // Case 1 lists the possible parents of a category. The category and all of its
                // descendants are excluded, so neither it nor anything under it is offered.
                Set descendants = AppCategories.collectDescendants(categoryId, 0);
                // mapCapacity sizes the set for the descendants plus the category itself.
                int capacity = MapsKt.mapCapacity(descendants.size() + 1);
                LinkedHashSet excluded = new LinkedHashSet(capacity);
                excluded.addAll(descendants);
                excluded.add(categoryId);
                String localize = LauncherUtilsKt.localize("Eigenständig");
                String localize2 = LauncherUtilsKt.localize("Kein Unterordner");
                CleanupTask listener = new CleanupTask(5, categoryId);
                // The fixed first item runs CleanupTask(5) for the category. The filtered
                // categories follow it in the order of getAllCategories.
                List singletonList = LauncherUtilsKt.singletonList(new MenuItem("⬜", localize, localize2, false, listener, 8));
                Iterable allCategories = AppCategories.getAllCategories();
                ArrayList candidates = new ArrayList();
                for (Object category : allCategories) {
                    if (!excluded.contains(((EmojiEntry) category).itemId)) {
                        candidates.add(category);
                    }
                }
                int candidateCount = CollectionsKt.collectionSizeOrDefault(candidates, 10);
                ArrayList menuItems = new ArrayList(candidateCount);
                Iterator candidateIterator = candidates.iterator();
                while (candidateIterator.hasNext()) {
                    EmojiEntry emojiEntry = (EmojiEntry) candidateIterator.next();
                    String emoji = emojiEntry.emoji;
                    // Custom categories get an extra subtitle. Each item runs LauncherTask with
                    // the category and the chosen entry.
                    menuItems.add(new MenuItem(emoji, emojiEntry.itemName, AppCategories.isCustomId(emojiEntry.itemId) ? LauncherUtilsKt.localize("Eigene Kategorie") : null, false, new LauncherTask(categoryId, emojiEntry, 9), 8));
                }
                ArrayList allItems = (ArrayList) CollectionsKt.plus(singletonList, menuItems);
                OverlayPanelManager sheet = ((LauncherActivity) target).getSheet();
                // extra holds the display name that is substituted into the title.
                String localize3 = LauncherUtilsKt.localize("„{0}“ liegt in …", (String) extra);
                OverlayPanelManager.showSelectionList(sheet, localize3, allItems, LauncherUtilsKt.localize("Ihre Apps stehen dann im Unterordner statt direkt im Ordner darüber"), 4);
                return Unit.INSTANCE;
            case 2:
                OverlayPanelManager sheet2 = ((LauncherActivity) target).getSheet();
                String localize4 = LauncherUtilsKt.localize("Farbe");
                Iterable colors = (List) source;
                int colorCount = CollectionsKt.collectionSizeOrDefault(colors, 10);
                ArrayList colorItems = new ArrayList(colorCount);
                // Case 2 turns each (color, name) pair into an item, marked filled when its color
                // equals the bubble's current color. With a current color of 5, only the pair
                // whose first value is 5 shows the filled mark.
                for (Pair pair : (Iterable<Pair>) colors) {
                    int intValue = ((Number) pair.getFirst()).intValue();
                    String colorName = (String) pair.getSecond();
                    Bubble bubble2 = (Bubble) extra;
                    colorItems.add(new MenuItem(bubble2.getColor() == intValue ? "●" : "○", colorName, null, false, new ReorderTask(bubble2, intValue), 12));
                }
                OverlayPanelManager.showSelectionList(sheet2, localize4, colorItems, null, 12);
                return Unit.INSTANCE;
            case 3:
                Settings settings = (Settings) target;
                // Case 3 switches sbTap from "google" to "tj"; any other stored value, including
                // null, becomes "google".
                settings.setSbTap(Intrinsics.areEqual(settings.getSbTap(), "google") ? "tj" : "google");
                MenuDialogs.closeMenuAndRefresh((LauncherActivity) extra);
                // The fill callback is read from its holder when invoke runs, so it may be
                // assigned after this action is created. An unset holder throws after the toggle
                // and the menu refresh have already happened.
                Object fill = ((Ref.ObjectRef) source).element;
                if (fill != null) {
                    ((Function0) fill).invoke();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("fill");
                throw null;
            case 4:
                String categoryToDelete = (String) source;
                // Case 4 passes extra, the activity and the category id to the category editor.
                MenuDialogs.showCategoryEditor((Function0) extra, (LauncherActivity) target, categoryToDelete);
                return Unit.INSTANCE;
            case 5:
                AppEntry bubble3 = (AppEntry) target;
                String packageName2 = bubble3.packageName;
                ShortcutInfo shortcutInfo2 = (ShortcutInfo) source;
                String id2 = shortcutInfo2.getId();
                Intrinsics.checkNotNullExpressionValue(id2, "getId(...)");
                // Case 5 pins the shortcut, then describes it as a new shortcut bubble and hands
                // that bubble to the callback in extra.
                ShortcutHelper.pinShortcut(packageName2, id2, bubble3.user);
                Bubble bubble4 = new Bubble();
                bubble4.setType("shortcut");
                bubble4.setPkg(packageName2);
                bubble4.setShortcutId(shortcutInfo2.getId());
                // The bubble stores the user's serial number, not the UserHandle.
                bubble4.setUser(bubble3.serial);
                CharSequence shortLabel = shortcutInfo2.getShortLabel();
                // The short label is preferred, and the long label is the fallback. The bubble
                // label stays null when both are missing.
                if (shortLabel == null) {
                    shortLabel = shortcutInfo2.getLongLabel();
                }
                bubble4.setLabel(shortLabel != null ? shortLabel.toString() : null);
                ((Function1) extra).invoke(bubble4);
                return Unit.INSTANCE;
            case 6:
                Set ignoredPackages = BrowserLauncher.ignoredPackages;
                String urlTemplate = ((TrackingProvider) source).urlTemplate;
                // Case 6 replaces every "%s" in the provider's template with the value from extra,
                // matching case exactly. A template without the placeholder is opened as it is.
                String url = StringsKt.replace(urlTemplate, "%s", (String) extra, false);
                BrowserLauncher.openUrl((Activity) target, url);
                return Unit.INSTANCE;
            case 7:
                WidgetPage page = (WidgetPage) target;
                // Case 7 releases every bound widget id on the page, skipping negative ids, and
                // only then removes the page from the list and saves.
                for (WidgetItem item : page.getItems()) {
                    if (item.getWidgetId() >= 0) {
                        WidgetHosts.deleteWidgetId(item.getWidgetId());
                    }
                }
                ((List) source).remove(page);
                ConfigStore.scheduleSave(false);
                WidgetTabsView wt = (WidgetTabsView) extra;
                wt.rebuildTabs();
                // After the tabs are rebuilt, the view switches to the "rss" tab.
                wt.selectTab("rss");
                return Unit.INSTANCE;
            case 8:
                ConfigStore.scheduleSave(false);
                WidgetTabsView wt2 = (WidgetTabsView) target;
                // Case 8 remembers the selected tab before the rebuild, so the same tab is
                // selected again afterwards.
                String tabId = wt2.selectedTab;
                wt2.rebuildTabs();
                wt2.selectTab(tabId);
                Ref.ObjectRef pending = (Ref.ObjectRef) extra;
                LinearLayout post = (LinearLayout) source;
                BackgroundJob job = new BackgroundJob(8, pending);
                // Posting to the layout runs BackgroundJob(8) on a later pass of the main loop,
                // after the rebuild.
                post.post(job);
                return Unit.INSTANCE;
            case 9:
                final LauncherActivity ctx = (LauncherActivity) source;
                // Case 9 builds a vertical column: a header, a status line, a search field and a
                // grid that takes the remaining height.
                LinearLayout root = new LinearLayout(ctx);
                root.setOrientation(1);
                int[] palette = UiStyle.palette;
                Object[] headArgs = new Object[1];
                AppEntry bubble5 = (AppEntry) target;
                headArgs[0] = bubble5.label;
                TextView head = UiStyle.createTextView(ctx, LauncherUtilsKt.localize("Symbol für {0}", headArgs), 18.0f, -723464, true);
                head.setPadding(LauncherUtilsKt.dpToPixels(ctx, 16), LauncherUtilsKt.dpToPixels(ctx, 6), LauncherUtilsKt.dpToPixels(ctx, 16), 0);
                root.addView(head);
                Object[] statusArgs = new Object[1];
                PackageLabel sheet3 = (PackageLabel) extra;
                statusArgs[0] = sheet3.label;
                final TextView status = UiStyle.createTextViewDefaultColor(ctx, LauncherUtilsKt.localize("{0} · lädt …", statusArgs), 13.0f, -1493895688, 16);
                status.setPadding(LauncherUtilsKt.dpToPixels(ctx, 16), LauncherUtilsKt.dpToPixels(ctx, 2), LauncherUtilsKt.dpToPixels(ctx, 16), LauncherUtilsKt.dpToPixels(ctx, 8));
                root.addView(status);
                final EditText search = new EditText(ctx);
                search.setHint(LauncherUtilsKt.localize("Suchen"));
                search.setTextColor(-723464);
                search.setHintTextColor(-1493895688);
                search.setSingleLine(true);
                search.setBackground(UiStyle.roundedBackground(ctx, 18.0f, 536870911));
                search.setPadding(LauncherUtilsKt.dpToPixels(ctx, 14), LauncherUtilsKt.dpToPixels(ctx, 9), LauncherUtilsKt.dpToPixels(ctx, 14), LauncherUtilsKt.dpToPixels(ctx, 9));
                LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(-1, -2);
                searchParams.setMargins(LauncherUtilsKt.dpToPixels(ctx, 10), 0, LauncherUtilsKt.dpToPixels(ctx, 10), LauncherUtilsKt.dpToPixels(ctx, 6));
                root.addView(search, searchParams);
                // One grid cell is 48 dp converted to pixels for this activity.
                final int cell = LauncherUtilsKt.dpToPixels(ctx, 48);
                // With the default LruCache sizing each entry counts as one, so at most 240
                // entries are kept. The adapter shares this cache.
                final LruCache cache = new LruCache(240);
                // Both result lists start empty until the icon pack has been loaded.
                final Ref.ObjectRef narrow = new Ref.ObjectRef();
                narrow.element = CollectionsKt.emptyList();
                final Ref.ObjectRef fuzzy = new Ref.ObjectRef();
                fuzzy.element = CollectionsKt.emptyList();
                // models is shared by the adapter, the span lookup, the search watcher and the
                // loader task, and each of them sees the others' changes.
                final ArrayList models = new ArrayList();
                final GalleryAdapter adapter = new GalleryAdapter(models, ctx, cell, cache, sheet3, bubble5, ctx);
                final p.d0_2 rv = new androidx.recyclerview.widget.RecyclerView(ctx);
                // Five columns; HeaderSpanLookup is given models as the source for its spans.
                GridLayoutManager lm = new GridLayoutManager(5);
                lm.J = new HeaderSpanLookup(models);
                rv.setLayoutManager(lm);
                rv.setAdapter(adapter);
                rv.setHasFixedSize(true);
                rv.setClipToPadding(false);
                // Zero height with weight 1 lets the grid fill the space left below the fixed
                // rows.
                root.addView(rv, new LinearLayout.LayoutParams(-1, 0, 1.0f));
                search.addTextChangedListener(new SearchTextWatcher(search, models, narrow, fuzzy, bubble5, adapter, status, sheet3));
                // The overlay is shown before the background executor starts AppLoadTask, which
                // receives the result holders, views and adapter, so the loading text in the
                // status line is visible from the start.
                ctx.getSheet().showOverlay(root, 0.85f, true);
                ShortcutHelper.bgExecutor.execute(new AppLoadTask(ctx, sheet3, bubble5, ctx, narrow, fuzzy, search, models, adapter, status));
                return Unit.INSTANCE;
            case 10:
                // Case 10 records the entry's key as dismissed and schedules a save before the
                // fade begins.
                ConfigStore.getConfig().getRulesDismissed().add(((app.actions2.AppEntry) target).key);
                ConfigStore.scheduleSave(false);
                RuleEditorView editor = (RuleEditorView) source;
                PanelAction panelAction = new PanelAction(editor, 5);
                LinearLayout wrap = (LinearLayout) extra;
                editor.getClass();
                // The wrapper fades out, and PanelAction(5) then runs on the editor.
                RuleEditorView.fadeOutThen(wrap, panelAction);
                return Unit.INSTANCE;
            case 11:
                RuleEntry ruleEntry = (RuleEntry) extra;
                RuleEditorView editor2 = (RuleEditorView) target;
                List acts = (List) source;
                Act act = new Act();
                // Case 11 opens the act picker on a new Act whose type is the entry's id, together
                // with the current acts list.
                act.setType(ruleEntry.id);
                editor2.showActPicker(act, true, acts);
                return Unit.INSTANCE;
            case 12:
                Rule rule = (Rule) target;
                Cond cond = (Cond) source;
                // Case 12 removes the first condition equal to cond and redraws the editor.
                rule.getConds().remove(cond);
                ((RuleEditorView) extra).showEditor(false);
                return Unit.INSTANCE;
            case 13:
                RuleEditorView editor3 = (RuleEditorView) target;
                OverlayPanelManager sheet4 = editor3.activity.getSheet();
                String prompt = LauncherUtilsKt.localize("Name des Ortes");
                Pair place = (Pair) source;
                Function1 onNamed = (Function1) extra;
                // Case 13 asks for a place name with an empty default. ActionCallback(4) receives
                // the editor, the place pair and the callback from extra.
                sheet4.showTextInput(prompt, "", null, new ActionCallback(editor3, place, onNamed, 4));
                return Unit.INSTANCE;
            case 14:
                // Case 14 copies the page id onto the act before running the callback, so the
                // callback sees the updated value.
                String id3 = ((WidgetPage) source).getId();
                ((Act) target).setPage(id3);
                ((Function0) extra).invoke();
                return Unit.INSTANCE;
            default:
                // Every unlisted kind lands here: the saved place's id is set on the condition,
                // and then the callback runs.
                String id4 = ((SavedPlace) source).getId();
                ((Cond) target).setPlace(id4);
                ((Function0) extra).invoke();
                return Unit.INSTANCE;
        }
    }
}
