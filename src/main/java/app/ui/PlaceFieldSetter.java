/*
 * Receives one value from a picker, writes it into a condition and then calls the completion
 * action; kind 0 takes text, and any other kind takes a saved place.
 */
package app.ui;

import app.actions.ActionRunnable;
import kotlin.jvm.internal.Intrinsics;
import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.model.SavedPlace;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class PlaceFieldSetter implements Function1 {

    public final int kind;
    public final Cond cond;
    public final ActionRunnable onDone;

    public PlaceFieldSetter(Cond cond, ActionRunnable actionRunnable, int kind) {
        this.kind = kind;
        this.cond = cond;
        this.onDone = actionRunnable;
    }

    @Override // functions.Consumer2
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "s");
                String trimmed = StringsKt.trim(str).toString();
                // Whitespace-only input clears the text to null instead of storing an empty
                // string.
                this.cond.setText(StringsKt.isBlank(trimmed) ? null : trimmed);
                // onDone runs only after the condition has been updated.
                this.onDone.invoke();
                return Unit.INSTANCE;
            default:
                SavedPlace savedPlace = (SavedPlace) obj;
                Intrinsics.checkNotNullParameter(savedPlace, "p");
                // Only the place id is stored, not the place object.
                this.cond.setPlace(savedPlace.getId());
                this.onDone.invoke();
                return Unit.INSTANCE;
        }
    }
}
