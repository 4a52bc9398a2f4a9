package collections;

import kotlin.collections.CollectionsKt;

/** Invented name for kotlin.collections.CollectionsKt.collectionSizeOrDefault; hands on to the library. */
public final class IterableSizes {
    private IterableSizes() {
    }

    /** collectionSizeOrDefault with the default 10 */
    public static int sizeOrDefault(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
