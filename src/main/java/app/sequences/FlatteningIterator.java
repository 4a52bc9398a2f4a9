package app.sequences;

import kotlin.jvm.internal.markers.KMappedMarker;

import app.functions.FlattenFunction;



import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import kotlin.collections.CollectionsKt;

/** Iterator of two kinds: kind 0 maps every value of a {@link ConstrainedSequence} through its transformer;
 *  kind 1 walks nested iterators depth-first, descending into the iterator that {@link FlattenFunction}
 *  returns for a value and going back up when that iterator is exhausted. */
public final class FlatteningIterator implements Iterator, KMappedMarker {

    /**
     * Fixed by the constructor: 0 for a ConstrainedSequence, 1 for nested iteration.
     */
    public final int kind;

    /** The mapped sequence (kind 0) or the stack of parent iterators (kind 1). */
    public final Object holder;

    /**
     * For kind 1 this is the deepest iterator being walked; next() keeps it non-exhausted unless
     * the whole tree is done.
     */
    public Iterator element;

    public FlatteningIterator(Iterator it) {
        kind = 1;
        holder = new ArrayList<>();
        element = it;
    }

    public FlatteningIterator(ConstrainedSequence sequence) {
        kind = 0;
        holder = sequence;
        this.element = sequence.source.iterator();
    }

    @Override
    public boolean hasNext() {
        switch(this.kind) {
            case 0:
                // Both kinds just delegate. For kind 1 this is only correct because next() unwinds
                // exhausted iterators eagerly.
                return this.element.hasNext();
            default:
                return this.element.hasNext();
        }
    }

    @Override
    public Object next() {
        switch(this.kind) {
            case 0:
                return ((ConstrainedSequence)this.holder).transformer.invoke(this.element.next());
            default: {
                Object next = this.element.next();
                // The value is returned before its children, giving pre-order. A null or empty
                // nested iterator is not descended into.
                Iterator nested = (Iterator) FlattenFunction.INSTANCE.invoke(next);
                ArrayList stack = (ArrayList)this.holder;
                if (nested != null && nested.hasNext()) {
                    stack.add(this.element);
                    this.element = nested;
                } else {
                    // Pops parents until one still has values or the root is reached. Example: a
                    // child and its parent both run out, so two levels are popped in one call.
                    while(!this.element.hasNext() && !stack.isEmpty()) {
                        this.element = (Iterator)CollectionsKt.last(stack);
                        if (stack.isEmpty()) {
                            throw new NoSuchElementException("List is empty.");
                        }
                        // Removes the parent that has just become current, so it is not revisited.
                        stack.remove(CollectionsKt.getLastIndex(stack));
                    }
                }

                return next;
            }
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
