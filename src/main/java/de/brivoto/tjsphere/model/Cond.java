package de.brivoto.tjsphere.model;

public final class Cond {
    private String app;
    private String country;
    /**
     * A fresh Cond has days 127, from 420, to 540 and value 20. By default from is below to, but
     * the setters do not keep that order once values are changed.
     */
    private int days = 127;
    private int from = 420;
    private boolean not;
    private String place;
    private String text;
    private int to = 540;
    /**
     * This is the default type string; not defaults to false and the remaining strings to null.
     */
    private String type = "zeit";
    private int value = 20;
    private String weather;

    public final String getApp() {
        return this.app;
    }

    public final String getCountry() {
        return this.country;
    }

    public final int getDays() {
        return this.days;
    }

    public final int getFrom() {
        return this.from;
    }

    public final boolean getNot() {
        return this.not;
    }

    public final String getPlace() {
        return this.place;
    }

    public final String getText() {
        return this.text;
    }

    public final int getTo() {
        return this.to;
    }

    public final String getType() {
        return this.type;
    }

    public final int getValue() {
        return this.value;
    }

    public final String getWeather() {
        return this.weather;
    }

    public final void setApp(String app) {
        this.app = app;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setDays(int days) {
        this.days = days;
    }

    public final void setFrom(int from) {
        this.from = from;
    }

    public final void setNot(boolean not) {
        this.not = not;
    }

    public final void setPlace(String place) {
        this.place = place;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setTo(int to) {
        this.to = to;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void setWeather(String weather) {
        this.weather = weather;
    }
}
