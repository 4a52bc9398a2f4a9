package app.health;

import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

/** Meldung mit Titel und Text, optional mit Ziel-Intent samt Beschriftung oder einer Aktion. */
public final class ToastRequest {
    public final String text;
    public final int type;
    public final String title;
    public final Intent intent;
    public final String label;
    public final Function0 action;

    /** Die Bits 8, 0x10 und 0x20 von defaultMask lassen Intent, Beschriftung und Aktion weg. */
    public ToastRequest(int type, String title, String text, Intent intent, String label, Function0 action, int defaultMask) {
        Intrinsics.checkNotNullParameter(text, "text");
        // With a bit set, the argument is dropped even if it is non-null. For example, defaultMask
        // 0x18 keeps only the action.
        Intent resolvedIntent = (defaultMask & 8) != 0 ? null : intent;
        String resolvedLabel = (defaultMask & 0x10) != 0 ? null : label;
        Function0 resolvedAction = (defaultMask & 0x20) != 0 ? null : action;
        this.type = type;
        this.title = title;
        this.text = text;
        this.intent = resolvedIntent;
        this.label = resolvedLabel;
        this.action = resolvedAction;
    }
}
