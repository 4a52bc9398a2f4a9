package collections;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/** Invented name for kotlin.collections.ArraysKt; each member hands on to the library. */
public final class ArrayOps {
    private ArrayOps() {
    }

    /** contains */
    public static boolean contains(Object[] array, Object element) {
        return ArraysKt.contains(array, element);
    }

    /**
     * joinToString(byte[], transform): R8 dropped the constant separator from this call; "" is used (the hex digest
     * key reads as one run of hex digits), the other arguments take the library defaults.
     */
    public static String joinToString(byte[] array, Function1 transform) {
        return ArraysKt.joinToString(array, "", "", "", -1, "...", transform);
    }

    /** sortedWith */
    public static List sortedWith(Object[] array, Comparator comparator) {
        return ArraysKt.sortedWith(array, comparator);
    }

    /** toSet */
    public static Set toSet(Object[] array) {
        return ArraysKt.toSet(array);
    }
}
