/*
 * Orders objects in one of two ways chosen by kind: kind 0 hands both objects to a DualFunction
 * and uses its numeric result, and any other kind walks an array of key selectors in turn.
 */
package app.launcher;

import app.actions.LauncherUtilsKt;
import kotlin.jvm.functions.Function1;

import java.util.Comparator;

public final class ChainComparator implements Comparator {
    public final int kind;
    public final Object target;

    public ChainComparator(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final int compare(Object arg0, Object arg1) {
        switch (kind) {
            case 0:
                DualFunction dualFunction = (DualFunction) target;
                // The DualFunction must return a Number; its kind 0 returns the Collator result,
                // which is an Integer.
                return ((Number) dualFunction.invoke(arg0, arg1)).intValue();
            default:
                // The first selector whose values differ decides the order.
                Function1[] keySelectors = (Function1[]) target;
                for (Function1 keySelector : keySelectors) {
                    int result = LauncherUtilsKt.compareNullable((Comparable) keySelector.invoke(arg0), (Comparable) keySelector.invoke(arg1));
                    if (result != 0) {
                        return result;
                    }
                }
                // An empty selector array, or all keys equal, makes the two objects compare as
                // equal.
                return 0;
        }
    }
}
