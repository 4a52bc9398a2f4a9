// Stand-in: recycler.AnimationScheduler holds the two RecyclerView fields UiTask (kind 5, the
// pending-animations runnable) uses: host = the item animator, scheduled = whether that runnable
// is posted.
package recycler;

public class AnimationScheduler {
    public AnimationHost host;
    public boolean scheduled;
}
