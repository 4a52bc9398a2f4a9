/*
 * A vertical list whose rows the user can reorder by dragging. addRow wraps each content view in a
 * row with a drag handle. Touches on the handle go straight to handleDrag. Touches on the row body
 * only record the finger-down position until a long press calls beginDrag. During a drag, dragRow,
 * dragFromIndex, dropIndex and dragOffsetY are shared state. Move events translate the dragged row
 * and slide the others to preview the drop slot. Up or cancel commits the new child order and
 * reports the old and new index to the listener.
 */
package app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.actions.LauncherUtilsKt;
import kotlin.jvm.internal.Ref.FloatRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;

public final class DraggableListLayout extends LinearLayout {
    /**
     * Invoked with (from, to) child indices only after a drop that changed position. The child
     * views have already been reordered when it runs.
     */
    public final Function2 listener;
    public LinearLayout dragRow;
    public int dragFromIndex;
    public int dropIndex;
    public float dragOffsetY;

    public DraggableListLayout(Context context, Function2 action2) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "c");
        this.listener = action2;
        // -1 means no drag has happened yet. A drop is only committed when dropIndex is
        // non-negative.
        this.dragFromIndex = -1;
        this.dropIndex = -1;
        setOrientation(1);
    }

    public final void addRow(View view, TextView textView) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.setPadding(0, LauncherUtilsKt.viewDpToPixels(linearLayout, 2), LauncherUtilsKt.viewDpToPixels(linearLayout, 4), LauncherUtilsKt.viewDpToPixels(linearLayout, 2));
        linearLayout.setMinimumHeight(LauncherUtilsKt.viewDpToPixels(linearLayout, 52));
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        TextView createTextView = UiStyle.createTextView(context, "\u283f", 22.0f, -1493895688, true);
        createTextView.setGravity(17);
        createTextView.setContentDescription(LauncherUtilsKt.localize("Zum Verschieben ziehen"));
        // The handle is a fixed 44 x 48 dp target whose own touch listener starts a drag on
        // finger-down.
        createTextView.setOnTouchListener(new DragHandleTouchListener(this, linearLayout));
        linearLayout.addView(createTextView, new LinearLayout.LayoutParams(LauncherUtilsKt.viewDpToPixels(this, 44), LauncherUtilsKt.viewDpToPixels(this, 48)));
        linearLayout.addView(view, new LinearLayout.LayoutParams(0, -2, 1.0f));
        if (textView != null) {
            linearLayout.addView(textView);
        }
        // Shared by the row's touch listener, which stores the raw Y of each down event, and its
        // long-click listener, which can then begin the drag from where the finger landed.
        FloatRef dragTracker = new FloatRef();
        linearLayout.setOnTouchListener(new RowTouchListener(this, linearLayout, dragTracker));
        linearLayout.setOnLongClickListener(new TileLongClickListener(this, linearLayout, dragTracker, 3));
        addView(linearLayout, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * Stores the row's current index as both origin and drop slot, so a release without movement
     * commits nothing. The raw Y at grab time is the reference that later moves subtract.
     */
    public final void beginDrag(LinearLayout linearLayout, float f) {
        this.dragRow = linearLayout;
        int index = indexOfChild(linearLayout);
        this.dropIndex = index;
        this.dragFromIndex = index;
        this.dragOffsetY = f;
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps a scrolling parent from taking over the gesture once a drag has begun.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        linearLayout.setBackground(UiStyle.roundedBackground(context, 16.0f, 1090519039));
    }

    public final boolean handleDrag(LinearLayout linearLayout, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 0) {
            // Up or cancel ends the drag only for the row that owns it. Other rows return false so
            // their events are not consumed.
            if (actionMasked == 1 || actionMasked == 3) {
                if (this.dragRow != linearLayout) {
                    return false;
                }
                this.dragRow = null;
                int childCount = getChildCount();
                // Translations are cleared on every child before reordering, because after
                // removeView/addView the rows sit at their real positions and leftover offsets
                // would shift them twice.
                for (int i = 0; i < childCount; i++) {
                    View childAt = getChildAt(i);
                    childAt.animate().cancel();
                    childAt.setTranslationY(0.0f);
                }
                linearLayout.setBackground(null);
                int i2 = this.dropIndex;
                // dropIndex counts the other rows only, so re-adding the row at that index places
                // it correctly. For example, row 0 dropped at slot 2 is removed and re-added at
                // index 2, behind the two rows it passed.
                if (i2 != this.dragFromIndex && i2 >= 0) {
                    removeView(linearLayout);
                    addView(linearLayout, this.dropIndex);
                    this.listener.invoke(Integer.valueOf(this.dragFromIndex), Integer.valueOf(this.dropIndex));
                }
            } else if (actionMasked == 2) {
                if (this.dragRow != linearLayout) {
                    return false;
                }
                ViewParent parent2 = getParent();
                if (parent2 != null) {
                    // Requested again on every move so a parent cannot reclaim the gesture
                    // mid-drag.
                    parent2.requestDisallowInterceptTouchEvent(true);
                }
                // The row follows the finger's travel since the grab. Grabbed at raw Y 500 with
                // the finger now at 620, the row is drawn 120px lower.
                float rawY = motionEvent.getRawY() - this.dragOffsetY;
                linearLayout.setTranslationY(rawY);
                // The drop slot is the number of other rows whose vertical centre lies above the
                // dragged row's centre. With 100px rows at tops 0, 100, 200 and 300, dragging row
                // 0 down 160px puts its centre at 210. Only the centre at 150 is above it, so
                // dropIndex becomes 1.
                float top = linearLayout.getTop() + rawY + (linearLayout.getHeight() / 2.0f);
                int childCount2 = getChildCount();
                int i3 = 0;
                for (int i4 = 0; i4 < childCount2; i4++) {
                    View childAt2 = getChildAt(i4);
                    if (childAt2 != linearLayout && top > childAt2.getTop() + (childAt2.getHeight() / 2.0f)) {
                        i3++;
                    }
                }
                if (i3 != this.dropIndex) {
                    this.dropIndex = i3;
                    // The haptic tick fires only when the slot actually changes, not on every
                    // move.
                    UiStyle.hapticTap(linearLayout);
                }
                int childCount3 = getChildCount();
                for (int i5 = 0; i5 < childCount3; i5++) {
                    View childAt3 = getChildAt(i5);
                    if (childAt3 != linearLayout) {
                        // Moving down, rows from+1..drop slide up by the dragged height. Moving
                        // up, rows drop..from-1 slide down. All others return to 0. From 0 to 2,
                        // rows 1 and 2 move up one row height.
                        int i6 = this.dragFromIndex;
                        int i7 = this.dropIndex;
                        // rows between the old and the new position shift by one row height
                        float height = (i6 >= i7 || i5 > i7 || i6 + 1 > i5) ? (i6 <= i7 || i5 >= i6 || i7 > i5) ? 0.0f : linearLayout.getHeight() : -linearLayout.getHeight();
                        // Move events arrive far more often than the 140ms animation lasts.
                        // Restarting only when the target changes keeps running animations from
                        // being restarted over and over.
                        if (childAt3.getTranslationY() != height) {
                            childAt3.animate().translationY(height).setDuration(UiStyle.scaleDuration(140L)).start();
                        }
                    }
                }
            }
        } else {
            // A finger-down that reaches handleDrag starts a drag for that row immediately, with a
            // haptic tick.
            UiStyle.hapticTap(linearLayout);
            beginDrag(linearLayout, motionEvent.getRawY());
        }
        // Returning true for the down event keeps the rest of the gesture coming to this handler.
        return true;
    }
}
