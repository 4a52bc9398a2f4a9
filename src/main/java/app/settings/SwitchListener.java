/*
 * On each toggle the new checked state goes to the listener, then enableDefaults runs. The status
 * card preview, if present, refreshes its bubble size and background. When refresh is set, a
 * SettingsRowTask of kind 1 is posted to the switch so it runs after this callback returns.
 */
package app.settings;

import android.widget.CompoundButton;
import android.widget.Switch;

import de.brivoto.tjsphere.settings.SettingsActivity;
import kotlin.jvm.functions.Function1;

public final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final Function1 listener; public final SettingsActivity activity; public final boolean refresh; public final Switch switchView;
    public SwitchListener(Function1 listener, SettingsActivity activity, boolean refresh, Switch switchView) {
        this.listener = listener; this.activity = activity; this.refresh = refresh; this.switchView = switchView;
    }
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The listener gets the new state before the defaults and the preview are refreshed.
        SettingsActivity activity = this.activity; this.listener.invoke(checked); SettingsActivity.enableDefaults();
        BubblePreview preview = activity.statusCard;
        if (preview != null) { preview.refreshBubbleSize(); preview.updateBackground(); }
        // post defers the row task instead of running it inside the change callback.
        if (this.refresh) { this.switchView.post(new SettingsRowTask(activity, 1)); }
    }
}
