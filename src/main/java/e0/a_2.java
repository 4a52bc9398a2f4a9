package e0;

import java.nio.charset.Charset;
import kotlin.text.Charsets;

/** Shortened name for kotlin.text.Charsets. */
public final class a_2 {
    private a_2() {
    }

    public static final Charset a = Charsets.UTF_8;
}
