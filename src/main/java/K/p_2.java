package K;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** Shortened name for kotlin.collections.CollectionsKt (MutableCollections part); each member hands on to the library. */
public final class p_2 {
    private p_2() {
    }

    /** addAll (call sites pass the source first, the destination second) */
    public static boolean u0(Iterable elements, Collection destination) {
        return CollectionsKt.addAll(destination, elements);
    }

    /** removeAll(List, predicate) */
    public static boolean v0(List list, Function1 predicate) {
        return CollectionsKt.removeAll(list, predicate);
    }
}
