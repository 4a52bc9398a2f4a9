/*
 * Immutable record for one searchable setting: its key, label, category and icon resource for the
 * badge, a detail line, and two callbacks. SearchWatcher finds a hit by key and reads category,
 * iconRes and detail to draw a result row.
 */
package app.settings;

import kotlin.jvm.functions.Function0;

public final class SearchHit {

    public final String key;
    public final String label;
    public final String category;
    public final int iconRes;
    public final String detail;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;

    public SearchHit(String key, String label, String category, int iconRes, String detail, Function0 primaryAction, Function0 secondaryAction) {
        this.key = key;
        this.label = label;
        this.category = category;
        this.iconRes = iconRes;
        this.detail = detail;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
    }

}
