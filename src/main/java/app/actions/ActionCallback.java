/*
 * Turns a user's answer from a selection list or text prompt into the next launcher step. `kind`,
 * fixed by the constructor, picks the branch in `invoke`, and the three stored objects are cast to
 * whatever that branch expects. The branches cover: asking for a new category's emoji, saving a
 * category's app list, choosing a parcel tracking provider, adding a rule, asking for a place's
 * radius, asking for a rule's duration, and closing a multi-select panel. Each branch returns
 * `Unit.INSTANCE`, as a Kotlin callback must.
 */
package app.actions;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.health.BrowserLauncher;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.actions2.RuleEngine;
import app.ui.OverlayPanelManager;
import app.ui.MenuItem;
import app.ui.PanelAction;
import app.ui.RuleEditorView;
import app.ui.UiStyle;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.model.Rule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import app.assist.TrackingProvider;

/**
 * `target`, `callback` and `extra` are untyped, so each branch's casts must match the constructor
 * that was used; a mismatch fails only when `invoke` runs.
 */
public final class ActionCallback implements Function1 {
    public final int kind;
    public final Object target;
    public final Object callback;
    public final Object extra;

    /**
     * Creates the kind 1 callback, which saves a category's app list. `extra` is the category name
     * and `callback` runs after saving.
     */
    public ActionCallback(Function0 callback, LauncherActivity target, String extra) {
        this.kind = 1;
        this.target = target;
        this.extra = extra;
        this.callback = callback;
    }

    /**
     * Creates the kind 6 callback, which falls to the default branch: it dismisses the panel and
     * hands the map's values to `callback`.
     */
    public ActionCallback(OverlayPanelManager target, Function1 callback, LinkedHashMap extra) {
        this.kind = 6;
        this.target = target;
        this.callback = callback;
        this.extra = extra;
    }

    /**
     * General constructor. The argument order is target, extra, callback, unlike the typed
     * constructors above, so callers must pass the objects in exactly this order.
     */
    public ActionCallback(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.extra = obj2;
        this.callback = obj3;
    }

    @Override
    public final Object invoke(Object obj) {
        Object callback = this.callback;
        Object extra = this.extra;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                String name = (String) obj;
                // A blank name ends the flow silently. Otherwise a second prompt asks for the
                // symbol, with the tag emoji as its default, and `CategoryCreator` gets the name,
                // the set from `extra` and the final callback.
                if (!StringsKt.isBlank(name)) {
                    OverlayPanelManager sheet = ((LauncherActivity) target).getSheet();
                    String prompt = LauncherUtilsKt.localize("Symbol (ein Emoji)");
                    sheet.showTextInput(prompt, "🏷", null, new CategoryCreator((LauncherActivity) target, (Set) extra, name, (Function1) callback));
                }
                return Unit.INSTANCE;
            case 1:
                List apps = (List) obj;
                // Reduces the chosen apps to a set of package names, so two entries with the same
                // package count once.
                ArrayList packages = new ArrayList(CollectionsKt.collectionSizeOrDefault(apps, 10));
                for (AppEntry app : (List<AppEntry>) apps) {
                    packages.add(app.packageName);
                }
                Set<String> packageSet = CollectionsKt.toSet(packages);
                // `updateCategoryApps` returns how many apps changed. For 0 the toast says nothing
                // changed; for 3 it reports 3 apps changed.
                int changed = MenuDialogs.updateCategoryApps((String) extra, packageSet);
                ConfigStore.scheduleSave(true);
                Toast.makeText((LauncherActivity) target, changed == 0 ? LauncherUtilsKt.localize("Nichts geändert.") : LauncherUtilsKt.localize("Erledigt – {0} Apps geändert.", Integer.valueOf(changed)), 0).show();
                ((Function0) callback).invoke();
                return Unit.INSTANCE;
            case 2:
                Activity activity = (Activity) obj;
                // A plain `Activity` has no overlay sheet, so in that case the else branch opens
                // the guessed provider's page directly.
                LauncherActivity launcherActivity = activity instanceof LauncherActivity ? (LauncherActivity) activity : null;
                String trackingNumber = (String) target;
                TrackingProvider guessedProvider = (TrackingProvider) callback;
                if (launcherActivity != null) {
                    OverlayPanelManager providerSheet = launcherActivity.getSheet();
                    String title = LauncherUtilsKt.localize("Sendung {0}", trackingNumber);
                    List<TrackingProvider> providers = (List) extra;
                    ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(providers, 10));
                    for (TrackingProvider provider : providers) {
                        // Each provider becomes a menu row. Only the row equal to the guessed
                        // provider gets the "probably" subtitle, and tapping a row runs a kind 6
                        // `UiAction` with that provider and the number.
                        items.add(new MenuItem("📦", provider.name, provider.equals(guessedProvider) ? LauncherUtilsKt.localize("vermutlich") : null, false, new UiAction(activity, provider, trackingNumber, 6), 8));
                    }
                    OverlayPanelManager.showSelectionList(providerSheet, title, items, null, 12);
                } else {
                    Set<String> ignoredPackages = BrowserLauncher.ignoredPackages;
                    // Fills in the tracking link by putting the number in place of every `%s` in
                    // the provider's URL template.
                    BrowserLauncher.openUrl(activity, StringsKt.replace(guessedProvider.urlTemplate, "%s", trackingNumber, false));
                }
                return Unit.INSTANCE;
            case 3:
                View view = (View) obj;
                // The rule is built by the handler of the entry in `target`, then saved and loaded
                // into the rule engine before permissions are requested, so the engine already
                // knows the rule.
                Rule rule = (Rule) ((app.actions2.AppEntry) target).handler.invoke();
                ConfigStore.getConfig().getRules().add(rule);
                ConfigStore.scheduleSave(true);
                RuleEngine.instance.refreshRules(((RuleEditorView) extra).activity);
                ((RuleEditorView) extra).requestRulePermissions(rule);
                // The card in `callback` fades out first; the kind 4 `PanelAction` runs only once
                // the fade has ended.
                RuleEditorView.fadeOutThen((LinearLayout) callback, new PanelAction((RuleEditorView) extra, 4));
                Toast.makeText(((RuleEditorView) extra).activity, LauncherUtilsKt.localize("Regel \u201e{0}\u201c angelegt", rule.getName()), 0).show();
                UiStyle.hapticLongPress(view);
                return Unit.INSTANCE;
            case 4:
                String placeName = (String) obj;
                // A blank place name is ignored. Otherwise the radius picker receives the name,
                // the `Pair` from `extra` and the callback that completes the condition.
                if (!StringsKt.isBlank(placeName)) {
                    ((RuleEditorView) target).showRadiusPicker("\ud83d\udccd", placeName, (Pair) extra, (Function1) callback);
                }
                return Unit.INSTANCE;
            case 5:
                List chosen = (List) obj;
                // Only the first chosen app is used; an empty choice closes the flow without
                // showing anything.
                AppEntry appEntry = (AppEntry) CollectionsKt.firstOrNull(chosen);
                if (appEntry != null) {
                    LauncherActivity editorActivity = ((RuleEditorView) target).activity;
                    OverlayPanelManager durationSheet = editorActivity.getSheet();
                    String question = LauncherUtilsKt.localize("Wie lange danach?");
                    // Offers fixed windows of 5, 15, 30, 60 and 120 minutes. Choosing 30, for
                    // example, builds a `RuleAction` with the condition, the app and 30.
                    List<Integer> durations = CollectionsKt.listOf(new Integer[]{5, 15, 30, 60, 120});
                    ArrayList durationItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(durations, 10));
                    for (Integer duration : durations) {
                        int durationMinutes = duration.intValue();
                        String label = LauncherUtilsKt.localize("bis {0} Minuten danach", Integer.valueOf(durationMinutes));
                        Cond cond = (Cond) extra;
                        ActionRunnable actionRunnable = (ActionRunnable) callback;
                        durationItems.add(new MenuItem("⏱", label, null, false, new RuleAction(cond, appEntry, durationMinutes, actionRunnable), 12));
                    }
                    OverlayPanelManager.showSelectionList(durationSheet, question, durationItems, null, 12);
                }
                return Unit.INSTANCE;
            // Kind 6 and any other value. The values are copied into a list in the map's insertion
            // order before the callback gets them.
            default:
                ((OverlayPanelManager) target).dismiss();
                Collection collectionValues = ((LinkedHashMap) extra).values();
                ((Function1) callback).invoke(CollectionsKt.toList(collectionValues));
                return Unit.INSTANCE;
        }
    }
}
