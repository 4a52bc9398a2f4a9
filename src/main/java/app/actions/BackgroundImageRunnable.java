/*
 * Swaps the home screen's background image, with a fade when animations are on. Kind 0 decides
 * what to do: fade out the old image, set the new one at once, or fall back to the system
 * wallpaper. The fade-out's end action is a kind 1 instance that sets the new bitmap and fades it
 * back in. Which constructor is called, told apart only by the order of its arguments, selects the
 * kind.
 */
package app.actions;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.ImageView;

import app.ui.UiStyle;

import de.brivoto.tjsphere.LauncherActivity;

public final class BackgroundImageRunnable implements Runnable {
    public final int kind;
    public final Bitmap bitmap;
    public final LauncherActivity activity;

    /**
     * Activity then bitmap selects kind 1, the fade-in step; bitmap then activity selects kind 0.
     */
    public BackgroundImageRunnable(LauncherActivity launcherActivity, Bitmap bitmap) {
        this.kind = 1;
        this.activity = launcherActivity;
        this.bitmap = bitmap;
    }

    public BackgroundImageRunnable(Bitmap bitmap, LauncherActivity launcherActivity) {
        this.kind = 0;
        this.bitmap = bitmap;
        this.activity = launcherActivity;
    }

    @Override
    public final void run() {
        Bitmap bitmap = this.bitmap;
        LauncherActivity launcherActivity = this.activity;
        switch (this.kind) {
            case 0:
                if (bitmap != null) {
                    // The system wallpaper only shows when there is no own image
                    launcherActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
                    int[] palette = UiStyle.palette;
                    // A fade is used only when animations are on and an image is already showing;
                    // otherwise the bitmap is set directly.
                    if (UiStyle.isAnimationEnabled()) {
                        ImageView background = launcherActivity.backgroundView;
                        if (background.getDrawable() != null) {
                            View fadingView = launcherActivity.backgroundView;
                            // Fades out over 120 ms, then a kind 1 instance sets the new bitmap
                            // and fades it in, so the swap happens while the view is invisible.
                            fadingView.animate().alpha(0.0f).setDuration(120L).withEndAction(new BackgroundImageRunnable(launcherActivity, bitmap)).start();
                            return;
                        }
                    }
                    ImageView imageView = launcherActivity.backgroundView;
                    imageView.setImageBitmap(bitmap);
                    return;
                }
                // A null bitmap removes the own image and shows the system wallpaper again.
                launcherActivity.backgroundView.setImageBitmap(null);
                launcherActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
                return;
            default:
                ImageView newBackground = launcherActivity.backgroundView;
                newBackground.setImageBitmap(bitmap);
                View fadeInView = launcherActivity.backgroundView;
                // Fades the view back to full opacity over 260 ms, scaled by the UI's animation
                // setting.
                ViewPropertyAnimator alpha = fadeInView.animate().alpha(1.0f);
                alpha.setDuration(UiStyle.scaleDuration(260L)).start();
                return;
        }
    }
}
