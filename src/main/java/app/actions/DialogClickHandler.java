/*
 * Handles dialog button and list clicks. Kind 0 records a preference flag, and any other kind runs
 * the action paired with the clicked row.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.SharedPreferences;


import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ((SharedPreferences) obj).edit().putBoolean("nie", true).apply();
                return;
            default:
                ((Function0) ((Pair) ((ArrayList) obj).get(i)).getSecond()).invoke();
                return;
        }
    }
}
