package collections;

import kotlin.collections.MapsKt;

/** Invented name for kotlin.collections.MapsKt; hands on to the library. */
public final class MapUtils {
    private MapUtils() {
    }

    /** mapCapacity */
    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
