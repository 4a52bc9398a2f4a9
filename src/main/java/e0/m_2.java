package e0;

import kotlin.text.StringsKt;

/** Shortened name for kotlin.text.StringsKt (StringNumberConversions part); hands on to the library. */
public final class m_2 {
    private m_2() {
    }

    /** toLongOrNull */
    public static Long r(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
