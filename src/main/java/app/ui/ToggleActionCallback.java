/*
 * Flips a boolean setting and refreshes the screen that shows it, but only when enabled is true;
 * otherwise it does nothing. Kind 0 toggles the search-bar-at-bottom setting in ConfigStore,
 * schedules a save, and rebuilds the search settings into the payload layout, using callback as
 * the activity. Other kinds flip a Rule's restore flag and redraw the RuleEditorView. Payload and
 * callback are cast unchecked to the types the kind expects. The call returns Unit in every case.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.LinearLayout;

import app.actions.LauncherUtilsKt;
import app.launcher.ConfigStore;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Rule;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleActionCallback implements Function0 {
    public final int kind;
    public final boolean enabled;
    public final Object payload;
    public final KeyEvent.Callback callback;

    public ToggleActionCallback(boolean z, Object obj, KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.enabled = z;
        this.payload = obj;
        this.callback = callback;
    }

    @Override // functions.Action
    public final Object invoke() {
        Unit unit;
        KeyEvent.Callback callback = this.callback;
        Object payload = this.payload;
        boolean z = this.enabled;
        switch (this.kind) {
            case 0:
                if (z) {
                    ConfigStore.getSettings2().setSearchBottom(!ConfigStore.getSettings2().getSearchBottom());
                    ConfigStore.scheduleSave(false);
                    LauncherUtilsKt.buildSearchSettings((LinearLayout) payload, (LauncherActivity) callback);
                    unit = Unit.INSTANCE;
                    break;
                } else {
                    unit = Unit.INSTANCE;
                    break;
                }
            default:
                if (z) {
                    Rule rule = (Rule) payload;
                    rule.setRestore(!rule.getRestore());
                    ((RuleEditorView) callback).showEditor(false);
                    unit = Unit.INSTANCE;
                    break;
                } else {
                    unit = Unit.INSTANCE;
                    break;
                }
        }
        return unit;
    }
}
