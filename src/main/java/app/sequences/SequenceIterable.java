package app.sequences;

import kotlin.sequences.Sequence;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;

/** Iterable view over a {@link SequenceSource}; every call to {@link #iterator()} starts a new
 *  {@link SourceIterator}. */
public final class SequenceIterable implements Iterable, KMappedMarker {

    public final Sequence source;

    public SequenceIterable(Sequence source) {
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        // Returns a new SourceIterator on every call; nothing is cached here.
        return this.source.iterator();
    }

}
