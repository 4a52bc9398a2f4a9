package util;

/** R8-outlined string concatenation (no library member): a + separator + b. */
public final class TextUtil {
    private TextUtil() {
    }

    public static String concat(String a, String separator, String b) {
        return a + separator + b;
    }
}
