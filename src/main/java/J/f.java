package J;

import kotlin.Unit;

/** Minified name of kotlin.Unit's instance, handed on to the real kotlin.Unit. */
public final class f {
    public static final Unit c = Unit.INSTANCE;

    private f() {
    }
}
