/*
 * Pairs a place key with the localized hint text predictPlaces builds for it.
 */
package app.launcher;

public final class PlaceHint {
    public final String placeKey;
    public final String hint;

    public PlaceHint(String key, String hint) {
        this.placeKey = key;
        this.hint = hint;
    }
}
