/*
 * Rebuilds the launcher background whenever the observed view changes size.
 */
package app.actions;

import android.view.View;

import de.brivoto.tjsphere.LauncherActivity;

// Berechnet den Hintergrund neu, sobald sich die Größe der View ändert.
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
	public final LauncherActivity activity;
	public LayoutChangeListener(LauncherActivity a) {
        activity = a;
    }

	@Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldL, int oldT, int oldR, int oldB) {
        // Only width and height count: moving a 100×200 view from left 0 to left 10 leaves both
        // sizes unchanged and skips the rebuild.
        if (right - left != oldR - oldL || bottom - top != oldB - oldT) {
          activity.lastBackgroundKey = "";
          activity.updateBackground();
        }
    }
}
