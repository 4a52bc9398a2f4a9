/*
 * Stores a loaded bitmap into one slot of the bubble view's mini icon array and redraws; both
 * kinds do the same thing.
 */
package app.ui;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ViewTileSetter implements Function1 {

    public final int kind;
    public final BubbleView view;
    public final int index;

    public ViewTileSetter(BubbleView bubbleView, int index, int kind) {
        this.kind = kind;
        this.view = bubbleView;
        this.index = index;
    }

    @Override // functions.Consumer2
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                Intrinsics.checkNotNullParameter(bitmap, "it");
                // index must lie within miniIcons, or the store throws
                // ArrayIndexOutOfBoundsException.
                this.view.miniIcons[this.index] = bitmap;
                // Invalidating schedules a redraw so the new tile appears on the next draw.
                this.view.invalidate();
                return Unit.INSTANCE;
            default:
                Bitmap bitmap2 = (Bitmap) obj;
                Intrinsics.checkNotNullParameter(bitmap2, "it");
                this.view.miniIcons[this.index] = bitmap2;
                this.view.invalidate();
                return Unit.INSTANCE;
        }
    }
}
