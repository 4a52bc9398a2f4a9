/*
 * Shows a modal card over a dimmed backdrop that grows out of a tapped bubble and lists that
 * bubble's contents: a folder's children, grouped notifications, predicted apps, travel apps by
 * country, or a category's apps. Navigation is a stack of Bubble objects and String country codes.
 * show seeds the stack, the back button and Back key pop it, and country tiles push onto it.
 * render clears contentLayout and rebuilds it from the top entry. The add* helpers append to
 * contentLayout, so the order of their calls is the on-screen order. Opening and closing run a
 * circular reveal centered on anchorRect.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Rect
import android.graphics.Typeface
import android.view.DragEvent
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.actions.LauncherCallback
import app.actions.LauncherTask
import app.actions.TravelFavoriteAction
import app.actions.LauncherUtilsKt.bubbleLabel
import app.actions.LauncherUtilsKt.coerceInt
import app.actions.LauncherUtilsKt.detectCountryCode
import app.actions.dp
import app.actions.LauncherUtilsKt.isNotificationListenerEnabled
import app.actions.LauncherUtilsKt.lastLatitude
import app.actions.LauncherUtilsKt.lastFixTime as lastLocationTime
import app.actions.LauncherUtilsKt.lastLongitude
import app.actions.LauncherUtilsKt.localize
import app.launcher.AppCategories
import app.launcher.AppEntry
import app.launcher.ConfigStore
import app.launcher.ListingEntry
import app.launcher.PlacePredictor
import app.launcher.ShortcutHelper
import de.brivoto.tjsphere.LauncherActivity
import de.brivoto.tjsphere.model.Bubble
import de.brivoto.tjsphere.system.NotificationWatcher
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.min

class BubblePanel(context: LauncherActivity, @JvmField val host: LauncherActivity) : FrameLayout(context) {

    /**
     * Rounded, clickable container holding the header row and the scroll area; it is the view the
     * circular reveal clips.
     */
    @JvmField val card = LinearLayout(context)
    val titleView: TextView =
        UiStyle.createTextView(context, "", 18f, 0xFFF4F5F8.toInt(), bold = true)
    val backButton: TextView =
        UiStyle.createTextView(context, "‹", 26f, 0xFFF4F5F8.toInt(), bold = false)
    val actionButton: TextView =
        UiStyle.createTextView(context, "", 20f, 0xFFF4F5F8.toInt(), bold = false)
    val scrollView = ScrollView(context)
    @JvmField val contentLayout = LinearLayout(context)
    /**
     * Navigation stack holding Bubble entries and String country codes. show puts the opening
     * bubble at the bottom, and render reads the last element, so render must not run while the
     * stack is empty.
     */
    @JvmField val stack = ArrayList<Any>()
    /** Ländercodes, für die alle Vorschläge statt einer Auswahl gezeigt werden. */
    @JvmField val expandedCodes = HashSet<String>()
    /** Bildschirmrechteck des Öffnungs-Bubbles; Ausgangspunkt der kreisförmigen Aufdeckung. */
    var anchorRect: Rect? = null

    init {
        visibility = GONE
        setBackgroundColor(0x99000000.toInt())
        // Tapping the dimmed backdrop closes the panel. card is clickable, so taps on the card
        // itself are consumed and never reach this listener.
        setOnClickListener { hide() }

        card.orientation = LinearLayout.VERTICAL
        card.background = UiStyle.roundedBackground(context, 30f, 0xF2121318.toInt())
        card.isClickable = true
        card.setPadding(dp(12), dp(10), dp(12), dp(14))

        val header = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        backButton.setPadding(dp(10), 0, dp(14), dp(4))
        // Same pop-or-close logic as the Back key in dispatchKeyEvent. Popping re-renders the
        // previous level and slides it in.
        backButton.setOnClickListener {
            if (stack.size > 1) {
                stack.removeAt(stack.size - 1)
                render()
                animateContentIn()
            } else hide()
        }
        titleView.setPadding(dp(4), dp(6), dp(4), dp(6))
        titleView.maxLines = 1
        titleView.setOnClickListener { view ->
            val app = view.context as? LauncherActivity ?: return@setOnClickListener
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            // Without animations the tasks are killed at once. Otherwise killTasks runs after the
            // press-down scale, while the bounce back is starting.
            if (!UiStyle.isAnimationEnabled()) {
                app.killTasks(); return@setOnClickListener
            }
            view.animate().scaleX(0.96f).scaleY(0.96f).setDuration(UiStyle.scaleDuration(80)).withEndAction {
                view.animate().scaleX(1f).scaleY(1f).setDuration(UiStyle.scaleDuration(120))
                    .setInterpolator(UiStyle.emphasizedInterpolator).start()
                app.killTasks()
            }.start()
        }
        actionButton.setPadding(dp(12), dp(4), dp(10), dp(4))
        header.addView(backButton)
        // Weight 1 with width 0 lets the title take the space left between the two buttons.
        header.addView(titleView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        header.addView(actionButton)
        card.addView(header)

        contentLayout.orientation = LinearLayout.VERTICAL
        scrollView.isVerticalScrollBarEnabled = false
        scrollView.overScrollMode = View.OVER_SCROLL_NEVER
        scrollView.addView(contentLayout)
        // Full width and wrap-content height; onMeasure may later replace this height with a cap.
        card.addView(scrollView, LinearLayout.LayoutParams(-1, -2))

        // Centered in the panel; onMeasure sets the actual width of the card.
        addView(card, LayoutParams(-1, -2, Gravity.CENTER))
        // Leichter Haptic-Tick, sobald eine gezogene Bubble über das Panel gleitet.
        setOnDragListener { v, event ->
            if (event.action == DragEvent.ACTION_DRAG_ENTERED) {
                v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            }
            false
        }
    }

    fun isOpen(): Boolean = visibility == VISIBLE

    /**
     * Builds a throwaway app Bubble for display only. Its id joins prefix and app with a colon, so
     * prefix "smart" and app "x" give "smart:x".
     */
    fun createAppBubble(app: String, prefix: String): BubbleView {
        val bubble = Bubble()
        bubble.type = "app"
        bubble.app = app
        bubble.id = "$prefix:$app"
        val view = BubbleView(context, bubble, 0.9f)
        view.host = host
        return view
    }

    /**
     * The chip hands the country code to BubbleMenuListener. It is appended wherever contentLayout
     * currently ends, so callers add it last.
     */
    fun addArchiveButton(code: String) {
        val button = createChip("🗄  " + localize("Alte Reise-Apps archivieren"), true)
        button.setOnClickListener(BubbleMenuListener(this, code))
        val params = LinearLayout.LayoutParams(-2, -2)
        params.setMargins(dp(4), dp(16), 0, dp(8))
        contentLayout.addView(button, params)
    }

    /**
     * Strong chips get a brighter translucent fill (0x33 alpha) than normal ones (0x1A), wrapped
     * in a ripple.
     */
    fun createChip(text: String, strong: Boolean): TextView {
        val chip = UiStyle.createTextView(context, text, 13f, 0xFFF4F5F8.toInt(), bold = strong)
        chip.setSingleLine(true)
        chip.setPadding(chip.dp(12), chip.dp(8), chip.dp(12), chip.dp(8))
        chip.background = UiStyle.rippleOf(
            UiStyle.roundedBackground(chip.context, 16f, if (strong) 0x33FFFFFF else 0x1AFFFFFF)
        )
        return chip
    }

    /**
     * Resets navigation to the single start bubble, so any earlier drill-down is discarded.
     */
    fun show(start: Bubble, fromView: BubbleView?) {
        stack.clear()
        stack.add(start)
        // A null anchor makes the reveal start from the card's center.
        anchorRect = if (fromView != null) ShortcutHelper.getViewBounds(fromView) else null
        visibility = VISIBLE
        render()
        // Die Karte blendet sanft ein, während die kreisförmige Aufdeckung
        // aus dem angetippten Bubble wächst.
        alpha = 0f
        // alpha is reset to 0 first because hide leaves it at 0 when it fades out.
        animate().alpha(1f).setDuration(UiStyle.scaleDuration(180)).start()
        // Posted so the card has been attached and sized before animateReveal reads its width,
        // height and screen position.
        if (UiStyle.isAnimationEnabled()) card.post { animateReveal(true, null) }
    }

    /**
     * Calling this while already hidden does nothing.
     */
    fun hide() {
        if (visibility != VISIBLE) return
        // Visibility turns GONE only when the closing reveal ends, so the panel keeps intercepting
        // touches until then.
        val close: () -> Unit = { visibility = GONE }
        if (UiStyle.isAnimationEnabled()) {
            animate().alpha(0f).setDuration(UiStyle.scaleDuration(240)).start()
            animateReveal(false) { close() }
        } else {
            close()
        }
    }

    /** Zurück-Taste: eine Ebene nach oben im Panel, auf der obersten Ebene schließen. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only ACTION_UP is consumed, so one press pops one level. ACTION_DOWN and other keys go
        // to super.
        if (isOpen() && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (stack.size > 1) {
                stack.removeAt(stack.size - 1)
                render()
                animateContentIn()
            } else hide()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /** Favoriten im Reise-Bereich: installierte als Bubbles, fehlende als Vorschläge. */
    fun addFavorites() {
        // Each favorite package shows as an installed bubble if any entry exists for it, or
        // otherwise as a download chip.
        val favorites = AppCategories.getTravelFavorites()
        if (favorites.isEmpty()) return
        addHeader("⭐  " + localize("Favoriten"))
        val installed = ArrayList<AppEntry>()
        for (pkg in favorites) {
            // Prefers an entry marked isInstalled and falls back to the first entry of any kind
            // for that package.
            val entry = ShortcutHelper.getPackageShortcuts(pkg).firstOrNull { it.isInstalled }
                ?: ShortcutHelper.getPackageShortcuts(pkg).firstOrNull()
            if (entry != null) installed.add(entry)
        }
        if (installed.isNotEmpty()) {
            val grid = addGrid()
            for (app in installed) {
                val view = createAppBubble(app.id, "reise|")
                view.star = true
                grid.addView(view)
            }
            animateFolderItems(grid)
        }
        // Favorites for which no collected entry has that package name. These become chips with
        // the "⬇️" prefix, which addSuggestionChips never stars.
        val missing = favorites.filter { pkg -> installed.none { it.packageName == pkg } }
        if (missing.isNotEmpty()) {
            addSuggestionChips(
                missing.map { ListingEntry(it, AppCategories.resolveAlias(it), "sonst", true) },
                "⬇️  "
            )
        }
    }

    /** Reise-Apps eines Landes nach Kategorie, jeweils mit passenden Store-Vorschlägen. */
    fun addSuggestions(code: String, labels: List<AppEntry>, ids: List<AppEntry>) {
        // Favorites are excluded from both the app list and the suggestions because addFavorites
        // already shows them.
        val favorites = AppCategories.getTravelFavorites().toSet()
        // labels and ids may overlap; distinctBy id keeps the first occurrence, which comes from
        // labels.
        val apps = (labels + ids).distinctBy { it.id }.filter { it.packageName !in favorites }
        val installedPackages = ShortcutHelper.cachedShortcuts.map { it.packageName }.toSet()
        val noSuggest = ConfigStore.getConfig().travelNoSuggest
        // Country-specific entries come before the "*" ones, so distinctBy keeps the country
        // version of a package. Installed packages, packages listed in travelNoSuggest and
        // favorites are then dropped.
        val suggestions = (AppCategories.packageIndex[code].orEmpty() +
            AppCategories.packageIndex["*"].orEmpty())
            .distinctBy { it.packageName }
            .filter { it.packageName !in installedPackages && it.packageName !in noSuggest }
            .filter { it.packageName !in favorites }
        val expanded = expandedCodes.contains(code)
        val appsByCategory = apps.groupBy { AppCategories.guessTravelType(it) }
        val suggestionsByCategory = suggestions.groupBy { it.category }

        var shown = 0
        // compareBy on a Boolean puts false first, so the "sonst" category always sorts last.
        // Other categories keep the set's iteration order, because the sort is stable.
        for (key in (appsByCategory.keys + suggestionsByCategory.keys).sortedWith(compareBy { it == "sonst" })) {
            val catApps = appsByCategory[key] ?: emptyList()
            // Recommended suggestions move to the front before any trimming.
            var catSuggestions = (suggestionsByCategory[key] ?: emptyList())
                .sortedWith(compareByDescending { it.recommended })
            // When collapsed, a category shows at most 2 suggestions, and only recommended ones if
            // the user has no app in it. For example, 5 suggestions with 1 recommended and no apps
            // shows just 1.
            if (!expanded) {
                catSuggestions = if (catApps.isNotEmpty()) {
                    catSuggestions.take(2)
                } else {
                    catSuggestions.filter { it.recommended }.take(2)
                }
            }
            // Categories left with neither apps nor suggestions get no header at all.
            if (catApps.isEmpty() && catSuggestions.isEmpty()) continue
            addHeader(localize(AppCategories.bubbleCategories[key] ?: key))
            if (catApps.isNotEmpty()) {
                val grid = addGrid()
                // Apps that are in ids come first, then those in labels, then the rest. Each group
                // is sorted by lowercase label.
                val order = compareBy<AppEntry> { if (it in ids) 0 else if (it in labels) 1 else 2 }
                    .then(compareBy { it.label.lowercase() })
                for (app in catApps.sortedWith(order)) {
                    grid.addView(createAppBubble(app.id, "reise|"))
                }
            }
            if (catSuggestions.isNotEmpty()) {
                addSuggestionChips(catSuggestions, "＋  ")
            }
            // Counts only suggestions actually shown, so the toggle below appears when trimming
            // hid any.
            shown += catSuggestions.size
        }

        // When expanded, the button always appears so the user can collapse again.
        if (suggestions.size > shown || expanded) {
            val text = if (expanded) {
                localize("Weniger Vorschläge")
            } else {
                localize("Alle {0} Vorschläge für {1} zeigen", suggestions.size, AppCategories.getCountryName(code))
            }
            val button = createChip(text, true)
            button.setOnClickListener {
                // Flips this country's entry in expandedCodes. expanded is the value captured when
                // this render ran, which is also the current state when the tap arrives.
                if (expanded) expandedCodes.remove(code) else expandedCodes.add(code)
                render()
            }
            val params = LinearLayout.LayoutParams(-2, -2)
            params.setMargins(dp(4), dp(10), 0, 0)
            contentLayout.addView(button, params)
        }
        if (suggestions.isNotEmpty()) {
            // addHeader returns the TextView, so the hint can be restyled smaller and non-bold
            // after it is added.
            val hint = addHeader(localize("＋ = Vorschlag: Tipp öffnet Google Play, nichts wird von selbst installiert. Lange drücken: nicht mehr vorschlagen."))
            hint.textSize = 11f
            hint.typeface = Typeface.DEFAULT
        }
    }

    /** Baut den Inhalt neu auf; schließt, falls der offene Ordner nicht mehr existiert. */
    fun refresh() {
        // No-op while hidden; the next show renders fresh anyway.
        if (!isOpen()) return
        val top = stack.lastOrNull()
        // A folder that ConfigStore no longer finds closes the panel instead of rendering stale
        // children.
        if (top is Bubble && top.type == "folder" && ConfigStore.findBubble(top.id) == null) {
            hide()
            return
        }
        render()
    }

    fun render() {
        // Header controls are reset on every render so a listener from the previous level cannot
        // survive on the action button.
        contentLayout.removeAllViews()
        val top = stack.last()
        backButton.visibility = if (stack.size > 1) VISIBLE else GONE
        actionButton.visibility = GONE
        actionButton.setOnClickListener(null)

        // A String top is a country code pushed by a country tile in the travel view.
        if (top is String) {
            titleView.text = "${AppCategories.countryFlag(top)}  ${AppCategories.getCountryName(top)}"
            val groups = AppCategories.groupAppsByCategory(
                ShortcutHelper.cachedShortcuts, detectCountryCode(context)
            )
            // If the detected grouping no longer contains this code, only the title remains.
            val group = groups.firstOrNull { it.code == top } ?: return
            addSuggestions(top, group.labels, group.ids)
            addArchiveButton(top)
            return
        }

        // Any non-String entry on the stack is expected to be a Bubble; anything else fails this
        // cast.
        val bubble = top as Bubble
        titleView.text = bubbleLabel(bubble)

        when (bubble.type) {
            "folder" -> {
                actionButton.text = "＋"
                actionButton.visibility = VISIBLE
                // FolderClickListener mode 0 is used here and mode 1 in the category view.
                actionButton.setOnClickListener(FolderClickListener(this, bubble, 0))

                val grid = addGrid()
                // Real children get full BubbleViews with host set, so they behave like launcher
                // bubbles. The grid ends with an add tile.
                bubble.children.forEach { grid.addView(BubbleView(context, it, 0.9f).also { v -> v.host = host }) }
                grid.addView(AddBubbleView(context, LauncherTask(bubble, this, 22)))

                if (bubble.children.isEmpty()) {
                    addHeader(localize("Leer. Mit ＋ Apps, Ordner, Schalter oder Shortcuts hinzufügen, oder Bubbles hierher ziehen."))
                }

                // Bubble, über der gerade eine gezogene Bubble schwebt.
                var hovered: BubbleView? = null
                // Local to this render, so the hover state resets whenever the folder is rebuilt.
                // It returns early for the same target, so repeated DRAG_LOCATION events don't
                // restart the animation or repeat the tick.
                fun setHover(target: BubbleView?) {
                    if (target === hovered) return
                    val previous = hovered
                    if (previous != null) {
                        previous.folderHover = false
                        previous.animate().scaleX(1f).scaleY(1f).setDuration(UiStyle.scaleDuration(140)).start()
                    }
                    hovered = target
                    if (target != null) {
                        target.folderHover = true
                        target.animate().scaleX(1.12f).scaleY(1.12f).setDuration(UiStyle.scaleDuration(140)).start()
                        target.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                    }
                }

                // Returning true for every event keeps the grid receiving location, drop and end
                // events for the whole drag.
                grid.setOnDragListener { _, event ->
                    when (event.action) {
                        DragEvent.ACTION_DRAG_LOCATION -> {
                            var target: BubbleView? = null
                            // Hit-tests the drag point against each BubbleView's bounds in grid
                            // coordinates. If bounds overlap, the last matching child wins.
                            for (i in 0 until grid.childCount) {
                                val child = grid.getChildAt(i)
                                if (child is BubbleView && event.x >= child.left && event.x < child.right &&
                                    event.y >= child.top && event.y < child.bottom
                                ) target = child
                            }
                            setHover(target)
                        }
                        // The hover is read before setHover(null) clears it. A drop that is not
                        // over a bubble goes to the folder bubble itself.
                        DragEvent.ACTION_DROP -> {
                            val target = hovered
                            setHover(null)
                            host.onBubbleDropped(target?.bubble ?: bubble)
                        }
                        DragEvent.ACTION_DRAG_EXITED, DragEvent.ACTION_DRAG_ENDED -> setHover(null)
                    }
                    true
                }
                animateFolderItems(grid)
            }

            "notify" -> {
                val notifications = NotificationWatcher.lastByKey
                if (!isNotificationListenerEnabled(context)) {
                    addHeader(localize("Für diese Übersicht braucht Bubblinity Zugriff auf Mitteilungen (Einstellungen → Smart & Lernen)."))
                } else if (notifications.isEmpty()) {
                    addHeader(localize("Keine neuen Mitteilungen."))
                } else {
                    // Apps are ordered by their newest notification, and each app lists at most
                    // its 4 newest entries.
                    notifications.entries.sortedByDescending { it.value.maxOf { n -> n.postedAt } }.forEach { (pkg, list) ->
                        val app = ShortcutHelper.getPackageShortcuts(pkg).firstOrNull()
                        val appName = if (app != null) app.label else pkg
                        addHeader("$appName  (${list.size})")
                        list.sortedByDescending { it.postedAt }.take(4).forEach { notif ->
                            val row = TextView(context).apply {
                                // Blank parts are dropped, so a row with only a title shows no
                                // dash.
                                text = listOf(notif.title, notif.text).filter { it.isNotBlank() }.joinToString(" – ")
                                setTextColor(0xFFF4F5F8.toInt())
                                textSize = 14f
                                maxLines = 2
                                setPadding(dp(12), dp(8), dp(12), dp(8))
                                background = UiStyle.rippleOf(UiStyle.roundedBackground(context, 14f, 0x14FFFFFF))
                                // Any failure from send, such as a cancelled intent, is swallowed,
                                // so tapping a stale row does nothing.
                                setOnClickListener { n -> UiStyle.bouncePress(n) { try { notif.contentIntent?.send() } catch (_: Throwable) {} } }
                            }
                            contentLayout.addView(row, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(4) })
                        }
                    }
                }
            }

            "smart" -> {
                actionButton.text = "ⓘ"
                actionButton.visibility = VISIBLE
                actionButton.setOnClickListener(BubbleMenuListener(this, 4))
                // Asks for 12 predictions but keeps only those whose placeKey resolves to an app.
                // At most 8 are shown below.
                val predictions = PlacePredictor.predictPlaces(12) { ShortcutHelper.resolveApp(it as String) != null }
                if (predictions.isEmpty()) {
                    addHeader(localize("Ich lerne noch. Nach ein paar App-Starts erscheinen hier die Apps, die du an diesem Ort und um diese Uhrzeit oft nutzt."))
                } else {
                    val title = localize("Passend für jetzt")
                    if (!lastLatitude.isNaN() && System.currentTimeMillis() - lastLocationTime <= 10_800_000L) {
                        floor(lastLatitude * 90)
                        floor(lastLongitude * 60)
                    }
                    addHeader(title + "")
                    val grid = addGrid()
                    predictions.take(8).forEach { grid.addView(createAppBubble(it.placeKey, "smart")) }
                    // A small label line under the grid names the shown apps, falling back to the
                    // raw placeKey when an app cannot be resolved.
                    addHeader(predictions.take(8).joinToString("  ·  ") { ShortcutHelper.resolveApp(it.placeKey)?.label ?: it.placeKey }).textSize = 11f
                    animateFolderItems(grid)
                }
            }

            "travel" -> {
                actionButton.text = "⚙"
                actionButton.visibility = VISIBLE
                actionButton.setOnClickListener(BubbleMenuListener(this, 2))

                // The detected code is only used to title the view and to mark the first group as
                // "du bist hier".
                val cc = detectCountryCode(context)
                val groups = AppCategories.groupAppsByCategory(ShortcutHelper.cachedShortcuts, cc)
                titleView.text = "${localize("Reisen")}  ${AppCategories.countryFlag(cc)}"

                if (groups.isEmpty()) {
                    addFavorites()
                    addHeader(localize("Noch keine Reise-Apps gefunden. Über ⚙ kannst du Apps aufnehmen."))
                } else {
                    // The first group is treated as the current country. The suffix appears only
                    // if its code matches the detected one.
                    val current = groups.first()
                    addFavorites()
                    val flag = AppCategories.countryFlag(current.code)
                    val name = AppCategories.getCountryName(current.code)
                    val here = if (current.code == cc) "  · ${localize("du bist hier")}" else ""
                    addHeader("$flag  $name$here")
                    addSuggestions(current.code, current.labels, current.ids)

                    if (groups.size > 1) {
                        addHeader(localize("Weitere Länder"))
                        val countryGrid = addGrid()
                        groups.drop(1).forEach { group ->
                            val code = group.code
                            // Apps listed in both labels and ids are counted once.
                            val appCount = (group.labels + group.ids).distinct().size
                            // A tile pushes its code onto the stack, so render takes the String
                            // branch and Back returns here.
                            val open = {
                                stack.add(group.code)
                                render()
                                animateContentIn()
                            }
                            val tile = CountryTile(context)
                            tile.orientation = LinearLayout.VERTICAL
                            tile.gravity = Gravity.CENTER_HORIZONTAL
                            tile.setPadding(tile.dp(4), tile.dp(6), tile.dp(4), tile.dp(6))
                            // The tile's square side is 90% of the configured bubble size in dp,
                            // converted to pixels.
                            val size = tile.dp((ConfigStore.getSettings2().bubbleDp * 0.9f).toInt())
                            val flagView = TextView(context)
                            flagView.text = AppCategories.countryFlag(code)
                            flagView.textSize = 26f
                            flagView.gravity = Gravity.CENTER
                            // Half the pixel side divided by display density gives half the side
                            // in dp. With bubbleDp 64, the tile is 57 dp and the radius is 28.5.
                            flagView.background = UiStyle.roundedBackground(
                                context, size / 2f / context.resources.displayMetrics.density, 0x26FFFFFF
                            )
                            tile.addView(flagView, LinearLayout.LayoutParams(size, size))
                            val nameView = UiStyle.createTextView(
                                context, AppCategories.getCountryName(code), 11f, 0xFFF4F5F8.toInt()
                            )
                            nameView.gravity = Gravity.CENTER
                            nameView.maxLines = 1
                            tile.addView(nameView)
                            val countView = UiStyle.createTextView(
                                context, localize("{0} Apps", appCount), 10f, 0xA6F4F5F8.toInt()
                            )
                            countView.gravity = Gravity.CENTER
                            tile.addView(countView)
                            tile.setOnClickListener { open() }
                            countryGrid.addView(tile)
                        }
                    }
                    addArchiveButton(current.code)
                }
            }

            "category" -> {
                actionButton.text = "⚙"
                actionButton.visibility = VISIBLE
                actionButton.setOnClickListener(FolderClickListener(this, bubble, 1))

                val installed = ShortcutHelper.cachedShortcuts.filter {
                    (it.isInstalled || ConfigStore.getSettings2().drawerWork || bubble.category == "arbeitsprofil")
                        && AppCategories.belongsTo(it, bubble.category)
                }
                val prefix = "kat|${bubble.category}|"
                val favIds = AppCategories.applyCatFavorites(bubble.category, installed)
                // Favoriten stehen vorne; die Top-Liste endet beim ersten Nicht-Favoriten.
                val top = favIds.takeWhile { ConfigStore.getConfig().catFavs[bubble.category]?.contains(it.id) == true }
                // Top apps and entries that isInSubtree reports for this category are left out of
                // the general list.
                val rest = installed.filter { it !in top && !AppCategories.isInSubtree(it, bubble.category, 0) }
                val subcats = AppCategories.getChildCategories(bubble.category)

                // The empty message appears only when top apps, remaining apps and subfolders are
                // all empty. The closing hint below is added in every case.
                if (top.isEmpty() && rest.isEmpty() && subcats.isEmpty()) {
                    addHeader(localize("Keine Apps in dieser Kategorie."))
                }
                if (top.isNotEmpty()) {
                    addHeader("⭐  ${localize("Top-Apps")}")
                    val topGrid = addGrid()
                    top.forEach {
                        val view = createAppBubble(it.id, prefix)
                        view.star = true
                        topGrid.addView(view)
                    }
                    animateFolderItems(topGrid)
                    if (rest.isNotEmpty()) addHeader(localize("Alle weiteren"))
                }
                if (rest.isNotEmpty()) {
                    val restGrid = addGrid()
                    rest.forEach { restGrid.addView(createAppBubble(it.id, prefix)) }
                    animateFolderItems(restGrid)
                }
                if (subcats.isNotEmpty()) {
                    addHeader("📂  ${localize("Unterordner")}")
                    val subGrid = addGrid()
                    subcats.forEach { sub ->
                        subGrid.addView(BubbleView(context, Bubble().apply {
                            type = "category"
                            category = sub.itemId
                            id = "sub|${sub.itemId}"
                        }, 0.9f).also { it.host = host })
                    }
                    animateFolderItems(subGrid)
                }
                addHeader(localize("Füllt sich automatisch mit neuen Apps. Über ⚙ wählst du Top-Apps, fügst Kategorie-Ordner hinzu oder bearbeitest die Kategorie."))
            }
        }
    }

    /**
     * Adds the grid to contentLayout immediately, so callers fill it after it is already placed.
     */
    fun addGrid(): ColumnLayout {
        return ColumnLayout(context).apply {
            cols = 4
            setPadding(0, this@BubblePanel.dp(4), 0, this@BubblePanel.dp(4))
            contentLayout.addView(this, LinearLayout.LayoutParams(-1, -2))
        }
    }

    /**
     * Returns the TextView so callers can adjust it, as the hint and the smart label line do.
     */
    fun addHeader(text: String): TextView {
        val header = UiStyle.createTextView(context, text, 12.5f, 0xA6F4F5F8.toInt(), bold = true)
        header.setPadding(dp(8), dp(12), dp(8), dp(2))
        contentLayout.addView(header)
        return header
    }

    /** Vorschläge als Chips: Tipp öffnet den Store, langes Drücken blendet den Vorschlag aus. */
    fun addSuggestionChips(entries: List<ListingEntry>, prefix: String) {
        val flow = FlowLayout(context, 6, 6, false)
        flow.setPadding(flow.dp(4), flow.dp(4), flow.dp(4), flow.dp(2))
        for (entry in entries) {
            // Recommended entries get a star, except in the favorites' download chips.
            val star = if (entry.recommended && prefix != "⬇️  ") "  ★" else ""
            val chip = createChip(prefix + entry.label + star, false)
            // Creates a new LauncherTask on each tap, with the entry, host and 10.
            chip.setOnClickListener { LauncherTask(entry, host, 10).invoke() }
            chip.setOnLongClickListener {
                TravelFavoriteAction(entry, 1).invoke()
                // Re-renders at once so whatever TravelFavoriteAction changed is reflected in the
                // current level.
                render()
                true
            }
            flow.addView(chip)
        }
        contentLayout.addView(flow, LinearLayout.LayoutParams(-1, -2))
    }

    // ── Animationen ──

    /** Kreisförmige Aufdeckung bzw. -schließung, ausgehend vom Öffnungs-Bubble. */
    fun animateReveal(reveal: Boolean, onEnd: (() -> Unit)?) {
        // Without animations or a window, onEnd still runs right away, so hide can always rely on
        // it to set GONE.
        if (!UiStyle.isAnimationEnabled() || !card.isAttachedToWindow) { onEnd?.invoke(); return }
        val loc = IntArray(2)
        card.getLocationOnScreen(loc)
        // The anchor's screen center minus the card's screen origin gives card-local coordinates.
        // For a card at x=40 and an anchor centerX of 120, cx is 80. Without an anchor the result
        // is width/2.
        val cx = (anchorRect?.centerX()
            ?: (loc[0] + card.width / 2)) - loc[0]
        val cy = (anchorRect?.centerY()
            ?: (loc[1] + card.height / 2)) - loc[1]
        // Both coordinates pass through coerceInt with the card's width or height as the upper
        // bound.
        val startX = coerceInt(cx, 0, card.width)
        val startY = coerceInt(cy, 0, card.height)
        // The diagonal is at least the distance from any point inside the card to its farthest
        // corner, so a circle of this radius covers the whole card.
        val maxR = hypot(card.width.toDouble(), card.height.toDouble()).toFloat()
        // The circle starts at or shrinks to 20 dp rather than 0, so the small end looks like a
        // bubble-sized disc.
        val r0 = if (reveal) dp(20f) else maxR
        val r1 = if (reveal) maxR else dp(20f)
        val anim: Animator = ViewAnimationUtils.createCircularReveal(card, startX, startY, r0, r1)
        anim.duration = UiStyle.scaleDuration(if (reveal) 380L else 240L)
        anim.interpolator = if (reveal) UiStyle.emphasizedInterpolator else UiStyle.decelerateInterpolator
        if (onEnd != null) {
            // The listener is attached only when a callback was given; show's opening reveal
            // passes none.
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }
            })
        }
        anim.start()
    }

    /** Der Inhalt rollt bei Navigation sanft von rechts ein. */
    fun animateContentIn() {
        if (!UiStyle.isAnimationEnabled()) return
        // Content starts invisible and 30 dp to the right, then glides to its resting place.
        contentLayout.alpha = 0f
        contentLayout.translationX = dp(30f)
        contentLayout.animate().alpha(1f).translationX(0f)
            .setDuration(UiStyle.scaleDuration(260)).setInterpolator(UiStyle.emphasizedInterpolator).start()
    }

    /** Fächer-Effekt: die Bubbles poppen versetzt und leicht gedreht ins Raster. */
    fun animateFolderItems(grid: ColumnLayout) {
        // Needs both global animations and the fxFolder setting. It animates only the children
        // present now, so callers run it after filling the grid.
        if (!UiStyle.isAnimationEnabled() || !ConfigStore.getSettings2().fxFolder) return
        for (i in 0 until grid.childCount) {
            val child = grid.getChildAt(i)
            child.alpha = 0f
            child.scaleX = 0.4f
            child.scaleY = 0.4f
            child.translationY = dp(18f)
            // Even and odd children start tilted in opposite directions, which gives the fan look.
            child.rotation = if (i % 2 == 0) -12f else 12f
            // Each child is delayed 50 ms plus 28 ms times its index, before UiStyle scaling; the
            // fifth child (i=4) waits 162 ms.
            child.animate().alpha(1f).scaleX(1f).scaleY(1f).translationY(0f).rotation(0f)
                .setStartDelay(UiStyle.scaleDuration(50L + i * 28L)).setDuration(UiStyle.scaleDuration(380))
                .setInterpolator(OvershootInterpolator(1.8f)).start()
        }
    }

    /** Nur der Inhaltsbereich scrollt; die Kopfleiste bleibt sichtbar. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The card is the screen width minus 36 dp, capped at 440 dp. At 1080 px and density 3
        // that is 972 px, below the 1320 px cap.
        val width = min(MeasureSpec.getSize(widthMeasureSpec) - dp(36), dp(440))
        (card.layoutParams as LayoutParams).width = width
        // Reset to wrap-content so content that has shrunk since an earlier capped pass can
        // measure at its natural height again.
        scrollView.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The cap is 68% of the panel height, for example 1632 px of 2400. Only the scroll view is
        // capped, so the header row stays fully visible.
        val maxContentH = (MeasureSpec.getSize(heightMeasureSpec) * 0.68f).toInt()
        if (scrollView.measuredHeight > maxContentH) {
            scrollView.layoutParams.height = maxContentH
            // A second measure pass is needed because the new height affects only the next
            // measure.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
    companion object {
        /** The hover of BubbleDragListener: like the folder grid's setHover, with the hovered bubble kept in [state]. */
        @JvmStatic
        fun updateHover(state: kotlin.jvm.internal.Ref.ObjectRef<Any?>, target: BubbleView?) {
            // The ObjectRef holds the hovered bubble between calls, so a caller can keep this
            // state across separate drag events.
            val previous = state.element as BubbleView?
            if (target === previous) return
            if (previous != null) {
                previous.folderHover = false
                previous.animate().scaleX(1f).scaleY(1f).setDuration(UiStyle.scaleDuration(140)).start()
            }
            state.element = target
            if (target != null) {
                target.folderHover = true
                target.animate().scaleX(1.12f).scaleY(1.12f).setDuration(UiStyle.scaleDuration(140)).start()
                target.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
        }
    }
}
