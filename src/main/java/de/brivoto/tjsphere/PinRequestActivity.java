package de.brivoto.tjsphere;

import app.actions.PinAcceptListener;
import app.actions.PinCancelListener;
import app.actions.LauncherUtilsKt;

import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;

import app.ui.WidgetHosts;
import app.ui.DockShortcuts;


import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Bundle;

import de.brivoto.tjsphere.model.WidgetItem;
import de.brivoto.tjsphere.model.WidgetPage;

import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * Handles launcher pin requests for shortcuts and widgets.
 *
 * <p>For a shortcut it asks where the shortcut belongs (left or right bubble, left or right mini-bar);
 * for a widget it allocates a widget id and appends a {@link WidgetItem} to the first widget page.
 */
public final class PinRequestActivity extends Activity {

    private static final int DEFAULT_VALUE = 0x02;

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherApps launcherApps = getSystemService(LauncherApps.class);
        LauncherApps.PinItemRequest request = null;
        // Any exception is treated like a missing request and the activity finishes.
        try { request = launcherApps.getPinItemRequest(getIntent()); } catch (Exception ignored) {}

        // A request that is no longer valid is dropped without any UI.
        if (request == null || !request.isValid()) { finish(); return; }

        if (request.getRequestType() == LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT) {
            ShortcutInfo shortcutInfo = request.getShortcutInfo();
            if (shortcutInfo == null) { finish(); return; }
            CharSequence label = shortcutInfo.getShortLabel();
            // Falls back from short label to long label to the shortcut id, so the dialog title
            // always has text.
            if (label == null) { label = shortcutInfo.getLongLabel(); }
            if (label == null) { label = shortcutInfo.getId(); }
            showShortcutPlacementDialog(request, shortcutInfo, label.toString());
        } else {
            AppWidgetProviderInfo info = request.getAppWidgetProviderInfo(this);
            if (info == null) { finish(); return; }
            // The id is allocated before accept() because the accept options must carry it.
            int appWidgetId = WidgetHosts.getHost().allocateAppWidgetId();
            Bundle options = new Bundle();
            options.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            if (request.accept(options)) {
                // Default placement: below the current lowest widget.
                WidgetPage page = CollectionsKt.firstOrNull(ConfigStore.getConfig().getPages());
                // Without any page the widget would have nowhere to go, so a first page is
                // created.
                if (page == null) {
                    page = new WidgetPage();
                    ConfigStore.getConfig().getPages().add(page);
                }
                List<WidgetItem> items = page.getItems();
                WidgetItem widgetItem = new WidgetItem();
                widgetItem.setWidgetId(appWidgetId);
                widgetItem.setProvider(info.provider.flattenToString());
                widgetItem.setUser(ShortcutHelper.getSerialNumber(info.getProfile()));
                widgetItem.setLabel(info.loadLabel(getPackageManager()));
                // Lowest bottom edge (Y + H) among the items; an empty page gives 0.02. Example:
                // bottoms 0.30 and 0.55 give 0.55.
                float maxY = page.getItems().stream().map(item -> item.getY() + item.getH()).max(Float::compare).orElse(DEFAULT_VALUE / 100f);
                // Example: 0.55 becomes 0.56. Above 0.75 the widget restarts at 0.02. An empty
                // page gives 0.03, not 0.02.
                widgetItem.setY(maxY > 0.75f ? DEFAULT_VALUE / 100f : maxY + 0.01f);
                items.add(widgetItem);
                ConfigStore.scheduleSave(true);
            } else {
                // A refused request releases the allocated id so it is not left unused with the
                // host.
                WidgetHosts.deleteWidgetId(appWidgetId);
            }
            // Finishes whether the widget was accepted or not.
            finish();
        }
    }

    /** Label for a mini-bar placement: when that dock already holds five entries and not this key,
     *  the label is marked "(voll)". */
    public static final String fullLabel(String key, boolean left, String label) {
        // A shortcut already in the dock is never marked full, so re-pinning it into a dock of
        // five keeps the plain label.
        boolean full = DockShortcuts.getDock(left).size() >= 5 && !DockShortcuts.getDock(left).contains(key);
        return full ? LauncherUtilsKt.localize("{0} (voll)", label) : label;
    }

    /** Asks where the pinned shortcut goes (bubble left / bubble right / mini-bar left / mini-bar
     *  right) and hands the choice to {@link PinAcceptListener}; cancelling goes to {@link PinCancelListener}. */
    private void showShortcutPlacementDialog(LauncherApps.PinItemRequest request,
                                             ShortcutInfo shortcutInfo,
                                             String label) {
        long serialNumber = ShortcutHelper.getSerialNumber(shortcutInfo.getUserHandle());
        // The same key is used for the "full" check and handed to PinAcceptListener, so both refer
        // to the same shortcut.
        String key = DockShortcuts.buildShortcutKey(serialNumber, shortcutInfo.getPackage(), shortcutInfo.getId());
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(LauncherUtilsKt.localize("„{0}“ hinzufügen?", label))
                .setItems(new String[]{
                        LauncherUtilsKt.localize("Links als Bubble"),
                        LauncherUtilsKt.localize("Rechts als Bubble"),
                        fullLabel(key, true, LauncherUtilsKt.localize("Mini-Leiste links (unten)")),
                        fullLabel(key, false, LauncherUtilsKt.localize("Mini-Leiste rechts (unten)"))
                }, new PinAcceptListener(key, this, request, label, shortcutInfo, serialNumber))
                .setOnCancelListener(new PinCancelListener(this))
                .show();
    }
}
