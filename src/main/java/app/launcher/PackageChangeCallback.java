/*
 * Routes LauncherApps package events to ShortcutHelper.invalidatePackage: single-package add,
 * change and remove pass the package name, while bulk availability changes pass null instead of
 * the name array. The user handle and replacing flag are not used.
 */
package app.launcher;

import android.content.pm.LauncherApps;
import android.os.UserHandle;

import java.util.List;

/**
 * Invalidates cached package data when LauncherApps reports package changes.
 */
public final class PackageChangeCallback extends LauncherApps.Callback {
    @Override
    public final void onPackageAdded(String p, UserHandle u) {
        ShortcutHelper.invalidatePackage(p);
    }

    @Override
    public final void onPackageChanged(String p, UserHandle u) {
        ShortcutHelper.invalidatePackage(p);
    }

    @Override
    public final void onPackageRemoved(String p, UserHandle u) {
        ShortcutHelper.invalidatePackage(p);
    }

    @Override
    public final void onPackagesAvailable(String[] p, UserHandle u, boolean replacing) {
        ShortcutHelper.invalidatePackage(null);
    }

    @Override
    public final void onPackagesUnavailable(String[] p, UserHandle u, boolean replacing) {
        ShortcutHelper.invalidatePackage(null);
    }

    @Override
    public final void onShortcutsChanged(String p, List s, UserHandle u) {
        // Shortcut changes are ignored.
    }
}
