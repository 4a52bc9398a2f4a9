/*
 * Hosts one widget item on a page: the app widget view when one is found for the item, otherwise a
 * tappable placeholder. Content is measured at the cell size divided by the item scale and drawn
 * scaled back up, and updateWidgetSize reports that unscaled size in dp to the provider. Touch
 * handling shares pageView.selectedItem and touchSlop with the page. While nothing is selected, a
 * held finger posts a long-press task; once an item is selected or longPressArmed is set, this
 * view intercepts its children's touches.
 */
package app.ui;

import static app.actions.LauncherUtilsKt.coerceFloat;
import static app.actions.LauncherUtilsKt.listOf;
import static app.actions.LauncherUtilsKt.localize;
import static app.ui.UiStyle.roundedBackground;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.SizeF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.actions.TaskRunnable;
import app.settings.SettingsClickListener2;
import de.brivoto.tjsphere.model.WidgetItem;

public final class WidgetItemView extends FrameLayout {
  public final WidgetItem item;
  public final View contentView;
  public int cellWidth, cellHeight;
  public final TaskRunnable longPressTask;
  public boolean longPressArmed;
  public float downX, downY;
  public final WidgetPageView2 pageView;

  public WidgetItemView(final WidgetPageView2 pageView, final Context ctx,
                 final WidgetItem item) {
    super(ctx);
    this.pageView = pageView;
    this.item = item;
    this.longPressTask = new TaskRunnable(this, pageView, 21);
    this.setClipChildren(true);
    //
    View child = null;
    // A negative widget id and a missing view for the id both lead to the placeholder.
    if (item.getWidgetId() >= 0) {
      child = WidgetHosts.getWidgetView(ctx, item.getWidgetId());
    }
    if (child == null) {
      // no widget view: placeholder
      final var ph = new TextView(ctx);
      final var lbl = item.getLabel();
      ph.setText(localize("{0}\nAntippen zum Einrichten",
              lbl != null ? lbl : localize("Widget")));
      ph.setTextColor(0xFFF4F5F8);
      ph.setGravity(Gravity.CENTER);
      ph.setTextSize(14);
      ph.setBackground(roundedBackground(ctx, 18, 0x22FFFFFF));
      ph.setOnClickListener(new SettingsClickListener2((Object) pageView, this, 13));
      child = ph;
    }
    this.contentView = child;
    this.addView(this.contentView);
  }

  public final void updateWidgetSize() {
    // Only a real widget host view can be resized, so the placeholder returns at once. Example: a
    // cellWidth of 630 px at density 3 reports 210 dp.
    if (!(this.contentView instanceof AppWidgetHostView awhv)) return;
    final float dp = this.getResources().getDisplayMetrics().density;
    final float wDp = this.cellWidth / dp, hDp = this.cellHeight / dp;
    // Exceptions from either update call are swallowed by the empty catch below.
    try {
      // report the unscaled content size in dp to the widget provider
      if (Build.VERSION.SDK_INT >= 31) {
        awhv.updateAppWidgetSize(new Bundle(),
                listOf(new SizeF(wDp, hDp)));
      } else {
        // Below API 31, the same width and height serve as both the minimum and the maximum size.
        awhv.updateAppWidgetSize(null, (int) wDp, (int) hDp,
                (int) wDp, (int) hDp);
      }
    } catch (final Exception ignored) { }
  }

  public final WidgetItem getItem() { return this.item; }

  @Override
  public final void onMeasure(final int widthSpec, final int heightSpec) {
    // content is measured at size / scale and then scaled back up
    // (scale = "Darstellung in %")
    final int w = MeasureSpec.getSize(widthSpec);
    final int h = MeasureSpec.getSize(heightSpec);
    // Scale is clamped to 0.4–1.5. Example: at scale 1.5, a 300 px width measures the content at
    // 200 px, which is shown 300 px wide; at scale 0.5 the content gets 600 px and is shown at
    // half size.
    final float scale = coerceFloat(item.getScale(), 0.4f, 1.5f);
    final int cellW = (int) (w / scale);
    final int cellH = (int) (h / scale);
    final var ws = MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY);
    final var hs = MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY);
    this.contentView.measure(ws, hs);
    // pivot top-left
    this.contentView.setPivotX(0);
    this.contentView.setPivotY(0);
    this.contentView.setScaleX(scale);
    this.contentView.setScaleY(scale);
    this.setMeasuredDimension(w, h);
    // The cell sizes and the posted runnable change only when the unscaled size differs, so
    // repeated measure passes at the same size post nothing.
    if (cellW != this.cellWidth || cellH != this.cellHeight) {
      this.cellWidth = cellW; this.cellHeight = cellH;
      this.post(new ScaleAnimationRunnable(this, 1));
    }
  }

  @Override
  public final void onLayout(final boolean changed, final int l, final int t,
                          final int r, final int b) {
    // The content keeps its unscaled measured size at 0,0. The top-left scale makes it fill the
    // frame, and setClipChildren(true) trims any overflow.
    this.contentView.layout(0, 0,
            this.contentView.getMeasuredWidth(),
            this.contentView.getMeasuredHeight());
  }

  // long-press detection; cancelled when the finger moves past the touch slop
  @Override
  public final boolean dispatchTouchEvent(final MotionEvent e) {
    // With an item selected, tracking is skipped and events go straight to super;
    // onInterceptTouchEvent then takes them.
    if (pageView.selectedItem == null) switch (e.getActionMasked()) {
      case MotionEvent.ACTION_DOWN -> {
        this.downX = e.getX(); this.downY = e.getY();
        // Each new press disarms and replaces any pending task, so only the latest press can fire.
        this.longPressArmed = false;
        removeCallbacks(longPressTask);
        postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
      }
      case MotionEvent.ACTION_MOVE -> {
        final int slop = pageView.touchSlop;
        if (Math.abs(e.getX() - downX) > slop ||
                Math.abs(e.getY() - downY) > slop) {
          removeCallbacks(longPressTask);
        }
      }
      // Lifting the finger, a cancel or a second finger each drop the pending long press.
      case MotionEvent.ACTION_UP,
           MotionEvent.ACTION_CANCEL,
           MotionEvent.ACTION_POINTER_DOWN -> removeCallbacks(longPressTask);
    }
    return super.dispatchTouchEvent(e);
  }

  @Override
  public final boolean onInterceptTouchEvent(final MotionEvent e) {
    return this.pageView.selectedItem != null || this.longPressArmed;
  }

  @Override
  public final boolean onTouchEvent(final MotionEvent e) {
    // Consuming every event, ACTION_DOWN included, keeps intercepted gestures coming to this view.
    return true;
  }

  @Override
  public final void onDetachedFromWindow() {
    // Dropping the pending task stops a long press from firing after the view has left the window.
    this.removeCallbacks(this.longPressTask);
    super.onDetachedFromWindow();
  }
}
