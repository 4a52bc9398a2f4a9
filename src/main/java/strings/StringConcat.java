package strings;

/** R8-outlined string concatenation (no library member). */
public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(String a, int b, String c, int d) {
        return a + b + c + d;
    }
}
