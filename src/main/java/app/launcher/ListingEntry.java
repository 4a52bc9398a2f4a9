package app.launcher;

/**
 * One suggested travel app from reise_vorschlaege.json: package, label, category and whether it
 * is recommended. Callers also read the package as key or id, the label as title and the
 * recommended flag as hidden (the sort puts those first).
 */
public final class ListingEntry {
    public final String packageName;
    public final String key;
    public final String id;
    public final String label;
    public final String title;
    public final String category;
    public final boolean recommended;
    public final boolean hidden;

    public ListingEntry(String packageName, String label, String category, boolean recommended) {
        this.packageName = packageName;
        this.key = packageName;
        this.id = packageName;
        this.label = label;
        this.title = label;
        this.category = category;
        this.recommended = recommended;
        this.hidden = recommended;
    }
}
