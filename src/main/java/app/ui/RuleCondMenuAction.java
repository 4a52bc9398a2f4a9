/*
 * Menu actions bound to one condition of the rule being edited, chosen by mode. Mode 0 opens a
 * sheet titled with the condition's description that offers to change, invert or remove it. The
 * change item re-enters this class with mode 1, which opens the condition picker. The invert item
 * uses the two-argument constructor, which toggles the condition's negation and redraws the
 * editor. Removal is handed to a UiAction that holds the rule, the condition and the presenter.
 */
package app.ui;

import app.actions.UiAction;
import app.actions.LauncherUtilsKt;
import app.actions2.RuleEngine;
import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.model.Rule;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class RuleCondMenuAction implements Function0 {
    public final RuleEditorView presenter;
    public final Cond cond;
    public final int mode;

    public RuleCondMenuAction(RuleEditorView presenter, Cond cond, int mode) {
        this.mode = mode;
        this.presenter = presenter;
        this.cond = cond;
    }

    /**
     * Always mode 2, the negation toggle used by the invert menu item.
     */
    public RuleCondMenuAction(Cond cond, RuleEditorView presenter) {
        this.mode = 2;
        this.cond = cond;
        this.presenter = presenter;
    }

    @Override
    public final Object invoke() {
        RuleEditorView presenter = this.presenter;
        Cond cond = this.cond;
        switch (mode) {
            case 0: {
                Rule rule = presenter.rule;
                // Without a rule being edited, the menu is not shown.
                if (rule != null) {
                    OverlayPanelManager panelManager = presenter.activity.getSheet();
                    String desc = RuleEngine.describeCond(cond);
                    RuleCondMenuAction editAction = new RuleCondMenuAction(presenter, cond, 1);
                    MenuItem menuItem1 = new MenuItem("✏️", LauncherUtilsKt.localize("Ändern"), null, false, editAction, 12);
                    MenuItem menuItem2;
                    // Only the label depends on the current negation; both branches use the same
                    // toggle action.
                    if (cond.getNot()) {
                        RuleCondMenuAction notAction = new RuleCondMenuAction(cond, presenter);
                        menuItem2 = new MenuItem("🔁", LauncherUtilsKt.localize("Nicht mehr umkehren"),
                                LauncherUtilsKt.localize("„nicht …“"), false, notAction, 8);
                    } else {
                        RuleCondMenuAction notAction = new RuleCondMenuAction(cond, presenter);
                        menuItem2 = new MenuItem("🔁", LauncherUtilsKt.localize("Umkehren"),
                                LauncherUtilsKt.localize("„nicht …“"), false, notAction, 8);
                    }
                    UiAction task = new UiAction(rule, cond, presenter, 12);
                    MenuItem menuItem3 = new MenuItem("🗑", LauncherUtilsKt.localize("Entfernen"), null, true, task, 4);
                    List items = CollectionsKt.listOf(new MenuItem[]{menuItem1, menuItem2, menuItem3});
                    OverlayPanelManager.showSelectionList(panelManager, desc, items, null, 12);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                presenter.showCondPicker(cond, false);
                return Unit.INSTANCE;
            }
            default: {
                // Flips the flag on the shared condition object in place, then redraws the editor
                // so the new state shows.
                cond.setNot(!cond.getNot());
                presenter.showEditor(false);
                return Unit.INSTANCE;
            }
        }
    }
}
