/*
 * Places children in a grid of equal-width columns, filling rows left to right. onMeasure gives
 * each visible child at most one column's width and adds the tallest child of each row to the
 * height, and onLayout centres each child in its column and steps down by those row heights.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

// Rasterlayout: verteilt die Kinder zeilenweise auf `cols` gleich breite Spalten,
// jedes Kind mittig in seiner Spalte; die Zeilenhöhe richtet sich nach dem höchsten Kind.
public final class ColumnLayout extends ViewGroup {

    public int cols;

    public ColumnLayout(Context ctx) {
        super(ctx);
    }

    public final int getCols() {
        return cols;
    }

    public final void setCols(int c) {
        cols = c;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        // Math.max keeps the division from failing when cols is 0; e.g. a width of 300 with 4
        // columns gives colWidth 75.
        int colWidth = width / Math.max(1, cols);
        int top = getPaddingTop();
        int rowH = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            int col = i % cols;
            // Centres the child in its column: a 50 px child in column 2 of 75 px columns lands at
            // x = 12 + 150 = 162.
            int x = (colWidth - v.getMeasuredWidth()) / 2 + col * colWidth;
            v.layout(x, top, x + v.getMeasuredWidth(), top + v.getMeasuredHeight());
            rowH = Math.max(rowH, v.getMeasuredHeight());
            if (col == cols - 1) {
                top += rowH;
                rowH = 0;
            }
        }
    }

    @Override
    public final void onMeasure(int w, int h) {
        int width = MeasureSpec.getSize(w);
        int colWidth = width / Math.max(1, cols);
        int totalH = 0;
        int rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == GONE) continue;
            v.measure(MeasureSpec.makeMeasureSpec(colWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowH = Math.max(rowH, v.getMeasuredHeight());
            // A row closes at its last column or at the last child, so with 5 children and 4
            // columns the fifth child forms its own row.
            if ((i % cols) == cols - 1 || i == getChildCount() - 1) {
                totalH += rowH;
                rowH = 0;
            }
        }
        totalH += rowH;
        totalH += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, totalH);
    }
}
