package app.actions;

import java.util.List;

import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.WidgetPage;

/** The bubbles for the left and right side and the widget pages an import would add. */
public final class ImportPlan {
    public final List<Bubble> left;
    public final List<Bubble> right;
    public final List<WidgetPage> pages;

    public ImportPlan(List<Bubble> left, List<Bubble> right, List<WidgetPage> pages) {
        this.left = left;
        this.right = right;
        this.pages = pages;
    }
}
