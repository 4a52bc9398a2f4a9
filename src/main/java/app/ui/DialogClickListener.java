/*
 * Dialog button handler for the rule editor: mode 0 saves the current rule, any other mode shows
 * the rule list with true as argument; the pressed button index is ignored.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final RuleEditorView screen;
    public DialogClickListener(RuleEditorView screen, int mode) {
        this.mode = mode;

        this.screen = screen;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                screen.saveRule();
                return;
            default:
                screen.showRuleList(true);

        }
    }
}
