/*
 * Callbacks a widget page view uses to read and set editing mode and to report item changes, page
 * removal and page selection.
 */
package app.ui;

import de.brivoto.tjsphere.model.WidgetItem;
import de.brivoto.tjsphere.model.WidgetPage;

public interface WidgetPageListener {
    boolean isEditing();

    void onItemChanged(WidgetPage widgetPage, WidgetItem widgetItem);

    void onPageRemoved(WidgetPage widgetPage);

    void setEditing(boolean z);

    void onPageSelected(WidgetPage widgetPage);
}
