/*
 * Handles taps in the search overlay in two ways, each starting with haptic feedback. Kind 0 makes
 * the tapped category the active group, re-renders the results and calls Z on the result grid. Any
 * other kind gathers the permissions of every group in a section and asks the hosting activity for
 * them.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import app.assist.PermissionGroup;
import java.util.ArrayList;
import kotlin.collections.CollectionsKt;

public final class ActionClickListener implements View.OnClickListener {
    public final SearchOverlay owner;
    public final Object data;
    public final int kind;

    public ActionClickListener(SearchOverlay overlay, Object data, int tag) {
        this.kind = tag;
        this.owner = overlay;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        SearchOverlay overlay = this.owner;
        Object data = this.data;
        // Only kind 0 has its own branch, so every other tag value reaches the permission request,
        // and data must then be an ItemListHolder or the cast fails.
        switch (this.kind) {
            case 0: {
                int[] palette = UiStyle.palette;
                UiStyle.hapticTap(view);
                CategoryPanelListener entry = (CategoryPanelListener) data;
                overlay.activeGroup = entry.categoryName;
                overlay.renderResults();
                overlay.resultGrid.Z();
                return;
            }
            default: {
                int[] palette = UiStyle.palette;
                UiStyle.hapticTap(view);
                ItemListHolder permissionSection = (ItemListHolder) data;
                Context context = overlay.getContext();
                // Permissions can only be requested through an Activity. If the overlay's context
                // is anything else, the tap ends after the haptic feedback.
                Activity activity = context instanceof Activity ? (Activity) context : null;
                if (activity == null) {
                    return;
                }
                ArrayList items = permissionSection.items;
                ArrayList permissions = new ArrayList<>();
                // Permissions from all groups are merged and duplicates removed, so a permission
                // shared by two groups is asked for once. The value 31 is the request code passed
                // back with the result.
                for (PermissionGroup group : (ArrayList<PermissionGroup>) items) {
                    CollectionsKt.addAll(permissions, group.permissions);
                }
                activity.requestPermissions((String[]) CollectionsKt.distinct(permissions).toArray(new String[0]), 31);
                return;
            }
        }
    }
}
