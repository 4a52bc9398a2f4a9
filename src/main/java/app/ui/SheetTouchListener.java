/*
 * Feeds touch events from the list to its SearchOverlay so the sheet can be dragged down. Method a
 * records the touch start and decides when a drag begins, returning whether one is active; b moves
 * the sheet and ends the drag. The drag flag and start position live in the sheet, so both methods
 * share them through it.
 */
package app.ui;

import android.view.MotionEvent;

/** Leitet Berührungen der Liste an das Sheet weiter, damit es sich ziehen lässt. */
public final class SheetTouchListener extends p.X_2 {
    public final SearchOverlay sheet;
    public SheetTouchListener(SearchOverlay sheet) {
        this.sheet = sheet;
    }

    @Override public boolean a(p.d0_2 list, MotionEvent event) {
        SearchOverlay sheet = this.sheet;
        sheet.trackVelocity(event);
        int actionMasked = event.getActionMasked();
        if (actionMasked != 0) {
            if (actionMasked == 2 && !sheet.dragging) {
                // forward is true when the list cannot scroll further up, i.e. it sits at its top;
                // isDownwardDrag gets this together with the event.
                boolean forward = !list.canScrollVertically(-1);
                if (sheet.isDownwardDrag(event, forward)) {
                    sheet.beginDrag(event);
                }
            }
        } else {
            sheet.touchStartY = event.getRawY();
            sheet.touchStartX = event.getRawX();
            sheet.dragging = false;
        }
        return sheet.dragging;
    }

    @Override public void b(p.d0_2 list, MotionEvent event) {
        SearchOverlay sheet = this.sheet;
        sheet.trackVelocity(event);
        int actionMasked = event.getActionMasked();
        if (actionMasked != 1) {
            if (actionMasked == 2) {
                sheet.dragTo(event);
                return;
            } else if (actionMasked != 3) {
                return;
            }
        }
        // ACTION_UP and ACTION_CANCEL both end the drag; actions other than these and ACTION_MOVE
        // are ignored.
        sheet.endDrag(event);
    }
}
