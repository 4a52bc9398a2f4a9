/*
 * Orders launcher lists in one of four ways, chosen by the mode. Mode 0 sorts pairs by their
 * integer second value with the largest first, and mode 2 puts the longest total foreground time
 * first. Mode 1 orders map entries keyed by package name alphabetically by display label. The
 * default orders app entries by install time with the earliest first. Each mode casts its
 * arguments to a fixed type, so one comparator can only sort elements of the kind its mode
 * expects.
 */
package app.actions;

import android.app.usage.UsageStats;
import app.launcher.AppEntry;
import app.launcher.ShortcutHelper;
import java.util.Comparator;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class SortComparator implements Comparator {
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                Pair it = (Pair) obj2;
                Pair it2 = (Pair) obj;
                // obj2's value is passed first, the reverse of the default case, which places
                // larger counts ahead of smaller ones.
                return LauncherUtilsKt.compareNullable((Integer) it.getSecond(), (Integer) it2.getSecond());
            }
            case 1: {
                Map.Entry it3 = (Map.Entry) obj;
                String pkg2 = (String) it3.getKey();
                AppEntry firstOrNull = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(pkg2));
                // Uses the label of the package's first shortcut and falls back to the raw package
                // name when the package has none. Both sides are resolved the same way, so mixed
                // cases compare label against name.
                String label = firstOrNull != null ? firstOrNull.label : pkg2;
                Map.Entry it4 = (Map.Entry) obj2;
                String pkg3 = (String) it4.getKey();
                AppEntry firstOrNull2 = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(pkg3));
                return LauncherUtilsKt.compareNullable(label, firstOrNull2 != null ? firstOrNull2.label : pkg3);
            }
            case 2: {
                UsageStats it5 = (UsageStats) obj2;
                UsageStats it6 = (UsageStats) obj;
                // The arguments are swapped here as in mode 0, so more foreground time sorts
                // earlier.
                return LauncherUtilsKt.compareNullable(Long.valueOf(it5.getTotalTimeInForeground()), Long.valueOf(it6.getTotalTimeInForeground()));
            }
            default: {
                AppEntry it7 = (AppEntry) obj2;
                AppEntry it8 = (AppEntry) obj;
                // obj's install time comes first, unlike modes 0 and 2, so apps installed earlier
                // sort first.
                return LauncherUtilsKt.compareNullable(Long.valueOf(it8.installTime), Long.valueOf(it7.installTime));
            }
        }
    }
}
