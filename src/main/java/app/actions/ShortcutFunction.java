/*
 * Two Function1 steps for the launcher's sheet UI. One turns a selected app list into a menu of
 * that app's shortcuts. The other continues a naming flow by asking for an emoji. Both pass the
 * stored next function into the object they create for the following sheet step.
 */
package app.actions;

import android.content.pm.ShortcutInfo;

import app.launcher.AppEntry;
import app.launcher.ShortcutHelper;
import app.ui.OverlayPanelManager;
import app.ui.MenuItem;

import de.brivoto.tjsphere.LauncherActivity;

import feedback.BubbleFactory;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class ShortcutFunction implements Function1 {
    public final int kind;
    public final LauncherActivity activity;
    /**
     * Follow-up function handed to each created menu item or text-input callback.
     */
    public final Function1 next;

    public ShortcutFunction(LauncherActivity activity, Function1 next, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.next = next;
    }

    @Override
    public final Object invoke(Object obj) {
        Function1 action = this.next;
        LauncherActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // Shows the shortcuts of the single selected app, or a message if it has none
                List apps = (List) obj;
                Intrinsics.checkNotNullParameter(apps, "apps");
                // Only the first app is used. An empty list makes first throw
                // NoSuchElementException.
                AppEntry app = (AppEntry) CollectionsKt.first(apps);
                List<ShortcutInfo> shortcuts = ShortcutHelper.getShortcuts2(app.packageName, app.user);
                if (shortcuts.isEmpty()) {
                    BubbleFactory.showMessage("{0} bietet keine Shortcuts an.", new Object[]{app.label}, activity, 0);
                } else {
                    OverlayPanelManager dialogBuilder = activity.getSheet();
                    String str = app.label;
                    List<ShortcutInfo> list = shortcuts;
                    int collectionSizeOrDefault = CollectionsKt.collectionSizeOrDefault(list, 10);
                    ArrayList arrayList = new ArrayList(collectionSizeOrDefault);
                    for (ShortcutInfo shortcut : list) {
                        // The label falls back from the long label to the short label, and then to
                        // the shortcut id.
                        CharSequence shortLabel = shortcut.getLongLabel();
                        if (shortLabel == null && (shortLabel = shortcut.getShortLabel()) == null) {
                            shortLabel = shortcut.getId();
                        }
                        String string = shortLabel.toString();
                        // Each item carries the app, its shortcut and the follow-up action, so a
                        // tap can act on that specific shortcut.
                        arrayList.add(new MenuItem("🔗", string, null, false, new UiAction(app, shortcut, action, 5), 12));
                    }
                    OverlayPanelManager.showSelectionList(dialogBuilder, str, (List) arrayList, null, 12);
                }
                return Unit.INSTANCE;
            default:
                // Asks for an emoji symbol unless the name is blank
                String label = (String) obj;
                Intrinsics.checkNotNullParameter(label, "name");
                if (!StringsKt.isBlank(label)) {
                    // The emoji prompt is prefilled with a tag symbol. Its callback receives the
                    // follow-up function and the entered name.
                    activity.getSheet().showTextInput(LauncherUtilsKt.localize("Symbol (ein Emoji)"), "🏷", null, new LauncherCallback(action, label, 3));
                }
                return Unit.INSTANCE;
        }
    }
}
