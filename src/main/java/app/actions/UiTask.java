/*
 * Runs one of several UI jobs chosen by kind, with target cast to the type that kind expects.
 * Kinds 0 to 3 repost this same instance on a handler or view, so one object drives a repeating
 * loop until its guard fails. These loops cover minute-aligned config reloads, weather refresh,
 * rotating search hints and rule-editor status. Kind 4 fades a fast scroller out. Kind 5 flushes
 * an item animator's pending removals, moves, changes and adds, delaying later groups so they
 * follow earlier ones. All other kinds call u0 on a StaggeredGridLayoutManager.
 */
package app.actions;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.actions2.RuleEngine;
import app.ui.RuleEditorView;
import app.ui.SearchOverlay;
import app.ui.UiStyle;
import app.ui.WeatherHeaderView;
import de.brivoto.tjsphere.LauncherActivity;
import recycler.AnimationHost;
import recycler.AnimationScheduler;
import recycler.AnimationStarter;
import recycler.ChangeInfo;
import recycler.DefaultAnimator;
import recycler.FadeListener;
import recycler.FastScroller;
import recycler.ItemKey;
import recycler.MoveInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UiTask implements Runnable {
    public final Object target;
    public final int kind;

    public UiTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 0: {
                LauncherActivity act = (LauncherActivity) obj;
                // Removing before reposting keeps at most one pending copy of this runnable on the
                // handler, even when run was triggered from elsewhere.
                act.mainHandler.removeCallbacks(this);
                // While the activity is not resumed nothing is reposted, so the loop ends.
                if (act.resumed) {
                    act.loadConfigAsync();
                    // kurz nach der nächsten vollen Minute erneut ausführen
                    long now = System.currentTimeMillis();
                    // Waits until the next full minute plus half a second. At 12300 ms past a
                    // minute, the delay is 60000 - 12300 + 500 = 48200 ms.
                    act.mainHandler.postDelayed(this, 60000 - (now % 60000) + 500);
                }
                break;
            }
            case 1: {
                WeatherHeaderView header = (WeatherHeaderView) obj;
                if (header.isAttachedToWindow()) {
                    header.updateWeather();
                    // Once the header is detached, no further post happens and the refresh loop
                    // stops.
                    header.postDelayed(this, 60000);
                }
                break;
            }
            case 2: { // wechselt den Beispieltext im leeren Suchfeld
                SearchOverlay overlay = (SearchOverlay) obj;
                overlay.handler.removeCallbacks(this);
                // Progress at or below 0 resets to the first example and ends the rotation.
                // Otherwise the hint changes and the task repeats every 3.2 s.
                if (overlay.getProgress() <= 0.0F) {
                    overlay.hintIndex = 0;
                    overlay.queryField.setHint(LauncherUtilsKt.text((String) overlay.examples.get(0)));
                } else {
                    CharSequence e = overlay.queryField.getText();
                    // The hint stays the same while text is typed or animations are off, but the
                    // loop keeps polling.
                    if (e.length() == 0 && UiStyle.isAnimationEnabled()) {
                        List<String> ex = overlay.examples;
                        // The index keeps growing and is wrapped with modulo, so with 3 examples
                        // an index of 4 shows the second example.
                        overlay.queryField.setHint(LauncherUtilsKt.text(ex.get(overlay.hintIndex % ex.size())));
                        overlay.hintIndex++;
                    }
                    overlay.handler.postDelayed(this, 3200);
                }
                break;
            }
            case 3: {
                RuleEditorView editor = (RuleEditorView) obj;
                // 0 is View.VISIBLE; once the editor is hidden, the 30 s refresh loop stops.
                if (editor.getVisibility() == 0) {
                    RuleEngine.instance.refreshRules(editor.activity);
                    if (editor.rule == null) {
                        editor.showRuleList(false);
                    } else {
                        editor.updateStatus();
                    }
                    editor.postDelayed(this, 30000);
                }
                break;
            }
            case 4: {
                FastScroller scroller = (FastScroller) obj;
                int st = scroller.state;
                ValueAnimator a = scroller.animator;
                // Only states 1 and 2 start the fade, and state 1 cancels the running animation
                // first. Any other state leaves the scroller unchanged.
                if (st == 1) a.cancel();
                else if (st != 2) break;
                scroller.state = 3;
                // The fade runs from the current animated value down to 0 over 500 ms, so a partly
                // shown scroller fades from where it is.
                float f = (Float) a.getAnimatedValue();
                a.setFloatValues(f, 0.0F);
                a.setDuration(500L);
                a.start();
                break;
            }
            case 5: {
                AnimationScheduler sched = (AnimationScheduler) obj;
                AnimationHost host = sched.host;
                if (host != null) {
                    DefaultAnimator anim = (DefaultAnimator) host;
                    // The flags are read before the pending lists are cleared, because the later
                    // steps use them to compute delays.
                    boolean hasRemovals = !anim.pendingRemovals.isEmpty();
                    boolean hasMoves = !anim.pendingMoves.isEmpty();
                    boolean hasChanges = !anim.pendingChanges.isEmpty();
                    boolean hasAdds = !anim.pendingAdds.isEmpty();

                    if (hasRemovals || hasMoves || hasAdds || hasChanges) {
                        long rDur = anim.removeDuration;
                        Iterator<ItemKey> it = anim.pendingRemovals.iterator();
                        while (it.hasNext()) {
                            ItemKey holder = it.next();
                            View view = holder.view;
                            ViewPropertyAnimator anima = view.animate();
                            // Each removal is added to runningRemovals before its alpha fade
                            // starts.
                            anim.runningRemovals.add(holder);
                            anima.setDuration(rDur).alpha(0.0F)
                                    .setListener(new FadeListener(anim, holder, anima, view))
                                    .start();
                        }
                        anim.pendingRemovals.clear();

                        if (hasMoves) {
                            ArrayList<MoveInfo> moves = new ArrayList<>();
                            moves.addAll(anim.pendingMoves);
                            // Moves are copied into a batch kept in moveBatches, and the pending
                            // list is cleared so new requests collect separately.
                            anim.moveBatches.add(moves);
                            anim.pendingMoves.clear();
                            AnimationStarter starter = new AnimationStarter(anim, moves, 0);
                            // With removals present, moves wait rDur so they begin after the
                            // fades; the first move's view is used only to post the delayed start.
                            if (hasRemovals) {
                                View v = moves.get(0).item.view;
                                v.postOnAnimationDelayed(starter, rDur);
                            } else {
                                starter.run();
                            }
                        }

                        if (hasChanges) {
                            ArrayList<ChangeInfo> changes = new ArrayList<>();
                            changes.addAll(anim.pendingChanges);
                            anim.changeBatches.add(changes);
                            anim.pendingChanges.clear();
                            AnimationStarter starter = new AnimationStarter(anim, changes, 1);
                            // Changes follow the same rule as moves: they are delayed by rDur only
                            // when removals ran.
                            if (hasRemovals) {
                                ItemKey key = changes.get(0).item;
                                View v = key.view;
                                v.postOnAnimationDelayed(starter, rDur);
                            } else {
                                starter.run();
                            }
                        }

                        if (hasAdds) {
                            ArrayList<ItemKey> adds = new ArrayList<>();
                            adds.addAll(anim.pendingAdds);
                            anim.addBatches.add(adds);
                            anim.pendingAdds.clear();
                            AnimationStarter starter = new AnimationStarter(anim, adds, 2);
                            if (hasRemovals || hasMoves || hasChanges) {
                                long moveDuration = hasMoves ? anim.moveDuration : 0L;
                                long changeDuration = hasChanges ? anim.changeDuration : 0L;
                                // Adds wait for the removals plus the longer of the move and
                                // change durations. For example, removal 120, move 250 and change
                                // 0 give 370 ms.
                                long totalDelay = (hasRemovals ? rDur : 0L) + Math.max(moveDuration, changeDuration);
                                View v = adds.get(0).view;
                                v.postOnAnimationDelayed(starter, totalDelay);
                            } else {
                                starter.run();
                            }
                        }
                    }
                }
                // scheduled is reset on every path, including when host is null.
                sched.scheduled = false;
                break;
            }
            default: {
                // Any kind other than 0 to 5 lands here, so target must be a
                // StaggeredGridLayoutManager.
                StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) obj;
                lm.u0();
                break;
            }
        }
    }
}
