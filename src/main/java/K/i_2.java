package K;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import kotlin.collections.ArraysKt;

/** Shortened name for kotlin.collections.ArraysKt; each member hands on to the library. */
public final class i_2 {
    private i_2() {
    }

    /** fill(array, null, from, to) */
    public static void n0(Object[] array, int fromIndex, int toIndex) {
        ArraysKt.fill(array, null, fromIndex, toIndex);
    }

    /** sortedWith */
    public static List p0(Object[] array, Comparator comparator) {
        return ArraysKt.sortedWith(array, comparator);
    }

    /** toSet */
    public static Set q0(Object[] array) {
        return ArraysKt.toSet(array);
    }
}
