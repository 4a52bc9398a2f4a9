/*
 * Either moves a widget page one slot up or down in the configured page list, or sets a bubble's
 * colour, depending on the mode. The page moves remove the page at the stored index and reinsert
 * the captured page next to that index. Each branch schedules a save afterwards.
 */
package app.actions;

import app.launcher.ConfigStore;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.WidgetPage;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ReorderTask implements Function0 {
    public final int mode;
    /**
     * Holds a WidgetPage for modes 0 and 1 and a Bubble for mode 2. For page moves, value is the
     * page's current index, and for the colour case it is the colour.
     */
    public final Object target;
    public final int value;

    public ReorderTask(int value, WidgetPage widgetPage, int mode) {
        this.mode = mode;
        this.target = widgetPage;
        this.value = value;
    }

    @Override // functions.Action
    public final Object invoke() {
        int value = this.value;
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                // Removes by index, so value must be a valid index and the captured page should be
                // the one stored there. For pages [A, B, C] and value 2, removing leaves [A, B],
                // and inserting at 1 gives [A, C, B].
                ConfigStore.getConfig().getPages().remove(value);
                // Inserting at value - 1 needs value of at least 1, otherwise the insert index is
                // negative.
                ConfigStore.getConfig().getPages().add(value - 1, (WidgetPage) obj);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            case 1:
                ConfigStore.getConfig().getPages().remove(value);
                // After removal the list is one shorter, so value + 1 must be no greater than the
                // new size. This means the page must not already be last.
                ConfigStore.getConfig().getPages().add(value + 1, (WidgetPage) obj);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            default:
                ((Bubble) obj).setColor(value);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
        }
    }

    /**
     * Fixes the mode to 2, so a task built this way always takes the colour branch.
     */
    public ReorderTask(Bubble bubble, int value) {
        this.mode = 2;
        this.target = bubble;
        this.value = value;
    }
}
