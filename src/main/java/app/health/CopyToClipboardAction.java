/*
 * Zero-argument action that copies a crash report to the clipboard as plain text and stores the
 * crash time in the private "hinweis" preferences under the key "absturz".
 */
package app.health;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class CopyToClipboardAction implements Function0 {
    public final String text;
    public final Context context;
    public final long crashTime;

    public CopyToClipboardAction(Context context, String text, long crashTime) {
        this.context = context;
        this.text = text;
        this.crashTime = crashTime;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        ClipboardManager clipboardManager = context.getSystemService(ClipboardManager.class);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(
                    ClipData.newPlainText("Bubblinity-Fehlerbericht", this.text));
        }
        // The timestamp is saved whether or not a clipboard service was available. apply() writes
        // it asynchronously, so the caller is not blocked.
        context.getSharedPreferences("hinweis", android.content.Context.MODE_PRIVATE).edit()
                .putLong("absturz", this.crashTime).apply();
        return Unit.INSTANCE;
    }
}
