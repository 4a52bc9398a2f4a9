/*
 * onMeasure counts how many leading children fit the width into fitCount, and onLayout reads that
 * count, so layout depends on a prior measure pass.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Shows as many children as fit in a single centered row; the rest are laid out with zero size. */
public final class CenteredRowLayout extends ViewGroup {
    public int fitCount;
    @Override public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int total = 0;
        for (int i = 0; i < fitCount; i++) total += getChildAt(i).getMeasuredWidth() ;
        // Clamped at zero so that an overwide first child starts at the left edge instead of at a
        // negative x.
        int x = Math.max(0, (r - l - total) / 2);
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View c = getChildAt(i);
            if (i < fitCount) {
                c.layout(x, 0, x + c.getMeasuredWidth() , c.getMeasuredHeight());
                x += c.getMeasuredWidth() ;
            } else c.layout(0, 0, 0, 0);
        }
    }
    @Override public final void onMeasure(int wSpec, int hSpec) {
        // UNSPECIFIED means no limit, so every child fits.
        int w = MeasureSpec.getMode(wSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(wSpec);
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int cw = 0, ch = 0; fitCount = 0;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View c = getChildAt(i);
            c.measure(childSpec, childSpec);
            // The first child is always kept even when wider than the row; e.g. width 100 and
            // child widths 60, 30, 20 give fitCount 2 and a measured width of 90.
            if (cw + c.getMeasuredWidth() > w && fitCount > 0) break;
            cw += c.getMeasuredWidth() ; ch = Math.max(ch, c.getMeasuredHeight());
            fitCount++;
        }
        setMeasuredDimension(resolveSize(cw, wSpec), resolveSize(ch, hSpec));
    }

    public CenteredRowLayout(Context context) {
        super(context);
    }
}
