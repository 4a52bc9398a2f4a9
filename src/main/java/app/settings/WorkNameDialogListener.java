/*
 * Click handler for two settings dialogs that each have two text fields; which constructor built
 * it decides the mode. Kind 0 saves the work profile name and emoji from the fields. Kind 1 treats
 * the first field as a new Telegram password and the second as its repeat, checks them, and stores
 * the password through TelegramApi.
 */
package app.settings;

import app.actions.LauncherUtilsKt;

import app.launcher.ConfigStore;
import app.launcher.TelegramApi;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

import de.brivoto.tjsphere.settings.SettingsActivity;
import kotlin.text.StringsKt;

public final class WorkNameDialogListener implements DialogInterface.OnClickListener {
    public final EditText emojiField;
    public final SettingsActivity activity;
    public final int kind;

    public final EditText nameField;

    /**
     * Argument order selects the mode. Passing a field first gives kind 1, the password check;
     * passing the activity first, in the constructor below, gives kind 0.
     */
    public WorkNameDialogListener(EditText nameField, SettingsActivity settingsActivity, EditText emojiField) {
        this.kind = 1;
        Handler handler = TelegramApi.mainHandler;
        this.nameField = nameField;
        this.activity = settingsActivity;
        this.emojiField = emojiField;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditText emojiField = this.emojiField;
        SettingsActivity settingsActivity = this.activity;
        EditText nameField = this.nameField;
        switch (this.kind) {
            case 0: {
                // Input is trimmed and then cut to 24 characters for the name and 8 for the emoji.
                // take counts UTF-16 chars, so an emoji built from a surrogate pair uses two of
                // the eight.
                ConfigStore.getSettings2().setWorkName(StringsKt.take(StringsKt.trim(nameField.getText().toString()).toString(), 24));
                ConfigStore.getSettings2().setWorkEmoji(StringsKt.take(StringsKt.trim(emojiField.getText().toString()).toString(), 8));
                SettingsActivity.enableDefaults();
                settingsActivity.refreshOpenSection();
                return;
            }
            default: {
                Handler handler = TelegramApi.mainHandler;
                String password = nameField.getText().toString();
                // Checks run in order and stop at the first failure with a toast: first fewer than
                // 6 characters, then a mismatch with the second field. Neither field is trimmed,
                // so " abcdef" and "abcdef" count as different.
                if (password.length() < 6) {
                    Toast.makeText(settingsActivity, LauncherUtilsKt.localize("Mindestens 6 Zeichen."), 1).show();
                    return;
                } else if (!password.equals(emojiField.getText().toString())) {
                    Toast.makeText(settingsActivity, LauncherUtilsKt.localize("Die beiden Eingaben sind verschieden."), 1).show();
                    return;
                } else {
                    TelegramApi.setPassword(settingsActivity, password);
                    settingsActivity.refreshOpenSection();
                    Toast.makeText(settingsActivity, LauncherUtilsKt.localize("Ab der nächsten Sicherung verschlüsselt."), 1).show();
                    return;
                }
            }
        }
    }

    public WorkNameDialogListener(SettingsActivity settingsActivity, EditText nameField, EditText emojiField) {
        this.kind = 0;
        this.activity = settingsActivity;
        this.nameField = nameField;
        this.emojiField = emojiField;
    }
}
