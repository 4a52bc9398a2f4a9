/*
 * Applies one search-overlay action chosen by mode: drawer view, grouping or group-filter changes
 * (0), removal of a search-history entry (1), or setting the query (any other mode). The event
 * argument is ignored, so every branch works only from the stored owner and value. Branches that
 * change stored settings call ConfigStore.scheduleSave before asking the owner to refresh.
 */
package app.ui

import androidx.recyclerview.widget.GridLayoutManager
import app.launcher.ConfigStore

internal class ItemActionListener(
    val mode: Int,
    val owner: SearchOverlay,
    val value: String,
) : (Any?) -> Unit {
    /**
     * Without an explicit mode this defaults to 2, so the listener only calls
     * owner.setQuery(value).
     */
    constructor(owner: SearchOverlay, value: String) : this(2, owner, value)

    override fun invoke(event: Any?) {
        when (mode) {
            0 -> {
                // "ansicht" flips drawerList and "gruppe" cycles the grouping. Any other value is
                // taken as the group filter itself.
                if (value == "ansicht") {
                    ConfigStore.getSettings2().drawerList = !ConfigStore.getSettings2().drawerList
                    ConfigStore.scheduleSave(false)
                    (owner.resultGrid.layoutManager as GridLayoutManager).J.d()
                } else if (value == "gruppe") {
                    // Cycles alphabet to kategorie, then profil, then back to alphabet. An
                    // unrecognised current value also resets to "alphabet".
                    owner.drawerGroup = when (owner.drawerGroup) {
                        "alphabet" -> "kategorie"
                        "kategorie" -> "profil"
                        else -> "alphabet"
                    }
                    ConfigStore.getSettings2().drawerGroup = owner.drawerGroup
                    ConfigStore.scheduleSave(false)
                } else {
                    owner.groupFilter = value
                }
                // All three mode-0 cases end here, so the results reflect the new view, grouping
                // or filter.
                owner.refreshQuery()
            }

            1 -> {
                ConfigStore.getSettings2().searchHistory.remove(value)
                ConfigStore.scheduleSave(false)
                // The save and refresh run even when value was not in the history.
                owner.refreshQuery()
            }

            else -> owner.setQuery(value)
        }
    }
}
