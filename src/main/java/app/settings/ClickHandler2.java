/*
 * A click listener with two jobs, chosen by kind. For kind 0 it opens a single-choice AlertDialog.
 * The dialog lists the second element of each Pair in item and pre-checks the first Pair whose
 * first element equals the value returned by source. The choice is then handed to
 * SettingsDialogClick together with the owner callback. For any other kind it records an icon for
 * an app in the config, schedules a save, reloads shortcuts, dismisses the launcher sheet and
 * shows a toast.
 */
package app.settings;

import app.actions.LauncherUtilsKt;
import app.actions.SettingsDialogClick;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.PackageLabel;
import app.launcher.ShortcutHelper;
import app.ui.UiStyle;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class ClickHandler2 implements View.OnClickListener {
    // 0: single choice dialog in the settings, otherwise: set an app's icon from an icon pack
    public final int kind;
    public final Object item;
    public final Object target;
    public final String label;
    public final Object source;
    public final Object owner;
    /**
     * The meaning of each field depends on kind. For 0, item is a List of Pairs, target a
     * SettingsActivity, source a Function0 and owner a Function1. Otherwise item is an AppEntry,
     * target a PackageLabel, and source and owner are LauncherActivity instances; a mismatch fails
     * with ClassCastException in onClick.
     */
    public ClickHandler2(Object item, Object target, String label, Object source, Object owner, int kind) {
        this.kind = kind; this.item=item; this.target=target; this.label=label; this.source=source; this.owner=owner;
    }
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                List items = (List) this.item;
                int current = -1;
                Iterator it = items.iterator(); int idx = 0;
                // current is the index of the first entry for which Intrinsics.areEqual returns true with the
                // entry's a and the source's value. It stays -1 when none does, so the dialog
                // opens with no row checked.
                while (it.hasNext()) { if (Intrinsics.areEqual(((Pair) it.next()).getFirst(), ((Function0)this.source).invoke())) { current=idx; break; } idx++; }
                AlertDialog.Builder b = new AlertDialog.Builder((SettingsActivity)this.target, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                    .setTitle(this.label);
                List list = (List)this.item;
                // The list is a Collection, so the initial capacity is its size and the 10 is not
                // used.
                ArrayList<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                Iterator it2 = list.iterator();
                while (it2.hasNext()) { names.add((String) ((Pair) it2.next()).getSecond()); }
                // Each label keeps the index of its Pair, so the chosen row index points back to
                // the same Pair in list.
                String[] labels = names.toArray(new String[0]);
                b.setSingleChoiceItems(labels, current, new SettingsDialogClick((Function1)this.owner, list, (SettingsActivity)this.target, 5)).show();
                return;
            }
            default: {
                UiStyle.hapticTap(view);
                // The key is "package/class" and the value "pkg|label", e.g. an entry a.b with
                // class a.b.Main and icon "x" from pack c.d gives "a.b/a.b.Main" mapped to
                // "c.d|x". put replaces any earlier icon for that app.
                ConfigStore.getConfig().getAppIcons().put(((AppEntry)this.item).packageName + "/" + ((AppEntry)this.item).className, ((PackageLabel)this.target).pkg + "|" + this.label);
                // The save is scheduled before reloadAll rebuilds the shortcuts from the changed
                // map.
                ConfigStore.scheduleSave(true); ShortcutHelper.reloadAll();
                ((LauncherActivity)this.source).getSheet().dismiss();
                // The 0 is Toast.LENGTH_SHORT.
                Toast.makeText((LauncherActivity)this.owner, LauncherUtilsKt.localize("Symbol gesetzt"), 0).show();
                return;
            }
        }
    }
}
