/*
 * Handles the two-step time range choice for a condition. In mode 1 the chosen time becomes the
 * start and a second picker, titled Bis and opened at the current end time, gets a new listener in
 * mode 0; that listener stores the end and moves on to the weekday picker. Times are stored as
 * minutes since midnight.
 */
package app.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Cond;

import app.actions.ActionRunnable;
import app.actions.LauncherUtilsKt;

/**
 * Steuert den zweischrittigen Ablauf: erst Start setzen, dann Ende setzen.
 */
public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final int mode;
    public final Cond cond;
    public final RuleEditorView screen;
    public final ActionRunnable onChange;
    public TimeSetListener(int mode, ActionRunnable onChange, RuleEditorView screen, Cond cond) {
        this.mode = mode;
                this.cond = cond;

                this.screen = screen;
                this.onChange = onChange;

    }

    @Override public final void onTimeSet(TimePicker picker, int hour, int minute) {
        switch (this.mode) {
            case 0:
                final Cond cond =  this.cond;
                final ActionRunnable onChange =  this.onChange;

                // For example 22:15 is stored as 22 * 60 + 15 = 1335.
                cond.setTo((hour * 60) + minute);
                RuleEditorView screen = this.screen;
                screen.showDaysPicker(cond, onChange);
                return;
            default:
                final Cond c =  this.cond;

                final RuleEditorView fromScreen = this.screen;

                final LauncherActivity activity = fromScreen.activity;
                final Cond cond2 = this.cond;


                final ActionRunnable onChange2 = this.onChange;

               int theme = android.R.style.Theme_DeviceDefault_Dialog_Alert;
               // The start is written before the end picker opens, so cancelling that picker keeps
               // the new start with the old end.
               c.setFrom((hour * 60) + minute);
                TimeSetListener timeSetListener = new TimeSetListener(0, onChange2, fromScreen, c);
                TimePickerDialog dialog = new TimePickerDialog(activity, theme, timeSetListener, cond2.getTo() / 60, cond2.getTo() % 60, true);
                dialog.setTitle(LauncherUtilsKt.localize("Bis"));
                dialog.show();
                return;

        }
    }
}
