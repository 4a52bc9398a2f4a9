package text;

import java.nio.charset.Charset;
import kotlin.text.Charsets;

/** Invented name for kotlin.text.Charsets. */
public final class TextEncodings {
    private TextEncodings() {
    }

    public static final Charset UTF_8 = Charsets.UTF_8;
}
