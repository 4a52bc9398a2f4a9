/*
 * Long-press handler whose target type depends on the mode. Modes 0 and 1 treat the target as a
 * WeatherHeaderView and run its prefs function. Any other mode treats it as a Function1 and calls
 * it with the pressed view. Every mode consumes the press by returning true.
 */
package app.ui;

import android.view.View;
import kotlin.jvm.functions.Function1;

public final class ItemLongClickListener2 implements View.OnLongClickListener {
    public final int mode;
    public final Object target;

    public ItemLongClickListener2(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onLongClick(final View view) {
        switch (this.mode) {
            case 0:
                UiStyle.hapticTap(view);
                final WeatherHeaderView target = (WeatherHeaderView) this.target;
                target.prefs.invoke();
                return true;
            case 1:
                UiStyle.hapticTap(view);
                final WeatherHeaderView target2 = (WeatherHeaderView) this.target;
                target2.prefs.invoke();
                return true;
            default:
                // Only this branch plays the long-press haptic; modes 0 and 1 play the tap haptic.
                UiStyle.hapticLongPress(view);
                final Object target3 = this.target;
                ((Function1) target3).invoke(view);
                return true;
        }
    }
}
