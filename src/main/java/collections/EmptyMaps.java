package collections;

import java.util.Map;
import kotlin.collections.MapsKt;

/** Invented name for kotlin.collections.EmptyMap (package-private in the library). */
public final class EmptyMaps {
    private EmptyMaps() {
    }

    public static final Map INSTANCE = MapsKt.emptyMap();
}
