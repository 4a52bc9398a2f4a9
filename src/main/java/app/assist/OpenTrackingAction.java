package app.assist;

import android.app.Activity;

/**
 * Both mode values behave the same: they open a search with the tracker's id and the tracking
 * number.
 */
public final class OpenTrackingAction implements V.l_2 {
    public final int mode;
    public final EmojiEntry tracker;
    public final String trackingNumber;

    public OpenTrackingAction(EmojiEntry tracker, String trackingNumber, int mode) {
        this.mode = mode;
        this.tracker = tracker;
        this.trackingNumber = trackingNumber;
    }

    @Override
    public final Object a(Object o) {
        String trackingNumber = this.trackingNumber;
        EmojiEntry tracker = this.tracker;
        int mode = this.mode;
        Activity activity = (Activity) o;
        switch (mode) {
            case 0:
                W.c_2.e(activity, "a");
                SearchTargets.openSearch(activity, tracker.id, trackingNumber);
                return J.f.c;
            default:
                W.c_2.e(activity, "a");
                SearchTargets.openSearch(activity, tracker.id, trackingNumber);
                return J.f.c;
        }
    }
}
