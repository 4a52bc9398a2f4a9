/*
 * Stores a target, an int value and an extra object whose types depend on kind. On invoke it
 * either posts a DelayedCall or writes value into a rule, saved place or condition and then
 * refreshes the matching editor or callback. Only kind 2 schedules a config save and refreshes the
 * rule engine.
 */
package app.actions;

import app.launcher.ConfigStore;
import app.actions2.RuleEngine;
import app.ui.RuleEditorView;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.model.Rule;
import de.brivoto.tjsphere.model.SavedPlace;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Setzt einen Zahlenwert (Verzögerung, Radius, Bedingung) oder startet einen
 * verzögerten Aufruf.
 */
public final class DelayedAction
        implements Function0 {
    public final int kind;
    public final Object target;
    /**
     * Meaning depends on kind: an argument for DelayedCall, a rule delay, a place radius, or a
     * condition value.
     */
    public final int value;
    public final Object extra;

    public DelayedAction(Object target, int value, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        Object extra = this.extra;
        int value = this.value;
        Object target = this.target;
        switch (kind) {
            case 0: {
                LauncherActivity activity = (LauncherActivity) target;
                // The call is posted on the root view 250 ms later rather than run at once; extra
                // must be the List that DelayedCall receives.
                activity.getRoot().postDelayed(new DelayedCall(value, activity, (List) extra), 250L);
                return Unit.INSTANCE;
            }
            case 1:
                ((Rule) target).setDelay(value);
                ((RuleEditorView) extra).showEditor(false);
                return Unit.INSTANCE;
            case 2: {
                ((SavedPlace) target).setRadius(value);
                ConfigStore.scheduleSave(false);
                RuleEditorView panel = (RuleEditorView) extra;
                RuleEngine.INSTANCE.refreshRules(panel.activity);
                panel.showRuleList(false);
                return Unit.INSTANCE;
            }
            default:
                ((Cond) target).setValue(value);
                ((ActionRunnable) extra).invoke();
                return Unit.INSTANCE;
        }
    }
}
