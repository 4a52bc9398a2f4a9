/*
 * Immutable record of one detected main-thread hang: the wall-clock time it was logged, how many
 * milliseconds the thread stayed blocked, and where it was stuck.
 */
package app.health;

import kotlin.jvm.internal.Intrinsics;

public final class Checkpoint {

    public final long durationMs;
    public final String location;
    public final long timestamp;

    public Checkpoint(long timeMillis, long durationMs, String where) {
        Intrinsics.checkNotNullParameter(where, "where");
        this.timestamp = timeMillis;
        this.durationMs = durationMs;
        this.location = where;
    }
}
