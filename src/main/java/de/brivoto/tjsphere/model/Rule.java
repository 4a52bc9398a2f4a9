package de.brivoto.tjsphere.model;

import java.util.ArrayList;
import java.util.List;

public final class Rule {
    private List<Act> acts;
    private boolean any;
    private List<Cond> conds;
    private int delay;
    private List<Act> elseActs;
    private String emoji;
    private String id;
    private String name;
    private boolean on;
    /**
     * pauseUntil is a long that starts at 0 and is stored without checks. delay is likewise an int
     * stored as given, negative values included.
     */
    private long pauseUntil;
    private boolean restore;
    private String source;

    public Rule() {
        this.id = ModelKt.newId();
        this.name = "";
        this.emoji = "⚡";
        this.on = true;
        // Each list is a separate empty ArrayList. getActs, getConds and getElseActs return them
        // live, and the setters replace them without copying, null included.
        this.conds = new ArrayList();
        this.acts = new ArrayList();
        this.elseActs = new ArrayList();
        this.restore = true;
        this.source = "eigene";
    }

    public final List<Act> getActs() {
        return this.acts;
    }

    public final boolean getAny() {
        return this.any;
    }

    public final List<Cond> getConds() {
        return this.conds;
    }

    public final int getDelay() {
        return this.delay;
    }

    public final List<Act> getElseActs() {
        return this.elseActs;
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

    public final boolean getOn() {
        return this.on;
    }

    public final long getPauseUntil() {
        return this.pauseUntil;
    }

    public final boolean getRestore() {
        return this.restore;
    }

    public final String getSource() {
        return this.source;
    }

    public final void setActs(List<Act> acts) {
        this.acts = acts;
    }

    public final void setAny(boolean any) {
        this.any = any;
    }

    public final void setConds(List<Cond> conds) {
        this.conds = conds;
    }

    public final void setDelay(int delay) {
        this.delay = delay;
    }

    public final void setElseActs(List<Act> elseActs) {
        this.elseActs = elseActs;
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

    public final void setOn(boolean on) {
        this.on = on;
    }

    public final void setPauseUntil(long pauseUntil) {
        this.pauseUntil = pauseUntil;
    }

    public final void setRestore(boolean restore) {
        this.restore = restore;
    }

    public final void setSource(String source) {
        this.source = source;
    }
}
