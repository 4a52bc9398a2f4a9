/*
 * Holds one search target as six public final fields, fixed once by the constructor; the class has
 * no setters or other methods.
 */
package app.assist;

import kotlin.jvm.internal.Intrinsics;

public final class SearchTarget {
    public final String emoji;
    public final boolean enabled;
    public final String group;
    public final String hint;
    public final String id;
    public final String name;

    /**
     * id, emoji and name go through Intrinsics.checkNotNullParameter; hint and group are stored unchecked.
     */
    public SearchTarget(String id, String emoji, String name, String hint, String group, boolean enabled) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(emoji, "emoji");
        Intrinsics.checkNotNullParameter(name, "name");
        // The three null checks come before any assignment, so a null id, emoji or name throws
        // before any field is set, while hint and group may hold null.
        this.id = id;
        this.emoji = emoji;
        this.name = name;
        this.hint = hint;
        this.group = group;
        this.enabled = enabled;
    }
}
