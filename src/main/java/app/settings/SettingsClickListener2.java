/*
 * Handles clicks for many kinds of rows with one listener class: kind picks the branch, and the
 * two stored objects are cast to whatever that branch expects. Every branch except the default
 * first gives haptic feedback on the clicked view. It then edits shared dock settings, forwards to
 * a search overlay, tabs view, panel or rule editor, or fires an intent. The two constructors
 * decide which argument lands in target and which in payload, so callers must order the arguments
 * to match the casts of their kind.
 */
package app.settings;

import app.actions2.RuleEntry;
import app.assist.SearchTarget;
import app.assist.ResultItem;
import app.health.BrowserLauncher;
import app.health.NotificationEntry;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.FeedItem;
import app.launcher.ListingEntry;
import app.launcher.ShortcutHelper;
import app.ui.AnimatedListLayout;
import app.ui.AppRowView;
import app.ui.BubblePanel;
import app.ui.ItemRowView;
import app.ui.MenuItem;
import app.ui.OverlayPanelManager;
import app.ui.RuleEditorView;
import app.ui.SearchOverlay;
import app.ui.UiStyle;
import app.ui.WidgetItemView;
import app.ui.WidgetPageView2;
import app.ui.WidgetTabsView;

import de.brivoto.tjsphere.model.Rule;
import de.brivoto.tjsphere.settings.SettingsActivity;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

/** Shared click listener; {@code kind} selects which row action runs. */
public final class SettingsClickListener2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 12 have their own branch, and anything else falls
     * to the widget-item case.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Stores the first argument as target and the second as payload.
     */
    public SettingsClickListener2(KeyEvent.Callback call, Object tag, int kind) {
        this.kind = kind;
        this.target = call;
        this.payload = tag;
    }

    /**
     * Reverses the first constructor's mapping: the first argument becomes payload and the second
     * becomes target.
     */
    public SettingsClickListener2(Object host, Object row, int kind) {
        this.kind = kind;
        this.payload = host;
        this.target = row;
    }

    @Override
    public final void onClick(View v) {
        Object tag = this.payload;
        Object call = this.target;
        switch(this.kind) {
            case 0: {
                UiStyle.hapticTap(v);
                String name = (String) tag;
                // The name is taken out of both dock lists first. It is then dropped from the
                // dock-name collection only if neither list still contains it after the removal.
                ConfigStore.getSettings2().getDockL().remove(name);
                ConfigStore.getSettings2().getDockR().remove(name);
                if (!ConfigStore.getSettings2().getDockL().contains(name) && !ConfigStore.getSettings2().getDockR().contains(name)) {
                    ConfigStore.getSettings2().getDockNames().remove(name);
                }
                SettingsActivity activity = (SettingsActivity) call;
                SettingsActivity.enableDefaults();
                // The open section is redrawn after the dock lists change, so it reflects the
                // removal.
                activity.refreshOpenSection();
                return;
            }
            case 1: {
                UiStyle.hapticTap(v);
                String key = ((SearchHit) tag).key;
                SettingsActivity.openSectionByKey((SettingsActivity) call, key, false, null, 6);
                return;
            }
            case 2: {
                UiStyle.hapticTap(v);
                SearchTarget entry = (SearchTarget) call;
                SearchOverlay overlay = (SearchOverlay) tag;
                // The query text is trimmed of surrounding whitespace before the web search runs
                // with the target's id.
                String query = StringsKt.trim(overlay.queryField.getText().toString()).toString();
                overlay.searchWeb(entry.id, query);
                return;
            }
            case 3: {
                UiStyle.hapticTap(v);
                AppEntry entry = ((AppRowView) tag).rule;
                // A row with no bound app does nothing beyond the haptic tap.
                if (entry != null) {
                    ((SearchOverlay) call).launchApp(entry);
                }
                return;
            }
            case 4: {
                UiStyle.hapticTap(v);
                ItemRowView row = (ItemRowView) tag;
                ResultItem item = row.boundData;
                if (item != null) {
                    SearchOverlay overlay = (SearchOverlay) call;
                    overlay.activate(item);
                    // The result is activated first. The row plays its press animation only when
                    // the overlay reports that this item keeps the overlay open.
                    if (SearchOverlay.keepsOpen(item)) {
                        overlay.animatePress(row);
                        return;
                    }
                    return;
                }
                return;
            }
            case 5: {
                UiStyle.hapticTap(v);
                ((WidgetTabsView) call).selectTab((String) tag);
                return;
            }
            case 6: {
                UiStyle.hapticTap(v);
                Context context = ((WidgetTabsView) tag).getContext();
                Uri parse = Uri.parse(((FeedItem) call).link);
                BrowserLauncher.openUri(context, parse);
                return;
            }
            case 7: {
                UiStyle.hapticTap(v);
                BubblePanel host = (BubblePanel) tag;
                NotificationEntry entry = (NotificationEntry) call;
                String notificationKey = entry.key;
                // The notification's own content intent is tried first. Without one, or if sending
                // it throws, the first shortcut found for the notification key is started instead.
                try {
                    PendingIntent pendingIntent = entry.contentIntent;
                    if (pendingIntent != null) {
                        pendingIntent.send();
                    }
                    else {
                        AppEntry shortcut = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(notificationKey));
                        if (shortcut != null) {
                            ShortcutHelper.startApp(shortcut, null);
                        }
                    }
                }
                catch (Exception ignored) {
                    // Fall back to starting the app itself when the notification's intent fails
                    AppEntry shortcut = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(notificationKey));
                    if (shortcut != null) {
                        ShortcutHelper.startApp(shortcut, null);
                    }
                }
                // The bubble panel is hidden after whichever launch route ran.
                host.hide();
                return;
            }
            case 8: {
                UiStyle.hapticTap(v);
                ((BubblePanel) tag).host.showListing((ListingEntry) call, false);
                return;
            }
            case 9: {
                UiStyle.hapticTap(v);
                ((AnimatedListLayout) tag).callbacks.invoke((Rule) call);
                return;
            }
            case 10: {
                UiStyle.hapticTap(v);
                AnimatedListLayout layout = (AnimatedListLayout) tag;
                AppEntry entry = (AppEntry) call;
                layout.host.invoke(entry, v);
                return;
            }
            case 11: {
                UiStyle.hapticTap(v);
                // The entry's handler produces the rule, which the editor then opens with the flag
                // set to true.
                Rule rule = (Rule) ((app.actions2.AppEntry) call).handler.invoke();
                ((RuleEditorView) tag).openRule(rule, true);
                return;
            }
            case 12: {
                UiStyle.hapticTap(v);
                OverlayPanelManager manager = (OverlayPanelManager) tag;
                MenuItem item = (MenuItem) call;
                // The panel is dismissed before the item's action runs, so the action executes
                // with the panel already closed.
                manager.dismiss();
                item.action.invoke();
                return;
            }
            default: {
                // The default branch gives no haptic tap. It reports the clicked widget item
                // together with the page view's current page to the page's owner.
                WidgetPageView2 pageView = (WidgetPageView2) tag;
                pageView.owner.onItemChanged(pageView.getPage(), ((WidgetItemView) call).item);
            }
        }
    }
}
