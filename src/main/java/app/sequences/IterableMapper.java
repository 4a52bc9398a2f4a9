package app.sequences;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/** Function with two variants: {@link #ITERATOR_FUNCTION} returns the iterator of an {@link Iterable},
 *  {@link #IDENTITY_FUNCTION} returns its argument unchanged. */
public final class IterableMapper extends Lambda implements Function1
{
    /**
     * Both instances take one argument; the id alone selects the branch in invoke().
     */
    public static final IterableMapper ITERATOR_FUNCTION = new IterableMapper(1, 0);
    public static final IterableMapper IDENTITY_FUNCTION = new IterableMapper(1, 1);


    public final int id;



    public IterableMapper(final int arity, final int id) {
        super(arity);
        this.id = id;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (id) {
            case 0: {
                // Throws ClassCastException when the argument is not an Iterable.
                final java.lang.Iterable it = (java.lang.Iterable)p1;
                return it.iterator();
            }
            // Every id other than 0 returns the argument unchanged.
            default: {
                return p1;
            }
        }
    }
}
