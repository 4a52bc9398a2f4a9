/*
 * Builds one clickable result row: a 42 dp rounded image frame with a text placeholder layered
 * over a thumbnail, a title and subtitle column that takes the spare width, a badge and a trailing
 * action row. The child views are public final fields, every text starts empty, and boundData
 * starts null. Clicks on the row go to SettingsClickListener2 with this row and the overlay.
 */
package app.ui;

import static app.actions.LauncherUtilsKt.viewDpToPixels;
import static app.ui.UiStyle.createTextViewDefaultColor;
import static app.ui.UiStyle.roundedBackground;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.assist.ResultItem;
import app.settings.SettingsClickListener2;

public final class ItemRowView extends LinearLayout {

  public ResultItem boundData;
  public final SearchOverlay listener;
  public final FrameLayout imageContainer;
  public final ImageView thumbnail;
  public final TextView placeholder;
  public final TextView titleView;
  public final TextView subtitleView;
  public final TextView badgeView;
  public final LinearLayout actionRow;

  public ItemRowView(final SearchOverlay overlay, final Context ctx) {
    super(ctx);
    this.listener = overlay;
    this.imageContainer = new FrameLayout(ctx);
    this.thumbnail = new ImageView(ctx);
    this.placeholder = createTextViewDefaultColor(ctx, "", 20, 0, 24);
    this.placeholder.setGravity(Gravity.CENTER);
    // The title stays on one line and the subtitle on up to two, and each is cut with an ellipsis
    // at the end.
    this.titleView = createTextViewDefaultColor(ctx, "", 15.5f, 0xFFF4F5F8, Gravity.CENTER_VERTICAL);
    this.titleView.setMaxLines(1);
    this.titleView.setEllipsize(TextUtils.TruncateAt.END);
    this.subtitleView = createTextViewDefaultColor(ctx, "", 12.5f, 0xA6F4F5F8,
            Gravity.CENTER_VERTICAL);
    this.subtitleView.setMaxLines(2);
    this.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
    this.badgeView = UiStyle.createTextView(ctx, "", 12f, 0xFFF4F5F8, true);
    this.badgeView.setPadding(viewDpToPixels(this.badgeView, 9), viewDpToPixels(this.badgeView, 3),
            viewDpToPixels(this.badgeView, 9), viewDpToPixels(this.badgeView, 3));
    this.actionRow = new LinearLayout(ctx);
    this.actionRow.setOrientation(HORIZONTAL);
    this.actionRow.setGravity(Gravity.CENTER_VERTICAL);
    this.setOrientation(HORIZONTAL);
    this.setGravity(Gravity.CENTER_VERTICAL);
    final var dpi = viewDpToPixels(this, 8);
    this.setPadding(viewDpToPixels(this, 10), dpi, dpi, dpi);
    this.setBackground(UiStyle.rippleOf(null));

    // leading image with a text placeholder over it
    this.imageContainer.setBackground(roundedBackground(
            ctx, 14, 0x14FFFFFF));
    // The thumbnail is added before the placeholder, so the placeholder draws on top of it in the
    // frame.
    this.imageContainer.addView(thumbnail,
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
    this.imageContainer.addView(placeholder,
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
    // CENTER_CROP fills the 42 dp square, and clipping to a RoundOutlineProvider outline rounds
    // the image with the same 14 dp radius as the frame background.
    this.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
    this.thumbnail.setClipToOutline(true);
    this.thumbnail.setOutlineProvider(new RoundOutlineProvider(this));
    this.addView(this.imageContainer, new LinearLayout.LayoutParams(
            viewDpToPixels(this, 42), viewDpToPixels(this, 42)));

    // labels column
    final var labels = new LinearLayout(ctx);
    labels.setOrientation(VERTICAL);
    labels.setPadding(viewDpToPixels(labels, 12), 0, viewDpToPixels(labels, 8), 0);
    labels.addView(this.titleView);
    labels.addView(this.subtitleView);
    // Zero width with weight 1 gives the labels all the width left after the image, badge and
    // action row, so long titles ellipsize instead of pushing the badge off.
    this.addView(labels, new LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

    // badge
    final var lp2 = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // The 4 dp right margin spaces the badge from the action row.
    lp2.rightMargin = viewDpToPixels(this, 4);
    this.addView(this.badgeView, lp2);

    // action row
    this.addView(this.actionRow);

    // The whole row, not its single children, takes the click.
    this.setOnClickListener(new SettingsClickListener2((Object) this, overlay, 4));
  }
} // /ItemRowView
