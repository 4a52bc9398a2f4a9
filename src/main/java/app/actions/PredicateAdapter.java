/*
 * Lets a Kotlin boolean function be used where Java expects a `Predicate`.
 */
package app.actions;


import java.util.function.Predicate;
import kotlin.jvm.functions.Function1;

public final class PredicateAdapter implements Predicate {
    public final Function1 filter;

    public PredicateAdapter(Function1 bubbleCollector) {
        this.filter = bubbleCollector;
    }

    @Override
    public final boolean test(Object obj) {
        // The function must return a non-null `Boolean`, otherwise the unboxing fails.
        return ((Boolean) this.filter.invoke(obj)).booleanValue();
    }
}
