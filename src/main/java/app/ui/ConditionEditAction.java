/*
 * Opens the value picker for one rule condition, chosen by kind: a multi-choice dialog of
 * weekdays, the location picker, or a chain of time pickers. None of the branches changes the Cond
 * directly; each hands it, together with onChange, to a listener or setter that receives the
 * user's choice. The three-argument constructor fixes kind to the weekday dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Cond;

import java.util.ArrayList;
import java.util.List;

import app.actions.ActionRunnable;
import app.actions.CheckedChoiceSaver;
import app.actions.LauncherUtilsKt;
import app.actions.SettingsDialogClick;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/** Öffnet den Editor für die Bedingungen: Wert wählen, dann zurück zum Editor. */
public final class ConditionEditAction implements Function0 {
    /**
     * Values other than 0 and 1 also take the time branch, not only 2.
     */
    public final int kind;
   // 0 = days, 1 = place, 2 = time
    public final RuleEditorView screen;
    public final Cond cond;
    public final ActionRunnable onChange;
    public ConditionEditAction(int kind, ActionRunnable onChange, RuleEditorView screen, Cond cond) {
        this.kind = kind;

        this.screen = screen;
        this.cond = cond;

        this.onChange = onChange;

    }

    public ConditionEditAction(Cond cond, RuleEditorView screen, ActionRunnable onChange) {
            this.kind = 0;
            this.cond = cond;

            this.screen = screen;
            this.onChange = onChange;
    }

    @Override public final Object invoke() {
        switch (this.kind) {
            case 0:
                final Cond cond =  this.cond;
                final ActionRunnable onChange =  this.onChange;

                final String[] dayNames = new String[]{"Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag", "Sonntag"};
                final List<String> dayLabels = new ArrayList<String>(7);
                for (int i = 0; i < 7; i++) {
                    dayLabels.add(LauncherUtilsKt.localize(dayNames[i]));
                }
                final boolean[] checked = new boolean[7];
                for (int day = 0; day < 7; day++) {
                    // Days are a bitmask with bit i for label i; for example getDays() of 5 sets
                    // bits 0 and 2, so the first and third entries (Montag, Mittwoch) start
                    // checked.
                    checked[day] = ((1 << day) & cond.getDays()) == (1 << day);
                }
                RuleEditorView screen = this.screen;
                int theme = android.R.style.Theme_DeviceDefault_Dialog_Alert;
                LauncherActivity activity = screen.activity;
                // The same checked array goes to the list listener and to the OK listener, so both
                // work on one set of flags; Abbrechen has no listener, and the list listener is
                // not given the Cond.
                new AlertDialog.Builder(activity, theme).setTitle(LauncherUtilsKt.localize("Tage")).setMultiChoiceItems((CharSequence[]) dayLabels.toArray(new String[0]), checked, new CheckedChoiceSaver(checked, 3)).setPositiveButton(LauncherUtilsKt.localize("OK"), new SettingsDialogClick(cond, onChange, checked, 7)).setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), (DialogInterface.OnClickListener) null).show();
                return Unit.INSTANCE;
            case 1:
                final Cond placeCond =  this.cond;
                final ActionRunnable placeOnChange =  this.onChange;

                RuleEditorView placeScreen = this.screen;
                // The location picker receives a setter built from this cond and onChange, not the
                // cond itself.
                PlaceFieldSetter setter = new PlaceFieldSetter(placeCond, placeOnChange, 1);
                placeScreen.showLocationPicker(setter);
                return Unit.INSTANCE;
            default:
                final RuleEditorView timeScreen = this.screen;

                final LauncherActivity activity2 = timeScreen.activity;
                final Cond cond2 = this.cond;


                final ActionRunnable onChange2 = this.onChange;
                // Times are stored as minutes since midnight, so getFrom() of 510 opens the picker
                // at 8:30 (510 / 60 = 8, 510 % 60 = 30); the listener in mode 1 then asks for the
                // end time.
                TimeSetListener fromListener = new TimeSetListener(1, onChange2, timeScreen, cond2);
                TimePickerDialog dialog2 = new TimePickerDialog(activity2, android.R.style.Theme_DeviceDefault_Dialog_Alert, fromListener, cond2.getFrom() / 60, cond2.getFrom() % 60, true);
                dialog2.setTitle(LauncherUtilsKt.localize("Von"));
                dialog2.show();
                return Unit.INSTANCE;

        }
    }
}
