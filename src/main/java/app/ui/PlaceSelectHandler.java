/*
 * Single-argument callback for RuleEditorView, with behaviour chosen by mode. Mode 0 expects a
 * View and saves the current rule; any other mode expects a SavedPlace and redisplays the rule
 * list. Apart from the null check, the argument's contents are not used.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import de.brivoto.tjsphere.model.SavedPlace;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class PlaceSelectHandler implements Function1 {
    public final RuleEditorView presenter;
    public final int mode;

    public PlaceSelectHandler(RuleEditorView presenter, int mode) {
        this.presenter = presenter;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter((View) obj, "it");
                presenter.saveRule();
                return Unit.INSTANCE;
            }
            default: {
                Intrinsics.checkNotNullParameter((SavedPlace) obj, "it");
                presenter.showRuleList(false);
                return Unit.INSTANCE;
            }
        }
    }
}
