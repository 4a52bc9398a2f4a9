package app.sequences;

import app.actions.LauncherUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterator that is also the completion {@link Continuation} of a suspending producer.
 *
 *  The producer and the consumer take turns on this same object:
 *  <ul>
 *    <li>The producer stores either a single value in {@link #nextValue} or an iterator of values in
 *        {@link #nextIterator}, stores the continuation to resume it in {@link #nextStep}, sets
 *        {@link #state} and suspends.</li>
 *    <li>{@link #hasNext}/{@link #next} use {@link #state} to decide whether a next value is ready and
 *        resume {@link #nextStep} when another value is needed.</li>
 *  </ul> */
public final class SequenceBuilderIterator implements Iterator, Continuation, KMappedMarker
{
    /** @see #State_NotReady */
    public int state;

    /**
     * Only meaningful in State_Ready; next() clears it after handing the value out, so the
     * iterator keeps no reference to it.
     */
    public Object nextValue;

    public Iterator nextIterator;

    /**
     * Must be set whenever hasNext() has to resume the producer, or checkNotNull fails; it is
     * cleared before resuming, so each step is resumed at most once.
     */
    public Continuation nextStep;

    public SequenceBuilderIterator() {
        state = 0;
    }

    /**
     * Done gives NoSuchElementException, Failed gives "Iterator has failed.", and any other state
     * is reported as unexpected.
     */
    public final RuntimeException stateError() {
        int i = this.state;

        if (i == 4) {
            return new NoSuchElementException();
        }

        if (i != 5) {
            return new IllegalStateException("Unexpected state of the iterator: " + this.state);
        } else {
            return new IllegalStateException("Iterator has failed.");
        }
    }

    @Override
    public CoroutineContext getContext() {
        return kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
    }

    /** Called when the producer completes: rethrows a failed result, otherwise marks the iterator as
     *  done so that {@link #hasNext()} reports {@code false}. */
    @Override
    public void resumeWith(Object result) {
        LauncherUtilsKt.throwOnFailure(result);
        this.state = State_Done;
    }

    @Override
    public boolean hasNext() {
        for(;;) {
            int state = this.state;

            // State_NotReady skips all checks and goes straight to resuming the producer.
            if (state != State_NotReady) {
                if (state != State_ManyNotReady) {
                    if (state != State_ManyReady && state != State_Ready) {
                        if (state != State_Done) {
                            throw stateError();
                        }

                        return false;
                    }

                    return true;
                }

                Iterator iterator = this.nextIterator;
                Intrinsics.checkNotNull(iterator);

                if (iterator.hasNext()) {
                    this.state = State_ManyReady;
                    return true;
                }

                // The current iterator is exhausted, so it is dropped and the producer is resumed
                // for more.
                this.nextIterator = null;
            }

            // Set before resuming so that, if the producer throws, the iterator stays failed. The
            // producer must set a new state when it suspends or completes, and the loop re-reads
            // it.
            this.state = State_Failed;
            Continuation step = this.nextStep;
            Intrinsics.checkNotNull(step);
            this.nextStep = null;

            step.resumeWith(Unit.INSTANCE);
        }
    }

    @Override
    public Object next() {
        int state = this.state;

        if (state != State_NotReady && state != State_ManyNotReady) {
            if (state == State_ManyReady) {
                // Moving back to ManyNotReady makes the next hasNext() ask nextIterator again
                // instead of assuming another value.
                this.state = State_ManyNotReady;
                Iterator iterator = this.nextIterator;
                Intrinsics.checkNotNull(iterator);

                return iterator.next();
            }

            if (state != State_Ready) {
                throw stateError();
            }

            this.state = State_NotReady;
            Object next = this.nextValue;
            this.nextValue = null;

            return next;
        } else if (hasNext()) {
            // hasNext() left the state at Ready or ManyReady, so this call takes the value branch.
            return this.next();
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }



    /** No value is ready yet; {@link #nextStep} resumes the producer. */
    private static final int State_NotReady = 0;

    /** Yielding the values of {@link #nextIterator}, when hasNext() has not checked it yet. */
    private static final int State_ManyNotReady = 1;

    /** Yielding the values of {@link #nextIterator}, when hasNext() found a next value. */
    private static final int State_ManyReady = 2;

    /** A single value is ready in {@link #nextValue}. */
    private static final int State_Ready = 3;

    /** The producer has completed; there are no more values. */
    private static final int State_Done = 4;

    /** Set while the producer is resumed; it stays if the producer fails. */
    private static final int State_Failed = 5;

}
