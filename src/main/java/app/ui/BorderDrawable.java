/*
 * Fills a rounded rectangle with one fixed colour and outlines it with a stroke whose colour runs
 * left to right through UiStyle.palette. The stroke width is 1.6 dp, converted through the
 * SearchBar passed in, and draw rebuilds the gradient from the current bounds on every call.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import app.actions.LauncherUtilsKt;

// Abgerundete Fläche in Hintergrundfarbe mit einem Rahmen, der horizontal im Farbverlauf
// der Palette läuft.
public final class BorderDrawable extends Drawable {
    public final float radius;
    public final int color;
    public final Paint fillPaint;
    public final Paint strokePaint;

    public BorderDrawable(SearchBar sb, float radiusPx, int bg) {
        radius = radiusPx;
        color = bg;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(LauncherUtilsKt.viewDpToPx(sb, 1.6f));
    }

    @Override
    public void draw(Canvas cv) {
        Rect b = getBounds();
        RectF r = new RectF(b);
        // The stroke is centred on the path, so insetting by half its width keeps all of it inside
        // the bounds; e.g. a 3.2 px stroke gives a 1.6 px inset on every side.
        float hw = strokePaint.getStrokeWidth() / 2;
        r.inset(hw, hw);
        fillPaint.setColor(color);
        cv.drawRoundRect(r, radius, radius, fillPaint);
        // The gradient spans only the inset rectangle, and with null positions the palette colours
        // are spaced evenly across it.
        strokePaint.setShader(new LinearGradient(r.left, 0, r.right, 0,
                UiStyle.palette, null, Shader.TileMode.CLAMP));
        cv.drawRoundRect(r, radius, radius, strokePaint);
    }

    @Override public void setAlpha(int a) { }
    @Override public void setColorFilter(ColorFilter cf) { }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
