package app.ui;

import android.view.View;

/**
 * The target's type depends on the mode: WeatherHeaderView for 0 and 1, V.l_2 otherwise. A
 * mismatched pair throws ClassCastException.
 */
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
                // Modes 0 and 1 use click feedback rather than long-click feedback.
                ViewFactory.onClick(view);
                final WeatherHeaderView target = (WeatherHeaderView) this.target;
                target.prefs.a();
                return true;
            case 1:
                ViewFactory.onClick(view);
                final WeatherHeaderView target2 = (WeatherHeaderView) this.target;
                target2.prefs.a();
                return true;
            default:
                ViewFactory.onLongClick(view);
                final Object target3 = this.target;
                ((V.l_2) target3).a(view);
                return true;
        }
    }
}
