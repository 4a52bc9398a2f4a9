/*
 * Opens the act menu for one act of a rule, choosing which of the rule's two act lists goes to the
 * editor screen; mode picks the list and the other fields are passed through unchanged.
 */
package app.ui;

import de.brivoto.tjsphere.model.Act;
import de.brivoto.tjsphere.model.Rule;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ActListActionTask implements Function0 {
    public final int mode;
    public final RuleEditorView screen;
    public final Rule rule;
    public final Act act;
    public ActListActionTask(RuleEditorView screen, Act act, Rule rule, int mode) {
        this.mode = mode;

        this.screen = screen;
        this.act = act;

        this.rule = rule;
    }


    @Override public final Object invoke() {

        // Mode 0 passes the else-acts list; every other mode passes the main acts list.
        switch (mode) {
            case 0:
                final List<Act> list = rule.getElseActs();
                screen.showActMenu(act, list);
                return Unit.INSTANCE;
            default:
                final Rule rule = this.rule;

                final RuleEditorView actScreen =  this.screen;

                final List<Act> anActs = rule.getActs();

                final Act act = this.act;
                actScreen.showActMenu(act, anActs);
                return Unit.INSTANCE;


        }
    }
}
