/*
 * Runnable for a WalletLayout, picked by action code. Code 0 requests layout and a redraw, 1 only
 * requests layout, and any other value hides the wallet button with GONE so it no longer takes
 * layout space.
 */
package app.ui;

import android.view.View;

public final class ViewRunnable implements Runnable {
    public final int action;
    public final WalletLayout target;

    public ViewRunnable(WalletLayout target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                View view = target;
                // invalidate is added because a layout pass alone may not trigger a redraw.
                view.requestLayout();
                view.invalidate();
                return;
            }
            case 1:
                target.requestLayout();
                return;
            default:
                target.walletButton.setVisibility(View.GONE);
                return;
        }
    }
}
