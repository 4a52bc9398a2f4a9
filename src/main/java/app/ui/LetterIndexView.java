/*
 * Draws a vertical strip of the letters A to Z plus "#", each in an equal slot of the padded
 * height, and turns touches on the strip into letter selections. Only letters in the highlighted
 * set, supplied through setLetters, can be selected; a touch on any other slot moves to the
 * nearest highlighted one. The current letter is drawn over a filled circle and reported to the
 * listener once per change. The selection callback gets the letter and touch y on every down or
 * move, and null when the gesture ends.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import app.actions.LauncherUtilsKt;
import app.launcher.DualFunction;
import kotlin.jvm.internal.Intrinsics;
import de.brivoto.tjsphere.LauncherActivity;
import kotlin.ranges.CharProgression;
import kotlin.collections.CharIterator;
import kotlin.ranges.CharRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;
import kotlin.collections.SetsKt;
import kotlin.collections.CollectionsKt;

public final class LetterIndexView extends View {
    public final IndexListener listener;
    /**
     * Holds 27 strings in a fixed order, and a letter's position here is its slot index for both
     * drawing and touch lookup.
     */
    public final ArrayList letters;
    public final DualFunction selectionCallback;
    public final Paint textPaint;
    public final Paint circlePaint;
    /**
     * Null while no touch is in progress; otherwise it is the letter drawn with the circle.
     */
    public String currentLetter;
    /**
     * Starts empty, so no touch selects anything until setLetters supplies the selectable letters.
     */
    public Set highlighted;

    public LetterIndexView(LauncherActivity activity, IndexListener indexListener, DualFunction dualFunction) {
        super(activity);
        this.listener = indexListener;
        this.selectionCallback = dualFunction;
        CharProgression range = new CharRange('A', 'Z');

        ArrayList letterList = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        CharIterator iterator = range.iterator();
        while (iterator.hasNext()) {
            int nextInt = iterator.nextChar();
            letterList.add(String.valueOf((char) nextInt));
        }
        // Appending "#" after "Z" gives the 27th slot.
        this.letters = (ArrayList) CollectionsKt.plus(letterList, "#");
        this.highlighted = SetsKt.emptySet();
        Paint paint = new Paint(1);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        this.textPaint = paint;
        this.circlePaint = new Paint(1);
        setContentDescription(LauncherUtilsKt.localize("Buchstaben-Leiste"));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "c");
        // Slot height is the padded height split evenly, e.g. a height of 540 with no padding
        // gives 540 / 27 = 20 px per slot.
        float f = ((float) ((getHeight() - getPaddingTop()) - getPaddingBottom())) / ((float) this.letters.size());
        // Zero or negative before layout or when padding eats the whole height, so there is
        // nothing to draw.
        if (f <= 0) {
            return;
        }
        Paint paint = this.textPaint;
        // Text takes 72% of a slot but never more than 12.5dp, e.g. a 20 px slot asks for 14.4 px.
        paint.setTextSize(LauncherUtilsKt.minFloat(0.72f * f, LauncherUtilsKt.viewDpToPx(this, 12.5f)));
        float width = ((float) getWidth()) / 2.0f;
        int i = 0;
        for (Object item : this.letters) {
            String obj = (String) item;
            int i2 = i + 1;
            // The centre of slot i is (i + 0.5) * f below the top padding, e.g. slot 0 with f = 20
            // sits at 10.
            float paddingTop = (((float) i) + 0.5f) * f + ((float) getPaddingTop());
            if (Intrinsics.areEqual(obj, this.currentLetter)) {
                Paint paint2 = this.circlePaint;
                paint2.setShader(null);
                paint2.setColor(-11698946);
                canvas.drawCircle(width, paddingTop, LauncherUtilsKt.minFloat(0.55f * f, LauncherUtilsKt.viewDpToPx(this, 10.0f)), paint2);
            }
            // Three colours: one for the current letter, one for highlighted letters and a dimmer
            // one for the rest.
            paint.setColor(Intrinsics.areEqual(obj, this.currentLetter) ? -1 : this.highlighted.contains(obj) ? -419430401 : 1090519039);
            // Shifting by half of ascent plus descent centres the glyph vertically on the slot
            // centre instead of its baseline.
            canvas.drawText(obj, width, paddingTop - ((paint.ascent() + paint.descent()) / 2.0f), paint);
            i = i2;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Object obj;
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        int actionMasked = motionEvent.getActionMasked();
        DualFunction dualFunction = this.selectionCallback;
        // Down (0) and move (2) fall through to the selection code; up (1) and cancel (3) clear
        // it; any other action is consumed unchanged.
        if (actionMasked != 0) {
            if (actionMasked != 2) {
                if (!(actionMasked == 1 || actionMasked == 3)) {
                    return true;
                }
                this.currentLetter = null;
                invalidate();
                // Null tells the callback that the gesture has ended.
                dualFunction.invoke(null, motionEvent.getY());
                return true;
            }
        }
        ViewParent parent = getParent();
        if (parent != null) {
            // Stops a scrolling parent from taking over the drag while the finger moves along the
            // strip.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Divides touch y by slot height and truncates, e.g. y = 250 with no padding and 20 px
        // slots gives 12, which is "M"; the clamp below keeps touches above or below the strip on
        // the first or last slot.
        int index = (int) (((motionEvent.getY() - ((float) getPaddingTop())) / (((float) ((getHeight() - getPaddingTop()) - getPaddingBottom())) / ((float) this.letters.size()))));
        ArrayList arrayList = this.letters;
        int clampedIndex = LauncherUtilsKt.coerceInt(index, 0, arrayList.size() - 1);
        // nearest available letter at or below the touched one, else the nearest above
        Iterator it = CollectionsKt.drop(arrayList, clampedIndex).iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (this.highlighted.contains((String) obj)) {
                break;
            }
        }
        String str2 = (String) obj;
        if (str2 == null) {
            // Backward search covers only the slots before the touched one, starting from the
            // nearest; e.g. a touch on "Y" with only "C" and "K" highlighted finds nothing among
            // Y, Z and #, then finds "K".
            List head = CollectionsKt.take(arrayList, clampedIndex);
            ListIterator listIterator = head.listIterator(head.size());
            while (true) {
                if (!listIterator.hasPrevious()) {
                    obj = null;
                    break;
                }
                obj = listIterator.previous();
                if (this.highlighted.contains((String) obj)) {
                    break;
                }
            }
            str2 = (String) obj;
            if (str2 == null) {
                // With no highlighted letter at all, the touch is consumed and nothing changes.
                return true;
            }
        }
        // Redraw, haptic pulse and listener run only on a change, so dragging within one slot does
        // not repeat them.
        if (!str2.equals(this.currentLetter)) {
            this.currentLetter = str2;
            invalidate();
            performHapticFeedback(4);
            this.listener.onLetterSelected(str2);
        }
        // Unlike the listener, the callback hears every down and move, with the current y.
        dualFunction.invoke(str2, motionEvent.getY());
        return true;
    }

    public final void setLetters(Set<String> set) {
        Intrinsics.checkNotNullParameter(set, "l");
        // The set is stored as given and read by both onDraw and the touch search.
        this.highlighted = set;
        invalidate();
    }

}
