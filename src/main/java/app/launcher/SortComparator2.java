/*
 * One comparator class serves two sorts; the kind given at construction decides how base and
 * sorter are cast, so the arguments must match that kind.
 */
package app.launcher;

import app.actions.LauncherUtilsKt;
import app.assist.SearchTarget;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * kind 0: base comparator, ties broken by the Collator on the item name.
 * Otherwise: position in a saved id list, unknown ids after it in original order.
 */
public final class SortComparator2 implements Comparator {

    public SortComparator2(Object base,
                                 Cloneable sorter, int kind) {
        this.kind = kind;
        this.base = base;
        this.sorter = sorter;
    }
    public final int kind;
    public final Object base;
    public final Cloneable sorter;

    @Override
    public final int compare(Object x, Object y) {
        switch (kind) {
            case 0:
                int cmp = ((SortComparator) base).compare(x, y);
                if (cmp != 0) return cmp;
                return ((Collator) sorter).compare(
                        ((EmojiEntry) x).itemName, ((EmojiEntry) y).itemName);
            default:
                SearchTarget ax = (SearchTarget) x, ay = (SearchTarget) y;
                List order = (List) base;
                ArrayList original = (ArrayList) sorter;
                Integer xw = order.indexOf(ax.id);
                // Known ids rank 0 to size minus 1, unknown ones 1000 plus their original
                // position, so unknowns follow while the saved list holds under 1000 ids. Example:
                // order [b, a], original [a, c, b, d] gives b 0, a 1, c 1001, d 1003.
                if (xw < 0) xw = original.indexOf(ax) + 1000;
                Integer yw = order.indexOf(ay.id);
                if (yw < 0) yw = original.indexOf(ay) + 1000;
                return LauncherUtilsKt.compareNullable(xw, yw);
        }
    }
}
