package text;

import java.nio.charset.Charset;
import kotlin.text.Charsets;

/** Invented name for kotlin.text.Charsets; DEFAULT is UTF-8, the default charset of Kotlin's appendText. */
public final class TextCharsets {
    private TextCharsets() {
    }

    public static final Charset DEFAULT = Charsets.UTF_8;
}
