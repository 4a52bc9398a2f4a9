/*
 * A Runnable posted for a WidgetItemView. Action 0 animates the view's scale back to 1 on both
 * axes over UiStyle.scaleDuration(150). Any other action calls updateWidgetSize on it.
 */
package app.ui;

import android.view.ViewPropertyAnimator;

public final class ScaleAnimationRunnable implements Runnable {
    public final int action;
    public final WidgetItemView view;

    public ScaleAnimationRunnable(WidgetItemView widgetItemView, int i) {
        this.action = i;
        this.view = widgetItemView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WidgetItemView widgetItemView = this.view;
        switch (this.action) {
            case 0:
                ViewPropertyAnimator animate = widgetItemView.animate();
                animate.scaleX(1.0f).scaleY(1.0f).setDuration(UiStyle.scaleDuration(150L)).start();
                return;
            default:
                widgetItemView.updateWidgetSize();
                return;
        }
    }
}
