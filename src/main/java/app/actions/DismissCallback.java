/*
 * Dismiss listener whose target type depends on kind. Kind 0 treats target as a Function0 and
 * invokes it, and any other kind casts it to SettingsActivity and refreshes the open section. A
 * target of the wrong type for its kind fails with ClassCastException when the dialog is
 * dismissed.
 */
package app.actions;

import android.content.DialogInterface;

import de.brivoto.tjsphere.settings.SettingsActivity;

import kotlin.jvm.functions.Function0;

public final class DismissCallback implements DialogInterface.OnDismissListener {

    public final int kind;

    public final Object target;

    public DismissCallback(int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i2 = this.kind;
        Object obj = this.target;
        switch (i2) {
            case 0:
                ((Function0) obj).invoke();
                break;
            default:
                ((SettingsActivity) obj).refreshOpenSection();
                break;
        }
    }
}
