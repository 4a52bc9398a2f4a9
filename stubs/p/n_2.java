// Stand-in: p.n_2 is the shortened name of androidx.recyclerview.widget.FastScroller (the list's
// drag handles), with only the fields and the method FastScrollListener uses. This stand-in draws
// no handles: it keeps the sizes and positions worked out for them and the state.
package p;

public class n_2 {
    /** The list. */
    public d0_2 s;
    /** Height and width of the list. */
    public int r;
    public int q;
    /** Smallest list size that gets a handle. */
    public int a;
    /** Whether a vertical / horizontal handle is needed. */
    public boolean t;
    public boolean u;
    /** State: 0 hidden, 1 visible, 2 dragging. */
    public int v;
    /** Vertical handle: centre y and length. */
    public int l;
    public int k;
    /** Horizontal handle: centre x and length. */
    public int o;
    public int n;

    /** Sets the state and redraws the list. */
    public void f(int state) {
        v = state;
        if (s != null) {
            s.invalidate();
        }
    }
}
