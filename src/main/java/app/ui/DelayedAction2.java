/*
 * Runnable whose kind picks one of two jobs on a search overlay. Kinds 0 and 1 collapse the
 * overlay if it is expanded at all. Any other kind refreshes the search engine's shortcuts from
 * the overlay's context.
 */
package app.ui;

import android.content.Context;

import app.assist.SearchEngine;
import kotlin.jvm.internal.Intrinsics;


public final class DelayedAction2 implements Runnable {
    public final int kind;
    public final SearchOverlay target;

    public DelayedAction2(SearchOverlay overlay, int i) {
        this.kind = i;
        this.target = overlay;
    }

    public final void run() {
        SearchOverlay overlay = this.target;
        switch (this.kind) {
            case 0:
                // A progress of zero or less counts as already collapsed, so nothing happens.
                if (overlay.getProgress() > 0.0f) {
                    overlay.collapse();
                }
                break;
            case 1:
                if (overlay.getProgress() > 0.0f) {
                    overlay.collapse();
                }
                break;
            default:
                // If the shortcut refresh throws, the exception is ignored and the run simply
                // ends.
                try {
                    Context context = overlay.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                    SearchEngine.refreshShortcuts(context);
                    break;
                } catch (Exception e) {
                }
                break;
        }
    }
}
