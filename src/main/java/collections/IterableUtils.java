package collections;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;

/** Invented name for kotlin.collections.CollectionsKt (Iterables part); each member hands on to the library. */
public final class IterableUtils {
    private IterableUtils() {
    }

    /** collectionSizeOrDefault with the default 10 */
    public static int collectionSizeOrDefault(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }

    /** collectionSizeOrDefault with the default 10 */
    public static int sizeOrDefault(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }

    /** flatten; the library returns an ArrayList */
    public static ArrayList flatten(Iterable iterable) {
        return (ArrayList) CollectionsKt.flatten(iterable);
    }
}
