// Stand-in: recycler.FastScroller is androidx FastScroller under an invented name (the same class
// as p.n_2), with the two fields UiTask (kind 4, the hide runnable) uses: state = show/hide
// animation state (1 showing, 2 shown, 3 hiding), animator = the float animator for it.
package recycler;

import android.animation.ValueAnimator;

public class FastScroller extends p.n_2 {
    public int state;
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
}
