package collections;

import java.util.Set;
import kotlin.collections.SetsKt;

/** Invented name for kotlin.collections.EmptySet. */
public final class ResultDialog {
    private ResultDialog() {
    }

    public static final Set INSTANCE = SetsKt.emptySet();
}
