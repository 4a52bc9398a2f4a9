package app.launcher;

import app.actions.FileUtils;

import android.location.Location;

import java.util.function.Consumer;

public final class LocationUpdater implements Consumer {
    @Override
    public final void accept(Object obj) {
        Location location = (Location) obj;
        if (location != null) {
            if (location.getTime() >= FileUtils.lastFixTime) {
                FileUtils.lastLatitude = location.getLatitude();
                FileUtils.lastLongitude = location.getLongitude();
                FileUtils.lastFixTime = location.getTime();
            }
        }
    }
}
