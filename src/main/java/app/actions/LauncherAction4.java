/*
 * Runs one launcher action per call, picked by the mode fixed at construction, and returns Unit so
 * the object can serve as a Kotlin no-argument callback. Modes 0 to 18 each have their own case,
 * and any other value runs the icon-pack store search. Most cases hand off to LauncherActivity,
 * MenuDialogs, ConfigStore or BackupImporter. Mode 13 re-applies the current settings to the live
 * UI. Mode 17 syncs the home rule bar with RuleEngine's current state and then moves to a page a
 * rule requested. The private helpers at the end start Play Store or SettingsActivity intents.
 */
package app.actions;

import app.ui.AnimatedListLayout;
import app.ui.ItemLongClickListener;
import app.ui.UiStyle;
import app.ui.WidgetPageView2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.actions2.RuleEngine;
import app.actions2.SearchState;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import app.settings.LabelMapper;
import app.settings.SettingsClickListener2;
import kotlin.jvm.internal.Intrinsics;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Rule;
import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;
import feedback.BubbleFactory;
import kotlin.jvm.functions.Function0;
import kotlin.Pair;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * The only state is the two final fields, so one instance can be invoked any number of times and
 * repeats the same action each time.
 */
public final class LauncherAction4 implements Function0 {

    /**
     * Read only by invoke: 0 to 18 select a specific case, and every other value falls to the
     * default branch.
     */
    public final int mode;
    public final LauncherActivity activity;

    public LauncherAction4(LauncherActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.activity.showRules(null);
                return Unit.INSTANCE;
            case 1:
                this.activity.getDrawer().open(true);
                return Unit.INSTANCE;
            case 2:
                addWidgetPage(this.activity);
                return Unit.INSTANCE;
            case 3:
                MenuDialogs.showWeatherMenu(this.activity);
                return Unit.INSTANCE;
            case 4:
                openMyApps(this.activity);
                return Unit.INSTANCE;
            case 5:
                MenuDialogs.showCitySearchDialog(this.activity, null);
                return Unit.INSTANCE;
            case 6:
                openSettings(this.activity, "uhr");
                return Unit.INSTANCE;
            case 7:
                LauncherActivity activity = this.activity;
                activity.requestHomeRole();
                // The home-role request returns at once, and StartupTask mode 13 is posted on the
                // root view to run on the UI thread 800 ms later, not inline.
                activity.getRoot().postDelayed(new StartupTask(activity, 13), 800L);
                return Unit.INSTANCE;
            case 8:
                LauncherActivity activity2 = this.activity;
                // Cases 8, 9 and 10 each set the first-run flag and schedule a save first. Case 8
                // then opens the import menu, case 9 loads usage suggestions, and case 10 stops
                // there.
                ConfigStore.getConfig().setFirstRunDone(true);
                ConfigStore.scheduleSave(false);
                new BackupImporter(activity2).showImportMenu();
                return Unit.INSTANCE;
            case 9:
                LauncherActivity activity3 = this.activity;
                ConfigStore.getConfig().setFirstRunDone(true);
                ConfigStore.scheduleSave(false);
                new BackupImporter(activity3).loadUsageSuggestions();
                return Unit.INSTANCE;
            case 10:
                ConfigStore.getConfig().setFirstRunDone(true);
                ConfigStore.scheduleSave(false);
                return Unit.INSTANCE;
            case 11:
                MenuDialogs.showFeedsMenu(this.activity);
                return Unit.INSTANCE;
            case 12:
                this.activity.openGoogleSearch();
                return Unit.INSTANCE;
            case 13:
                LauncherActivity activity5 = this.activity;
                boolean defaultPortrait = ConfigStore.getSettings2().getPortraitLock();
                // Portrait lock maps to requested orientation 1 and no lock to -1. For example,
                // with the lock on and the activity at -1, it switches to 1. A value that already
                // matches is not set again.
                int portraitSwitchRes = defaultPortrait ? 1 : -1;
                if (activity5.getRequestedOrientation() != portraitSwitchRes) {
                    activity5.setRequestedOrientation(portraitSwitchRes);
                }
                // Comparing a freshly built key with the stored one chooses between a full page
                // rebuild and the lighter bubble-side refresh. The new key is stored afterwards,
                // so the next call compares against the layout now shown.
                String key = LauncherActivity.buildLayoutKey();
                if (!Intrinsics.areEqual(key, activity5.layoutKey)) {
                    activity5.rebuildPages(false);
                } else {
                    activity5.refreshBubbleSides();
                }
                activity5.layoutKey = key;
                // These refreshes run on both paths, after any rebuild, so the clock, search bar,
                // panel, background and every widget host pick up the current settings.
                activity5.getHome().getClock().updateClock();
                activity5.getHome().refreshSearchBar();
                activity5.getHome().requestLayout();
                activity5.getPanel().refresh();
                activity5.updateBackground();
                for (WidgetPageView2 host : (ArrayList<WidgetPageView2>) activity5.widgetViews) {
                    host.requestLayout();
                }
                return Unit.INSTANCE;
            case 14:
                LauncherActivity activity6 = this.activity;
                activity6.refreshBubbleSides();
                activity6.getPanel().refresh();
                activity6.getHome().refreshSearchBar();
                activity6.maybeShowCategoryPrompt();
                return Unit.INSTANCE;
            case 15:
                this.activity.refreshBubbles();
                return Unit.INSTANCE;
            case 16:
                LauncherActivity activity7 = this.activity;
                activity7.lastBackgroundKey = "";
                activity7.updateBackground();
                return Unit.INSTANCE;
            case 17:
                LauncherActivity act = this.activity;
                AnimatedListLayout ruleBar = act.getHome().getRuleBar();
                SearchState result = RuleEngine.currentState;
                // The signature is all suggestion labels, a bar, then all hint labels, each list
                // joined with ", " through its own LabelMapper and never truncated. For example,
                // suggestions mapping to A and B and one hint mapping to X give "A, B|X".
                String sig = CollectionsKt.joinToString(result.suggestions, ", ", "", "", -1, "...", new LabelMapper(16)) + "|" + CollectionsKt.joinToString(result.hints, ", ", "", "", -1, "...", new LabelMapper(17));
                // Rebuild the rule bar only when its content changed
                if (!Intrinsics.areEqual(sig, ruleBar.label)) {
                    // The signature is stored before rebuilding, so suggestions skipped below do
                    // not cause another rebuild until the content itself changes.
                    ruleBar.label = sig;
                    ruleBar.listContainer.removeAllViews();
                    ruleBar.flow.removeAllViews();
                    // One counter spans both loops, so the entrance animation order carries on
                    // from the hints into the app chips. For example, two hints take 0 and 1, and
                    // the first shown app takes 2.
                    int idx = 0;
                    // At most two hints become centred text chips in listContainer, each click
                    // listener holding that hint's Rule.
                    for (Pair p : (List<Pair>) CollectionsKt.take(result.hints, 2)) {
                        String label = (String) p.getFirst();
                        Rule target = (Rule) p.getSecond();
                        Context context = ruleBar.getContext();
                        TextView tv = UiStyle.createTextViewDefaultColor(context, label, 13.5f, -723464, 16);
                        tv.setGravity(17);
                        tv.setMaxLines(2);
                        tv.setPadding(LauncherUtilsKt.dpToPx(tv, 14), LauncherUtilsKt.dpToPx(tv, 8), LauncherUtilsKt.dpToPx(tv, 14), LauncherUtilsKt.dpToPx(tv, 8));
                        Context tvContext = tv.getContext();
                        tv.setBackground(UiStyle.roundedBackground(tvContext, 18.0f, -1726868712));
                        tv.setOnClickListener(new SettingsClickListener2((Object) ruleBar, (Object) target, 9));
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                        lp.bottomMargin = LauncherUtilsKt.dpToPx(ruleBar, 6);
                        ruleBar.listContainer.addView(tv, lp);
                        ruleBar.animateIn(tv, idx++);
                    }
                    // At most four suggestions are tried. A name that ShortcutHelper cannot
                    // resolve to an AppEntry is skipped without advancing idx, so flow can end up
                    // with fewer than four chips.
                    for (Pair p2 : (List<Pair>) CollectionsKt.take(result.suggestions, 4)) {
                        String appName = (String) p2.getFirst();
                        Rule target2 = (Rule) p2.getSecond();
                        AppEntry app = ShortcutHelper.resolveApp(appName);
                        if (app == null) {
                            continue;
                        } else {
                            LinearLayout item = new LinearLayout(ruleBar.getContext());
                            item.setOrientation(0);
                            item.setGravity(16);
                            item.setPadding(LauncherUtilsKt.dpToPx(item, 6), LauncherUtilsKt.dpToPx(item, 5), LauncherUtilsKt.dpToPx(item, 14), LauncherUtilsKt.dpToPx(item, 5));
                            GradientDrawable bg = new GradientDrawable();
                            bg.setCornerRadius(LauncherUtilsKt.dpToPxFloat(item, 22f));
                            bg.setColor(-1726868712);
                            bg.setStroke(LauncherUtilsKt.dpToPx(item, 1), 452984831);
                            item.setBackground(bg);
                            ImageView icon = new ImageView(item.getContext());
                            // The 28 dp size in pixels is used both for the icon view and for the
                            // icon request, so the loaded bitmap matches its slot.
                            int s = LauncherUtilsKt.dpToPx(item, 28);
                            item.addView(icon, new LinearLayout.LayoutParams(s, s));
                            ShortcutHelper.loadIcon(app, s, true, new BitmapSetter(icon, 5));
                            Context itemContext = item.getContext();
                            TextView label2 = UiStyle.createTextView(itemContext, app.label, 13.5f, -723464, true);
                            label2.setPadding(LauncherUtilsKt.dpToPx(label2, 8), 0, 0, 0);
                            label2.setMaxLines(1);
                            item.addView(label2);
                            // A click acts on the resolved app, while a long click receives the
                            // suggestion's Rule.
                            item.setOnClickListener(new SettingsClickListener2((Object) ruleBar, (Object) app, 10));
                            item.setOnLongClickListener(new ItemLongClickListener(ruleBar, target2, 2));
                            ruleBar.flow.addView(item);
                            ruleBar.animateIn(item, idx++);
                        }
                    }
                    // The bar is VISIBLE (0) when either container has a child and GONE (8) when
                    // both are empty, for example with no hints and only unresolvable suggestions.
                    int i = ruleBar.listContainer.getChildCount();
                    ruleBar.setVisibility(ruleBar.flow.getChildCount() + i > 0 ? 0 : 8);
                }
                // These steps run on every call, even when the rule bar was left untouched.
                // lastBackgroundKey is reset to the empty string just before updateBackground, the
                // same pair of steps case 16 performs.
                act.refreshBubbleSides();
                act.refreshBubbles();
                act.lastBackgroundKey = "";
                act.updateBackground();
                String targetKey = RuleEngine.currentPage;
                // Switch to the page a rule asked for, once the rules view is hidden
                if (targetKey != null && act.resumed && act.getRulesView().getVisibility() != 0) {
                    // The request is cleared before the lookup, so a key whose view is not in the
                    // pager is dropped rather than retried. When the condition above fails, the
                    // key stays set for a later call.
                    RuleEngine.currentPage = null;
                    // "home" and "feed" map to fixed views, and any other key goes through
                    // findPageView.
                    FrameLayout target3 = targetKey.equals("home") ? act.getHome() : targetKey.equals("feed") ? act.feedPager : act.findPageView(targetKey);
                    // The pager's children are scanned in order and compared by identity; index
                    // stays null if the target is not a direct child, and then nothing moves. For
                    // example, the target at child 2 with current page 0 calls goToPage(2, true),
                    // but with current already 2 nothing happens.
                    Iterator iterator = LauncherUtilsKt.range(0, act.getPager().getChildCount()).iterator();
                    Integer index = null;
                    while (iterator.hasNext()) {
                        int candidate = ((Number) iterator.next()).intValue();
                        if (act.getPager().getChildAt(candidate) == target3) {
                            index = candidate;
                            break;
                        }
                    }
                    if (index != null) {
                        int current = act.getPager().getCurrent();
                        if (index.intValue() != current) {
                            act.getPager().goToPage(index, true);
                        }
                    }
                }
                return Unit.INSTANCE;
            case 18:
                openNewsInStore(this.activity);
                return Unit.INSTANCE;
            default:
                openIconPackSearch(this.activity);
                return Unit.INSTANCE;
        }
    }

    private static final void addWidgetPage(final LauncherActivity launcherActivity) {
        WidgetPage p = new WidgetPage();
        ConfigStore.getConfig().getPages().add(p);
        ConfigStore.scheduleSave(true);
        // The new page is appended to the config's page list and a save is scheduled with true.
        // StartupTask mode 4 is then posted to run 200 ms later on the root view.
        launcherActivity.getRoot().postDelayed(new StartupTask(launcherActivity, 4), 200L);
    }

    private static final void openIconPackSearch(LauncherActivity launcherActivity) {
        // If no app can handle the market search, startActivity throws; the exception is caught
        // and a toast is shown instead.
        try {
            launcherActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=icon pack")).addFlags(268435456));
        } catch (Exception ex) {
            BubbleFactory.showToast("Kein Play Store gefunden.", new Object[0], launcherActivity, 0);
        }
    }

    private static final void openNewsInStore(final LauncherActivity launcherActivity) {
        // Same kind of market launch as above, but a failure is swallowed without any message.
        try {
            launcherActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.google.android.apps.magazines")).addFlags(268435456));
        } catch (Exception ignored) {
        }
    }

    private static final void openSettings(LauncherActivity launcherActivity, String section) {
        Intent intent = new Intent(launcherActivity, SettingsActivity.class);
        // The "bereich" extra is added only for a non-null section, and the one call here passes
        // "uhr".
        if (section != null) {
            intent.putExtra("bereich", section);
        }
        launcherActivity.startActivity(intent);
    }

    private static final void openMyApps(LauncherActivity launcherActivity) {
        // The market URI is tried first. If it throws, the web address of the same store page is
        // tried without the extra flag, and a second failure is ignored.
        try {
            launcherActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://myapps")).addFlags(268435456));
        } catch (Exception exception) {
            try {
                launcherActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/myapps")));
            } catch (Exception exception2) {
            }
        }
    }
}
