/*
 * Builds a new custom category once an emoji arrives, then lets the user pick its apps. The name
 * is trimmed and cut to 40 characters. The emoji is trimmed, replaced by a fixed default when
 * blank, and cut to 8 characters. The picker gets only selectable entries from the cached shortcut
 * list and preselects the stored set. The category and the onCreated callback travel on to a
 * LauncherCallback.
 */
package app.actions;

import app.launcher.AppEntry;
import app.launcher.ShortcutHelper;
import app.ui.OverlayPanelManager;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.CustomCat;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import kotlin.text.StringsKt;

public final class CategoryCreator implements Function1 {
    public final LauncherActivity activity;
    public final Set selected;
    public final String name;
    public final Function1 onCreated;

    public CategoryCreator(LauncherActivity activity, Set selected, String name, Function1 onCreated) {
        this.activity = activity;
        this.selected = selected;
        this.name = name;
        this.onCreated = onCreated;
    }

    @Override
    public final Object invoke(Object value) {
        String emoji = (String) value;
        CustomCat cat = new CustomCat();
        // take cuts by character count, so a 45-character name keeps only its first 40.
        cat.setName(StringsKt.take(StringsKt.trim(this.name).toString(), 40));
        String trimmed = StringsKt.trim(emoji).toString();
        // The 8-character limit counts UTF-16 units, so a long emoji sequence can be cut partway
        // through.
        cat.setEmoji(StringsKt.take(StringsKt.isBlank(trimmed) ? "\ud83c\udff7" : trimmed, 8));
        OverlayPanelManager sheet = this.activity.getSheet();
        String title = LauncherUtilsKt.text("Apps f\u00fcr \u201e{0}\u201c", cat.getName());
        // nur auswählbare Apps anbieten
        ArrayList candidates = new ArrayList<>();
        Iterator iterator = ((Iterable) ShortcutHelper.cachedShortcuts).iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (((AppEntry) next).isSelectable()) {
                candidates.add(next);
            }
        }
        // The category is not added to the config here; it only reaches the LauncherCallback
        // handed to the picker.
        OverlayPanelManager.showPicker(sheet, title, true, this.selected, candidates,
                LauncherUtilsKt.text("Sp\u00e4ter jederzeit \u00e4nderbar. Mit Stichw\u00f6rtern kommen passende neue Apps von selbst dazu."),
                LauncherUtilsKt.text("Anlegen"), null, new LauncherCallback(cat, this.onCreated, 2), 448);
        return Unit.INSTANCE;
    }
}
