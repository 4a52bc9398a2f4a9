/*
 * Text watcher that filters app entries as the user types by showing or hiding each entry's view.
 * Only the final text after a change is used; the other two callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.launcher.AppEntry;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.Locale;
import kotlin.text.StringsKt;

public final class SearchFilterWatcher implements TextWatcher {
    /**
     * Pairs of an AppEntry and the View whose visibility this watcher controls.
     */
    public final ArrayList entries;
    public final Function1 secondaryText;

    public SearchFilterWatcher(ArrayList arrayList, Function1 consumer2) {
        this.entries = arrayList;
        this.secondaryText = consumer2;
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        String strValueOf = String.valueOf(editable);
        Locale locale = Locale.ROOT;
        // The query and every compared text are lowered with Locale.ROOT, so matching ignores case
        // whatever the device language. An empty query shows every entry.
        String lowerCase = strValueOf.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        for (Pair pair : (ArrayList<Pair>) this.entries) {
            AppEntry appEntry = (AppEntry) pair.getFirst();
            boolean z = true;
            if (lowerCase.length() != 0) {
                String lowerCase2 = appEntry.label.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                // If the label does not match, the optional secondaryText function gets a second
                // chance. A missing function or a null result hides the entry. Example: query "ma"
                // shows "Maps" by its label, and shows "Drive" only if its secondary text contains
                // "ma".
                if (!StringsKt.contains(lowerCase2, lowerCase, false)) {
                    Function1 consumer2 = this.secondaryText;
                    if (consumer2 != null) {
                        String strInvoke = (String) consumer2.invoke(appEntry);
                        if (strInvoke != null) {
                            String lowerCase3 = strInvoke.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(lowerCase3, "toLowerCase(...)");
                            if (!StringsKt.contains(lowerCase3, lowerCase, false)) {
                                z = false;
                            }
                        } else {
                            z = false;
                        }
                    } else {
                        z = false;
                    }
                }
            }
            ((View) pair.getSecond()).setVisibility(z ? 0 : 8);
        }
    }
}
