/*
 * Draws a solid dot with a radius of 45% of the view's smaller half-size. When pulsing is set and
 * animations are enabled, it also draws a fading ring around the dot on a 1.6 second loop. The
 * infinite animator is created on attach, cancelled and dropped on detach, and paused or resumed
 * with the view's aggregated visibility. onDraw draws the ring only while animator is non-null, so
 * a non-pulsing dot, or one shown with animations off, stays static.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PulseDotView extends View {
    public final boolean pulsing;
    public ValueAnimator animator;
    public final int color;
    public final Paint paint;
    public float progress;

    public PulseDotView(Context context, int i, boolean z) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "c");
        this.color = i;
        this.pulsing = z;
        this.paint = new Paint(1);
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.pulsing && UiStyle.isAnimationEnabled()) {
            ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
            ofFloat.setDuration(1600L);
            ofFloat.setRepeatCount(-1);
            ofFloat.addUpdateListener(new ViewAnimationListener(this, 2));
            ofFloat.start();
            this.animator = ofFloat;
        }
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // Clearing the reference makes onDraw stop drawing the ring and lets the next attach
        // create a new animator.
        this.animator = null;
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "cv");
        float width = getWidth() / 2.0f;
        float height = getHeight() / 2.0f;
        float min = Math.min(width, height);
        Paint paint = this.paint;
        if (this.animator != null) {
            paint.setColor(this.color);
            // As progress rises, ring alpha falls from 120 toward 0 and the radius grows from 0.45
            // toward 1.0 of min. At progress 0.5, the alpha is 60 and the radius is 0.725 min.
            paint.setAlpha((int) ((1.0f - this.progress) * 120.0f));
            canvas.drawCircle(width, height, (min * ((this.progress * 0.55f) + 0.45f)), paint);
        }
        paint.setColor(this.color);
        // Alpha is reset to full because the same Paint was just used for the faded ring.
        paint.setAlpha(255);
        canvas.drawCircle(width, height, min * 0.45f, paint);
    }

    @Override // android.view.View
    public final void onVisibilityAggregated(boolean z) {
        super.onVisibilityAggregated(z);
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            // Keeps the infinitely repeating animator from running while the view is not visible.
            if (z) {
                valueAnimator.resume();
            } else {
                valueAnimator.pause();
            }
        }
    }
}
