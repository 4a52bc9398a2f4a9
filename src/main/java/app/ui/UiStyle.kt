package app.ui

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.PowerManager
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.PathInterpolator
import android.widget.TextView
import app.actions.LauncherUtilsKt.dpToPixels
import app.actions.LauncherUtilsKt.dpToPx
import app.launcher.ConfigStore
import app.launcher.ShortcutHelper

/**
 * Shared look and feedback of the launcher's views: text views, buttons, backgrounds, ripples,
 * the colour palette, animation timing and haptics. Everything is built in code.
 */
object UiStyle {
    /** Default text colour (light grey on the dark panels). */
    const val textColor = 0xFFF4F5F8.toInt()

    /** The two accent colours of buttons, chips and handles (blue to violet). */
    @JvmField
    val accentColors = intArrayOf(0xFF4D7CFE.toInt(), 0xFFBF5AF2.toInt())

    /** Colour ring for gradients, rings and per-item colours; paletteColor wraps around it. */
    @JvmField
    val palette = intArrayOf(
        0xFF4D7CFE.toInt(), 0xFF7B6CF6.toInt(), 0xFFBF5AF2.toInt(), 0xFFFF5FA2.toInt(),
        0xFFFF6B6B.toInt(), 0xFFFF9F43.toInt(), 0xFFFFC85A.toInt(), 0xFF7ED957.toInt(),
        0xFF2ED8A3.toInt(), 0xFF22C7E8.toInt(), 0xFF3DA5FF.toInt(), 0xFF4D7CFE.toInt()
    )

    @JvmField
    val emphasizedInterpolator: TimeInterpolator = PathInterpolator(0.2f, 0f, 0f, 1f)

    @JvmField
    val decelerateInterpolator: TimeInterpolator = DecelerateInterpolator()

    @JvmField
    val accelerateInterpolator: TimeInterpolator = AccelerateInterpolator()

    /** Palette entry for any int (also negative hash codes). */
    @JvmStatic
    fun paletteColor(index: Int): Int = palette[Math.floorMod(index, palette.size)]

    @JvmStatic
    @JvmOverloads
    fun createTextView(
        context: Context,
        text: CharSequence?,
        sp: Float,
        color: Int = textColor,
        bold: Boolean = false
    ): TextView {
        val view = TextView(context)
        view.text = text
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
        view.setTextColor(color)
        if (bold) view.typeface = Typeface.DEFAULT_BOLD
        return view
    }

    /**
     * createTextView with its defaults chosen by mask: bit 8 takes the default colour, and bold
     * stays off.
     */
    @JvmStatic
    fun createTextViewDefaultColor(context: Context, text: CharSequence?, sp: Float, color: Int, mask: Int): TextView =
        createTextView(context, text, sp, if (mask and 8 != 0) textColor else color, false)

    /** A rounded button: primary ones in the accent gradient, the others glassy. */
    @JvmStatic
    fun createButton(context: Context, text: String?, primary: Boolean, onClick: (View) -> Unit): TextView {
        val button = createTextView(context, text, 14f, textColor, primary)
        button.gravity = Gravity.CENTER
        val h = dpToPixels(context, 16)
        val v = dpToPixels(context, 10)
        button.setPadding(h, v, h, v)
        button.background = rippleOf(
            if (primary) gradientBackground(context, 20f, *accentColors)
            else roundedBackground(context, 20f, 0x1AFFFFFF)
        )
        button.setOnClickListener { view ->
            hapticTap(view)
            onClick(view)
        }
        return button
    }

    @JvmStatic
    fun roundedBackground(context: Context, radiusDp: Float, color: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = dpToPx(context, radiusDp)
        drawable.setColor(color)
        return drawable
    }

    @JvmStatic
    fun gradientBackground(context: Context, radiusDp: Float, vararg colors: Int): Drawable {
        val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        drawable.cornerRadius = dpToPx(context, radiusDp)
        return drawable
    }

    /** Adds a light touch ripple; without content the ripple fills the view's bounds. */
    @JvmStatic
    fun rippleOf(content: Drawable?): Drawable =
        RippleDrawable(
            ColorStateList.valueOf(0x33FFFFFF),
            content,
            if (content == null) ColorDrawable(Color.WHITE) else null
        )

    /**
     * Off when the system has animations off, the "Animationen" slider is at 0, or power saving
     * is on while "Im Energiesparmodus Effekte abschalten" is set.
     */
    @JvmStatic
    fun isAnimationEnabled(): Boolean {
        if (!ValueAnimator.areAnimatorsEnabled()) return false
        val settings = ConfigStore.getSettings2()
        if (settings.anim <= 0f) return false
        if (settings.followSaver) {
            val power = ShortcutHelper.getContext()?.getSystemService(PowerManager::class.java)
            if (power != null && power.isPowerSaveMode) return false
        }
        return true
    }

    /** Scales a duration by the "Animationen" setting (1.0 = as given). */
    @JvmStatic
    fun scaleDuration(ms: Long): Long = (ms * ConfigStore.getSettings2().anim).toLong()

    @JvmStatic
    fun hapticTap(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }

    @JvmStatic
    fun hapticLongPress(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }

    /** Tap feedback, a short press-in of the view, then the action. */
    @JvmStatic
    fun bouncePress(view: View, action: () -> Unit) {
        hapticTap(view)
        if (!isAnimationEnabled()) {
            action()
            return
        }
        view.animate().scaleX(0.92f).scaleY(0.92f).setDuration(scaleDuration(80)).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(scaleDuration(120))
                .setInterpolator(decelerateInterpolator).start()
            action()
        }.start()
    }

    /**
     * The most colourful average of a small copy of the bitmap: each visible pixel counts by its
     * saturation, so grey and transparent areas hardly tint the result.
     */
    @JvmStatic
    fun dominantColor(bitmap: Bitmap): Int {
        val small = Bitmap.createScaledBitmap(bitmap, 16, 16, true)
        var r = 0f
        var g = 0f
        var b = 0f
        var weight = 0f
        val hsv = FloatArray(3)
        for (y in 0 until small.height) {
            for (x in 0 until small.width) {
                val pixel = small.getPixel(x, y)
                if (Color.alpha(pixel) < 128) continue
                Color.colorToHSV(pixel, hsv)
                val w = 0.05f + hsv[1] * hsv[2]
                r += Color.red(pixel) * w
                g += Color.green(pixel) * w
                b += Color.blue(pixel) * w
                weight += w
            }
        }
        if (small !== bitmap) small.recycle()
        if (weight == 0f) return palette[0]
        return Color.rgb((r / weight).toInt(), (g / weight).toInt(), (b / weight).toInt())
    }
}
