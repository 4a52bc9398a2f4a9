/*
 * Act is a mutable holder of seven string fields with paired getters and setters, and a Rule keeps
 * lists of them in acts and elseActs. Every field except type starts null, and type starts as
 * "vorschlag".
 */
package de.brivoto.tjsphere.model;

public final class Act {
    private String app;
    private String bubble;
    private String page;
    private String state;
    private String text;
    private String toggle;
    /**
     * This is the only field with a default. The setters take any value, null included, without
     * checks, so readers must handle null for every field.
     */
    private String type = "vorschlag";

    public final String getApp() {
        return this.app;
    }

    public final String getBubble() {
        return this.bubble;
    }

    public final String getPage() {
        return this.page;
    }

    public final String getState() {
        return this.state;
    }

    public final String getText() {
        return this.text;
    }

    public final String getToggle() {
        return this.toggle;
    }

    public final String getType() {
        return this.type;
    }

    public final void setApp(String app) {
        this.app = app;
    }

    public final void setBubble(String bubble) {
        this.bubble = bubble;
    }

    public final void setPage(String page) {
        this.page = page;
    }

    public final void setState(String state) {
        this.state = state;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setToggle(String toggle) {
        this.toggle = toggle;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
