/*
 * Holds a place's busiest two-hour window found by summarizePlaces: start hour, exclusive end hour
 * wrapped at 24, weekday flag, the window's visit count, and its share of recent visits.
 */
package app.launcher;

public final class PlaceSummary {
    public final String placeKey;
    public final int startHour;
    public final int endHour;
    public final boolean weekday;
    public final int count;
    public final float share;

    public PlaceSummary(String key, int startHour, int endHour, boolean weekday, int count, float share) {
        this.placeKey = key;
        this.startHour = startHour;
        this.endHour = endHour;
        this.weekday = weekday;
        this.count = count;
        this.share = share;
    }
}
