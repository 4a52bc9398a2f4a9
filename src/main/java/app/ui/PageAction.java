/*
 * Deferred rule-editor action whose behavior is fixed by the constructor used. The (editor, act,
 * list) form sets kind 0 and opens the act picker for that act, passing false and the list. The
 * (list, act, editor) form sets kind 1, removes the act from the list and then calls
 * showEditor(false).
 */
package app.ui;

import de.brivoto.tjsphere.model.Act;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class PageAction implements Function0 {
    public final int kind;
    public final RuleEditorView editor;
    public final Act act;
    public final List acts;

    public PageAction(RuleEditorView ruleEditorView, Act act, List list) {
        this.kind = 0;
        this.editor = ruleEditorView;
        this.act = act;
        this.acts = list;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.editor.showActPicker(this.act, false, this.acts);
                return Unit.INSTANCE;
            default:
                this.acts.remove(this.act);
                this.editor.showEditor(false);
                return Unit.INSTANCE;
        }
    }

    public PageAction(List<Act> list, Act act, RuleEditorView ruleEditorView) {
        this.kind = 1;
        this.acts = list;
        this.act = act;
        this.editor = ruleEditorView;
    }
}
