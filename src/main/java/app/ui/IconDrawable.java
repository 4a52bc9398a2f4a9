package app.ui;

/**
 * A pinned app shortcut as stored in the search bar and dock keys, parsed by
 * LauncherUtilsKt.parseShortcut from "sc:package|shortcutId|userSerial|label".
 */
public final class IconDrawable {
    public final String packageName;
    public final String shortcutId;
    /** Serial number of the user profile the shortcut belongs to; 0 when unknown. */
    public final long userSerial;
    public final String label;

    public IconDrawable(String packageName, String shortcutId, long userSerial, String label) {
        this.packageName = packageName;
        this.shortcutId = shortcutId;
        this.userSerial = userSerial;
        this.label = label;
    }
}
