/*
 * Immutable record pairing an item id and name with an emoji; SortComparator2 orders these by
 * itemName.
 */
package app.launcher;

public final class EmojiEntry {
    public final String itemId;
    public final String itemName;
    public final String emoji;
    public EmojiEntry(String id, String name, String emoji) {
        this.itemId = id; this.itemName = name; this.emoji = emoji;
    }
}
