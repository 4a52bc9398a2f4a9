/*
 * Master switch for rules. On each change it taps, stores the new flag in settings and schedules a
 * save. It then has the RuleEngine singleton refresh rules for the activity, and redraws the rule
 * list so the editor shows the new state.
 */
package app.ui;

import android.widget.CompoundButton;

import app.actions2.RuleEngine;
import app.launcher.ConfigStore;
import kotlin.jvm.internal.Intrinsics;

public final class RulesToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final RuleEditorView presenter;

    public RulesToggleListener(RuleEditorView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        Intrinsics.checkNotNull(compoundButton);
        UiStyle.hapticTap(compoundButton);
        // The flag is stored before refreshRules runs, and the list is redrawn only after that
        // refresh.
        ConfigStore.getSettings2().setRulesOn(z);
        ConfigStore.scheduleSave(false);
        RuleEngine engine = RuleEngine.instance;
        RuleEditorView presenter = this.presenter;
        engine.refreshRules(presenter.activity);
        presenter.showRuleList(false);
    }
}
