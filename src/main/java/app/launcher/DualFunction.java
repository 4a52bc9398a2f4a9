/*
 * Acts as a two-argument function in one of two roles chosen by kind. Kind 0 compares two AppEntry
 * objects by label with a Collator, for use through ChainComparator. Any other kind positions the
 * letter bubble of a SearchOverlay for a letter-sidebar touch and shows or hides it.
 */
package app.launcher;

import app.actions.LauncherUtilsKt;
import kotlin.jvm.functions.Function2;
import app.ui.SearchOverlay;
import app.ui.UiStyle;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.text.Collator;
import kotlin.Unit;

public final class DualFunction implements Function2 {
    public final int kind;
    public final Object target;

    public DualFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        Object target = this.target;
        switch (kind) {
            case 0:
                return ((Collator) target).compare(((AppEntry) arg0).label, ((AppEntry) arg1).label);
            default:
                String str = (String) arg0;
                float offset = ((Float) arg1).floatValue();
                SearchOverlay view = (SearchOverlay) target;
                if (str == null) {
                    ViewPropertyAnimator hideAnimator = view.letterBubble.animate().alpha(0.0f).scaleX(0.6f).scaleY(0.6f);
                    int[] palette = UiStyle.palette;
                    hideAnimator.setDuration(UiStyle.scaleDuration(160L)).start();
                } else {
                    view.letterBubble.setText(str);
                    View letterBubble = view.letterBubble;
                    // Centres the bubble on the touch point (sidebar top plus offset), bounded
                    // between 0 and the grid height minus the bubble height, or 0 if that is
                    // negative. Example: top 100, offset 50 and height 40 give 130, which stays as
                    // is in a grid 500 high.
                    letterBubble.setTranslationY(LauncherUtilsKt.coerceFloat(((view.letterSidebar.getTop() + offset) - (letterBubble.getHeight() / 2.0f)), 0.0f, LauncherUtilsKt.maxFloat(view.gridContainer.getHeight() - letterBubble.getHeight(), 0.0f)));
                    // Fades in only when not fully visible, so repeated moves do not restart the
                    // animation.
                    if (letterBubble.getAlpha() < 1.0f) {
                        ViewPropertyAnimator showAnimator = letterBubble.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f);
                        int[] palette = UiStyle.palette;
                        showAnimator.setDuration(UiStyle.scaleDuration(120L)).start();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
