// Stand-in for androidx.recyclerview.widget.GridLayoutManager (see RecyclerView.java): a vertical
// grid of spanCount columns; each item takes getSpanSize(position) columns of its row, and an item
// that no longer fits starts the next row. Own, plain code; only what the project calls. Field J
// is the span size lookup under its shortened name (UiAction sets it directly).
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Arrays;

public class GridLayoutManager extends LinearLayoutManager {
    public SpanSizeLookup J = new DefaultSpanSizeLookup();
    private int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this(spanCount);
    }

    public GridLayoutManager(int spanCount) {
        setSpanCount(spanCount);
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        if (spanCount == this.spanCount) {
            return;
        }
        this.spanCount = spanCount;
        J.invalidateSpanIndexCache();
        h0();
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return J;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        J = spanSizeLookup;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    int spanCount() {
        return spanCount;
    }

    @Override
    int spanSize(int position) {
        return J.getSpanSize(position);
    }

    @Override
    int[] rowStarts(int itemCount) {
        return J.rowStarts(itemCount, Math.max(1, spanCount));
    }

    @Override
    void onItemsChanged() {
        J.invalidateSpanIndexCache();
    }

    /** Tells how many columns each item takes. */
    public abstract static class SpanSizeLookup {
        /** First position of every row (then the item count), for rowsItemCount items in rowsSpanCount columns. */
        private int[] rows;
        private int rowsItemCount;
        private int rowsSpanCount;

        public abstract int getSpanSize(int position);

        /** Forgets the rows worked out from the span sizes; call it when the span sizes change. */
        public void invalidateSpanIndexCache() {
            rows = null;
        }

        /** invalidateSpanIndexCache() under its shortened name. */
        public final void d() {
            invalidateSpanIndexCache();
        }

        int[] rowStarts(int itemCount, int spanCount) {
            if (rows != null && rowsItemCount == itemCount && rowsSpanCount == spanCount) {
                return rows;
            }
            int[] starts = new int[Math.max(2, itemCount + 1)];
            int count = 0;
            int used = 0;
            for (int position = 0; position < itemCount; position++) {
                int size = Math.min(Math.max(1, getSpanSize(position)), spanCount);
                if (position == 0 || used + size > spanCount) {
                    starts[count++] = position;
                    used = 0;
                }
                used += size;
            }
            starts[count++] = itemCount;
            rows = Arrays.copyOf(starts, count);
            rowsItemCount = itemCount;
            rowsSpanCount = spanCount;
            return rows;
        }
    }

    /** Every item takes one column. */
    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }
}
