/*
 * Holds the parts of a parsed "sc|<pkg>|<user>|<shortcutId>" key; the constructor takes the user
 * id first.
 */
package app.ui;

// Zerlegter Verknüpfungs-Key im Format "sc|<pkg>|<user>|<shortcutId>".
public final class ShortcutKey {
    public final String pkg;
    public final long userId;
    public final String shortcutId;

    public ShortcutKey(long uid, String p, String id) {
        pkg = p;
        userId = uid;
        shortcutId = id;
    }
}
