package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Merkt sich einen Abbruch und übernimmt das Ziel nur dann, wenn der Animator
 * des Hosts beim Ende noch genau dieser ist.
 */
public final class FadeEndListener extends AnimatorListenerAdapter {
    public final PageEffectLayout host;
    public final ValueAnimator animator;
    public final int target;
    public boolean cancelled;

    public FadeEndListener(PageEffectLayout host, ValueAnimator animator, int target) {
        this.host = host;
        this.animator = animator;
        this.target = target;
    }

    @Override
    public final void onAnimationCancel(Animator x) {
        // Android also calls onAnimationEnd after a cancel. This flag keeps a cancelled fade from
        // committing its target.
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator x) {
        if (cancelled) {
            return;
        }
        PageEffectLayout h = host;
        // A different animator on the host means this one was replaced, and its target is then
        // dropped.
        if (h.animator == animator) {
            h.animator = null;
            h.scrollPosition = target;
            PageEffectLayout.settleIndex(h, target);
        }
    }
}
