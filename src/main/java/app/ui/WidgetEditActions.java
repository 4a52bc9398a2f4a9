/*
 * Runs one widget page edit command as a callback, chosen by the action code given to the
 * constructor. The commands are page selection, shrinking or growing the selected item, deleting
 * it, reflowing the page, and deselecting. The argument of invoke is cast to View but not used
 * further.
 */
package app.ui;

import android.view.View;

import app.launcher.ConfigStore;
import de.brivoto.tjsphere.model.WidgetPage;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class WidgetEditActions implements Function1 {
    public final int action;  public final WidgetPageView2 owner;
    
    public WidgetEditActions (WidgetPageView2 owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final Object invoke(Object actionName) {  
        View p1 = (View) actionName;
        switch (action) {
            case 0:
                owner.owner.onPageSelected(owner.page);
                return Unit.INSTANCE;
            case 1:
                owner.scaleSelected(-0.1F);
                return Unit.INSTANCE;
            case 2:
                owner.scaleSelected(0.1F);
                return Unit.INSTANCE;
            // Deletes the selected item: it deselects first, removes the item from the page and
            // releases its widget id when that is non-negative. It then reflows unless the view is
            // locked, saves and rebuilds the item views. Without a selection nothing happens.
            case 3:
                WidgetItemView sel = owner.selectedItem;
                if (sel != null) {
                    owner.deselect();
                    WidgetPage page = owner.page;
                    page.getItems().remove(sel.getItem());
                    if (sel.getItem().getWidgetId() >= 0) {
                        WidgetHosts.deleteWidgetId(sel.getItem().getWidgetId());
                    }

                    if (!owner.locked) {
                        page.reflow();
                    }

                    ConfigStore.scheduleSave(false);
                    owner.reloadItems();
                }
                return Unit.INSTANCE;
            // Reflows even when the view is locked, and also requests a new layout.
            case 4:
                owner.deselect();
                owner.page.reflow();
                ConfigStore.scheduleSave(false);
                owner.reloadItems();
                owner.requestLayout();
                return Unit.INSTANCE;
            default:
                owner.deselect();
                return Unit.INSTANCE;

        }
    }

}
