/*
 * Callback run when a list item is dragged from one index to another: it moves the String at the
 * from index to the to index in the target list, then lets the owner react. Kind 0 edits the
 * Settings list and refreshes the launcher menu, kind 1 edits a plain list and calls
 * SettingsActivity.enableDefaults, and any other kind also saves the order and reorders the left
 * tabs before invoking owner as a function.
 */
package app.actions;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Settings;
import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;

import app.launcher.ConfigStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class TabMoveCallback implements Function2 {
    public final int kind;

    public final Object target;

    public final Object owner;

    public TabMoveCallback(Object target, Object owner, int i) {
        this.kind = i;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object from, Object to) {
        Object owner = this.owner;
        final Object target = this.target;
        final int kind = this.kind;
        final int fromIndex = ((Integer) from).intValue();
        final int toIndex = ((Integer) to).intValue();
        switch (kind) {
            case 0:
                List<String> sbItems = ((Settings) target).getSbItems();
                // Removal happens first, so toIndex counts positions after removal: moving 1 to 3
                // in [a, b, c, d] gives [a, c, d, b]. Out-of-range indices throw
                // IndexOutOfBoundsException.
                sbItems.add(toIndex, (String) sbItems.remove(fromIndex));
                MenuDialogs.closeMenuAndRefresh((LauncherActivity) owner);
                return Unit.INSTANCE;
            case 1:
                List list = (List) target;
                list.add(toIndex, (String) list.remove(fromIndex));
                ((SettingsActivity) owner).getClass();
                SettingsActivity.enableDefaults();
                return Unit.INSTANCE;
            default:
                ArrayList items = (ArrayList) target;
                items.add(toIndex, (String) items.remove(fromIndex));
                Settings settings = ConfigStore.getSettings2();
                // A copy is stored, so later drags on items do not change the saved order.
                List<String> snapshot = CollectionsKt.toMutableList(items);
                settings.setLeftOrder(snapshot);
                List<WidgetPage> leftTabs = ConfigStore.getConfig().getLeftTabs();
                int size = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(leftTabs, 10));
                if (size < 16) {
                    size = 16;
                }
                LinkedHashMap map = new LinkedHashMap(size);
                for (Object page : leftTabs) {
                    // If two pages share an id, the later one wins and the earlier is not
                    // re-added.
                    map.put(((WidgetPage) page).getId(), page);
                }
                // Rebuild the left tabs in the new id order, skipping ids without a page
                ArrayList ordered = new ArrayList();
                for (String id : (ArrayList<String>) items) {
                    WidgetPage widgetPage = (WidgetPage) map.get(id);
                    if (widgetPage != null) {
                        ordered.add(widgetPage);
                    }
                }
                // The same list is cleared and refilled; pages whose id is not in items are not
                // put back.
                ConfigStore.getConfig().getLeftTabs().clear();
                ConfigStore.getConfig().getLeftTabs().addAll(ordered);
                ((Function0) owner).invoke();
                return Unit.INSTANCE;
        }
    }
}
