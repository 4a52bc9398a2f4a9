package K;

import java.util.Set;
import kotlin.collections.SetsKt;

/** Shortened name for kotlin.collections.EmptySet. */
public final class u_2 {
    private u_2() {
    }

    public static final Set a = SetsKt.emptySet();
}
