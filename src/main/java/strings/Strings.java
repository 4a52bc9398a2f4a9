package strings;

/** R8-outlined string concatenation (no library member): a + separator + b. */
public final class Strings {
    private Strings() {
    }

    public static String concat(String a, String separator, String b) {
        return a + separator + b;
    }
}
