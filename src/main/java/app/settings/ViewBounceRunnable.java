/*
 * Resets a view after a press effect when run. Kind 0 replaces its background with a new ripple;
 * any other kind animates scaleX and scaleY back to 1 with an overshoot, so the view springs
 * slightly past full size before settling.
 */
package app.settings;

import app.ui.UiStyle;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;


public final class ViewBounceRunnable implements Runnable {
    public final int kind;
    public final View view;

    public ViewBounceRunnable(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        View v = this.view;
        switch (this.kind) {
            case 0:
                v.setBackground(UiStyle.rippleOf(null));
                break;
            case 1:
                // 220 ms passes through UiStyle.scaleDuration before use, and an
                // OvershootInterpolator tension of 3 makes the rebound stronger than the default
                // tension of 2.
                v.animate().scaleX(1.0f).scaleY(1.0f)
                        .setDuration(UiStyle.scaleDuration(220L))
                        .setInterpolator(new OvershootInterpolator(3f))
                        .start();
                break;
            default:
                ViewPropertyAnimator startScale = v.animate().scaleX(1.0f).scaleY(1.0f)
                        .setDuration(UiStyle.scaleDuration(220L))
                        .setInterpolator(new OvershootInterpolator(3f));
                startScale.start();
                break;
        }
    }
}
