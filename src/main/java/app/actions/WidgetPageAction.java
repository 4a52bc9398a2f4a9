/*
 * Runs one of two actions for a widget page: opening the widget picker for it, or removing it.
 * Removal asks for confirmation only when the page still holds items. Which constructor is used,
 * told apart only by parameter order, fixes the mode.
 */
package app.actions;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.WidgetPage;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class WidgetPageAction implements Function0 {

    public final int mode;
    public final LauncherActivity activity;
    public final WidgetPage page;

    /**
     * The activity-first order selects mode 0, the widget picker.
     */
    public WidgetPageAction(LauncherActivity activity, WidgetPage page) {
        mode = 0;
        this.activity = activity;
        this.page = page;
    }

    /**
     * The page-first order selects mode 1, page removal.
     */
    public WidgetPageAction(WidgetPage page, LauncherActivity activity) {
        mode = 1;
        this.page = page;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                MenuDialogs.showWidgetPicker(activity, page, null);
                return Unit.INSTANCE;
            default:
                // done is built once and either run directly or wrapped in CleanupTask mode 1 for
                // the confirm dialog, so both paths lead to the same task.
                final CleanupTask done = new CleanupTask(0, page);
                // An empty page is removed without asking
                if (page.getItems().isEmpty()) {
                    done.invoke();
                } else {
                    activity.getSheet().showConfirm(
                            LauncherUtilsKt.localize("Seite entfernen?"),
                            LauncherUtilsKt.localize("Alle Widgets dieser Seite werden entfernt."),
                            LauncherUtilsKt.localize("Entfernen"),
                            new CleanupTask(1, done)
                    );
                }
                return Unit.INSTANCE;
        }
    }
}
