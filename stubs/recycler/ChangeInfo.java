// Stand-in: recycler.ChangeInfo is the ChangeInfo of androidx DefaultItemAnimator (item = the old
// holder), with only the field UiTask reads.
package recycler;

public final class ChangeInfo {
    public ItemKey item;
}
