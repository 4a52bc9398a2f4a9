/*
 * Handles drag events on one side of the mini bar, chosen by dockLeft. A drag is accepted only for
 * a pending key or a bubble that maps to a dock key; while it moves over this side, the icons
 * spread around the insertion slot. On drop the key is stored at that slot through DockShortcuts,
 * then the config is saved and the docks are refreshed.
 */
package app.ui;

import android.os.UserHandle;
import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.actions.LauncherAction;
import app.actions.LauncherUtilsKt;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import feedback.BubbleFactory;

import java.util.List;
import kotlin.collections.CollectionsKt;

// Drag-Listener einer Seite der Mini-Leiste: zeigt beim Ziehen die Einfügestelle und nimmt
// gezogene Apps und Verknüpfungen auf.
public final class DockDragListener implements View.OnDragListener {

    public final WalletLayout host;
    public final LinearLayout container;
    /**
     * Selects which list DockShortcuts.getDock returns for this side and is compared with
     * locationEnabled on drop.
     */
    public final boolean dockLeft;

    public DockDragListener(WalletLayout host, LinearLayout c, boolean left) {
        this.host = host;
        container = c;
        dockLeft = left;
    }

    @Override
    public boolean onDrag(View v, DragEvent ev) {
        boolean result = true;
        switch (ev.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // nur annehmen, wenn ein Dock-Key oder eine passende Bubble gezogen wird
                if (LauncherUtilsKt.pendingLabel == null && DockShortcuts.keyForBubble(LauncherUtilsKt.currentBubble) == null) {
                    // Returning false from DRAG_STARTED tells Android this view wants no further
                    // events for the current drag, including the drop.
                    result = false;
                }
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                container.setBackground(UiStyle.roundedBackground(
                        host.getContext(), 16f, 0x5564D2FF));
                UiStyle.hapticTap(container);
                break;

            case DragEvent.ACTION_DRAG_LOCATION: {
                // Symbole vor der Einfügestelle rücken nach links, die übrigen nach rechts.
                int slot = WalletLayout.dropIndex(container, ev.getX());
                for (Object o : CollectionsKt.listOf(new LinearLayout[]{host.leftDock, host.rightDock})) {
                    LinearLayout dk = (LinearLayout) o;
                    int n = dk.getChildCount();
                    for (int i = 0; i < n; i++) {
                        View ch = dk.getChildAt(i);
                        float tx;
                        // Only the side under the finger spreads its icons by 6 dp around the
                        // slot, and only when it has icons; every icon on the other side goes back
                        // to 0.
                        if (dk == container && container.getChildCount() > 0) {
                            tx = LauncherUtilsKt.viewDpToPx(host, 6f);
                            if (i < slot) tx = -tx;
                        } else {
                            tx = 0f;
                        }
                        // Location events arrive continuously, so an animation starts only when
                        // the target offset changes rather than restarting on every event.
                        if (ch.getTranslationX() != tx) {
                            ch.animate().translationX(tx)
                                    .setDuration(UiStyle.scaleDuration(120L)).start();
                        }
                    }
                }
                break;
            }

            case DragEvent.ACTION_DROP: {
                int idx = WalletLayout.dropIndex(container, ev.getX());
                host.resetDockTranslation();
                LauncherActivity lz = host.launcher;
                Bubble sb = LauncherUtilsKt.currentBubble;
                String key = LauncherUtilsKt.pendingLabel;
                if (key == null) {
                    key = DockShortcuts.keyForBubble(sb);
                    if (key == null) break;
                }
                List seite = DockShortcuts.getDock(dockLeft);
                int vorher = seite.indexOf(key);
                // A pending key dropped on its own side at its own index or just after it would
                // end where it was, e.g. a key at index 2 dropped at slot 2 or 3; instead a
                // LauncherAction for the key is posted 120 ms later and the dock stays unchanged.
                if (LauncherUtilsKt.pendingLabel != null && LauncherUtilsKt.locationEnabled == dockLeft
                        && (idx == vorher || idx == vorher + 1)) {
                    // an derselben Stelle losgelassen: nichts verschieben
                    lz.mainHandler.postDelayed(new LauncherAction(lz, key), 120L);
                    break;
                }
                // A full side (5 entries) rejects only keys not already on it, so reordering
                // within a full side still works.
                if (vorher < 0 && seite.size() >= 5) {
                    BubbleFactory.showToast("Diese Seite ist voll (5) – erst ein Symbol herausziehen.",
                            new Object[0], lz, 1);
                    break;
                }
                // Verknüpfungen vor dem Ablegen anheften
                ShortcutKey sc = DockShortcuts.parseShortcutKey(key);
                // The shortcut is pinned only when its user serial still resolves to a UserHandle;
                // the key is added either way.
                if (sc != null) {
                    UserHandle h = ShortcutHelper.getUserForSerial(sc.userId);
                    if (h != null) ShortcutHelper.pinShortcut(sc.pkg, sc.shortcutId, h);
                }
                DockShortcuts.addToDock(idx, key,
                        sb != null ? sb.getLabel() : null, dockLeft);
                ConfigStore.scheduleSave(true);
                lz.getHome().refreshDocks(false);
                // The confirmation toast appears only when the key came from the dragged bubble,
                // not from pendingLabel.
                if (LauncherUtilsKt.pendingLabel == null) {
                    BubbleFactory.showToast("In die Mini-Leiste gelegt", new Object[0], lz, 0);
                }
                break;
            }

            case DragEvent.ACTION_DRAG_EXITED:
                container.setBackground(UiStyle.roundedBackground(
                        host.getContext(), 16f, 0x22FFFFFF));
                host.resetDockTranslation();
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                host.exitDragMode();
                break;
        }
        return result;
    }
}
