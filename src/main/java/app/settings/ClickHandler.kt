/*
 * Dispatches clicks from several views through one View.OnClickListener: type picks the action,
 * and settingsActivity is cast to whatever that action needs. A type paired with the wrong object
 * therefore throws ClassCastException on click. Types 0, 3 to 7 and the default branch start with
 * a haptic tap and so need a non-null view; types 1, 2 and 8 never touch the view.
 */
package app.settings

import app.actions.LauncherUtilsKt.leftTabOrder
import app.actions.LauncherUtilsKt.localize
import app.actions.LauncherUtilsKt.tabTitle
import app.assist.SearchEngine
import app.launcher.ConfigStore
import app.launcher.PlacePredictor
import app.ui.UiStyle
import de.brivoto.tjsphere.settings.SettingsActivity
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Switch
import android.widget.TextView

// One listener for several buttons: type selects the action, settingsActivity is the object it acts on
internal class ClickHandler(val type: Int, val settingsActivity: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                UiStyle.hapticTap(v!!)
                val act = settingsActivity as SettingsActivity
                act.showMainPage(false)
            }
            1 -> {
                (settingsActivity as Switch).isChecked = !settingsActivity.isChecked
            }
            2 -> {
                // The TextView's context must be an Activity, or the cast fails.
                val context = (settingsActivity as TextView).context
                SearchEngine.startActivitySafely(context as Activity, Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
            }
            3 -> {
                UiStyle.hapticTap(v!!)
                val wt = settingsActivity as app.ui.WidgetTabsView
                // Nothing happens unless the view's context is a LauncherActivity.
                val a = wt.getContext() as? de.brivoto.tjsphere.LauncherActivity
                if (a != null) {
                    val items = java.util.ArrayList<app.ui.MenuItem>()
                    val tab = app.ui.WidgetTabsView.Companion.findTab(wt.selectedTab)
                    if (tab != null) items.addAll(wt.tabMenuItems(a, tab))
                    // Widget scale and removal entries appear only when no tab is selected; the
                    // percentage is truncated, so scale 0.855 shows "jetzt 85 %".
                    if (wt.bothPages && tab == null) {
                        val lw = ConfigStore.getConfig().leftWidget
                        val pTitle = if (lw == null) localize("Widget wählen") else localize("Anderes Widget")
                        items.add(app.ui.MenuItem("▦", pTitle, lw?.label, false, app.ui.ControllerActionTask(wt, a, 3), 8))
                        if (lw != null) {
                            items.add(app.ui.MenuItem("➖", localize("Mehr Inhalt (kleiner darstellen)"), localize("jetzt {0} %", (lw.scale * 100).toInt()), false, app.ui.WidgetItemAction(lw, wt, 0), 8))
                            items.add(app.ui.MenuItem("➕", localize("Größer darstellen"), null, false, app.ui.WidgetItemAction(lw, wt, 1), 8))
                            items.add(app.ui.MenuItem("✕", localize("Widget entfernen"), null, true, app.ui.WidgetItemAction(lw, wt, 2)))
                        }
                    }
                    if (leftTabOrder().size > 1 && tab == null) {
                        // Only the part of the first tab title after its first two-space separator
                        // is shown; substringAfter returns the whole title when there is none.
                        val firstTitle = tabTitle(leftTabOrder().first() as String)
                        items.add(app.ui.MenuItem("↕", localize("Reiter anordnen"), localize("Zuerst gezeigt: {0}", firstTitle.substringAfter("  ")), false, app.ui.ControllerActionTask(wt, a, 4), 8))
                    }
                    // These two tab-creation entries are always offered, with or without a
                    // selected tab.
                    items.add(app.ui.MenuItem("🗂", localize("Neuer Reiter mit Widgets"), localize("Eigene Beschriftung, z. B. Arbeit oder Zuhause"), false, app.ui.ControllerActionTask(wt, a, 0), 8))
                    items.add(app.ui.MenuItem("🌐", localize("Neuer Reiter mit Webseite"), localize("Zeigt eine Adresse, z. B. eine Steuerseite im Heimnetz"), false, app.ui.ControllerActionTask(wt, a, 1), 8))
                    if (tab == null) {
                        items.add(app.ui.MenuItem("📰", localize("Nachrichtenquellen verwalten"), localize("{0} Quellen", ConfigStore.getConfig().feeds.size), false, app.ui.NavActionTask(wt, 0), 8))
                    }
                    app.ui.OverlayPanelManager.showSelectionList(a.getSheet(), localize("Für dich"), items, null, 12)
                }
            }
            4 -> {
                UiStyle.hapticTap(v!!)
                (settingsActivity as app.actions.LauncherTask).invoke()
            }
            5 -> {
                UiStyle.hapticTap(v!!)
                val key = settingsActivity as String
                var sk: app.ui.ShortcutKey? = null
                // Shortcut keys look like "sc|<package>|<user serial>|<shortcut id>"
                if (key.startsWith("sc|")) {
                    // The limit of 4 keeps any '|' inside the shortcut id, so "sc|com.x|10|a|b"
                    // gives package com.x, serial 10 and id "a|b". A non-numeric serial or fewer
                    // than four parts falls back to treating the key as an app.
                    val p = key.split("|", limit = 4)
                    if (p.size >= 4) {
                        val u = p[2].toLongOrNull()
                        if (u != null) sk = app.ui.ShortcutKey(u, p[1], p[3])
                    }
                }
                if (sk == null) {
                    val r = app.launcher.ShortcutHelper.resolveApp(key)
                    if (r != null) app.launcher.ShortcutHelper.startApp(r, v)
                } else {
                    // An unknown user serial falls back to the current process's user.
                    val user = app.launcher.ShortcutHelper.getUserForSerial(sk.userId) ?: android.os.Process.myUserHandle()
                    app.launcher.ShortcutHelper.startShortcut2(sk.pkg, sk.shortcutId, user, v)
                    // Records the first entry from getPackageShortcuts for this package with
                    // PlacePredictor; nothing is recorded when that list is empty.
                    val entry = app.launcher.ShortcutHelper.getPackageShortcuts(sk.pkg).firstOrNull()
                    if (entry != null) PlacePredictor.recordNow(entry.key, 0, 6)
                }
            }
            6 -> {
                UiStyle.hapticTap(v!!)
                (settingsActivity as app.ui.RuleActionTask).invoke()
            }
            7 -> {
                UiStyle.hapticTap(v!!)
                val sb = settingsActivity as app.ui.SearchBar
                // iconAction runs when the sbTap setting differs from "google" or when
                // launchFirstResolvable returns false for both Google app intents.
                if (ConfigStore.getSettings2().sbTap != "google" || !sb.launchFirstResolvable(
                        Intent("android.search.action.GLOBAL_SEARCH").setPackage("com.google.android.googlequicksearchbox"),
                        Intent("android.intent.action.WEB_SEARCH").setPackage("com.google.android.googlequicksearchbox")
                    )) {
                    sb.iconAction.invoke()
                }
            }
            // Closes the panel without a haptic tap.
            8 -> (settingsActivity as app.ui.OverlayPanelManager).dismiss()
            else -> {
                UiStyle.hapticTap(v!!)
                (settingsActivity as app.ui.WidgetPageView).reload()
            }
        }
    }
}
