/*
 * Builds the launcher's left page. A header holds a tab strip (or a title when there is only one
 * tab), a status line and a menu button, and sits above a stack of panels: the news list, the
 * widget panel and an overlay of per-tab windows. rebuildTabs recreates the strip from
 * leftTabOrder() and drops windows of tabs no longer in ConfigStore.config.leftTabs, and selectTab
 * then decides which panel shows. Web and widget windows are created on first selection, cached by
 * tab id and only hidden when another tab is chosen. The insets and the visibility flag are shared
 * state that re-pads those windows and decides which web page runs.
 */
package app.ui

import android.app.AlertDialog
import android.appwidget.AppWidgetProviderInfo
import android.graphics.Rect
import android.text.InputType
import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.LauncherAction2
import app.actions.LauncherAction4
import app.actions.LauncherTask
import app.actions.TaskRunnable
import app.actions.LauncherUtilsKt.leftTabOrder
import app.actions.LauncherUtilsKt.localize
import app.actions.LauncherUtilsKt.viewDpToPixels
import app.launcher.ConfigStore
import app.launcher.FeedLoader
import app.launcher.ShortcutHelper
import app.settings.ClickHandler
import app.settings.InputClickListener
import app.settings.LabelMapper
import app.settings.SettingsClickListener2
import de.brivoto.tjsphere.LauncherActivity
import de.brivoto.tjsphere.model.WidgetPage
import kotlin.jvm.internal.Ref

/**
 * A FrameLayout for the whole page. The activity is its context, and the methods below expect it
 * to be a LauncherActivity so they can use its bottom sheet.
 */
class WidgetTabsView(activity: LauncherActivity,
                     @JvmField val host: () -> Unit,
                     extraAction: () -> Unit) : FrameLayout(activity) {

    /**
     * The news list. It shows only when the selected tab is neither "widget" nor a configured tab,
     * for example "rss".
     */
    private val tabList = RecyclerView(activity)
    private val header = LinearLayout(activity)
    /**
     * The feed status line under the tab row. selectTab hides it whenever the widget panel or a
     * tab window is showing.
     */
    private val statusText = UiStyle.createTextViewDefaultColor(activity, "", 12f,
        0xA6F4F5F8.toInt(), Gravity.CENTER_VERTICAL)

    /** Die Reiterleiste. */
    private val tabStrip = LinearLayout(activity)
    /**
     * Shown only for the "widget" tab. Its content is rebuilt with rebuildContent(false) on every
     * selection of that tab.
     */
    @JvmField val widgetPanel = WidgetContainer(this, activity)
    /**
     * True only when settings.leftPage equals "beides". It is read once when this view is
     * constructed.
     */
    val bothPages = ConfigStore.getSettings2().leftPage == "beides"
    /**
     * After selectTab it always holds either an id from leftTabOrder() or "rss"; the init block
     * overwrites this starting value.
     */
    @JvmField var selectedTab = "rss"
    @JvmField val tabScroll = HorizontalScrollView(activity)
    /**
     * The title that replaces the tab strip when there is at most one tab.
     */
    private val hintText = UiStyle.createTextView(activity,
        localize("Nachrichten"), 24f, 0xFFF4F5F8.toInt(), true)

    /**
     * Nimmt die Fenster der Reiter auf. Sie bleiben bestehen, wenn man zu einem
     * anderen Reiter wechselt.
     */
    @JvmField val overlayContainer = FrameLayout(activity)
    /**
     * Caches of tab windows keyed by tab id. Each cached view is also a child of overlayContainer,
     * and rebuildTabs removes the map entry and the child together so both stay in step.
     */
    @JvmField val widgetViews = HashMap<String, WidgetPageView2>()
    @JvmField val webViews = HashMap<String, WidgetPageView>()

    /**
     * The setter re-pads the header, the list and every cached window. Windows created later get
     * the same bottom values in selectTab. For example, a bottom inset of 48 px at density 2 gives
     * the list a bottom padding of 48 + 40 = 88 px.
     */
    var insets = Rect()
        set(v) {
            field = v
            val pad = 14.dp
            header.setPadding(pad, v.top + 10.dp, 10.dp, 8.dp)
            tabList.setPadding(12.dp, 0, 12.dp, v.bottom + 20.dp)
            widgetPanel.setPadding(0, 2.dp, 0, 0)
            for (page in widgetViews.values) page.setInsets(Rect(0, 4.dp, 0, v.bottom + 8.dp))
            for (page in webViews.values) page.setInsets(Rect(0, 4.dp, 0, v.bottom))
        }
    /** Ob der Launcher zu sehen ist – nur dann laufen die Webseiten. */
    private var tabVisible = false

    /**
     * Converts dp to pixels through viewDpToPixels for this view, so 14.dp scales with the screen
     * density.
     */
    private val Int.dp: Int get() = viewDpToPixels(this@WidgetTabsView, this)

    init {
        // A mostly opaque dark backdrop.
        setBackgroundColor(0xD80B0C10.toInt())

        val screen = LinearLayout(activity)
        screen.orientation = LinearLayout.VERTICAL

        header.orientation = LinearLayout.VERTICAL
        val row = LinearLayout(activity)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        tabStrip.orientation = LinearLayout.HORIZONTAL
        tabStrip.setPadding(3.dp, 3.dp, 3.dp, 3.dp)
        tabStrip.background = UiStyle.roundedBackground(activity, 22f, 0x1AFFFFFF)
        tabScroll.isHorizontalScrollBarEnabled = false
        tabScroll.isFillViewport = true
        tabScroll.addView(tabStrip)
        // The strip and the title both get weight 1. rebuildTabs keeps exactly one of them
        // visible, so the visible one takes the width left beside the menu button.
        row.addView(tabScroll, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(hintText, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        val menu = UiStyle.createTextView(activity, "⋯", 22f, 0xFFF4F5F8.toInt(), true)
        menu.gravity = Gravity.CENTER
        menu.contentDescription = localize("Menü")
        // The ⋯ button. Its click goes to ClickHandler with code 3 and this screen.
        menu.setOnClickListener(ClickHandler(3, this))
        row.addView(menu, LinearLayout.LayoutParams(44.dp, 44.dp).apply {
            leftMargin = 6.dp })
        header.addView(row)

        statusText.setPadding(viewDpToPixels(statusText, 4), viewDpToPixels(statusText, 6), 0, 0)
        header.addView(statusText)
        screen.addView(header)

        tabList.layoutManager = LinearLayoutManager(activity)
        // Turning off clipToPadding lets rows scroll through the bottom padding reserved for the
        // navigation inset instead of being cut off above it.
        tabList.clipToPadding = false
        tabList.adapter = SearchResultsAdapter(this, 1)
        // Children of a FrameLayout draw in the order they are added. That order puts the list at
        // the bottom, the widget panel above it and overlayContainer on top.
        val panels = FrameLayout(activity)
        panels.addView(tabList, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        panels.addView(widgetPanel, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Liegt über allem.
        panels.addView(overlayContainer, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Height 0 with weight 1 makes the panels fill whatever height the header leaves.
        screen.addView(panels, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        addView(screen)
        // Assigning a fresh Rect runs the setter once, so the header and the list get their base
        // padding before real insets arrive.
        insets = Rect()
        // The strip must be built first, because selectTab styles the strip's existing children by
        // their tag.
        rebuildTabs()
        // Opens the tab that comes first in the stored order.
        selectTab(leftTabOrder().first())
    }

    /**
     * Shows a sheet with a title and a hint. LauncherAction4 fills the rest of the container.
     */
    fun showArrangeDialog(activity: LauncherActivity) {
        val container = LinearLayout(activity)
        container.orientation = LinearLayout.VERTICAL
        container.addView(UiStyle.createTextView(activity, localize("Reiter anordnen"), 18f,
            0xFFF4F5F8.toInt(), true).apply {
            setPadding(viewDpToPixels(this, 16), viewDpToPixels(this, 6), viewDpToPixels(this, 16), 0)
        })
        container.addView(UiStyle.createTextViewDefaultColor(activity,
            localize("Am Griff ⠿ ziehen. Ganz oben = wird beim Öffnen zuerst gezeigt."), 13f,
            0xA6F4F5F8.toInt(), Gravity.CENTER_VERTICAL).apply {
            setPadding(viewDpToPixels(this, 16), viewDpToPixels(this, 2), viewDpToPixels(this, 16),
                viewDpToPixels(this, 8))
        })

        // Die Aktion erhält eine Referenz auf sich selbst.
        val rebuild = Ref.ObjectRef<() -> Unit>()
        // The element must be assigned before the first call to arrange(). Until then the
        // reference the action holds is still empty.
        val arrange: () -> Unit = LauncherAction2(container, activity, this, rebuild, 4) as () -> Unit
        rebuild.element = arrange
        arrange()

        // The sheet opens only after arrange() has already filled the container once.
        OverlayPanelManager.showSheet(activity.sheet, container, 0f, 2)
    }

    /** Listet alle Widgets zur Auswahl für die ganze Seite. */
    fun showAddWidgetDialog(activity: LauncherActivity) {
        // Collects providers for every user profile that LauncherApps reports. If that throws, it
        // falls back to the provider list of the manager itself.
        val manager = WidgetHosts.getManager()
        val installedProviders = ArrayList<AppWidgetProviderInfo>()
        try {
            for (handle in ShortcutHelper.getLauncherApps().profiles) {
                installedProviders.addAll(manager.getInstalledProvidersForProfile(handle))
            }
        } catch (e: Exception) {
            installedProviders.clear()
            installedProviders.addAll(manager.installedProviders)
        }

        val pm = activity.packageManager
        val d = resources.displayMetrics.density
        // Sorts first by WidgetRankSelector for this density. Ties are broken by LabelMapper(12).
        val widgets = installedProviders.sortedWith(
            compareBy<AppWidgetProviderInfo>(ProviderInfoMapper(d) as (AppWidgetProviderInfo) -> Comparable<*>?, LabelMapper(12) as (AppWidgetProviderInfo) -> Comparable<*>?))

        val options = ArrayList<MenuItem>()
        // When that package is not installed, the list starts with an entry to install it.
        if (!ShortcutHelper.hasPackage("com.google.android.apps.magazines")) {
            options.add(
                MenuItem("⬇", localize("Google News installieren"), localize(
                    "Hat ein großes „Für dich“-Widget – kommt Google Now am nächsten"
                ), false, LauncherAction4(activity, 18)))
        }

        for (widget in widgets) {
            val packageName = widget.provider.packageName
            // Uses the app label when findApps finds the package, and otherwise the raw package
            // name.
            val labelOfPackage = ShortcutHelper.getPackageShortcuts(packageName).firstOrNull()?.label
                ?: widget.provider.packageName
            // Ranks 0 and 1 get a star and the "empfohlen" subtitle. For example, the search app's
            // widget gets rank 1 and a star, while a resizable 120 dp widget gets rank 2 and the ▦
            // icon.
            val rank = classifyWidget(d, widget)
            options.add(
                MenuItem(
                    if (rank <= 1) "★" else "▦",
                    "$labelOfPackage: ${widget.loadLabel(pm)}",
                    if (rank <= 1) localize("empfohlen") else null,
                    false, LauncherTask(activity, widget, 20)
                )
            )
        }

        // Every entry carries its own action. Choosing a widget runs LauncherTask with that
        // provider and code 20.
        OverlayPanelManager.showSelectionList(activity.sheet,
            localize("Widget für die ganze Seite"), options,
            localize(
                "Google lässt sein Discover nur im Pixel-Launcher zu. Google News „Für dich“ kommt dem " +
                        "am nächsten und bleibt hier im Fenster."
            ), 4
        )
    }

    /**
     * Rebuilds the strip from scratch in the order given by leftTabOrder(). "widget" and "rss"
     * have fixed labels. Any other id uses its tab's name, falling back to "Widgets" when the tab
     * is not found or has no name.
     */
    fun rebuildTabs() {
        tabStrip.removeAllViews()
        for (id in leftTabOrder()) {
            val page = findTab(id)
            val label =
                when (id) {
                    "widget" -> "G  " + localize("Google")
                    "rss" -> "📰  " + localize("Nachrichten")
                    else -> page?.name ?: localize("Widgets")
                }
            // This is null when the context is not a LauncherActivity. It is passed as is to the
            // long-click listener.
            val activity = context as? LauncherActivity
            tabStrip.addView(
                UiStyle.createTextView(
                    context, label, 14f, 0xFFF4F5F8.toInt(), true
                ).apply {
                    // selectTab compares this tag with selectedTab to find the active chip.
                    tag = id
                    gravity = Gravity.CENTER
                    setPadding(viewDpToPixels(this, 12), viewDpToPixels(this, 9),
                        viewDpToPixels(this, 12), viewDpToPixels(this, 9))
                    isSingleLine = true
                    setOnClickListener(SettingsClickListener2( this@WidgetTabsView, id,  5))
                    // For "widget" and "rss", page is usually null, because findTab only finds
                    // configured tabs.
                    setOnLongClickListener(TileLongClickListener(page, this@WidgetTabsView, activity, 2))
                },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
            )
        }
        // A single tab hides the strip and shows hintText instead.
        val showTabs = leftTabOrder().size > 1
        tabScroll.visibility = if (showTabs) View.VISIBLE else View.GONE
        // Mit nur einem Reiter steht statt der Leiste der Titel.
        hintText.visibility = if (showTabs) View.GONE else View.VISIBLE

        // Fenster gelöschter Reiter entfernen.
        val leftTabs =ConfigStore.config.leftTabs.map { it.id}.toSet()
        val stale = widgetViews.keys.filter { it !in leftTabs }
        for (id in stale) {
            widgetViews.remove(id)?.let { overlayContainer.removeView(it) }
        }
        val staleWeb = webViews.keys.filter { it !in leftTabs }
        for (id in staleWeb) {
            // The web view is stopped and destroyed before it leaves the container. Any exception
            // is swallowed, so one failing page does not stop the cleanup of the others.
            webViews.remove(id)?.let { page ->
                page.webView.run { try {
                    stopLoading()
                    destroy()
                } catch (_: Exception) {} }
                overlayContainer.removeView(page)
            }
        }
    }

    /** Wählt einen Reiter; unbekannte Reiter fallen auf „rss“ zurück. */
    fun selectTab(tabId: String) {
        // An id missing from the current order, such as a deleted tab, falls back to "rss".
        selectedTab = if (leftTabOrder().contains(tabId)) tabId else "rss"

        // Die Reiterleiste
        val count = tabStrip.childCount
        for (i in 0 until count) {
            val tabView = tabStrip.getChildAt(i) as TextView
            // Only the chip whose tag equals the selected id gets the gradient and bright text.
            // All other chips lose their background.
            val active = tabView.tag == selectedTab
            tabView.background =
                if (active) UiStyle.gradientBackground(
                    context,
                    19f,
                    0xFF4D7CFE.toInt(),
                    0xFFBF5AF2.toInt(),

                    ) else null
            tabView.setTextColor(if (active) 0xFFF4F5F8.toInt() else 0xA6F4F5F8.toInt())
            // TaskRunnable is posted to the scroll view's queue, so it runs after this pass rather
            // than inside it.
            if (active) tabScroll.post(TaskRunnable(this, tabView, 16))
        }
        // Was darauf zu sehen ist.
        val isWidget = selectedTab == "widget"
        // The three cases exclude each other. "widget" shows the widget panel, a configured tab
        // shows the overlay, and anything else shows the list and the status line.
        val tabCanExist = findTab(selectedTab) != null

        widgetPanel.visibility = if (isWidget) View.VISIBLE else View.GONE
        overlayContainer.visibility = if (tabCanExist) View.VISIBLE else View.GONE
        tabList.visibility = if (isWidget || tabCanExist) View.GONE else View.VISIBLE
        statusText.visibility = if (isWidget || tabCanExist) View.GONE else View.VISIBLE
        if (isWidget) {
            widgetPanel.rebuildContent(false)
        } else if (tabCanExist) {
            val page = findTab(selectedTab)
            val activity = context as? LauncherActivity
            if (page != null && activity != null) {
                // A tab with a URL gets a web window, and every other configured tab gets a widget
                // window. getOrPut creates each window only once and adds it to the overlay at
                // that moment.
                if (page.url != null) {
                    val webPage =
                        webViews.getOrPut(selectedTab) {
                            WidgetPageView(context,
                                page
                            ).also {
                                overlayContainer.addView(
                                    it, FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                    )
                                )
                            }
                        }
                    // Insets are re-applied on every selection, with the same values the insets
                    // setter uses.
                    webPage.setInsets(Rect(0, 4.dp, 0, insets.bottom))
                } else {
                    val widgetPage =
                        widgetViews.getOrPut(selectedTab) {
                            WidgetPageView2(context, page, PageHost(this@WidgetTabsView, activity),
                                false, page.name, 0)
                                .also {
                                    overlayContainer.addView(
                                        it, FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT
                                        )
                                    )
                                }
                        }
                    // Widget windows get 8 dp more bottom padding than web windows, matching the
                    // insets setter.
                    widgetPage.setInsets(Rect(0, 4.dp, 0, insets.bottom + 8.dp))
                }
                // Nur das Fenster des gewählten Reiters zeigen.
                for (id in widgetViews.keys) widgetViews[id]?.visibility =
                    if (id == selectedTab) View.VISIBLE else View.GONE
                // All other cached windows stay attached but are hidden. Only the selected tab's
                // window stays visible.
                for (id in webViews.keys) webViews[id]?.visibility =
                    if (id == selectedTab) View.VISIBLE else View.GONE
            }
        } else {
            // The status line is updated right away, before FeedLoader.refresh starts.
            // NavActionTask(this, 1) is passed along to that refresh.
            updateStatus()
            // Lädt die Quellen neu.
            FeedLoader.refresh(false, NavActionTask(this, 1) as () -> Unit)
        }
        // This runs after every selection, so only the newly selected tab's web page can be
        // active.
        updateVisibility()
    }

    /** Die Einträge des Menüs zu einem Reiter. */
    fun tabMenuItems(activity: LauncherActivity, page: WidgetPage): ArrayList<MenuItem> {
        val leftTabs = ConfigStore.config.leftTabs
        val options = ArrayList<MenuItem>()
        if (page.url != null) {
            options.add(MenuItem("🌐", localize("Adresse ändern"), page.url,
                false, WidgetPageActionTask(this, activity, page, 0)))
            options.add(MenuItem("↻", localize("Neu laden"), null,
                false, LauncherTask(this, page, 19)))

        } else {
            options.add(MenuItem("＋", localize("Widget hinzufügen"),
                localize("in „{0}“", page.name ?: ""),
                false, WidgetPageActionTask(this, page, activity)))
        }
        options.add(MenuItem("✎",localize("Umbenennen"), page.name,
            false, WidgetPageActionTask(this, activity, page, 2)))
        options.add(MenuItem("↕", localize("Reiter anordnen"),
            localize("Per Ziehen – der erste wird zuerst gezeigt"),
            false, ControllerActionTask(this, activity, 2)))
        options.add(MenuItem("✕", localize("Reiter löschen"),
            (if (page.url != null) page.url else localize("{0} Widgets", page.items.size)),
            true, LauncherAction2(page, activity, leftTabs, this, 3)))
        return options
    }

    fun showTabMenu(page: WidgetPage) {
        // Does nothing when the context is not a LauncherActivity.
        val activity = getContext() as? LauncherActivity ?: return
        OverlayPanelManager.showSelectionList(activity.sheet, page.name ?: localize("Widgets"),
            tabMenuItems(activity, page), null, 12
        )
    }

    fun updateStatus() {
        // With no enabled feed, it shows the hint to add sources. A lastFetchTime of 0 means
        // loading. A fetch under 60,000 ms ago reads "just updated". Anything older uses the
        // relative time span with its first letter lowercased. Unreachable sources are appended
        // after a " · " separator.
        statusText.setText(
            if (ConfigStore.config.feeds.any { it.enabled }) {
                if (FeedLoader.lastFetchTime == 0L) localize("Wird geladen …")
                else {
                    val updated = if (System.currentTimeMillis() - FeedLoader.lastFetchTime < 60_000L)
                        localize("Gerade aktualisiert")
                    else localize("Aktualisiert {0}",
                        DateUtils.getRelativeTimeSpanString(FeedLoader.lastFetchTime).toString()
                            .replaceFirstChar { it.lowercase() })
                    val unreachable = if (FeedLoader.unreachable.isNotEmpty())
                        "  ·  " + localize("nicht erreichbar: {0}", FeedLoader.unreachable.joinToString())
                    else ""
                    updated + unreachable
                }
            } else localize("Noch keine Quellen. Tippe auf ⋯, um Nachrichtenquellen hinzuzufügen."))
        // Redraws the list so it reflects the latest feed state.
        tabList.adapter?.notifyDataSetChanged()
    }

    /** Nur die Webseite des gewählten Reiters läuft, solange der Launcher zu sehen ist. */
    private fun updateVisibility() {
        // A web page is active only while the launcher is visible and its tab is the selected one.
        // Every other page is switched off first: its pauseTimers acts on every WebView in the
        // process, so the active page comes last and its resumeTimers keeps its scripts running.
        for (id in webViews.keys.sortedBy { tabVisible && it == selectedTab })
            webViews[id]?.setAktiv(tabVisible && id == selectedTab)
    }

    fun setSichtbar(sichtbar: Boolean) {
        // Repeated calls with an unchanged value return early and leave the web pages untouched.
        if (sichtbar == tabVisible) return
        tabVisible = sichtbar
        updateVisibility()
    }


    companion object {
        /** Fragt nach einem Reiternamen — einmal für neue und einmal zum Umbenennen. */
        @JvmStatic
        fun showRenameDialog(activity: LauncherActivity,name: String?, callback: (String) -> Unit
        ) {
            // A null name opens the dialog empty and titled "new tab". A given name is prefilled
            // with the cursor at its end.
            val field = EditText(activity).apply {
                setHint(localize("z. B. Arbeit, Zuhause, Sport"))
                setSingleLine(true)
                setText(name ?: "")
                setSelection(text.length)
            }
            val container = LinearLayout(activity)
            container.setPadding(viewDpToPixels(container,20), viewDpToPixels(container,8), viewDpToPixels(container,20), 0)
            container.addView(field, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))

            // The entered text reaches the callback through InputClickListener with code 2. Cancel
            // just closes the dialog.
            AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(if (name == null) localize("Neuer Reiter") else localize("Reiter umbenennen"))
                .setView(container)
                .setPositiveButton(localize("OK"), InputClickListener(
                    field,callback, 2
                ))
                .setNegativeButton(localize("Abbrechen"), null)
                .show()
            // Focus is requested only after show(), once the field belongs to the dialog window.
            field.requestFocus()
        }

        /** Fragt nach der Adresse der Webseite eines Reiters. */
        @JvmStatic
        fun showUrlDialog(
            activity: LauncherActivity,
            url: String?,
            callback: (String) -> Unit
        ) {
            val field = EditText(activity).apply {
                setHint(localize("z. B. http://192.168.1.20:8080"))
                setSingleLine(true)
                // The URI variation asks the keyboard for a layout suited to typing addresses.
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                setText(url ?: "")
                setSelection(text.length)
            }
            val container = LinearLayout(activity)
            container.orientation = LinearLayout.VERTICAL
            container.setPadding(viewDpToPixels(container,20), viewDpToPixels(container,8), viewDpToPixels(container,20), 0)
            container.addView(field, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            container.addView(UiStyle.createTextViewDefaultColor(activity,
                localize("Die Seite wird nur geladen, solange der Reiter zu sehen ist."), 12.5f,
                0xA6F4F5F8.toInt(), Gravity.CENTER_VERTICAL
            ).apply { setPadding(viewDpToPixels(this, 4), viewDpToPixels(this, 6), 0, 0) })

            // The OK button hands the field and callback to InputClickListener with code 1.
            AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle(localize("Adresse der Webseite"))
                .setView(container)
                .setPositiveButton(localize("OK"), InputClickListener(
                    field,callback, 1
                ))
                .setNegativeButton(localize("Abbrechen"), null)
                .show()
            field.requestFocus()
        }

        /**
         * Lower numbers rank higher. Google News gets 0 and the search app gets 1. minHeight is in
         * pixels, so dividing it by the density gives dp. For example, at d = 3, a vertically
         * resizable widget with minHeight 330 is 110 dp and gets 2, while one with minHeight 270
         * is 90 dp and gets 3.
         */
        fun classifyWidget(
            d: Float,
            info: AppWidgetProviderInfo
        ): Int {
            val pkg = info.provider.packageName
            if (pkg == "com.google.android.apps.magazines") return 0
            if (pkg == "com.google.android.googlequicksearchbox") return 1
            // Vertikal veränderbare, mindestens 100 dp hohe Widgets kommen vor den übrigen.
            return if ((info.resizeMode and AppWidgetProviderInfo.RESIZE_VERTICAL) != 0
                && info.minHeight / d >= 100f) 2 else 3
        }

        fun findTab(id: String?): WidgetPage? {
            // Returns the first configured tab with that id. It returns null for a null id or for
            // any id not in the configuration, such as "rss".
            return ConfigStore.config.leftTabs.find { it.id == id }
        }

    }
}
