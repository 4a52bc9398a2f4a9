package app.health;

import app.actions.LauncherCallback;
import app.actions.LauncherUtilsKt;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import de.brivoto.tjsphere.LauncherActivity;

import kotlin.collections.ArrayDeque;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;

/** Warteschlange der zu archivierenden Apps; sie werden eine nach der anderen angefragt. */
public abstract class ArchiveQueue {
    /** Anzahl der archivierten Apps des laufenden Durchgangs – für die Schlussmeldung. */
    public static int archivedCount;
    /** Nimmt am Schluss die fehlgeschlagenen Apps entgegen; ohne ihn gibt es je App einen Toast. */
    public static LauncherCallback archiveCallback;
    public static boolean archiveRunning;
    public static final ArrayDeque archiveQueue;
    /** Der gerade nutzbare Aufrufer (für die Statusmeldungen). */
    public static LauncherActivity launcher;
    /** Fehlgeschlagene Pakete samt Anzeigename – für die Sammelmeldung am Schluss. */
    public static final ArrayList<Pair> failedItems = new ArrayList<>();
    public static final ArchiveStatusReceiver receiver = new ArchiveStatusReceiver();

    static {
        ArrayDeque queue = new ArrayDeque();
        archiveQueue = queue;
    }

    /**
     * Archiviert die nächste App der Warteschlange oder meldet, wenn sie leer ist, das
     * Ergebnis des Durchgangs. Das Ergebnis jeder Anfrage kommt über den [ArchiveStatusReceiver].
     */
    public static void processNext() {
        // Without a launcher nothing is requested, and the count and failures are kept for a later
        // call.
        Context context = launcher;
        if (context == null) {
            return;
        }
        ArrayDeque queue = archiveQueue;
        Pair next = (Pair) (queue.isEmpty() ? null : queue.removeFirst());
        if (next == null) {
            // One app gets the singular text. A count of 3 gives "3 Apps archiviert …".
            int count = archivedCount;
            if (count > 0) {
                String message = count == 1 ? LauncherUtilsKt.localize("App archiviert. Ein Tipp aufs Symbol holt sie zurück.") : LauncherUtilsKt.localize("{0} Apps archiviert. Ein Tipp aufs Symbol holt sie zurück.", Integer.valueOf(count));
                LauncherActivity activity = launcher;
                if (activity != null) {
                    Toast.makeText(activity, message, 1).show();
                }
            }
            // Failures are copied before the list is cleared, and all pass state is reset before
            // anyone is told. The callback therefore gets its own list and is used once per pass.
            List failed = CollectionsKt.toList(failedItems);
            LauncherCallback callback = archiveCallback;
            archivedCount = 0;
            failedItems.clear();
            archiveCallback = null;
            if (!failed.isEmpty()) {
                if (callback != null) {
                    callback.invoke(failed);
                    return;
                }
                // Without a callback, each failure gets its own long toast showing the display
                // name.
                Iterator it = failed.iterator();
                while (it.hasNext()) {
                    String message = LauncherUtilsKt.localize("„{0}“ lässt sich nicht archivieren.", ((Pair) it.next()).getSecond());
                    LauncherActivity activity = launcher;
                    if (activity != null) {
                        Toast.makeText(activity, message, 1).show();
                    }
                }
                return;
            }
            return;
        }
        String first = (String) next.getFirst();
        String second = (String) next.getSecond();
        // Below API 35 the item is dropped and the queue stops. No request is made and processNext
        // is not called again.
        if (Build.VERSION.SDK_INT < 35) {
            return;
        }
        // The package name's hash is the request code, so each package gets its own PendingIntent.
        // The explicit package limits the broadcast to this app.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, first.hashCode(), new Intent("de.brivoto.tjsphere.ARCHIVIEREN").setPackage(context.getPackageName()).putExtra("label", second).putExtra("pkg", first), 167772160);
        try {
            context.getPackageManager().getPackageInstaller().requestArchive(first, broadcast.getIntentSender());
        } catch (Exception e) {
            // A request that throws is recorded as failed, and the queue moves on at once instead
            // of waiting for a status broadcast.
            failedItems.add(new Pair(first, second));
            processNext();
        }
    }
}
