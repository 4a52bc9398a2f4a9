/*
 * Scrolls a vertical scroll container to a stored y offset when run. kind decides how host is
 * read: 0 treats it as a SettingsActivity and scrolls that activity's scrollView field, and any
 * other value treats host itself as a PaddedScrollView.
 */
package app.settings;

import app.ui.PaddedScrollView;

import android.view.KeyEvent;
import android.widget.ScrollView;

import de.brivoto.tjsphere.settings.SettingsActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollRunnable implements Runnable {
    /**
     * Any value other than 0 casts host to PaddedScrollView, so a kind that does not match the
     * host type fails with ClassCastException only when run executes.
     */
    public final int kind;
    public final KeyEvent.Callback host;
    /**
     * Target y position passed to scrollTo; both branches always scroll x to 0.
     */
    public final int offset;

    public ScrollRunnable(KeyEvent.Callback host, int offset, int kind) {
        this.kind = kind;
        this.host = host;
        this.offset = offset;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SettingsActivity settingsActivity = (SettingsActivity) this.host;
                ScrollView scrollView = settingsActivity.scrollView;
                // If scrollView has not been set yet, run throws an uninitialized-property
                // exception naming "scroll" rather than doing nothing.
                if (scrollView != null) {
                    scrollView.scrollTo(0, this.offset);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("scroll");
                    throw null;
                }
                break;
            default:
                ((PaddedScrollView) this.host).scrollTo(0, this.offset);
                break;
        }
    }
}
