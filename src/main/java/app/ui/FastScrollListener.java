/*
 * Listens to a scrolling list and acts by kind. Kind 0 hides the overlay's keyboard when the state
 * argument becomes 1. Kind 1 decides after each scroll whether the fast scroller n_2 needs
 * vertical or horizontal bars, then sets their thumb positions and lengths. Other kinds ignore
 * both callbacks.
 */
package app.ui;

import p.P_2;
import p.d0_2;
import p.n_2;

public final class FastScrollListener extends P_2 {
    public final int kind;
    public final Object target;

    public FastScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void a(d0_2 recyclerView, int state) {
        switch (kind) {
            case 0:
                if (state == 1) {
                    ((SearchOverlay) this.target).hideKeyboard();
                    return;
                }
                return;
            default:
                return;
        }
    }

    // Prüft, ob senkrechte/waagerechte Scrollleiste nötig sind, und setzt Lage und Länge der Daumen.
    @Override
    public void b(d0_2 recyclerView) {
        switch (this.kind) {
            case 1:
                int computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();

                n_2 fastScroller = (n_2) this.target;
                int computeVerticalScrollRange = fastScroller.s.computeVerticalScrollRange();
                int ph = fastScroller.r;
                int minRange = fastScroller.a;

                // A vertical bar is needed only when the content range exceeds the view height r
                // and that height is at least the minimum a. The horizontal test works the same
                // way with width q.
                boolean needVertical = computeVerticalScrollRange - ph > 0 && ph >= minRange;
                fastScroller.t = needVertical;
                int computeHorizontalScrollRange = fastScroller.s.computeHorizontalScrollRange();
                int pw = fastScroller.q;
                boolean needHorizontal = computeHorizontalScrollRange - pw > 0 && pw >= minRange;
                fastScroller.u = needHorizontal;
                // With no bar needed, f(0) is called only if state v is not already 0.
                if (!needVertical && !needHorizontal) {
                    if (fastScroller.v != 0) {
                        fastScroller.f(0);
                        return;
                    }
                    return;
                }
                if (needVertical) {
                    float height = ph;
                    // The thumb centre is (height/2 + offset) * height / range. With height 1000,
                    // offset 500 and range 4000, this gives (500+500)*1000/4000 = 250.
                    fastScroller.l = (int) ((height / 2.0f + computeVerticalScrollOffset) * height / computeVerticalScrollRange);
                    // The thumb length is height²/range, capped at the height. With height 1000
                    // and range 4000, this gives 250; any range at or below the height gives the
                    // full height.
                    fastScroller.k = Math.min(ph, (ph * ph) / computeVerticalScrollRange);
                }
                if (fastScroller.u) {
                    float width = pw;
                    fastScroller.o = (int) ((width / 2.0f + computeHorizontalScrollOffset) * width / computeHorizontalScrollRange);
                    fastScroller.n = Math.min(pw, (pw * pw) / computeHorizontalScrollRange);
                }
                int state = fastScroller.v;
                // f(1) runs only from states 0 or 1. Any other state v is left unchanged.
                if (state == 0 || state == 1) {
                    fastScroller.f(1);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
