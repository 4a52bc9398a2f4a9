/*
 * Deferred action that opens the editor's radius picker for the stored key. The title is passed
 * through LauncherUtilsKt.localize with no format arguments, and the pair and callback are handed
 * on unchanged.
 */
package app.ui;

import app.actions.LauncherUtilsKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class ItemAction implements Function0 {
    public final RuleEditorView editor;
    public final String key;
    public final String title;
    public final Pair pair;
    public final Function1 callback;

    public ItemAction(RuleEditorView ruleEditorView, String key, String title, Pair pair, Function1 callback) {
        this.editor = ruleEditorView;
        this.key = key;
        this.title = title;
        this.pair = pair;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        this.editor.showRadiusPicker(this.key, LauncherUtilsKt.localize(this.title, new Object[0]), this.pair, this.callback);
        // Returns Unit.INSTANCE so the action can serve where a Kotlin () -> Unit is expected.
        return Unit.INSTANCE;
    }
}
