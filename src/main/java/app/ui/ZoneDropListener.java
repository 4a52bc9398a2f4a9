/*
 * Long-press handler for a zone panel item. After haptic feedback it dismisses the
 * OverlayPanelManager, then hands the item and a list of itemMap's values to the handler.
 */
package app.ui;

import android.view.View;

import app.launcher.AppEntry;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.jvm.functions.Function2;
import kotlin.collections.CollectionsKt;

public final class ZoneDropListener implements View.OnLongClickListener {
    public final OverlayPanelManager zones;
    public final Function2 handler;
    public final AppEntry item;
    public final LinkedHashMap itemMap;

    public ZoneDropListener(OverlayPanelManager zones, Function2 handler, AppEntry item, LinkedHashMap itemMap) {
        this.zones = zones;
        this.handler = handler;
        this.item = item;
        this.itemMap = itemMap;
    }

    @Override
    public final boolean onLongClick(View view) {
        UiStyle.hapticLongPress(view);
        zones.dismiss();
        Collection values = itemMap.values();
        // toList copies the values in LinkedHashMap insertion order, so later changes to itemMap
        // do not change the list the handler received.
        List list = CollectionsKt.toList(values);
        handler.invoke(item, list);
        // Returning true consumes the long click.
        return true;
    }
}
