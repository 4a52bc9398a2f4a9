package e0;

import kotlin.text.StringsKt;

/** Shortened name for kotlin.text.StringsKt (StringsJVM part); each member hands on to the library. */
public final class n_2 {
    private n_2() {
    }

    /** replace(char, char) */
    public static String t(String text, char oldChar, char newChar) {
        return StringsKt.replace(text, oldChar, newChar, false);
    }

    /** replace(String, String) */
    public static String u(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    /** startsWith */
    public static boolean v(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }
}
