/*
 * Holds one recorded visit: place key, millisecond timestamp, fractional hour, weekend flag,
 * lat:lon grid cell or null without a recent fix, region string, and the weight that scales its
 * contribution to every score.
 */
package app.launcher;

public final class Visit {
    public final String placeKey;
    public final long timestamp;
    public final float hour;
    public final boolean weekend;
    public final String cell;
    public final String region;
    public final float weight;

    public Visit(String key, long timestamp, float hour, boolean weekend, String cell, String region, float weight) {
        this.placeKey = key;
        this.timestamp = timestamp;
        this.hour = hour;
        this.weekend = weekend;
        this.cell = cell;
        this.region = region;
        this.weight = weight;
    }
}
