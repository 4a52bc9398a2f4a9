/*
 * Shows a configured web page in a WebView, with an error panel stacked above it that holds a
 * message and a reload button. Page scripts call halten through WidgetBridge, which sets
 * touchHeld; dispatchTouchEvent then keeps the parent from taking over the gesture. setAktiv
 * resumes and loads the WebView or pauses it, and reload() hides the panel and loads the page URL
 * again.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.settings.ClickHandler;
import app.actions.LauncherUtilsKt;
import de.brivoto.tjsphere.model.WidgetPage;
import kotlin.text.StringsKt;

/**
 * Eine Seite mit eigener Web-Seite (WebView). setInsets() übernimmt die
 * Abstände zu den Systemleisten als Innenabstand oben und unten; getInsets()
 * liefert die jeweils aktuellen Abstände.
 *
 * active = gerade die aufgeschlagene Seite → nur dann läuft der Web-Inhalt;
 * sonst pausiert das WebView samt Timern.
 */
public final class WidgetPageView extends FrameLayout {
    public final WebView webView;
    public final LinearLayout errorPanel;
    public final TextView errorText;
    public Rect insets;
    public final WidgetPage page;
    public boolean active;
    /**
     * WidgetBridge.halten writes this flag and dispatchTouchEvent reads it on the UI thread.
     * JavaScript interface calls arrive on another thread, hence volatile.
     */
    public volatile boolean touchHeld;
    /**
     * Cleared by reload(). When set and the WebView already holds a URL, activation reloads the
     * current page instead of loading the stored URL.
     */
    public boolean reloadPending;
    public boolean loaded;

    public WidgetPageView(Context context, WidgetPage page) {
        super(context);
        this.page = page;
        this.webView = new WebView(context);
        this.errorPanel = new LinearLayout(context);
        int[] palette = UiStyle.palette;
        this.errorText = UiStyle.createTextViewDefaultColor(context, "", 15.0f, -1493895688, 16);
        this.insets = new Rect();
        setBackgroundColor(0);
        webView.setBackgroundColor(0);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(false);
        // -1 is WebSettings.LOAD_DEFAULT.
        settings.setCacheMode(-1);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(2);
        // Page scripts reach the bridge under this name and call halten(true) to keep the current
        // gesture for the page.
        webView.addJavascriptInterface(new WidgetBridge(this), "BubblinityReiter");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new BubbleWebViewClient(this));
        addView(webView, new FrameLayout.LayoutParams(-1, -1));
        errorPanel.setOrientation(1);
        errorPanel.setGravity(17);
        errorPanel.setPadding(LauncherUtilsKt.viewDpToPixels(errorPanel, 28), 0, LauncherUtilsKt.viewDpToPixels(errorPanel, 28), 0);
        errorPanel.setVisibility(8);
        errorText.setGravity(17);
        errorPanel.addView(errorText);
        String localizedLabel = LauncherUtilsKt.localize("Neu laden");
        TextView reloadButton = UiStyle.createTextView(context, localizedLabel, 15.0f, -723464, true);
        reloadButton.setGravity(17);
        reloadButton.setPadding(LauncherUtilsKt.viewDpToPixels(reloadButton, 22), LauncherUtilsKt.viewDpToPixels(reloadButton, 10), LauncherUtilsKt.viewDpToPixels(reloadButton, 22), LauncherUtilsKt.viewDpToPixels(reloadButton, 10));
        reloadButton.setBackground(UiStyle.gradientBackground(context, 20.0f, -11698946, -4236558));
        reloadButton.setOnClickListener(new ClickHandler(9, this));
        LinearLayout.LayoutParams reloadParams = new LinearLayout.LayoutParams(-2, -2);
        reloadParams.topMargin = LauncherUtilsKt.viewDpToPixels(errorPanel, 18);
        errorPanel.addView(reloadButton, reloadParams);
        // The panel is added after the WebView, so it draws on top when visible. It starts GONE.
        addView(errorPanel, new FrameLayout.LayoutParams(-1, -1));
        // Every page starts paused and runs only after setAktiv(true). pauseTimers affects all
        // WebViews in the process, not just this one.
        webView.onPause();
        webView.pauseTimers();
    }

    public final void reload() {
        errorPanel.setVisibility(8);
        reloadPending = false;
        String url = page.getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action;
        action = event.getActionMasked();
        // Each new gesture starts with touchHeld cleared, so a hold the page claimed lasts only
        // until the next down event.
        if (action == MotionEvent.ACTION_DOWN) {
            touchHeld = false;
        } else if (touchHeld) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        boolean handled = super.dispatchTouchEvent(event);
        // Move events are checked again after dispatch because the flag may have changed while the
        // event was being handled.
        if (touchHeld && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return handled;
    }

    public final Rect getInsets() {
        return insets;
    }

    public final WidgetPage getPage() {
        return page;
    }

    public final void setAktiv(boolean value) {
        // Repeated calls with the same value are ignored, so the WebView is never resumed or
        // reloaded twice in a row.
        if (value == active) {
            return;
        }
        active = value;
        WebView wv = webView;
        if (value) {
            wv.onResume();
            wv.resumeTimers();
            String url = page.getUrl();
            // A null or blank URL shows the panel with a hint instead of loading anything.
            if (url == null || StringsKt.isBlank(url)) {
                String textToSet = LauncherUtilsKt.localize("Noch keine Adresse eingetragen – über ⋯ → Adresse ändern.");
                errorText.setText(textToSet);
                errorPanel.setVisibility(0);
            } else if (reloadPending && wv.getUrl() != null) {
                wv.reload();
            } else {
                wv.loadUrl(url);
            }
        } else {
            wv.onPause();
            wv.pauseTimers();
        }
    }

    public final void setInsets(Rect v) {
        this.insets = v;
        setPadding(0, v.top, 0, v.bottom);
    }
}
