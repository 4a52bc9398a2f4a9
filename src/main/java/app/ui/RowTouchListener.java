/*
 * Touch listener on a row body in DraggableListLayout. While this row is the one being dragged, it
 * forwards events to handleDrag, so a drag started by long press continues under the same finger.
 * Otherwise it only stores the raw Y of each down event in the shared FloatRef, which the row's
 * long-click listener reads as the grab point. It then returns false so normal click and
 * long-click detection still run.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Ref.FloatRef;
import kotlin.jvm.internal.Intrinsics;

public final class RowTouchListener implements View.OnTouchListener {
    public final DraggableListLayout list;
    public final LinearLayout row;
    public final FloatRef tracker;

    public RowTouchListener(DraggableListLayout draggableListLayout, LinearLayout linearLayout, FloatRef dragTracker) {
        this.list = draggableListLayout;
        this.row = linearLayout;
        this.tracker = dragTracker;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handleDrag;
        DraggableListLayout draggableListLayout = this.list;
        LinearLayout linearLayout = draggableListLayout.dragRow;
        LinearLayout row = this.row;
        if (linearLayout == row) {
            Intrinsics.checkNotNull(motionEvent);
            handleDrag = draggableListLayout.handleDrag(row, motionEvent);
        } else {
            if (motionEvent.getActionMasked() == 0) {
                this.tracker.element = motionEvent.getRawY();
            }
            handleDrag = false;
        }
        return handleDrag;
    }
}
