package app.ui;

import app.actions.ActionRunnable;
import de.brivoto.tjsphere.model.Cond;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Text input result for a condition (kind 0: the appointment word). A blank entry clears the
 * text, so the condition matches every appointment; onDone runs after the write.
 */
public final class CondTextSetter implements Function1 {
    public final Cond cond;
    public final ActionRunnable onDone;
    public final int kind;

    public CondTextSetter(Cond cond, ActionRunnable onDone, int kind) {
        this.cond = cond;
        this.onDone = onDone;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object text) {
        String value = ((String) text).trim();
        this.cond.setText(value.isEmpty() ? null : value);
        this.onDone.invoke();
        return Unit.INSTANCE;
    }
}
