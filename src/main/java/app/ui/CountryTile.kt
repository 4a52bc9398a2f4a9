package app.ui

import android.content.Context
import android.widget.LinearLayout
import app.actions.LauncherUtilsKt.viewDpToPixels

/** A tile of the travel panel's country grid (flag, name, app count). */
class CountryTile(context: Context) : LinearLayout(context) {
    fun dp(value: Int): Int = viewDpToPixels(this, value)
}
