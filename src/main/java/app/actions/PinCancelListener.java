/*
 * Complements PinAcceptListener: that class finishes the activity after a click, and this one
 * covers a dismissal without a click, which leaves the pin request unaccepted.
 */
package app.actions;

import android.content.DialogInterface;

import de.brivoto.tjsphere.PinRequestActivity;

/** OnCancelListener: schließt die Activity, sobald der Dialog abgebrochen wird. */
public final class PinCancelListener implements DialogInterface.OnCancelListener {
    public final PinRequestActivity activity;

    public PinCancelListener(PinRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
