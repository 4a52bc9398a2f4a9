/*
 * Opens a content URI with a given MIME type, either through a share chooser or through a direct
 * view request. The constructor's argument order picks the mode: (mimeType, uri) builds the share
 * variant and (uri, mimeType) builds the view variant, so swapping the arguments changes the
 * behaviour.
 */
package app.assist;

import app.actions.LauncherUtilsKt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ShareOrViewAction implements Function1 {
    public final int mode;
    public final Uri uri;
    public final String mimeType;

    public ShareOrViewAction(String mimeType, Uri uri) {
        this.mode = 0;
        this.mimeType = mimeType;
        this.uri = uri;
    }
    public ShareOrViewAction(Uri uri, String mimeType) {
        this.mode = 1;
        this.uri = uri;
        this.mimeType = mimeType;
    }

    @Override
    public final Object invoke(Object o) {
        String mimeType = this.mimeType;
        Uri uri = this.uri;
        switch (mode) {
            case 0: {
                Activity a = (Activity) o;
                Intrinsics.checkNotNullParameter(a, "a");
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
                // stream URI. The chooser title is localized.
                SearchEngine.startActivitySafely(a, Intent.createChooser(new Intent("android.intent.action.SEND").setType(mimeType).putExtra("android.intent.extra.STREAM", uri).addFlags(1), LauncherUtilsKt.localize("Teilen")));
                return Unit.INSTANCE;
            }
            default: {
                Activity a = (Activity) o;
                Intrinsics.checkNotNullParameter(a, "a");

                // Data and type are set in one call, because setting either one separately clears
                // the other. Flag 1 again grants read access to the URI.
                Intent intent = new Intent("android.intent.action.VIEW")
                        .setDataAndType(uri, mimeType)
                        .addFlags(1);

                Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");

                SearchEngine.startActivitySafely(a, intent);
                return Unit.INSTANCE;
            }
        }
    }
}
