/*
 * The editing layer drawn over a WidgetPageView2 for its selectedItem. It paints a dashed grid of
 * 24 columns by 40 rows inside the editor's insets, a rounded border around the selected item, and
 * a round resize handle at the item's bottom-right corner. Touches go through dragMode: a down
 * event picks resize, move or outside tap. Moves rewrite the item's x, y, w and h as grid-snapped
 * fractions of the inset area and request a layout. Up either deselects after a tap outside the
 * item or finishes a resize with updateWidgetSize.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.actions.LauncherUtilsKt;
import kotlin.jvm.internal.Intrinsics;

public final class WidgetEditorOverlay extends View {
    public final WidgetPageView2 editor;
    public final Paint borderPaint;
    public final Paint gridPaint;
    public final Paint handlePaint;
    /**
     * These fields snapshot the item's fractions and the touch point (in pixels) at finger-down.
     * Each move applies the total offset since then, so rounding to the grid never builds up
     * drift.
     */
    public float startHeight;
    public float startWidth;
    public float startX;
    public float startY;
    public float touchStartX;
    public float touchStartY;
    /**
     * Set on every down event and cleared to 0 on up. Only modes 1 and 2 change geometry during a
     * move.
     */
    public int dragMode;

    public WidgetEditorOverlay(WidgetPageView2 widgetPageView2) {
        super(widgetPageView2.getContext());
        this.editor = widgetPageView2;
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(LauncherUtilsKt.viewDpToPx(this, 2.0f));
        paint.setColor(-11698946);
        this.borderPaint = paint;
        Paint paint2 = new Paint();
        paint2.setColor(587202559);
        paint2.setStrokeWidth(LauncherUtilsKt.viewDpToPx(this, 1.0f));
        paint2.setPathEffect(new DashPathEffect(new float[]{LauncherUtilsKt.viewDpToPx(this, 3.0f), LauncherUtilsKt.viewDpToPx(this, 5.0f)}, 0.0f));
        this.gridPaint = paint2;
        Paint paint3 = new Paint(1);
        paint3.setColor(-11698946);
        this.handlePaint = paint3;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "c");
        WidgetItemView widgetItemView = this.editor.selectedItem;
        // With nothing selected nothing is drawn, and onTouchEvent returns false so touches reach
        // the page below.
        if (widgetItemView == null) {
            return;
        }
        float width = (getWidth() - this.editor.getInsets().left) - this.editor.getInsets().right;
        float height = (getHeight() - this.editor.getInsets().top) - this.editor.getInsets().bottom;
        Paint paint = this.gridPaint;
        for (int i = 1; i < 24; i++) {
            // Lines are drawn at i/24 of the inset width for i from 1 to 23, so the outer edges
            // get no line. The horizontal loop below does the same with 40 rows of the inset
            // height.
            float f = ((width * i) / 24.0f) + this.editor.getInsets().left;
            canvas.drawLine(f, this.editor.getInsets().top, f, getHeight() - this.editor.getInsets().bottom, paint);
        }
        for (int i2 = 1; i2 < 40; i2++) {
            float f2 = (i2 * height) / 40.0f;
            canvas.drawLine(this.editor.getInsets().left, f2 + this.editor.getInsets().top, getWidth() - this.editor.getInsets().right, f2 + this.editor.getInsets().top, paint);
        }
        RectF rectF = new RectF(widgetItemView.getLeft(), widgetItemView.getTop(), widgetItemView.getRight(), widgetItemView.getBottom());
        canvas.drawRoundRect(rectF, LauncherUtilsKt.viewDpToPx(this, 16.0f), LauncherUtilsKt.viewDpToPx(this, 16.0f), this.borderPaint);
        // The handle is an 11dp filled circle with a 4dp inner dot. Its touch target on down is a
        // larger 36dp radius.
        canvas.drawCircle(rectF.right, rectF.bottom, LauncherUtilsKt.viewDpToPx(this, 11.0f), this.handlePaint);
        float f3 = rectF.right;
        float f4 = rectF.bottom;
        float viewDpToPx = LauncherUtilsKt.viewDpToPx(this, 4.0f);
        Paint paint2 = new Paint();
        paint2.setColor(-15855853);
        canvas.drawCircle(f3, f4, viewDpToPx, paint2);
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        WidgetItemView widgetItemView = this.editor.selectedItem;
        if (widgetItemView == null) {
            return false;
        }
        float width = (getWidth() - this.editor.getInsets().left) - this.editor.getInsets().right;
        float height = (getHeight() - this.editor.getInsets().top) - this.editor.getInsets().bottom;
        int action = motionEvent.getActionMasked();
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    // The finger's offset since down, as a fraction of the inset area. With an
                    // inset width of 1080px, a 90px drag to the right gives x of about 0.0833.
                    float x = (motionEvent.getX() - this.touchStartX) / width;
                    float y = (motionEvent.getY() - this.touchStartY) / height;
                    // positions and sizes snap to a 24 x 40 grid
                    if (this.dragMode == 1) {
                        // With startX 0.25, the new x is 0.3333, times 24 is 8, giving 8/24. The
                        // result is clamped to [0, 1 - w] so the item cannot leave the page.
                        widgetItemView.getItem().setX(LauncherUtilsKt.coerceFloat(LauncherUtilsKt.roundToInt((this.startX + x) * 24) / 24.0f, 0.0f, 1.0f - widgetItemView.getItem().getW()));
                        widgetItemView.getItem().setY(LauncherUtilsKt.coerceFloat(LauncherUtilsKt.roundToInt((this.startY + y) * 40) / 40.0f, 0.0f, 1.0f - widgetItemView.getItem().getH()));
                    }
                    if (this.dragMode == 2) {
                        // Width is at least 1/12 (two columns) and height at least 0.05 (two
                        // rows), and neither may push the far edge past 1. With startWidth 0.25
                        // plus 0.02, times 24 is 6.48, which rounds to 6, giving 0.25 again.
                        widgetItemView.getItem().setW(LauncherUtilsKt.coerceFloat(LauncherUtilsKt.roundToInt((this.startWidth + x) * 24) / 24.0f, 1.0f / 12.0f, 1.0f - widgetItemView.getItem().getX()));
                        widgetItemView.getItem().setH(LauncherUtilsKt.coerceFloat(LauncherUtilsKt.roundToInt((this.startHeight + y) * 40) / 40.0f, 0.05f, 1.0f - widgetItemView.getItem().getY()));
                    }
                    int i = this.dragMode;
                    if (i == 1 || i == 2) {
                        // The editor is laid out again with the new fractions, and this overlay
                        // redraws its border and handle.
                        this.editor.requestLayout();
                        invalidate();
                    }
                }
            } else {
                // A tap counts as a down outside the item with less than touchSlop of movement on
                // both axes, and it clears the selection.
                if (this.dragMode == 3 && Math.abs(motionEvent.getX() - this.touchStartX) < this.editor.touchSlop && Math.abs(motionEvent.getY() - this.touchStartY) < this.editor.touchSlop) {
                    this.editor.deselect();
                }
                if (this.dragMode == 2) {
                    // The widget size is pushed once when a resize ends, not on every move event.
                    widgetItemView.updateWidgetSize();
                }
                this.dragMode = 0;
            }
        } else {
            this.touchStartX = motionEvent.getX();
            this.touchStartY = motionEvent.getY();
            this.startX = widgetItemView.getItem().getX();
            this.startY = widgetItemView.getItem().getY();
            this.startWidth = widgetItemView.getItem().getW();
            this.startHeight = widgetItemView.getItem().getH();
            // 2 = resize via corner handle, 1 = move, 3 = tap outside the item
            this.dragMode = ((float) Math.hypot(motionEvent.getX() - widgetItemView.getRight(), motionEvent.getY() - widgetItemView.getBottom())) < LauncherUtilsKt.viewDpToPx(this, 36.0f) ? 2 : (motionEvent.getX() < widgetItemView.getLeft() || motionEvent.getX() > widgetItemView.getRight() || motionEvent.getY() < widgetItemView.getTop() || motionEvent.getY() > widgetItemView.getBottom()) ? 3 : 1;
        }
        // While an item is selected, every event is consumed, even ones that start no drag.
        return true;
    }
}
