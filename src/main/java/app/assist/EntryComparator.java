/*
 * Compares two ResultItem values by their priority fields with the arguments swapped, passing the
 * second item before the first to LauncherUtilsKt.compareNullable.
 */
package app.assist;

import app.actions.LauncherUtilsKt;

import java.util.Comparator;

public final class EntryComparator implements Comparator {
    public final int kind;

    public EntryComparator(int i) {
        this.kind = i;
    }

    // every kind sorts by descending priority
    @Override
    public final int compare(Object first, Object second) {
        // All five branches run the same comparison, so kind does not change the order; for
        // example, priorities 0.9 and 0.7 sort with 0.9 first.
        switch (this.kind) {
            case 0:
                return LauncherUtilsKt.compareNullable(((ResultItem) second).priority, ((ResultItem) first).priority);
            case 1:
                return LauncherUtilsKt.compareNullable(((ResultItem) second).priority, ((ResultItem) first).priority);
            case 2:
                return LauncherUtilsKt.compareNullable(((ResultItem) second).priority, ((ResultItem) first).priority);
            case 3:
                return LauncherUtilsKt.compareNullable(((ResultItem) second).priority, ((ResultItem) first).priority);
            default:
                return LauncherUtilsKt.compareNullable(((ResultItem) second).priority, ((ResultItem) first).priority);
        }
    }
}
