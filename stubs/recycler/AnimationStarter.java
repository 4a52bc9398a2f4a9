// Stand-in: recycler.AnimationStarter is the runnable of androidx DefaultItemAnimator that starts a
// batch of moves (kind 0), changes (kind 1) or adds (kind 2). This stand-in does not animate: it
// puts the batch's views at once into their end state (no offset, fully opaque) and retires the
// batch.
package recycler;

import android.view.View;

import java.util.ArrayList;

public final class AnimationStarter implements Runnable {
    private final DefaultAnimator animator;
    private final ArrayList batch;
    private final int kind;

    public AnimationStarter(DefaultAnimator animator, ArrayList batch, int kind) {
        this.animator = animator;
        this.batch = batch;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (Object entry : batch) {
            ItemKey item = kind == 0 ? ((MoveInfo) entry).item : kind == 1 ? ((ChangeInfo) entry).item : (ItemKey) entry;
            if (item == null) {
                continue;
            }
            View view = item.view;
            view.setTranslationX(0f);
            view.setTranslationY(0f);
            view.setAlpha(1f);
        }
        batch.clear();
        if (kind == 0) {
            animator.moveBatches.remove(batch);
        } else if (kind == 1) {
            animator.changeBatches.remove(batch);
        } else {
            animator.addBatches.remove(batch);
        }
    }
}
