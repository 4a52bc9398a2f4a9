/*
 * Callback that shows a received Bitmap in the ImageView given at construction and returns Unit.
 * Every kind takes the same path: the bitmap is null-checked, failing with the parameter name it,
 * and then set on the view, so kind never changes the result.
 */
package app.actions;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class BitmapSetter implements Function1 {
    /**
     * Only picks a switch branch; all branches, including the default for values outside 0 to 7,
     * behave identically.
     */
    public final int kind;

    public final ImageView view;

    public BitmapSetter(ImageView view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override
    public final Object invoke(Object value) {
        ImageView view = this.view;
        int i = this.kind;
        Bitmap bitmap = (Bitmap) value;
        switch (i) {
            case 0:
                // A null argument fails here before the view is touched, so the image stays as it
                // was.
                Intrinsics.checkNotNullParameter(bitmap, "it");
                view.setImageBitmap(bitmap);
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter(bitmap, "it");
                view.setImageBitmap(bitmap);
                return Unit.INSTANCE;
            case 2:
                Intrinsics.checkNotNullParameter(bitmap, "it");
                view.setImageBitmap(bitmap);
                return Unit.INSTANCE;
            case 3:
                Intrinsics.checkNotNullParameter(bitmap, "it");
                view.setImageBitmap(bitmap);
                return Unit.INSTANCE;
            case 4:
                Intrinsics.checkNotNullParameter(bitmap, "it");
                view.setImageBitmap(bitmap);
                return Unit.INSTANCE;
            case 5:
                Intrinsics.checkNotNullParameter(bitmap, "it");
                view.setImageBitmap(bitmap);
                return Unit.INSTANCE;
            case 6:
                Intrinsics.checkNotNullParameter(bitmap, "it");
                view.setImageBitmap(bitmap);
                return Unit.INSTANCE;
            case 7:
                Intrinsics.checkNotNullParameter(bitmap, "it");
                view.setImageBitmap(bitmap);
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter(bitmap, "it");
                view.setImageBitmap(bitmap);
                return Unit.INSTANCE;
        }
    }
}
