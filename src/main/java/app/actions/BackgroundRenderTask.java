package app.actions;

import android.graphics.Bitmap;

import de.brivoto.tjsphere.LauncherActivity;

/**
 * Renders the launcher background on the background executor and hands the bitmap to the UI
 * thread, where BackgroundImageRunnable kind 0 shows it (a null bitmap turns the system wallpaper
 * back on).
 */
public final class BackgroundRenderTask implements Runnable {
    public final LauncherActivity activity;
    public final int width;
    public final int height;
    public final int top;
    public final int bottom;

    public BackgroundRenderTask(LauncherActivity launcherActivity, int width, int height, int top, int bottom) {
        this.activity = launcherActivity;
        this.width = width;
        this.height = height;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public final void run() {
        LauncherActivity launcherActivity = this.activity;
        Bitmap bitmap = LauncherUtilsKt.renderBackground(launcherActivity, this.width, this.height, this.top, this.bottom);
        launcherActivity.runOnUiThread(new BackgroundImageRunnable(bitmap, launcherActivity));
    }
}
