/*
 * Implements the launcher's search overlay and app drawer as a FrameLayout that slides in over the
 * host activity. A single progress value from 0 to 1 sets the overlay's visibility, translation,
 * alpha and panel scale. Opening, collapse, drag gestures and the back key all change that value,
 * either directly or through animateProgress. With an empty query refreshQuery fills displayItems
 * with the filtered app list, grouped by letter, category or profile; with text it scores apps
 * locally, debounces a background SearchEngine.search and optional web suggestions, and
 * renderResults merges them into sections. Both rebuild paths fill displayItems and then call
 * notifyDataSetChanged on the adapter built around this overlay.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LayoutAnimationController
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.brivoto.tjsphere.LauncherActivity
import de.brivoto.tjsphere.model.Bubble
import de.brivoto.tjsphere.model.Settings
import app.actions.LauncherUtilsKt.isNotificationListenerEnabled

import app.actions.dp
import app.actions.dpF
import app.actions.LauncherUtilsKt.localize
import app.actions.LauncherUtilsKt.localize as localizeWith

import app.assist.HomeAssistant
import app.assist.ResultItem
import app.assist.SearchEngine
import app.assist.SearchTargets

import app.launcher.AppCategories
import app.launcher.AppEntry
import app.launcher.ConfigStore
import app.launcher.DualFunction
import app.launcher.PlacePredictor
import app.launcher.ShortcutHelper

import kotlin.math.abs

/**
 * The host activity is used for invalidateWidgets when the overlay opens, onSearchClosed after it
 * closes, and onBubbleTap when an app is launched from the list.
 */
class SearchOverlay(context: LauncherActivity, @JvmField val host: LauncherActivity) : FrameLayout(context) {

    /**
     * The panel holds the handle, search bar, web row, chip row and grid container; rebuildLayout
     * sets their order.
     */
    private val panel = LinearLayout(context)
    private val searchBar = LinearLayout(context)
    @JvmField val queryField = EditText(context)
    private val clearButton = TextView(context)
    private val chipRow = LinearLayout(context)
    private val chipScroll = HorizontalScrollView(context)
    @JvmField val webRow = LinearLayout(context)
    private val webScroll = HorizontalScrollView(context)
    /**
     * Web suggestions and the term they belong to. They are cleared here whenever suggestions are
     * dropped, and renderResults shows them under the "vorschlag" header or the "web" chip.
     */
    @JvmField var webResults: List<ResultItem> = emptyList()
    @JvmField var webQuery = ""
    /**
     * Kept as a field so that it can be removed from the handler before a newer suggestion request
     * is posted.
     */
    private var pendingWebSearch: Runnable = Runnable {}
    @JvmField val resultGrid = RecyclerView(context)
    @JvmField val gridContainer = FrameLayout(context)
    @JvmField val letterBubble = TextView(context)
    /**
     * On a sidebar letter, the grid scrolls to the first display item whose letter matches. App
     * entries are mapped through sectionLetter and String headers are compared as they are. When
     * nothing matches, start is -1 and the grid does not move.
     */
    @JvmField val letterSidebar = LetterIndexView(context, { letter: String ->
        val start = displayItems.indexOfFirst { item ->
            val itemLetter = if (item is AppEntry) sectionLetter(item) else item as? String
            itemLetter == letter
        }
        if (start >= 0) (resultGrid.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(start, 0)
    }, DualFunction(1, this))
    /**
     * Key of the selected drawer chip while the query is empty; collapse and the half-open reset
     * set it back to "alle".
     */
    @JvmField var groupFilter = "alle"
    /**
     * Re-read from settings on each opening, so a changed grouping takes effect the next time the
     * drawer opens.
     */
    var drawerGroup = ConfigStore.getSettings2().drawerGroup
    /**
     * Mixed list that the adapter renders: AppEntry, ResultItem, SectionHeader, String headers,
     * ItemListHolder and bare Int markers.
     */
    @JvmField val displayItems = ArrayList<Any>()
    /**
     * Results of the last finished background search and the query they were computed for;
     * renderResults groups allItems by type.
     */
    @JvmField var allItems: List<ResultItem> = emptyList()
    @JvmField var lastQuery = ""
    /**
     * Local app matches for the current term, sorted by score; they are empty when a non-app
     * prefix is used.
     */
    @JvmField var appItems: List<AppEntry> = emptyList()
    /** Sucheingaben pausieren – damit Tippen nicht ruckelt. */
    @JvmField val handler = Handler(Looper.getMainLooper())
    private val resultAdapter = SearchResultsAdapter(this)
    /**
     * dataListener posts the refresh through the main-thread handler, while refreshListener runs
     * refreshIfOpen directly on the thread that calls it.
     */
    private val dataListener: () -> Unit = { handler.post { refreshIfOpen() } }
    private val refreshListener: () -> Unit = { refreshIfOpen() }
    /**
     * Lets the grid take part in the pull-to-close gesture: a downward move is taken over only
     * when the grid can no longer scroll up.
     */
    private val pullListener: RecyclerView.OnItemTouchListener by lazy {
        object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                trackVelocity(e)
                // !rv.canScrollVertically(-1) is true only at the top of the list, so a downward
                // swipe in the middle of the list still scrolls it.
                if (e.actionMasked == MotionEvent.ACTION_MOVE && !dragging && isDownwardDrag(e, !rv.canScrollVertically(-1))) {
                    beginDrag(e)
                    return true
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                trackVelocity(e)
                when (e.actionMasked) {
                    MotionEvent.ACTION_MOVE -> dragTo(e)
                    // After the intercept has begun a drag, later moves follow the finger and
                    // lifting or cancelling decides between closing and reopening.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> endDrag(e)
                }
            }

            /**
             * Requests from children to block interception are ignored here.
             */
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
        }
    }
    /**
     * Counters that are raised for each request. A background result is applied only if its number
     * still equals the current value, so replies to older queries are dropped.
     */
    @JvmField var webRequestSeq = 0
    @JvmField var searchSeq = 0
    /**
     * Cleared on every opening; renderResults adds the permission row only while this is false.
     */
    @JvmField var needsRefresh = false
    /**
     * The layout currently built. The setter compares it with the setting on each opening and
     * rebuilds when they differ; bottom placement also requires Android R or newer.
     */
    private var searchAtBottom = false
    @JvmField var hintIndex = 0
    /** Fortschritt 0 (zu) bis 1 (offen). */
    var progress = 0f
        set(value) {
            // The block below runs only on the transition from closed to open, not on every
            // animation frame that changes progress.
            val wasOpen = field > 0f
            field = value.coerceIn(0f, 1f)
            if (!wasOpen && field > 0f) {
                host.invalidateWidgets()
                // The bottom search bar is used only from Android R on, so the same condition as
                // in rebuildLayout decides whether the view tree must be rebuilt.
                if (searchAtBottom != (ConfigStore.getSettings2().searchBottom && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                    rebuildLayout()
                }
                drawerGroup = ConfigStore.getSettings2().drawerGroup
                (resultGrid.layoutManager as GridLayoutManager).spanCount = columnCount()
                needsRefresh = false
                // Fills displayItems for the current text before the opening animation is
                // scheduled, so the layout animation runs over fresh rows.
                refreshQuery()
                resultGrid.stopScroll()
                if (UiStyle.isAnimationEnabled() && ConfigStore.getSettings2().fxDrawer) {
                    val set = AnimationSet(true)
                    set.addAnimation(AlphaAnimation(0f, 1f))
                    set.addAnimation(TranslateAnimation(0f, 0f, dpF(26f), 0f))
                    set.addAnimation(ScaleAnimation(0.85f, 1f, 0.85f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
                    set.duration = UiStyle.scaleDuration(460L)
                    set.interpolator = DecelerateInterpolator(1.6f)
                    // The delay is a fraction of the item animation's duration; with 460 ms each
                    // following item starts about 41 ms after the one before it.
                    resultGrid.layoutAnimation = LayoutAnimationController(set, 0.09f)
                    resultGrid.scheduleLayoutAnimation()
                }
                // Außerhalb des Main-Threads frisch holen.
                ShortcutHelper.bgExecutor.execute(app.actions.BackgroundTask2(6))
                // The "zuhause" data is synced only when that category is enabled, and the
                // callback refreshes the results if the overlay is still open.
                if (SearchEngine.isSearchEnabled("zuhause")) HomeAssistant.sync(context, false) { refreshIfOpen() }
                // Moves the search hint on to the next example once per opening.
                afterProgress.run()
            }
            // Worked example with height 2000 px and progress 0.5: translationY = 0.5 × 2000 × 0.9
            // = 900, alpha = 0.8, and panel scale = 0.97. Alpha already reaches 1 at progress
            // 0.625.
            visibility = if (field > 0f) VISIBLE else INVISIBLE
            translationY = (1f - field) * (height.coerceAtLeast(1)) * 0.9f
            alpha = (field * 1.6f).coerceAtMost(1f)
            panel.scaleX = field * 0.06f + 0.94f
            panel.scaleY = panel.scaleX
        }
    /** Pixel unter der Statusleiste. */
    var topInset = 0
    /** Pixel der Gerätenavigation am unteren Rand. */
    var navBarInset = 0
    /**
     * Keyboard height, added to the navigation inset in applyInsets.
     */
    var imeInset = 0
    /**
     * Drag state shared by dispatchTouchEvent, onInterceptTouchEvent and the grid's pullListener.
     */
    @JvmField var dragging = false
    @JvmField var touchStartY = 0f
    @JvmField var touchStartX = 0f
    private var velocityTracker: VelocityTracker? = null
    @JvmField var progressAnimator: ValueAnimator? = null
    /**
     * Set when a gesture starts on the grid, so that the grid keeps receiving the gesture through
     * normal dispatch.
     */
    private var listTouched = false
    /**
     * Result category chosen by chip or query prefix while a query is shown; null means the
     * combined view.
     */
    @JvmField var activeGroup: String? = null

    init {
        visibility = INVISIBLE
        setBackgroundColor(Color.TRANSPARENT)

        panel.orientation = LinearLayout.VERTICAL
        panel.background = UiStyle.roundedBackground(context, 32f, 0xFF121318.toInt())
        addView(panel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        searchBar.orientation = LinearLayout.HORIZONTAL
        searchBar.gravity = Gravity.CENTER_VERTICAL
        searchBar.background = UiStyle.roundedBackground(context, 24f, 0x1FFFFFFF)
        searchBar.setPadding(dp(14), 0, dp(6), 0)
        val searchIcon = UiStyle.createTextView(context, "\uD83D\uDD0E", 15f)
        searchIcon.alpha = 0.8f
        searchBar.addView(searchIcon)

        queryField.hint = localize("Apps, Kontakte, Termine, Dateien …")
        queryField.setHintTextColor(0xA6F4F5F8.toInt())
        queryField.setTextColor(0xFFF4F5F8.toInt())
        queryField.textSize = 16f
        queryField.background = null
        queryField.setPadding(queryField.dp(10), queryField.dp(12), queryField.dp(6), queryField.dp(12))
        queryField.isSingleLine = true
        // GO makes the keyboard's action key launch the first result; NO_EXTRACT_UI keeps the
        // keyboard from switching to a full-screen editor in landscape.
        queryField.imeOptions = EditorInfo.IME_ACTION_GO or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        queryField.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Every edit toggles the clear button and calls refreshQuery, which postpones the
            // heavier searches itself.
            override fun afterTextChanged(s: android.text.Editable?) {
                clearButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                refreshQuery()
            }
        })
        queryField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                // Section headers, String rows and Int markers are skipped, so GO opens the first
                // real app or result. The key is consumed even when no such row exists.
                when (val firstRow = displayItems.firstOrNull { it is AppEntry || it is ResultItem }) {
                    is AppEntry -> launchApp(firstRow)
                    is ResultItem -> activate(firstRow)
                }
                true
            } else false
        }
        // The history rows depend on hasFocus, so the empty list is rebuilt whenever focus
        // changes.
        queryField.onFocusChangeListener = View.OnFocusChangeListener { view, _ ->
            if ((view as EditText).text.isEmpty()) refreshQuery()
        }

        searchBar.addView(queryField, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        clearButton.apply {
            text = "✕"
            textSize = 15f
            setTextColor(0xA6F4F5F8.toInt())
            gravity = Gravity.CENTER
            visibility = View.GONE
            contentDescription = localize("Löschen")
            // Setting the text to empty goes through the TextWatcher, which hides this button and
            // refreshes the list.
            setOnClickListener { queryField.setText("") }
        }
        searchBar.addView(clearButton, LinearLayout.LayoutParams(dp(38), dp(38)))
        val menu = UiStyle.createTextView(context, "⚙", 17f, 0xA6F4F5F8.toInt()).apply {
            gravity = Gravity.CENTER
            contentDescription = localize("Sucheinstellungen")
            setOnClickListener { v ->
                animatePress(v)
                // Builds a submenu with one checkable entry per search category, each checked by
                // its current enabled state.
                val popup = PopupMenu(context, v)
                popup.menu.addSubMenu(localize("Suchen in")).apply {
                    SearchEngine.categories.forEach { category ->
                        val item = add(category.summary)
                        item.isCheckable = true
                        item.isChecked = SearchEngine.isSearchEnabled(category.key)
                    }
                }
                popup.setOnMenuItemClickListener { item ->
                    val category = SearchEngine.categories.firstOrNull { it.summary == item.title }
                    if (category != null) {
                        ConfigStore.setSearchTarget(category.key, !SearchEngine.isSearchEnabled(category.key))
                        // When "zuhause" has just been switched on, its data is synced and the
                        // query is refreshed again after the sync.
                        if (category.key == "zuhause" && SearchEngine.isSearchEnabled("zuhause")) {
                            HomeAssistant.sync(context, false) { refreshQuery() }
                        }
                        refreshQuery()
                    }
                    true
                }
                popup.show()
            }
        }
        searchBar.addView(menu, LinearLayout.LayoutParams(dp(40), dp(40)))

        webScroll.isHorizontalScrollBarEnabled = false
        webScroll.addView(webRow)
        webScroll.visibility = View.GONE
        webRow.orientation = LinearLayout.HORIZONTAL
        webRow.gravity = Gravity.CENTER_VERTICAL
        webRow.setPadding(dp(12), 0, dp(12), 0)

        chipScroll.isHorizontalScrollBarEnabled = false
        chipScroll.addView(chipRow)
        chipRow.orientation = LinearLayout.HORIZONTAL
        chipRow.setPadding(dp(12), 0, dp(12), 0)

        // The span lookup gets both the overlay and the layout manager, so header rows can be
        // given their own span sizes.
        val lm = GridLayoutManager(context, columnCount())
        lm.spanSizeLookup = GridSpanSizeLookup(this@SearchOverlay, lm)
        resultGrid.layoutManager = lm
        resultGrid.adapter = resultAdapter
        gridContainer.addView(resultGrid, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        gridContainer.addView(letterSidebar, LayoutParams(dp(26), LayoutParams.MATCH_PARENT, Gravity.END))
        // Buchstaben-Blase, die beim Wischen über die Buchstabenleiste erscheint.
        letterBubble.apply {
            textSize = 34f
            setTextColor(0xFFF4F5F8.toInt())
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            background = UiStyle.gradientBackground(context, 36f, 0xFF4D7CFE.toInt(), 0xFFBF5AF2.toInt())
            alpha = 0f; scaleX = 0.6f; scaleY = 0.6f; elevation = 0f
        }
        // The bubble sits at the top right, 44 dp in from the edge, so it appears beside the
        // letter sidebar without covering it.
        gridContainer.addView(letterBubble, LayoutParams(dp(72), dp(72), Gravity.TOP or Gravity.END).apply { marginEnd = dp(44) })
        // Mehr Items im Cache vorhalten.
        resultGrid.setItemViewCacheSize(30)
        resultGrid.clipToPadding = false
        resultGrid.overScrollMode = View.OVER_SCROLL_NEVER
        resultGrid.addOnItemTouchListener(pullListener)
        // Any scroll hides the letter bubble at once, and a running bubble animation is cancelled
        // only when the list actually moved vertically.
        resultGrid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy != 0) letterBubble.animate().cancel()
                letterBubble.alpha = 0f; letterBubble.scaleX = 0.6f; letterBubble.scaleY = 0.6f
            }
        })

        // Called last so that all children configured above exist before they are placed into the
        // panel.
        rebuildLayout()
    }

    /**
     * The examples the search hint cycles through, one per opening; each is passed through
     * localize before it is shown.
     */
    @JvmField val examples = listOf(
        "Apps, Kontakte, Termine, Dateien …",
        "„termin morgen“",
        "„@Anna“ – Kontakte",
        "„licht küche“ – Home Assistant",
        "„19,90*3“ – rechnet",
        "„foto urlaub“ – Dateien",
        "„wlan“ – Einstellungen",
        "„heute“ – Termine des Tages"
    )
    /** Zeigt bei jedem Öffnen das nächste Beispiel als Hinweis im Suchfeld. */
    private val afterProgress = Runnable {
        // The index is raised before it is used, so the first opening shows examples[1]; from
        // index 7 it wraps to 0 with eight entries.
        hintIndex = (hintIndex + 1) % examples.size
        queryField.hint = localize(examples[hintIndex])
    }
    /**
     * Debounced background search, kept so that a newer keystroke can remove it from the handler
     * before it runs.
     */
    private var pendingQueryTask: Runnable = Runnable {}

    fun animatePress(view: View) {
        if (!UiStyle.isAnimationEnabled()) return
        // Shrinks the view to 92 % over a scaled 80 ms and then springs it back to full size over
        // 120 ms.
        view.animate().scaleX(0.92f).scaleY(0.92f).setDuration(UiStyle.scaleDuration(80)).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(UiStyle.scaleDuration(120)).setInterpolator(UiStyle.decelerateInterpolator).start()
        }.start()
    }

    /** Hebt den Suchbegriff im Text fett und weiß hervor. */
    fun highlight(text: String, query: String): CharSequence {
        // Only the search term is highlighted, with any prefix removed by parseQuery. Matching is
        // case-insensitive at the first occurrence; for text "Kalender" and term "lend" the bold
        // white span covers indices 2 to 6.
        val term = SearchEngine.parseQuery(query).second
        if (term.isEmpty()) return text
        val start = text.lowercase().indexOf(term.lowercase())
        if (start < 0) return text
        val span = SpannableString(text)
        span.setSpan(StyleSpan(Typeface.BOLD), start, term.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(Color.WHITE), start, term.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /** Animiert den Fortschritt zum Ziel und ruft danach onDone auf. */
    fun animateProgress(target: Float, onDone: () -> Unit) {
        // A running animation is cancelled first, so only the newest target and its onDone can
        // ever finish.
        progressAnimator?.cancel(); progressAnimator = null
        if (!UiStyle.isAnimationEnabled()) {
            progress = target
            onDone()
            return
        }
        progressAnimator = ValueAnimator.ofFloat(progress, target).apply {
            // Opening takes a scaled 340 ms and closing 260 ms, and never less than 80 ms even
            // when scaling shortens it.
            duration = UiStyle.scaleDuration(if (target > 0f) 340L else 260L).coerceAtLeast(80L)
            interpolator = if (target > 0f) UiStyle.emphasizedInterpolator else UiStyle.decelerateInterpolator
            addUpdateListener { progress = it.animatedValue as Float }
            addListener(object : AnimatorListenerAdapter() {
                private var canceled = false
                override fun onAnimationCancel(a: Animator) { canceled = true }
                override fun onAnimationEnd(a: Animator) {
                    // A cancelled animator still receives onAnimationEnd; the flag keeps its
                    // onDone, such as the reset in collapse, from running.
                    if (canceled) return
                    progressAnimator = null
                    // Assigns the exact target, since the last animated frame may stop short of
                    // it.
                    progress = target
                    onDone()
                }
            })
            start()
        }
    }

    /** Abstände für Statusleiste, Navigation und Tastatur anwenden. */
    fun applyInsets() {
        panel.setPadding(0, topInset, 0, 0)
        val bottom = navBarInset + imeInset
        // Extra end padding keeps the last grid column clear of the letter sidebar when it is
        // visible.
        val endPadding = if (letterSidebar.visibility == VISIBLE) dp(28) else dp(8)
        // With the bar at the bottom, the bar's margin absorbs the navigation and keyboard insets;
        // otherwise the grid's bottom padding does. With a 48 px inset and no keyboard, the top
        // layout gives the grid dp(16) + 48 px of bottom padding.
        if (searchAtBottom) {
            resultGrid.setPadding(dp(8), dp(4), endPadding, dp(8))
            letterSidebar.setPadding(0, dp(8), 0, dp(8))
            val params = searchBar.layoutParams as? LinearLayout.LayoutParams
            if (params != null) {
                params.bottomMargin = dp(10) + bottom
                searchBar.layoutParams = params
            }
        } else {
            resultGrid.setPadding(dp(8), dp(4), endPadding, dp(16) + bottom)
            letterSidebar.setPadding(0, dp(8), 0, dp(16) + bottom)
        }
    }

    override fun dispatchKeyEvent(e: KeyEvent): Boolean {
        // Back is handled on release while the overlay is open. The first press leaves a selected
        // category, and the next press closes the overlay.
        if (e.keyCode == KeyEvent.KEYCODE_BACK && e.action == KeyEvent.ACTION_UP && progress > 0f) {
            if (activeGroup != null) {
                activeGroup = null
                refreshQuery()
            } else {
                collapse()
            }
            return true
        }
        return super.dispatchKeyEvent(e)
    }

    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        // A tap while the overlay is left partly open without animation or drag is handled here
        // before any normal dispatch.
        if (e.actionMasked == MotionEvent.ACTION_DOWN && progressAnimator == null && !dragging) {
            val current = progress
            // Below half open, the overlay closes at once without animation and resets the query,
            // filters and host state that collapse would reset.
            if (current > 0f && current < 0.5f) {
                // Halb offen hängengeblieben: sofort schließen.
                progress = 0f
                hideKeyboard()
                queryField.setText("")
                groupFilter = "alle"
                activeGroup = null
                host.onSearchClosed()
                // Returns false, so this tap is not consumed.
                return false
            }
        }
        val location = IntArray(2)
        resultGrid.getLocationOnScreen(location)
        // Touches at or below the top edge of the grid go to normal dispatch, unless a drag that
        // did not start on the list is in progress.
        if (e.rawY >= location[1] && (!dragging || listTouched)) {
            if (e.actionMasked == MotionEvent.ACTION_DOWN) listTouched = true
        } else {
            trackVelocity(e)
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartY = e.rawY
                    touchStartX = e.rawX
                    dragging = false
                    listTouched = false
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!dragging && isDownwardDrag(e, true)) {
                        beginDrag(e)
                        // Once the overlay takes over the gesture, children receive a copy with
                        // ACTION_CANCEL so they drop pressed states and any click they were
                        // tracking.
                        val cancel = MotionEvent.obtain(e)
                        cancel.action = MotionEvent.ACTION_CANCEL
                        super.dispatchTouchEvent(cancel)
                        cancel.recycle()
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (dragging) {
                        endDrag(e)
                        return true
                    }
                }
            }
            // Every event of an active drag moves the overlay and is consumed, so children no
            // longer see it.
            if (dragging) {
                dragTo(e)
                return true
            }
        }
        return super.dispatchTouchEvent(e)
    }

    /**
     * Views are removed from their old parent first, because a view can have only one parent; the
     * bottom layout places the same children in reverse order.
     */
    fun rebuildLayout() {
        searchAtBottom = ConfigStore.getSettings2().searchBottom && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        panel.removeAllViews()
        val handle = FrameLayout(context)
        val handleBar = View(handle.context)
        handleBar.background = UiStyle.gradientBackground(handleBar.context, 3f, *UiStyle.accentColors)
        handleBar.alpha = 0.8f
        handle.addView(handleBar, LayoutParams(handle.dp(44), handle.dp(4), Gravity.CENTER))
        // Tapping the handle collapses the overlay; the handle's content description gives it a
        // label for accessibility services.
        handle.setOnClickListener { collapse() }
        handle.contentDescription = localize("Schließen")
        val handleParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(28))
        handleParams.topMargin = dp(4)
        panel.addView(handle, handleParams)
        val barParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        barParams.setMargins(dp(14), dp(8), dp(14), dp(6))
        val chipParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val gridParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
        (searchBar.parent as? ViewGroup)?.removeView(searchBar)
        (chipScroll.parent as? ViewGroup)?.removeView(chipScroll)
        (gridContainer.parent as? ViewGroup)?.removeView(gridContainer)
        (webScroll.parent as? ViewGroup)?.removeView(webScroll)
        val webParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        if (searchAtBottom) {
            panel.addView(gridContainer, gridParams)
            panel.addView(chipScroll, chipParams)
            panel.addView(webScroll, webParams)
            panel.addView(searchBar, barParams)
        } else {
            panel.addView(searchBar, barParams)
            panel.addView(webScroll, webParams)
            panel.addView(chipScroll, chipParams)
            panel.addView(gridContainer, gridParams)
        }
        applyInsets()
    }

    /**
     * The row of search targets is built once and then kept while it has children. collapse and a
     * long press clear it, so its highlight reflects the default target at the time it was built.
     */
    fun updateWebRow(query: String) {
        val show = query.isNotEmpty() && SearchEngine.isSearchEnabled("web")
        webScroll.visibility = if (show) View.VISIBLE else View.GONE
        if (!show) return
        if (webRow.childCount > 0) return
        val title = UiStyle.createTextView(context, localize("Suchen in"), 12.5f, 0xA6F4F5F8.toInt(), true)
        title.setPadding(title.dp(4), 0, title.dp(4), 0)
        webRow.addView(title)
        val webZiel = ConfigStore.getSettings2().webZiel
        for (target in SearchTargets.getAllTargets()) {
            val iconSize = dp(18)
            val chip = LinearLayout(context)
            chip.orientation = LinearLayout.HORIZONTAL
            chip.gravity = Gravity.CENTER_VERTICAL
            chip.setPadding(chip.dp(10), chip.dp(6), chip.dp(12), chip.dp(6))
            // The current default web target is drawn with the accent gradient.
            chip.background = if (target.id == webZiel) {
                UiStyle.gradientBackground(chip.context, 16f, 0xFF4D7CFE.toInt(), 0xFFBF5AF2.toInt())
            } else {
                UiStyle.roundedBackground(chip.context, 16f, 0x14FFFFFF)
            }
            chip.contentDescription = localizeWith("In {0} suchen", target.name)
            // A target with a package hint shows the icon of that package's first shortcut;
            // otherwise the target's emoji is shown.
            val app = target.hint?.let { ShortcutHelper.getPackageShortcuts(it).firstOrNull() }
            if (app != null) {
                val icon = ImageView(chip.context)
                chip.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
                ShortcutHelper.loadIcon(app, iconSize, true) { icon.setImageBitmap(it) }
            } else {
                chip.addView(UiStyle.createTextView(chip.context, target.emoji, 14f))
            }
            val name = UiStyle.createTextView(chip.context, target.name, 13.5f, 0xFFF4F5F8.toInt(), true)
            name.setPadding(name.dp(6), 0, 0, 0)
            chip.addView(name)
            // Reads the field's text when the chip is clicked, not the query that was passed in
            // when the row was built.
            chip.setOnClickListener { searchWeb(target.id, queryField.text.toString().trim()) }
            // A long press makes this target the default and rebuilds the row so that the gradient
            // moves to it.
            chip.setOnLongClickListener {
                animatePress(chip)
                ConfigStore.setWebZiel(target.id)
                webRow.removeAllViews()
                updateWebRow(queryField.text.toString().trim())
                true
            }
            val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.setMargins(dp(4), dp(2), dp(4), dp(4))
            webRow.addView(chip, params)
        }
    }

    /**
     * Appends to chipRow without clearing it; callers remove the old chips first.
     */
    fun addChip(label: String, selected: Boolean, onLongClick: ((View) -> Unit)?, onClick: (View) -> Unit) {
        val chip = UiStyle.createTextView(context, label, 13.5f, 0xFFF4F5F8.toInt(), true)
        chip.setPadding(chip.dp(14), chip.dp(7), chip.dp(14), chip.dp(7))
        chip.background = if (selected) {
            UiStyle.gradientBackground(chip.context, 16f, 0xFF4D7CFE.toInt(), 0xFFBF5AF2.toInt())
        } else {
            UiStyle.roundedBackground(chip.context, 16f, 0x14FFFFFF)
        }
        chip.setOnClickListener { onClick(it) }
        if (onLongClick != null) {
            // Returning true consumes the long press, so no click follows it.
            chip.setOnLongClickListener { onLongClick(it); true }
        }
        val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.setMargins(dp(4), dp(4), dp(4), dp(8))
        chipRow.addView(chip, params)
    }

    /**
     * Keyboard and web row are cleared at once, but the query and filters are reset only after the
     * closing animation ends. If another animation cancels it, the reset does not happen.
     */
    fun collapse() {
        hideKeyboard()
        webRow.removeAllViews()
        animateProgress(0f) {
            queryField.setText("")
            groupFilter = "alle"
            activeGroup = null
            host.onSearchClosed()
        }
    }

    fun columnCount(): Int =
        maxOf(ConfigStore.getSettings2().drawerCols, resources.configuration.screenWidthDp / 96)

    fun endDrag(e: MotionEvent) {
        // Velocity is computed in pixels per second from the tracker filled by trackVelocity.
        velocityTracker?.computeCurrentVelocity(1000)
        val velocityY = velocityTracker?.yVelocity ?: 0f
        dragging = false
        // A cancelled gesture always reopens the overlay fully.
        if (e.actionMasked == MotionEvent.ACTION_CANCEL) {
            animateProgress(1f) {}
            return
        }
        // A downward fling faster than 700 px/s or a drag ending below 0.85 closes the overlay;
        // otherwise it reopens. Progress 0.8 with an upward fling of -600 px/s still closes,
        // because the first test already matches.
        if (velocityY > 700f || progress < 0.85f) {
            collapse()
        } else if (velocityY < -500f || progress >= 0.85f) {
            animateProgress(1f) {}
        }
    }

    fun hideKeyboard() {
        context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(windowToken, 0)
        queryField.clearFocus()
    }

    /**
     * The typed query goes into the search history, and the launch is handed to the host as a
     * temporary app-type bubble; the overlay itself is not collapsed here.
     */
    fun launchApp(entry: AppEntry) {
        val query = queryField.text.toString().trim().takeIf { it.isNotEmpty() }
        if (query != null) ConfigStore.addSearchHistory(query)
        val bubble = Bubble()
        bubble.type = "app"
        bubble.app = entry.id
        host.onBubbleTap(BubbleView(context, bubble, 1f))
    }

    fun dragTo(e: MotionEvent) {
        // Only downward movement counts. With a height of 2000 px and 300 px of travel, progress =
        // 1 - 300 / 1500 = 0.8; the setter clamps values below 0.
        progress = 1f - (e.rawY - touchStartY).coerceAtLeast(0f) / (height * 0.75f)
    }

    fun open(focusQuery: Boolean) {
        // Focus and the keyboard are requested only after the opening animation completes.
        animateProgress(1f) {
            if (focusQuery) {
                queryField.requestFocus()
                context.getSystemService(InputMethodManager::class.java)?.showSoftInput(queryField, 0)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Both listeners are removed again in onDetachedFromWindow.
        ShortcutHelper.listeners.add(dataListener)
        ConfigStore.pendingListeners.add(refreshListener)
    }

    /** Bei Rotation/Split-Screen Spaltenzahl nachziehen. */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (resultGrid.layoutManager as? GridLayoutManager)?.let { lm ->
            lm.spanCount = columnCount()
            // Cached span indices depend on the column count, so they must be recomputed after it
            // changes.
            lm.spanSizeLookup.invalidateSpanIndexCache()
        }
    }

    override fun onDetachedFromWindow() {
        ShortcutHelper.listeners.remove(dataListener)
        ConfigStore.pendingListeners.remove(refreshListener)
        // Drops pending debounced searches and result posts so they do not run after detach.
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Records the start of each gesture but never intercepts; taking over drags is left to
        // dispatchTouchEvent.
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            touchStartY = e.rawY
            touchStartX = e.rawX
            dragging = false
        }
        return false
    }

    /**
     * Consumes touches that reach the overlay itself, so they do not pass to views beneath it.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean = true

    fun activate(item: ResultItem) {
        // The history entry is skipped for "verlauf" rows, which already come from the history.
        // Exceptions thrown by the action are swallowed.
        val activity = context as? Activity ?: return
        if (item.type != "verlauf") {
            val typed = queryField.text.toString().trim().takeIf { it.isNotEmpty() }
            if (typed != null) ConfigStore.addSearchHistory(typed)
        }
        try { item.action(activity) } catch (_: Exception) { }
        // Unless keepsOpen allows it, the overlay closes 300 ms after the action starts.
        if (!keepsOpen(item)) { hideKeyboard(); handler.postDelayed({ collapse() }, 300) }
    }

    /**
     * Rebuilds the list for the current text. An empty query shows the drawer; any text runs the
     * search path further down.
     */
    fun refreshQuery() {
        val query = queryField.text.toString().trim()
        updateWebRow(query)
        if (query.isEmpty()) {
            // An empty query drops any web suggestions and rebuilds the drawer chips from scratch.
            webResults = emptyList()
            webQuery = ""
            chipRow.removeAllViews()
            val apps = ShortcutHelper.cachedShortcuts
            val chips = mutableListOf(
                "alle" to localize("Alle"),
                "zuletzt" to localize("\uD83D\uDD58 Zuletzt")
            )
            // Profile chips appear only when at least one cached app carries that profile.
            if (apps.any { it.profile == "arbeit" }) {
                chips.add("haupt" to localize("\uD83D\uDC64 Persönlich"))
                chips.add("arbeit" to AppCategories.getWorkEmoji2() + " " + AppCategories.getWorkName2(false))
            }
            if (apps.any { it.profile == "privat" }) {
                chips.add("privat" to localize("\uD83D\uDD10 Privat"))
            }
            if (apps.any { it.profile == "zweit" }) {
                chips.add("zweit" to localize("\uD83D\uDC65 Zweit-Apps"))
            }
            val groupLabel = when (drawerGroup) {
                "kategorie" -> localize("⇅ Nach Kategorie")
                "profil" -> localize("⇅ Nach Profil")
                else -> localize("⇅ A–Z")
            }
            chips.add("gruppe" to groupLabel)
            val viewLabel = if (ConfigStore.getSettings2().drawerList) localize("▦ Raster") else localize("☰ Liste")
            chips.add("ansicht" to viewLabel)
            for ((key, label) in chips) {
                // Only the work chip gets a long press, which toggles the work profile and
                // rebuilds the list.
                val onLongClick: ((View) -> Unit)? = if (key == "arbeit") {
                    { _ -> AppCategories.toggleWorkProfile(context); refreshQuery() }
                } else null
                addChip(label, key == groupFilter, onLongClick, ItemActionListener(0, this, key))
            }
            // Non-personal apps are shown only when drawerWork allows them; apps in the hidden set
            // never appear in the drawer.
            var visible = ShortcutHelper.cachedShortcuts
                .filter { ConfigStore.getSettings2().drawerWork || it.isPersonal() }
                .filter { !ConfigStore.getSettings2().hidden.contains(it.id) }
            visible = when (groupFilter) {
                "haupt" -> visible.filter { it.isPersonal() }
                "arbeit", "privat", "zweit" -> visible.filter { it.profile == groupFilter }
                else -> visible
            }
            displayItems.clear()
            // The letter sidebar is offered only for the plain letter grouping and not for the
            // recent-apps filter.
            updateSidebar(groupFilter != "zuletzt" && drawerGroup != "kategorie" && drawerGroup != "profil")
            val searchHistory = ConfigStore.getSettings2().searchHistory
            // History rows appear only while the field has focus, history is enabled and not
            // empty, and the "alle" filter is active. At most five entries are shown, but the
            // header carries the full count.
            if (queryField.hasFocus() && ConfigStore.getSettings2().searchHistoryOn && searchHistory.isNotEmpty() && groupFilter == "alle") {
                displayItems.add(SectionHeader("verlauf", searchHistory.size))
                for (entry in searchHistory.take(5)) {
                    val buttons = listOf("✕" to ItemActionListener(1, this, entry))
                    // Tapping a history row puts its text back into the field, which starts a new
                    // search through the TextWatcher.
                    displayItems.add(ResultItem("verlauf", entry, null, "\uD83D\uDD58", null, null, 0f, null, null, buttons, { _: Any? -> setQuery(entry) }, 496))
                }
            }
            if (groupFilter == "zuletzt") {
                // Apps with a recorded visit, newest first, at most 40; when none exist a single
                // text row takes their place.
                val launches = PlacePredictor.latestVisitByKey()
                displayItems.addAll(visible.filter { launches.containsKey(it.id) }.sortedByDescending { launches[it.id] }.take(40))
                if (displayItems.isEmpty()) {
                    displayItems.add(localize("Noch keine Starts gelernt"))
                }
            } else if (drawerGroup == "kategorie") {
                // One String header per category that has members, followed by those apps; empty
                // categories are left out.
                for (category in AppCategories.getAllCategories()) {
                    val members = visible.filter { AppCategories.belongsTo(it, category.itemId) }
                    if (members.isNotEmpty()) {
                        displayItems.add(category.emoji + "  " + category.itemName)
                        displayItems.addAll(members)
                    }
                }
            } else if (drawerGroup == "profil") {
                val profiles = mapOf(
                    "" to "\uD83D\uDC64 " + localize("Persönlich"),
                    "arbeit" to AppCategories.getWorkEmoji2() + " " + AppCategories.getWorkName2(true),
                    "privat" to "\uD83D\uDD10 " + localize("Privater Bereich"),
                    "zweit" to "\uD83D\uDC65 " + localize("Zweit-Apps")
                )
                // Profiles are added in map order, each with a header, and profiles without apps
                // are skipped.
                for ((profile, title) in profiles) {
                    val members = visible.filter { it.profile == profile }
                    if (members.isNotEmpty()) {
                        displayItems.add(title)
                        displayItems.addAll(members)
                    }
                }
                // When this package is installed, a header, its first shortcut if it has one, and
                // the Int marker 2 are appended after the profile sections.
                if (ShortcutHelper.hasPackage("com.samsung.knox.securefolder")) {
                    displayItems.add("\uD83D\uDD12 " + localize("Sicherer Ordner (Samsung)"))
                    val secureFolder = ShortcutHelper.getPackageShortcuts("com.samsung.knox.securefolder").firstOrNull()
                    if (secureFolder != null) displayItems.add(secureFolder)
                    displayItems.add(2)
                }
            } else {
                var lastLetter = ""
                // A letter header is added whenever the first letter changes, but only in list
                // mode; the grid mode just lists the apps. A label starting with "7" maps to "#".
                for (app in visible) {
                    val first = SearchEngine.normalize(app.label).firstOrNull()
                    var letter = "#"
                    if (first != null) {
                        val upper = first.uppercaseChar()
                        letter = if (upper.isLetter()) upper.toString() else "#"
                    }
                    if (letter != lastLetter) {
                        if (ConfigStore.getSettings2().drawerList) displayItems.add(letter)
                        lastLetter = letter
                    }
                    displayItems.add(app)
                }
            }
            resultAdapter.notifyDataSetChanged()
            return
        }
        updateSidebar(false)
        val (prefix, term) = SearchEngine.parseQuery(query)
        // A prefix in the query picks the category only when the user has not already chosen one.
        if (prefix != null && activeGroup == null) activeGroup = prefix
        // Reads as (non-app prefix) or (empty term), since && binds tighter than ||.
        appItems = if (prefix != null && prefix != "apps" || term.isEmpty()) {
            emptyList()
        } else {
            val recent = PlacePredictor.topPlaces(60)
            ShortcutHelper.cachedShortcuts
                .filter { ConfigStore.getSettings2().drawerWork || it.isPersonal() }
                .mapNotNull { app ->
                    var score = SearchEngine.score(app.label, term)
                    // A term of three or more characters found in the package name gives a
                    // fallback score of 0.3 when the label does not match.
                    if (score == 0f && term.length >= 3 && app.packageName.contains(SearchEngine.normalize(term))) score = 0.3f
                    if (score == 0f) {
                        null
                    } else {
                        val rank = recent.indexOf(app.id)
                        // Recent apps get a bonus: rank 0 among the top 60 adds 0.15, rank 30 adds
                        // 0.075. Hidden apps stay in the results but lose 0.1.
                        if (rank >= 0) score += (1f - rank / 60f) * 0.15f
                        if (ConfigStore.getSettings2().hidden.contains(app.id)) score -= 0.1f
                        app to score
                    }
                }
                .sortedByDescending { it.second }
                .map { it.first }
        }
        // A prefix for any category other than web cancels pending suggestions and clears existing
        // ones.
        if (prefix != null && prefix != "web") {
            handler.removeCallbacks(pendingWebSearch)
            webResults = emptyList()
            webQuery = ""
        } else {
            handler.removeCallbacks(pendingWebSearch)
            var suggest = false
            if (SearchEngine.isSearchEnabled("web") && !query.startsWith("=")) {
                val settings: Settings = ConfigStore.getSettings2()
                // Suggestions need web search enabled, a query not starting with "=", the setting
                // switched on and a term at least as long as the minimum, which is clamped to 1–6.
                suggest = settings.webSuggest && term.trim().length >= settings.webSuggestMin.coerceIn(1, 6)
                if (suggest && settings.webSuggestWlan) {
                    // In unmetered-only mode the active network must report NOT_METERED; any
                    // failure while checking turns suggestions off.
                    suggest = try {
                        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
                        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
                        capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                    } catch (e: Exception) {
                        false
                    }
                }
            }
            if (suggest) {
                // Only a new term starts a request: the sequence number is raised and the request
                // is posted 220 ms later, after the earlier pending one was removed above.
                if (term != webQuery) {
                    val seq = ++webRequestSeq
                    pendingWebSearch = Runnable {
                        ShortcutHelper.bgExecutor.execute(SuggestTask(term, this@SearchOverlay, seq, 2))
                    }
                    handler.postDelayed(pendingWebSearch, 220L)
                }
            } else if (webResults.isNotEmpty()) {
                webResults = emptyList()
                webQuery = ""
            }
        }
        if (webQuery.isNotEmpty()) {
            // Suggestions stay while the term begins with the first two letters of the term they
            // were fetched for. After "wetter", the term "wecker" keeps them and "zug" drops them.
            if (!term.lowercase().startsWith(webQuery.lowercase().take(2))) {
                webResults = emptyList()
            }
        }
        // Old results are cleared unless the new query extends the previous one. After "kal",
        // typing "kale" keeps the old rows on screen until new results arrive, while deleting back
        // to "ka" clears them.
        if (query != lastQuery && (!query.startsWith(lastQuery) || lastQuery.isEmpty())) {
            allItems = emptyList()
        }
        // Renders at once with the local app matches and any results still kept, before the
        // background search returns.
        renderResults()
        val seq = ++searchSeq
        handler.removeCallbacks(pendingQueryTask)
        // The search runs 140 ms after the last keystroke on the background executor. Its results
        // are applied on the main thread only if no newer search has started since.
        pendingQueryTask = Runnable {
            ShortcutHelper.bgExecutor.execute {
                val results = SearchEngine.search(context, query)
                handler.post {
                    if (seq == searchSeq) {
                        allItems = results
                        lastQuery = query
                        renderResults()
                    }
                }
            }
        }
        handler.postDelayed(pendingQueryTask, 140L)
    }

    fun renderResults() {
        val query = queryField.text.toString().trim()
        // An empty query belongs to the drawer path in refreshQuery, so this method does nothing
        // then.
        if (query.isEmpty()) return
        val byType = allItems.groupBy { it.type }
        // Insertion order is apps first, then the result types in the order they occur, with
        // suggestions under "web"; results of type "web" are not counted.
        val counts = LinkedHashMap<String, Int>()
        if (appItems.isNotEmpty()) counts["apps"] = appItems.size
        for ((type, items) in byType) {
            if (type != "web") counts[type] = items.size
        }
        if (webResults.isNotEmpty()) counts["web"] = webResults.size
        chipRow.removeAllViews()
        // The "Alles" chip shows the sum of all counts and resets the category when tapped.
        addChip(localize("Alles") + " · " + counts.values.sum(), activeGroup == null, null) { _ ->
            activeGroup = null
            renderResults()
        }
        for (category in SearchEngine.categories) {
            val count = counts[category.key] ?: 0
            // Categories without hits get no chip, except the one currently selected, so the user
            // can still see and leave it.
            if (count == 0 && activeGroup != category.key) continue
            addChip(category.title + " " + localizeWith(category.summary) + " · " + count, activeGroup == category.key, null) { _ ->
                activeGroup = category.key
                renderResults()
            }
        }
        displayItems.clear()
        val group = activeGroup
        val columns = columnCount()
        if (group == null) {
            // The combined view runs calculator rows, apps, clipboard (top 4), suggestions, then
            // the other types ordered by their best priority.
            byType["rechner"]?.let { displayItems.addAll(it) }
            if (appItems.isNotEmpty()) {
                // In list mode up to 5 apps are shown, in grid mode two rows. With 4 columns, 6
                // apps get a header and all 6 are shown, while 3 apps get no header.
                val limit = if (ConfigStore.getSettings2().drawerList) 5 else columns * 2
                if (appItems.size > (if (ConfigStore.getSettings2().drawerList) 3 else columns)) {
                    displayItems.add(SectionHeader("apps", appItems.size))
                }
                displayItems.addAll(appItems.take(limit))
            }
            byType["zwischenablage"]?.let { clipboard ->
                displayItems.add(SectionHeader("zwischenablage", clipboard.size))
                displayItems.addAll(clipboard.sortedByDescending { it.priority }.take(4))
            }
            if (webResults.isNotEmpty()) {
                displayItems.add(SectionHeader("vorschlag", webResults.size))
                displayItems.addAll(webResults)
            }
            val otherTypes = byType.keys.filter { it != "rechner" && it != "web" && it != "zwischenablage" }
            // groupBy never produces an empty group, so maxOf and the !! below always find items.
            // "zuhause" shows up to 6 rows and the other types 4.
            for (type in otherTypes.sortedByDescending { key -> byType.getValue(key).maxOf { it.priority } }) {
                val items = byType[type]!!.sortedByDescending { it.priority }
                displayItems.add(SectionHeader(type, items.size))
                displayItems.addAll(items.take(if (type == "zuhause") 6 else 4))
            }
        } else if (group == "apps") {
            displayItems.addAll(appItems)
        } else if (group == "web") {
            displayItems.addAll(webResults)
        } else {
            byType[group]?.let { items -> displayItems.addAll(items.sortedByDescending { it.priority }) }
        }
        // The permission row lists only the category being viewed, or every missing permission in
        // the combined view.
        val missing = SearchEngine.missingPermissions(context).filter { group == null || it.key == group }
        if (missing.isNotEmpty() && !needsRefresh) {
            displayItems.add(ItemListHolder(ArrayList(missing)))
        }
        if ((group == null || group == "nachrichten") && SearchEngine.isSearchEnabled("nachrichten")) {
            if (!isNotificationListenerEnabled(context)) displayItems.add(4)
        }
        if (group == "zuhause") {
            if (!HomeAssistant.isConfigured(context)) displayItems.add(5)
        }
        // The Int marker 3 goes to the top only when no app or result row exists and the
        // background search for this exact query has finished.
        if (displayItems.none { it is AppEntry || it is ResultItem } && lastQuery == query) {
            displayItems.add(0, 3)
        }
        if (group == null || group == "web") {
            // Results of type "web" are appended after everything else, in the combined and web
            // views only.
            byType["web"]?.let { displayItems.addAll(it) }
        }
        resultAdapter.notifyDataSetChanged()
    }

    fun refreshIfOpen() {
        // Clearing lastQuery makes the reset check in refreshQuery true, so allItems is emptied
        // and a fresh background search runs. A blank query or a closed overlay skips the refresh.
        if (progress > 0f && !queryField.text.isBlank()) {
            lastQuery = ""
            refreshQuery()
        }
    }

    fun setQuery(q: String) {
        // setText triggers the TextWatcher and so a new search, and the cursor is then moved to
        // the end.
        queryField.setText(q)
        queryField.setSelection(queryField.text.length)
    }

    fun updateSidebar(show: Boolean) {
        val sidebarVisibility = if (show && ConfigStore.getSettings2().drawerAlpha) View.VISIBLE else View.GONE
        // applyInsets runs only when the visibility really changes, since the grid's end padding
        // depends on it.
        if (letterSidebar.visibility != sidebarVisibility) {
            letterSidebar.visibility = sidebarVisibility
            applyInsets()
        }
        if (sidebarVisibility == View.VISIBLE) {
            // Letters come from all cached shortcuts, not just the filtered ones.
            letterSidebar.setLetters(ShortcutHelper.cachedShortcuts.map { sectionLetter(it) }.toSet())
        }
    }

    fun beginDrag(e: MotionEvent) {
        progressAnimator?.cancel(); progressAnimator = null
        // Cancels any running animation and restarts the distance at this point, so the 10 dp
        // threshold does not turn into a sudden jump. The parent is asked not to take the gesture
        // away.
        dragging = true; touchStartY = e.rawY; hideKeyboard(); parent?.requestDisallowInterceptTouchEvent(true)
    }

    fun trackVelocity(e: MotionEvent) {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            // Each new gesture gets its own tracker, and the previous one is recycled.
            velocityTracker?.recycle()
            velocityTracker = VelocityTracker.obtain()
        }
        // A copy placed at raw screen coordinates keeps events from the grid's listener and from
        // this view's dispatch on one scale.
        val copy = MotionEvent.obtain(e)
        copy.setLocation(e.rawX, e.rawY)
        velocityTracker?.addMovement(copy)
        copy.recycle()
    }

    fun isDownwardDrag(e: MotionEvent, started: Boolean) =
        (e.rawY - touchStartY) > dpF(10f) && (e.rawY - touchStartY) > abs(e.rawX - touchStartX) * 1.1f && started

    fun searchWeb(targetId: String, query: String) {
        // Empty queries and contexts that are not an Activity are ignored; otherwise the overlay
        // closes 300 ms after the search opens.
        if (query.isEmpty()) return
        val activity = context as? Activity ?: return
        SearchTargets.openSearch(activity, targetId, query)
        hideKeyboard()
        handler.postDelayed({ collapse() }, 300)
    }

    companion object {
        /** Anfangsbuchstabe für die Buchstabenleiste, sonst "#". */
        @JvmStatic
        fun sectionLetter(app: AppEntry): String {
            // Only A–Z map to a letter and everything else to "#": a label starting with "9" gives
            // "#".
            val first = SearchEngine.normalize(app.label).firstOrNull() ?: return "#"
            val upper = first.uppercaseChar()
            return if (upper in 'A'..'Z') upper.toString() else "#"
        }

        /** Einträge, nach denen die Suche offen bleibt. */
        @JvmStatic
        fun keepsOpen(item: ResultItem): Boolean {
            // "zuhause" rows, history rows and pinned items keep the overlay open; calculator rows
            // do so only with one of the two icons checked here.
            if (item.type == "zuhause") return true
            if (item.type == "rechner" && (item.icon == "\uD83E\uDDEE" || item.icon == "\uD83D\uDCB1")) return true
            return item.type == "verlauf" || item.pinned != null
        }
    }
}
