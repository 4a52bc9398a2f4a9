// Stand-in: p.l0 is the shortened name of the ViewBoundsCheck.BoundFlags of androidx RecyclerView,
// as PageHost uses it: b/c = start/end of the list, d/e = start/end of a child, a = the relations
// allowed. a holds four groups of 4 bits (child start vs list start at bit 0, child start vs list
// end at bit 4, child end vs list start at bit 8, child end vs list end at bit 12); in each group
// 1 = greater, 2 = equal, 4 = less. a() is true when every group that has bits allows its relation.
package p;

public final class l0 {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;

    public boolean a() {
        return allows(0, compare(d, b)) && allows(4, compare(d, c)) && allows(8, compare(e, b)) && allows(12, compare(e, c));
    }

    private boolean allows(int shift, int relation) {
        int group = (a >> shift) & 7;
        return group == 0 || (group & relation) != 0;
    }

    private static int compare(int x, int y) {
        return x > y ? 1 : x == y ? 2 : 4;
    }
}
