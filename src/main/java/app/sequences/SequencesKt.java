package app.sequences;

import app.actions.LauncherUtilsKt;

import kotlin.sequences.Sequence;
import kotlin.collections.EmptyList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Static helpers for {@link Sequence}. */
public abstract class SequencesKt extends SequenceBase
{
    /** @param iterator is an iterator of elements for the sequence.
     *  @return a sequence that returns values from the iterator. */
    public static Sequence asSequence(final Iterator iterator) {
        return kotlin.sequences.SequencesKt.asSequence(iterator);
    }

    /** Converts the sequence to a list.
     *  @return the shared empty list, a single-element list or a new list with all elements of the sequence. */
    public static List toList(final Sequence sequence) {
        // Calls iterator() once and drains it completely.
        java.util.Iterator iterator = sequence.iterator();
        if (!iterator.hasNext()) {
            return EmptyList.INSTANCE;
        } else {
            Object first = iterator.next();
            // Reading the first element before checking for a second lets a one-element sequence
            // avoid allocating an ArrayList.
            if (!iterator.hasNext()) {
                return LauncherUtilsKt.singletonList(first);
            } else {
                ArrayList destination = new ArrayList();
                destination.add(first);
                while (iterator.hasNext()) {
                    destination.add(iterator.next());
                }

                return destination;
            }
        }
    }
}
