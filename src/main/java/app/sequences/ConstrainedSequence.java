package app.sequences;

import sources.SequenceSource;

import collections.Transformer;

import java.util.Iterator;

/** Sequence whose values are those of {@link #source}, each passed through {@link #transformer} while
 *  the sequence is iterated. */
public final class ConstrainedSequence implements Sequence {

    public final SequenceSource source;

    public final Transformer transformer;

    public ConstrainedSequence(final SequenceSource source, final Transformer transformer) {
        this.source = source;
        this.transformer = transformer;
    }

    @Override
    public Iterator iterator() {
        // Each call starts a new kind-0 iterator; the transformer runs on each next(), not here.
        return new FlatteningIterator(this);
    }
}
