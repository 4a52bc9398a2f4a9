/*
 * Stores a picker's result on an Act according to kind and then runs the callback. Kind 0 expects
 * a list of apps, kind 1 a text, and any other kind a Bubble whose id is stored.
 */
package app.ui;

import de.brivoto.tjsphere.model.Act;
import de.brivoto.tjsphere.model.Bubble;

import java.util.Collection;
import java.util.List;

import app.actions.ActionRunnable;
import app.settings.LabelMapper;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class SelectionCallback implements Function1 {
    public final int kind;
    public final Act act;
    public final ActionRunnable callback;

    public SelectionCallback(Act act, ActionRunnable actionRunnable, int n) {
        this.kind = n;
        this.act = act;
        this.callback = actionRunnable;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            case 0: {
                Collection collection = (List) object;
                if (!collection.isEmpty()) {
                    // Items are joined with commas through LabelMapper(18), with no prefix,
                    // postfix or item limit. An empty list leaves the act untouched and skips the
                    // callback.
                    String apps = CollectionsKt.joinToString(collection, ",", "", "", -1, "...", new LabelMapper(18));
                    this.act.setApp(apps);
                    this.callback.invoke();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                String text = (String) object;
                // Text rejected by StringsKt.isBlank is ignored, and the callback is not run.
                if (!StringsKt.isBlank(text)) {
                    this.act.setText(text);
                    this.callback.invoke();
                }
                return Unit.INSTANCE;
            }
        }
        // The argument is cast to Bubble here, so any other value type throws ClassCastException.
        String string = ((Bubble) object).getId();
        this.act.setBubble(string);
        this.callback.invoke();
        return Unit.INSTANCE;
    }
}
