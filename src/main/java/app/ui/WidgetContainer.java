/*
 * Shows the left widget from ConfigStore's config, or a scrollable placeholder with a button for
 * choosing one when none is set or no view can be made for it. rebuildContent picks between the
 * two, and onMeasure and onLayout only change behavior for the widget case. There the widget is
 * measured at the available size divided by the configured scale, then scaled from its top-left
 * corner so that it fills the container. A change in that unscaled size posts a BackgroundJob.
 */
package app.ui;

import android.appwidget.AppWidgetHostView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.actions.BackgroundJob;
import app.actions.LauncherCallback;
import app.actions.LauncherUtilsKt;
import app.launcher.ConfigStore;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.WidgetItem;

public final class WidgetContainer extends FrameLayout {
    public AppWidgetHostView hostView;
    public final WidgetTabsView owner;
    public int widgetId = -2;
    /**
     * Last unscaled widget size from onMeasure, compared on each pass so the job is posted only
     * when the size changes.
     */
    public int measuredWidth = 0;
    public int measuredHeight = 0;

    public WidgetContainer(WidgetTabsView owner, LauncherActivity launcherActivity) {
        super(launcherActivity);
        this.owner = owner;
    }

    /** Shows the configured widget, or a placeholder prompting to pick one. */
    public final void rebuildContent(boolean force) {
        WidgetItem widgetItem = ConfigStore.getConfig().getLeftWidget();
        int id = widgetItem != null ? widgetItem.getWidgetId() : -1;
        // Without force, the rebuild is skipped only when the configured id is unchanged and
        // content already exists, so an empty container always rebuilds.
        if (!force && id == this.widgetId && this.getChildCount() > 0) {
            return;
        }
        this.widgetId = id;
        this.removeAllViews();
        AppWidgetHostView view = null;
        this.hostView = null;
        this.measuredWidth = 0;
        // Only a configured, non-negative id is looked up; a null view from
        // WidgetHosts.getWidgetView falls through to the placeholder.
        if (widgetItem != null && id >= 0) {
            view = WidgetHosts.getWidgetView(this.getContext(), id);
        }
        if (view != null) {
            this.hostView = view;
            this.addView(view);
            this.requestLayout();
            return;
        }
        LinearLayout layout = new LinearLayout(this.getContext());
        layout.setOrientation(1);
        layout.setGravity(17);
        layout.setPadding(LauncherUtilsKt.viewDpToPixels(layout, 28), 0, LauncherUtilsKt.viewDpToPixels(layout, 28), LauncherUtilsKt.viewDpToPixels(layout, 40));
        TextView logo = UiStyle.createTextView(layout.getContext(), "G", 64.0f, -12417548, true);
        logo.setGravity(17);
        layout.addView(logo);
        TextView title = UiStyle.createTextView(layout.getContext(), LauncherUtilsKt.localize("Google auf einer ganzen Seite"), 20.0f, -723464, true);
        title.setGravity(17);
        title.setPadding(0, LauncherUtilsKt.viewDpToPixels(title, 6), 0, LauncherUtilsKt.viewDpToPixels(title, 8));
        layout.addView(title);
        TextView hint = UiStyle.createTextViewDefaultColor(layout.getContext(), LauncherUtilsKt.localize("W\u00e4hle ein Widget, das diese Seite f\u00fcllt \u2013 am besten Google News \u201eF\u00fcr dich\u201c. Es bleibt hier im Fenster und l\u00e4sst sich scrollen."), 14.0f, -1493895688, 16);
        hint.setGravity(17);
        layout.addView(hint);
        TextView button = UiStyle.createButton(layout.getContext(), LauncherUtilsKt.localize("Widget w\u00e4hlen"), true, new LauncherCallback(layout, this.owner, 12));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = LauncherUtilsKt.viewDpToPixels(layout, 20);
        params.gravity = 1;
        layout.addView(button, params);
        ScrollView scrollView = new ScrollView(this.getContext());
        scrollView.setFillViewport(true);
        scrollView.addView(layout);
        // The placeholder sits in a ScrollView with fillViewport set, so its content is stretched
        // to at least the viewport height yet still scrolls when it is taller.
        this.addView(scrollView, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        AppWidgetHostView appWidgetHostView = this.hostView;
        if (appWidgetHostView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();
        // The widget is laid out at its unscaled measured size from the padded top-left corner.
        // The scale set in onMeasure, with pivot 0,0, then resizes it visually from that same
        // corner.
        int right1 = appWidgetHostView.getMeasuredWidth() + this.getPaddingLeft();
        appWidgetHostView.layout(paddingLeft, paddingTop, right1, appWidgetHostView.getMeasuredHeight() + this.getPaddingTop());
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        AppWidgetHostView appWidgetHostView = this.hostView;
        if (appWidgetHostView == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        int availableWidth = View.MeasureSpec.getSize(widthSpec) - this.getPaddingLeft() - this.getPaddingRight();
        int availableHeight = View.MeasureSpec.getSize(heightSpec) - this.getPaddingTop() - this.getPaddingBottom();
        WidgetItem widgetItem = ConfigStore.getConfig().getLeftWidget();
        float scale = LauncherUtilsKt.coerceFloat(widgetItem != null ? widgetItem.getScale() : 1.0f, 0.5f, 1.3f);
        // Measure the widget at unscaled size, then scale it down/up to fill the container
        int width = (int) (availableWidth / scale);
        // For example, with 1000 by 1600 pixels available and scale 0.8, the widget is measured at
        // 1250 by 2000 and drawn at 0.8 of that, filling 1000 by 1600 again.
        int height = (int) (availableHeight / scale);
        appWidgetHostView.measure(View.MeasureSpec.makeMeasureSpec(width, 1073741824), View.MeasureSpec.makeMeasureSpec(height, 1073741824));
        appWidgetHostView.setPivotX(0.0f);
        appWidgetHostView.setPivotY(0.0f);
        appWidgetHostView.setScaleX(scale);
        appWidgetHostView.setScaleY(scale);
        // The container itself always takes the full sizes from the incoming specs.
        this.setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getSize(heightSpec));
        if (width != this.measuredWidth || height != this.measuredHeight) {
            this.measuredWidth = width;
            this.measuredHeight = height;
            this.post(new BackgroundJob(9, this));
        }
    }
}
