/*
 * Callback that receives the result of a Telegram chat backup lookup: a PinnedBackup or null, plus
 * an error string or null. It shows one of four dialogs: an offer to send a first backup, the
 * backup error, a note that nothing is pinned, or a restore offer for the found backup. The button
 * handlers SettingsDialogListener and DialogClickAction get the activity, and the found backup is
 * passed to DialogClickAction for the restore.
 */
package app.settings;

import app.actions.DialogClickAction;
import app.actions.DismissCallback;
import app.actions.LauncherUtilsKt;

import app.launcher.TelegramApi;
import app.launcher.PinnedBackup;

import android.app.AlertDialog;
import android.os.Handler;

import de.brivoto.tjsphere.settings.SettingsActivity;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONObject;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

/** Nach der Chat-Suche: Sicherung zurückholen oder eine erste Sicherung senden. */
public final class ChatRestoreDialog implements Function2 {
    public final SettingsActivity activity;
    /**
     * When true, the dialogs also offer to send a new backup; when false, they only restore or
     * inform.
     */
    public final boolean canBackUp;
    public final String chatName;

    public ChatRestoreDialog(SettingsActivity c, boolean canBackUp, String chatName) {
        Handler handler = TelegramApi.mainHandler;
        this.activity = c;
        this.canBackUp = canBackUp;
        this.chatName = chatName;
    }

    @Override
    public final Object invoke(Object obj, Object p2) {
        Handler handler = TelegramApi.mainHandler;
        PinnedBackup timedJson = (PinnedBackup) obj;
        String error = (String) p2;
        SettingsActivity settingsActivity = this.activity;
        // Building a dialog for a finishing or destroyed activity would fail, so the result is
        // dropped in that case.
        if (settingsActivity.isFinishing() || settingsActivity.isDestroyed()) {
            return Unit.INSTANCE;
        }
        boolean canBackUp = this.canBackUp;
        // canBackUp is checked before the error. When backing up is possible, a lookup error is
        // not shown, and the user is offered a first backup instead.
        if (timedJson == null) {
            if (canBackUp) {
                new AlertDialog.Builder(settingsActivity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                        .setTitle(LauncherUtilsKt.localize("Chat gefunden: {0}", this.chatName))
                        .setMessage(LauncherUtilsKt.localize("Gleich eine erste Sicherung schicken?"))
                        .setPositiveButton(LauncherUtilsKt.localize("Senden"), new SettingsDialogListener(settingsActivity, 6))
                        .setNegativeButton(LauncherUtilsKt.localize("Später"), null)
                        .setOnDismissListener(new DismissCallback(1, settingsActivity)).show();
            } else if (error != null) {
                settingsActivity.showBackupError(null, error);
            } else {
                new AlertDialog.Builder(settingsActivity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                        .setTitle(LauncherUtilsKt.localize("Keine Sicherung angeheftet"))
                        .setMessage(LauncherUtilsKt.localize("Im Chat ist noch keine Sicherung angeheftet. Ältere Sicherungen: Datei in Telegram speichern und „Sicherung einlesen“ wählen."))
                        .setPositiveButton(LauncherUtilsKt.localize("OK"), null).show();
            }
        } else {
            // Style 2 is MEDIUM for the date and 3 is SHORT for the time, in the default locale.
            String stampStr = DateFormat.getDateTimeInstance(2, 3)
                    .format(new Date(timedJson.timeMillis));
            AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                    .setTitle(LauncherUtilsKt.localize("Sicherung vom {0} gefunden", stampStr));
            String localizedMessage = LauncherUtilsKt.localize("Zurückholen ersetzt deine jetzigen Bubbles, Seiten und Einstellungen.");
            boolean encrypted = false;
            // The JSON is parsed only to look for the "bubblinity_enc" key. Invalid JSON counts as
            // unencrypted, and the restore button is offered anyway.
            try {
                encrypted = new JSONObject(timedJson.json).has("bubblinity_enc");
            } catch (Exception ignored) {}
            AlertDialog.Builder dialogBuilder = builder.setMessage(localizedMessage
                            + (encrypted ? "\n\n🔒 " + LauncherUtilsKt.localize("Die Sicherung ist verschlüsselt – dafür brauchst du das Passwort.") : ""))
                    .setPositiveButton(LauncherUtilsKt.localize("Zurückholen"), new DialogClickAction(settingsActivity, timedJson, 5));
            // "Neu sichern" only appears when canBackUp is set, so the restore dialog has either
            // two or three buttons.
            if (canBackUp) {
                dialogBuilder.setNeutralButton(LauncherUtilsKt.localize("Neu sichern"), new SettingsDialogListener(settingsActivity, 5));
            }
            dialogBuilder.setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null).show();
        }
        return Unit.INSTANCE;
    }
}
