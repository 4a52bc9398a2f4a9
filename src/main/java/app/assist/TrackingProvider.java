/*
 * Pairs a carrier's display name with a URL template whose %s takes the tracking number.
 */
package app.assist;

public final class TrackingProvider {
    public final String name;
    public final String urlTemplate;

    public TrackingProvider(String name, String urlTemplate) {
        this.name = name;
        this.urlTemplate = urlTemplate;
    }
}
