/*
 * Immutable description of one menu entry: icon text, title, optional subtitle, checked flag and
 * the action it triggers.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class MenuItem {
    public final Function0 action;
    public final String icon;
    public final boolean checked;
    public final String title;
    public final String subtitle;

    public MenuItem(String icon, String text, String subtitle, boolean checked, Function0 action) {
        Intrinsics.checkNotNullParameter(icon, "icon");
        Intrinsics.checkNotNullParameter(text, "text");
        this.icon = icon;
        this.title = text;
        this.subtitle = subtitle;
        this.checked = checked;
        this.action = action;
    }

    /**
     * Default-mask constructor. Bit 4 replaces the subtitle with null and bit 8 replaces the
     * checked flag with false; mask 12 does both, and mask 8 does only the latter.
     */
    public MenuItem(String str, String str2, String str3, boolean z, Function0 action, int i) {
        this(str, str2, (i & 4) != 0 ? null : str3, (i & 8) != 0 ? false : z, action);
    }
}
