package de.brivoto.tjsphere.model;

public final class Feed {
    private boolean enabled;
    private String title;
    /**
     * url starts empty, title starts null, and the constructor turns enabled on.
     */
    private String url = "";

    public Feed() {
        this.enabled = true;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
