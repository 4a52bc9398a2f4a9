/*
 * Holds one backup as its creation time in milliseconds and its JSON text.
 */
package app.launcher;

public final class PinnedBackup {
    public final long timeMillis;
    public final String json;

    public PinnedBackup(long time, String json, String pkgFilter) {
        this.json = json;
        this.timeMillis = time;
    }
}
