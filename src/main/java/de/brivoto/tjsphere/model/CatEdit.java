package de.brivoto.tjsphere.model;

/**
 * Both fields start null and are stored unchanged.
 */
public final class CatEdit {
    private String emoji;
    private String name;

    public final String getEmoji() {
        return this.emoji;
    }

    public final String getName() {
        return this.name;
    }

    public final void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
