package de.brivoto.tjsphere.model;

public final class EigenesZiel {
    private String emoji;
    private String id;
    private String name;
    private String url;

    public EigenesZiel() {
        // Prefixing "x:" to a twelve-character newId() gives a fourteen-character id. name and url
        // start as empty strings, not null.
        this.id = "x:" + ModelKt.newId();
        this.name = "";
        this.emoji = "\ud83d\udd17";
        this.url = "";
    }

    public final String getEmoji() {
        return this.emoji;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
