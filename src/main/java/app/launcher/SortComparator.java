/*
 * Implements many unrelated orderings in one Comparator, with kind picking both the case and the
 * element type it casts to, so elements of another type throw ClassCastException. Cases that pass
 * right before left to compareNullable reverse the order that passing left first gives. Kinds
 * outside 0 to 16 fall back to the elements' natural order.
 */
package app.launcher;

import android.app.usage.UsageStats;

import app.actions.LauncherUtilsKt;
import app.health.NotificationEntry;
import app.health.ToastRequest;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import scheduling.ScheduledItem;

/**
 * Sortierreihenfolgen, ausgewählt über kind.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object right) {
        Object left = obj;
        switch (kind) {
            case 0:
                // Compares lastModified with right's value first, reversing the left-first order.
                return LauncherUtilsKt.compareNullable(((File) right).lastModified(), ((File) left).lastModified());
            case 1:
                // Only tests whether each itemId equals "sonstige", so two entries on the same
                // side of that test compare equal.
                return LauncherUtilsKt.compareNullable(Objects.equals(((EmojiEntry) left).itemId, "sonstige"), Objects.equals(((EmojiEntry) right).itemId, "sonstige"));
            case 2:
                AppEntry x04 = (AppEntry) left;
                AppEntry y04 = (AppEntry) right;
                // The guessTravelType text is prepended to the label, so entries group by that
                // text and then by label; cases 2 and 3 are identical.
                return LauncherUtilsKt.compareNullable(AppCategories.guessTravelType(x04) + x04.label, AppCategories.guessTravelType(y04) + y04.label);
            case 3:
                AppEntry x05 = (AppEntry) left;
                AppEntry y05 = (AppEntry) right;
                return LauncherUtilsKt.compareNullable(AppCategories.guessTravelType(x05) + x05.label, AppCategories.guessTravelType(y05) + y05.label);
            case 4:
                return LauncherUtilsKt.compareNullable(((FeedItem) right).date, ((FeedItem) left).date);
            case 5:
                PackageLabel x06 = (PackageLabel) left;
                PackageLabel y06 = (PackageLabel) right;
                // Locale.ROOT makes the lower-casing independent of the device language, so labels
                // compare case-insensitively the same way on every device.
                String lowerCase = x06.label.toLowerCase(Locale.ROOT);
                String lowerCase2 = y06.label.toLowerCase(Locale.ROOT);
                return LauncherUtilsKt.compareNullable(lowerCase, lowerCase2);
            case 6:
                // Map entries compared by Float value, right first; cases 6, 8 and 9 are
                // identical.
                return LauncherUtilsKt.compareNullable((Float) ((Map.Entry) right).getValue(), (Float) ((Map.Entry) left).getValue());
            case 7:
                PlaceSummary x07 = (PlaceSummary) left;
                PlaceSummary y07 = (PlaceSummary) right;
                // Weight is count × share, right first; for example 10 × 0.5 = 5 on the left and 4
                // × 2 = 8 on the right are compared as 8 against 5.
                return LauncherUtilsKt.compareNullable(y07.count * y07.share, x07.count * x07.share);
            case 8:
                return LauncherUtilsKt.compareNullable((Float) ((Map.Entry) right).getValue(), (Float) ((Map.Entry) left).getValue());
            case 9:
                return LauncherUtilsKt.compareNullable((Float) ((Map.Entry) right).getValue(), (Float) ((Map.Entry) left).getValue());
            case 10:
                File x01 = (File) left;
                File y01 = (File) right;
                // File names compared right first; cases 10 and 11 are identical.
                return LauncherUtilsKt.compareNullable(y01.getName(), x01.getName());
            case 11:
                return LauncherUtilsKt.compareNullable(((File) right).getName(), ((File) left).getName());
            case 12:
                AppEntry x = (AppEntry) left;
                AppEntry y = (AppEntry) right;
                Long lValue = PlacePredictor.latestVisitByKey().get(y.key);
                long j = 0;
                // An app with no recorded visit counts as time 0; right's time is passed first,
                // and latestVisitByKey is called twice per comparison.
                long jLongValue = lValue == null ? 0L : lValue.longValue();
                Long lValue2 = PlacePredictor.latestVisitByKey().get(x.key);
                if (lValue2 != null) {
                    j = lValue2.longValue();
                }
                return LauncherUtilsKt.compareNullable(jLongValue, j);
            case 13:
                // UsageStats foreground time, ToastRequest type and NotificationEntry postedAt are
                // each compared right first.
                return LauncherUtilsKt.compareNullable(((UsageStats) right).getTotalTimeInForeground(), ((UsageStats) left).getTotalTimeInForeground());
            case 14:
                return LauncherUtilsKt.compareNullable(((ToastRequest) right).type, ((ToastRequest) left).type);
            case 15:
                return LauncherUtilsKt.compareNullable(((NotificationEntry) right).postedAt, ((NotificationEntry) left).postedAt);
            case 16:
                // Items with a scheduler first, then urgent ones, then higher priority, then insertion order.
                ScheduledItem scheduledItem = (ScheduledItem) left;
                ScheduledItem scheduledItem2 = (ScheduledItem) right;
                boolean z = scheduledItem.scheduler == null;
                boolean z2 = scheduledItem2.scheduler == null;
                if (z != z2) {
                    // z2 true means only right lacks a scheduler, so −1 puts left, which has one,
                    // first.
                    return z2 ? -1 : 1;
                }
                boolean z3 = scheduledItem.urgent;
                if (z3 != scheduledItem2.urgent) {
                    return !z3 ? 1 : -1;
                }
                // Example: left priority 5, right 2 gives 2 − 5 = −3, so left sorts first; equal
                // priorities fall back to order, so order 3 comes before order 7.
                int i = scheduledItem2.priority - scheduledItem.priority;
                return i != 0 ? i : scheduledItem.order - scheduledItem2.order;
            default:
                return ((Comparable) left).compareTo((Comparable) right);
        }
    }
}
