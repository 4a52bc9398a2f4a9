/*
 * Submits a text-entry dialog from the keyboard: the input is trimmed, passed to the callback, and
 * the dialog is dismissed.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class DialogSubmitListener implements TextView.OnEditorActionListener {
    public final Function1 callback;
    public final EditText input;

    public final AlertDialog dialog;

    public DialogSubmitListener(Function1 submit, EditText input, AlertDialog d) {
        this.callback = submit;
        this.input = input;
        this.dialog = d;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every action id and key event is handled alike. Surrounding whitespace is removed, so "
        // a b " reaches the callback as "a b".
        String text = StringsKt.trim(input.getText().toString()).toString();
        // If the callback throws, dismiss is never reached and the dialog stays open.
        callback.invoke(text);
        dialog.dismiss();
        return true;
    }
}
