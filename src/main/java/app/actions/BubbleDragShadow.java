/*
 * Draws a bubble as its drag shadow, in a square slightly larger than the bubble, with the touch
 * point at the centre.
 */
package app.actions;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import app.ui.BubbleView;

public final class BubbleDragShadow extends View.DragShadowBuilder {
    public final BubbleView item;

    public BubbleDragShadow(BubbleView bubbleView) {
        super(bubbleView);
        this.item = bubbleView;
    }

    @Override
    public final void onDrawShadow(Canvas canvas) {
        // The shadow is square, so half the width is the centre on both axes.
        float width = canvas.getWidth() / 2.0f;
        canvas.save();
        BubbleView bubbleView = this.item;
        // Centres the bubble horizontally, and shifts it so that its centre offset falls on the
        // canvas centre.
        canvas.translate(width - (bubbleView.getWidth() / 2.0f), width - bubbleView.getCenterOffset());
        bubbleView.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void onProvideShadowMetrics(Point size, Point touch) {
        // 15% larger than the bubble, with a minimum of 1 px so the size is never zero. For
        // example, 100 px gives 115 px with the touch point at 57,57.
        int sizePx = (int) (this.item.getSizePx() * 1.15f);
        if (sizePx < 1) {
            sizePx = 1;
        }
        size.set(sizePx, sizePx);
        int i = sizePx / 2;
        touch.set(i, i);
    }
}
