// Stand-in: p.L_2 is the shortened name of androidx.recyclerview.widget.RecyclerView.LayoutManager,
// which extends it (see stubs/androidx/recyclerview/widget/RecyclerView.java). The project only
// uses it as a type.
package p;

public abstract class L_2 {
}
