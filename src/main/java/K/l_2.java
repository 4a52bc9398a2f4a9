package K;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** Shortened name for kotlin.collections.CollectionsKt (Iterables part); each member hands on to the library. */
public final class l_2 {
    private l_2() {
    }

    /** collectionSizeOrDefault with the default 10 */
    public static int r0(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }

    /** flatten */
    public static List s0(Iterable iterable) {
        return CollectionsKt.flatten(iterable);
    }
}
