/*
 * Wraps two launcher callbacks as one Kotlin two-argument function, picked by mode. Mode 0 opens a
 * forecast detail dialog on the owner's launcher. Any other mode starts an app from a view and
 * then records the launch. Both branches return Unit.INSTANCE, as Kotlin callers expect.
 */
package app.ui;

import android.view.View;

import app.actions.MenuDialogs;
import app.launcher.AppEntry;
import app.launcher.PlacePredictor;
import app.launcher.ShortcutHelper;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class BiActionHandler implements Function2 {
    public final int mode;
    public final WalletLayout owner;

    public BiActionHandler(WalletLayout owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object var1, Object var2) {
        switch (mode) {
            case 0: {
                // The casts assume the caller passes a Boolean and an Integer in that order; any
                // other types throw ClassCastException.
                boolean enabled = (Boolean) var1;
                int index = (Integer) var2;
                MenuDialogs.showForecastDetail(owner.launcher, enabled, index);
                return Unit.INSTANCE;
            }
            default: {
                AppEntry entry = (AppEntry) var1;
                View view = (View) var2;
                ShortcutHelper.startApp(entry, view);
                // The record is written only after startApp returns, so a start that throws
                // records nothing.
                PlacePredictor.recordNow(entry.packageName, 2, 4);
                return Unit.INSTANCE;
            }
        }
    }
}
