package collections;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** Invented name for kotlin.collections.CollectionsKt (MutableCollections part); each member hands on to the library. */
public final class ListOps {
    private ListOps() {
    }

    /** addAll (call sites pass the source first, the destination second) */
    public static boolean addAllTo(Iterable elements, Collection destination) {
        return CollectionsKt.addAll(destination, elements);
    }

    /** removeAll(List, predicate) */
    public static boolean removeAll(List list, Function1 predicate) {
        return CollectionsKt.removeAll(list, predicate);
    }
}
