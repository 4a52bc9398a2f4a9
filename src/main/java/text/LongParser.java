package text;

import kotlin.text.StringsKt;

/** Invented name for kotlin.text.StringsKt number conversions; each member hands on to the library. */
public final class LongParser {
    private LongParser() {
    }

    /** toLongOrNull */
    public static Long parse(String text) {
        return StringsKt.toLongOrNull(text);
    }

    /** toLongOrNull */
    public static Long parseOrNull(String text) {
        return StringsKt.toLongOrNull(text);
    }

    /** toLongOrNull */
    public static Long parseLongOrNull(String text) {
        return StringsKt.toLongOrNull(text);
    }

    /** toIntOrNull */
    public static Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
