// Stand-in: recycler.DefaultAnimator is androidx DefaultItemAnimator under an invented name, with
// only the lists and durations UiTask (kind 5) uses. Durations are in milliseconds.
package recycler;

import java.util.ArrayList;

public class DefaultAnimator extends AnimationHost {
    public final ArrayList<ItemKey> pendingRemovals = new ArrayList<>();
    public final ArrayList<ItemKey> pendingAdds = new ArrayList<>();
    public final ArrayList<MoveInfo> pendingMoves = new ArrayList<>();
    public final ArrayList<ChangeInfo> pendingChanges = new ArrayList<>();
    public final ArrayList<ItemKey> runningRemovals = new ArrayList<>();
    public final ArrayList<ArrayList<MoveInfo>> moveBatches = new ArrayList<>();
    public final ArrayList<ArrayList<ChangeInfo>> changeBatches = new ArrayList<>();
    public final ArrayList<ArrayList<ItemKey>> addBatches = new ArrayList<>();
    public long removeDuration = 120;
    public long moveDuration = 250;
    public long changeDuration = 250;
}
