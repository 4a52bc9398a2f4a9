/*
 * Sends a climate set_temperature service call for one device. Mode 0 lowers the target by step
 * and any other mode raises it. The JSON body carries the device's entity_id and the new
 * temperature. A ServiceCallTask runs the call on ShortcutHelper.cachedExecutor and gets a
 * LauncherTask, built from the action handler and the activity, as its completion callback. The
 * request therefore leaves the calling thread, and invoke returns before it finishes.
 */
package app.assist;

import app.actions.LauncherTask;
import app.actions2.ActionHandler;
import app.launcher.ShortcutHelper;

import android.app.Activity;

import org.json.JSONObject;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ClimateAction implements Function1 {
    /**
     * 0 selects the step down. Every other value selects the step up.
     */
    public final int mode;
    public final double targetTemp;
    public final double step;
    public final HomeDevice device;
    public final ActionHandler action;

    public ClimateAction(double targetTemp, double step, HomeDevice device, ActionHandler action, int mode) {
        this.mode = mode;
        this.targetTemp = targetTemp;
        this.step = step;
        this.device = device;
        this.action = action;
    }

    @Override
    public final Object invoke(Object o) {
        try {
            switch (mode) {
                case 0: {
                    Activity a = (Activity) o;
                    Intrinsics.checkNotNullParameter(a, "a");
                    HomeDevice device = this.device;
                    ActionHandler action = this.action;
                    Object object = HomeAssistant.cacheSentinel;
                    LauncherTask callback = new LauncherTask(action, a, 0x12);
                    JSONObject json = new JSONObject().put("entity_id", device.entityId);
                    Intrinsics.checkNotNullParameter(json, "$this$svc");
                    // Step down: with targetTemp 21.0 and step 0.5 this sends 20.5.
                    json.put("temperature", targetTemp - step);
                    Intrinsics.checkNotNullExpressionValue(json, "apply(...)");
                    ShortcutHelper.cachedExecutor.execute(new ServiceCallTask(a, "climate", "set_temperature", json, callback));
                    return Unit.INSTANCE;
                }
                default: {
                    Activity a = (Activity) o;
                    Intrinsics.checkNotNullParameter(a, "a");
                    HomeDevice device = this.device;
                    ActionHandler action = this.action;
                    Object object = HomeAssistant.cacheSentinel;
                    LauncherTask callback = new LauncherTask(action, a, 0x12);
                    JSONObject json = new JSONObject().put("entity_id", device.entityId);
                    Intrinsics.checkNotNullParameter(json, "$this$svc");
                    // Step up: with targetTemp 21.0 and step 0.5 this sends 21.5.
                    json.put("temperature", targetTemp + step);
                    Intrinsics.checkNotNullExpressionValue(json, "apply(...)");
                    ShortcutHelper.cachedExecutor.execute(new ServiceCallTask(a, "climate", "set_temperature", json, callback));
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, including a checked JSONException from put, comes out unchanged
            // through rethrow. The throw keyword only satisfies the compiler, because rethrow
            // never returns.
            throw rethrow(thrown);
        }
    }

    // rethrows checked exceptions (JSONException) without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so it cannot fail and the original throwable
        // propagates as it is.
        throw (T) thrown;
    }
}
