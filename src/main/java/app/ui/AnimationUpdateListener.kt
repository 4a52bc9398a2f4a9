/*
 * Each animation frame is applied in one of two ways, chosen by mode: a page layout's scroll
 * position and transforms, or a frame's sideways offset.
 */
package app.ui

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.FrameLayout
import app.actions.LauncherUtilsKt.viewDpToPx

// Mode 0 drives a page layout's scroll position, any other mode shifts a frame sideways.
class AnimationUpdateListener(val target: ViewGroup, val payload: Any?, val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val pager = target as PageEffectLayout
                val currentAnim = pager.animator
                // Payload holds the animator this listener serves, so frames from an animator the
                // pager has since replaced are ignored.
                if (currentAnim == this.payload) {
                    pager.scrollPosition = animation.animatedValue as Float
                    pager.applyTransforms()
                }
            }
            else -> {
                // The offset is the animated value times 10 dp in pixels, so 0.5 shifts the frame
                // 5 dp.
                val value = animation.animatedValue as Float
                (target as FrameLayout).translationX = viewDpToPx(this.payload as RuleEditorView, 10.0f) * value
            }
        }
    }
}
