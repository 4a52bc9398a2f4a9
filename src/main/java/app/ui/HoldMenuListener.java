/*
 * Long-press handler for the search bar: every mode plays long-press haptics, runs
 * SearchBar.textAction and returns true so the press is consumed.
 */
package app.ui;

import android.view.View;

public final class HoldMenuListener implements View.OnLongClickListener {
    public final int mode;
    public final SearchBar holder;

    public HoldMenuListener(final SearchBar holder, final int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(final View view) {
        switch (this.mode) {
            case 0:
            default:
                UiStyle.hapticLongPress(view);
                this.holder.textAction.invoke();
                return true;
        }
    }
}
