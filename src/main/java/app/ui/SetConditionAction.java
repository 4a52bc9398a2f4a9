/*
 * Applies one chosen string to a condition when invoked and then calls the completion action; kind
 * 0 sets the weather, and any other kind sets the country.
 */
package app.ui;

import app.actions.ActionRunnable;
import de.brivoto.tjsphere.model.Cond;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetConditionAction implements Function0 {

    public final int kind;
    public final Cond cond;
    public final String value;
    public final ActionRunnable onDone;

    public SetConditionAction(Cond cond, String value, ActionRunnable actionRunnable, int kind) {
        this.kind = kind;
        this.cond = cond;
        this.value = value;
        this.onDone = actionRunnable;
    }

    @Override // functions.Action
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.cond.setWeather(this.value);
                // The completion action follows the update in both branches, so any refresh it
                // triggers sees the new value.
                this.onDone.invoke();
                return Unit.INSTANCE;
            default:
                this.cond.setCountry(this.value);
                this.onDone.invoke();
                return Unit.INSTANCE;
        }
    }
}
