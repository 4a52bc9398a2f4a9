// Stand-in: p.H_2 is the shortened name of RecyclerView.ItemAnimator.ItemHolderInfo. The project
// (PageHost) only stores and returns it, so it has no members here.
package p;

public class H_2 {
}
