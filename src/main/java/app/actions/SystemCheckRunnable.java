/*
 * Runnable with two kinds. One shows the system check results as a tappable list in the launcher
 * sheet. The other asks for a category for a list of items, starting at position 0.
 */
package app.actions;

import app.health.ToastRequest;
import app.ui.OverlayPanelManager;
import app.ui.MenuItem;

import de.brivoto.tjsphere.LauncherActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class SystemCheckRunnable implements Runnable {
    /**
     * Set by the constructor: activity first gives 0, list first gives 1.
     */
    public final int kind;
    public final LauncherActivity activity;
    public final List items;

    public SystemCheckRunnable(LauncherActivity activity, List items) {
        this.kind = 0;
        this.activity = activity;
        this.items = items;
    }

    public SystemCheckRunnable(List items, LauncherActivity activity) {
        this.kind = 1;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Lists the system check results; tapping an entry runs its fix action
                final LauncherActivity launcherActivity = this.activity;
                OverlayPanelManager dialogBuilder = launcherActivity.getSheet();
                String localize = LauncherUtilsKt.localize("🩺 Systemcheck");
                Iterable iterable = this.items;
                int collectionSizeOrDefault = CollectionsKt.collectionSizeOrDefault(iterable, 10);
                ArrayList destination = new ArrayList(collectionSizeOrDefault);
                for (Object item : iterable) {
                    final ToastRequest toastRequest = (ToastRequest) item;
                    int i = toastRequest.type;
                    // Type 1 shows a yellow marker, type 2 a red one, and any other value a green
                    // one.
                    String icon = i != 1 ? i != 2 ? "🟢" : "🔴" : "🟡";
                    String str = toastRequest.label;
                    // A present label is appended on a new line after an arrow. A null label adds
                    // nothing.
                    if (str != null) {
                        str = "\n→ " + str;
                    }
                    if (str == null) {
                        str = "";
                    }
                    // The body is the request text plus that suffix. A tap runs a LauncherTask
                    // bound to this request and the activity.
                    destination.add(new MenuItem(icon, toastRequest.title, toastRequest.text + str, false, new LauncherTask(toastRequest, launcherActivity, 6), 8));
                }
                OverlayPanelManager.showSelectionList(dialogBuilder, localize, (List) destination, LauncherUtilsKt.localize("Tippe auf einen Punkt, um direkt etwas zu tun."), 4);
                return;
            default:
                List list = this.items;
                // Starts the category prompt at index 0 of the item list.
                LauncherActivity.askCategoryAt(0, this.activity, list);
                return;
        }
    }
}
