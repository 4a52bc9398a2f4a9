/*
 * Stacks a vertical list container above a FlowLayout inside a vertical, horizontally centred
 * layout with 14 dp top padding. animateIn fades, grows and lifts a child into place, with a start
 * delay that grows with the child's index. The constructor stores the host, callbacks and label in
 * public fields but does not use them itself.
 */
package app.ui;

import static app.actions.LauncherUtilsKt.viewDpToPixels;
import static app.actions.LauncherUtilsKt.viewDpToPx;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.actions.ActionFunction;
import de.brivoto.tjsphere.LauncherActivity;

// vertical list container with a flow layout below it
public final class AnimatedListLayout extends LinearLayout {
  public final BiActionHandler host;
  public final ActionFunction callbacks;
  public final FlowLayout flow;
  public final LinearLayout listContainer;
  public String label;

  public AnimatedListLayout(final LauncherActivity ctx,
                     final BiActionHandler host,
                     final ActionFunction cb) {
    super(ctx);
    this.host = host;
    this.callbacks = cb;
    this.flow = new FlowLayout(ctx, 8, 8, true);
    this.listContainer = new LinearLayout(ctx);
    this.label = "";
    //
    this.setOrientation(VERTICAL);
    this.setGravity(Gravity.CENTER_HORIZONTAL);
    //
    this.listContainer.setOrientation(VERTICAL);
    this.listContainer.setGravity(Gravity.CENTER_HORIZONTAL);
    // The list container is added first, so in this vertical layout it sits above the flow layout.
    this.addView(this.listContainer, new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT));
    final var lp = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
    // The flow gets its own params, so only the flow carries the 8 dp gap below the list.
    lp.topMargin = viewDpToPixels(this, 8);
    this.addView(this.flow, lp);
    //
    this.setPadding(0, viewDpToPixels(this, 14), 0, 0);
  }

  // fades and scales the view in from below, delayed by index;
  // does nothing while animations are off
  public final void animateIn(View v, int index) {
    // With animations off, the view keeps whatever alpha, scale and translation it already has.
    if (!UiStyle.isAnimationEnabled()) return;
    v.setAlpha(0f);
    v.setScaleX(0.8f); v.setScaleY(0.8f);
    v.setTranslationY(viewDpToPx(this, 8));
    // The start delay is index times 60 ms, passed through UiStyle.scaleDuration. Index 3 gives a
    // base delay of 180 ms, followed by 360 ms of motion back to full opacity, full size and zero
    // offset.
    v.animate()
        .alpha(1f).scaleX(1f).scaleY(1f).translationY(0)
        .setStartDelay(UiStyle.scaleDuration(index * 60L))
        .setDuration(UiStyle.scaleDuration(360L))
        .setInterpolator(UiStyle.emphasizedInterpolator)
        .start();
  }
}
