package app.actions;

import android.view.View;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Settings;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * The ✖ of one search bar button: removes this id from the bar, then the editor is filled again
 * through the action held in fill.
 */
public final class SearchBarRemoveAction implements View.OnClickListener {
    public final ObjectRef fill;
    public final LauncherActivity activity;
    public final Settings settings;
    public final String id;

    public SearchBarRemoveAction(ObjectRef fill, LauncherActivity launcherActivity, Settings settings, String id) {
        this.fill = fill;
        this.activity = launcherActivity;
        this.settings = settings;
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        this.settings.getSbItems().remove(this.id);
        MenuDialogs.closeMenuAndRefresh(this.activity);
        Function0 action = (Function0) this.fill.element;
        if (action == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fill");
            throw null;
        }
        action.invoke();
    }
}
