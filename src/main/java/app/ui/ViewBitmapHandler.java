/*
 * Adapts one callback to a bubble view by kind: kinds 0 and those above 3 map a bubble to the
 * view's key for it, while kinds 1 to 3 store a loaded bitmap as the view's icon, derive the ring
 * color from it and request a redraw.
 */
package app.ui;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import de.brivoto.tjsphere.model.Bubble;
import kotlin.Unit;

public final class ViewBitmapHandler implements Function1 {

    public final int kind;
    public final BubbleView view;

    public ViewBitmapHandler(BubbleView bubbleView, int kind) {
        this.kind = kind;
        this.view = bubbleView;
    }

    @Override // functions.Consumer2
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                Bubble bubble = (Bubble) obj;
                Intrinsics.checkNotNullParameter(bubble, "it");
                // Returns the key itself instead of Unit, so callers of these kinds use the
                // result.
                return this.view.bubbleKey(bubble);
            case 1:
                Bitmap bitmap = (Bitmap) obj;
                Intrinsics.checkNotNullParameter(bitmap, "it");
                this.view.iconBitmap = bitmap;
                int[] palette = UiStyle.palette;
                // The ring color is recomputed from each new bitmap, so icon and ring stay matched
                // after every load.
                this.view.ringColor = UiStyle.dominantColor(bitmap);
                this.view.invalidate();
                return Unit.INSTANCE;
            case 2:
                Bitmap bitmap2 = (Bitmap) obj;
                Intrinsics.checkNotNullParameter(bitmap2, "it");
                this.view.iconBitmap = bitmap2;
                this.view.ringColor = UiStyle.dominantColor(bitmap2);
                this.view.invalidate();
                return Unit.INSTANCE;
            case 3:
                Bitmap bitmap3 = (Bitmap) obj;
                Intrinsics.checkNotNullParameter(bitmap3, "it");
                this.view.iconBitmap = bitmap3;
                this.view.ringColor = UiStyle.dominantColor(bitmap3);
                this.view.invalidate();
                return Unit.INSTANCE;
            // Any kind other than 1 to 3 lands here.
            default:
                Bubble bubble2 = (Bubble) obj;
                Intrinsics.checkNotNullParameter(bubble2, "it");
                return this.view.bubbleKey(bubble2);
        }
    }
}
