/*
 * Maps a mode number to one entity service call and hands it to SearchEngine.callEntityService
 * with the device, action handler and activity. Mode 0 and any unlisted value call turn_on in the
 * device's own domain. Mode 1 toggles media play or pause. Modes 2 and 3 start a vacuum or send it
 * back to its base. Modes 4 and 5 both call the generic toggle. Modes 6 to 8 open, stop or close a
 * cover.
 */
package app.assist;

import app.actions2.ActionHandler;

import android.app.Activity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class DeviceAction implements Function1 {
    /**
     * Selects the service in invoke. Values outside 0 to 8 fall back to the same call as 0.
     */
    public final int mode;
    public final HomeDevice device;
    public final ActionHandler action;

    public DeviceAction(HomeDevice device, ActionHandler action, int mode) {
        this.mode = mode;
        this.device = device;
        this.action = action;
    }

    @Override
    public final Object invoke(Object o) {
        HomeDevice device = this.device;
        ActionHandler action = this.action;
        // A non-Activity argument fails here with ClassCastException. A null argument passes the
        // cast and is rejected by the null check in the chosen branch.
        Activity activity = (Activity) o;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "a");
                // The domain comes from the device itself, so this mode works with whatever domain
                // the device reports, as long as that domain offers turn_on.
                SearchEngine.callEntityService(device, action, activity, device.domain, "turn_on");
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "a");
                SearchEngine.callEntityService(device, action, activity, "media_player", "media_play_pause");
                return Unit.INSTANCE;
            case 2:
                Intrinsics.checkNotNullParameter(activity, "a");
                SearchEngine.callEntityService(device, action, activity, "vacuum", "start");
                return Unit.INSTANCE;
            case 3:
                Intrinsics.checkNotNullParameter(activity, "a");
                SearchEngine.callEntityService(device, action, activity, "vacuum", "return_to_base");
                return Unit.INSTANCE;
            case 4:
                Intrinsics.checkNotNullParameter(activity, "a");
                // Modes 4 and 5 use the homeassistant domain rather than the device's own domain,
                // so both produce exactly the same call.
                SearchEngine.callEntityService(device, action, activity, "homeassistant", "toggle");
                return Unit.INSTANCE;
            case 5:
                Intrinsics.checkNotNullParameter(activity, "a");
                SearchEngine.callEntityService(device, action, activity, "homeassistant", "toggle");
                return Unit.INSTANCE;
            case 6:
                Intrinsics.checkNotNullParameter(activity, "a");
                // Modes 6, 7 and 8 form an open, stop and close set against the cover domain.
                SearchEngine.callEntityService(device, action, activity, "cover", "open_cover");
                return Unit.INSTANCE;
            case 7:
                Intrinsics.checkNotNullParameter(activity, "a");
                SearchEngine.callEntityService(device, action, activity, "cover", "stop_cover");
                return Unit.INSTANCE;
            case 8:
                Intrinsics.checkNotNullParameter(activity, "a");
                SearchEngine.callEntityService(device, action, activity, "cover", "close_cover");
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter(activity, "a");
                // Every mode other than 0 to 8 ends here and behaves exactly like mode 0.
                SearchEngine.callEntityService(device, action, activity, device.domain, "turn_on");
                return Unit.INSTANCE;
        }
    }
}
