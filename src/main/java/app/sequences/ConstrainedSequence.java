package app.sequences;

import kotlin.sequences.Sequence;

import kotlin.jvm.functions.Function1;

import java.util.Iterator;

/** Sequence whose values are those of {@link #source}, each passed through {@link #transformer} while
 *  the sequence is iterated. */
public final class ConstrainedSequence implements Sequence {

    public final Sequence source;

    public final Function1 transformer;

    public ConstrainedSequence(final Sequence source, final Function1 transformer) {
        this.source = source;
        this.transformer = transformer;
    }

    @Override
    public Iterator iterator() {
        // Each call starts a new kind-0 iterator; the transformer runs on each next(), not here.
        return new FlatteningIterator(this);
    }
}
