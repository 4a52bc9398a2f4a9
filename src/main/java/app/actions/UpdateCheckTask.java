/*
 * Runs one of two follow-up steps for an activity. Kind 0 reports an update check: a null payload
 * means the check failed, a version code at or below 41 means the app is current, and anything
 * newer opens a dialog listing up to 15 changes with a download button. Kind 1 optionally toasts
 * the cached server URL and posts a TaskRunnable 600 ms later on HomeAssistant's handler. The
 * silent flag suppresses the toasts in both kinds but never the update dialog.
 */
package app.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import app.assist.HomeAssistant;

public final class UpdateCheckTask implements Runnable {
    public final int kind;
    public final Activity activity;
    public final Object payload;
    public final boolean silent;

    public UpdateCheckTask(Activity activity, JSONObject payload, boolean silent) {
        this.kind = 0;
        this.activity = activity;
        this.payload = payload;
        this.silent = silent;
    }

    public UpdateCheckTask(boolean silent, Activity activity, LauncherTask launcherTask) {
        this.kind = 1;
        this.silent = silent;
        this.activity = activity;
        this.payload = launcherTask;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Activity activity = this.activity;
                // Nothing is shown once the activity is finishing, so no toast or dialog is opened
                // for a closing activity.
                if (!activity.isFinishing()) {
                    JSONObject update = (JSONObject) this.payload;
                    boolean silent = this.silent;
                    if (update == null) {
                        if (!silent) Toast.makeText(activity, LauncherUtilsKt.localize("Update-Prüfung fehlgeschlagen, keine Verbindung?"), 1).show();
                    } else if (update.optLong("vc") <= 41) {
                        if (!silent) Toast.makeText(activity, LauncherUtilsKt.localize("Du hast schon die neueste Version ({0}).", "2.30"), 1).show();
                    } else {
                        // Setting checking here makes later automatic checks in UpdateChecker2
                        // return early; nothing in this class clears it.
                        UpdateChecker2.checking = true;
                        StringBuilder sb = new StringBuilder();
                        sb.append(LauncherUtilsKt.localize("Bubblinity {0} ist da, du hast noch {1}.", update.optString("vn"), "2.30"));
                        sb.append("\n");
                        JSONArray changes = update.optJSONArray("changes");
                        // The changes section is skipped when the array is missing or empty. With
                        // 20 entries, min is 15, so entries 0 to 14 are listed.
                        if (changes != null && changes.length() > 0) {
                            sb.append("\n" + LauncherUtilsKt.localize("Neu:") + "\n");
                            // list at most 15 changes
                            int min = Math.min(changes.length(), 15);
                            for (int i = 0; i < min; i++) {
                                sb.append("•  ").append(changes.optString(i)).append('\n');
                            }
                        }
                        sb.append("\n" + LauncherUtilsKt.localize("Deine Bubbles, Seiten und Einstellungen bleiben erhalten."));
                        // Download is handled by DialogClickAction with the update object; the
                        // null listener on Later just dismisses the dialog.
                        new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(LauncherUtilsKt.localize("🚀 Update verfügbar")).setMessage(sb.toString()).setPositiveButton(LauncherUtilsKt.localize("Herunterladen"), new DialogClickAction(activity, update, 2)).setNegativeButton(LauncherUtilsKt.localize("Später"), null).show();
                    }
                }
                break;
            default:
                boolean quiet = this.silent;
                Activity activity2 = this.activity;
                LauncherTask launcherTask = (LauncherTask) this.payload;
                // This toast uses duration 0, the short one, against 1 in kind 0; a missing URL
                // shows as a question mark.
                if (!quiet) {
                    String haUrl = HomeAssistant.haUrlCache;
                    Toast.makeText(activity2, LauncherUtilsKt.localize("Home Assistant: {0}", haUrl == null ? "?" : haUrl), 0).show();
                }
                // The task is posted 600 ms later whether or not the toast was shown.
                HomeAssistant.mainHandler.postDelayed(new TaskRunnable(activity2, launcherTask, 12), 600L);
                break;
        }
    }
}
