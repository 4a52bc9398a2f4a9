/*
 * Handles taps on the search overlay's menu entries. Mode 0 puts the search settings in a
 * non-scrolling-bar ScrollView and shows them in the launcher activity's sheet. Any other mode
 * opens the assistant setup dialog. Both paths hand a QueryActions built for the owner as the
 * callback to run afterwards.
 */
package app.ui

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.actions.LauncherUtilsKt.buildSearchSettings
import app.assist.HomeAssistant
import de.brivoto.tjsphere.LauncherActivity

internal class MenuClickListener(
    val anchorView: TextView,
    val owner: SearchOverlay,
    val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                UiStyle.hapticTap(view)
                // Does nothing when the anchor's context is not a LauncherActivity, because the
                // sheet belongs to that activity.
                val activity = anchorView.context as? LauncherActivity ?: return
                val dismissTask = QueryActions(owner, 2)
                val container = LinearLayout(activity)
                container.orientation = LinearLayout.VERTICAL
                buildSearchSettings(container, activity)
                val sheet = activity.sheet
                val panel = ScrollView(activity)
                panel.isVerticalScrollBarEnabled = false
                panel.addView(container)
                OverlayPanelManager.showSheet(sheet, panel, 0f, 6)
                // The dismiss callback is set on the same sheet object that was just shown.
                activity.sheet.onDismiss = dismissTask
            }

            else -> {
                // This branch requires the anchor's context to be an Activity.
                HomeAssistant.showSetupDialog(anchorView.context as Activity, QueryActions(owner, 6) as () -> Unit)
            }
        }
    }
}
