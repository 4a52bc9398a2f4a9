/*
 * Handles the package installer's status broadcast for one archive request sent by ArchiveQueue
 * and then lets the queue move on. A success raises the shared archivedCount, a request for user
 * confirmation opens the system dialog, and any other result except a user cancel is added to
 * ArchiveQueue.failedItems together with the package name and label. These shared static fields
 * are what ArchiveQueue reads for its final report.
 */
package app.health;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

/**
 * Empfängt die Statusmeldungen des Paketinstallers zu den Archivier-Anfragen der
 * [ArchiveQueue] und stößt danach die nächste Anfrage an.
 */
public final class ArchiveStatusReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context c, Intent intent) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(intent, "i");
        String label = intent.getStringExtra("label");
        if (label == null) {
            label = "";
        }
        String pkgExtra = intent.getStringExtra("pkg");
        String pkg = pkgExtra != null ? pkgExtra : "";
        // A missing status extra defaults to 1, the installer's generic failure code, so such a
        // broadcast is recorded as a failure.
        int status = intent.getIntExtra("android.content.pm.extra.STATUS", 1);
        if (status == 0) {
            ArchiveQueue.archivedCount++;
        } else if (status == -1) {
            // Das System verlangt eine Bestätigung: deren Dialog öffnen
            Intent fallbackIntent = intent.getParcelableExtra("android.intent.extra.INTENT");
            // In the confirmation case the queue is not advanced here, because the installer sends
            // another status broadcast once the user answers. Only if starting the dialog throws
            // does the queue continue directly, and no failure is recorded for that package.
            try {
                Activity activity = ArchiveQueue.launcher;
                if (activity != null) {
                    activity.startActivity(fallbackIntent != null ? fallbackIntent.addFlags(268435456) : null);
                    return;
                }
                return;
            } catch (Exception ignored) {
                ArchiveQueue.processNext();
                return;
            }
        } else if (status != 3) {
            // 3 = vom Nutzer abgebrochen, das zählt nicht als Fehlschlag
            ArchiveQueue.failedItems.add(new Pair(pkg, label));
        }
        ArchiveQueue.processNext();
    }
}
