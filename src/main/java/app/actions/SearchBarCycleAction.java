/*
 * Runs as a callback: reads the current value from Settings, finds it among the first elements of
 * options, writes the following one back, then refreshes the launcher and invokes the fill action
 * shared through an ObjectRef.
 */
package app.actions;

import java.util.List;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Settings;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Steps the search bar to the next entry of options, after the last one back to the first: kind 0
 * the style, any other kind the size. The editor is filled again afterwards.
 */
public final class SearchBarCycleAction implements Function0 {
    public final int kind;
    public final Settings settings;
    public final List options;
    /**
     * The holder's element is read only in invoke, so it must be set before then.
     */
    public final ObjectRef fill;
    public final LauncherActivity activity;

    public SearchBarCycleAction(Settings settings, List options, ObjectRef fill, LauncherActivity launcherActivity, int kind) {
        this.kind = kind;
        this.settings = settings;
        this.options = options;
        this.fill = fill;
        this.activity = launcherActivity;
    }

    @Override
    public final Object invoke() {
        Settings settings = this.settings;
        String current = this.kind == 0 ? settings.getSbStyle() : settings.getSbSize();
        // If the current value matches no option, index stays 0 and the second option is chosen;
        // with several matches the last one counts.
        int index = 0;
        for (int i = 0; i < this.options.size(); i++) {
            if (Intrinsics.areEqual(((Pair) this.options.get(i)).getFirst(), current)) {
                index = i;
            }
        }
        // Example: with three options and current at index 2, (2 + 1) % 3 = 0 picks the first;
        // options must be non-empty for the modulo.
        String next = (String) ((Pair) this.options.get((index + 1) % this.options.size())).getFirst();
        switch (this.kind) {
            case 0:
                settings.setSbStyle(next);
                break;
            default:
                settings.setSbSize(next);
                break;
        }
        MenuDialogs.closeMenuAndRefresh(this.activity);
        Function0 action = (Function0) this.fill.element;
        if (action == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fill");
            throw null;
        }
        action.invoke();
        return Unit.INSTANCE;
    }
}
