// Stand-in: p.i0 is the shortened name of StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem
// (a = its adapter position), as PageHost uses it.
package p;

public final class i0 {
    public int a;
}
