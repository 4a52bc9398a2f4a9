// Stand-in: p.z_2 is the shortened name of LinearLayoutManager.SavedState (a = anchor position,
// -1 for none). Nothing saves layout state in this stand-in; it exists for LinearLayoutManager.y.
package p;

public final class z_2 {
    public int a = -1;
}
