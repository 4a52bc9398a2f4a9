package text;

import kotlin.text.StringsKt;

/** Invented name for kotlin.text.StringsKt.startsWith; hands on to the library. */
public final class AppSearch {
    private AppSearch() {
    }

    /** startsWith with ignoreCase false */
    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }
}
