/*
 * Two-argument callback for Telegram backup operations, dispatched on kind. Kinds 0, 2 and all
 * others pass the message and error straight to showBackupError. Kind 1 receives a chat lookup
 * result, either a Pair of chat id and chat name or null with an error. On success it stores the
 * chat, refreshes the section and searches that chat for a backup.
 */
package app.settings;

import android.os.Handler;

import app.launcher.TelegramApi;

import de.brivoto.tjsphere.settings.SettingsActivity;

import kotlin.jvm.functions.Function2;


import kotlin.Pair;
import kotlin.Unit;
import kotlin.text.StringsKt;

/** Rückrufe der Telegram-Sicherung: Fehler melden oder einen gewählten Chat übernehmen. */
public final class TrackingActions implements Function2 {
    public final SettingsActivity activity;
    public final int kind;

    public TrackingActions(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * This constructor fixes kind 1, the chat-selection branch.
     */
    public TrackingActions(SettingsActivity c) {
        this.kind = 1;
        Handler handler = TelegramApi.mainHandler;
        this.activity = c;
    }

    @Override
    public final Object invoke(Object obj, Object p2) {
        SettingsActivity settingsActivity = this.activity;
        switch (this.kind) {
            case 0: {
                String message = (String) obj;
                String err = (String) p2;
                settingsActivity.showBackupError(message, err);
                return Unit.INSTANCE;
            }
            case 1: {
                Pair pair = (Pair) obj;
                String err = (String) p2;
                // A null pair means the lookup found no chat, so only the error text is shown and
                // the message stays null.
                if (pair == null) {
                    settingsActivity.showBackupError(null, err);
                } else {
                    // The Pair holds the chat id first and the display name second.
                    String chatId = (String) pair.getFirst();
                    String chatName = (String) pair.getSecond();
                    Handler handler = TelegramApi.mainHandler;
                    // Gewählten Chat merken; ein alter Hash gilt dann nicht mehr
                    TelegramApi.getPrefs(settingsActivity).edit()
                            .putString("chat", StringsKt.trim(chatId).toString())
                            .putString("chatName", chatName).remove("hash").apply();
                    // apply() updates the in-memory preferences at once, so the refresh and the
                    // backup search that follow already see the new chat id and name without the
                    // old hash.
                    settingsActivity.refreshOpenSection();
                    // The backup search runs only after the chat was stored, with the stored name
                    // and true as its arguments.
                    settingsActivity.searchTelegramBackup(chatName, true);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                String message = (String) obj;
                String err = (String) p2;
                settingsActivity.showBackupError(message, err);
                return Unit.INSTANCE;
            }
            default: {
                String message = (String) obj;
                String err = (String) p2;
                settingsActivity.showBackupError(message, err);
                return Unit.INSTANCE;
            }
        }
    }
}
