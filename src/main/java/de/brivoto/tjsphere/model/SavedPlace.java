package de.brivoto.tjsphere.model;

public final class SavedPlace {
    private String emoji;
    private String id;
    private double lat;
    private double lon;
    private String name;
    private int radius;

    /**
     * A fresh place gets a random twelve-character id, an empty name, a default emoji and radius
     * 1000, while lat and lon stay 0.0 until set.
     */
    public SavedPlace() {
        this.id = ModelKt.newId();
        this.name = "";
        this.emoji = "\ud83d\udccd";
        this.radius = 1000;
    }

    public final String getEmoji() {
        return this.emoji;
    }

    public final String getId() {
        return this.id;
    }

    public final double getLat() {
        return this.lat;
    }

    public final double getLon() {
        return this.lon;
    }

    public final String getName() {
        return this.name;
    }

    public final int getRadius() {
        return this.radius;
    }

    public final void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public final void setId(String id) {
        this.id = id;
    }

    /**
     * The coordinate setters accept any double, with no range check on latitude or longitude.
     */
    public final void setLat(double lat) {
        this.lat = lat;
    }

    public final void setLon(double lon) {
        this.lon = lon;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setRadius(int radius) {
        this.radius = radius;
    }
}
