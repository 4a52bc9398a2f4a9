package app.text;

import kotlin.text.StringsKt;

/** Invented name for kotlin.text.StringsKt; each member hands on to the library. */
public final class TextUtils2 {
    private TextUtils2() {
    }

    /** contains(CharSequence) */
    public static boolean containsText(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** trim */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** take */
    public static String truncate(String text, int n) {
        return StringsKt.take(text, n);
    }
}
