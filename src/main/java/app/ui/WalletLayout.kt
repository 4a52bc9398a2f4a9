/*
 * Builds and lays out a home screen by hand: two bubble panels at the sides, a centred clock and
 * rule bar, an apps handle near the bottom with a small dock on each side of it, an optional
 * search bar, a warning pill, and a widget page drawn behind the lower controls. onMeasure works
 * out the bubble cell size, the column count and the widths that onLayout then uses to place every
 * child, so onLayout depends on the fields and measured sizes set there. Touches pass first
 * through onInterceptTouchEvent, which records the start point and the velocity and takes over the
 * stream once a mostly vertical move passes the touch slop. onTouchEvent then drives the drawer,
 * the swipe-down action or the lift of the wallet button, and settles it on release. The dock
 * contents are rebuilt from the settings by refreshDocks, which skips the rebuild when a key built
 * from the settings and the shortcut cache has not changed.
 */
package app.ui

import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.actions.ActionFunction
import app.actions.BitmapSetter
import app.actions.coerceFloat
import app.actions.coerceInt
import app.actions.LauncherUtilsKt.iconSizeFor
import app.actions.LauncherUtilsKt.localize
import app.actions.maxFloat
import app.actions.viewDpToPixels
import app.actions.viewDpToPx
import feedback.BubbleFactory as Toasts
import app.launcher.ConfigStore
import app.launcher.ShortcutHelper
import app.settings.ClickHandler
import de.brivoto.tjsphere.LauncherActivity
import de.brivoto.tjsphere.model.Bubble

// Home screen layout: bubble panels, clock, docks, search bar and the vertical swipe gestures.
class WalletLayout(
    context: LauncherActivity,
    @JvmField val launcher: LauncherActivity,
    host: LauncherActivity
) : FrameLayout(context) {

    /**
     * Side panel on the left; onMeasure sets its column count and cell size, and onLayout pins it
     * to the left inset plus the side gap.
     */
    val leftPanel = BubbleDock(context, "left", host)

    val rightPanel = BubbleDock(context, "right", host)

    /**
     * Width of each dock, set in onMeasure to half of the space left beside the apps handle and
     * read again in onLayout to place the docks.
     */
    var dockWidth = 0

    val clock = WeatherHeaderView(
        context,
        LauncherMenuAction(this, 0),
        BiActionHandler(this, 0),
        LauncherMenuAction(this, 1)
    )

    val ruleBar = AnimatedListLayout(context, BiActionHandler(this, 1), ActionFunction(10, this))

    val appsContainer = LinearLayout(context)

    @JvmField val leftDock = LinearLayout(context)

    @JvmField val rightDock = LinearLayout(context)

    val searchBar = SearchBar(context, LauncherMenuAction(this, 2), LauncherMenuAction(this, 3))

    /**
     * Key from the last refreshDocks rebuild; a call with the same key and no force returns early.
     */
    var lastDockState = ""

    @JvmField val walletButton = TextView(context)

    val warningView = TextView(context)

    /**
     * The setter swaps the old page out and inserts the new one at the apps handle's index, so the
     * page draws above the panels, clock and rule bar but below the handle, docks, wallet button,
     * search bar and warning.
     */
    var widgets: WidgetPageView2? = null
        set(value) {
            if (field != null) {
                removeView(field)
            }
            field = value
            if (field != null) {
                addView(field, indexOfChild(appsContainer))
            }
        }

    /**
     * Window insets kept by this layout; setting them asks for a new layout, because every
     * position in onMeasure and onLayout subtracts them.
     */
    var insets: Rect = Rect()
        set(value) {
            field = value
            requestLayout()
        }

    // 0 = none, 1 = swipe up (drawer), 2 = swipe down, 3 = swipe up from the wallet zone
    @JvmField var gestureMode = 0

    /**
     * Start point of the current touch, recorded on the first action branch and compared against
     * later moves.
     */
    var touchStartX = 0f
    var touchStartY = 0f
    /**
     * Set at touch start from isInWalletZone; an upward swipe that began there becomes mode 3
     * instead of the drawer swipe.
     */
    var startedInWalletZone = false
    /**
     * Recreated at each touch start by trackVelocity and released once a gesture ends, so it only
     * holds the current touch.
     */
    @JvmField var velocityTracker: VelocityTracker? = null
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    val gestureDetector = GestureDetector(context, HomeGestureListener(this))
    /**
     * True when the touch began inside a widget item, which keeps onInterceptTouchEvent from
     * starting a swipe.
     */
    var touchOnWidget = false
    /**
     * Set in onMeasure from width > height and read again in onLayout.
     */
    var landscape = false
    /**
     * While set, the docks stay shown with a background even when empty, and refreshDocks leaves
     * their visibility alone.
     */
    var dragMode = false

    /**
     * Shows or hides the search bar from the settings, then forces no dock rebuild but lets
     * refreshDocks compare its key, and asks for a new layout since the bar's height is part of
     * the bottom reserve in onMeasure.
     */
    fun refreshSearchBar() {
        val visible = ConfigStore.getSettings2().sbOn
        searchBar.visibility = if (visible) 0 else 8

        if (visible) {
            searchBar.refresh()
        }

        refreshDocks(false)

        requestLayout()
    }

    /**
     * Height the search bar takes from the bottom: its configured icon size plus 10 dp of spacing,
     * or 0 while the bar is not shown.
     */
    fun getSearchBarHeight(): Int {
        return if (searchBar.visibility == 0) viewDpToPixels(iconSizeFor(ConfigStore.getSettings2().sbSize)) + viewDpToPixels(10) else 0
    }

    /**
     * Decides whether the move so far starts a swipe. Example: with a slop of 16 px, dx = 10 and
     * dy = -30 passes, because 30 > 16 and 30 > 10 × 1.2; dx = 28 with the same dy fails the 1.2
     * ratio.
     */
    fun checkSwipeStart(event: MotionEvent): Boolean {
        val dx = event.x - touchStartX
        val dy = event.y - touchStartY

        // A mostly vertical move beyond the touch slop starts a gesture
        if (kotlin.math.abs(dy) > touchSlop.toFloat() && kotlin.math.abs(dy) > kotlin.math.abs(dx) * 1.2f) {
            // Upward moves become mode 3 when the touch began in the wallet zone and mode 1
            // otherwise; any downward move is mode 2.
            gestureMode = if (dy < 0.0f) {
                if (startedInWalletZone) 3 else 1
            } else {
                2
            }

            // Keeps the parents from taking the rest of this touch stream away once the swipe
            // belongs to this view.
            parent?.requestDisallowInterceptTouchEvent(true)

            // The wallet button is raised above its siblings and made visible but fully
            // transparent, so onTouchEvent can fade it in as the finger lifts.
            if (gestureMode == 3) {
                walletButton.bringToFront()
                walletButton.visibility = 0
                walletButton.alpha = 0f
                walletButton.translationY = 0f
            }

            // Cancel whatever the gesture detector was tracking
            MotionEvent.obtain(event).apply { action = MotionEvent.ACTION_CANCEL }.also { gestureDetector.onTouchEvent(it) }.recycle()

            return true
        }

        return false
    }

    /**
     * A null message hides the pill at once; any other message replaces the text, and the fade and
     * 20 dp rise run only when the pill was not already visible, so repeated messages do not
     * restart the animation.
     */
    fun showWarning(message: String?) {
        if (message == null) {
            warningView.visibility = View.GONE
        } else {
            warningView.text = "\u26a0\ufe0f  $message"

            if (warningView.visibility != View.VISIBLE) {
                warningView.visibility = View.VISIBLE
                warningView.alpha = 0f
                warningView.translationY = viewDpToPx(20f)

                warningView.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(UiStyle.scaleDuration(300))
                    .start()
            }
        }
    }

    /**
     * On the first action a fresh tracker replaces the old one, so velocities never mix two
     * touches; every event, including that one, is then added.
     */
    fun trackVelocity(event: MotionEvent) {
        if (event.actionMasked == 0) {
            velocityTracker?.recycle()
            velocityTracker = VelocityTracker.obtain()
        }

        velocityTracker?.addMovement(event)
    }

    /**
     * Watches touches headed for the children; returning true hands the rest of the stream to
     * onTouchEvent, which happens once gestureMode is non-zero.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        trackVelocity(event)

        when (event.actionMasked) {
            // Touch start: resets the gesture, records the point, and checks each widget item's
            // bounds against the point, so a touch that began on a widget cannot turn into a
            // swipe.
            0 -> {
                touchStartX = event.x
                touchStartY = event.y

                gestureMode = 0

                // Touches on a widget never start a swipe gesture
                touchOnWidget = widgets?.let { target ->
                    target.itemViews?.let { items ->
                        items.any { child ->
                            event.x >= child.left && event.x <= child.right &&
                                event.y >= child.top && event.y <= child.bottom
                        }
                    }
                } == true

                startedInWalletZone = isInWalletZone(event.y)
            }

            2 -> {
                if (gestureMode == 0 && !touchOnWidget) {
                    // Returns at once with the swipe check, so the stream is taken over on the
                    // same move that passes the slop.
                    return checkSwipeStart(event)
                }
            }
        }

        return gestureMode != 0
    }

    /**
     * Handles touches no child took and the stream after interception; it always returns true, so
     * this view keeps receiving the touch once it is here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The gesture detector only sees events while no swipe is active, which keeps taps and
        // long presses apart from swipes.
        if (gestureMode == 0) {
            gestureDetector.onTouchEvent(event)
        }

        // The touch start is left out here because its branch below resets the tracker first and
        // then adds the event.
        if (event.actionMasked != 0) {
            trackVelocity(event)
        }

        when (event.actionMasked) {
            0 -> {
                touchStartX = event.x
                touchStartY = event.y

                gestureMode = 0
                startedInWalletZone = isInWalletZone(event.y)
                trackVelocity(event)
            }

            // The move branch also starts a swipe for touches that reach this view directly,
            // without passing interception first.
            2 -> {
                if (gestureMode == 0) {
                    checkSwipeStart(event)
                }

                when (gestureMode) {
                    1 -> {
                        // The drawer follows the finger
                        val drawer = launcher.drawer
                        // Progress is the upward drag as a share of 55% of the root height.
                        // Example: with a root 2000 px high, 1100 px of upward drag gives 1.0 and
                        // 220 px gives 0.2; a downward drag gives a negative value.
                        val progress = -(event.y - touchStartY) / (launcher.root.height * 0.55f)
                        // Any running settle animation is cancelled so it does not fight the
                        // finger.
                        drawer.progressAnimator?.cancel()
                        drawer.progressAnimator = null
                        drawer.progress = progress
                    }

                    3 -> {
                        // Lift is the upward distance, floored at 0 so a downward drift leaves the
                        // button in place.
                        val lift = (touchStartY - event.y).maxFloat(0f)
                        val committed = lift > viewDpToPx(90f)

                        walletButton.translationY = -lift * 0.6f
                        // Alpha grows with the lift up to 1 at 90 dp; at 45 dp it is 0.5 and the
                        // scale is 0.9 + 0.05 = 0.95.
                        walletButton.alpha = (lift / viewDpToPx(90f)).coerceFloat(0f, 1f)

                        val scale = if (committed) 1.08f else 0.9f + walletButton.alpha * 0.1f
                        // The haptic fires when the lift first passes 90 dp: right after, the
                        // scale is set to 1.08, so later moves fail the 1.05 check until the lift
                        // drops below 90 dp again.
                        if (committed && walletButton.scaleX < 1.05f) {
                            performHapticFeedback(4)
                        }

                        walletButton.scaleX = scale
                        walletButton.scaleY = scale
                    }
                }

                return true
            }

            // Ends the gesture for actions 1 and 3; velocity is in px per second because of the
            // 1000 ms unit.
            1, 3 -> {
                val deltaY = event.y - touchStartY
                velocityTracker?.computeCurrentVelocity(1000)
                val velocityY = velocityTracker?.yVelocity ?: 0f

                // Let the drawer settle open or closed
                if (gestureMode == 1) {
                    // With the "aus" setting the drawer goes back to 0 without animation;
                    // otherwise a fast upward fling (below -700 px/s) or a drag past 0.32 opens
                    // it, and "suche" opens it in search form.
                    if (ConfigStore.getSettings2().swipeUp == "aus") {
                        launcher.drawer.progress = 0f
                    } else if (velocityY < -700f || launcher.drawer.progress > 0.32f) {
                        launcher.drawer.open(ConfigStore.getSettings2().swipeUp == "suche")
                    } else {
                        launcher.drawer.collapse()
                    }
                }

                if (gestureMode == 3) {
                    // The wallet action runs only for action 1: after at least 90 dp of lift, or
                    // after a fling faster than 1400 px/s upward that still covers 40 dp. Action 3
                    // only animates the button away.
                    val commit = event.actionMasked == 1 && (-deltaY > viewDpToPx(90f) ||
                        (velocityY < -1400f && -deltaY > viewDpToPx(40f)))

                    // Open Google Wallet, or its store page when it is not installed
                    if (commit) {
                        UiStyle.hapticLongPress(this)
                        // The first shortcut of the wallet package is started when there is one;
                        // otherwise the store page opens, first by the market scheme, then through
                        // the web address if that start throws, and a toast follows.
                        val wallet = ShortcutHelper.getPackageShortcuts("com.google.android.apps.walletnfcrel").firstOrNull()
                        if (wallet != null) {
                            ShortcutHelper.startApp(wallet, null)
                        } else {
                            try {
                                launcher.startActivity(
                                    Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("market://details?id=com.google.android.apps.walletnfcrel")
                                    ).addFlags(268435456)
                                )
                            } catch (e: Exception) {
                                launcher.startActivity(
                                    Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.walletnfcrel")
                                    )
                                )
                            }
                            Toasts.show("Google Wallet ist nicht installiert", arrayOf(), launcher, 0)
                        }
                    }

                    // The button always fades and scales back to 1; on a commit it keeps rising 40
                    // dp from where it is, otherwise it drops back to its rest position.
                    walletButton.animate()
                        .alpha(0f)
                        .translationY(if (commit) walletButton.translationY - viewDpToPx(40f) else 0f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(UiStyle.scaleDuration(220))
                        .withEndAction(ViewRunnable(this, 2))
                        .start()
                }

                // Swipe down acts only for action 1 and only after 60 dp of travel or a downward
                // fling faster than 1200 px/s; the setting then picks search, the notification
                // shade or the notification bubble, and any other value does nothing.
                if (gestureMode == 2 && event.actionMasked == 1 && (deltaY > viewDpToPx(60f) || velocityY > 1200f)) {
                    when (ConfigStore.getSettings2().swipeDown) {
                        "suche" -> launcher.drawer.open(true)
                        "leiste" -> {
                            // Expands the notification shade through the hidden StatusBarManager API
                            try {
                                val statusBar = launcher.getSystemService("statusbar")
                                Class.forName("android.app.StatusBarManager").getMethod("expandNotificationsPanel")
                                    .invoke(statusBar)
                            } catch (e: Exception) {
                                Toasts.show("Mitteilungsleiste l\u00e4sst sich hier nicht \u00f6ffnen.", arrayOf(), launcher, 0)
                            }
                        }
                        "mitteilungen" -> {
                            val bubble = Bubble()
                            bubble.type = "notify"
                            launcher.panel.show(bubble, null)
                        }
                    }
                }

                // Every gesture ends here in the idle state with its tracker released, so the next
                // touch starts clean.
                gestureMode = 0
                velocityTracker?.recycle()
                velocityTracker = null
            }

            else -> {}
        }

        return true
    }

    /**
     * Leaves drag mode: the dock backgrounds and vertical offsets are cleared, the dock items
     * slide back, and a new layout hides docks that are empty again.
     */
    fun exitDragMode() {
        if (!dragMode) {
            return
        }

        dragMode = false

        for (view in listOf(leftDock, rightDock)) {
            view.background = null
            view.translationY = 0f
        }

        resetDockTranslation()

        requestLayout()
    }

    /**
     * Drag mode is refused for orientation 2; otherwise both docks get a rounded background and
     * are shown, so an empty dock can still take a drop.
     */
    fun enterDragMode() {
        if (resources.configuration.orientation == 2) {
            return
        }

        dragMode = true

        for (view in listOf(leftDock, rightDock)) {
            view.background = UiStyle.roundedBackground(context, 16f, 587202559)
            view.visibility = 0
        }

        requestLayout()
    }

    /**
     * Cell size is the smallest of the two panels' fitting sizes and the configured bubble size,
     * with a floor of 34 dp. Example: limits of 120 and 110 px with a wanted 96 px give 96; if all
     * three fall below 34 dp, 34 dp is used.
     */
    fun computeCellSize(usableHeight: Int, columnCount: Int): Int {
        val settings = ConfigStore.getSettings2()
        // Labels take their text size plus 7 dp of height from every row; without labels nothing
        // is reserved.
        val labelPx = if (settings.labels) viewDpToPx(settings.labelSp + 7f) else 0f
        val gapPx = viewDpToPx(8f)
        val wantedPx = viewDpToPx(settings.bubbleDp.toFloat())

        val heightLimit = bubbleSize(columnCount, usableHeight, gapPx, this, labelPx, leftPanel)
        val heightLimit2 = bubbleSize(columnCount, usableHeight, gapPx, this, labelPx, rightPanel)

        return minOf(heightLimit, heightLimit2, wantedPx).maxFloat(viewDpToPx(34f)).toInt()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // A first measure of the apps handle gives its height for the bottom reserve; it is
        // measured again further down at the centre width.
        appsContainer.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )

        landscape = width > height

        val search = getSearchBarHeight()
        // In landscape only 4 dp is reserved at the bottom; otherwise the handle's height is
        // reserved, plus the search bar's height when the bar is shown.
        val bottomReserve = when {
            landscape -> viewDpToPixels(4)
            search > 0 -> appsContainer.measuredHeight + search
            else -> appsContainer.measuredHeight
        }

        // The panels' height is what remains between the insets after the reserve, but never below
        // 160 dp.
        val availableHeight = (height - insets.top - insets.bottom - bottomReserve).coerceAtLeast(viewDpToPixels(160))
        var columns = 1
        var cell = computeCellSize(availableHeight, 1)

        // In landscape, switch to two columns when the bubbles would get too small
        if (landscape && cell < viewDpToPx(ConfigStore.getSettings2().bubbleDp.toFloat()) * 0.8f) {
            val twoColumnCell = computeCellSize(availableHeight, 2)
            val screenLimit = width / 8 - viewDpToPixels(30)

            if (minOf(twoColumnCell, screenLimit) > cell) {
                cell = minOf(twoColumnCell, screenLimit)
                columns = 2
            }
        }

        leftPanel.cols = columns
        rightPanel.cols = columns
        leftPanel.fitPx = cell
        rightPanel.fitPx = cell

        // Each panel gets 30 dp plus one cell per column, but at most a quarter of the width.
        // Example: a 100 px cell with 2 columns and a density of 1 gives 260 px, or 250 px on a
        // 1000 px wide screen.
        val panelWidth = minOf((viewDpToPixels(30) + cell) * columns, width / 4)
        val panelWidthSpec = MeasureSpec.makeMeasureSpec(panelWidth, MeasureSpec.EXACTLY)
        val panelHeightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY)
        leftPanel.measure(panelWidthSpec, panelHeightSpec)
        rightPanel.measure(panelWidthSpec, panelHeightSpec)

        val sideGap = viewDpToPixels(ConfigStore.getSettings2().sideDp)
        // The centre column is the width left after both panels, both side gaps and the horizontal
        // insets, with a floor of 120 dp.
        val centreWidth = (width - (panelWidth + sideGap) * 2 - insets.left - insets.right)
            .coerceAtLeast(viewDpToPixels(120))

        val centreWidthSpec = MeasureSpec.makeMeasureSpec(centreWidth, MeasureSpec.AT_MOST)
        val clockHeightSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST)
        clock.measure(centreWidthSpec, clockHeightSpec)
        ruleBar.measure(MeasureSpec.makeMeasureSpec(centreWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height / 3, MeasureSpec.AT_MOST))
        // The warning pill may grow to a panel plus the centre width, so it can reach past the
        // centre column.
        warningView.measure(MeasureSpec.makeMeasureSpec(panelWidth + centreWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))
        appsContainer.measure(MeasureSpec.makeMeasureSpec(centreWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))
        walletButton.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))

        val innerWidth = width - sideGap * 2 - insets.left - insets.right
        // Space left on each side of the handle inside the side gaps; a negative result, when the
        // handle is wider than the inner width, gives the docks a width of 0.
        val sideSpace = (innerWidth - appsContainer.measuredWidth) / 2

        // Each dock takes the space beside the apps handle
        dockWidth = if (sideSpace >= 0) sideSpace else 0

        for (dock in listOf(leftDock, rightDock)) {
            val itemCount = dock.childCount

            // Docks are hidden in landscape and when empty outside drag mode; the && binds
            // tighter, so an empty dock stays visible while dragging.
            if (landscape || itemCount == 0 && !dragMode) {
                dock.visibility = 8
            } else {
                dock.visibility = 0

                // Item height is 30 dp, shrunk so the items fit the dock's width with about 8 dp
                // each to spare, but never below 18 dp. Example: at a density of 1, a 150 px dock
                // with 5 items gives 30 - 8 = 22 px.
                var dockHeight = viewDpToPixels(30)
                if (itemCount != 0) {
                    dockHeight = minOf(dockHeight, dockWidth / itemCount - viewDpToPixels(8))
                    dockHeight = dockHeight.coerceAtLeast(viewDpToPixels(18))
                }

                for (index in 0 until itemCount) {
                    val itemParams = dock.getChildAt(index).layoutParams as LinearLayout.LayoutParams
                    if (itemParams.height != dockHeight) {
                        itemParams.height = dockHeight
                    }
                }

                // The dock is at least as tall as the apps handle, so its items, centred
                // vertically, line up with the handle's middle.
                dock.measure(
                    MeasureSpec.makeMeasureSpec(dockWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxOf(dockHeight, appsContainer.measuredHeight), MeasureSpec.EXACTLY)
                )
            }
        }

        // The widget page is measured at the full size of this layout; its insets, set in
        // onLayout, keep its content in the free area.
        widgets?.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))

        if (searchBar.visibility == 0) {
            // In landscape the search bar is at most 560 dp wide and 16 dp narrower than the
            // centre column; otherwise it spans the inner width.
            val searchWidth = if (landscape) {
                minOf(centreWidth - viewDpToPixels(16), viewDpToPixels(560))
            } else {
                innerWidth
            }

            val searchWidthSpec = MeasureSpec.makeMeasureSpec(searchWidth, MeasureSpec.EXACTLY)
            searchBar.measure(
                searchWidthSpec,
                MeasureSpec.makeMeasureSpec(viewDpToPixels(iconSizeFor(ConfigStore.getSettings2().sbSize)), MeasureSpec.EXACTLY)
            )
        }

        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val height = bottom - top
        val sideGap = viewDpToPixels(ConfigStore.getSettings2().sideDp)

        // Panels hang from the top inset; the right one is placed from the right edge so both keep
        // the same side gap.
        leftPanel.layout(insets.left + sideGap, insets.top, insets.left + sideGap + leftPanel.measuredWidth, insets.top + leftPanel.measuredHeight)

        val rightLeft = width - sideGap - insets.right - rightPanel.measuredWidth
        rightPanel.layout(rightLeft, insets.top, rightLeft + rightPanel.measuredWidth, insets.top + rightPanel.measuredHeight)

        // Clock, rule bar, handle, wallet button and warning are all centred on the midpoint
        // between the two panels, not on the middle of the view.
        val centreX = (leftPanel.right + rightPanel.left) / 2

        val labelTop = insets.top + viewDpToPixels(18)
        clock.layout(centreX - clock.measuredWidth / 2, labelTop, centreX + clock.measuredWidth / 2, labelTop + clock.measuredHeight)
        // The rule bar starts right at the clock's bottom edge.
        ruleBar.layout(centreX - ruleBar.measuredWidth / 2, clock.bottom, centreX + ruleBar.measuredWidth / 2, clock.bottom + ruleBar.measuredHeight)

        // With the wallet swipe enabled, the apps handle stays clear of the wallet zone
        val appsBottom = if (ConfigStore.getSettings2().walletSwipe) {
            minOf(
                height - insets.bottom,
                height - getBottomGestureInset() - (if (ConfigStore.getSettings2().walletSwipe) viewDpToPixels(18) else 0)
            )
        } else {
            height - insets.bottom
        }

        // The wallet button rests on top of the bottom gesture inset; it stays hidden until a mode
        // 3 swipe reveals it.
        walletButton.layout(centreX - walletButton.measuredWidth / 2, height - getBottomGestureInset() - walletButton.measuredHeight, centreX + walletButton.measuredWidth / 2, height - getBottomGestureInset())
        appsContainer.layout(centreX - appsContainer.measuredWidth / 2, appsBottom - appsContainer.measuredHeight, centreX + appsContainer.measuredWidth / 2, appsBottom)

        // Both docks are centred vertically on the handle's middle and stretch dockWidth inward
        // from the side gaps.
        val dockMid = (appsContainer.top + appsBottom) / 2
        if (leftDock.visibility == 0) {
            val dockLeft = insets.left + sideGap
            leftDock.layout(dockLeft, dockMid - leftDock.measuredHeight / 2, dockLeft + dockWidth, dockMid + leftDock.measuredHeight / 2)
        }

        if (rightDock.visibility == 0) {
            val dockRight = width - sideGap - insets.right
            rightDock.layout(dockRight - dockWidth, dockMid - rightDock.measuredHeight / 2, dockRight, dockMid + rightDock.measuredHeight / 2)
        }

        var appsTop = appsContainer.top

        // The search bar sits 2 dp above the handle, centred in landscape and aligned to the left
        // gap otherwise; the top of whatever is lowest then moves up to the bar's top.
        if (searchBar.visibility == 0) {
            val searchLeft = if (landscape) {
                centreX - searchBar.measuredWidth / 2
            } else {
                insets.left + sideGap
            }

            val searchBottom = appsContainer.top - viewDpToPixels(2)
            val searchTop = searchBottom - searchBar.measuredHeight
            searchBar.layout(searchLeft, searchTop, searchLeft + searchBar.measuredWidth, searchBottom)
            appsTop = searchBar.top
        }

        // The warning pill sits 10 dp above the handle or search bar, whichever is higher.
        val warningBottom = appsTop - viewDpToPixels(10)
        warningView.layout(centreX - warningView.measuredWidth / 2, warningBottom - warningView.measuredHeight, centreX + warningView.measuredWidth / 2, warningBottom)

        // Widgets fill the whole layout, kept inside the free area by their insets
        val widgetView = widgets ?: return
        val gap = viewDpToPixels(6)
        // Each inset is a distance from its own edge: the left from the left panel's right side
        // plus a gap, the right from the right panel's left side plus a gap, the top below the
        // clock or rule bar plus 10 dp, and the bottom from the handle or search bar top less 6
        // dp.
        val widgetTop = maxOf(clock.bottom, ruleBar.bottom) + viewDpToPixels(10)
        val widgetBottom = height - (appsTop - viewDpToPixels(6))
        val widgetInsets = Rect(leftPanel.right + gap, widgetTop, width - rightPanel.left + gap, widgetBottom)

        // The page is measured again only when its insets changed, since the new insets change the
        // space its content gets.
        if (widgetInsets != widgetView.insets) {
            widgetView.insets = widgetInsets
            widgetView.measure(
                MeasureSpec.makeMeasureSpec(width, 1073741824),
                MeasureSpec.makeMeasureSpec(height, 1073741824)
            )
        }

        widgetView.layout(0, 0, width, height)
    }

    // True when the touch lies in the strip just above the bottom gesture area
    fun isInWalletZone(touchY: Float): Boolean {
        // The zone is a band just above the bottom gesture inset. Example: a height of 2400 px, a
        // gesture inset of 48 px and a density of 1 give 2400 - 48 - 18 - 4 = 2330 up to 2400 - 48
        // + 2 = 2354, bottom excluded.
        val enabled = ConfigStore.getSettings2().walletSwipe

        if (!enabled) {
            return false
        }

        val handleHeight = if (ConfigStore.getSettings2().walletSwipe) viewDpToPixels(18) else 0
        val top = height - getBottomGestureInset() - handleHeight - viewDpToPixels(4)
        if (touchY < top) {
            return false
        }

        val bottom = height - getBottomGestureInset() + viewDpToPixels(2)
        return touchY < bottom
    }

    /**
     * Animates every dock item's horizontal offset back to 0 over 120 ms, scaled by the UI style.
     */
    fun resetDockTranslation() {
        for (view in listOf(leftDock, rightDock)) {
            for (index in 0 until view.childCount) {
                view.getChildAt(index).animate()
                    .translationX(0f)
                    .setDuration(UiStyle.scaleDuration(120))
                    .start()
            }
        }
    }

    fun getBottomGestureInset(): Int {
        // Before the view is attached there are no window insets, so the stored bottom inset is
        // returned; otherwise the larger of it and the mandatory gesture inset, read through the
        // API 30 type call or the older getter.
        val insetsApi = rootWindowInsets ?: return insets.bottom
        val gestureBottom = if (Build.VERSION.SDK_INT >= 30) {
            insetsApi.getInsets(WindowInsets.Type.mandatorySystemGestures()).bottom
        } else {
            insetsApi.mandatorySystemGestureInsets.bottom
        }

        return maxOf(insets.bottom, gestureBottom)
    }

    // Rebuilds the dock icons unless their configuration is unchanged
    fun refreshDocks(force: Boolean) {
        // The key joins both dock lists with the shortcut cache's generation and size, so a change
        // in the settings or in the cached shortcuts triggers a rebuild. Example: docks a,b and c
        // with generation 3 and 12 cached shortcuts give "a,b|c#3/12".
        val stateKey = "${ConfigStore.getSettings2().dockL.joinToString(",")}|${ConfigStore.getSettings2().dockR.joinToString(",")}#${ShortcutHelper.generation}/${ShortcutHelper.cachedShortcuts.size}"
        if (stateKey == lastDockState && !force) {
            return
        }

        lastDockState = stateKey

        for ((dock, keys) in listOf(
            leftDock to ConfigStore.getSettings2().dockL,
            rightDock to ConfigStore.getSettings2().dockR
        )) {
            dock.removeAllViews()

            val isLeft = dock === leftDock

            // At most the first five keys of each dock are used, and keys whose shortcut is not
            // available are skipped, so a dock can end with fewer than five items.
            for (key in keys.take(5)) {
                if (!DockShortcuts.isAvailable(key)) {
                    continue
                }

                val view = ImageView(context)
                view.scaleType = ImageView.ScaleType.FIT_CENTER
                view.contentDescription = DockShortcuts.labelFor(key)
                view.tag = key
                view.setOnClickListener(ClickHandler(5, key))
                // The long click gets the key and the dock side, which the drag code needs to know
                // where the item came from.
                view.setOnLongClickListener(DockDragListener2(this, key, isLeft))

                val itemHeight = viewDpToPixels(30)
                // Width 0 with weight 1 splits the dock's width equally among its items; the 30 dp
                // height is later adjusted in onMeasure.
                dock.addView(view, LinearLayout.LayoutParams(0, itemHeight, 1f))
                // The icon is loaded at 44 dp, larger than the 30 dp item, and shown by FIT_CENTER
                // scaling.
                DockShortcuts.loadIcon(key, viewDpToPixels(44), BitmapSetter(view, 4))
            }

            // Outside drag mode, a dock is shown only when it has items and the orientation is not
            // 2; in drag mode the visibility set by enterDragMode stays.
            if (!dragMode) {
                dock.visibility = if (dock.childCount > 0 && resources.configuration.orientation != 2) 0 else 8
            }
        }

        requestLayout()
        post(ViewRunnable(this, 0))
    }

    init {
        // The wallet button starts transparent and hidden; only checkSwipeStart shows it, and only
        // for a mode 3 swipe.
        walletButton.text = "\ud83d\udcb3  " + localize("Wallet")
        walletButton.textSize = 14f
        walletButton.setTextColor(-723464)
        walletButton.typeface = Typeface.DEFAULT_BOLD
        walletButton.gravity = 17
        walletButton.setPadding(walletButton.viewDpToPixels(18), walletButton.viewDpToPixels(10), walletButton.viewDpToPixels(18), walletButton.viewDpToPixels(10))
        walletButton.background = UiStyle.roundedBackground(context, 22f, -233038294)
        walletButton.alpha = 0f
        walletButton.visibility = 8
        walletButton.elevation = walletButton.viewDpToPx(8f)

        // Children may draw outside their bounds, which the wallet button needs while it scales up
        // to 1.08 and rises above its rest position.
        clipChildren = false

        // The order of addView calls sets the drawing order; later children, such as the warning
        // pill, draw over earlier ones.
        addView(leftPanel)
        addView(rightPanel)
        addView(clock)
        addView(ruleBar)

        appsContainer.orientation = LinearLayout.VERTICAL
        appsContainer.gravity = Gravity.CENTER_HORIZONTAL
        appsContainer.setPadding(appsContainer.viewDpToPixels(28), appsContainer.viewDpToPixels(10), appsContainer.viewDpToPixels(28), appsContainer.viewDpToPixels(6))

        val line = View(context)
        // A short gradient bar built from the first 9 palette colours forms the top of the apps
        // handle.
        line.background = UiStyle.gradientBackground(context, 3f, *UiStyle.palette.copyOf(9))
        line.alpha = 0.85f
        appsContainer.addView(line, LinearLayout.LayoutParams(appsContainer.viewDpToPixels(44), appsContainer.viewDpToPixels(4)))

        val label = UiStyle.createTextView(context, localize("Apps"), 11f, -855638017, true)
        label.setShadowLayer(label.viewDpToPx(3f), 0f, label.viewDpToPx(1f), -1442840576)
        label.letterSpacing = 0.12f
        label.gravity = Gravity.CENTER
        // Left padding balances the trailing letter spacing
        label.setPadding((label.textSize * label.letterSpacing).toInt(), label.viewDpToPixels(5), 0, 0)
        appsContainer.addView(label, LinearLayout.LayoutParams(-1, -2))
        appsContainer.contentDescription = localize("App-Übersicht öffnen")
        appsContainer.setOnClickListener(ActionClickListener2(this, 0))

        addView(appsContainer, LayoutParams(-2, -2))

        leftDock.orientation = LinearLayout.HORIZONTAL
        leftDock.gravity = Gravity.CENTER_VERTICAL
        addView(leftDock)

        rightDock.orientation = LinearLayout.HORIZONTAL
        rightDock.gravity = Gravity.CENTER_VERTICAL
        addView(rightDock)

        // Each dock gets its own drag listener, with the flag true for the left dock and false for
        // the right.
        for ((dock, trailing) in listOf(leftDock to true, rightDock to false)) {
            dock.setOnDragListener(DockDragListener(this, dock, trailing))
        }

        addView(walletButton, LayoutParams(-2, -2))

        addView(searchBar, LayoutParams(-1, -2))
        // Starts the search bar's visibility from the settings; refreshSearchBar keeps it in sync
        // later.
        searchBar.visibility = if (ConfigStore.getSettings2().sbOn) 0 else 8

        warningView.setTextColor(-723464)
        warningView.textSize = 13f
        warningView.visibility = 8
        warningView.background = UiStyle.roundedBackground(context, 18f, -870309062)
        warningView.setPadding(warningView.viewDpToPixels(14), warningView.viewDpToPixels(9), warningView.viewDpToPixels(14), warningView.viewDpToPixels(9))
        // Long warnings are cut at two lines, which keeps the pill's height bounded above the
        // handle.
        warningView.maxLines = 2
        warningView.setOnClickListener(ActionClickListener2(this, 1))

        addView(warningView, LayoutParams(-2, -2, 81))
    }

    companion object {
        // Index at which a drop at x lands among the dock's items
        @JvmStatic
        fun dropIndex(dock: LinearLayout, x: Float): Int {
            // An empty or not yet measured dock gives index 0, which also avoids a division by a
            // zero width.
            val count = dock.childCount
            if (count == 0 || dock.width == 0) {
                return 0
            }

            // The drop point as a share of the width is scaled to the item count and rounded, then
            // kept within 0 to count. Example: x = 160 in a 300 px dock with 3 items gives 1.6 +
            // 0.5 = 2.1, so index 2.
            return ((x / dock.width * count + 0.5f).toInt()).coerceInt(0, count)
        }

        // Largest bubble size that lets the dock's bubbles fit into the usable height
        fun bubbleSize(columnCount: Int, usableHeight: Int, gapPx: Float, view: WalletLayout, labelPx: Float, dock: BubbleDock): Float {
            // In one column, the rows are the bubble views, plus 0.6 of a row when the dock holds
            // more children than bubble views, with at least 1; in more columns, the children are
            // split into rounded-up rows, at least 1.
            val rows = if (columnCount == 1) {
                val inferredRows = dock.bubbleViews.size +
                    if (dock.childCount > dock.bubbleViews.size) 0.6f else 0f
                inferredRows.maxFloat(1f)
            } else {
                val rowCount = (dock.childCount + columnCount - 1) / columnCount
                (if (rowCount < 1) 1 else rowCount).toFloat()
            }

            // The height left after a gap above, below and between the rows is split among the
            // rows, then 8 dp and the label height are taken off. Example: 1000 px, 4.6 rows and
            // 20 px gaps give (1000 - 112) / 4.6 ≈ 193 px before those deductions.
            return (usableHeight - (rows + 1f) * gapPx) / rows - view.viewDpToPx(8f) - labelPx
        }
    }
}
