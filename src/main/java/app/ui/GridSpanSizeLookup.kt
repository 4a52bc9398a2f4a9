package app.ui

import androidx.recyclerview.widget.GridLayoutManager
import app.launcher.AppEntry

/** App tiles take one column of the overlay's grid; every other row spans the whole width. */
class GridSpanSizeLookup(
    private val overlay: SearchOverlay,
    private val layoutManager: GridLayoutManager,
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (overlay.displayItems.getOrNull(position) is AppEntry) 1 else layoutManager.spanCount
}
