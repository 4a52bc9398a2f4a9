// Stand-in: scheduling.ScheduledItem is the prefetch task of androidx RecyclerView's GapWorker under
// an invented name, with the fields SortComparator (kind 16) compares: scheduler = the list to
// prefetch for (null: none), urgent = needed now, priority = the list's scroll speed, order = the
// distance to the item.
package scheduling;

import androidx.recyclerview.widget.RecyclerView;

public final class ScheduledItem {
    public RecyclerView scheduler;
    public boolean urgent;
    public int priority;
    public int order;
}
