package app.assist;

public final class SearchTarget {
    public final String emoji;
    public final boolean enabled;
    public final String group;
    public final String hint;
    public final String id;
    public final String name;

    /**
     * id, emoji and name go through W.c_2.e; hint and group are stored unchecked.
     */
    public SearchTarget(String id, String emoji, String name, String hint, String group, boolean enabled) {
        W.c_2.e(id, "id");
        W.c_2.e(emoji, "emoji");
        W.c_2.e(name, "name");
        this.id = id;
        this.emoji = emoji;
        this.name = name;
        this.hint = hint;
        this.group = group;
        this.enabled = enabled;
    }
}
