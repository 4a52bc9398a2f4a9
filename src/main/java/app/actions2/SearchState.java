/*
 * Holds six required collections and two flags of a search view's state in final fields, and turns
 * them into one string key through describe.
 */
package app.actions2;


import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class SearchState {
    public final Set activeIds;
    public final List suggestions;
    public final List hints;
    public final Set highlighted;
    public final List frontItems;
    public final Set hiddenIds;
    public final boolean expanded;
    public final boolean enabled;

    public SearchState(
        Set activeIds, List suggestions, List hints,
        Set highlighted, List frontItems, Set hiddenIds,
        boolean expanded, boolean enabled) {
        // A null collection fails here, before any field is assigned; the labels passed differ
        // from the parameter names.
        Intrinsics.checkNotNullParameter(activeIds, "active");
        Intrinsics.checkNotNullParameter(suggestions, "suggest");
        Intrinsics.checkNotNullParameter(hints, "hints");
        Intrinsics.checkNotNullParameter(highlighted, "highlight");
        Intrinsics.checkNotNullParameter(frontItems, "front");
        Intrinsics.checkNotNullParameter(hiddenIds, "hidden");
        this.activeIds = activeIds;
        this.suggestions = suggestions;
        this.hints = hints;
        this.highlighted = highlighted;
        this.frontItems = frontItems;
        this.hiddenIds = hiddenIds;
        this.expanded = expanded;
        this.enabled = enabled;
    }

    /** Schlüssel aus allen Feldern; von den Paaren zählt nur der erste Wert. */
    public final String describe() {
        // Sorting makes the key independent of the set's iteration order; the elements must be
        // mutually comparable or sorting throws.
        List aList = CollectionsKt.sorted(this.activeIds);
        ArrayList<String> sug = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.suggestions, 10));
        // Each entry must be a kotlin.Pair with a String first value; second values never reach
        // the key.
        for (Object o : this.suggestions) sug.add((String) ((Pair) o).getFirst());
        ArrayList<String> hint = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.hints, 10));
        for (Object o : this.hints) hint.add((String) ((Pair) o).getFirst());
        // Example: activeIds {b, a}, all else empty, expanded true and enabled false give "[a,
        // b]|[]|[]|[]|[]|[]|true|false".
        return aList + "|" + sug + "|" + hint + "|" + this.highlighted
            + "|" + this.frontItems + "|" + this.hiddenIds + "|" + this.expanded + "|" + this.enabled;
    }
}
