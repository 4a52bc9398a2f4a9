/*
 * Forwards every finished edit of a search field to LauncherUtilsKt.fillSymbolSearch. It passes
 * along the state captured at construction: the field, a result list, two Kotlin ObjectRef
 * holders, an app entry, a gallery adapter, a status view and a package label. Only
 * afterTextChanged does any work.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.actions.LauncherUtilsKt;
import app.launcher.AppEntry;
import app.launcher.PackageLabel;
import kotlin.jvm.internal.Ref.ObjectRef;

import java.util.ArrayList;

public final class SearchTextWatcher implements TextWatcher {
    public final EditText input;
    public final ArrayList results;
    public final ObjectRef firstPattern;
    public final ObjectRef secondPattern;
    public final AppEntry entry;
    public final GalleryAdapter adapter;
    public final TextView statusView;
    public final PackageLabel packageLabel;

    public SearchTextWatcher(EditText editText, ArrayList arrayList, ObjectRef floatPattern, ObjectRef floatPattern2, AppEntry appEntry, GalleryAdapter galleryAdapter, TextView textView, PackageLabel packageLabel) {
        this.input = editText;
        this.results = arrayList;
        this.firstPattern = floatPattern;
        this.secondPattern = floatPattern2;
        this.entry = appEntry;
        this.adapter = galleryAdapter;
        this.statusView = textView;
        this.packageLabel = packageLabel;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        // The Editable is not passed on; the search receives the field itself. The ObjectRef
        // holders are mutable boxes, so a value placed in them during one keystroke is still there
        // on the next.
        LauncherUtilsKt.fillSymbolSearch(this.input, this.results, this.firstPattern, this.secondPattern, this.entry, this.adapter, this.statusView, this.packageLabel);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
