package app.sequences;

import java.util.Iterator;
import kotlin.sequences.Sequence;

/** Invented name for kotlin.sequences.SequencesKt; hands on to the library. */
public final class SequenceUtils {
    private SequenceUtils() {
    }

    /** asSequence(Iterator) */
    public static Sequence asSequence(Iterator iterator) {
        return kotlin.sequences.SequencesKt.asSequence(iterator);
    }
}
