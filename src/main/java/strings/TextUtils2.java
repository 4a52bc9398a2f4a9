package strings;

import kotlin.text.StringsKt;

/** Invented name for kotlin.text.StringsKt; hands on to the library. */
public final class TextUtils2 {
    private TextUtils2() {
    }

    /** trim */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
