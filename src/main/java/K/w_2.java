package K;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/** Shortened name for kotlin.collections.MapsKt; each member hands on to the library. */
public final class w_2 {
    private w_2() {
    }

    /** mapCapacity */
    public static int j0(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    /** mapOf */
    public static Map l0(Pair... pairs) {
        return MapsKt.mapOf(pairs);
    }
}
