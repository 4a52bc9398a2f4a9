package app.ui;

import android.webkit.JavascriptInterface;
import app.actions.BackgroundJob;

// JS-Schnittstelle „BubblinityReiter“: halten(true) sorgt dafür, dass der Parent
// die laufende Geste nicht abfängt (siehe WidgetPageView.dispatchTouchEvent).
public final class WidgetBridge {
    public final WidgetPageView widget;

    public WidgetBridge(WidgetPageView widget) {
        this.widget = widget;
    }

    @JavascriptInterface
    public final void halten(boolean down) {
        // JavaScript calls this off the UI thread, so touchHeld is volatile and view work is
        // posted rather than run here.
        widget.touchHeld = down;
        if (down) widget.post(new BackgroundJob(12, widget));
    }
}
