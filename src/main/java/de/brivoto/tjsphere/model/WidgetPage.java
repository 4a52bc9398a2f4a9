/*
 * Keeps a named page of WidgetItem objects under an id from ModelKt.newId. reflow reads the items
 * in y order and writes new x, y, w and h back into the same objects, so the items list keeps its
 * order while the positions change.
 */
package de.brivoto.tjsphere.model;

import app.actions.LauncherUtilsKt;


import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;

/** Eine Widget-Seite. */
public final class WidgetPage {
    private String id = ModelKt.newId();
    private String name;
    private String url;
    private List<WidgetItem> items = new ArrayList<>();

    public String getId() { return id; }
    public List<WidgetItem> getItems() { return items; }
    public String getName() { return name; }
    public String getUrl() { return url; }

    /**
     * Stapelt die Widgets dieser Seite in der Reihenfolge nach y untereinander —
     * volle Breite, feste Lücke dazwischen. Übersteigt die Summe der Höhen den
     * verfügbaren Platz, werden alle Höhen anteilig gestaucht (mindestens 0.05).
     */
    public void reflow() {
        // sortedWith returns a new list sorted by y and leaves items itself unreordered. Because
        // the sort is stable, items with equal y keep their list order.
        List<WidgetItem> sorted = CollectionsKt.sortedWith(this.items, new Comparator<WidgetItem>() {
            @Override public int compare(WidgetItem a, WidgetItem b) {
                return LauncherUtilsKt.compareNullable(Float.valueOf(a.getY()), Float.valueOf(b.getY()));
            }
        });
        // Returns early on an empty list, so the size minus one below is never -1.
        if (sorted.isEmpty()) return;
        Iterator<WidgetItem> iterator = sorted.iterator();
        double total = 0.0;
        while (iterator.hasNext()) {
            total += (double) iterator.next().getH();
        }
        float sum = (float) total;
        // Example: three items with heights 0.5, 0.4 and 0.3 sum to 1.2. available is 1 - 2*0.012
        // = 0.976, so factor is about 0.813. The heights become about 0.407, 0.325 and 0.244, with
        // tops at 0, 0.419 and 0.756.
        float available = 1.0f - (sorted.size() - 1) * 0.012f;
        float factor = sum > available ? available / sum : 1.0f;
        float top = 0.0f;
        for (WidgetItem it : sorted) {
            it.setX(0.0f);
            it.setW(1.0f);
            // The 0.05 floor is applied after scaling, so with many small items the stack can
            // still extend past 1.
            it.setH(LauncherUtilsKt.coerceAtLeast(it.getH() * factor, 0.05f));
            it.setY(top);
            top += it.getH() + 0.012f;
        }
    }

    public void setId(String id) { this.id = id; }
    public void setItems(List<WidgetItem> items) { this.items = items; }
    public void setName(String name) { this.name = name; }
    public void setUrl(String url) { this.url = url; }
}
