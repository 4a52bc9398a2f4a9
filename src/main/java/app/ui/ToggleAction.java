/*
 * Drives a two-step toggle choice for a rule action. The first constructor (kind 0) opens a
 * selection list of states for a named toggle, and each entry holds a kind 1 instance made by the
 * second constructor. Picking an entry writes the toggle name and state into the act, runs the
 * completion action, and asks the editor for the rule's permissions when that toggle state has a
 * permission intent.
 */
package app.ui;

import app.actions.ActionRunnable;
import app.health.QuickToggles;
import kotlin.jvm.internal.Intrinsics;
import de.brivoto.tjsphere.model.Act;
import de.brivoto.tjsphere.model.Rule;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ToggleAction implements Function0 {

    public final int kind;
    public final RuleEditorView host;
    public final String name;
    public final Object data;
    public final Act act;
    public final ActionRunnable onDone;
    public final Rule rule;

    public ToggleAction(RuleEditorView ruleEditorView, String name, List states, Act act2, ActionRunnable actionRunnable, Rule rule) {
        // Here data holds the list of state strings; in the kind 1 constructor it holds a single
        // state.
        this.kind = 0;
        this.host = ruleEditorView;
        this.name = name;
        this.data = states;
        this.act = act2;
        this.onDone = actionRunnable;
        this.rule = rule;
    }

    public ToggleAction(Act act2, String name, String state, ActionRunnable actionRunnable, RuleEditorView ruleEditorView, Rule rule2) {
        this.kind = 1;
        this.act = act2;
        this.name = name;
        this.data = state;
        this.onDone = actionRunnable;
        this.host = ruleEditorView;
        this.rule = rule2;
    }

    @Override // functions.Action
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                OverlayPanelManager panel = this.host.activity.getSheet();
                List toggles = QuickToggles.toggles;
                String title = app.actions.LauncherUtilsKt.localize(QuickToggles.findToggle(this.name).label);
                Iterable iterable = (List) this.data;
                // Sized from the list, falling back to 10 when the iterable is not a collection.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (Object obj : iterable) {
                    String state = (String) obj;
                    // States "an" and "normal" get a filled dot, and every other state a hollow
                    // one.
                    MenuItem menuItem = new MenuItem(Intrinsics.areEqual(state, "an") ? "●" : Intrinsics.areEqual(state, "normal") ? "●" : "○", QuickToggles.getValueLabel(state),
                            null, false, new ToggleAction(this.act, this.name, state, this.onDone, this.host, this.rule), 12);
                    arrayList.add(menuItem);
                }
                OverlayPanelManager.showSelectionList(panel, title, arrayList, null, 12);
                return Unit.INSTANCE;
            default:
                this.act.setToggle(this.name);
                this.act.setState((String) this.data);
                this.onDone.invoke();
                // The permission request comes after onDone, so the act is already updated when
                // permissions are asked for.
                if (QuickToggles.getPermissionIntent(this.host.activity, this.name, (String) this.data) != null) {
                    this.host.requestRulePermissions(this.rule);
                }
                return Unit.INSTANCE;
        }
    }
}
