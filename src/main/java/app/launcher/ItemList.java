/*
 * Immutable pair of an untyped item list and its label.
 */
package app.launcher;

import java.util.List;

public final class ItemList {
    public final List items;
    public final String label;

    public ItemList(List items, String label) {
        this.items = items;
        this.label = label;
    }
}
