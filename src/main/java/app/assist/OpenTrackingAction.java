/*
 * Opens a tracking number in the search target identified by tracker.id through
 * SearchTargets.openSearch. Both branches of the mode switch make the same call, so mode has no
 * effect on the result.
 */
package app.assist;

import android.app.Activity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class OpenTrackingAction implements Function1 {
    public final int mode;
    public final SearchTarget tracker;
    /**
     * Passed unchanged as the search query.
     */
    public final String trackingNumber;

    public OpenTrackingAction(SearchTarget tracker, String trackingNumber, int mode) {
        this.mode = mode;
        this.tracker = tracker;
        this.trackingNumber = trackingNumber;
    }

    @Override
    public final Object invoke(Object o) {
        String trackingNumber = this.trackingNumber;
        SearchTarget tracker = this.tracker;
        int mode = this.mode;
        // A null argument passes this cast, and either branch's null check then rejects it.
        Activity activity = (Activity) o;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "a");
                SearchTargets.openSearch(activity, tracker.id, trackingNumber);
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter(activity, "a");
                SearchTargets.openSearch(activity, tracker.id, trackingNumber);
                return Unit.INSTANCE;
        }
    }
}
