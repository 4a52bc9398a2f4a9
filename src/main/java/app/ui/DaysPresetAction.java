/*
 * A Function0 that writes one of three fixed day masks into the given Cond, chosen by kind, and
 * then runs the callback.
 */
package app.ui;

import app.actions.ActionRunnable;
import de.brivoto.tjsphere.model.Cond;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

// weekday preset shortcuts, as day bit masks
public final class DaysPresetAction implements Function0 {

  public final int kind;
  public final Cond condition;
  public final ActionRunnable callback;

  public DaysPresetAction(Cond c, ActionRunnable ua, int kind) {
    this.kind = kind;
    this.condition = c;
    this.callback = ua;
  }

  @Override
  public final Object invoke() {
    // Kinds 0 and 1 have their own masks, and any other kind falls to the default. The mask is set
    // before the callback runs, so the callback sees the new days.
    switch (kind) {
    case 0: {
      condition.setDays(96);
      callback.invoke();
      return Unit.INSTANCE;
    }
    case 1: {
      condition.setDays(127);
      callback.invoke();
      return Unit.INSTANCE;
    }
    default: {
      condition.setDays(31);
      callback.invoke();
      return Unit.INSTANCE;
    }
    }

  } // end Object a()

} // end class DaysPresetAction
