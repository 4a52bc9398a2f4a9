package app.ui;

import de.brivoto.tjsphere.model.Act;

import app.actions.ActionRunnable;

public final class PageSwitchAction implements V.a_2 {
    public final int kind;
    public final Act act;
    public final ActionRunnable callback;

    public PageSwitchAction(Act act, ActionRunnable actionRunnable, int n) {
        this.kind = n;
        this.act = act;
        this.callback = actionRunnable;
    }

    @Override
    public final Object a() {
        // Kind 0 selects the feed page, and every other kind selects home. The callback runs after
        // the page is set.
        switch (this.kind) {
            case 0: {
                this.act.setPage("feed");
                this.callback.get();
                return J.f.c;
            }
        }
        this.act.setPage("home");
        this.callback.get();
        return J.f.c;
    }
}
