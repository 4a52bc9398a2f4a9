/*
 * Draws one of five fixed vector icons, chosen by key and centred in the bounds; every length is a
 * fraction of r, the shorter side of the bounds. One shared paint is reset to a plain stroke of
 * 0.10 r before each icon sets its own colour, style or shader. The constructor colour is used
 * only by the "lupe" and "mikro" icons.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

// Vektor-Symbole nach Schlüssel ("claude", "gemini", "lens", "lupe", "mikro"), mittig in die
// Bounds gezeichnet und auf deren kürzere Seite skaliert. Unbekannte Schlüssel zeichnen nichts.
public final class IconDrawable2 extends Drawable {

    public final String key;
    public final int color;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Alpha is applied to a saved layer in draw, not to the paint, so overlapping strokes of one
     * icon fade as a whole.
     */
    private int alpha = 255;

    public IconDrawable2(String key, int color) {
        this.key = key;
        this.color = color;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas cv) {
        Rect b = getBounds();
        // E.g. bounds of 100 × 60 give r = 60 and a default stroke of 6 px.
        float r = Math.min(b.width(), b.height());
        float cx = b.exactCenterX(), cy = b.exactCenterY();
        int sc = cv.saveLayerAlpha(new RectF(b), alpha);
        // The shared paint may still hold the gradient from an earlier draw, so the shader is
        // cleared before any icon uses it.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        float sw = r * 0.10f;
        paint.setStrokeWidth(sw);
        switch (key) {
            case "lens": { // drei abgerundete Ecken in drei Farben, Kreis in der Mitte, Punkt unten rechts
                float s = r * 0.36f;
                float bw = r * 0.14f;                     // Eckenradius
                paint.setStrokeWidth(sw);
                // The square spans ±0.36 r around the centre; three paths trace its upper left,
                // upper right and lower left corners with curves of radius 0.14 r, and the lower
                // right corner holds the filled dot.
                float l = cx - s, top = cy - s, rr = cx + s, bt = cy + s;
                // obere linke Ecke
                paint.setColor(SearchBar.colorLightIcon);
                android.graphics.Path pr = new android.graphics.Path();
                pr.moveTo(l, cy);
                pr.lineTo(l, top + bw);
                pr.quadTo(l, top, l + bw, top);
                pr.lineTo(cx, top);
                cv.drawPath(pr, paint);
                // obere rechte Ecke
                paint.setColor(SearchBar.colorLightBg);
                android.graphics.Path pl = new android.graphics.Path();
                pl.moveTo(cx, top);
                pl.lineTo(rr - bw, top);
                pl.quadTo(rr, top, rr, top + bw);
                pl.lineTo(rr, cy - 0.04f * r);
                cv.drawPath(pl, paint);
                // untere linke Ecke
                paint.setColor(SearchBar.colorDarkBg);
                android.graphics.Path pd = new android.graphics.Path();
                pd.moveTo(l, cy);
                pd.lineTo(l, bt - bw);
                pd.quadTo(l, bt, l + bw, bt);
                pd.lineTo(cx + 0.04f * r, bt);
                cv.drawPath(pd, paint);
                // Kreis in der Mitte
                paint.setColor(SearchBar.colorLightIcon);
                cv.drawCircle(cx, cy, 0.12f * r, paint);
                // gefüllter Punkt unten rechts
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(SearchBar.colorAmber);
                cv.drawCircle(cx + s - r * 0.06f, cy + s - r * 0.06f, r * 0.085f, paint);
                break;
            }
            case "lupe": {
                paint.setColor(color);
                // The ring sits 0.08 r up and left of centre with radius 0.27 r; the handle runs
                // diagonally from 0.13 r to 0.36 r, starting just outside the ring.
                float rad = r * 0.27f, off = r * 0.08f;
                cv.drawCircle(cx - off, cy - off, rad, paint);
                cv.drawLine(cx + r * 0.13f, cy + r * 0.13f,
                        cx + r * 0.36f, cy + r * 0.36f, paint);
                break;
            }
            case "gemini": { // vierzackiger Stern mit diagonalem Farbverlauf
                paint.setStyle(Paint.Style.FILL);
                float R = r * 0.44f;
                float g = r * 0.4f;
                paint.setShader(new android.graphics.LinearGradient(
                        cx - g, cy + g, cx + g, cy - g,
                        new int[]{0xFF1C7DFF, 0xFF8E6CF5, 0xFFF06292}, null,
                        android.graphics.Shader.TileMode.CLAMP));
                android.graphics.Path p = new android.graphics.Path();
                // Each quadTo uses the centre as its control point, so the four edges bow inward
                // and meet at tips 0.44 r from the centre.
                p.moveTo(cx, cy - R);
                p.quadTo(cx, cy, cx + R, cy);
                p.quadTo(cx, cy, cx, cy + R);
                p.quadTo(cx, cy, cx - R, cy);
                p.quadTo(cx, cy, cx, cy - R);
                p.close();
                cv.drawPath(p, paint);
                break;
            }
            case "claude": { // zwölf Strahlen um die Mitte, abwechselnd lang und kurz
                paint.setColor(SearchBar.colorRed);
                paint.setStrokeWidth(r * 0.085f);
                for (int i = 0; i < 12; i++) {
                    // Ray i points at i·30° plus (i mod 3)·8°, giving 0°, 38°, 76°, 90°, 128° and
                    // so on; even rays reach 0.42 r and odd ones 0.33 r.
                    double a = Math.toRadians(i * 30 + (i % 3) * 8);
                    float long_ = (i % 2 == 0) ? r * 0.42f : r * 0.33f;
                    cv.drawLine(cx + (float) (Math.cos(a) * r * 0.08f), cy + (float) (Math.sin(a) * r * 0.08f),
                            cx + (float) (Math.cos(a) * long_), cy + (float) (Math.sin(a) * long_), paint);
                }
                break;
            }
            case "mikro": { // Mikrofon: gefüllte Kapsel, Bügel und Ständer
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);
                float w = r * 0.14f;
                // The capsule is 0.28 r wide, and a corner radius equal to its half width rounds
                // both ends fully.
                cv.drawRoundRect(new RectF(cx - w, cy - r * 0.42f, cx + w, cy + r * 0.10f), w, w, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(r * 0.085f);
                // Sweeping 180° from 0° draws the lower half of the oval, since angles grow
                // clockwise on screen; the stand then runs from the oval's bottom at 0.24 r down
                // to 0.40 r.
                cv.drawArc(new RectF(cx - r * 0.27f, cy - r * 0.30f, cx + r * 0.27f, cy + r * 0.24f),
                        0, 180, false, paint);
                cv.drawLine(cx, cy + r * 0.24f, cx, cy + r * 0.40f, paint);
                break;
            }
        }
        cv.restoreToCount(sc);
    }

    @Override
    public void setAlpha(int a) {
        alpha = a;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
