/*
 * Switch handler for a rule: it writes the new on state into the rule, clears any pause when the
 * rule is switched on, schedules a save, has the rule engine re-read the rules and redraws the
 * rule list.
 */
package app.ui;

import android.widget.CompoundButton;

import app.actions2.RuleEngine;
import de.brivoto.tjsphere.model.Rule;
import app.launcher.ConfigStore;

public final class RuleToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Rule rule;
    public final RuleEditorView screen;
    public RuleToggleListener(Rule rule, RuleEditorView screen) {
        this.rule = rule;
        this.screen = screen;
    }

    @Override public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int[] palette = UiStyle.palette;
        UiStyle.hapticTap(button);
        Rule rule = this.rule;
        rule.setOn(isChecked);
        if (isChecked) {
            // Switching off leaves pauseUntil unchanged.
            rule.setPauseUntil(0);
        }

        ConfigStore.scheduleSave(false);
        RuleEngine ruleEngine = RuleEngine.instance;
        RuleEditorView screen = this.screen;
        ruleEngine.refreshRules(screen.activity);
        screen.showRuleList(false);

    }
}
