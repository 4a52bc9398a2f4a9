/*
 * Runs one of three image jobs, chosen by the constructor that set `mode`. Mode 0 copies a content
 * Uri to the cache, decodes a scaled bitmap and writes it as the background JPEG. Mode 1 renders a
 * background and posts a mode 2 loader to the UI thread, which crops the bitmap into the preview's
 * image view. The `target` and `uri` fields hold different types in each mode, and run casts them
 * to match.
 */
package app.actions;

import android.graphics.Bitmap;
import android.net.Uri;

import app.settings.BubblePreview;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.settings.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Background image work: import from a Uri (mode 0), render a preview (mode 1)
 * and show the cropped preview on the UI thread (mode 2).
 */
public final class ImageLoader implements Runnable {
    public final int mode;
    /**
     * This holds a LauncherActivity in mode 0, a SettingsActivity in mode 1 and a possibly null
     * Bitmap in mode 2.
     */
    public final Object target;
    public final int width;
    /**
     * This holds a Uri in mode 0 and a BubblePreview in modes 1 and 2.
     */
    public final Object uri;
    public final int height;

    public ImageLoader(LauncherActivity launcherActivity, Uri uri, int width, int height) {
        this.mode = 0;
        this.target = launcherActivity;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    public ImageLoader(SettingsActivity activity, int w, int h, BubblePreview preview) {
        this.mode = 1;
        this.target = activity;
        this.width = w;
        this.height = h;
        this.uri = preview;
    }

    /**
     * The parameter order differs from the other constructors: width comes first and height last,
     * with the preview between them.
     */
    public ImageLoader(Bitmap bitmap, int width, BubblePreview preview, int height) {
        this.mode = 2;
        this.target = bitmap;
        this.width = width;
        this.uri = preview;
        this.height = height;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                LauncherActivity activity = (LauncherActivity) this.target;
                Uri uri = (Uri) this.uri;
                int w = this.width;
                int h = this.height;
                try {
                    // The content is copied to a cache file first because decodeScaledBitmap reads
                    // from a File.
                    File file3 = new File(activity.getCacheDir(), "bild.tmp");
                    InputStream input = activity.getContentResolver().openInputStream(uri);
                    // A null stream skips the copy, and decoding then reads the cache file as it
                    // already is.
                    if (input != null) {
                        try (InputStream source = input; FileOutputStream output = new FileOutputStream(file3)) {
                            LauncherUtilsKt.copyStream(source, output);
                        }
                    }
                    // The decode target is 1.5 times the given size, using integer math: 1080 by
                    // 2400 becomes 1620 by 3600.
                    Bitmap scaled = LauncherUtilsKt.decodeScaledBitmap(file3, w * 3 / 2, h * 3 / 2);
                    if (scaled == null) {
                        // A failed decode throws, so it goes through the same catch as I/O errors.
                        throw new IllegalStateException();
                    }
                    try (FileOutputStream fileOutputStream = new FileOutputStream(LauncherUtilsKt.backgroundImageFile(activity))) {
                        // The bitmap is written as a JPEG at quality 92 to the background image
                        // file.
                        scaled.compress(Bitmap.CompressFormat.JPEG, 92, fileOutputStream);
                    }
                    file3.delete();
                    scaled.recycle();
                    activity.runOnUiThread(new BackgroundTask2(0));
                    return;
                } catch (Exception e) {
                    // Any exception ends mode 0 by posting StartupTask mode 3 to the UI thread
                    // instead of BackgroundTask2.
                    activity.runOnUiThread(new StartupTask(activity, 3));
                    return;
                }
            case 1:
                SettingsActivity activity2 = (SettingsActivity) this.target;
                int w2 = this.width;
                int h2 = this.height;
                Bitmap bitmap2 = null;
                try {
                    // If rendering throws, bitmap2 stays null and the posted mode 2 loader does
                    // nothing.
                    bitmap2 = LauncherUtilsKt.renderBackground(activity2, w2, h2, h2 / 5, 0);
                } catch (Throwable th) {
                    // a failed render leaves the preview unchanged
                }
                // The UI work is a new loader with the same size and preview, posted with
                // runOnUiThread.
                activity2.runOnUiThread(new ImageLoader(bitmap2, w2, (BubblePreview) this.uri, h2));
                return;
            default:
                Bitmap bitmap3 = (Bitmap) this.target;
                if (bitmap3 != null) {
                    int w3 = this.width;
                    BubblePreview p = (BubblePreview) this.uri;
                    // The crop height scales the bitmap width by 170 over the screen width minus
                    // 32 dp. With width 1080, screen width 1080 and dp returning 84, this gives
                    // 183600 / 996, truncated to 184.
                    int cropHeight = (int) ((w3 * 170.0f) / (p.getResources().getDisplayMetrics().widthPixels - LauncherUtilsKt.dp(p, 32)));
                    // The crop can never be taller than the bitmap.
                    if (cropHeight > this.height) {
                        cropHeight = this.height;
                    }
                    // The crop starts at 55% of the height and is moved up if it would run past
                    // the bottom: a height of 2400 gives 1320, which stays for a crop of 184.
                    int top = (int) (this.height * 0.55f);
                    if (top > this.height - cropHeight) {
                        top = this.height - cropHeight;
                    }
                    // The crop always spans the full width w3 from x = 0.
                    p.imageView.setImageBitmap(Bitmap.createBitmap(bitmap3, 0, top, w3, cropHeight));
                    return;
                }
                return;
        }
    }
}
