package collections;

import java.util.Collection;

/** Invented members of kotlin.collections.CollectionsKt; each hands on to the library. */
public final class CollectionsKt {
    private CollectionsKt() {
    }

    /** addAll (call sites pass the source first, the destination second) */
    public static boolean addAllTo(Iterable elements, Collection destination) {
        return kotlin.collections.CollectionsKt.addAll(destination, elements);
    }

    /** collectionSizeOrDefault with the default 10 */
    public static int collectionSize(Iterable iterable) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }

    /** collectionSizeOrDefault with the default 10 */
    public static int collectionSizeOrDefault(Iterable iterable) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
