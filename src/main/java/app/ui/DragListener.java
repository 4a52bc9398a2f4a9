/*
 * Handles drag events for two kinds of container, chosen by kind. Kind 0 hands every event to
 * BubbleDock.handleDrag. Any other kind treats the group as a BubblePanel. That panel accepts a
 * drag only while LauncherUtilsKt.currentBubble is set. A drop outside the panel's card moves that
 * bubble to the left or right list of the stored config, schedules a save, refreshes the host's
 * bubbles and hides the panel.
 */
package app.ui;

import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import app.actions.LauncherUtilsKt;
import app.launcher.ConfigStore;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;

/**
 * The group must be a BubbleDock for kind 0 and a BubblePanel for any other kind, since onDrag
 * casts it according to kind.
 */
public final class DragListener implements View.OnDragListener {
    public final int kind;
    public final ViewGroup group;

    public DragListener(ViewGroup viewGroup, int i) {
        this.kind = i;
        this.group = viewGroup;
    }

    @Override
    public final boolean onDrag(View v, DragEvent event) {
        boolean bl = true;
        ViewGroup viewGroup = this.group;
        switch (this.kind) {
            case 0: {
                return BubbleDock.handleDrag((BubbleDock) viewGroup, event);
            }
            default: {
                switch (event.getAction()) {
                    default: {
                        break;
                    }
                    case 1: {
                        // Only accept the drag when a bubble is being dragged
                        if (LauncherUtilsKt.currentBubble == null) {
                            bl = false;
                        }
                        return bl;
                    }
                    case 3: {
                        BubblePanel panel = (BubblePanel) viewGroup;
                        // Dropped back onto the card: nothing to move
                        if (event.getX() >= panel.card.getLeft()) {
                            if (event.getX() <= panel.card.getRight() && event.getY() >= panel.card.getTop() && event.getY() <= panel.card.getBottom()) {
                                return true;
                            }
                        }
                        // The side is chosen against the panel's midpoint. On a 1080-pixel-wide
                        // panel, x = 400 gives left while x = 540 gives right, because only x
                        // strictly below 540 counts as left.
                        String string = event.getX() < panel.getWidth() / 2.0f ? "left" : "right";
                        LauncherActivity launcherActivity = panel.host;
                        Bubble bubble = LauncherUtilsKt.currentBubble;
                        if (bubble != null) {
                            ConfigStore.removeBubble(bubble.getId());
                            if ("left".equals(string)) {
                                ConfigStore.getConfig().getLeft().add(bubble);
                            } else {
                                ConfigStore.getConfig().getRight().add(bubble);
                            }
                            ConfigStore.scheduleSave(true);
                            launcherActivity.refreshBubbles();
                        }
                        // A drop with no current bubble still hides the panel; only a drop back on
                        // the card returns without hiding it.
                        panel.hide();
                        break;
                    }
                }
                return true;
            }
        }
    }
}
