/*
 * One-argument callback that shows or hides a group of panel items. Mode 0 calls
 * OverlayPanelManager.setVisibleChecked with true and every other mode with false, always passing
 * the same items, map and orderMap.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class ViewActionHandler implements Function1 {
    public final int mode;
    public final ArrayList items;
    public final HashMap map;
    public final LinkedHashMap orderMap;

    public ViewActionHandler(ArrayList items, HashMap map, LinkedHashMap orderMap, int mode) {
        this.mode = mode;
        this.items = items;
        this.map = map;
        this.orderMap = orderMap;
    }

    @Override
    public final Object invoke(Object p1) {
        // The cast throws ClassCastException if the argument is not a View.
        View view = (View) p1;
        switch (mode) {
            case 0:
                OverlayPanelManager.setVisibleChecked(this.items, this.map, this.orderMap, true);
                return Unit.INSTANCE;
            default:
                OverlayPanelManager.setVisibleChecked(this.items, this.map, this.orderMap, false);
                return Unit.INSTANCE;
        }
    }
}
