package app.assist;

import java.util.List;

/**
 * Only perms goes through W.c_2.e; key, title and summary are stored without a check.
 */
public final class PermissionGroup {
    public final String key;
    public final List permissions;
    public final String summary;
    public final String title;

    public PermissionGroup(String key, String title, String summary, List perms) {
        W.c_2.e(perms, "perms");
        this.key = key;
        this.title = title;
        this.summary = summary;
        this.permissions = perms;
    }
}
