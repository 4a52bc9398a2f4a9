/*
 * Forwards every touch on a row's drag handle to DraggableListLayout.handleDrag for the row it was
 * built with, and returns that result. A finger-down on the handle therefore starts a drag at
 * once, with no long press.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

public final class DragHandleTouchListener implements View.OnTouchListener {
    public final DraggableListLayout list;
    public final LinearLayout row;

    public DragHandleTouchListener(DraggableListLayout draggableListLayout, LinearLayout linearLayout) {
        this.list = draggableListLayout;
        this.row = linearLayout;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNull(motionEvent);
        return this.list.handleDrag(this.row, motionEvent);
    }
}
