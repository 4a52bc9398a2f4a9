package app.sequences;

import sources.SequenceSource;
import sources.SourceIterator;

import markers.KMarker;

import java.util.Iterator;

/** Iterable view over a {@link SequenceSource}; every call to {@link #iterator()} starts a new
 *  {@link SourceIterator}. */
public final class SequenceIterable implements Iterable, KMarker {

    public final SequenceSource source;

    public SequenceIterable(SequenceSource source) {
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        // Returns a new SourceIterator on every call; nothing is cached here.
        return new SourceIterator(this.source);
    }

}
