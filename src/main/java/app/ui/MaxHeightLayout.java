package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.actions.LauncherUtilsKt;

/**
 * Ein LinearLayout, dessen Höhe auf einen Anteil der Höhe des Root-Layouts begrenzt wird,
 * mindestens aber 160 dp hoch sein darf.
 */
public final class MaxHeightLayout extends LinearLayout {
    public final float heightRatio;
    public final boolean exactWidth;
    public final OverlayPanelManager owner;

    public MaxHeightLayout(OverlayPanelManager owner, float heightRatio, boolean exactWidth, Context context) {
        super(context);
        this.owner = owner;
        this.heightRatio = heightRatio;
        this.exactWidth = exactWidth;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int requested = View.MeasureSpec.getSize(heightMeasureSpec);
        // Capped by the root share and by the parent's offer. Before the root is laid out its
        // height is 0, so the 160 dp floor decides.
        int max = Math.min((int) (owner.rootLayout.getHeight() * heightRatio), requested);
        // nie so klein, dass das Layout quetscht
        int min = LauncherUtilsKt.dpToPixels(owner.context, 160);
        int height = Math.max(max, min);
        // The floor wins even over the parent's offer. exactWidth picks the height mode: EXACTLY
        // fixes the height, AT_MOST only caps it.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(height, exactWidth ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
    }
}
