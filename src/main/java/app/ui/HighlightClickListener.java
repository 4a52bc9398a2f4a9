/*
 * After a haptic tap, forwards a tap in the weather header to the panel's drawerState function,
 * with the flag and position fixed at construction.
 */
package app.ui;

import android.view.View;

public final class HighlightClickListener implements View.OnClickListener {
    public final WeatherHeaderView panel;
    public final boolean highlight;
    public final int position;

    public HighlightClickListener(final WeatherHeaderView panel, final boolean highlight, final int position) {
        this.panel = panel;
        this.highlight = highlight;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        UiStyle.hapticTap(view);
        this.panel.drawerState.invoke(this.highlight, this.position);
    }
}
