/*
 * Finishes a password-protected backup import once decryption has been attempted. On failure it
 * warns and calls importBackup again with the same hint. On success it may adopt the entered
 * password as the Telegram password and then imports the plain text.
 */
package app.settings;

import app.actions.LauncherUtilsKt;

import app.launcher.TelegramApi;

import android.os.Handler;
import android.widget.Toast;

import de.brivoto.tjsphere.settings.SettingsActivity;

public final class PasswordCheckTask implements Runnable {
    public final String hint;

    public final String plainText;

    public final SettingsActivity activity;

    public final String password;

    public PasswordCheckTask(String plainText, SettingsActivity settingsActivity, String hint, String password) {
        Handler handler = TelegramApi.mainHandler;
        this.plainText = plainText;
        this.activity = settingsActivity;
        this.hint = hint;
        this.password = password;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String plainText = this.plainText;
        SettingsActivity settingsActivity = this.activity;
        // A null result means the backup could not be decrypted with the entered password
        if (plainText == null) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(settingsActivity, LauncherUtilsKt.localize("Das Passwort stimmt nicht."), 1).show();
            settingsActivity.importBackup(this.hint);
            return;
        }
        Handler handler = TelegramApi.mainHandler;
        // The entered password is stored only when Telegram is configured and no password is
        // stored yet, so an existing password is not overwritten here.
        if (TelegramApi.isConfigured(settingsActivity) && TelegramApi.getPassword(settingsActivity).length() == 0) {
            TelegramApi.setPassword(settingsActivity, this.password);
        }
        settingsActivity.importPlainBackup(plainText);
    }
}
