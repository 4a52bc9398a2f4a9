package actions;

import android.view.View;

import app.ui.UiStyle;

import de.brivoto.tjsphere.settings.SettingsActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * One button of a segmented choice row (SettingsActivity.addChoiceRow). A tap hands the button's
 * key to the setter, saves and rebuilds the open section, so the highlight moves to the new
 * choice.
 */
public final class ChoiceClickListener implements View.OnClickListener {
    public final String key;
    public final Function0 getter;
    public final Function1 setter;
    public final SettingsActivity activity;

    public ChoiceClickListener(String key, Function0 getter, Function1 setter, SettingsActivity activity) {
        this.key = key;
        this.getter = getter;
        this.setter = setter;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Tapping the option that is already chosen changes nothing.
        if (this.key.equals(this.getter.invoke())) {
            return;
        }
        UiStyle.hapticTap(view);
        this.setter.invoke(this.key);
        SettingsActivity.enableDefaults();
        this.activity.refreshOpenSection();
    }
}
