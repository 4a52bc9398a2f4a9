/*
 * Click handler for the search overlay's buttons, picked by action code. Every branch gives haptic
 * feedback first and then changes overlay state.
 */
package app.ui;

import android.view.View;

import app.launcher.ConfigStore;

public final class ClearClickListener implements View.OnClickListener {
    public final SearchOverlay owner;
    public final int action;

    public ClearClickListener(SearchOverlay owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        SearchOverlay owner = this.owner;
        switch (action) {
            case 0:
                UiStyle.hapticTap(view);
                // Clearing the text and dropping the active group together returns the overlay to
                // its unfiltered state.
                owner.queryField.setText("");
                owner.activeGroup = null;
                return;
            case 1:
                UiStyle.hapticTap(view);
                owner.collapse();
                return;
            case 2:
                UiStyle.hapticTap(view);
                // The stored history is cleared and a save is scheduled before refreshQuery runs,
                // so the rebuilt list no longer shows history.
                ConfigStore.getSettings2().getSearchHistory().clear();
                ConfigStore.scheduleSave(false);
                owner.refreshQuery();
                return;
            default:
                UiStyle.hapticTap(view);
                // The flag is set before renderResults runs, so rendering already sees it.
                owner.needsRefresh = true;
                owner.renderResults();
                return;
        }
    }
}
