package app.health;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

/** One posted notification as the launcher keeps it: text, time and the intent to open it. */
public final class NotificationEntry {
    /** The system's key of the notification. */
    public final String key;
    public final String packageName;
    /** Title and text are "" when the notification has none. */
    public final String title;
    public final String text;
    /** Post time in epoch ms. */
    public final long postedAt;
    /** Opens the notification's target; null when it has none. */
    public final PendingIntent contentIntent;

    public NotificationEntry(StatusBarNotification sbn) {
        Notification n = sbn.getNotification();
        Bundle extras = n.extras;
        CharSequence title = extras != null ? extras.getCharSequence(Notification.EXTRA_TITLE) : null;
        CharSequence text = extras != null ? extras.getCharSequence(Notification.EXTRA_TEXT) : null;
        this.key = sbn.getKey();
        this.packageName = sbn.getPackageName();
        this.title = title != null ? title.toString() : "";
        this.text = text != null ? text.toString() : "";
        this.postedAt = sbn.getPostTime();
        this.contentIntent = n.contentIntent;
    }
}
