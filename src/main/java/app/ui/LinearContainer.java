/*
 * A plain LinearLayout subclass that adds only a context constructor.
 */
package app.ui;

import android.content.Context;
import android.widget.LinearLayout;

public final class LinearContainer extends LinearLayout {
    public LinearContainer(Context context) {
        super(context);
    }
}
