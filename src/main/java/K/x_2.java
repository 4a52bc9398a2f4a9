package K;

import java.util.Set;
import kotlin.collections.SetsKt;

/** Shortened name for kotlin.collections.SetsKt; hands on to the library. */
public final class x_2 {
    private x_2() {
    }

    /** plus(Set, Iterable) */
    public static Set k0(Set set, Iterable elements) {
        return SetsKt.plus(set, elements);
    }
}
