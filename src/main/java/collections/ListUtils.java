package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

/** Invented name for kotlin.collections.CollectionsKt / ArraysKt (list builders); each member hands on to the library. */
public final class ListUtils {
    private ListUtils() {
    }

    /** ArraysKt.asList */
    public static <T> List<T> asList(T... elements) {
        return ArraysKt.asList(elements);
    }

    /** distinct */
    public static <T> List<T> distinct(Iterable<? extends T> iterable) {
        return CollectionsKt.distinct(iterable);
    }

    /** getIndices */
    public static IntRange indices(Collection collection) {
        return CollectionsKt.getIndices(collection);
    }

    /** getLastIndex */
    public static int lastIndex(List list) {
        return CollectionsKt.getLastIndex(list);
    }

    /** listOf */
    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    /** listOfNotNull; the library returns an ArrayList */
    public static <T> ArrayList<T> listOfNonNull(T... elements) {
        return (ArrayList<T>) CollectionsKt.listOfNotNull(elements);
    }

    /** listOfNotNull; the library returns an ArrayList */
    public static <T> ArrayList<T> listOfNotNull(T... elements) {
        return (ArrayList<T>) CollectionsKt.listOfNotNull(elements);
    }

    /** mutableListOf; the library returns an ArrayList */
    public static <T> ArrayList<T> mutableListOf(T... elements) {
        return (ArrayList<T>) CollectionsKt.mutableListOf(elements);
    }

    /** throwCountOverflow */
    public static void throwCountOverflow() {
        CollectionsKt.throwCountOverflow();
    }

    /** throwIndexOverflow */
    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }

    /** ArraysKt.toList */
    public static <T> List<T> toList(T[] elements) {
        return ArraysKt.toList(elements);
    }

    /** toMutableList(Collection); the library returns an ArrayList */
    public static <T> ArrayList<T> toMutableList(Collection<? extends T> collection) {
        return (ArrayList<T>) CollectionsKt.toMutableList(collection);
    }
}
