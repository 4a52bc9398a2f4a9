/*
 * Lays out a side dock of bubble views, either as one centered column or as a grid of `cols`
 * columns, and lets bubbles be reordered by drag and drop. setBubbles rebuilds the children from a
 * bubble list, reusing views by id and optionally appending an add button. onMeasure and onLayout
 * then place every child using the shared settings for alignment, gap and bottom-up stacking.
 * During a drag, handleDrag routes each event: location events either enlarge a bubble under the
 * pointer as a drop target or open a gap at the slot found by nearestSlot, and a drop either hands
 * the target bubble to the host or inserts the dragged bubble into this side's config list and
 * saves it. hoverView, dragIndex and dropIndex carry the drag state between events and are reset
 * when a drag starts, ends or leaves the dock.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import kotlin.jvm.internal.Intrinsics;
import app.actions.CleanupTask;
import app.actions.BackgroundJob;
import app.actions.LauncherUtilsKt;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Settings;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import app.launcher.ConfigStore;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

public final class BubbleDock extends ViewGroup {

    /**
     * Anti-aliased, round-capped stroke used only by dispatchDraw, which resets its width and
     * gradient shader on every line it draws.
     */
    public final Paint linePaint;
    /**
     * Compared against "left" and "right": "right" mirrors grid columns in layout and flips the
     * horizontal test in nearestSlot, "left" picks the config's left list on drop and makes the
     * entry slide start to the left.
     */
    public final String side;
    /**
     * Receives the drop callbacks (onBubbleDropped, removeDroppedItem, hideZones) and is handed to
     * every BubbleView created in setBubbles.
     */
    public final LauncherActivity host;
    /**
     * Column count; 1 selects the single-column paths in layout, hit testing, gap animation and
     * thread drawing, and any value above 1 selects the grid paths.
     */
    public int cols;
    /**
     * Size forwarded to every BubbleView through setFitPx; what it controls is decided inside
     * BubbleView.
     */
    public int fitPx;
    /**
     * Bubble currently enlarged as a drop target during a drag, or null; it changes only through
     * setHover, so its highlight and scale stay in step with this field.
     */
    public BubbleView hoverView;
    /**
     * Slot where a gap is currently opened for the dragged bubble, or -1 when no gap is open;
     * written by openGap and by the drag-start reset.
     */
    public int dragIndex;
    /**
     * Slot the pointer has moved to while a gap is already open elsewhere and hoverRunnable's 150
     * ms delay is pending; -1 when nothing is pending. A drop uses this slot ahead of dragIndex.
     */
    public int dropIndex;
    /**
     * Removed and reposted whenever the pending slot changes, and removed on hover, drop, end and
     * exit, so it runs only after the pointer has stayed on one new slot for the full delay.
     */
    public final BackgroundJob hoverRunnable;

    /**
     * The first activity serves as the view's Context and the second as the host; callers may pass
     * the same object for both.
     */
    public BubbleDock(LauncherActivity launcherActivity, String str, LauncherActivity launcherActivity2) {
        super(launcherActivity);
        this.side = str;
        this.host = launcherActivity2;
        this.cols = 1;
        final Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint = paint;
        // Children scale up to 1.12, slide by translation and start 36 dp outside their place
        // during the entry animation, so clipping is turned off to let them draw past the bounds.
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);
        setOnDragListener(new DragListener(this, 0));
        // No gap is open and no slot is pending until a drag moves over the dock.
        this.dragIndex = -1;
        this.dropIndex = -1;
        this.hoverRunnable = new BackgroundJob(6, this);
    }

    /**
     * Handles one drag event, switching on the DragEvent action: 1 started, 2 location, 3 drop, 4
     * ended, 6 exited, while 5 (entered) does no work. It returns true for every action except a
     * start with no dragged bubble set, which tells the system this dock does not take part in
     * that drag.
     */
    public static boolean handleDrag(BubbleDock bubbleDock, final DragEvent dragEvent) {
        int i;
        BubbleView bubbleView;
        boolean z = true;
        Intrinsics.checkNotNull(dragEvent);
        bubbleDock.getClass();
        int action = dragEvent.getAction();
        BackgroundJob runnable = bubbleDock.hoverRunnable;
        if (action != 1) {
            if (action != 2) {
                if (action != 3) {
                    if (action != 4) {
                        // Pointer left the dock: cancel any pending slot, drop the highlight, and
                        // let every bubble settle back, since openGap(-1) also clears dragIndex.
                        if (action == 6) {
                            bubbleDock.removeCallbacks(runnable);
                            bubbleDock.setHover(null);
                            bubbleDock.openGap(-1);
                        }
                    } else {
                        // The whole drag finished, wherever it ended: the same reset as an exit,
                        // plus hiding the host's drop zones.
                        bubbleDock.removeCallbacks(runnable);
                        bubbleDock.setHover(null);
                        bubbleDock.openGap(-1);
                        bubbleDock.host.hideZones();
                    }
                } else {
                    bubbleDock.removeCallbacks(runnable);
                    // The hover target and slot must be read before setHover(null) clears
                    // hoverView.
                    final BubbleView view = bubbleDock.hoverView;
                    // Slot precedence on drop: a pending slot that the runnable has not yet
                    // applied, then the slot with the open gap, then a fresh hit test at the drop
                    // point. For example, dropIndex -1 and dragIndex 2 gives slot 2.
                    final int i2 = bubbleDock.dropIndex;
                    if (i2 >= 0) {
                        i = i2;
                    } else {
                        final int i3 = bubbleDock.dragIndex;
                        if (i3 >= 0) {
                            i = i3;
                        } else {
                            i = bubbleDock.nearestSlot(dragEvent.getY(), dragEvent.getX());
                        }
                    }
                    bubbleDock.setHover(null);
                    final LauncherActivity launcherActivity = bubbleDock.host;
                    // Dropped onto an enlarged bubble: the host handles that target and nothing is
                    // reordered here.
                    if (view != null) {
                        launcherActivity.onBubbleDropped(view.getBubble());
                    } else {
                        // Dropped into a gap: move currentBubble into this side's config list at
                        // slot i. Without a dragged bubble the drop does nothing.
                        final String str = bubbleDock.side;
                        Intrinsics.checkNotNullParameter(str, "side");
                        Bubble bubble = LauncherUtilsKt.currentBubble;
                        if (bubble != null) {
                            List<Bubble> list = str.equals("left") ? ConfigStore.getConfig().getLeft() : ConfigStore.getConfig().getRight();
                            // Slot i is read as a position in this filtered list without the
                            // dragged bubble, then mapped back to an index in the unfiltered list,
                            // which may contain entries that filterBubbles leaves out.
                            Iterable filterBubbles = LauncherActivity.filterBubbles(list);
                            ArrayList arrayList = new ArrayList();
                            for (Object obj : filterBubbles) {
                                if (!Intrinsics.areEqual(((Bubble) obj).getId(), bubble.getId())) {
                                    arrayList.add(obj);
                                }
                            }
                            // Take the dragged bubble out of whichever list currently holds it
                            List<Bubble> findContainingList = ConfigStore.findContainingList(bubble.getId());
                            if (findContainingList != null) {
                                Iterator<Bubble> it = findContainingList.iterator();
                                int i4 = 0;
                                while (true) {
                                    if (!it.hasNext()) {
                                        i4 = -1;
                                        break;
                                    } else if (Intrinsics.areEqual(it.next().getId(), bubble.getId())) {
                                        break;
                                    } else {
                                        i4++;
                                    }
                                }
                                // The removal comes before the index searches below, so when the
                                // bubble moves within the same list, positions are looked up after
                                // it is gone.
                                if (i4 >= 0) {
                                    findContainingList.remove(i4);
                                }
                            }
                            int i5;
                            // Slot inside the filtered list: insert right before the bubble that
                            // now sits at that slot, found by id in the full list. For example,
                            // filtered [A,C], i=1 and list [A,B,C] give index 2, so an entry B
                            // that is filtered out stays ahead of the dropped bubble. If that id
                            // is not found, the bubble goes to the end.
                            if (i < arrayList.size()) {
                                Iterator<Bubble> it2 = list.iterator();
                                i5 = 0;
                                while (true) {
                                    if (!it2.hasNext()) {
                                        i5 = -1;
                                        break;
                                    } else if (Intrinsics.areEqual(it2.next().getId(), ((Bubble) arrayList.get(i)).getId())) {
                                        break;
                                    } else {
                                        i5++;
                                    }
                                }
                                if (i5 < 0) {
                                    i5 = list.size();
                                }
                            } else if (!arrayList.isEmpty()) {
                                Iterator<Bubble> it3 = list.iterator();
                                int i6 = 0;
                                while (true) {
                                    if (!it3.hasNext()) {
                                        i6 = -1;
                                        break;
                                    } else if (Intrinsics.areEqual(it3.next().getId(), ((Bubble) CollectionsKt.last(arrayList)).getId())) {
                                        break;
                                    } else {
                                        i6++;
                                    }
                                }
                                i5 = i6 + 1;
                            } else {
                                // No other visible bubbles on this side: append.
                                i5 = list.size();
                            }
                            // The index passes through coerceInt with bounds 0 and list.size()
                            // before insertion; a save is then scheduled and the host removes its
                            // dropped item.
                            list.add(LauncherUtilsKt.coerceInt(i5, 0, list.size()), bubble);
                            ConfigStore.scheduleSave(true);
                            launcherActivity.removeDroppedItem();
                        }
                    }
                }
            } else {
                final float y = dragEvent.getY();
                final float x = dragEvent.getX();
                // Hover candidates are all bubble views except the one being dragged, so a bubble
                // can never become its own drop target.
                ArrayList bubbleViews = bubbleDock.getBubbleViews();
                ArrayList arrayList2 = new ArrayList();
                for (Object obj2 : bubbleViews) {
                    final String id = ((BubbleView) obj2).getBubble().getId();
                    Bubble bubble2 = LauncherUtilsKt.currentBubble;
                    if (!Intrinsics.areEqual(id, bubble2 != null ? bubble2.getId() : null)) {
                        arrayList2.add(obj2);
                    }
                }
                // Distance of the drag point to each bubble's center
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
                for (Object obj4 : arrayList2) {
                    BubbleView view2 = (BubbleView) obj4;
                    float top = view2.getTop();
                    float translationY = view2.getTranslationY() + top;
                    float distance = Math.abs(y - (view2.getCenterOffset() + translationY));
                    // In one column only vertical distance counts, so a bubble is hit anywhere
                    // across the dock's width; in a grid the Euclidean distance to its center is
                    // used.
                    if (bubbleDock.cols != 1) {
                        int left = view2.getLeft();
                        float right = (view2.getRight() + left) / 2.0f;
                        distance = (float) Math.hypot(distance, Math.abs(x - (view2.getTranslationX() + right)));
                    }
                    arrayList3.add(new Pair(view2, Float.valueOf(distance)));
                }
                ArrayList arrayList4 = new ArrayList();
                for (Object obj3 : arrayList3) {
                    BubbleView view5 = (BubbleView) ((Pair) obj3).getFirst();
                    // The hit radius is 48% of the bubble size, widened to 62% for the bubble
                    // already hovered so the highlight does not flicker at the edge. With a size
                    // of 100 px, a new target needs a distance under 48 and the current one keeps
                    // the highlight until 62.
                    if (((Number) ((Pair) obj3).getSecond()).floatValue() < view5.getSizePx() * (view5 == bubbleDock.hoverView ? 0.62f : 0.48f)) {
                        arrayList4.add(obj3);
                    }
                }
                // Keep the closest hit; only a strictly smaller distance replaces it, so on a tie
                // the earlier view wins.
                Iterator it5 = arrayList4.iterator();
                Object closest;
                if (!it5.hasNext()) {
                    closest = null;
                } else {
                    closest = it5.next();
                    if (it5.hasNext()) {
                        float floatValue = ((Number) ((Pair) closest).getSecond()).floatValue();
                        do {
                            Object candidate = it5.next();
                            float floatValue2 = ((Number) ((Pair) candidate).getSecond()).floatValue();
                            if (Float.compare(floatValue, floatValue2) > 0) {
                                closest = candidate;
                                floatValue = floatValue2;
                            }
                        } while (it5.hasNext());
                    }
                }
                final Pair closestPair = (Pair) closest;
                if (closestPair != null) {
                    bubbleView = (BubbleView) closestPair.getFirst();
                } else {
                    bubbleView = null;
                }
                bubbleDock.setHover(bubbleView);
                // While a bubble is highlighted, any pending slot move is cancelled so the gap
                // stays where it is.
                if (bubbleView != null) {
                    bubbleDock.removeCallbacks(runnable);
                    bubbleDock.dropIndex = -1;
                } else {
                    // No bubble under the pointer: work with insertion slots instead.
                    final int nearestSlot = bubbleDock.nearestSlot(y, x);
                    int i7 = bubbleDock.dragIndex;
                    // First slot of this pass over the dock, with no gap open yet: open it at
                    // once, without the delay.
                    if (i7 < 0) {
                        bubbleDock.openGap(nearestSlot);
                    } else if (nearestSlot == i7) {
                        bubbleDock.removeCallbacks(runnable);
                        bubbleDock.dropIndex = -1;
                    } else if (nearestSlot != bubbleDock.dropIndex) {
                        bubbleDock.dropIndex = nearestSlot;
                        bubbleDock.removeCallbacks(runnable);
                        bubbleDock.postDelayed(runnable, 150L);
                    }
                }
            }
        } else {
            // Drag start clears the slot state; the dock accepts the drag only while
            // LauncherUtilsKt.currentBubble is set.
            bubbleDock.dragIndex = -1;
            bubbleDock.dropIndex = -1;
            if (LauncherUtilsKt.currentBubble == null) {
                z = false;
            }
        }
        return z;
    }

    /**
     * Slides a view to an absolute vertical translation with the shared scaled duration and
     * emphasized interpolator; 0 returns it to its laid-out position.
     */
    public static final void animateTranslationY(final BubbleView bubbleView, final float y) {
        bubbleView.animate().translationY(y).setDuration(UiStyle.scaleDuration(170L)).setInterpolator(UiStyle.emphasizedInterpolator).start();
    }

    /**
     * Moves a view from laid-out slot i to slot i3 by translating it by the difference between the
     * two slots' centers in tops (Y) and centerXs (X). The target index is clamped to the last
     * slot, so a view pushed past the end stays on the last slot; the source index is used as
     * given and must be a valid index.
     */
    public static final void animateToSlot(final ArrayList<Float> arrayList, final ArrayList<Float> arrayList2, final BubbleView bubbleView, final int i, final int i3) {
        bubbleView.animate().translationY(arrayList.get(LauncherUtilsKt.coerceInt(i3, 0, arrayList.size() - 1)).floatValue() - arrayList.get(i).floatValue()).translationX(arrayList2.get(LauncherUtilsKt.coerceInt(i3, 0, arrayList.size() - 1)).floatValue() - arrayList2.get(i).floatValue()).setDuration(UiStyle.scaleDuration(170L)).setInterpolator(UiStyle.emphasizedInterpolator).start();
    }

    /**
     * Switches the enlarged drop target. The same view, or null to null, returns early, so the
     * haptic feedback fires only when a different bubble becomes the target.
     */
    private final void setHover(final BubbleView bubbleView) {
        if (Intrinsics.areEqual(bubbleView, this.hoverView)) {
            return;
        }
        BubbleView bubbleView2 = this.hoverView;
        if (bubbleView2 != null) {
            bubbleView2.setFolderHover(false);
            bubbleView2.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120L).start();
        }
        this.hoverView = bubbleView;
        if (bubbleView != null) {
            bubbleView.setFolderHover(true);
            bubbleView.animate().scaleX(1.12f).scaleY(1.12f).setDuration(140L).start();
            bubbleView.performHapticFeedback(4);
        }
    }

    /**
     * Animates the bubbles so that a free slot appears at index i, or with i < 0 returns them all
     * to their laid-out positions. Targets come from getTops and getCenterXs, which read layout
     * positions, so each call computes its targets from scratch and not from the current
     * translations. It also resets dropIndex, so a pending slot is forgotten once a gap opens.
     */
    public final void openGap(int i) {
        int i2;
        this.dragIndex = i;
        this.dropIndex = -1;
        ArrayList bubbleViews = getBubbleViews();
        BubbleView findActiveView = findActiveView();
        ArrayList arrayList = getTops();
        if (i < 0) {
            Iterator it = bubbleViews.iterator();
            while (it.hasNext()) {
                BubbleView bubbleView = (BubbleView) it.next();
                // Full opacity undoes the dimming of the dragged view; X translation is animated
                // back only in a grid, because only grid moves change it.
                bubbleView.setAlpha(1.0f);
                animateTranslationY(bubbleView, 0.0f);
                if (this.cols > 1) {
                    bubbleView.animate().translationX(0.0f).setDuration(UiStyle.scaleDuration(170L)).start();
                }
            }
            invalidate();
        } else {
            if (this.cols > 1) {
                ArrayList centerXs = getCenterXs();
                // The dragged bubble belongs to this dock: rebuild the order with it moved to slot
                // i and slide every view to its new slot, the dimmed dragged view included. For
                // example, [A,B,C,D] with B dragged and i=3 gives [A,C,D,B]: C moves to slot 1, D
                // to slot 2 and B to slot 3.
                if (findActiveView != null) {
                    ArrayList arrayList2 = new ArrayList();
                    for (Object obj : bubbleViews) {
                        if (((BubbleView) obj) != findActiveView) {
                            arrayList2.add(obj);
                        }
                    }
                    ArrayList reordered = (ArrayList) CollectionsKt.toMutableList(arrayList2);
                    i2 = 0;
                    reordered.add(LauncherUtilsKt.coerceInt(i, 0, reordered.size()), findActiveView);
                    for (Object obj2 : reordered) {
                        int i3 = i2 + 1;
                        if (i2 >= 0) {
                            BubbleView bubbleView2 = (BubbleView) obj2;
                            animateToSlot(arrayList, centerXs, bubbleView2, bubbleViews.indexOf(bubbleView2), i2);
                            i2 = i3;
                        } else {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                    }
                    findActiveView.setAlpha(0.25f);
                } else {
                    // The bubble comes from elsewhere: views before i keep their slot and views
                    // from i onward shift one slot forward. With 4 views and i=1, view 0 stays,
                    // views 1 and 2 move to slots 2 and 3, and view 3 targets slot 4, which
                    // animateToSlot clamps to 3, so it stays in place.
                    i2 = 0;
                    for (Object obj3 : bubbleViews) {
                        int i4 = i2 + 1;
                        if (i2 >= 0) {
                            animateToSlot(arrayList, centerXs, (BubbleView) obj3, i2, i2 < i ? i2 : i4);
                            i2 = i4;
                        } else {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                    }
                }
            } else if (findActiveView != null) {
                // Single column with the dragged bubble in this dock: the same reordering as the
                // grid case, but only vertical.
                ArrayList arrayList3 = new ArrayList();
                for (Object obj4 : bubbleViews) {
                    if (((BubbleView) obj4) != findActiveView) {
                        arrayList3.add(obj4);
                    }
                }
                ArrayList reordered2 = (ArrayList) CollectionsKt.toMutableList(arrayList3);
                reordered2.add(LauncherUtilsKt.coerceInt(i, 0, reordered2.size()), findActiveView);
                i2 = 0;
                for (Object obj5 : reordered2) {
                    int i5 = i2 + 1;
                    if (i2 >= 0) {
                        BubbleView bubbleView3 = (BubbleView) obj5;
                        // The translation is the new slot's center minus the old one's; with
                        // centers 100, 200 and 300, the view at index 0 moving to slot 2 gets
                        // +200.
                        animateTranslationY(bubbleView3, ((Number) arrayList.get(i2)).floatValue() - ((Number) arrayList.get(bubbleViews.indexOf(bubbleView3))).floatValue());
                        i2 = i5;
                    } else {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                }
                findActiveView.setAlpha(0.25f);
            } else {
                // Half the spacing between neighbours, pushed up before and down after the gap
                float halfSpacing = arrayList.size() >= 2 ? Math.abs(((Number) arrayList.get(1)).floatValue() - ((Number) arrayList.get(0)).floatValue()) / 2.0f : LauncherUtilsKt.viewDpToPx(this, 30.0f);
                // Stacking from the bottom reverses the visual order, so the sign flips and
                // earlier bubbles move down instead of up. Centers 100 and 180 give 40 px each
                // way, which opens an 80 px gap.
                float f = halfSpacing * (ConfigStore.getSettings2().getFromBottom() ? -1.0f : 1.0f);
                int i6 = 0;
                Iterator it2 = bubbleViews.iterator();
                while (it2.hasNext()) {
                    int i7 = i6 + 1;
                    if (i6 >= 0) {
                        animateTranslationY((BubbleView) it2.next(), i6 < i ? -f : f);
                        i6 = i7;
                    } else {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                }
            }
            invalidate();
        }
    }

    @Override // android.view.ViewGroup
    public final void dispatchDraw(final Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        ArrayList bubbleViews = getBubbleViews();
        // With the thread setting on and at least two bubbles, draws a vertical gradient line
        // through each column; super.dispatchDraw runs afterwards so the children paint over the
        // line.
        if (ConfigStore.getSettings2().getThread() && bubbleViews.size() >= 2) {
            for (int i = 0; i < this.cols; i++) {
                ArrayList arrayList = new ArrayList();
                int i2 = 0;
                for (Object obj : bubbleViews) {
                    int i3 = i2 + 1;
                    if (i2 >= 0) {
                        final BubbleView bubbleView = (BubbleView) obj;
                        // The add button is appended last, so bubble indices equal child indices
                        // and index % cols matches the row-major columns used by onLayout.
                        if (i2 % this.cols == i) {
                            arrayList.add(obj);
                        }
                        i2 = i3;
                    } else {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                }
                if (arrayList.size() >= 2) {
                    float left;
                    // Single column: the line sits at the dock's horizontal center. Grid: it sits
                    // at the center of the column's first bubble, which already reflects the
                    // right-side mirroring.
                    if (this.cols == 1) {
                        left = getWidth();
                    } else {
                        int left2 = ((BubbleView) CollectionsKt.first(arrayList)).getLeft();
                        left = ((BubbleView) CollectionsKt.first(arrayList)).getRight() + left2;
                    }
                    float lineX = left / 2.0f;
                    BubbleView firstView = (BubbleView) CollectionsKt.first(arrayList);
                    float firstTop = firstView.getTop();
                    float centerOffset2 = firstView.getCenterOffset() + firstTop;
                    BubbleView lastView = (BubbleView) CollectionsKt.last(arrayList);
                    float lastTop = lastView.getTop();
                    float centerOffset4 = lastView.getCenterOffset() + lastTop;
                    // The endpoints use laid-out centers without translation, so the line does not
                    // follow drag animations; min and max cover bottom-up stacking, where the
                    // first bubble is the lowest.
                    final float min = Math.min(centerOffset2, centerOffset4);
                    final float max = Math.max(centerOffset2, centerOffset4);
                    this.linePaint.setStrokeWidth(LauncherUtilsKt.viewDpToPx(this, 1.6f));
                    // The gradient runs vertically from 40 dp above the top center to 40 dp below
                    // the bottom center, while the line itself reaches 28 dp past each center. A
                    // new shader is built on every draw.
                    final LinearGradient linearGradient = new LinearGradient(0.0f, min - LauncherUtilsKt.viewDpToPx(this, 40.0f), 0.0f, LauncherUtilsKt.viewDpToPx(this, 40.0f) + max, new int[]{16777215, 1090519039, 1090519039, 16777215}, new float[]{0.0f, 0.12f, 0.88f, 1.0f}, Shader.TileMode.CLAMP);
                    this.linePaint.setShader(linearGradient);
                    canvas.drawLine(lineX, min - LauncherUtilsKt.viewDpToPx(this, 28.0f), lineX, LauncherUtilsKt.viewDpToPx(this, 28.0f) + max, this.linePaint);
                }
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * BubbleView children in child order, skipping the add button and any other view type; the
     * drag code, getTops and getCenterXs all index into this list, so their indices line up.
     */
    public final ArrayList getBubbleViews() {
        IntRange range = LauncherUtilsKt.until(0, getChildCount());
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator it = range.iterator();
        while (((IntIterator) it).hasNext()) {
            arrayList.add(getChildAt(((IntIterator) it).nextInt()));
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            if (obj instanceof BubbleView) {
                arrayList2.add(obj);
            }
        }
        return arrayList2;
    }

    /**
     * Replaces the children with one view per bubble in list order. An existing view is reused
     * when its bubble id matches, keeping that view object, and an add button is appended when the
     * showPlus setting is on or the list is empty.
     */
    public final void setBubbles(final List<Bubble> list) {
        Intrinsics.checkNotNullParameter(list, "items");
        IntRange range = LauncherUtilsKt.until(0, getChildCount());
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator it = range.iterator();
        while (((IntIterator) it).hasNext()) {
            arrayList.add(getChildAt(((IntIterator) it).nextInt()));
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            if (obj instanceof BubbleView) {
                arrayList2.add(obj);
            }
        }
        // Reuse existing views by bubble id
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(arrayList2, 10));
        if (capacity < 16) {
            capacity = 16;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
        for (Object obj2 : arrayList2) {
            linkedHashMap.put(((BubbleView) obj2).getBubble().getId(), obj2);
        }
        // Every child is detached before re-adding, so the new order follows the list and views
        // whose id no longer appears are dropped along with the old add button.
        removeAllViews();
        for (final Bubble bubble : list) {
            BubbleView bubbleView = (BubbleView) linkedHashMap.get(bubble.getId());
            if (bubbleView != null) {
                bubbleView.setBubble(bubble);
                bubbleView.refresh();
            } else {
                Context context = getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                bubbleView = new BubbleView(context, bubble, 1.0f);
                bubbleView.setHost(this.host);
            }
            bubbleView.setShowLabel(true);
            // New views need fitPx here because setFitPx only reaches views that are already
            // attached.
            bubbleView.setFitPx(this.fitPx);
            addView(bubbleView);
        }
        if (ConfigStore.getSettings2().getShowPlus() || list.isEmpty()) {
            Context context2 = getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
            addView(new AddBubbleView(context2, new CleanupTask(7, this)));
        }
    }

    /**
     * Staggered slide-in of every child, add button included. Each child starts invisible, shifted
     * 36 dp (left for side "left", right otherwise) at 70% scale, then overshoots into place.
     * Child i starts i*35 ms later before UiStyle.scaleDuration is applied, so the fifth child
     * starts after 140 ms.
     */
    public final void animateEntry() {
        final float dp = Intrinsics.areEqual(this.side, "left") ? -LauncherUtilsKt.viewDpToPx(this, 36.0f) : LauncherUtilsKt.viewDpToPx(this, 36.0f);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childAt = getChildAt(i);
            // Cancelling first stops a still-running animation from finishing over the new start
            // values.
            childAt.animate().cancel();
            childAt.setAlpha(0.0f);
            childAt.setTranslationX(dp);
            childAt.setScaleX(0.7f);
            childAt.setScaleY(0.7f);
            childAt.animate().alpha(1.0f).translationX(0.0f).scaleX(1.0f).scaleY(1.0f).setStartDelay(UiStyle.scaleDuration(i * 35L)).setDuration(UiStyle.scaleDuration(360L)).setInterpolator(new OvershootInterpolator(1.4f)).start();
        }
    }

    public final int getCols() {
        return this.cols;
    }

    public final int getFitPx() {
        return this.fitPx;
    }

    public final String getSide() {
        return this.side;
    }

    /**
     * Returns this dock's view for the bubble currently being dragged, matched by id. It returns
     * null when nothing is dragged, when the id is null, or when the bubble is shown in another
     * dock.
     */
    public final BubbleView findActiveView() {
        Object obj;
        Object obj2;
        Bubble bubble = LauncherUtilsKt.currentBubble;
        if (bubble != null) {
            final String id = bubble.getId();
            Object obj3 = null;
            if (id != null) {
                Iterator it = getBubbleViews().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        obj2 = null;
                        break;
                    }
                    obj2 = it.next();
                    if (Intrinsics.areEqual(((BubbleView) obj2).getBubble().getId(), id)) {
                        break;
                    }
                }
                obj = (BubbleView) obj2;
            } else {
                obj = null;
            }
            if (obj != null) {
                obj3 = obj;
            }
            return (BubbleView) obj3;
        }
        return null;
    }

    /**
     * Vertical center of each bubble, taken from its laid-out top plus centerOffset. Translation
     * is ignored, so the values describe resting slots even during an animation.
     */
    public final ArrayList getTops() {
        ArrayList bubbleViews = getBubbleViews();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(bubbleViews, 10));
        Iterator it = bubbleViews.iterator();
        while (it.hasNext()) {
            BubbleView bubbleView = (BubbleView) it.next();
            float top = bubbleView.getTop();
            arrayList.add(Float.valueOf(bubbleView.getCenterOffset() + top));
        }
        return arrayList;
    }

    /**
     * Horizontal center of each bubble from its laid-out left and right edges, also ignoring
     * translation.
     */
    public final ArrayList getCenterXs() {
        ArrayList bubbleViews = getBubbleViews();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(bubbleViews, 10));
        Iterator it = bubbleViews.iterator();
        while (it.hasNext()) {
            BubbleView bubbleView = (BubbleView) it.next();
            int left = bubbleView.getLeft();
            arrayList.add(Float.valueOf((bubbleView.getRight() + left) / 2.0f));
        }
        return arrayList;
    }

    /**
     * Converts a point (f = y, f2 = x) into an insertion slot counted among the bubbles other than
     * the dragged one; an empty dock gives 0.
     */
    public final int nearestSlot(float f, float f2) {
        int i;
        int i2;
        boolean z;
        if (this.cols > 1) {
            ArrayList bubbleViews = getBubbleViews();
            BubbleView findActiveView = findActiveView();
            ArrayList arrayList = getTops();
            ArrayList arrayList2 = getCenterXs();
            if (arrayList.isEmpty()) {
                i2 = 0;
            } else {
                // Index of the bubble center closest to the drag point
                IntIterator it = (IntIterator) CollectionsKt.getIndices(arrayList).iterator();
                Object nearest;
                if (!it.hasNext()) {
                    nearest = null;
                } else {
                    nearest = it.next();
                    if (it.hasNext()) {
                        int index = ((Number) nearest).intValue();
                        float hypot = (float) Math.hypot(((Number) arrayList.get(index)).floatValue() - f, ((Number) arrayList2.get(index)).floatValue() - f2);
                        do {
                            Object candidate = it.next();
                            int candidateIndex = ((Number) candidate).intValue();
                            float hypot2 = (float) Math.hypot(((Number) arrayList.get(candidateIndex)).floatValue() - f, ((Number) arrayList2.get(candidateIndex)).floatValue() - f2);
                            if (Float.compare(hypot, hypot2) > 0) {
                                hypot = hypot2;
                                nearest = candidate;
                            }
                        } while (it.hasNext());
                    }
                }
                Integer num = (Integer) nearest;
                int nearestIndex;
                if (num != null) {
                    nearestIndex = num.intValue();
                } else {
                    nearestIndex = 0;
                }
                // before counts the bubbles ahead of the nearest one, leaving out the dragged
                // view; a nearest index of 3 with the dragged view at index 1 gives 2.
                IntRange indices = CollectionsKt.getIndices(bubbleViews);
                int before;
                if ((Object) indices instanceof Collection && ((Collection) (Object) indices).isEmpty()) {
                    before = 0;
                } else {
                    Iterator it2 = indices.iterator();
                    before = 0;
                    while (((IntIterator) it2).hasNext()) {
                        int index = ((IntIterator) it2).nextInt();
                        if (index < nearestIndex && ((BubbleView) bubbleViews.get(index)) != findActiveView && ++before < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                }
                // Columns are mirrored on the right dock, so "past the center" means left of it
                // there and right of it otherwise. Passing a nearest bubble that is not being
                // dragged adds one, so in the example above a point right of that center on the
                // left dock yields slot 3.
                if (Intrinsics.areEqual(this.side, "right")) {
                    z = f2 < ((Number) arrayList2.get(nearestIndex)).floatValue();
                } else {
                    z = f2 > ((Number) arrayList2.get(nearestIndex)).floatValue();
                }
                i2 = ((bubbleViews.get(nearestIndex) != findActiveView && z) ? 1 : 0) + before;
            }
            return i2;
        }
        // Single column.
        ArrayList bubbleViews2 = getBubbleViews();
        BubbleView findActiveView2 = findActiveView();
        ArrayList arrayList3 = getTops();
        if (arrayList3.isEmpty()) {
            return 0;
        }
        // The direction comes from the laid-out order, where ascending centers mean top-down
        // stacking. With a single bubble there is nothing to compare, so the fromBottom setting
        // decides.
        if (arrayList3.size() >= 2) {
            i = ((Number) CollectionsKt.last(arrayList3)).floatValue() > ((Number) CollectionsKt.first(arrayList3)).floatValue() ? 1 : 0;
        } else {
            i = ConfigStore.getSettings2().getFromBottom() ? 0 : 1;
        }
        // The slot is the number of non-dragged bubbles the point has passed in the stacking
        // direction. Top-down centers 100, 200, 300 and y = 250 give 2, or 1 if the middle bubble
        // is the one being dragged.
        IntRange indices2 = CollectionsKt.getIndices(bubbleViews2);
        int i3 = 0;
        if (!((Object) indices2 instanceof Collection) || !((Collection) (Object) indices2).isEmpty()) {
            Iterator it3 = indices2.iterator();
            while (((IntIterator) it3).hasNext()) {
                int index2 = ((IntIterator) it3).nextInt();
                if (((BubbleView) bubbleViews2.get(index2)) != findActiveView2) {
                    float floatValue3 = ((Number) arrayList3.get(index2)).floatValue();
                    if (i != 0) {
                        z = f > floatValue3;
                    } else {
                        z = f < floatValue3;
                    }
                    if (z && ++i3 < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }
        }
        return i3;
    }

    /**
     * Stacks the children in rows (one child per row in a column, cols per row in a grid) and
     * spreads the free height according to the align setting. With fromBottom, every offset is
     * measured up from the bottom edge. The add button counts as a child here, unlike in
     * getBubbleViews.
     */
    @Override // android.view.ViewGroup, android.view.View
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        float f2;
        float min;
        int i5 = i3 - i;
        int i6 = i4 - i2;
        int childCount = getChildCount();
        int i7 = 0;
        if (childCount == 0) {
            return;
        }
        if (this.cols > 1) {
            int childCount2 = getChildCount();
            int childCount3 = getChildCount();
            int i8 = this.cols;
            // The row count rounds up, so 7 children in 3 columns give 3 rows; each column gets an
            // equal share of the width.
            int i9 = ((childCount3 + i8) - 1) / i8;
            int i10 = i5 / i8;
            // Tallest child per row
            int[] iArr = new int[i9];
            for (int i11 = 0; i11 < childCount2; i11++) {
                int i12 = i11 / this.cols;
                iArr[i12] = Math.max(iArr[i12], getChildAt(i11).getMeasuredHeight());
            }
            int i13 = 0;
            for (int i14 = 0; i14 < i9; i14++) {
                i13 += iArr[i14];
            }
            // Free height is clamped at 0, so content that does not fit gets no gaps and overflows
            // the dock.
            int freeSpace = i6 - i13;
            if (freeSpace < 0) {
                freeSpace = 0;
            }
            Settings settings = ConfigStore.getSettings2();
            boolean fromBottom = settings.getFromBottom();
            String align;
            // Offsets below are measured from the bottom when fromBottom is set, so "oben" and
            // "unten" are swapped to keep each at the same visual edge.
            if (fromBottom) {
                String currentAlign = settings.getAlign();
                if (Intrinsics.areEqual(currentAlign, "oben")) {
                    align = "unten";
                } else if (Intrinsics.areEqual(currentAlign, "unten")) {
                    align = "oben";
                } else {
                    align = settings.getAlign();
                }
            } else {
                align = settings.getAlign();
            }
            // "verteilt": free space is split evenly per row, with half a share before the first
            // row. Height 1000 and four 100 px rows give a 150 px gap and rows at 75, 325, 575 and
            // 825.
            if (Intrinsics.areEqual(align, "verteilt")) {
                min = (float) freeSpace / i9;
                f2 = min / 2.0f;
            } else {
                // Any other value: the gap is the configured dp gap, capped at an even split of
                // the free space over rows+1 gaps. The block then sits one gap from the start edge
                // for "oben", one gap from the far edge for "unten", and is centered otherwise.
                // Height 1000, four 100 px rows and a 24 px gap give a 472 px block that starts at
                // 264 when centered.
                min = Math.min(LauncherUtilsKt.viewDpToPx(this, settings.getGapDp()), (float) freeSpace / (i9 + 1));
                float f3 = ((i9 - 1) * min) + i13;
                if (Intrinsics.areEqual(align, "oben")) {
                    f2 = min;
                } else if (Intrinsics.areEqual(align, "unten")) {
                    f2 = (i6 - f3) - min;
                } else {
                    f2 = (i6 - f3) / 2.0f;
                }
            }
            for (int i15 = 0; i15 < i9; i15++) {
                int cols2 = this.cols;
                for (int i16 = 0; i16 < cols2; i16++) {
                    int i17 = (this.cols * i15) + i16;
                    if (i17 >= childCount2) {
                        break;
                    }
                    View childAt = getChildAt(i17);
                    // The right dock mirrors the columns, so its first bubble sits in the outer
                    // right cell; each child is centered horizontally in its cell.
                    int column = Intrinsics.areEqual(this.side, "right") ? (this.cols - 1) - i16 : i16;
                    int measuredWidth = ((i10 - childAt.getMeasuredWidth()) / 2) + (column * i10);
                    int top;
                    // Children in a row share the row's top edge, or its bottom edge when stacking
                    // from the bottom; they are not centered against the row's tallest child.
                    if (fromBottom) {
                        top = (int) ((i6 - f2) - childAt.getMeasuredHeight());
                    } else {
                        top = (int) f2;
                    }
                    childAt.layout(measuredWidth, top, childAt.getMeasuredWidth() + measuredWidth, childAt.getMeasuredHeight() + top);
                }
                // Advance by the row's tallest child plus the gap.
                f2 += iArr[i15] + min;
            }
            return;
        }
        // Single column: the same spacing rules, with each child as its own row, centered across
        // the full width.
        Iterator it = LauncherUtilsKt.until(0, childCount).iterator();
        int i18 = 0;
        while (((IntIterator) it).hasNext()) {
            i18 += getChildAt(((IntIterator) it).nextInt()).getMeasuredHeight();
        }
        int freeSpace2 = i6 - i18;
        if (freeSpace2 < 0) {
            freeSpace2 = 0;
        }
        Settings settings2 = ConfigStore.getSettings2();
        boolean fromBottom2 = settings2.getFromBottom();
        String align2;
        if (fromBottom2) {
            String currentAlign2 = settings2.getAlign();
            if (Intrinsics.areEqual(currentAlign2, "oben")) {
                align2 = "unten";
            } else if (Intrinsics.areEqual(currentAlign2, "unten")) {
                align2 = "oben";
            } else {
                align2 = settings2.getAlign();
            }
        } else {
            align2 = settings2.getAlign();
        }
        if (Intrinsics.areEqual(align2, "verteilt")) {
            min = (float) freeSpace2 / childCount;
            f2 = min / 2.0f;
        } else {
            min = Math.min(LauncherUtilsKt.viewDpToPx(this, settings2.getGapDp()), (float) freeSpace2 / (childCount + 1));
            float f4 = ((childCount - 1) * min) + i18;
            if (Intrinsics.areEqual(align2, "oben")) {
                f2 = min;
            } else if (Intrinsics.areEqual(align2, "unten")) {
                f2 = (i6 - f4) - min;
            } else {
                f2 = (i6 - f4) / 2.0f;
            }
        }
        while (i7 < childCount) {
            View childAt2 = getChildAt(i7);
            int measuredWidth2 = (i5 - childAt2.getMeasuredWidth()) / 2;
            int i19;
            if (fromBottom2) {
                i19 = (int) ((i6 - f2) - childAt2.getMeasuredHeight());
            } else {
                i19 = (int) f2;
            }
            childAt2.layout(measuredWidth2, i19, childAt2.getMeasuredWidth() + measuredWidth2, childAt2.getMeasuredHeight() + i19);
            f2 += childAt2.getMeasuredHeight() + min;
            i7++;
        }
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        int size = View.MeasureSpec.getSize(i);
        int size2 = View.MeasureSpec.getSize(i2);
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, Integer.MIN_VALUE);
        int childCount = getChildCount();
        for (int i3 = 0; i3 < childCount; i3++) {
            getChildAt(i3).measure(makeMeasureSpec, View.MeasureSpec.makeMeasureSpec(size2, Integer.MIN_VALUE));
        }
        setMeasuredDimension(size, size2);
    }

    /**
     * Relayouts and redraws only on an actual change; layout, hit testing, gap animation and
     * thread drawing all read cols directly.
     */
    public final void setCols(int cols) {
        if (this.cols != cols) {
            this.cols = cols;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Pushes the value to the current bubble views, not the add button, and requests a layout;
     * views created later receive it in setBubbles.
     */
    public final void setFitPx(int fitPx) {
        if (this.fitPx != fitPx) {
            this.fitPx = fitPx;
            for (BubbleView bubbleView : (ArrayList<BubbleView>) getBubbleViews()) {
                bubbleView.setFitPx(fitPx);
            }
            requestLayout();
        }
    }
}
