/*
 * Builds one horizontal row for an app in the search overlay: an icon, a text column with a
 * one-line ellipsized title and a one-line subtitle, and a trailing pill badge. The constructor
 * creates and styles every view and exposes each as a public final field, so the owning
 * SearchOverlay can fill them in. The rule field holds the AppEntry currently shown. A tap goes to
 * SettingsClickListener2 in mode 3, and a long press goes to ItemLongClickListener mode 0, which
 * reads rule to open a bubble menu for that app.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.actions.LauncherUtilsKt;
import app.launcher.AppEntry;
import app.settings.SettingsClickListener2;

public final class AppRowView extends LinearLayout {
    public final SearchOverlay adapter;
    /**
     * Starts null until the owner binds an entry. While it is null, a long press still vibrates
     * but opens nothing.
     */
    public AppEntry rule;
    public final TextView titleView;
    public final ImageView icon;
    public final TextView subtitleView;
    public final TextView badgeView;


    public AppRowView(SearchOverlay searchOverlay, Context context) {
        super(context);
        this.adapter = searchOverlay;
        ImageView imageView = new ImageView(context);
        this.icon = imageView;
        TextView createTextViewDefaultColor = UiStyle.createTextViewDefaultColor(context, "", 15.5f, -723464, 16);
        createTextViewDefaultColor.setMaxLines(1);
        createTextViewDefaultColor.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView = createTextViewDefaultColor;
        TextView createTextViewDefaultColor2 = UiStyle.createTextViewDefaultColor(context, "", 12.0f, -1493895688, 16);
        createTextViewDefaultColor2.setMaxLines(1);
        this.subtitleView = createTextViewDefaultColor2;
        TextView createTextView = UiStyle.createTextView(context, "", 11.5f, -723464, true);
        // The badge gets 8dp horizontal and 2dp vertical padding, converted with the badge's own
        // density, so its text sits inside the gradient pill background.
        createTextView.setPadding(LauncherUtilsKt.viewDpToPixels(createTextView, 8), LauncherUtilsKt.viewDpToPixels(createTextView, 2), LauncherUtilsKt.viewDpToPixels(createTextView, 8), LauncherUtilsKt.viewDpToPixels(createTextView, 2));
        createTextView.setBackground(UiStyle.gradientBackground(context, 10.0f, -11698946, -4236558));
        this.badgeView = createTextView;
        setOrientation(0);
        setGravity(16);
        setPadding(LauncherUtilsKt.viewDpToPixels(this, 12), LauncherUtilsKt.viewDpToPixels(this, 6), LauncherUtilsKt.viewDpToPixels(this, 14), LauncherUtilsKt.viewDpToPixels(this, 6));
        setBackground(UiStyle.rippleOf(null));
        addView(imageView);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(LauncherUtilsKt.viewDpToPixels(linearLayout, 14), 0, LauncherUtilsKt.viewDpToPixels(linearLayout, 8), 0);
        linearLayout.addView(createTextViewDefaultColor);
        linearLayout.addView(createTextViewDefaultColor2);
        // Width 0 with weight 1 lets the text column take all the space left by the icon and
        // badge, so a long title is ellipsized instead of pushing the badge out of the row.
        addView(linearLayout, new LinearLayout.LayoutParams(0, -2, 1.0f));
        addView(createTextView);

        // Both listeners keep a reference to this row rather than to an entry, so assigning a new
        // rule is enough to rebind them.
        setOnClickListener(new SettingsClickListener2((Object) this, (Object) searchOverlay, 3));
        setOnLongClickListener(new ItemLongClickListener(this, searchOverlay, 0));
    }
}
