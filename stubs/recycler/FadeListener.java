// Stand-in: recycler.FadeListener is the listener of the remove fade in androidx
// DefaultItemAnimator: when the fade ends, the view is made opaque again for later use and the
// holder no longer counts as being removed.
package recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class FadeListener extends AnimatorListenerAdapter {
    private final DefaultAnimator animator;
    private final ItemKey holder;
    private final ViewPropertyAnimator animation;
    private final View view;

    public FadeListener(DefaultAnimator animator, ItemKey holder, ViewPropertyAnimator animation, View view) {
        this.animator = animator;
        this.holder = holder;
        this.animation = animation;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator a) {
        animation.setListener(null);
        view.setAlpha(1f);
        animator.runningRemovals.remove(holder);
    }
}
