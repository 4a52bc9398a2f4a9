/*
 * Immutable value for one feed entry, as returned in lists by FeedLoader.fetchFeed; FeedTask reads
 * only the summary of the first item.
 */
package app.launcher;

public final class FeedItem {
    public final String title;
    public final String link;
    public final long   date;
    public final String summary;
    public final String author;

    public FeedItem(String title, String link, long date,
                     String summary, String author) {
        this.title   = title;
        this.link = link;
        this.date = date;
        this.summary = summary;
        this.author = author;
    }
}
