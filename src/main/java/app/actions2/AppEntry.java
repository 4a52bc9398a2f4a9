package app.actions2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AppEntry {
    public final String key;
    public final String title;
    public final String subtitle;
    public final String detail;
    public final Function0 handler;

    /**
     * key goes to Intrinsics.checkNotNullParameter; the other fields, including handler, are stored as passed, with no
     * checks.
     */
    public AppEntry(String key, String title, String subtitle, String detail, Function0 handler) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.handler = handler;
    }
}
