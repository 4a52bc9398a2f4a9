/*
 * A plain FrameLayout with no behaviour beyond its parent's.
 */
package app.ui;

import android.content.Context;
import android.widget.FrameLayout;

public final class BubbleFrame extends FrameLayout
{
    public BubbleFrame(final Context context) {
        super(context);
    }
}
