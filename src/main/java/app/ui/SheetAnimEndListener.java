/*
 * Finishes a slide animation of a SearchOverlay sheet: when the animator ends normally it sets the
 * sheet to targetProgress and runs onEnd, while a cancelled animation ends with neither.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import kotlin.jvm.functions.Function0;

/** Beendet einen Sheet-Slide-Übergang. */

public final class SheetAnimEndListener extends AnimatorListenerAdapter {
    public boolean cancelled;
    public final SearchOverlay sheet;

    public final float targetProgress;
    public final Function0 onEnd;

    public SheetAnimEndListener(SearchOverlay sheet, float targetProgress, Function0 onEnd) {
        this.sheet = sheet;
        this.targetProgress = targetProgress;

        this.onEnd = onEnd;
    }

    @Override public void onAnimationCancel(Animator animator) {
        this.cancelled = true;
    }

    @Override public void onAnimationEnd(Animator animator) {
        // Android calls onAnimationEnd after a cancel too; the field is cleared only if no newer
        // animator has replaced this one.
        if (this.sheet.progressAnimator == animator) {
            this.sheet.progressAnimator = null;
        }
        if (this.cancelled) {
            return;
        }
        this.sheet.setProgress(this.targetProgress);
        this.onEnd.invoke();
    }
}
