/*
 * Draws one delivered bitmap into a square centred on a stored point, then passes a separately
 * held bitmap on to the next function, so drawing steps can be chained one bitmap at a time.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class BitmapDrawer implements Function1 {

    public final float offsetX;
    public final float[][] positions;
    public final int index;
    public final int size;
    public final Canvas canvas;
    public final BubbleView view;
    public final Function1 next;
    public final Bitmap bitmap;

    public BitmapDrawer(float offset, float[][] positions, int index, int size, Canvas canvas, BubbleView bubbleView, Function1 consumer2, Bitmap bitmap) {
        this.offsetX = offset;
        this.positions = positions;
        this.index = index;
        this.size = size;
        this.canvas = canvas;
        this.view = bubbleView;
        this.next = consumer2;
        this.bitmap = bitmap;
    }

    @Override // functions.Consumer2
    public final Object invoke(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        Intrinsics.checkNotNullParameter(bitmap, "t");
        float[][] allPositions = this.positions;
        int position = this.index;
        float[] point = allPositions[position];
        float offset = this.offsetX;
        // Both coordinates get the same offset; e.g. point (40, 60), offset 10 and size 24 give
        // the rect left 38, top 58, right 62, bottom 82.
        float centerX = point[0] + offset;
        float half = this.size / 2.0f;
        RectF rectF = new RectF(centerX - half, (point[1] + offset) - half, centerX + half, (point[1] + offset) + half);
        Paint paint = this.view.bitmapPaint;
        // A null source rect draws the whole bitmap, scaled into rectF.
        this.canvas.drawBitmap(bitmap, null, rectF, paint);
        // The forwarded bitmap is the one given to the constructor, not the one just drawn.
        this.next.invoke(this.bitmap);
        return Unit.INSTANCE;
    }
}
