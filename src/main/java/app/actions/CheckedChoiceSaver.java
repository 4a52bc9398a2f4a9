/*
 * Multi-choice listener that writes each tick into the checked array it was built with, as
 * checked[i2] = z. Every kind stores the same way, so kind does not change behaviour, and the
 * array belongs to the caller, who sees each update. i2 must lie within the array's length.
 */
package app.actions;

import android.content.DialogInterface;


public final class CheckedChoiceSaver implements DialogInterface.OnMultiChoiceClickListener {

    public final int kind;

    public final boolean[] checked;

    public CheckedChoiceSaver(boolean[] zArr, int i2) {
        this.kind = i2;
        this.checked = zArr;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2, boolean z) {
        switch (this.kind) {
            case 0:
                this.checked[i2] = z;
                break;
            case 1:
                this.checked[i2] = z;
                break;
            case 2:
                this.checked[i2] = z;
                break;
            default:
                this.checked[i2] = z;
                break;
        }
    }
}
