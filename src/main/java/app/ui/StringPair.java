/*
 * Plain holder of two strings, set once at construction.
 */
package app.ui;

public final class StringPair {
    public final String first;
    public final String second;

    public StringPair(String key, String fallback) {
        this.first = key;
        this.second = fallback; }
}
