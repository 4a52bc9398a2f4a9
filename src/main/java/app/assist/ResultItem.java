/*
 * Immutable row for quick results, holding its texts, an optional icon or image, a priority, a
 * list of extra actions and a tap action. The constructor follows a default-argument convention:
 * set bits in the final int replace the matching arguments with defaults before any field is
 * assigned.
 */
package app.assist;

import android.graphics.Bitmap;

import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class ResultItem {
    public final String type;
    public final String title;
    public final String subtitle;
    public final String icon;
    public final Bitmap image;
    public final String badge;
    public final float priority;
    public final String detail;
    public final Boolean pinned;
    public final List actions;
    public final Function1 action;

    /**
     * Bit 8 clears icon, 16 clears image and 32 clears badge. Bit 64 sets priority to 0, 128
     * clears detail and 256 clears pinned. Bit 512 replaces actions with an empty list. With i =
     * 944, the passed icon and priority survive.
     */
    public ResultItem(String type, String title, String subtitle, String icon, Bitmap image, String badge, float priority, String detail, Boolean pinned, List actions, Function1 action, int i) {
        String iconValue;
        Bitmap imageValue;
        String badgeValue;
        Boolean pinnedValue;
        List actionList;
        float priorityValue;
        String detailValue;
        // bits of i mark the arguments that take their default value
        if ((i & 8) != 0) {
            iconValue = null;
        } else {
            iconValue = icon;
        }
        if ((i & 16) != 0) {
            imageValue = null;
        } else {
            imageValue = image;
        }
        if ((i & 32) != 0) {
            badgeValue = null;
        } else {
            badgeValue = badge;
        }
        if ((i & 64) != 0) {
            priorityValue = 0.0f;
        } else {
            priorityValue = priority;
        }
        if ((i & 128) != 0) {
            detailValue = null;
        } else {
            detailValue = detail;
        }
        if ((i & 256) != 0) {
            pinnedValue = null;
        } else {
            pinnedValue = pinned;
        }
        if ((i & 512) != 0) {
            // The default is an empty list, so the non-null check below passes even when null was
            // passed together with bit 512.
            actionList = CollectionsKt.emptyList();
        } else {
            actionList = actions;
        }
        // The checks run after the defaults are applied, so a null actions argument is rejected
        // only when bit 512 is clear.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(actionList, "actions");
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = iconValue;
        this.image = imageValue;
        this.badge = badgeValue;
        this.priority = priorityValue;
        this.detail = detailValue;
        this.pinned = pinnedValue;
        this.actions = actionList;
        this.action = action;
    }
}
