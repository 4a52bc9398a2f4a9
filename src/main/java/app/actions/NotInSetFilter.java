/*
 * A predicate that keeps only items missing from an excluded set.
 */
package app.actions;

import app.launcher.AppEntry;

import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class NotInSetFilter implements Function1 {
    public final int kind;
    public final Set excluded;

    public NotInSetFilter(Set set, int i) {
        this.kind = i;
        this.excluded = set;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                AppEntry appEntry = (AppEntry) obj;
                String str = appEntry.key;
                return Boolean.valueOf(!this.excluded.contains(str));
            default:
                String item = (String) obj;
                return Boolean.valueOf(!this.excluded.contains(item));
        }
    }
}
