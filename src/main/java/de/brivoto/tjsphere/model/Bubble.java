package de.brivoto.tjsphere.model;

import java.util.ArrayList;
import java.util.List;

public final class Bubble {
    private String app;
    private String category;
    private int color;
    private String emoji;
    private String intent;
    private String label;
    private String pkg;
    private String shortcutId;
    private String toggle;
    private long user;
    /**
     * Assigned once per construction, so separately built Bubbles almost surely get different
     * random ids. setId can overwrite it, though, and nothing checks ids for uniqueness across the
     * tree.
     */
    private String id = ModelKt.newId();
    private String type = BubbleType.APP;
    private float size = 1.0f;
    /**
     * getChildren hands out this live list, so adding to it changes this Bubble. setChildren swaps
     * the reference without copying, and a null passed there replaces the empty list.
     */
    private List<Bubble> children = new ArrayList();

    public final String getApp() {
        return this.app;
    }

    public final String getCategory() {
        return this.category;
    }

    public final List<Bubble> getChildren() {
        return this.children;
    }

    public final int getColor() {
        return this.color;
    }

    public final String getEmoji() {
        return this.emoji;
    }

    public final String getId() {
        return this.id;
    }

    public final String getIntent() {
        return this.intent;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getPkg() {
        return this.pkg;
    }

    public final String getShortcutId() {
        return this.shortcutId;
    }

    public final float getSize() {
        return this.size;
    }

    public final String getToggle() {
        return this.toggle;
    }

    public final String getType() {
        return this.type;
    }

    public final long getUser() {
        return this.user;
    }

    public final void setApp(String app) {
        this.app = app;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setChildren(List<Bubble> children) {
        this.children = children;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setIntent(String intent) {
        this.intent = intent;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public final void setShortcutId(String shortcutId) {
        this.shortcutId = shortcutId;
    }

    public final void setSize(float size) {
        this.size = size;
    }

    public final void setToggle(String toggle) {
        this.toggle = toggle;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUser(long user) {
        this.user = user;
    }
}
