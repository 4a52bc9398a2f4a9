package app.ui;

import android.animation.ValueAnimator;

/**
 * Delayed steps of the pager, chosen by kind: 0 settles a transition left unfinished while the
 * window was hidden, 1 is the safety settle posted after a page animation starts, 2 hides the
 * page indicator 900 ms after a page came to rest.
 */
public final class AnimatorCallback implements Runnable {
    public final PageEffectLayout layout;
    public final int kind;

    public AnimatorCallback(PageEffectLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PageEffectLayout host = this.layout;
        switch (kind) {
            case 0:
                host.snapToNearest();
                return;
            case 1: {
                // An animator that has not finished by now (for example while the window was not
                // drawn) jumps to its end, and its end listener settles the target page.
                ValueAnimator running = host.animator;
                if (running != null && running.isStarted()) {
                    running.end();
                } else {
                    host.snapToNearest();
                }
                return;
            }
            default:
                // A new drag in the meantime keeps the indicator shown.
                if (!host.dragging) {
                    PageEffectLayout.resetIndicator(host);
                    host.invalidate();
                }
                return;
        }
    }
}
