/*
 * Receives the AppEntry list chosen for one dock side and rewrites that side's key list, held in
 * `current`, in place. Entries that stay selected keep their order and new picks are appended, up
 * to five in total. Any key now on this side is then removed from the other dock. The method saves
 * the config, refreshes the docks and reopens the dock section of the settings.
 */
package app.actions;

import android.content.Intent;

import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.ui.ShortcutKey;
import feedback.BubbleFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

/**
 * Stores the apps picked for one dock side, removes them from the other side and reopens the dock settings.
 */
public final class DockPicker implements Function1 {
    public final List<String> current;
    public final LauncherActivity activity;
    public final boolean left;

    public DockPicker(List list, LauncherActivity launcherActivity, boolean left) {
        this.current = list;
        this.activity = launcherActivity;
        this.left = left;
    }

    @Override
    public final Object invoke(Object obj) {
        List chosen = (List) obj;
        // The dock stores package names, so each picked AppEntry is reduced to its pkg.
        List<String> pickedKeys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(chosen, 10));
        for (Object item : chosen) {
            AppEntry app = (AppEntry) item;
            pickedKeys.add(app.pkg);
        }
        // Keep entries still picked, and shortcut entries ("sc|id|...") which are not offered in the picker
        List<String> kept = new ArrayList<>();
        // A key that is no longer picked survives only if it parses as a shortcut, for example
        // "sc|name|42|rest". Keys with fewer than four parts, or whose third part is not a long,
        // are dropped.
        for (String key : this.current) {
            if (!pickedKeys.contains(key)) {
                ShortcutKey shortcut = null;
                if (StringsKt.startsWith(key, "sc|", false)) {
                    // A limit of 4 keeps any further "|" inside the fourth part.
                    List parts = StringsKt.split(key, new String[]{"|"}, false, 4);
                    if (parts.size() >= 4) {
                        String name = (String) parts.get(1);
                        Long id = StringsKt.toLongOrNull((String) parts.get(2));
                        if (id != null) {
                            shortcut = new ShortcutKey(id.longValue(), name, (String) parts.get(3));
                        }
                    }
                }
                if (shortcut == null) {
                    continue;
                }
            }
            kept.add(key);
        }
        // New picks are appended in picker order after the kept entries, so existing entries keep
        // their positions.
        List<String> added = new ArrayList<>();
        for (String key : pickedKeys) {
            if (!this.current.contains(key)) {
                added.add(key);
            }
        }
        List<String> merged = CollectionsKt.plus(kept, added);
        // Kept entries come first, so any overflow drops new picks: 4 kept plus 3 added gives 7
        // entries, and the last 2 added are dropped.
        if (merged.size() > 5) {
            BubbleFactory.toast("Höchstens 5 je Seite – die ersten 5 sind übernommen.", new Object[0], this.activity, 1);
        }
        // The list object passed in is cleared and refilled, not replaced, so holders of that
        // reference see the result.
        this.current.clear();
        this.current.addAll(CollectionsKt.take(merged, 5));
        // When `left` is true the other side is dockR, otherwise dockL.
        List<String> otherDock = !this.left ? ConfigStore.getSettings2().getDockL() : ConfigStore.getSettings2().getDockR();
        // Removal happens after truncation, so only keys actually stored on this side leave the
        // other dock.
        otherDock.removeAll(CollectionsKt.toSet(this.current));
        ConfigStore.scheduleSave(true);
        this.activity.getHome().refreshDocks(false);
        // The settings screen is reopened at its dock section through the "bereich" extra, with
        // the flags passed as they are.
        Intent intent = new Intent(this.activity, SettingsActivity.class);
        intent.putExtra("bereich", "dock");
        intent.addFlags(335544320);
        this.activity.startActivity(intent);
        return Unit.INSTANCE;
    }
}
