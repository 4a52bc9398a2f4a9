/*
 * Dialog handler that resets one stored setting group, chosen by kind. Kind 0 clears the saved
 * weather city and coordinates and asks for coarse location if it is not granted. It then
 * refreshes location and weather and calls the optional callback. Any other kind clears the Home
 * Assistant URL and token, empties HomeAssistant.cacheSentinel and calls the callback.
 */
package app.actions;

import android.app.Activity;
import android.content.DialogInterface;

import app.assist.HomeAssistant;
import app.launcher.ConfigStore;
import app.launcher.WeatherService;

import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;

public final class LocationResetClick implements DialogInterface.OnClickListener {

    public final int kind;

    public final Activity activity;

    public final Function0 callback;

    public LocationResetClick(Activity activity, Function0 callback, int i2) {
        this.kind = i2;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        int i3 = this.kind;
        Function0 action = this.callback;
        Activity activity = this.activity;
        switch (i3) {
            case 0:
                ConfigStore.getSettings2().setWeatherCity(null);
                // NaN is stored rather than 0.0, which would be a valid position.
                ConfigStore.getSettings2().setWeatherLat(Double.NaN);
                ConfigStore.getSettings2().setWeatherLon(Double.NaN);
                ConfigStore.scheduleSave(true);
                if (!LauncherUtilsKt.hasCoarseLocationPermission(activity)) {
                    // The permission request is asynchronous, so the refreshes below run before
                    // any grant arrives; request code 1 identifies it in the result.
                    activity.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 1);
                }
                LauncherUtilsKt.refreshLastKnownLocation(activity);
                WeatherService.refreshWeather(activity, true);
                if (action != null) {
                    action.invoke();
                }
                break;
            default:
                ConfigStore.getSettings2().setHaUrl(null);
                ConfigStore.scheduleSave(false);
                LauncherUtilsKt.saveSecret(activity, "ha_token", null);
                HomeAssistant.cacheSentinel = CollectionsKt.emptyList();
                // For this kind the callback must be non-null, since it is invoked without a
                // check.
                action.invoke();
                break;
        }
    }
}
