/*
 * A single long-click listener whose type selects one of four behaviours, each starting with a
 * long-press haptic on the pressed view. Type 0 opens a bubble menu for the app shown in an
 * AppRowView. Type 1 opens a listing through a BubblePanel's host. Type 2 passes a Rule to an
 * AnimatedListLayout's callbacks. Any other type shows a sheet of actions for a rule in a
 * RuleEditorView. The group and item given to the constructor are cast unchecked to the types the
 * chosen branch expects. Every branch returns true, consuming the long press so no click follows.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Rule;
import app.actions.LauncherTask;
import app.actions.LauncherUtilsKt;
import app.actions2.RuleEngine;
import app.launcher.AppEntry;
import app.launcher.ListingEntry;
import kotlin.text.StringsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int type;
    public final ViewGroup group;
    public final Object item;

    public ItemLongClickListener(ViewGroup viewGroup, Object obj, int i) {
        this.type = i;
        this.group = viewGroup;
        this.item = obj;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        int i2 = this.type;
        Object obj = this.item;
        ViewGroup viewGroup = this.group;
        switch (i2) {
            case 0:
                Intrinsics.checkNotNull(view);
                UiStyle.hapticLongPress(view);
                AppRowView appRowView = (AppRowView) viewGroup;
                AppEntry appEntry = appRowView.rule;
                // A row not yet bound to an entry still gets haptic feedback but opens no menu.
                if (appEntry != null) {
                    LauncherActivity launcher = ((SearchOverlay) obj).host;
                    Context context = appRowView.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    String str = appEntry.packageName;
                    // A bubble is built on the spot from the package name. Its id is "drawer:"
                    // plus that name; for example, package com.example.mail gives
                    // drawer:com.example.mail.
                    Bubble bubble = new Bubble();
                    bubble.setType("app");
                    bubble.setApp(str);
                    bubble.setId("drawer:" + str);
                    launcher.showBubbleMenu(new BubbleView(context, bubble, 1.0f));
                }
                return true;
            case 1:
                ListingEntry listingEntry = (ListingEntry) obj;
                Intrinsics.checkNotNull(view);
                UiStyle.hapticLongPress(view);
                BubblePanel bubblePanel = (BubblePanel) viewGroup;
                bubblePanel.host.showListing(listingEntry, true);
                return true;
            case 2:
                Rule rule = (Rule) obj;
                Intrinsics.checkNotNull(view);
                UiStyle.hapticLongPress(view);
                ((AnimatedListLayout) viewGroup).callbacks.invoke(rule);
                return true;
            default:
                Intrinsics.checkNotNull(view);
                UiStyle.hapticLongPress(view);
                RuleEditorView ruleEditorView = (RuleEditorView) viewGroup;
                ruleEditorView.getClass();
                LauncherActivity activity = ruleEditorView.activity;
                Intrinsics.checkNotNullParameter(activity, "c");
                Rule rule2 = (Rule) obj;
                // The rule's history is read from the "regeln" preferences under "log_" plus the
                // rule id. A missing or null entry is treated as empty text.
                SharedPreferences sharedPreferences = activity.getSharedPreferences("regeln", 0);
                String str2 = "log_" + rule2.getId();
                String log = "";
                String string = sharedPreferences.getString(str2, "");
                if (string != null) {
                    log = string;
                }
                // Six menu entries, each backed by a RuleActionTask or LauncherTask with its own
                // mode. The history entry's subtitle is the last line of the log, or a localized
                // placeholder when the log is blank. The move-up entry carries a localized hint
                // about which rules win on conflicts. Only the delete entry passes true in the
                // fourth argument.
                OverlayPanelManager.showSelectionList(activity.getSheet(), RuleEngine.ruleName(rule2), ArraysKt.toList(new MenuItem[]{new MenuItem("⏸", LauncherUtilsKt.localize("1 Stunde pausieren"), null, false, new RuleActionTask(rule2, ruleEditorView, 5), 12), new MenuItem("🌙", LauncherUtilsKt.localize("Bis morgen früh pausieren"), null, false, new RuleActionTask(rule2, ruleEditorView, 6), 12), new MenuItem("⬆", LauncherUtilsKt.localize("Nach oben"), LauncherUtilsKt.localize("Weiter unten stehende Regeln gewinnen bei Widersprüchen"), false, new RuleActionTask(rule2, ruleEditorView, 7), 8), new MenuItem("⧉", LauncherUtilsKt.localize("Duplizieren"), null, false, new RuleActionTask(ruleEditorView, rule2, 8), 12), new MenuItem("📜", LauncherUtilsKt.localize("Verlauf"), StringsKt.isBlank(log) ? LauncherUtilsKt.localize("noch nichts passiert") : (String) CollectionsKt.last(StringsKt.lines(log)), false, new LauncherTask(ruleEditorView, log, 26), 8), new MenuItem("🗑", LauncherUtilsKt.localize("Löschen"), null, true, new RuleActionTask(ruleEditorView, rule2, 9), 4)}), null, 12);
                return true;
        }
    }
}
