package K;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** Shortened name for kotlin.collections.EmptyList. */
public final class s_2 {
    private s_2() {
    }

    public static final List a = CollectionsKt.emptyList();
}
