/*
 * A deferred call with two uses: kind 0 moves a category-asking sequence to the next position, and
 * kind 1 forwards a result with its position to `Diagnostics`.
 */
package app.actions;

import de.brivoto.tjsphere.LauncherActivity;

import java.io.Serializable;
import java.util.List;


public final class DelayedCall implements Runnable {
    public final int kind;
    public final int position;
    public final Object data;
    public final Object target;

    /**
     * Kind 0 holds the list of items to ask about and the position that has just been handled.
     */
    public DelayedCall(int i, LauncherActivity launcherActivity, List list) {
        this.kind = 0;
        this.position = i;
        this.data = list;
        this.target = launcherActivity;
    }

    /**
     * Kind 1 reuses the fields: `data` holds the receiver and `target` holds the result.
     */
    public DelayedCall(n.f.Diagnostics holder, int i, Serializable serializable) {
        this.kind = 1;
        this.data = holder;
        this.position = i;
        this.target = serializable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Asks about position + 1, so each run advances one step through the list.
                LauncherActivity.askCategoryAt(this.position + 1, (LauncherActivity) this.target, (List) this.data);
                return;
            default:
                ((n.f.Diagnostics) this.data).onResultReceived(this.position, this.target);
                return;
        }
    }
}
