package de.brivoto.tjsphere.model;

import java.util.ArrayList;
import java.util.List;

public final class CustomCat {
    private List<String> apps;
    private String emoji;
    private String id;
    private String name;
    private List<String> notApps;
    private String parent;
    private List<String> words;

    public CustomCat() {
        // The id is "eigen:" followed by a twelve-character newId(), so a fresh id is eighteen
        // characters long.
        this.id = "eigen:" + ModelKt.newId();
        this.name = "";
        this.emoji = "\ud83c\udff7";
        // These are three separate empty lists. Getters return them live, and setters replace them
        // without copying.
        this.apps = new ArrayList();
        this.words = new ArrayList();
        this.notApps = new ArrayList();
    }

    public final List<String> getApps() {
        return this.apps;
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

    public final List<String> getNotApps() {
        return this.notApps;
    }

    public final String getParent() {
        return this.parent;
    }

    public final List<String> getWords() {
        return this.words;
    }

    public final void setApps(List<String> apps) {
        this.apps = apps;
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

    public final void setNotApps(List<String> notApps) {
        this.notApps = notApps;
    }

    public final void setParent(String parent) {
        this.parent = parent;
    }

    public final void setWords(List<String> words) {
        this.words = words;
    }
}
