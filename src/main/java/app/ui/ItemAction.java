package app.ui;

import app.actions.LauncherUtilsKt;

public final class ItemAction implements V.a_2 {
    public final RuleEditorView editor;
    public final String key;
    public final String title;
    public final J.b_2 pair;
    public final V.l_2 callback;

    public ItemAction(RuleEditorView ruleEditorView, String key, String title, J.b_2 pair, V.l_2 callback) {
        this.editor = ruleEditorView;
        this.key = key;
        this.title = title;
        this.pair = pair;
        this.callback = callback;
    }

    @Override
    public final Object a() {
        // The title is localized each time the action runs, with no format arguments, before the
        // radius picker opens.
        this.editor.showRadiusPicker(this.key, LauncherUtilsKt.localize(this.title, new Object[0]), this.pair, this.callback);
        return J.f.c;
    }
}
