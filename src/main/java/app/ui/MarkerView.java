/*
 * Draws a vertical timeline marker: optional line halves above and below the centre, and, when a
 * label is given, a ringed circle tinted from the color with the label centred inside it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class MarkerView extends View {
    public final int color;
    public final String label;
    public final boolean drawTop, drawBottom, selected, small;
    public final Paint linePaint;
    public final Paint circlePaint;
    public final Paint textPaint;

    public MarkerView(Context c, int color, String label, boolean drawTop, boolean drawBottom,
            boolean selected, boolean small, int defaults) {
        super(c);
        // Bits 0x20 and 0x40 of the defaults mask make selected and small fall back to false.
        boolean isSelected = (defaults & 0x20) != 0 ? false : selected;
        boolean isSmall = (defaults & 0x40) != 0 ? false : small;
        this.color = color;
        this.label = label;
        this.drawTop = drawTop;
        this.drawBottom = drawBottom;
        this.selected = isSelected;
        this.small = isSmall;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Line width is 2 dp, converted to pixels through the display density.
        linePaint.setStrokeWidth(2f * c.getResources().getDisplayMetrics().density);
        linePaint.setColor(0x55ffffff);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override public final void onDraw(Canvas cv) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = getResources().getDisplayMetrics().density;
        if (drawTop) cv.drawLine(cx, 0, cx, cy, linePaint);
        if (drawBottom) cv.drawLine(cx, cy, cx, getHeight(), linePaint);
        if (label == null) return;   // bare line segment
        float radius = (small ? 11f : 16f) * r;
        circlePaint.setStyle(Paint.Style.FILL);
        // The outer fill is dark when selected, and otherwise is the color's RGB at alpha 0x40.
        circlePaint.setColor(selected ? 0xff1b1d24 : (0x40000000 | (color & 0x00ffffff)));
        cv.drawCircle(cx, cy, radius, circlePaint);
        // An opaque dark inner disc is painted first so the translucent tint on top does not blend
        // with the outer fill.
        circlePaint.setColor(0xff15161c);
        cv.drawCircle(cx, cy, radius - 2f * r, circlePaint);
        // Tint alpha is 0x30 when selected and 0x55 otherwise; the shift binds tighter than the
        // OR.
        circlePaint.setColor((selected ? 0x30 : 0x55) << 24 | (color & 0x00ffffff));
        cv.drawCircle(cx, cy, radius - 2f * r, circlePaint);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(1.5f * r);
        circlePaint.setColor(color);
        cv.drawCircle(cx, cy, radius, circlePaint);
        textPaint.setTextSize(radius * 0.95f);
        textPaint.setColor(0xffffffff);
        // Ascent is negative, so halving ascent plus descent and subtracting it moves the baseline
        // until the glyphs' vertical middle sits at cy.
        float ty = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        cv.drawText(label, cx, ty, textPaint);
    }
}
