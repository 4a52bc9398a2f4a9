/*
 * Handles a button click for several settings confirmation dialogs. The kind, fixed at
 * construction, picks the action, and the clicked button index is never read. Kinds 0 to 4 change
 * stored state and then call refreshOpenSection: work profile labels, a place-prediction task,
 * Telegram credentials, the Telegram password, or hang records and the log file. Kind 5 and the
 * default branch instead start TelegramApi.startBackup with different TrackingActions callbacks.
 */
package app.settings;

import app.actions.BackgroundTask2;
import app.actions.LauncherUtilsKt;

import app.health.HealthCheck;

import app.launcher.ConfigStore;
import app.launcher.PlacePredictor;
import app.launcher.ShortcutHelper;
import app.launcher.TelegramApi;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import de.brivoto.tjsphere.settings.SettingsActivity;

import java.io.File;
import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final int kind;

    public SettingsDialogListener(SettingsActivity settingsActivity, int kind) {
        this.kind = kind;
        this.activity = settingsActivity;
    }

    public SettingsDialogListener(int kind, SettingsActivity settingsActivity, boolean z) {
        this.kind = kind;
        this.activity = settingsActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                SettingsActivity settingsActivity = this.activity;
                // Work name and emoji are reset to empty strings, not to null.
                ConfigStore.getSettings2().setWorkName("");
                ConfigStore.getSettings2().setWorkEmoji("");
                SettingsActivity.enableDefaults();
                settingsActivity.refreshOpenSection();
                return;
            }
            case 1: {
                ((Handler) PlacePredictor.handler.getValue()).post(new BackgroundTask2(8));
                this.activity.refreshOpenSection();
                return;
            }
            case 2: {
                Handler handler = TelegramApi.mainHandler;
                SettingsActivity settingsActivity = this.activity;
                Intrinsics.checkNotNullParameter(settingsActivity, "c");
                Context applicationContext = settingsActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // Clears the Telegram setup in three steps. Both secrets, "telegram" and
                // "telegram_pw", get null, and then the whole Telegram preferences file is cleared
                // with apply, which writes to disk asynchronously.
                LauncherUtilsKt.storeSecret(applicationContext, "telegram", null);
                Context applicationContext2 = settingsActivity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
                LauncherUtilsKt.storeSecret(applicationContext2, "telegram_pw", null);
                TelegramApi.getPrefs(settingsActivity).edit().clear().apply();
                settingsActivity.refreshOpenSection();
                return;
            }
            case 3: {
                Handler handler = TelegramApi.mainHandler;
                SettingsActivity settingsActivity = this.activity;
                // Only the password is dropped; unlike kind 2, the other Telegram settings stay.
                TelegramApi.setPassword(settingsActivity, null);
                settingsActivity.refreshOpenSection();
                return;
            }
            case 4: {
                SettingsActivity settingsActivity = this.activity;
                ArrayList logBuffer = HealthCheck.hangRecords;
                // Clearing under the list's own lock keeps it consistent with any other code that
                // synchronizes on the same list.
                synchronized (logBuffer) {
                    logBuffer.clear();
                }
                try {
                    File logFile = HealthCheck.logFile;
                    logFile.delete();
                } catch (Exception e) {
                    // a missing or undeletable log file is ignored
                }
                Context context = ShortcutHelper.context;
                // Uses the application-wide context from ShortcutHelper rather than the activity.
                HealthCheck.updateConstrained(ShortcutHelper.getContext());
                settingsActivity.refreshOpenSection();
                return;
            }
            case 5: {
                SettingsActivity settingsActivity = this.activity;
                TrackingActions action = new TrackingActions(settingsActivity, 2);
                Handler handler = TelegramApi.mainHandler;
                // Kind 5 and the default both start a backup. They differ only in the
                // TrackingActions kind passed as callback: 2 here and 3 below.
                TelegramApi.startBackup(settingsActivity, action);
                return;
            }
            default: {
                Handler handler = TelegramApi.mainHandler;
                SettingsActivity settingsActivity = this.activity;
                TelegramApi.startBackup(settingsActivity, new TrackingActions(settingsActivity, 3));
                return;
            }
        }
    }
}
