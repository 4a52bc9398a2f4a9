/*
 * Lays out a page of widget item views at fractions of the area inside the insets. It also adds a
 * centred header for empty unlocked pages, a full-size editor overlay and a bottom edit toolbar.
 * selectedItem is the shared edit state: while it is set, both the page and each item view consume
 * touches. deselect clears it, hides the toolbar and overlay, ends editing at the owner and
 * schedules a config save. reloadItems rebuilds the item views from the page model, scaleSelected
 * changes the selected item's scale in tenths, and a long press on the page's free area posts
 * longPressTask unless the page is locked.
 */
package app.ui;

import static app.actions.LauncherUtilsKt.coerceFloat;
import static app.actions.LauncherUtilsKt.localize;
import static app.actions.LauncherUtilsKt.roundToInt;
import static app.actions.LauncherUtilsKt.viewDpToPixels;
import static app.ui.UiStyle.createTextViewDefaultColor;
import static app.ui.UiStyle.roundedBackground;
import static java.lang.Math.abs;
import static java.lang.Math.max;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.actions.BackgroundJob;
import app.launcher.ConfigStore;
import de.brivoto.tjsphere.model.WidgetPage;

import java.util.ArrayList;

/**
 * A Page of Widgets.
 * Provides an overlay for manipulation of items.
 */
public final class WidgetPageView2 extends FrameLayout {
  public final WidgetPage page;
  public final WidgetPageListener owner;
  public final boolean locked;
  public WidgetItemView selectedItem;
  /**
   * The insets shrink the area that items are placed in, and they also lift the toolbar off the
   * bottom.
   */
  public Rect insets = new Rect();
  public final ArrayList<WidgetItemView> itemViews;
  public final LinearLayout header;
  public final WidgetEditorOverlay overlay;
  public final LinearLayout toolbar;
  public final TextView scaleLabel;
  /**
   * The system touch slop, which the item views also read to cancel their long press.
   */
  public final int touchSlop;
  public float downX, downY;
  public final BackgroundJob longPressTask;

  /**
   * Constructor.
   *
   * @param ctx       the context
   * @param page      the widget configuration page
   * @param owner     the container listener
   * @param locked    if true, no page long-press, no add header and no reorder button
   * @param title     optional title
   * @param defaults  bit mask: 8 = locked defaults to false, 0x10 = title defaults to null
   */
  public WidgetPageView2(final Context ctx, final WidgetPage page,
                  final WidgetPageListener owner, boolean locked,
                  String title, final int defaults) {
    super(ctx);
    if ((defaults & 8) != 0) {
      locked = false;
    }
    if ((defaults & 0x10) != 0) {
      title = null;
    }
    this.page = page;
    this.owner = owner;
    this.locked = locked;
    this.itemViews = new ArrayList<>();
    this.header = new LinearLayout(ctx);
    //
    this.overlay = new WidgetEditorOverlay(this);
    //
    this.toolbar = new LinearLayout(ctx);
    //
    this.scaleLabel = createTextViewDefaultColor(ctx, "", 13,
            0xFFF4F5F8, Gravity.CENTER_VERTICAL);
    //
    this.touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
    this.setClipChildren(false);
    //
    // page header: title, hint and add button
    this.header.setOrientation(LinearLayout.VERTICAL);
    this.header.setGravity(Gravity.CENTER);
    // Without a title, the header falls back to a default page name, and the hint text differs as
    // well.
    final var titleView = UiStyle.createTextView(ctx,
            title != null ? title : localize("Widget-Seite"), 20,
            0xFFF4F5F8, true);
    titleView.setGravity(Gravity.CENTER);
    this.header.addView(titleView);
    final var hint = createTextViewDefaultColor(ctx,
            title != null
                    ? localize("Lange dr\u00fccken: umbenennen, verschieben, l\u00f6schen")
                    : localize("Lange dr\u00fccken f\u00fcr Seiten-Men\u00fc"),
            13, 0xA6F4F5F8, Gravity.CENTER_VERTICAL);
    hint.setGravity(Gravity.CENTER);
    hint.setPadding(0, viewDpToPixels(hint, 4), 0,
            viewDpToPixels(hint, 14));
    this.header.addView(hint);
    // bare page has nothing to show: big add button
    this.header.addView(UiStyle.createButton(ctx,
            localize("\uff0b Widget hinzuf\u00fcgen"), true,
            new WidgetEditActions(this, 0)));
    this.addView(this.header, new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.CENTER));

    // edit toolbar: − | scale% | + | delete | reorder | done
    this.toolbar.setOrientation(LinearLayout.HORIZONTAL);
    this.toolbar.setGravity(Gravity.CENTER);
    // Starts hidden; deselect hides it again.
    this.toolbar.setVisibility(GONE);
    this.toolbar.setBackground(
            roundedBackground(ctx, 24, 0xF2121318));
    this.toolbar.setPadding(
            viewDpToPixels(this.toolbar, 8),
            viewDpToPixels(this.toolbar, 6),
            viewDpToPixels(this.toolbar, 8),
            viewDpToPixels(this.toolbar, 6));
    this.toolbar.addView(UiStyle.createButton(ctx,
            "\u2212", false, new WidgetEditActions(this, 1)));
    this.scaleLabel.setPadding(
            viewDpToPixels(this.scaleLabel, 8), 0,
            viewDpToPixels(this.scaleLabel, 8), 0);
    this.toolbar.addView(this.scaleLabel);
    this.toolbar.addView(UiStyle.createButton(ctx,
            "+", false, new WidgetEditActions(this, 2)));
    // delete
    final var delBtn = UiStyle.createButton(ctx,
            "\uD83D\uDDD1", false, new WidgetEditActions(this, 3));
    final var delLp = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    delLp.leftMargin = viewDpToPixels(this.toolbar, 8);
    this.toolbar.addView(delBtn, delLp);
    if (!locked) {
      // reorder, only on unlocked pages
      final var moveBtn = UiStyle.createButton(ctx,
              "\u21c5", false, new WidgetEditActions(this, 4));
      final var moveLp = new LinearLayout.LayoutParams(
              LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      moveLp.leftMargin = viewDpToPixels(this.toolbar, 8);
      this.toolbar.addView(moveBtn, moveLp);
    }
    // done
    final var doneBtn = UiStyle.createButton(ctx,
            localize("Fertig"), true, new WidgetEditActions(this, 5));
    final var doneLp = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    doneLp.leftMargin = viewDpToPixels(this.toolbar, 8);
    this.toolbar.addView(doneBtn, doneLp);
    // The overlay is added before the toolbar, so the toolbar draws above it.
    this.overlay.setVisibility(GONE);
    this.addView(this.overlay, new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    this.addView(this.toolbar, new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    // Items are built only after the header, overlay and toolbar exist, because reloadItems
    // inserts the items below them and then raises the header.
    this.reloadItems();
    this.longPressTask = new BackgroundJob(13, this);
  }

  public final Rect getInsets() { return this.insets; }

  public final WidgetPage getPage() { return this.page; }

  public final void setInsets(final Rect v) {
    // A new inset rectangle moves every item, so a layout pass is requested.
    this.insets = v;
    this.requestLayout();
  }

  public final void reloadItems() {
    final var views = this.itemViews;
    // Old views are removed from the layout before the list is cleared; otherwise they would stay
    // attached with no list entry.
    for (final var iv : views)
      this.removeView(iv);
    views.clear();
    for (final var it : this.page.getItems()) {
      final var iw = new WidgetItemView(this, this.getContext(), it);
      views.add(iw);
      // Each item is inserted just before the first non-item child. Example with two items:
      // header, overlay, toolbar becomes item0, item1, header, overlay, toolbar. bringChildToFront
      // then moves the header last, so it draws above the overlay and toolbar.
      this.addView(iw, views.size() - 1);
    }
    // only show page header if empty
    this.header.setVisibility(page.getItems().isEmpty() && !locked
            ? VISIBLE : GONE);
    // keep the page header on top of all items
    this.bringChildToFront(this.header);
  }

  public final void deselect() {
    // Nothing selected and no toolbar showing means editing is already over, so the owner call and
    // the save are skipped.
    if (this.selectedItem == null &&
            this.toolbar.getVisibility() != VISIBLE) return;
    this.selectedItem = null;
    this.toolbar.setVisibility(GONE);
    this.overlay.setVisibility(GONE);
    owner.setEditing(false);
    ConfigStore.scheduleSave(false);
  }

  public final void updateScaleLabel() {
    final var w = selectedItem != null ? selectedItem.getItem() : null;
    // With no selection, the label shows 100 %. Example: a scale of 0.8 reads 80 % plus the detail
    // hint, since scales below 1 give the content more room.
    final float s = w != null ? w.getScale() : 1f;
    this.scaleLabel.setText(
            localize("Darstellung {0} %", roundToInt(s * 100))
                    + (s < 1 ? "  " + localize("(mehr Details)") : ""));
  }

  public final void scaleSelected(final float delta) {
    final var iv = this.selectedItem;
    if (iv == null) return;
    // Rounds to tenths: a sum such as 0.7 + 0.1 that lands a hair off 0.8 becomes 8 when
    // multiplied by 10 and rounded, and is stored as 0.8.
    iv.getItem().setScale(roundToInt(
            (iv.getItem().getScale() + delta) * 10) / 10f);
    // Clamped to the same 0.4–1.5 range the item view uses, so 1.5 + 0.1 stays 1.5.
    iv.getItem().setScale(coerceFloat(iv.getItem().getScale(), 0.4f, 1.5f));
    this.updateScaleLabel();
    // The relayout makes the item view measure again with the new scale.
    iv.requestLayout();
  }

  @Override
  public final void onMeasure(final int widthSpec, final int heightSpec) {
    final int m_w = MeasureSpec.getSize(widthSpec);
    final int m_h = MeasureSpec.getSize(heightSpec);
    // Items are sized from the area inside the insets, while the header, toolbar and overlay get
    // the full specs.
    final int contentW = m_w - this.insets.left - this.insets.right;
    final int contentH = m_h - this.insets.top - this.insets.bottom;
    for (final var iv : this.itemViews) {
      // item size is a fraction of the page, at least 40 dp
      final var ws = MeasureSpec.makeMeasureSpec(max(viewDpToPixels(this, 40),
              (int) (iv.getItem().getW() * contentW)), MeasureSpec.EXACTLY);
      final var hs = MeasureSpec.makeMeasureSpec(max(viewDpToPixels(this, 40),
             (int) (iv.getItem().getH() * contentH)), MeasureSpec.EXACTLY);
      iv.measure(ws, hs);
    }
    this.measureChild(this.header, widthSpec, heightSpec);
    this.measureChild(toolbar, widthSpec, heightSpec);
    this.measureChild(overlay, widthSpec, heightSpec);
    this.setMeasuredDimension(m_w, m_h);
  }

  @Override
  public final void onLayout(final boolean changed, final int l, final int t,
                          final int r, final int b) {
    final int pageW = r - l - this.insets.left - this.insets.right;
    final int pageH = b - t - this.insets.top - this.insets.bottom;
    for (final var it : this.itemViews) {
      final var w = it.getItem();
      // Position is the inset plus a fraction of the page size: insets.left 24, x 0.5 and pageW
      // 1000 give a left edge of 524. Right and bottom come from the measured size, so the 40 dp
      // minimum can extend an item past the page area.
      final var cl = this.insets.left + (int) (w.getX() * pageW);
      final var ct = this.insets.top + (int) (w.getY() * pageH);
      final var cr = cl + it.getMeasuredWidth();
      final var cb = ct + it.getMeasuredHeight();
      it.layout(cl, ct, cr, cb);
    }
    //
    final int headerLeft = (r - l - this.header.getMeasuredWidth()) / 2;
    final int headerTop = (b - t - this.header.getMeasuredHeight()) / 2;
    this.header.layout(headerLeft, headerTop,
            headerLeft + this.header.getMeasuredWidth(),
            headerTop + this.header.getMeasuredHeight());
    // toolbar: centred, 20 dp above the bottom inset
    final int toolbarLeft = (r - l - this.toolbar.getMeasuredWidth()) / 2;
    final int toolbarTop = b - t - this.insets.bottom - viewDpToPixels(this, 20)
            - this.toolbar.getMeasuredHeight();
    this.toolbar.layout(toolbarLeft, toolbarTop,
            toolbarLeft + this.toolbar.getMeasuredWidth(),
            toolbarTop + this.toolbar.getMeasuredHeight());
    //
    overlay.layout(0, 0, r - l, b - t);
  }

  @Override
  public final boolean onTouchEvent(final MotionEvent e) {
    // A selection swallows all page touches. A locked page returns false, so it gets no further
    // events of that gesture and never posts a long press.
    if (this.selectedItem != null) return true;
    if (locked) return false;
    switch (e.getActionMasked()) {
      // Only touches that no child took reach here, since item views consume their own. A hold
      // past the system timeout runs longPressTask.
      case MotionEvent.ACTION_DOWN -> {
        this.downX = e.getX(); this.downY = e.getY();
        this.postDelayed(this.longPressTask,
                ViewConfiguration.getLongPressTimeout());
      }
      case MotionEvent.ACTION_MOVE -> {
        if (abs(e.getX() - this.downX) > this.touchSlop ||
                abs(e.getY() - this.downY) > this.touchSlop) {
          this.removeCallbacks(this.longPressTask);
        }
      }
      case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
              this.removeCallbacks(this.longPressTask);
    }
    // Returning true keeps the rest of the gesture coming here, so a move or lift can cancel the
    // task.
    return true;
  }
} // end class WidgetPageView2
