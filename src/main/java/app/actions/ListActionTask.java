/*
 * Runs one action over a whole list of items, chosen by the mode fixed at construction. Modes 0
 * and 2 uninstall each app entry in turn, and mode 1 shows a selection list of emoji entries. Any
 * other mode merges the permissions of several permission groups into a single runtime request.
 * The raw items list must hold the element type that mode casts to, or the loop throws a
 * ClassCastException.
 */
package app.actions;

import app.assist.PermissionGroup;
import app.launcher.AppEntry;
import app.launcher.EmojiEntry;
import app.ui.OverlayPanelManager;
import app.ui.MenuItem;
import de.brivoto.tjsphere.LauncherActivity;
import kotlin.jvm.functions.Function0;
import java.util.ArrayList;
import java.util.Iterator;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * The two constructors differ only in parameter order and store the same three fields.
 */
public final class ListActionTask implements Function0 {
    public final int mode;
    public final LauncherActivity activity;
    public final ArrayList items;

    public ListActionTask(LauncherActivity launcherActivity, ArrayList arrayList, int mode) {
        this.mode = mode;
        this.activity = launcherActivity;
        this.items = arrayList;
    }

    @Override // functions.Action
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                LauncherActivity launcherActivity = this.activity;
                ArrayList list = this.items;
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    // Each entry gets its own uninstall call, so n entries lead to n separate
                    // uninstall requests.
                    MenuDialogs.uninstallApp((AppEntry) it.next(), launcherActivity);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                LauncherActivity launcherActivity = this.activity;
                OverlayPanelManager dialog = launcherActivity.getSheet();
                String localize = LauncherUtilsKt.localize("Gelöschte zurückholen");
                ArrayList list = this.items;
                // Sized to the source list so each entry maps to exactly one menu item in the same
                // order.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    EmojiEntry emojiEntry = (EmojiEntry) it.next();
                    // Each row gets its own CategoryMenuActions bound to that entry and the
                    // activity, so choosing a row acts on that entry alone.
                    arrayList.add(new MenuItem(emojiEntry.emoji, LauncherUtilsKt.localize(emojiEntry.itemName, new Object[0]), null, false, new CategoryMenuActions(emojiEntry, launcherActivity), 12));
                }
                // The localized title computed above is passed here, after every row has been
                // built.
                OverlayPanelManager.showSelectionList(dialog, localize, arrayList, null, 12);
                return Unit.INSTANCE;
            }
            case 2: {
                LauncherActivity launcherActivity = this.activity;
                ArrayList list = this.items;
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    MenuDialogs.uninstallApp((AppEntry) it.next(), launcherActivity);
                }
                return Unit.INSTANCE;
            }
            default: {
                ArrayList groups = this.items;
                ArrayList list = new ArrayList();
                Iterator it = groups.iterator();
                while (it.hasNext()) {
                    // Flattens every group's permissions into one list, which may still contain
                    // duplicates when groups overlap.
                    CollectionsKt.addAll(list, ((PermissionGroup) it.next()).permissions);
                }
                // distinct keeps the first occurrence and its order. For example, groups [A, B]
                // and [B, C] give [A, B, C].
                String[] stringArray = (String[]) CollectionsKt.distinct(list).toArray(new String[0]);
                // A single call asks for all permissions at once, so the activity receives one
                // result under request code 31.
                this.activity.requestPermissions(stringArray, 31);
                return Unit.INSTANCE;
            }
        }
    }

    public ListActionTask(ArrayList arrayList, LauncherActivity launcherActivity, int mode) {
        this.mode = mode;
        this.items = arrayList;
        this.activity = launcherActivity;
    }
}
