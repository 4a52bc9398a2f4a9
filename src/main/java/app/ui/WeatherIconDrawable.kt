/*
 * Draws the icon inside the largest square that fits the bounds after an inset of one stroke width
 * on each side, so round caps stay inside. Every coordinate is a fraction of that square's side s,
 * measured from its top left corner (x, y). The weather code picks the scene, and cloudPath builds
 * the single cloud outline that the cloud scenes share.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Line icon for a WMO weather code (the codes WeatherService.getWeatherDescription names): sun or
 * moon, clouds, fog, rain, snow or thunder, drawn white with the given stroke width in px.
 */
class WeatherIconDrawable(private val code: Int, private val night: Boolean, strokePx: Float) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = strokePx
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = 0xFFFFFFFF.toInt()
    }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val pad = paint.strokeWidth
        // Example: bounds of 100 × 60 px with a 4 px stroke give s = 60 − 8 = 52, and for bounds
        // starting at (0, 0) the square's corner lands at (24, 4). A box no larger than two
        // strokes gives s ≤ 0, and nothing is drawn.
        val s = min(b.width(), b.height()) - 2 * pad
        if (s <= 0f) return
        val x = b.exactCenterX() - s / 2
        val y = b.exactCenterY() - s / 2
        when (code) {
            0 -> drawSky(canvas, x + s / 2, y + s / 2, s * 0.22f)
            1, 2 -> {
                // The sun or moon peeks out from behind the cloud.
                val cloud = cloudPath(x + s * 0.18f, y + s * 0.38f, s * 0.8f)
                // The clip removes the cloud's inside from the sun or moon, so their lines stop at
                // its outline. Save and restore keep the clip from affecting the cloud stroke
                // drawn next.
                canvas.save()
                canvas.clipOutPath(cloud)
                drawSky(canvas, x + s * 0.36f, y + s * 0.34f, s * 0.16f)
                canvas.restore()
                canvas.drawPath(cloud, paint)
            }
            // Fog: three lines at 0.35, 0.53 and 0.71 of s. The middle one (i = 1) is shortened by
            // 0.08 s at each end, spanning 0.20 to 0.80 instead of 0.12 to 0.88.
            45, 48 -> for (i in 0..2) {
                val ly = y + s * (0.35f + i * 0.18f)
                canvas.drawLine(x + s * (0.12f + (i % 2) * 0.08f), ly, x + s * (0.88f - (i % 2) * 0.08f), ly, paint)
            }
            // The cloud's bottom sits at 0.12 s + 0.4 s = 0.52 s. The three streaks start below it
            // at 0.72 s and each slants 0.06 s to the left on its way down.
            51, 53, 55, 56, 57, 61, 63, 65, 66, 67, 80, 81, 82 -> {
                drawCloud(canvas, x + s * 0.1f, y + s * 0.12f, s * 0.8f)
                for (i in 0..2) {
                    val dx = x + s * (0.3f + i * 0.2f)
                    canvas.drawLine(dx, y + s * 0.72f, dx - s * 0.06f, y + s * 0.9f, paint)
                }
            }
            71, 73, 75, 77, 85, 86 -> {
                drawCloud(canvas, x + s * 0.1f, y + s * 0.12f, s * 0.8f)
                for (i in 0..2) {
                    canvas.drawCircle(x + s * (0.3f + i * 0.2f), y + s * (0.8f + (i % 2) * 0.08f), paint.strokeWidth, fill)
                }
            }
            95, 96, 99 -> {
                drawCloud(canvas, x + s * 0.1f, y + s * 0.08f, s * 0.8f)
                val bolt = Path()
                bolt.moveTo(x + s * 0.55f, y + s * 0.6f)
                bolt.lineTo(x + s * 0.42f, y + s * 0.78f)
                bolt.lineTo(x + s * 0.56f, y + s * 0.78f)
                bolt.lineTo(x + s * 0.45f, y + s * 0.98f)
                canvas.drawPath(bolt, paint)
            }
            else -> drawCloud(canvas, x + s * 0.1f, y + s * 0.2f, s * 0.8f)
        }
    }

    /** A sun with eight rays, or at night a crescent moon. */
    private fun drawSky(canvas: Canvas, cx: Float, cy: Float, r: Float) {
        // The crescent is a circle of 1.3 r minus a circle of 1.1 r shifted right and up, which
        // leaves it open toward the upper right.
        if (night) {
            val moon = Path()
            moon.addCircle(cx, cy, r * 1.3f, Path.Direction.CW)
            val cut = Path()
            cut.addCircle(cx + r * 0.8f, cy - r * 0.6f, r * 1.1f, Path.Direction.CW)
            moon.op(cut, Path.Op.DIFFERENCE)
            canvas.drawPath(moon, paint)
            return
        }
        canvas.drawCircle(cx, cy, r, paint)
        // Rays come every 45° (π·i/4) and run from 1.5 r to 2 r, leaving half a radius of gap
        // between the disc and each ray.
        for (i in 0 until 8) {
            val a = Math.PI * i / 4
            val c = cos(a).toFloat()
            val n = sin(a).toFloat()
            canvas.drawLine(cx + c * r * 1.5f, cy + n * r * 1.5f, cx + c * r * 2f, cy + n * r * 2f, paint)
        }
    }

    private fun drawCloud(canvas: Canvas, x: Float, y: Float, w: Float) {
        canvas.drawPath(cloudPath(x, y, w), paint)
    }

    /** Outline of a cloud of width w whose top left corner is at (x, y); it is half as high as wide. */
    private fun cloudPath(x: Float, y: Float, w: Float): Path {
        // With h = w / 2, the pill-shaped base spans 0.45 h to h, and its corner radius of 0.275 h
        // is half its height. The right bump's top reaches 0.02 h. Uniting the three shapes gives
        // one outline, so no stroke appears where they overlap.
        val h = w * 0.5f
        val base = Path()
        base.addRoundRect(RectF(x, y + h * 0.45f, x + w, y + h), h * 0.275f, h * 0.275f, Path.Direction.CW)
        val left = Path()
        left.addCircle(x + w * 0.35f, y + h * 0.5f, h * 0.32f, Path.Direction.CW)
        val right = Path()
        right.addCircle(x + w * 0.62f, y + h * 0.42f, h * 0.4f, Path.Direction.CW)
        base.op(left, Path.Op.UNION)
        base.op(right, Path.Op.UNION)
        return base
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        fill.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        fill.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
