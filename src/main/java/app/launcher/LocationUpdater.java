/*
 * Accepts location fixes and copies latitude, longitude and fix time into shared launcher state.
 * Null fixes and fixes older than the stored one are ignored, keeping the newest fix for cell
 * computation.
 */
package app.launcher;

import app.actions.LauncherUtilsKt;

import android.location.Location;

import java.util.function.Consumer;

public final class LocationUpdater implements Consumer {
    @Override
    public final void accept(Object obj) {
        Location location = (Location) obj;
        if (location != null) {
            if (location.getTime() >= LauncherUtilsKt.lastFixTime) {
                LauncherUtilsKt.lastLatitude = location.getLatitude();
                LauncherUtilsKt.lastLongitude = location.getLongitude();
                LauncherUtilsKt.lastFixTime = location.getTime();
            }
        }
    }
}
