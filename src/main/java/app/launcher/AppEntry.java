package app.launcher;

import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

/**
 * One launchable activity of one profile, as ShortcutHelper lists them. The key is
 * "pkg/class#serial" (ShortcutHelper.buildKey). profileType is "" for the main profile, else
 * "arbeit", "privat" or "zweit". Callers name some fields twice; the second names hold the same
 * values.
 */
public final class AppEntry {
    public final String key;
    public final String id;
    public final String packageName;
    /** The key again: the dock picker and the category folders store it as the bubble's app. */
    public final String pkg;
    public final String className;
    public final String activityName;
    public final UserHandle user;
    public final long serial;
    public final String label;
    public final String title;
    /** Text matched together with the label by keyword filters: the package name. */
    public final String description;
    public final LauncherActivityInfo info;
    public final LauncherActivityInfo activityInfo;
    public final String profileType;
    public final String profile;
    public final String group;
    public final String category;
    /** ApplicationInfo.category (0..7, or -1 when undefined). */
    public final int categoryHint;
    public final long installTime;
    public final long lastUpdate;

    public AppEntry(String key, String packageName, String className, UserHandle user, long serial,
            String label, LauncherActivityInfo info, String profileType, int categoryHint,
            long installTime) {
        this.key = key;
        this.id = key;
        this.packageName = packageName;
        this.pkg = key;
        this.className = className;
        this.activityName = className;
        this.user = user;
        this.serial = serial;
        this.label = label;
        this.title = label;
        this.description = packageName;
        this.info = info;
        this.activityInfo = info;
        this.profileType = profileType;
        this.profile = profileType;
        this.group = profileType;
        this.category = profileType;
        this.categoryHint = categoryHint;
        this.installTime = installTime;
        this.lastUpdate = installTime;
    }

    /** True for an app of the main profile (not work, private space or a second user). */
    public boolean isWork() {
        return profileType.length() == 0;
    }

    public boolean isPersonal() {
        return isWork();
    }

    public boolean isInstalled() {
        return isWork();
    }

    public boolean isLaunchable() {
        return isWork();
    }

    public boolean isVisible() {
        return isWork();
    }

    public boolean isSelectable() {
        return isWork();
    }

    public boolean isEnabled() {
        return isWork();
    }

    public boolean isAvailable() {
        return isWork();
    }

    public boolean canArchive() {
        return isWork();
    }

    public boolean isRemovable() {
        return isWork();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AppEntry && key.equals(((AppEntry) other).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return label;
    }
}
