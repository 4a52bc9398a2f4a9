package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

/**
 * Span sizes of the five-column icon picker: header rows (a StringPair with text) take the whole
 * row, icon tiles one column.
 */
public final class HeaderSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final List models;

    public HeaderSpanLookup(List models) {
        this.models = models;
    }

    @Override
    public final int getSpanSize(int position) {
        return ((StringPair) this.models.get(position)).first != null ? 5 : 1;
    }
}
