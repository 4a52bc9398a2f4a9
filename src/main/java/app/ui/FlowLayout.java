/*
 * Measure and layout each wrap children on their own by the same rule: a row breaks when adding
 * the next visible child's width would exceed the inner width, and the dp spacings are converted
 * to pixels on each pass. onMeasure sums row heights, while onLayout regroups children into rows
 * and places each one vertically centred within its row.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.actions.LauncherUtilsKt;

import java.util.ArrayList;
import java.util.List;

/** Wraps visible children into rows, optionally centering each row. */
public final class FlowLayout extends ViewGroup {
    public final int hSpacing, vSpacing;
    public boolean center;
    public FlowLayout(Context c, int h, int v, boolean center) {
        super(c); hSpacing = h; vSpacing = v; this.center = center;
    }
    public final boolean getCenter() { return center; }
    public final void setCenter(boolean c) { center = c; }
    @Override public final void onMeasure(int wSpec, int hSpec) {
        int w = MeasureSpec.getSize(wSpec) - getPaddingLeft() - getPaddingRight(), cw = 0, ch = 0, mw = 0, th = 0;
        int hs = LauncherUtilsKt.viewDpToPixels(this, hSpacing), vs = LauncherUtilsKt.viewDpToPixels(this, vSpacing);
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View c = getChildAt(i); if (c.getVisibility() == GONE) continue;
            c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A row always takes its first child, and the width test leaves out that child's
            // trailing spacing; e.g. inner width 100, spacing 8 and widths 50, 40: after 50 the
            // running width is 58, and 58 + 40 = 98 still fits.
            if (cw > 0 && cw + c.getMeasuredWidth() > w) { th += ch + vs; cw = 0; ch = 0; }
            // Subtracting hs drops the spacing after the row's last child from the widest-row
            // figure.
            cw += c.getMeasuredWidth() + hs; ch = Math.max(ch, c.getMeasuredHeight()); mw = Math.max(mw, cw - hs);
        }
        int w2 = MeasureSpec.getMode(wSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(wSpec) : getPaddingLeft() + mw + getPaddingRight();
        // The last row's height ch is added without trailing vertical spacing.
        int h2 = (getChildCount() == 0 ? getPaddingTop() : getPaddingTop() + (th + ch)) + getPaddingBottom();
        setMeasuredDimension(w2, h2);
    }
    @Override public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l - getPaddingLeft() - getPaddingRight(), hs = LauncherUtilsKt.viewDpToPixels(this, hSpacing), vs = LauncherUtilsKt.viewDpToPixels(this, vSpacing);
        List<List<View>> rows = new ArrayList<>(); List<View> row = new ArrayList<>(); int cw = 0;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View c = getChildAt(i); if (c.getVisibility() == GONE) continue;
            if (cw > 0 && cw + c.getMeasuredWidth() > w) { rows.add(row); row = new ArrayList<>(); cw = 0; }
            row.add(c); cw += c.getMeasuredWidth() + hs;
        }
        if (!row.isEmpty()) rows.add(row);
        int y = getPaddingTop();
        for (List<View> rowViews : rows) {
            // Row width counts spacing only between children, so centring uses the true extent.
            int rw = 0; for (View c : rowViews) rw += c.getMeasuredWidth() ; rw += (rowViews.size() - 1) * hs;
            // With center off, every row starts at the left padding.
            int x = getPaddingLeft() + (center ? (w - rw) / 2 : 0); int rh = 0; for (View c : rowViews) rh = Math.max(rh, c.getMeasuredHeight());
            for (View c : rowViews) {
                int cy = y + (rh - c.getMeasuredHeight()) / 2;
                c.layout(x, cy, x + c.getMeasuredWidth() , cy + c.getMeasuredHeight());
                x += c.getMeasuredWidth() + hs;
            }
            y += rh + vs;
        }
    }
}
