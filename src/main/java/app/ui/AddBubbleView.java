/*
 * Draws a round add button as a filled disc, a dashed ring and a solid plus sign, and hands taps
 * to the supplied callback. onMeasure sizes it from the parent BubbleDock's fit height when that
 * is positive, or else from half the configured bubble size. onDraw then derives the radius from
 * the measured height, so both methods rely on the same 8 dp margin.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewParent;

import app.actions.ClickListener;
import app.actions.LauncherUtilsKt;
import app.launcher.ConfigStore;
import kotlin.jvm.functions.Function0;

/** Round "add bubble" button: a dashed circle with a plus sign. */

public final class AddBubbleView extends View {
    /**
     * Shared by every drawing step; onDraw resets style, colour, stroke width and path effect
     * before each shape, so no state carries over between frames.
     */
    public final Paint paint;
    public final DashPathEffect dashEffect;

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewParent parent = this.getParent();
        BubbleDock dock = parent instanceof BubbleDock ? (BubbleDock) parent : null;
        int fitHeight = dock != null ? dock.getFitPx() : 0;
        float size;
        // A dock reporting 120 px gives a size of 60 px; with no dock, or a fit height of zero,
        // the configured bubble dp value is halved and converted instead.
        if (fitHeight > 0) {
            size = (float) 0.5 * (float) fitHeight;
        } else {
            size = LauncherUtilsKt.viewDpToPx((View) this, ConfigStore.getSettings2().getBubbleDp() * (float) 0.5);
        }

        int bubble = (int) size;
        /* Height is half the bubble size plus 8 dp; the width adds another 10 dp. */
        int circle = bubble + LauncherUtilsKt.viewDpToPixels((View) this, 8);
        this.setMeasuredDimension(circle + LauncherUtilsKt.viewDpToPixels((View) this, 10), circle);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Subtracting 8 dp from the height leaves 4 dp above and below the ring; a 100 px height
        // at 2 px per dp gives r = 42.
        float r = ((float) this.getHeight() - LauncherUtilsKt.viewDpToPx((View) this, 8.0F)) / (float) 2;
        float cx = (float) this.getWidth() / (float) 2;
        float cy = (float) this.getHeight() / (float) 2;
        Paint p = this.paint;
        p.setStyle(Paint.Style.FILL);
        p.setColor(452984831);
        canvas.drawCircle(cx, cy, r, p);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(LauncherUtilsKt.viewDpToPx((View) this, 1.2F));
        p.setColor(1442840575);
        p.setPathEffect((android.graphics.PathEffect) this.dashEffect);
        canvas.drawCircle(cx, cy, r, p);
        // Cleared so the plus sign is drawn solid rather than dashed.
        p.setPathEffect((android.graphics.PathEffect) null);
        p.setStrokeWidth(LauncherUtilsKt.viewDpToPx((View) this, 2.0F));
        p.setColor(-855638017);
        p.setStrokeCap(Paint.Cap.ROUND);
        float arm = r * 0.4F;
        canvas.drawLine(cx - arm, cy, cx + arm, cy, p);
        canvas.drawLine(cx, cy - arm, cx, cy + arm, p);
    }

    public AddBubbleView(Context ctx, final Function0 onAddClick) {
        super(ctx);
        this.paint = new Paint(1);
        // Dash and gap are each 3 dp, converted once at construction.
        this.dashEffect = new DashPathEffect(new float[]{LauncherUtilsKt.viewDpToPx((View) this, 3.0F), LauncherUtilsKt.viewDpToPx((View) this, 3.0F)}, 0.0F);
        this.setOnClickListener(new ClickListener(onAddClick, 4));
        this.setContentDescription(LauncherUtilsKt.localize("Bubble hinzuf\u00fcgen"));
    }
}
