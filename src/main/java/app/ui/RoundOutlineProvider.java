/*
 * An outline provider that gives the view it is set on rounded corners of 14 dp, with the dp value
 * converted via the row.
 */
package app.ui;

import static app.actions.LauncherUtilsKt.viewDpToPx;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundOutlineProvider extends ViewOutlineProvider {
  public final ItemRowView row;

  public RoundOutlineProvider(final ItemRowView row) {
    this.row = row;
  }

  @Override
  public final void getOutline(final View v, final Outline o) {
    o.setRoundRect(0, 0, v.getWidth(), v.getHeight(), viewDpToPx(this.row, 14));
  }
}
