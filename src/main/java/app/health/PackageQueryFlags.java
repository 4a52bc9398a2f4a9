package app.health;

import android.content.pm.PackageManager;

public abstract class PackageQueryFlags {
    /**
     * Mit diesem Flag (MATCH_ARCHIVED_PACKAGES, 0x1_0000_0000) enthält eine Abfrage
     * auch die bereits archivierten Apps.
     */
    public static PackageManager.ApplicationInfoFlags applicationInfoFlags() {
        // The value is above the int range, so it has to be passed as a long.
        return PackageManager.ApplicationInfoFlags.of(4294967296L);
    }
}
