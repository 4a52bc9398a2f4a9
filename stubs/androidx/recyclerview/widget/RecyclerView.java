// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView is not obtainable
// here). Own, plain code holding only what the project calls: a vertical list or grid that creates
// and binds the adapter's views for the rows in sight, lays them out through its LayoutManager
// (LinearLayoutManager / GridLayoutManager), scrolls by touch, fling and scrollBy, reports scrolls
// to its OnScrollListeners, lets OnItemTouchListeners take over gestures and rebinds on
// notifyDataSetChanged(). No item animation, no recycling pool, no prefetching: a view that leaves
// the screen is dropped, one that comes in is created and bound.
// p.d0_2 (the shortened name of this class) is its superclass, so both names are one view.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import java.util.ArrayList;

public class RecyclerView extends p.d0_2 {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    LayoutManager layout;
    Adapter adapter;
    /** Holders on screen, by adapter position. */
    private SparseArray<ViewHolder> shown = new SparseArray<>();
    /** During a layout pass: the holders of the pass before that were not taken again yet. */
    private SparseArray<ViewHolder> previous;
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> touchListeners = new ArrayList<>();
    /** The item touch listener that took over the current gesture. */
    private OnItemTouchListener touchOwner;
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean hasFixedSize;
    private int layoutRequestsBlocked;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int activePointer = -1;
    private float downY;
    private float lastY;
    private int lastFlingY;
    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (!scroller.computeScrollOffset()) {
                setScrollState(SCROLL_STATE_IDLE);
                return;
            }
            int y = scroller.getCurrY();
            int dy = y - lastFlingY;
            lastFlingY = y;
            int consumed = scrollByInternal(dy);
            // The fling ends at the first or last row.
            if (consumed != dy || scroller.isFinished()) {
                scroller.forceFinished(true);
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                postOnAnimation(this);
            }
        }
    };

    public RecyclerView(Context context) {
        super(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
    }

    // ---- layout manager and adapter ----

    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) {
            this.layout.recyclerView = null;
        }
        stopScroll();
        dropAllViews();
        this.layout = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        stopScroll();
        dropAllViews();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
        }
        if (layout != null) {
            layout.onItemsChanged();
        }
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setHasFixedSize(boolean hasFixedSize) {
        this.hasFixedSize = hasFixedSize;
    }

    public boolean hasFixedSize() {
        return hasFixedSize;
    }

    /** Views leaving the screen are dropped here, so there is no cache to size. */
    public void setItemViewCacheSize(int size) {
    }

    /** Called by Adapter.notifyDataSetChanged(): every holder on screen is bound again at the next layout. */
    void dataSetChanged() {
        for (int i = 0; i < shown.size(); i++) {
            shown.valueAt(i).bound = false;
        }
        if (layout != null) {
            layout.onItemsChanged();
        }
        requestLayout();
    }

    /** Back to the first item (called after the shown list was switched to another group). */
    public void Z() {
        stopScroll();
        if (layout instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layout).scrollToPositionWithOffset(0, 0);
        }
    }

    // ---- measuring and layout ----

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // wrap_content takes all the space offered (the rows are not measured for it).
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null) {
            dropAllViews();
            return;
        }
        layoutRequestsBlocked++;
        try {
            layout.layoutChildren(this);
        } finally {
            layoutRequestsBlocked--;
        }
    }

    @Override
    public void requestLayout() {
        // Children bound or measured during a pass ask for a layout; the pass lays them out itself.
        if (layoutRequestsBlocked == 0) {
            super.requestLayout();
        }
    }

    /** Starts a layout pass: holders are taken again (or made) through holderFor(). */
    void beginPass() {
        previous = shown;
        shown = new SparseArray<>();
    }

    /** The holder for an adapter position in this pass, bound and added as a child. */
    ViewHolder holderFor(int position) {
        ViewHolder holder = shown.get(position);
        if (holder != null) {
            return holder;
        }
        int viewType = adapter.getItemViewType(position);
        holder = previous == null ? null : previous.get(position);
        if (holder != null && holder.viewType == viewType) {
            previous.remove(position);
        } else {
            holder = adapter.onCreateViewHolder(this, viewType);
            holder.viewType = viewType;
            View view = holder.itemView;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (!(params instanceof LayoutParams)) {
                view.setLayoutParams(params == null ? layout.generateDefaultLayoutParams() : generateLayoutParams(params));
            }
            addViewInLayout(view, -1, view.getLayoutParams(), true);
        }
        if (!holder.bound || holder.position != position) {
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holder.bound = true;
        }
        shown.put(position, holder);
        return holder;
    }

    /** Ends a layout pass: keeps the holders of positions first..last, in position order, and drops the rest. */
    void endPass(int first, int last) {
        if (previous != null) {
            for (int i = 0; i < previous.size(); i++) {
                removeViewInLayout(previous.valueAt(i).itemView);
            }
            previous = null;
        }
        for (int i = shown.size() - 1; i >= 0; i--) {
            int position = shown.keyAt(i);
            if (position < first || position > last) {
                removeViewInLayout(shown.valueAt(i).itemView);
                shown.removeAt(i);
            }
        }
        boolean inOrder = getChildCount() == shown.size();
        for (int i = 0; inOrder && i < shown.size(); i++) {
            inOrder = getChildAt(i) == shown.valueAt(i).itemView;
        }
        if (!inOrder) {
            detachAllViewsFromParent();
            for (int i = 0; i < shown.size(); i++) {
                View view = shown.valueAt(i).itemView;
                attachViewToParent(view, i, view.getLayoutParams());
            }
        }
        invalidate();
    }

    private void dropAllViews() {
        shown.clear();
        previous = null;
        removeAllViews();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return layout != null ? layout.generateDefaultLayoutParams()
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    // ---- scrolling ----

    @Override
    public void scrollBy(int x, int y) {
        scrollByInternal(y);
    }

    /** Scrolls the rows by dy (positive: content moves up), tells the listeners, returns the distance moved. */
    int scrollByInternal(int dy) {
        if (layout == null || adapter == null || dy == 0) {
            return 0;
        }
        int consumed;
        layoutRequestsBlocked++;
        try {
            consumed = layout.scrollVerticallyBy(this, dy);
        } finally {
            layoutRequestsBlocked--;
        }
        if (consumed != 0) {
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrolled(this, 0, consumed);
            }
        }
        return consumed;
    }

    public void stopScroll() {
        removeCallbacks(flingStep);
        scroller.forceFinished(true);
        setScrollState(SCROLL_STATE_IDLE);
    }

    public int getScrollState() {
        return scrollState;
    }

    private void setScrollState(int state) {
        if (state == scrollState) {
            return;
        }
        scrollState = state;
        if (state != SCROLL_STATE_SETTLING) {
            removeCallbacks(flingStep);
            scroller.forceFinished(true);
        }
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    /** Flings with the given velocity (pixels per second, positive: content moves up). */
    public boolean fling(int velocityX, int velocityY) {
        if (layout == null || Math.abs(velocityY) < minFlingVelocity) {
            return false;
        }
        velocityY = Math.max(-maxFlingVelocity, Math.min(maxFlingVelocity, velocityY));
        setScrollState(SCROLL_STATE_SETTLING);
        lastFlingY = 0;
        scroller.fling(0, 0, 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        postOnAnimation(flingStep);
        return true;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return layout != null && adapter != null && layout.canScrollVertically(direction);
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return 0;
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return 0;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return layout == null ? 0 : layout.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return layout == null ? 0 : layout.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return layout == null ? 0 : layout.computeVerticalScrollExtent();
    }

    // ---- listeners and touch ----

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /** Gives the event to the item touch listener that owns the gesture, or to the first that wants it. */
    private boolean dispatchToItemTouchListeners(MotionEvent e, boolean fromIntercept) {
        int action = e.getActionMasked();
        if (touchOwner != null) {
            touchOwner.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchOwner = null;
            }
            return true;
        }
        // A DOWN reaching onTouchEvent was already offered to the listeners in onInterceptTouchEvent.
        if (!fromIntercept && action == MotionEvent.ACTION_DOWN) {
            return false;
        }
        for (OnItemTouchListener listener : new ArrayList<>(touchListeners)) {
            if (listener.onInterceptTouchEvent(this, e)) {
                touchOwner = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : new ArrayList<>(touchListeners)) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (layout == null) {
            return false;
        }
        touchOwner = null;
        if (dispatchToItemTouchListeners(e, true)) {
            cancelTouch();
            return true;
        }
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointer = e.getPointerId(0);
                downY = lastY = e.getY();
                if (scrollState == SCROLL_STATE_SETTLING) {
                    // A touch during a fling stops it and goes on as a drag.
                    disallowParentIntercept();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointer = e.getPointerId(e.getActionIndex());
                downY = lastY = e.getY(e.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = e.findPointerIndex(activePointer);
                if (index >= 0 && scrollState != SCROLL_STATE_DRAGGING) {
                    float y = e.getY(index);
                    if (Math.abs(y - downY) > touchSlop) {
                        lastY = y;
                        disallowParentIntercept();
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                pointerUp(e);
                break;
            case MotionEvent.ACTION_UP:
                clearVelocity();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelTouch();
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (layout == null) {
            return false;
        }
        if (dispatchToItemTouchListeners(e, false)) {
            cancelTouch();
            return true;
        }
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointer = e.getPointerId(0);
                downY = lastY = e.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointer = e.getPointerId(e.getActionIndex());
                downY = lastY = e.getY(e.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = e.findPointerIndex(activePointer);
                if (index < 0) {
                    break;
                }
                float y = e.getY(index);
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(y - downY) > touchSlop) {
                    // The slop is not scrolled, so the rows do not jump when the drag starts.
                    lastY = y > downY ? downY + touchSlop : downY - touchSlop;
                    disallowParentIntercept();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    int dy = Math.round(lastY - y);
                    lastY -= dy;
                    scrollByInternal(dy);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                pointerUp(e);
                break;
            case MotionEvent.ACTION_UP:
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = Math.round(-velocityTracker.getYVelocity(activePointer));
                    if (!fling(0, velocity)) {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                clearVelocity();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelTouch();
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(e);
    }

    private void clearVelocity() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    private void pointerUp(MotionEvent e) {
        int index = e.getActionIndex();
        if (e.getPointerId(index) == activePointer) {
            int other = index == 0 ? 1 : 0;
            activePointer = e.getPointerId(other);
            downY = lastY = e.getY(other);
        }
    }

    private void cancelTouch() {
        clearVelocity();
        if (scrollState != SCROLL_STATE_IDLE) {
            stopScroll();
        }
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    // ---- nested types ----

    /** Makes and binds the views of the list. */
    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Every list showing this adapter binds its views again and lays them out anew. */
        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(observers)) {
                view.dataSetChanged();
            }
        }
    }

    /** One item view of the list. recycler.ItemKey is its shortened name (field view = itemView). */
    public abstract static class ViewHolder extends recycler.ItemKey {
        public final View itemView;
        int viewType;
        int position = -1;
        boolean bound;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Places the item views; LinearLayoutManager and GridLayoutManager are the ones here. p.L_2 is its shortened name. */
    public abstract static class LayoutManager extends p.L_2 {
        RecyclerView recyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        abstract void layoutChildren(RecyclerView view);

        /** Scrolls by dy and returns how far the rows moved. */
        abstract int scrollVerticallyBy(RecyclerView view, int dy);

        abstract boolean canScrollVertically(int direction);

        abstract int computeVerticalScrollOffset();

        abstract int computeVerticalScrollRange();

        abstract int computeVerticalScrollExtent();

        /** The adapter's items changed. */
        void onItemsChanged() {
        }

        /** Asks the list for a new layout (requestLayout). */
        public void h0() {
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }

        public int getChildCount() {
            return recyclerView == null ? 0 : recyclerView.getChildCount();
        }

        /** getChildAt under its shortened name. */
        public View t(int index) {
            return recyclerView == null ? null : recyclerView.getChildAt(index);
        }

        public int getWidth() {
            return recyclerView == null ? 0 : recyclerView.getWidth();
        }

        public int getHeight() {
            return recyclerView == null ? 0 : recyclerView.getHeight();
        }

        public int getPaddingLeft() {
            return recyclerView == null ? 0 : recyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return recyclerView == null ? 0 : recyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return recyclerView == null ? 0 : recyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return recyclerView == null ? 0 : recyclerView.getPaddingBottom();
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        /** Returning true takes the rest of the gesture: it then goes to onTouchEvent. */
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
