/*
 * Changes the search-bar sidebar items stored in settings. Kind 0 adds a shortcut bubble as an
 * encoded "sc:" entry, and any other kind replaces app entries with "app:" keys. After either
 * change the menu is closed and a `StartupTask` is posted to refresh the UI.
 */
package app.actions;

import android.net.Uri;

import app.launcher.AppEntry;
import app.ui.SearchBar;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Settings;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class SidebarItemCallback implements Function1 {
    public final int kind;
    public final Settings settings;
    public final LauncherActivity activity;

    public SidebarItemCallback(Settings settings, LauncherActivity launcherActivity, int i) {
        this.kind = i;
        this.settings = settings;
        this.activity = launcherActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        LauncherActivity launcherActivity = this.activity;
        Settings settings = this.settings;
        switch (this.kind) {
            case 0:
                Bubble bubble = (Bubble) obj;
                List list = SearchBar.engines;
                String pkg = bubble.getPkg();
                // Only bubbles that have both a package and a shortcut id can be added; anything
                // else returns without changes or a refresh.
                if (pkg != null) {
                    String shortcutId = bubble.getShortcutId();
                    if (shortcutId != null) {
                        long user = bubble.getUser();
                        String label = bubble.getLabel();
                        if (label == null) {
                            label = "";
                        }
                        // Each part is URI-encoded so that a '|' inside a value cannot break the
                        // format. For example, package `com.x`, id "a b", user 0 and a null label
                        // give "sc:com.x|a%20b|0|".
                        String item = "sc:" + Uri.encode(pkg) + "|" + Uri.encode(shortcutId) + "|" + user + "|" + Uri.encode(label);
                        // An identical entry is not added twice.
                        if (!settings.getSbItems().contains(item)) {
                            settings.getSbItems().add(item);
                        }
                        MenuDialogs.closeMenuAndRefresh(launcherActivity);
                        launcherActivity.getRoot().post(new StartupTask(launcherActivity, 0));
                    }
                }
                return Unit.INSTANCE;
            default:
                List apps = (List) obj;
                // First removes the entries that `BubbleCollector` kind 5, built from the chosen
                // apps, matches.
                CollectionsKt.removeAll(settings.getSbItems(), new BubbleCollector(apps, 5));
                Iterator it = apps.iterator();
                while (it.hasNext()) {
                    String appItem = "app:" + ((AppEntry) it.next()).key;
                    // The list is limited to 6 entries; chosen apps after the limit is reached are
                    // dropped without notice, in the order they were chosen.
                    if (!settings.getSbItems().contains(appItem) && settings.getSbItems().size() < 6) {
                        settings.getSbItems().add(appItem);
                    }
                }
                MenuDialogs.closeMenuAndRefresh(launcherActivity);
                launcherActivity.getRoot().post(new StartupTask(launcherActivity, 1));
                return Unit.INSTANCE;
        }
    }
}
