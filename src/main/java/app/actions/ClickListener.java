/*
 * Handles a click by giving haptic feedback on the clicked view and then invoking the stored
 * action.
 */
package app.actions;

import app.ui.UiStyle;
import kotlin.jvm.functions.Function0;

/**
 * Klick: haptische Rückmeldung, dann die Aktion ausführen.
 * Alle Varianten verhalten sich gleich.
 */
public final class ClickListener
        implements android.view.View.OnClickListener {
    /**
     * Stored but without effect on behaviour: every branch of onClick runs the same two calls.
     */
    public final int mode;
    public final Function0 action;

    public ClickListener(Function0 action, int mode) {
        this.action = action;
        this.mode = mode;
    }

    @Override
    public final void onClick(android.view.View v) {
        Function0 action = this.action;
        switch (this.mode) {
            case 0:
                // The feedback call comes first, so it is given before the action runs and even if
                // the action throws.
                UiStyle.hapticTap(v);
                action.invoke();
                return;
            case 1:
                UiStyle.hapticTap(v);
                action.invoke();
                return;
            case 2:
                UiStyle.hapticTap(v);
                action.invoke();
                return;
            case 3:
                UiStyle.hapticTap(v);
                action.invoke();
                return;
            case 4:
                UiStyle.hapticTap(v);
                action.invoke();
                return;
            case 5:
                UiStyle.hapticTap(v);
                action.invoke();
                return;
            case 6:
                UiStyle.hapticTap(v);
                action.invoke();
                return;
            case 7:
                UiStyle.hapticTap(v);
                action.invoke();
                return;
            case 8:
                UiStyle.hapticTap(v);
                action.invoke();
                return;
            default:
                UiStyle.hapticTap(v);
                action.invoke();
                return;
        }
    }
}
