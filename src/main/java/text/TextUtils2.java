package text;

import java.util.List;
import kotlin.text.StringsKt;

/** Invented name for kotlin.text.StringsKt; each member hands on to the library (R8-dropped defaults passed explicitly). */
public final class TextUtils2 {
    private TextUtils2() {
    }

    /** contains(CharSequence) */
    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** isBlank */
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** lines */
    public static List lines(CharSequence text) {
        return StringsKt.lines(text);
    }

    /** lines */
    public static List splitLines(CharSequence text) {
        return StringsKt.lines(text);
    }

    /** removePrefix */
    public static String removePrefix(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /** replace(String, String) */
    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    /** split(text, delimiters) */
    public static List split(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** split$default(text, delimiters, ignoreCase, limit, mask) without the ignoreCase argument */
    public static List split(CharSequence text, String[] delimiters, int limit, int mask) {
        return StringsKt.split(text, delimiters, false, (mask & 4) != 0 ? 0 : limit);
    }

    /** substringAfter(char) */
    public static String substringAfter(String text, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfter(text, delimiter, missingDelimiterValue);
    }

    /** substringAfter(String) */
    public static String substringAfter(String text, String delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfter(text, delimiter, missingDelimiterValue);
    }

    /** substringAfter(String) with the receiver as missing-delimiter value */
    public static String substringAfterMarker(String text, String delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    /** substringAfterLast(char) with the receiver as missing-delimiter value */
    public static String substringAfterLast(String text, char delimiter) {
        return StringsKt.substringAfterLast(text, delimiter, text);
    }

    /** substringBefore(char) with the receiver as missing-delimiter value */
    public static String substringBefore(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    /** take */
    public static String take(String text, int n) {
        return StringsKt.take(text, n);
    }

    /** take */
    public static String truncate(String text, int n) {
        return StringsKt.take(text, n);
    }

    /** contains(CharSequence) */
    public static boolean containsText(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** trim */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
