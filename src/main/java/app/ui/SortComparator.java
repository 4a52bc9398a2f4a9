/*
 * Comparator whose ordering depends on mode: scores in Pair second values, ResultItem priorities,
 * the position of category ids in AppCategories.bubbleCategories, the hidden flag of listing
 * entries, groups of notifications by their newest postedAt, and single notifications by postedAt.
 * Elements are cast to the type the mode expects, so a list of another type fails with
 * ClassCastException.
 */
package app.ui;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import app.assist.ResultItem;
import app.health.NotificationEntry;
import app.launcher.AppCategories;
import app.launcher.ListingEntry;
import app.actions.LauncherUtilsKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/** Vergleicher für verschiedene Listen; {@code mode} wählt die Sortierung. */

public final class SortComparator implements Comparator {
    public final int mode;
    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                // Arguments go to compareNullable as (second, first), the reverse of modes 4 and
                // 5.
                return LauncherUtilsKt.compareNullable((Float) ((Pair) obj2).getSecond(), (Float) ((Pair) obj).getSecond());
            case 1:
                return LauncherUtilsKt.compareNullable(((ResultItem) obj2).priority, ((ResultItem) obj).priority);
            case 2:
                return LauncherUtilsKt.compareNullable(((ResultItem) obj2).priority, ((ResultItem) obj).priority);
            case 3:
                return LauncherUtilsKt.compareNullable(((ResultItem) obj2).priority, ((ResultItem) obj).priority);
            case 4:
                String id = (String) obj;
                Map valuesMap = (Map) AppCategories.bubbleCategories;
                // Ids are ranked by their position in the map's key set; an id that is not a key
                // gets -1 from indexOf.
                return LauncherUtilsKt.compareNullable(CollectionsKt.indexOf(valuesMap.keySet(), id), CollectionsKt.indexOf(valuesMap.keySet(), (String) obj2));
            case 5:
                // Compares the negated hidden flags of both entries.
                return LauncherUtilsKt.compareNullable(!((ListingEntry) obj).hidden, !((ListingEntry) obj2).hidden);
            case 6:
                // jeweils den größten Sortierschlüssel der Gruppe vergleichen
                Iterator it = ((Iterable) ((Map.Entry) obj2).getValue()).iterator();
                // Each group must be non-empty; an empty value collection throws
                // NoSuchElementException.
                if (!it.hasNext()) {
                    throw new NoSuchElementException();
                }
                Object next = it.next();
                while (it.hasNext()) {
                    Object next2 = it.next();
                    Comparable bestKey = ((NotificationEntry) next).postedAt;

                    Comparable key = ((NotificationEntry) next2).postedAt;
                    // The scan keeps the element with the greatest postedAt; on ties (compareTo 0)
                    // the earlier element stays, e.g. times 5, 9, 9 pick the first 9.
                    if (((Comparable) bestKey).compareTo(key) >= 0) {
                        next2 = next;
                    }
                    next = next2;
                }
                Object best = next;
                Iterator it2 = ((Iterable) ((Map.Entry) obj).getValue()).iterator();
                if (!it2.hasNext()) {
                    throw new NoSuchElementException();
                }
                Object next3 = it2.next();
                while (it2.hasNext()) {
                    Object next4 = it2.next();
                    Comparable comparable2 = ((NotificationEntry) next3).postedAt;
                    Comparable comparable3 = ((NotificationEntry) next4).postedAt;
                    if (comparable2.compareTo(comparable3) >= 0) {
                        next4 = next3;
                    }
                    next3 = next4;
                }
                // The maxima are passed as (obj2's group, obj's group), reversing the argument
                // order like mode 0.
                return LauncherUtilsKt.compareNullable(((NotificationEntry) best).postedAt, ((NotificationEntry) next3).postedAt);
            default:
                // Plain notification entries, compared by postedAt with the arguments swapped.
                return LauncherUtilsKt.compareNullable(((NotificationEntry) obj2).postedAt, ((NotificationEntry) obj).postedAt);
        }
    }
}
