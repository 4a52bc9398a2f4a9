// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (see RecyclerView.java): a
// vertical list, one item a row, top to bottom. It also does the work for GridLayoutManager, whose
// rows hold several items side by side. Own, plain code; only what the project calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /** Position asked for by scrollToPositionWithOffset, kept until the next layout (-1: none). */
    public int w = -1;
    /** Offset below the top padding for w (Integer.MIN_VALUE: none, taken as 0). */
    public int x = Integer.MIN_VALUE;
    /** Restored state; nothing saves or restores state here, so it stays null. Its a = -1 drops its anchor. */
    public p.z_2 y;

    /** First row in sight, and its top relative to the top padding (0 at the top, below 0 once scrolled). */
    private int anchorRow;
    private int anchorOffset;
    /** Row heights measured by the current pass, from anchorRow on. */
    private int[] heights = new int[16];
    private int[] singleRows = new int[0];
    // What the last pass showed, for canScrollVertically and the scroll offsets.
    private int rowCount;
    private int lastShownRow = -1;
    private int shownRows;
    private int shownHeight;
    private int contentBottom;

    public LinearLayoutManager(Context context) {
    }

    LinearLayoutManager() {
    }

    /** Shows position at offset pixels below the top padding, at the next layout. */
    public void scrollToPositionWithOffset(int position, int offset) {
        w = position;
        x = offset;
        if (y != null) {
            y.a = -1;
        }
        h0();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Columns of a row. */
    int spanCount() {
        return 1;
    }

    /** Columns taken by the item at position. */
    int spanSize(int position) {
        return 1;
    }

    /** The first position of every row, then itemCount. */
    int[] rowStarts(int itemCount) {
        if (singleRows.length != itemCount + 1) {
            singleRows = new int[itemCount + 1];
            for (int i = 0; i <= itemCount; i++) {
                singleRows[i] = i;
            }
        }
        return singleRows;
    }

    @Override
    void layoutChildren(RecyclerView view) {
        fill(view);
    }

    @Override
    int scrollVerticallyBy(RecyclerView view, int dy) {
        if (view.adapter == null || view.adapter.getItemCount() == 0) {
            return 0;
        }
        anchorOffset -= dy;
        return dy - fill(view);
    }

    @Override
    boolean canScrollVertically(int direction) {
        if (shownRows == 0) {
            return false;
        }
        if (direction < 0) {
            return anchorRow > 0 || anchorOffset < 0;
        }
        return lastShownRow < rowCount - 1 || contentBottom > getHeight() - getPaddingBottom();
    }

    private int averageRowHeight() {
        return shownRows == 0 ? 0 : Math.max(1, shownHeight / shownRows);
    }

    @Override
    int computeVerticalScrollOffset() {
        return shownRows == 0 ? 0 : anchorRow * averageRowHeight() - anchorOffset;
    }

    @Override
    int computeVerticalScrollRange() {
        return shownRows == 0 ? 0 : rowCount * averageRowHeight() + getPaddingTop() + getPaddingBottom();
    }

    @Override
    int computeVerticalScrollExtent() {
        return shownRows == 0 ? 0 : getHeight();
    }

    /**
     * Lays out the rows in sight from the anchor row down. Returns how far the content was moved
     * down to keep the first row from leaving the top or the last row from leaving the bottom.
     */
    private int fill(RecyclerView view) {
        RecyclerView.Adapter adapter = view.adapter;
        int count = adapter == null ? 0 : adapter.getItemCount();
        view.beginPass();
        if (count == 0) {
            anchorRow = 0;
            anchorOffset = 0;
            rowCount = 0;
            shownRows = 0;
            shownHeight = 0;
            lastShownRow = -1;
            view.endPass(0, -1);
            return 0;
        }
        int[] starts = rowStarts(count);
        int rows = starts.length - 1;
        if (w >= 0) {
            anchorRow = rowOf(starts, Math.min(w, count - 1));
            anchorOffset = x == Integer.MIN_VALUE ? 0 : x;
            w = -1;
            x = Integer.MIN_VALUE;
        }
        anchorRow = Math.max(0, Math.min(anchorRow, rows - 1));
        int top = view.getPaddingTop();
        int height = view.getHeight();
        int end = height - view.getPaddingBottom();
        int shift = 0;
        int measured;
        for (int round = 0; ; round++) {
            // Rows above the anchor that have come into sight.
            while (anchorRow > 0 && top + anchorOffset > 0) {
                anchorRow--;
                anchorOffset -= measureRow(view, starts, anchorRow);
            }
            if (anchorRow == 0 && anchorOffset > 0) {
                shift -= anchorOffset;
                anchorOffset = 0;
            }
            // Rows from the anchor down until the view is full.
            measured = 0;
            int y = top + anchorOffset;
            while (anchorRow + measured < rows && y < height) {
                int h = measureRow(view, starts, anchorRow + measured);
                if (measured == heights.length) {
                    heights = java.util.Arrays.copyOf(heights, measured * 2);
                }
                heights[measured++] = h;
                y += h;
            }
            if (round == 0 && anchorRow + measured == rows && y < end) {
                // The last row ends above the bottom: move down, but not past the first row's top.
                int gap = end - y;
                if (anchorRow == 0) {
                    gap = Math.min(gap, -anchorOffset);
                }
                if (gap > 0) {
                    anchorOffset += gap;
                    shift += gap;
                    continue;
                }
            }
            break;
        }
        // Rows wholly above the view are not shown.
        int skip = 0;
        while (skip < measured - 1 && top + anchorOffset + heights[skip] <= 0) {
            anchorOffset += heights[skip];
            anchorRow++;
            skip++;
        }
        int rowTop = top + anchorOffset;
        int row = anchorRow;
        shownHeight = 0;
        for (int i = skip; i < measured && (i == skip || rowTop < height); i++, row++) {
            placeRow(view, starts, row, rowTop, heights[i]);
            rowTop += heights[i];
            shownHeight += heights[i];
        }
        rowCount = rows;
        lastShownRow = row - 1;
        shownRows = row - anchorRow;
        contentBottom = rowTop;
        view.endPass(starts[anchorRow], starts[row] - 1);
        return shift;
    }

    private static int rowOf(int[] starts, int position) {
        int low = 0;
        int high = starts.length - 2;
        while (low < high) {
            int mid = (low + high + 1) >>> 1;
            if (starts[mid] <= position) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    /** Left edge of column i within the width between the paddings. */
    private static int columnEdge(int width, int spans, int i) {
        return (int) ((long) width * i / spans);
    }

    /** Binds and measures the items of one row; returns its height. */
    private int measureRow(RecyclerView view, int[] starts, int row) {
        int spans = Math.max(1, spanCount());
        int width = Math.max(0, view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        int height = 0;
        int span = 0;
        for (int position = starts[row]; position < starts[row + 1]; position++) {
            int size = Math.max(1, Math.min(spanSize(position), spans - Math.min(span, spans - 1)));
            View child = view.holderFor(position).itemView;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int cell = columnEdge(width, spans, Math.min(spans, span + size)) - columnEdge(width, spans, span);
            int widthSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(cell, View.MeasureSpec.EXACTLY),
                    lp.leftMargin + lp.rightMargin, lp.width);
            int heightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    lp.topMargin + lp.bottomMargin, lp.height);
            child.measure(widthSpec, heightSpec);
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            span += size;
        }
        return height;
    }

    /** Lays out the measured items of one row side by side, match_parent heights filling the row. */
    private void placeRow(RecyclerView view, int[] starts, int row, int top, int rowHeight) {
        int spans = Math.max(1, spanCount());
        int width = Math.max(0, view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        int span = 0;
        for (int position = starts[row]; position < starts[row + 1]; position++) {
            int size = Math.max(1, Math.min(spanSize(position), spans - Math.min(span, spans - 1)));
            View child = view.holderFor(position).itemView;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int inner = rowHeight - lp.topMargin - lp.bottomMargin;
            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT && child.getMeasuredHeight() != inner) {
                child.measure(View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(Math.max(0, inner), View.MeasureSpec.EXACTLY));
            }
            int left = view.getPaddingLeft() + columnEdge(width, spans, span) + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            span += size;
        }
    }
}
