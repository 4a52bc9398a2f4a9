package strings;

import util.TextUtil;

/** R8-outlined string concatenation (no library member) under another name; hands on to TextUtil.concat. */
public final class Strings {
    private Strings() {
    }

    public static String concat(String a, String separator, String b) {
        return TextUtil.concat(a, separator, b);
    }
}
