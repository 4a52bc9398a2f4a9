/*
 * Opens one calendar event in whichever app handles a view request for it, and passes the event's
 * start and end times so the viewer can show that occurrence.
 */
package app.assist;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.CalendarContract;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class CalendarAction implements Function1 {
    public final long eventId;
    public final long beginTime;
    public final long endTime;

    public CalendarAction(long eventId, long beginTime, long endTime) {
        this.eventId = eventId;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public final Object invoke(Object o) {
        Activity a = (Activity) o;
        Intrinsics.checkNotNullParameter(a, "a");
        // The URI is the Events content URI with eventId appended, and beginTime and endTime go as
        // extras under the keys the calendar provider's view intent reads.
        Intent intent = new Intent("android.intent.action.VIEW", ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)).putExtra("beginTime", beginTime).putExtra("endTime", endTime);
        Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
        SearchEngine.startActivitySafely(a, intent);
        return Unit.INSTANCE;
    }
}
