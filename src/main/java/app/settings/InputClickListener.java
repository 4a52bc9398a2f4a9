/*
 * Dialog button listener that reads the EditText, trims it and passes it to the callback in a form
 * chosen by kind. Kinds 0 and 2 cut the text to 24 characters and skip empty input. Kind 1 turns
 * the text into a URL. Every other kind passes the trimmed text on, even when it is empty.
 */
package app.settings;

import android.content.DialogInterface;
import android.widget.EditText;


import kotlin.jvm.functions.Function1;

import kotlin.text.StringsKt;

/** Textfeld-Dialog: Zeichen säubern und Callback aufrufen. */
public final class InputClickListener implements DialogInterface.OnClickListener {
    public final Function1 callback;
    public final EditText input;
    public final int kind;

    public InputClickListener(EditText input, Function1 callback, int kind) {
        this.kind = kind;
        this.input = input;
        this.callback = callback;
    }

    /**
     * This constructor fixes kind 3, so the callback always receives the plain trimmed text, even
     * an empty one.
     */
    public InputClickListener(Function1 callback, EditText input) {
        this.kind = 3;
        this.callback = callback;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Function1 callback = this.callback;
        EditText input = this.input;
        switch (this.kind) {
            case 0:
                // Trimming comes before the 24-character cut, so surrounding spaces do not use up
                // the limit: "  Arbeit  " becomes "Arbeit".
                String spaceName = StringsKt.take(StringsKt.trim(input.getText().toString()).toString(), 24);
                if (spaceName.length() > 0) {
                    callback.invoke(spaceName);
                    return;
                }
                return;
            case 1:
                String url = StringsKt.trim(input.getText().toString()).toString();
                // Ohne Schema wird http:// vorangestellt
                if (url.length() > 0 && !StringsKt.contains(url, "://", false)) {
                    url = "http://" + url;
                }
                if (url.length() > 0) {
                    callback.invoke(url);
                    return;
                }
                return;
            case 2:
                String name = StringsKt.take(StringsKt.trim(input.getText().toString()).toString(), 24);
                if (name.length() > 0) {
                    callback.invoke(name);
                    return;
                }
                return;
            default:
                // An empty field reaches the callback as "", so that callback must accept an empty
                // string.
                callback.invoke(StringsKt.trim(input.getText().toString()).toString());
                return;
        }
    }
}
