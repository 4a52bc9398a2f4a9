package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Copies an animator's float value into a view's progress and redraws it: kind 0 the tap pop of a
 * BubbleView, any other kind the ring of a PulseDotView.
 */
public final class ViewAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final int kind;

    public ViewAnimationListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        switch (kind) {
            case 0:
                ((BubbleView) this.view).progress = value;
                break;
            default:
                ((PulseDotView) this.view).progress = value;
                break;
        }
        this.view.invalidate();
    }
}
