package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import de.brivoto.tjsphere.model.Rule;

/**
 * Keeps a rule field in step with its input while typing (kind 1: the rule name).
 */
public final class FieldWatcher implements TextWatcher {
    public final int kind;
    public final Rule rule;

    public FieldWatcher(int kind, Rule rule) {
        this.kind = kind;
        this.rule = rule;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.rule.setName(editable.toString().trim());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
