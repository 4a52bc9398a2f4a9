/*
 * Refreshes the search overlay's query whenever focus changes on an empty field, whether focus is
 * gained or lost.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

public final class FocusClearListener
        implements View.OnFocusChangeListener {
    public final EditText field;
    public final SearchOverlay queryOwner;

    public FocusClearListener(EditText field, SearchOverlay queryOwner) {
        this.field = field;
        this.queryOwner = queryOwner;
    }

    @Override
    public final void onFocusChange(View view, boolean val) {
        // An empty query shows the default results again.
        CharSequence text = field.getText();
        // The focus flag is not checked, and a null text counts as empty.
        if (text == null || text.length() == 0) {
            queryOwner.refreshQuery();
        }
    }
}
