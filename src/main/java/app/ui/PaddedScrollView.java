/*
 * Scroll view that sets its content's padding on every measure pass, before normal measuring, from
 * the measured width and the host's bottom inset.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import de.brivoto.tjsphere.LauncherActivity;

import app.actions.LauncherUtilsKt;

public final class PaddedScrollView extends ScrollView
{
    public final LinearLayout content;
    public final RuleEditorView host;
    
    public PaddedScrollView(final LinearLayout content, final RuleEditorView host, final LauncherActivity launcherActivity) {
        super(launcherActivity);
        this.content = content;
        this.host = host;
    }
    
    // Centers the content in a column at most 720dp wide
    @Override
    public final void onMeasure(int n, final int n2) {
        final int maxWidth = LauncherUtilsKt.viewDpToPixels(this, 720);
        // Example at density 1: a 1000 px spec with no padding gives (1000 - 720) / 2 = 140 px of
        // margin, so 156 px on each side. Narrower widths give a negative margin, which is clamped
        // to 0.
        int margin = (View.MeasureSpec.getSize(n) - this.getPaddingLeft() - this.getPaddingRight() - maxWidth) / 2;
        if (margin < 0) {
            margin = 0;
        }
        final int coerceAtLeast = LauncherUtilsKt.viewDpToPixels(this, 16) + margin;
        final int viewDpToPixels = LauncherUtilsKt.viewDpToPixels(this, 8);
        final int n3 = LauncherUtilsKt.viewDpToPixels(this, 16) + margin;
        // Bottom padding is 120dp plus the host's bottom inset, so the last rows can scroll clear
        // of the inset.
        final int viewDpToPixels2 = LauncherUtilsKt.viewDpToPixels(this, 120) + this.host.insets.bottom;
        this.content.setPadding(coerceAtLeast, viewDpToPixels, n3, viewDpToPixels2);
        super.onMeasure(n, n2);
    }
}
