/*
 * Click listener for an expandable row that gives haptic feedback, toggles one key in a set of
 * expanded keys and redraws. For kind 0 the set and redraw belong to a SettingsActivity; for any
 * other kind they belong to a BubblePanel.
 */
package app.settings;

import app.ui.BubblePanel;
import app.ui.UiStyle;

import android.view.KeyEvent;
import android.view.View;

import de.brivoto.tjsphere.settings.SettingsActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ToggleClickListener implements View.OnClickListener {
    public final KeyEvent.Callback item;
    public final String panel;
    public final boolean expanded;
    public final int kind;

    /**
     * expanded is the row's state when the listener was built. The click inverts that state,
     * removing the key if it was expanded and adding it if not, without re-reading the set.
     */
    public ToggleClickListener(boolean expanded, KeyEvent.Callback callback, String key, int kind) {
        this.kind = kind;
        this.expanded = expanded;
        this.item = callback;
        this.panel = key;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String key = this.panel;
        KeyEvent.Callback callback = this.item;
        boolean expanded = this.expanded;
        switch (this.kind) {
            case 0: {
                int[] attrs = UiStyle.palette;
                // checkNotNull throws if the view is null.
                Intrinsics.checkNotNull(view);
                UiStyle.hapticTap(view);
                // callback must be a SettingsActivity for kind 0 and a BubblePanel otherwise, or
                // the cast throws ClassCastException.
                SettingsActivity settingsActivity = (SettingsActivity) callback;
                if (expanded) {
                    settingsActivity.expandedKeys.remove(key);
                } else {
                    settingsActivity.expandedKeys.add(key);
                }
                settingsActivity.refreshOpenSection();
                return;
            }
            default: {
                int[] attrs = UiStyle.palette;
                Intrinsics.checkNotNull(view);
                UiStyle.hapticTap(view);
                BubblePanel bubblePanel = (BubblePanel) callback;
                if (expanded) {
                    bubblePanel.expandedCodes.remove(key);
                } else {
                    bubblePanel.expandedCodes.add(key);
                }
                bubblePanel.render();
                return;
            }
        }
    }
}
