package app.ui

import androidx.recyclerview.widget.GridLayoutManager
import app.launcher.AppEntry
import app.launcher.ConfigStore

/**
 * In the grid view app tiles take one column of the overlay's grid; every other row, and every
 * app row of the list view, spans the whole width.
 */
class GridSpanSizeLookup(
    private val overlay: SearchOverlay,
    private val layoutManager: GridLayoutManager,
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (overlay.displayItems.getOrNull(position) is AppEntry && !ConfigStore.getSettings2().drawerList) 1
        else layoutManager.spanCount
}
