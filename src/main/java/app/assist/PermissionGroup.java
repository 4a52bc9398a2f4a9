package app.assist;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * Only perms goes through Intrinsics.checkNotNullParameter; key, title and summary are stored without a check.
 */
public final class PermissionGroup {
    public final String key;
    public final List permissions;
    public final String summary;
    public final String title;

    public PermissionGroup(String key, String title, String summary, List perms) {
        Intrinsics.checkNotNullParameter(perms, "perms");
        this.key = key;
        this.title = title;
        this.summary = summary;
        this.permissions = perms;
    }
}
