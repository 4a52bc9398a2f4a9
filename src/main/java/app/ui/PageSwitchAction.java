/*
 * Deferred action that sets the act's page to "feed" when kind is 0 and to "home" for any other
 * kind. It then runs the stored callback, always after the page has been set.
 */
package app.ui;

import de.brivoto.tjsphere.model.Act;

import app.actions.ActionRunnable;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class PageSwitchAction implements Function0 {
    public final int kind;
    public final Act act;
    public final ActionRunnable callback;

    public PageSwitchAction(Act act, ActionRunnable actionRunnable, int n) {
        this.kind = n;
        this.act = act;
        this.callback = actionRunnable;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.act.setPage("feed");
                this.callback.invoke();
                return Unit.INSTANCE;
            }
        }
        this.act.setPage("home");
        this.callback.invoke();
        return Unit.INSTANCE;
    }
}
