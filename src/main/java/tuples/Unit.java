package tuples;

/** Name under which the code reads kotlin.Unit's instance; handed on to the real kotlin.Unit. */
public final class Unit {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private Unit() {
    }
}
