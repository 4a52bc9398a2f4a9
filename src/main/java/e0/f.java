package e0;

import java.util.List;
import kotlin.text.StringsKt;
import text.TextUtils2;

/** Shortened name for kotlin.text.StringsKt; each member hands on to the library (R8-dropped defaults passed explicitly). */
public final class f {
    private f() {
    }

    /** isBlank */
    public static boolean D(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** removePrefix */
    public static String I(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /** requireNonNegativeLimit */
    public static void J(int limit) {
        StringsKt.requireNonNegativeLimit(limit);
    }

    /** split$default(text, delimiters, ignoreCase, limit, mask) without the ignoreCase argument */
    public static List L(CharSequence text, String[] delimiters, int limit, int mask) {
        return TextUtils2.split(text, delimiters, limit, mask);
    }

    /** split(text, delimiters) */
    public static List M(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** substringAfter(char) */
    public static String O(String text, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfter(text, delimiter, missingDelimiterValue);
    }

    /** substringAfter(String) */
    public static String P(String text, String delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfter(text, delimiter, missingDelimiterValue);
    }

    /** substringBefore(String) */
    public static String R(String text, String delimiter, String missingDelimiterValue) {
        return StringsKt.substringBefore(text, delimiter, missingDelimiterValue);
    }

    /** substringBefore(char) with the receiver as missing-delimiter value */
    public static String S(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    /** take */
    public static String T(String text, int n) {
        return StringsKt.take(text, n);
    }

    /** trim */
    public static CharSequence U(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** trimEnd */
    public static String V(String text, char c) {
        return StringsKt.trimEnd(text, c);
    }

    /** contains(CharSequence) */
    public static boolean w(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** contains(char) */
    public static boolean x(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }
}
