/*
 * Intercepts key events at the dispatch stage, before child views see them. Only the release of
 * Back is consumed; every other event is passed on.
 */
package app.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

/**
 * Root for a OverlayPanelManager sheet that closes it on Back.
 */
public final class BackAwareLayout extends FrameLayout {
    public final OverlayPanelManager sheet;

    public BackAwareLayout(OverlayPanelManager builder, Context context) {
        super(context);
        this.sheet = builder;
    }

    @Override // android.view.ViewGroup, android.view.View
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "e");
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP. The sheet is therefore dismissed
        // on release, and returning true stops the event there.
        if (keyEvent.getKeyCode() == 4 && keyEvent.getAction() == 1) {
            this.sheet.dismiss();
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }
}
