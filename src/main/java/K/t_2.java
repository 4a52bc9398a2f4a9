package K;

import java.util.Map;
import kotlin.collections.MapsKt;

/** Shortened name for kotlin.collections.EmptyMap (package-private in the library). */
public final class t_2 {
    private t_2() {
    }

    public static final Map a = MapsKt.emptyMap();
}
