/*
 * Fetches a feed off the main thread and hands the first item's summary to a callback on the main
 * thread. The url constructor builds the kind 0 fetch step, which posts a kind 1 FeedTask built
 * from callback and text; that second task calls cb.invoke with the text.
 */
package app.launcher;

import app.actions.TargetActions;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class FeedTask implements Runnable {

    public FeedTask(String url, TargetActions cb) {
        this.kind = 0;
        this.url = url;
        this.cb = cb;
    }

    public final int kind;
    public final String url;
    public final TargetActions cb;

    @Override public final void run() {
        switch (kind) {
            case 0:
                String w = null;
                try {
                    List<FeedItem> items = FeedLoader.fetchFeed(url, null);
                    FeedItem first = CollectionsKt.first(items);
                    w = first != null ? first.summary : "";
                } catch (Exception ignored) {}
                // Any failure, including first on an empty list, leaves w null, so the callback
                // still runs and receives null.
                FeedLoader.mainHandler.post(new FeedTask(cb, w));
                return;
            default:
                cb.invoke(url); return;
        }
    }

    public FeedTask(TargetActions cb,
                      String str) {
        this.kind = 1;
        this.cb = cb;
        this.url = str;
    }
}
