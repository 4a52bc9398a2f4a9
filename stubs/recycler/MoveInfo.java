// Stand-in: recycler.MoveInfo is the MoveInfo of androidx DefaultItemAnimator (item = the holder
// being moved), with only the field UiTask reads.
package recycler;

public final class MoveInfo {
    public ItemKey item;
}
