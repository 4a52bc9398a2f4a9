package app.launcher;

/**
 * One place found by the city search: its label ("name, region, country") and coordinates.
 * name holds the label too.
 */
public final class PlaceMatch {
    public final String label;
    public final String name;
    public final double lat;
    public final double lon;

    public PlaceMatch(String label, double lat, double lon) {
        this.label = label;
        this.name = label;
        this.lat = lat;
        this.lon = lon;
    }
}
