/*
 * Reacts to an animator finishing by branching on kind: kind 0 resets a bubble view's progress to
 * -1 and redraws it, and any other kind runs a stored no-argument function.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AnimationEndListener extends AnimatorListenerAdapter {

    public final int kind;
    public final Object target;

    public AnimationEndListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // The target's type depends on kind, so a mismatch fails with ClassCastException when the
        // cast runs.
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(animator, "a");
                BubbleView bubbleView = (BubbleView) this.target;
                bubbleView.progress = -1.0f;
                bubbleView.invalidate();
                return;
            default:
                Intrinsics.checkNotNullParameter(animator, "x");
                ((Function0) this.target).invoke();
                return;
        }
    }
}
