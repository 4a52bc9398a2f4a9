/*
 * Dialog button listener that runs its stored action on click. Both branches of the kind switch
 * invoke the same action, so kind does not change the behaviour, and the dialog and button
 * arguments are ignored.
 */
package app.settings;

import android.content.DialogInterface;


import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final Function0 action;
    public final int kind;

    public ActionClickListener(Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Function0 action = this.action;
        switch (this.kind) {
            case 0:
                action.invoke();
                break;
            default:
                action.invoke();
                break;
        }
    }
}
