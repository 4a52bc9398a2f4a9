package K;

import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;

/** Shortened name for kotlin.collections.CollectionsKt (MutableCollectionsJVM part); hands on to the library. */
public final class o_2 {
    private o_2() {
    }

    /** sortWith */
    public static void t0(List list, Comparator comparator) {
        CollectionsKt.sortWith(list, comparator);
    }
}
