package de.brivoto.tjsphere.system;

import android.app.Notification;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.actions.BackgroundJob;
import app.health.NotificationEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * Reads the notifications shown in the status bar, for the badges, the notifications bubble and
 * the notification search. Nothing is stored on disk; everything lives in the static fields.
 */
public final class NotificationWatcher extends NotificationListenerService {
    /** The connected listener; null while the system has not bound it. */
    public static volatile NotificationWatcher instance;
    /** Called on the main thread when the notifications changed. */
    public static final ArrayList<Function0> listeners = new ArrayList<>();
    /** Current notifications by package, newest first. BackgroundJob 4 replaces the whole map. */
    public static volatile Map<String, List<NotificationEntry>> lastByKey = new HashMap<>();
    /** Notifications of the last 24 hours, newest first, at most 150 (BackgroundJob 4). */
    public static volatile List<NotificationEntry> recentEntries = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onListenerConnected() {
        instance = this;
        mainHandler.post(new BackgroundJob(5, this));
    }

    @Override
    public void onListenerDisconnected() {
        if (instance == this) {
            instance = null;
        }
        // Without access the shown notifications are no longer current.
        mainHandler.post(new BackgroundJob(4, new HashMap<String, List<NotificationEntry>>()));
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        notifyChanged(null);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        notifyChanged(sbn);
    }

    /**
     * Builds a package → entries snapshot of the active notifications and hands it to the main
     * thread. removed, when it is a StatusBarNotification, is left out even if the system still
     * lists it. Ongoing notifications and group summaries are not counted.
     */
    public void notifyChanged(Object removed) {
        StatusBarNotification[] active;
        try {
            active = getActiveNotifications();
        } catch (Exception e) {
            // Not connected (any more).
            return;
        }
        if (active == null) {
            return;
        }
        String removedKey = removed instanceof StatusBarNotification ? ((StatusBarNotification) removed).getKey() : null;
        HashMap<String, List<NotificationEntry>> snapshot = new HashMap<>();
        for (StatusBarNotification sbn : active) {
            Notification n = sbn.getNotification();
            if (n == null || sbn.getKey().equals(removedKey) || !sbn.isClearable()
                    || (n.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                continue;
            }
            snapshot.computeIfAbsent(sbn.getPackageName(), pkg -> new ArrayList<>()).add(new NotificationEntry(sbn));
        }
        for (List<NotificationEntry> list : snapshot.values()) {
            list.sort((a, b) -> Long.compare(b.postedAt, a.postedAt));
        }
        mainHandler.post(new BackgroundJob(4, snapshot));
    }
}
