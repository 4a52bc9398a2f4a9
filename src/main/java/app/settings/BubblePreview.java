/*
 * Shows a display-only preview card on the settings screen: a full-size ImageView holds the
 * background, and a centered row of up to four BubbleView copies from the stored config's left and
 * right bubble lists sits on top of it. The constructor builds both layers, then calls
 * updateBackground so the first frame already follows the current background mode.
 * refreshBubbleSize runs on attach and can be called again after the bubble size setting changes.
 * It resizes every view in the bubbleViews list that the constructor filled, so that list and the
 * row stay in step.
 */
package app.settings;

import app.actions.LauncherUtilsKt;
import app.actions.ImageLoader;
import app.launcher.ShortcutHelper;
import app.launcher.ConfigStore;
import app.ui.BubbleView;
import app.ui.UiStyle;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.settings.SettingsActivity;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BubblePreview extends FrameLayout {

    public final SettingsActivity activity;
    public final ImageView imageView;

    public final LinearLayout bubbleRow;

    /**
     * Holds the BubbleView for each previewed bubble, in row order. refreshBubbleSize walks only
     * this list, so a bubble added to the row without being added here would not follow size
     * changes.
     */
    public final ArrayList bubbleViews;

    public BubblePreview(final SettingsActivity activity) {
        super(activity);
        this.activity = activity;
        this.imageView = new ImageView(getContext());
        this.bubbleRow = new LinearLayout(getContext());
        this.bubbleViews = new ArrayList();
        int[] palette = UiStyle.palette;
        Context backgroundContext = getContext();
        this.setBackground(UiStyle.roundedBackground(backgroundContext, 22.0F, -15395300));
        // Clipping to the outline of the rounded background keeps the full-size image inside the
        // card's rounded corners.
        this.setClipToOutline(true);
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Both -1 values are MATCH_PARENT, so the image fills the whole card and CENTER_CROP crops
        // it instead of letterboxing.
        this.addView(this.imageView, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout row = this.bubbleRow;
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity 17 is Gravity.CENTER, which keeps a short row of one or two bubbles centered.
        row.setGravity(17);
        // Show at most the first four bubbles of both pages.
        List bubbles = CollectionsKt.take(CollectionsKt.plus(ConfigStore.getConfig().getLeft(), ConfigStore.getConfig().getRight()), 4);
        Iterator iterator = bubbles.iterator();

        while(iterator.hasNext()) {
            Object next = iterator.next();
            Bubble bubble = (Bubble)next;
            Context bubbleContext = getContext();
            BubbleView bubbleView = new BubbleView(bubbleContext, bubble, 1.0F);
            bubbleView.setShowLabel(true);
            // Each bubble is made inert as well, so no tap or long press reaches a single bubble
            // even though the card already takes all touches.
            bubbleView.setClickable(false);
            bubbleView.setLongClickable(false);
            this.bubbleViews.add(bubbleView);
            // A width of 0 with weight 1 splits the row evenly, so four bubbles each get a quarter
            // of the width and one bubble gets all of it.
            row.addView(bubbleView, new LinearLayout.LayoutParams(0, -2, 1.0F));
        }

        row = this.bubbleRow;
        // The row is added after the image, so it draws above it.
        this.addView(row, new FrameLayout.LayoutParams(-1, -1));
        // With both lists empty, no BubbleView exists and a localized hint is laid over the card.
        // It is added last, so it sits above the empty row.
        if (bubbles.isEmpty()) {
            palette = UiStyle.palette;
            final Context context = getContext();
            final TextView emptyHint = UiStyle.createTextViewDefaultColor(context, LauncherUtilsKt.localize("Vorschau erscheint, sobald Bubbles da sind"), 13.0F, -1493895688, 16);
            emptyHint.setGravity(17);
            final FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(-1, -1);
            this.addView(emptyHint, hintParams);
        }

        // Loading the background last means the image or gradient is set up once all layers are in
        // place.
        this.updateBackground();
    }


    // The preview is display-only, so it consumes every touch.
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Returning true here claims every gesture the intercept grabbed, so nothing falls through to
     * views behind the card.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Reads the bubble size in dp from the settings, converts it to pixels and caps it at 80 dp.
     * Every preview bubble then gets the same fit size and is redrawn.
     */
    public final void refreshBubbleSize() {
        this.activity.getClass();
        int bubblePx = LauncherUtilsKt.viewDpToPixels(this, ConfigStore.getSettings2().getBubbleDp());
        int maxPx = LauncherUtilsKt.viewDpToPixels(this, 80);
        int fitPx;
        // Worked example: a setting of 96 dp is capped to 80 dp's pixels, while 64 dp passes
        // through unchanged.
        if (bubblePx > maxPx) {
            fitPx = maxPx;
        } else {
            fitPx = bubblePx;
        }

        Iterator iterator = this.bubbleViews.iterator();

        while(iterator.hasNext()) {
            Object next = iterator.next();
            BubbleView bubbleView = (BubbleView)next;
            bubbleView.setFitPx(fitPx);
            bubbleView.refresh();
        }

    }

    /**
     * In "system" mode a fixed gradient is shown. Any other mode queues work on
     * ShortcutHelper.bgExecutor with the screen size in pixels.
     */
    public final void updateBackground() {
        // These are the screen's pixel sizes, not the card's, and they are handed to the loader in
        // the non-system branch.
        final int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;
        this.activity.getClass();
        if ("system".equals(ConfigStore.getSettings2().getBgMode())) {
            // The drawable is cleared because an ImageView draws it above its background, so an
            // earlier loaded image would hide the gradient.
            this.imageView.setImageDrawable(null);
            int[] palette = UiStyle.palette;
            Context context = getContext();
            this.imageView.setBackground(UiStyle.gradientBackground(context, 0.0F, -14800310, -16053232));
        } else {
            // The loading work runs on the shared background executor and receives the activity,
            // the screen size and this preview.
            ShortcutHelper.bgExecutor.execute(new ImageLoader(this.activity, width, height, this));
        }

    }

    @Override
    public final void onAttachedToWindow() {
        // Resizing on attach makes the bubbles pick up the current size setting each time the card
        // enters a window.
        super.onAttachedToWindow();
        this.refreshBubbleSize();
    }
}
