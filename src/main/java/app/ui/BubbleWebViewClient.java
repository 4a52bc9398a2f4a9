package app.ui;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.actions.LauncherUtilsKt;

/**
 * Web client of a tab page. A failed main page shows the page's error panel with its reload
 * button and marks a reload for the next time the tab is shown; a finished load marks the page as
 * loaded.
 */
public final class BubbleWebViewClient extends WebViewClient {
    public final WidgetPageView page;

    public BubbleWebViewClient(WidgetPageView page) {
        this.page = page;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        page.loaded = true;
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failed images, scripts or frames inside the page leave it as it is.
        if (!request.isForMainFrame()) {
            return;
        }
        page.loaded = false;
        page.reloadPending = true;
        page.errorText.setText(LauncherUtilsKt.localize("Seite nicht erreichbar") + "\n" + error.getDescription());
        page.errorPanel.setVisibility(0);
    }
}
