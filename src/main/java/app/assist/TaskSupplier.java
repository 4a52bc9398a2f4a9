/*
 * A Function0 whose invoke result is chosen by the kind value fixed at construction. Kinds 0 and 1
 * return settings Intents. Kind 2 halves the blur setting and sets anim to 0.5f before scheduling
 * a save, and kind 3 starts a new HandlerThread and returns a Handler on its looper. Kind 4 prunes
 * bubbles of missing packages and stale placeholders, calling ConfigStore.scheduleSave(true) once,
 * and only if anything changed; every other kind returns Unit.INSTANCE.
 */
package app.assist;

import app.launcher.ConfigStore;

import app.launcher.ShortcutHelper;
import app.health.IconCache;
import app.actions.ItemAction;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import de.brivoto.tjsphere.model.Bubble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class TaskSupplier implements Function0 {
    public final int kind;

    public TaskSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new Intent("android.settings.SYNC_SETTINGS");
            case 1:
                return new Intent("android.settings.HOME_SETTINGS");
            case 2:
                ConfigStore.getSettings2().setBlur(ConfigStore.getSettings2().getBlur() / 2);
                ConfigStore.getSettings2().setAnim(0.5f);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            case 3:
                HandlerThread handlerThread = new HandlerThread("tjs-wache");
                // The thread must be started before getLooper, which returns null for a thread
                // that is not alive.
                handlerThread.start();
                return new Handler(handlerThread.getLooper());
            case 4:
                Context context = ShortcutHelper.context;
                // Nothing is pruned while cachedShortcuts is empty; the method just returns
                // Unit.INSTANCE.
                if (!((List) ShortcutHelper.cachedShortcuts).isEmpty()) {
                    boolean changed = false;
                    // drop bubbles of packages that are no longer installed
                    for (String packageName : (List<String>) CollectionsKt.toList(IconCache.loading)) {
                        if (!ShortcutHelper.hasPackage(packageName)) {
                            for (List bubbles : ConfigStore.allBubbleLists()) {
                                // The package's bubbles are removed from every bubble list, and
                                // changed records whether any list actually lost an entry.
                                if (CollectionsKt.removeAll(bubbles, new ItemAction(packageName, 12))) {
                                    changed = true;
                                }
                            }
                            IconCache.loading.remove(packageName);
                        }
                    }
                    // drop placeholders that are neither recent nor still referenced by an app bubble
                    for (String placeholderKey : (List<String>) CollectionsKt.toList(ConfigStore.getConfig().getPlaceholders().keySet())) {
                        ArrayList allBubbleLists = ConfigStore.allBubbleLists();
                        boolean inUse = false;
                        if (!allBubbleLists.isEmpty()) {
                            // inUse becomes true at the first bubble of type app whose app's last
                            // path segment equals the placeholder key, and both loops stop there.
                            Iterator listIterator = allBubbleLists.iterator();
                            while (listIterator.hasNext()) {
                                List bubbleList = (List) listIterator.next();
                                if (bubbleList == null || !bubbleList.isEmpty()) {
                                    Iterator bubbleIterator = bubbleList.iterator();
                                    while (true) {
                                        if (!bubbleIterator.hasNext()) {
                                            break;
                                        }
                                        Bubble bubble = (Bubble) bubbleIterator.next();
                                        if (Intrinsics.areEqual(bubble.getType(), "app") && Intrinsics.areEqual(IconCache.lastPathSegment(bubble.getApp()), placeholderKey)) {
                                            inUse = true;
                                            break;
                                        }
                                    }
                                    if (inUse) {
                                        break;
                                    }
                                }
                            }
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        HashMap iconMap = IconCache.iconMap;
                        Long lastSeen = (Long) iconMap.get(placeholderKey);
                        // A missing timestamp counts as 0, so it is never recent; a timestamp 5
                        // minutes old gives 300000 < 600000, so the placeholder is recent.
                        boolean isRecent = currentTimeMillis - (lastSeen != null ? lastSeen.longValue() : 0L) < 10 * 60000;
                        // A placeholder is kept only if its package is installed and recent, or
                        // not installed and still in use; for example, an installed package last
                        // seen 15 minutes ago is removed even when a bubble uses it.
                        if (ShortcutHelper.hasPackage(placeholderKey) && isRecent) {
                            continue;
                        } else if (!ShortcutHelper.hasPackage(placeholderKey) && inUse) {
                            continue;
                        } else {
                            IconCache.removeIcon(placeholderKey);
                            iconMap.remove(placeholderKey);
                            changed = true;
                        }
                    }
                    // Saving once after both loops avoids a separate save for each removed item.
                    if (changed) {
                        ConfigStore.scheduleSave(true);
                    }
                }
                return Unit.INSTANCE;
            case 5:
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
