// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager (see RecyclerView.java).
// The project only names the type and calls u0() (checkForGaps); nothing makes one. Here it is a
// vertical grid of spanCount equal columns whose rows are laid out edge to edge (no staggering).
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends GridLayoutManager {
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount);
    }

    /** checkForGaps: rows here never leave gaps between them, so there is nothing to lay out again. */
    public void u0() {
    }
}
