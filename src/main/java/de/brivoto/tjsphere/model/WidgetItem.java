/*
 * Describes one placed widget. It holds a generated id, a widget id starting at -1, a provider
 * string, a user number, and a rectangle given as fractions of the page, plus a scale and an
 * optional label. WidgetPage.reflow rewrites x, y, w and h on these objects in place.
 */
package de.brivoto.tjsphere.model;

/**
 * Ein platziertes App-Widget.
 */
public final class WidgetItem {

    /**
     * Each new instance draws a fresh id from ModelKt.newId. setId overwrites it, for example when
     * stored data is loaded.
     */
    private String id = ModelKt.newId();

    /**
     * Stays -1 until setWidgetId stores another value.
     */
    private int widgetId = -1;

    private String provider;

    /**
     * A primitive long, so it is 0 unless set.
     */
    private long user;

    // Position und Größe als Anteil der Seite
    private float x = 0.05f, y = 0.10f, w = 0.90f, h = 0.25f;

    /** Skalierung (1.0 = unverändert). */
    private float scale = 1f;

    /** Anzeigename, oder null. */
    private String label;

    public float getH() { return h; }
    public String getId() { return id; }
    public String getLabel() { return label; }
    public String getProvider() { return provider; }
    public float getScale()     { return scale; }
    public long getUser() { return user; }
    public float getW() { return w; }
    public int getWidgetId() { return widgetId; }
    public float getX() { return x; }
    public float getY() { return y; }
    public void setH(float h) { this.h = h; }
    public void setId(String id) { this.id = id; }
    public void setLabel(String label) { this.label = label; }
    public void setProvider(String provider) { this.provider = provider; }
    public void setScale(float scale) { this.scale = scale; }
    public void setUser(long user) { this.user = user; }
    public void setW(float w) { this.w = w; }
    public void setWidgetId(int widgetId) { this.widgetId = widgetId; }
    public void setX(float x) { this.x = x; }
    public void setY(float y) { this.y = y; }
}
