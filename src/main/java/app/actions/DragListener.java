/*
 * Acts as a drop zone, reading what is dragged from the static fields pendingLabel (a dock label)
 * and currentBubble of LauncherUtilsKt. The action string decides what a drop does: remove,
 * archive, uninstall or info. The zone accepts a drag only when one of the two fields is set. It
 * shows a hover background while a drag is over it, resets the background on exit, drop and end,
 * and on end asks the activity to hide its zones.
 */
package app.actions;

import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import app.ui.UiStyle;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;

import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Drop-Ziel – wirkt auf die App oder den Dock-Eintrag, der gerade gezogen wird.
 */
public final class DragListener
        implements android.view.View.OnDragListener {
    public final TextView targetView;
    public final String action;
    public final LauncherActivity activity;

    public DragListener(TextView targetView, String action, LauncherActivity activity) {
        this.targetView = targetView;
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final boolean onDrag(android.view.View v, android.view.DragEvent ev) {
        // Background value for a zone no drag is hovering; passed unchanged to roundedBackground
        // on exit, drop and end.
        int zoneInactive = 587202559;
        String action = this.action;
        LauncherActivity activity = this.activity;
        // DRAG_STARTED skips this block and is answered below; every other event is handled here
        // and returns true.
        if (ev.getAction() != android.view.DragEvent.ACTION_DRAG_STARTED) {
            TextView targetView = this.targetView;
            switch (ev.getAction()) {
                case android.view.DragEvent.ACTION_DRAG_ENTERED:
                    // The hover value depends on the Intrinsics.areEqual check of action against "info". Every
                    // other zone gets the same value.
                    v.setBackground(UiStyle.roundedBackground(
                            targetView.getContext(), 18.0F, Intrinsics.areEqual(action, "info") ? -11698946 : -42386));
                    return true;
                case android.view.DragEvent.ACTION_DRAG_EXITED:
                    v.setBackground(UiStyle.roundedBackground(
                            targetView.getContext(), 18.0F, zoneInactive));
                    return true;
                case android.view.DragEvent.ACTION_DROP:
                    v.setBackground(UiStyle.roundedBackground(
                            targetView.getContext(), 18.0F, zoneInactive));
                    String applied = LauncherUtilsKt.pendingLabel;
                    // A dock label dropped on remove is taken out of both docks, and its display
                    // name is dropped only when neither dock still contains the label.
                    if (applied != null && Intrinsics.areEqual(action, "remove")) {
                        ConfigStore.getSettings2().getDockL().remove(applied);
                        ConfigStore.getSettings2().getDockR().remove(applied);
                        if (!ConfigStore.getSettings2().getDockL().contains(applied)
                                && !ConfigStore.getSettings2().getDockR().contains(applied)) {
                            ConfigStore.getSettings2().getDockNames().remove(applied);
                        }
                        ConfigStore.scheduleSave(true);
                        activity.getHome().refreshDocks(false);
                    } else {
                        Bubble currentBubble = LauncherUtilsKt.currentBubble;
                        if (currentBubble != null) {
                            AppEntry app;
                            // For app bubbles the app comes from the bubble's app key. For other
                            // bubbles it is the first shortcut entry of the bubble's package, but
                            // only while pendingLabel is also set; otherwise app stays null.
                            if (Intrinsics.areEqual(currentBubble.getType(), "app")) {
                                app = ShortcutHelper.resolveApp(currentBubble.getApp());
                            } else if (applied != null) {
                                String pkg = currentBubble.getPkg();
                                if (pkg != null) {
                                    app = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(pkg));
                                } else {
                                    app = null;
                                }
                            } else {
                                app = null;
                            }
                            switch (action) {
                                // Removing works without a resolved app and only if the bubble is
                                // still found in the config.
                                case "remove":
                                    if (ConfigStore.findBubble(currentBubble.getId()) != null) {
                                        ConfigStore.removeBubble(currentBubble.getId());
                                        ConfigStore.scheduleSave(true);
                                    }
                                    break;
                                case "archive":
                                    // archive, uninstall and info need a resolved app and do
                                    // nothing when it is null.
                                    if (app == null)
                                        break;
                                    MenuDialogs.showArchiveMenu(activity, LauncherUtilsKt.singletonListOf(app));
                                    break;
                                case "uninstall":
                                    if (app == null)
                                        break;
                                    MenuDialogs.showUninstallDialog(app, activity);
                                    break;
                                case "info":
                                    if (app == null)
                                        break;
                                    ShortcutHelper.startAppDetails(app, null);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    return true;
                case android.view.DragEvent.ACTION_DRAG_ENDED: {
                    v.setBackground(UiStyle.roundedBackground(
                            targetView.getContext(), 18.0F, zoneInactive));
                    // DRAG_ENDED reaches every listener that accepted the drag, so the zones are
                    // hidden even when the drop landed elsewhere or was cancelled.
                    activity.hideZones();
                    return true;
                }
                default:
                    return true;
            }
        } else if (LauncherUtilsKt.currentBubble == null && LauncherUtilsKt.pendingLabel == null) {
            // Returning false declines the whole drag, so this zone gets no further events for it
            // when neither a bubble nor a dock label is being dragged.
            return false;
        }
        return true;
    }
}
