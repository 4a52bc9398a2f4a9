/*
 * Holder that only passes its view on to c0_2.
 */
package app.ui;

import android.view.View;
import p.c0_2;

public final class WidgetViewHolder extends c0_2 {
    public WidgetViewHolder(View view) {
        super(view);
    }
}
