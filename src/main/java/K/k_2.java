package K;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

/** Shortened name for kotlin.collections.CollectionsKt (collection builders); each member hands on to the library. */
public final class k_2 {
    private k_2() {
    }

    /** getIndices */
    public static IntRange j0(Collection collection) {
        return CollectionsKt.getIndices(collection);
    }

    /** listOf */
    public static <T> List<T> l0(T[] elements) {
        return CollectionsKt.listOf(elements);
    }

    /** listOfNotNull; the library returns an ArrayList */
    public static <T> ArrayList<T> m0(T[] elements) {
        return (ArrayList<T>) CollectionsKt.listOfNotNull(elements);
    }

    /** mutableListOf */
    public static <T> List<T> n0(T[] elements) {
        return CollectionsKt.mutableListOf(elements);
    }

    /** throwCountOverflow */
    public static void p0() {
        CollectionsKt.throwCountOverflow();
    }

    /** throwIndexOverflow */
    public static void q0() {
        CollectionsKt.throwIndexOverflow();
    }
}
