/*
 * Handles drag events over one bubble container view. A drop either hands the dragged bubble to
 * the host when it lands on a hovered bubble, or moves it into this bubble's child list at the
 * drop position. The dragged bubble is read from LauncherUtilsKt.currentBubble. dragState holds
 * the BubbleView under the pointer: BubblePanel.updateHover sets it during location events and
 * clears it on drop, exit and end. A reordering drop schedules a save through ConfigStore and asks
 * the host to remove the dropped item.
 */
package app.ui;

import android.view.DragEvent;
import android.view.View;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;

import java.util.Iterator;
import java.util.List;

import app.actions.BubbleCallback;
import app.actions.LauncherUtilsKt;
import app.actions.PredicateAdapter;
import app.launcher.ConfigStore;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

public final class BubbleDragListener implements View.OnDragListener {
    public final BubblePanel panel;
    public final ColumnLayout container;
    /**
     * Holder whose element is the BubbleView currently under the drag, or null. This class changes
     * it only through BubblePanel.updateHover.
     */
    public final Ref.ObjectRef dragState;
    public final Bubble bubble;

    public BubbleDragListener(final BubblePanel panel, final ColumnLayout container, final Ref.ObjectRef dragState, final Bubble bubble) {
        this.panel = panel;
        this.container = container;
        this.dragState = dragState;
        this.bubble = bubble;
    }

    @Override
    public boolean onDrag(final View view, final DragEvent dragEvent) {
        final int action = dragEvent.getAction();
        // ACTION_DRAG_STARTED: the view accepts the drag only while a bubble is being dragged.
        if (action == 1) {
            return LauncherUtilsKt.currentBubble != null;
        }
        if (action != 2) {
            // ACTION_DROP: the hovered view is read before updateHover clears it, because a drop
            // onto a hovered bubble goes to the host instead of reordering.
            if (action == 3) {
                final BubbleView bubbleView = (BubbleView) this.dragState.element;
                BubblePanel.updateHover(this.dragState, null);
                if (bubbleView != null) {
                    this.panel.host.onBubbleDropped(bubbleView.getBubble());
                    return true;
                }
                final LauncherActivity host = this.panel.host;
                final float x = dragEvent.getX();
                final float y = dragEvent.getY();
                // Insertion index: next to the nearest child, after it when dropped on its right side
                int clamp = this.container.getChildCount();
                final int childCount2 = this.container.getChildCount();
                // Squared distances are compared, so no square root is needed. Example: for a
                // child 100 px high, a drop 30 px right of its centre and 10 px below it gives
                // index + 1. A drop 60 px below the centre gives index.
                float n2 = Float.MAX_VALUE;
                for (int index = 0; index < childCount2; index++) {
                    final View child = this.container.getChildAt(index);
                    final float n4 = x - (child.getLeft() + child.getWidth() / 2.0f);
                    final float n5 = y - (child.getTop() + child.getHeight() / 2.0f);
                    final float n6 = n5 * n5 + n4 * n4;
                    if (n6 < n2) {
                        if (n4 > 0.0f && Math.abs(n5) < child.getHeight() / 2.0f) {
                            clamp = index + 1;
                        } else {
                            clamp = index;
                        }
                        n2 = n6;
                    }
                }
                final Bubble bubble = this.bubble;
                final int size = bubble.getChildren().size();
                // The container can hold more child views than the bubble has children, so the
                // index is capped at the list size.
                if (clamp > size) {
                    clamp = size;
                }
                final Bubble currentBubble = LauncherUtilsKt.currentBubble;
                // A drop of a bubble onto its own container bubble changes nothing but still
                // counts as handled.
                if (currentBubble == null || Intrinsics.areEqual(currentBubble.getId(), bubble.getId())) {
                    return true;
                }
                // A folder may not move into one of its own descendants, which would make it
                // contain itself.
                if (Intrinsics.areEqual(currentBubble.getType(), "folder") && ConfigStore.hasDescendantWithId(currentBubble, bubble.getId())) {
                    return true;
                }
                final List<Bubble> i = ConfigStore.findContainingList(currentBubble.getId());
                // Reference comparison. When the dragged bubble is already in this list, its old
                // index is found so that removing it first shifts the target back by one. Example:
                // in a five-item list, moving index 1 to clamp 4 removes it and lowers clamp to 3.
                // It then lands between the old items 3 and 4.
                if (i == bubble.getChildren()) {
                    int n11 = 0;
                    final Iterator<Bubble> iterator = i.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            n11 = -1;
                            break;
                        }
                        if (Intrinsics.areEqual(iterator.next().getId(), currentBubble.getId())) {
                            break;
                        }
                        ++n11;
                    }
                    if (n11 < clamp) {
                        --clamp;
                    }
                    i.remove(n11);
                } else if (i != null) {
                    // Coming from another list, the entries chosen by the BubbleCallback predicate
                    // are removed there; a null list leaves nothing to remove.
                    i.removeIf(new PredicateAdapter(new BubbleCallback(currentBubble, 5)));
                }
                // The insert position goes through coerceInt with the range 0 to the list's
                // current size, taken after the removal.
                bubble.getChildren().add(LauncherUtilsKt.coerceInt(clamp, 0, bubble.getChildren().size()), currentBubble);
                ConfigStore.scheduleSave(true);
                host.removeDroppedItem();
                return true;
            }
            // ACTION_DRAG_ENDED and ACTION_DRAG_EXITED clear the hover. Other actions, such as
            // entering, are accepted without change.
            if (action == 4 || action == 6) {
                BubblePanel.updateHover(this.dragState, null);
            }
            return true;
        }
        // ACTION_DRAG_LOCATION: looks for the first bubble view, other than the dragged bubble's
        // own, whose centre is within its catch radius of the pointer. hover stays null when none
        // matches or nothing is being dragged.
        final float x2 = dragEvent.getX();
        final float y2 = dragEvent.getY();
        final BubbleView bubbleView2 = (BubbleView) this.dragState.element;
        final Bubble currentBubble2 = LauncherUtilsKt.currentBubble;
        BubbleView hover = null;
        if (currentBubble2 != null) {
            final ColumnLayout container = this.container;
            final int childCount3 = container.getChildCount();
            for (int n12 = 0; n12 < childCount3; n12++) {
                final View child2 = container.getChildAt(n12);
                BubbleView bubbleView3;
                if (child2 instanceof BubbleView) {
                    bubbleView3 = (BubbleView) child2;
                } else {
                    bubbleView3 = null;
                }
                if (bubbleView3 != null && !Intrinsics.areEqual(bubbleView3.getBubble().getId(), currentBubble2.getId())) {
                    final float n16 = bubbleView3.getLeft() + bubbleView3.getWidth() / 2.0f;
                    final float n17 = bubbleView3.getTop() + bubbleView3.getCenterOffset();
                    // The currently hovered bubble keeps a larger catch radius
                    final float n18 = bubbleView3.getSizePx() * (bubbleView3 == bubbleView2 ? 0.62f : 0.45f);
                    // Example: a 100 px bubble catches the pointer within 45 px, or within 62 px
                    // once it is hovered, so the hover does not drop at the edge.
                    if ((float) Math.hypot(x2 - n16, y2 - n17) < n18) {
                        hover = bubbleView3;
                        break;
                    }
                }
            }
        }
        BubblePanel.updateHover(this.dragState, hover);
        return true;
    }
}
