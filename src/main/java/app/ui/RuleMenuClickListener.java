/*
 * Click listener for two rule-editor buttons, chosen by mode, and each click starts with a haptic
 * tap. Mode 0 asks the presenter to confirm deleting its savedRule. Any other mode opens a "Neue
 * Regel" sheet listing an empty-rule entry followed by one entry for each template from
 * RuleEngine.ruleTemplates. Each template entry is bound to a LauncherTask that carries the
 * presenter and that template.
 */
package app.ui;

import android.view.View;

import app.actions.LauncherTask;
import app.actions.LauncherUtilsKt;
import app.actions2.AppEntry;
import app.actions2.RuleEngine;
import kotlin.jvm.internal.Intrinsics;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Rule;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class RuleMenuClickListener implements View.OnClickListener {
    public final RuleEditorView presenter;
    public final int mode;

    public RuleMenuClickListener(RuleEditorView presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        RuleEditorView presenter = this.presenter;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNull(view);
                UiStyle.hapticTap(view);
                Rule rule = presenter.savedRule;
                // Without a saved rule, the click gives only the haptic tap.
                if (rule != null) {
                    presenter.confirmDeleteRule(rule);
                    return;
                }
                return;
            }
            default: {
                Intrinsics.checkNotNull(view);
                UiStyle.hapticTap(view);
                PanelAction panelAction = new PanelAction(presenter, 1);
                MenuItem menuItem = new MenuItem("✏️", LauncherUtilsKt.localize("Leere Regel"),
                        LauncherUtilsKt.localize("Selbst zusammenstellen"), false, panelAction, 8);
                // Mutable because the template entries are appended after the fixed first item.
                List items = CollectionsKt.mutableListOf(new MenuItem[]{menuItem});
                LauncherActivity activity = presenter.activity;
                for (AppEntry appEntry : RuleEngine.ruleTemplates(activity)) {
                    LauncherTask task = new LauncherTask(presenter, appEntry, 23);
                    // The template's title, subtitle and detail become the menu item's text fields
                    // in that order.
                    items.add(new MenuItem(appEntry.title, appEntry.subtitle, appEntry.detail, false, task, 8));
                }
                OverlayPanelManager panelManager = activity.getSheet();
                OverlayPanelManager.showSelectionList(panelManager, LauncherUtilsKt.localize("Neue Regel"), items, null, 12);
                return;
            }
        }
    }
}
