/*
 * Copies an already converted amount to the clipboard as plain text, formatted with the stored
 * NumberFormat, and then shows a short toast naming what was copied.
 */
package app.assist;

import app.actions.LauncherUtilsKt;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.Toast;

import java.text.NumberFormat;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class CopyAmountAction implements Function1 {
    public final NumberFormat amountFormat;
    public final double amount;
    public final String label;

    public CopyAmountAction(NumberFormat amountFormat, double amount, String label) {
        this.amountFormat = amountFormat;
        this.amount = amount;
        this.label = label;
    }

    @Override
    public final Object invoke(Object o) {
        Activity a = (Activity) o;
        Intrinsics.checkNotNullParameter(a, "a");
        ((ClipboardManager) a.getSystemService(ClipboardManager.class)).setPrimaryClip(ClipData.newPlainText("Betrag", amountFormat.format(amount)));
        // Duration 0 is Toast.LENGTH_SHORT, and label fills the {0} placeholder of the localized
        // message.
        Toast.makeText(a, LauncherUtilsKt.localize("{0} kopiert", label), 0).show();
        return Unit.INSTANCE;
    }
}
