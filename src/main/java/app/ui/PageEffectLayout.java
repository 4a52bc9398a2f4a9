/*
 * Hosts pages as full-size children and moves between them with a fractional scrollPosition,
 * placing page i at (i - scrollPosition) page widths. The touch handlers change scrollPosition
 * during a drag. goToPage and snapToNearest bring it back to a whole index, either by animating
 * from the current position or at once through settle. applyTransforms reapplies visibility, layer
 * type and the chosen effect to every child after each change. settle stores the new index, draws
 * a new random effect and notifies onPageSettled. dispatchDraw paints a row of page dots over the
 * children.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;

import app.actions.LauncherUtilsKt;
import app.launcher.ConfigStore;
import de.brivoto.tjsphere.LauncherActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Seitenhost mit mehreren Übergangseffekten und ohne ViewPager.
 *
 * <p>Berührungen wertet dieses Bauteil selbst aus. Nur die aktuelle und die direkt
 * benachbarten Seiten sind sichtbar (dazwischenliegende Seiten bleiben unsichtbar).
 */

public final class PageEffectLayout extends ViewGroup {

    /**
     * Names for the random pick in settle and for the string cases in applyTransforms; "schieben"
     * has no case there, so it gets only the base sideways slide.
     */
    public static final List effectNames = CollectionsKt.listOf(new String[]{
            "tiefe", "schieben", "wuerfel", "ueberblenden",
            "karussell", "stapel", "zoom", "faecher",
            "karte", "tunnel", "akkordeon", "innenwuerfel", "kippen",
    });

    public Function1 onPageSettled;
    /**
     * Horizontal finger travel must exceed this before a touch becomes a page drag.
     */
    public final int touchSlop;

    /**
     * Fractional page index shown on screen; a drag keeps it between -0.25 and childCount - 0.75,
     * a quarter page beyond each end.
     */
    public float scrollPosition;
    /**
     * Index of the last settled page; within this class it is set only by settle.
     */
    public int current;
    /**
     * Only affects drawing: the dot at this index is drawn 1.25 times larger.
     */
    public int homeIndex;
    /**
     * Effect used when the page effect setting is "zufall"; settle replaces it whenever the index
     * changes.
     */
    public String effect;
    public boolean dragging;
    /**
     * downX and downY hold the touch-down point for the slop checks; lastX holds the previous x,
     * used for incremental drag steps.
     */
    public float downX, downY, lastX;
    public ValueAnimator animator;
    /**
     * Obtained on each touch down, then recycled and nulled when the gesture ends or the window
     * loses focus.
     */
    public VelocityTracker velocityTracker;
    /**
     * Set by enableLayers when a drag or animation starts and cleared by settle. While set, isIdle
     * reports false and visible pages under a non-slide effect get hardware layers.
     */
    public boolean useHardwareLayers;

    /** Solange gesetzt, fängt das Bauteil keine Berührungen ab; beim nächsten Aufsetzen wird die Sperre gelöst, wenn keine Widget-Seite ein ausgewähltes Element hat. */
    public boolean locked;

    public final Paint indicatorPaint;
    /**
     * Scales every dot's alpha; a drag sets it to 1 and resetIndicatorAlpha sets it to 0, which
     * hides the dots completely.
     */
    public float indicatorAlpha;

    /** Wird nach dem Start einer Animation verzögert gepostet. */
    public final AnimatorCallback settleRunnable;


    /**
     * Recomputes each child's visibility, layer type and transform from scrollPosition and the
     * active effect. It runs after layout and after every scroll step, and does nothing while the
     * view has no width.
     */
    public final void applyTransforms() {
        int n = this.getChildCount();
        float w = (float) this.getWidth();
        if (w > 0.0F) {
            String var10000;
            Float var15 = w;
            float widthF = var15;
            int[] palette = UiStyle.palette;
            // Disabled animations force the plain slide. The "zufall" setting uses the randomly
            // drawn effect, and any other setting is used by its name.
            if (!UiStyle.isAnimationEnabled()) {
                var10000 = "schieben";
            } else if (Intrinsics.areEqual(ConfigStore.getSettings2().getPageEffect(), "zufall")) {
                var10000 = this.effect;
            } else {
                var10000 = ConfigStore.getSettings2().getPageEffect();
            }

            String e = var10000;
            int i = 0;

            for (int count = n; i < count; ++i) {
                View pV = this.getChildAt(i);
                // Offset in pages: at scrollPosition 1.3, page 1 has delta -0.3, page 2 has 0.7
                // and page 0 has -1.3.
                float delta = (float) i - this.scrollPosition;
                float ad = Math.abs(delta);
                // Only pages less than one page away are shown, so at most two are visible
                // mid-drag and exactly one at a whole index. The rest become INVISIBLE and keep
                // their layout.
                boolean visible = ad < 1.0F;
                pV.setVisibility(visible ? 0 : 4);
                int layerType;
                if (this.useHardwareLayers && visible && !Intrinsics.areEqual(e, "schieben")) {
                    layerType = 2;
                } else {
                    layerType = 0;
                }

                // Changed only when it differs, because this runs on every drag step and animation
                // frame.
                if (pV.getLayerType() != layerType) {
                    pV.setLayerType(layerType, (Paint) null);
                }

                // Each property is first reset to the plain slide, so values left by another
                // effect, or by the same effect at another offset, do not persist.
                float offX = delta * widthF;
                pV.setTranslationX(offX);
                pV.setTranslationY(0.0F);
                pV.setAlpha(1.0F);
                pV.setScaleX(1.0F);
                pV.setScaleY(1.0F);
                pV.setRotationY(0.0F);
                pV.setRotationX(0.0F);
                pV.setRotation(0.0F);
                pV.setPivotX(widthF / (float) 2);
                pV.setPivotY((float) this.getHeight() / (float) 2);
                if (visible) {
                    float dist = delta;
                    float h = (float) this.getHeight();
                    float aD = Math.abs(delta);
                    // String switch by hash and then equals; a name with no case keeps the base
                    // slide set above.
                    switch (e.hashCode()) {
                        case -1612545776:
                            if (e.equals("innenwuerfel")) {
                                pV.setCameraDistance((float) 8 * widthF);
                                // A page left of centre pivots on its right edge and a page right
                                // of centre on its left edge, so both turn about the shared seam;
                                // at dist -0.5 the rotation is 35 degrees.
                                pV.setPivotX(dist < 0.0F ? widthF : 0.0F);
                                pV.setRotationY(-dist * 70.0F);
                            }
                            break;
                        case -1314641972:
                            if (e.equals("karussell")) {
                                pV.setCameraDistance((float) 10 * widthF);
                                // At dist 0.5 the page shifts 0.41 widths, turns -19 degrees and
                                // scales to 0.91.
                                pV.setTranslationX(offX * 0.82F);
                                pV.setRotationY(-dist * 38.0F);
                                float sc = 1.0F - aD * 0.18F;
                                pV.setScaleX(sc);
                                pV.setScaleY(sc);
                            }
                            break;
                        case -1131230969:
                            if (e.equals("kippen")) {
                                pV.setCameraDistance((float) 10 * widthF);
                                // Tilts back about the bottom edge: half a page away gives 12.5
                                // degrees and scale 0.94.
                                pV.setRotationX(25.0F * aD);
                                pV.setPivotY(h);
                                float sc = 1.0F - aD * 0.12F;
                                pV.setScaleX(sc);
                                pV.setScaleY(sc);
                            }
                            break;
                        case -1090549284:
                            if (e.equals("faecher")) {
                                pV.setPivotX(widthF / (float) 2);
                                // The pivot lies 1.6 heights down, below the view, so pages swing
                                // on an arc like a fan; dist 0.5 gives 11 degrees and alpha 0.8.
                                pV.setPivotY(h * 1.6F);
                                pV.setRotation(22.0F * dist);
                                pV.setTranslationX(offX * 0.35F);
                                pV.setAlpha(1.0F - aD * 0.4F);
                            }
                            break;
                        case -892485897:
                            // Only the page left of centre is changed: it shrinks and fades almost
                            // in place while the other page slides normally. At dist -0.5: scale
                            // 0.925, alpha 0.65.
                            if (e.equals("stapel") && (double) dist < (double) 0.0F) {
                                pV.setTranslationX(offX * 0.25F);
                                float sc = 1.0F + 0.15F * dist;
                                pV.setScaleX(sc);
                                pV.setScaleY(sc);
                                pV.setAlpha(1.0F + 0.7F * dist);
                            }
                            break;
                        case -862547864:
                            if (e.equals("tunnel")) {
                                pV.setTranslationX(offX * 0.6F);
                                // Half a page away gives scale 0.725, alpha 0.6 and a shift of 0.3
                                // widths.
                                float sc = 1.0F - 0.55F * aD;
                                pV.setScaleX(sc);
                                pV.setScaleY(sc);
                                pV.setAlpha(1.0F - 0.8F * aD);
                            }
                            break;
                        case 3744723:
                            if (e.equals("zoom")) {
                                float zs;
                                pV.setTranslationX(0.0F);
                                pV.setAlpha(1.0F - aD);
                                // With no sideways movement, the left page grows toward 1.35 and
                                // the right page shrinks toward 0.65, and both fade linearly.
                                if ((double) dist < (double) 0.0F) {
                                    zs = 1.0F + 0.35F * aD;
                                } else {
                                    zs = 1.0F - 0.35F * aD;
                                }

                                pV.setScaleX(zs);
                                pV.setScaleY(zs);
                            }
                            break;
                        case 101819725:
                            if (e.equals("karte")) {
                                pV.setCameraDistance((float) 12 * widthF);
                                pV.setTranslationX(0.0F);
                                // At half a page the card is edge-on at 90 degrees; alpha switches
                                // there, so only the half turn facing the viewer is shown.
                                pV.setRotationY(180.0F * dist);
                                pV.setAlpha((double) aD < 0.5F ? 1.0F : 0.0F);
                            }
                            break;
                        case 110356815:
                            // As with stapel, only the left page changes: it stays put, fading and
                            // shrinking, reaching alpha 0.5 and scale 0.94 at dist -0.5.
                            if (e.equals("tiefe") && (double) dist < (double) 0.0F) {
                                pV.setTranslationX(0.0F);
                                pV.setAlpha(1.0F + dist);
                                float sc = 1.0F + 0.12F * dist;
                                pV.setScaleX(sc);
                                pV.setScaleY(sc);
                            }
                            break;
                        case -2046882853:
                            if (e.equals("ueberblenden")) {
                                // Crossfade carrying a quarter of the slide movement.
                                pV.setTranslationX(offX * 0.25F);
                                pV.setAlpha(1.0F - Math.abs(dist));
                            }
                            break;
                        case 1685139362:
                            if (e.equals("wuerfel")) {
                                pV.setCameraDistance((float) 8 * widthF);
                                // Same seam pivots as innenwuerfel but with the opposite rotation
                                // sign: dist -0.5 gives -35 degrees.
                                pV.setPivotX(dist < 0.0F ? widthF : 0.0F);
                                pV.setPivotY((float) this.getHeight() / (float) 2);
                                pV.setRotationY(70.0F * dist);
                            }
                            break;
                        case 2032531268:
                            if (e.equals("akkordeon")) {
                                pV.setTranslationX(0.0F);
                                // Each page is squeezed toward its outer edge: the left page
                                // pivots at x 0 and the right page at full width.
                                pV.setPivotX(dist < 0.0F ? 0.0F : widthF);
                                pV.setScaleX(1.0F - aD);
                            }
                    }
                }
            }

            // Redraws the dots, which depend on scrollPosition.
            this.invalidate();
        }

    }

    /**
     * True only when no drag or animation is running, scrollPosition rests exactly on current, and
     * settle has turned the layers off again.
     */
    public final boolean isIdle() {
        boolean idle;
        if (!this.dragging) {
            ValueAnimator anim = this.animator;
            if ((anim == null || !anim.isStarted()) && this.scrollPosition == (float) this.current && !this.useHardwareLayers) {
                idle = true;
                return idle;
            }
        }

        idle = false;
        return idle;
    }

    /**
     * Needs hardware acceleration and acts once until settle clears the flag; reapplying the
     * transforms gives the visible pages their layers at once.
     */
    public final void enableLayers() {
        if (!this.useHardwareLayers && this.isHardwareAccelerated()) {
            this.useHardwareLayers = true;
            this.applyTransforms();
        }
    }

    /**
     * Finishes a page change. On a new index it draws a random effect other than the current one.
     * It then stores the index, drops hardware layers, reapplies transforms, posts a callback for
     * 900 ms later and notifies onPageSettled. It is reached from goToPage without animation, from
     * snapToNearest, and from outside through settleIndex.
     */
    private final void settle(int index) {
        if (index != this.current) {
            List pool = new ArrayList();
            Iterator iterator = effectNames.iterator();

            while (iterator.hasNext()) {
                Object element = iterator.next();
                String it = (String) element;
                if (!Intrinsics.areEqual(it, this.effect)) {
                    pool.add(element);
                }
            }

            if (pool.isEmpty()) {
                throw new NoSuchElementException("Collection is empty.");
            }
            int size = pool.size();
            // Uniform pick among the other names, so the effect always differs after a move to
            // another page.
            this.effect = (String) pool.get(kotlin.random.Random.Default.nextInt(size));
        }

        this.current = index;
        this.useHardwareLayers = false;
        this.applyTransforms();
        this.postDelayed(new AnimatorCallback(this, 2), (long) 900);
        // The listener runs last, when current, the layers and the transforms already reflect the
        // new page.
        Function1 listener = this.onPageSettled;
        if (listener != null) {
            listener.invoke(index);
        }

    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        /* Bricht eine aktive Geste ab, sobald das Fenster den Fokus verliert,
           und lässt die Seite am nächstgelegenen Index einrasten. */
        if (!hasWindowFocus && this.dragging) {
            this.dragging = false;
            VelocityTracker vt = this.velocityTracker;
            if (vt != null) {
                vt.recycle();
            }

            this.velocityTracker = null;
            // A drag cut off at 1.6 animates to page 2.
            this.goToPage(LauncherUtilsKt.roundToInt(this.scrollPosition), true);
        }

    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        /* Sobald das Fenster wieder sichtbar ist, wird ein Rückruf gepostet. */
        if (visibility == 0) {
            this.post(new AnimatorCallback(this, 0));
        }

    }

    /**
     * Depth-first search for a WidgetPageView2 with a selected item. Any other view group has its
     * children searched, including such a page that has no selection. It keeps the touch lock in
     * place while an item is selected.
     */
    public static boolean hasActiveChild(View v) {
        boolean active;
        if (v instanceof WidgetPageView2 && ((WidgetPageView2) v).selectedItem != null) {
            active = true;
        } else {
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                int count = group.getChildCount();

                for (int i = 0; i < count; ++i) {
                    View child = group.getChildAt(i);
                    if (hasActiveChild(child)) {
                        active = true;
                        return active;
                    }
                }
            }

            active = false;
        }

        return active;
    }

    private final void drawIndicator(Canvas canvas) {
        // Nothing is drawn while the dots are hidden or when there are fewer than two pages.
        if (!((double) this.indicatorAlpha <= (double) 0.0F) && this.getChildCount() >= 2) {
            float r = LauncherUtilsKt.viewDpToPx(this, 3.2F);
            float gap = LauncherUtilsKt.viewDpToPx(this, 12.0F);
            // The dots are centred: five pages with a 12 dp gap span 48 dp, so the first dot sits
            // 24 dp left of centre.
            float totalWidth = (float) (this.getChildCount() - 1) * gap;
            // Placed 30 dp above the bottom edge, and raised further by the bottom system inset
            // when insets are available.
            float baseY = (float) this.getHeight() - LauncherUtilsKt.viewDpToPx(this, 30.0F);
            WindowInsets insets = this.getRootWindowInsets();
            baseY -= insets != null ? (float) insets.getSystemWindowInsetBottom() : 0.0F;

            int i = 0;
            for (int count = this.getChildCount(); i < count; ++i) {
                float cx = (float) this.getWidth() / (float) 2 - totalWidth / 2.0F + (float) i * gap;
                // Proximity is 1 at the shown page and falls to 0 one page away. At scrollPosition
                // 1.5, pages 1 and 2 both get 0.5, which gives alpha 172 at full indicatorAlpha;
                // pages farther away get 90.
                float proximity = 1.0F - LauncherUtilsKt.minFloat((float) Math.abs((float) i - this.scrollPosition), 1.0F);
                this.indicatorPaint.setColor(-1);
                this.indicatorPaint.setAlpha((int) (((float) 90 + (float) 165 * proximity) * this.indicatorAlpha));
                float radius = i == this.homeIndex ? 1.25F * r : r;
                canvas.drawCircle(cx, baseY, radius, this.indicatorPaint);
            }
        }

    }

    /**
     * Moves to index, clamped to the existing pages, or to 0 when there are none. A running
     * animation is cancelled first, so the new one starts from the current scrollPosition. When
     * animating, settleRunnable is reposted as a fallback after four durations plus 600 ms, which
     * is 1880 ms for an unscaled 320 ms. Otherwise the position jumps and settles at once.
     */
    public final void goToPage(final int index, boolean animate) {
        int lastIndex = this.getChildCount() - 1;
        final int safeIndex = LauncherUtilsKt.coerceInt(index, 0, lastIndex < 0 ? 0 : lastIndex);
        ValueAnimator running = this.animator;
        if (running != null) {
            running.cancel();
        }

        int[] palette = UiStyle.palette;
        if (animate && UiStyle.isAnimationEnabled()) {
            this.enableLayers();
            ValueAnimator anim = ValueAnimator.ofFloat(new float[]{this.scrollPosition, (float) safeIndex});
            this.animator = anim;
            long duration = UiStyle.scaleDuration((long) 320);
            // The animation is never shorter than 120 ms.
            if (duration < (long) 120) {
                duration = 120L;
            }

            anim.setDuration(duration);
            anim.setInterpolator(UiStyle.emphasizedInterpolator);
            anim.addUpdateListener(new AnimationUpdateListener(this, anim, 0));
            anim.addListener(new FadeEndListener(this, anim, safeIndex));
            anim.start();
            this.removeCallbacks(this.settleRunnable);
            this.postDelayed(this.settleRunnable, (long) 4 * anim.getDuration() + (long) 600);
        } else {
            this.animator = null;
            this.scrollPosition = (float) safeIndex;
            this.settle(safeIndex);
        }

    }

    /**
     * Puts a resting view back on a whole page; it is ignored during a drag, during a running
     * animation or with no pages. It settles only if the position is fractional, layers are still
     * on or the index differs, so repeated calls on an idle view do not notify again. For example,
     * 2.4 settles on 2.
     */
    public final void snapToNearest() {
        if (!this.dragging) {
            ValueAnimator running = this.animator;
            if ((running == null || !running.isStarted()) && this.getChildCount() != 0) {
                int target = LauncherUtilsKt.coerceInt(LauncherUtilsKt.roundToInt(this.scrollPosition), 0, this.getChildCount() - 1);
                if (this.scrollPosition != (float) target || this.useHardwareLayers || target != this.current) {
                    this.scrollPosition = (float) target;
                    this.settle(target);
                }
            }
        }

    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the dots appear above them.
        super.dispatchDraw(canvas);
        this.drawIndicator(canvas);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent e) {
        // The lock is released only when a new touch starts, and only if no widget item is
        // selected.
        if (this.locked && e.getActionMasked() == 0 && !hasActiveChild((View) this)) {
            this.locked = false;
        }

        // Returning false while locked leaves every event to the children.
        if (this.locked) {
            return false;
        } else {
            switch (e.getActionMasked()) {
                case 0:
                    this.downX = e.getX();
                    this.downY = e.getY();
                    this.lastX = e.getX();
                    this.dragging = false;
                    VelocityTracker oldTracker = this.velocityTracker;
                    if (oldTracker != null) {
                        oldTracker.recycle();
                    }

                    // Each gesture gets a fresh tracker; the old one is recycled first.
                    this.velocityTracker = VelocityTracker.obtain();
                    VelocityTracker tracker = this.velocityTracker;
                    if (tracker != null) {
                        tracker.addMovement(e);
                    }

                    ValueAnimator running = this.animator;
                    if (running != null && running.isStarted()) {
                        /* Eine Berührung während eines laufenden Übergangs hält ihn an
                           und übernimmt die Seite direkt als Ziehgeste. */
                        ValueAnimator current = this.animator;
                        if (current != null) {
                            current.cancel();
                        }

                        this.dragging = true;
                        this.enableLayers();
                    } else {
                        // When no animation is running, any leftover fractional position is
                        // settled before the new gesture begins.
                        this.snapToNearest();
                    }
                    break;
                case 2:
                    VelocityTracker moveTracker = this.velocityTracker;
                    if (moveTracker != null) {
                        moveTracker.addMovement(e);
                    }

                    float dx = e.getX() - this.downX;
                    float dy = e.getY() - this.downY;
                    // A drag starts when the horizontal travel passes the slop and exceeds 1.3
                    // times the vertical travel: dx 40 with dy 30 qualifies, since 40 > 39.
                    if (!this.dragging && Math.abs(dx) > (float) this.touchSlop && Math.abs(dx) > Math.abs(dy) * 1.3F) {
                        this.dragging = true;
                        // Resetting lastX here makes the page follow from this point instead of
                        // jumping by the slop distance.
                        this.lastX = e.getX();
                        ViewParent parent = this.getParent();
                        if (parent != null) {
                            // Stops ancestors from taking over the horizontal gesture.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }

                        this.enableLayers();
                    }
                    break;
            }

            // Once this returns true, later events of the gesture go to onTouchEvent instead of
            // the children.
            return this.dragging;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        // While locked, only a drag already in progress continues.
        if (this.locked && !this.dragging) {
            return false;
        } else {
            VelocityTracker vt = this.velocityTracker;
            if (vt != null) {
                vt.addMovement(e);
            }

            float vx;
            switch (e.getActionMasked()) {
                case 1:
                case 3:
                    if (vt != null) {
                        vt.computeCurrentVelocity(1000);
                    }

                    if (vt != null) {
                        vx = vt.getXVelocity();
                    } else {
                        vx = 0.0F;
                    }

                    if (vt != null) {
                        vt.recycle();
                    }

                    this.velocityTracker = null;
                    int target = LauncherUtilsKt.roundToInt(this.scrollPosition);
                    // A fling faster than 900 px/s moves one page in its direction. At 1.2, a
                    // leftward fling (negative vx) goes to 2 and a rightward fling goes to 1;
                    // slower releases round to the nearest page.
                    if ((double) Math.abs(vx) > (double) 900.0F) {
                        target = (int) ((double) vx < (double) 0.0F ? Math.ceil((double) this.scrollPosition) : Math.floor((double) this.scrollPosition));
                    }

                    if (this.dragging) {
                        this.dragging = false;
                        this.goToPage(target, true);
                    } else {
                        // A release without a drag only snaps any fractional position.
                        this.snapToNearest();
                    }
                    break;
                case 2:
                    if (!this.dragging) {
                        // Only the horizontal slop is checked here, without the angle test in
                        // onInterceptTouchEvent; returning true keeps the rest of the gesture
                        // coming.
                        if (!(Math.abs(e.getX() - this.downX) > (float) this.touchSlop)) {
                            return true;
                        }
                        this.dragging = true;
                        this.lastX = e.getX();
                        this.enableLayers();
                    }

                    /* Über den ersten und letzten Index hinaus wird die Bewegung gedämpft. */
                    float pw = (float) this.getWidth();
                    // The step is in page widths: a finger moving 100 px left on a 1000 px view
                    // adds 0.1.
                    float delta = (this.lastX - e.getX()) / pw;
                    if ((double) this.scrollPosition <= (double) 0.0F && (double) delta < (double) 0.0F
                            || (double) this.scrollPosition >= (double) (this.getChildCount() - 1) && (double) delta > (double) 0.0F) {
                        // At either end, outward movement counts only 30 percent, so -0.1 becomes
                        // -0.03.
                        delta *= 0.3F;
                    }

                    this.scrollPosition = LauncherUtilsKt.coerceFloat(this.scrollPosition + delta, -0.25F, (float) this.getChildCount() - 0.75F);
                    this.lastX = e.getX();
                    // Shows the dots at full strength while dragging.
                    this.indicatorAlpha = 1.0F;
                    this.applyTransforms();
            }

            return true;
        }
    }

    /**
     * Every page gets the full bounds, and pages are placed only through their transforms; these
     * are reapplied because the width may have changed.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        int i = 0;

        for (int count = this.getChildCount(); i < count; ++i) {
            this.getChildAt(i).layout(0, 0, w, h);
        }

        this.applyTransforms();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int i = 0;

        for (int count = this.getChildCount(); i < count; ++i) {
            // Each page is forced to exactly the host's spec size.
            this.getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }

        this.setMeasuredDimension(w, h);
    }

    public final int getCurrent() {
        return this.current;
    }

    public final void setHomeIndex(int index) {
        this.homeIndex = index;
    }

    public final int getHomeIndex() {
        return this.homeIndex;
    }

    public final boolean getLocked() {
        return this.locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Wird mit dem Index aufgerufen, wenn eine Seite zur Ruhe kommt. */
    public final Function1 getOnPageSettled() {
        return this.onPageSettled;
    }

    /** Wird mit dem Index aufgerufen, wenn eine Seite zur Ruhe kommt. */
    public final void setOnPageSettled(Function1 listener) {
        this.onPageSettled = listener;
    }

    public PageEffectLayout(LauncherActivity ctx) {
        super(ctx);
        ViewConfiguration configuration = ViewConfiguration.get(ctx);
        this.touchSlop = configuration.getScaledPagingTouchSlop();
        this.indicatorPaint = new Paint(1);
        this.setWillNotDraw(false);
        // Scaled or rotated pages may draw past their bounds, for example under zoom at 1.35.
        this.setClipChildren(false);
        // Starting effect for the "zufall" setting until the first page change.
        this.effect = "tiefe";
        this.settleRunnable = new AnimatorCallback(this, 1);
    }

    public static void resetIndicator(PageEffectLayout layout) {
        // Hides the dots by routing through resetIndicatorAlpha.
        resetIndicatorAlpha(layout);
    }

    public static final void settleIndex(PageEffectLayout layout, int index) {
        // Lets code outside the class finish a page change through the private settle.
        layout.settle(index);
    }

    private static final void resetIndicatorAlpha(PageEffectLayout layout) {
        layout.indicatorAlpha = 0.0F;
        layout.invalidate();
    }


}
