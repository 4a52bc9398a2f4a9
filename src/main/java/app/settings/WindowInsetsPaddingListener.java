/*
 * Pads a view by the system window insets at top and bottom, while setting its left and right
 * padding to zero.
 */
package app.settings;

import android.view.View;
import android.view.WindowInsets;

import kotlin.jvm.internal.Intrinsics;

public final class WindowInsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets ins) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(ins, "ins");
        // keep the content clear of the status and navigation bars
        v.setPadding(0, ins.getSystemWindowInsetTop(), 0, ins.getSystemWindowInsetBottom());
        // The same insets object is returned, so the insets are passed on unchanged rather than
        // consumed.
        return ins;
    }
}
