/*
 * Keeps faded placeholder icons for the packages listed in the config's placeholders map. Each
 * icon is a PNG named after its package in cacheDir. loadGrayscale decodes it once into a
 * desaturated, semi-transparent bitmap and caches the result in bitmaps. removeIcon drops the
 * config entry, the cached bitmap and the file together, while openStoreListing and
 * lastPathSegment are standalone helpers.
 */
package app.health;

import app.actions.LauncherUtilsKt;

import app.launcher.ConfigStore;

import kotlin.jvm.internal.Intrinsics;


import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.text.StringsKt;

public abstract class IconCache {
    /**
     * Must be set before loadGrayscale can return icons; while it is null, loading returns null
     * and removal skips the file.
     */
    public static File cacheDir;
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Maps a package name to its rendered bitmap; a null value records that no usable file
     * existed.
     */
    public static final HashMap bitmaps = new HashMap();
    public static final HashSet loading = new HashSet();
    public static final HashMap iconMap = new HashMap();

    /**
     * Saves the config only when a placeholder entry was actually removed, then clears the cached
     * bitmap and deletes the PNG.
     */
    public static void removeIcon(String pkg) {
        if (ConfigStore.getConfig().getPlaceholders().remove(pkg) != null) {
            ConfigStore.scheduleSave(false);
        }
        bitmaps.remove(pkg);
        if (cacheDir != null) {
            File file = cacheDir;
            if (file != null) {
                new File(file, pkg.concat(".png")).delete();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("dir");
                throw null;
            }
        }
    }

    public static boolean hasPlaceholder(String pkg) {
        return pkg != null && ConfigStore.getConfig().getPlaceholders().containsKey(pkg);
    }

    /**
     * Returns null for packages without a placeholder or when cacheDir is unset. Otherwise it
     * serves the cached result, including a cached null, so a missing or undecodable file is not
     * retried until removeIcon clears the entry.
     */
    public static Bitmap loadGrayscale(String pkg) {
        if (pkg != null && hasPlaceholder(pkg)) {
            File file = cacheDir;
            Bitmap result = null;
            if (file != null) {
                HashMap hashMap = bitmaps;
                if (hashMap.containsKey(pkg)) {
                    return (Bitmap) hashMap.get(pkg);
                }
                File dir = IconCache.cacheDir;
                if (dir != null) {
                    File pngFile = new File(dir, pkg.concat(".png"));
                    if (pngFile.exists()) {
                        Bitmap source = BitmapFactory.decodeFile(pngFile.getPath());
                        if (source != null) {
                            // Faded, mostly desaturated copy of the stored icon.
                            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                            Intrinsics.checkNotNullExpressionValue(result, "createBitmap(...)");
                            // Saturation 0.25 keeps a quarter of the colour, and alpha 170 of 255
                            // draws the icon about two-thirds opaque.
                            Paint paint = new Paint(3);
                            ColorMatrix matrix = new ColorMatrix();
                            matrix.setSaturation(0.25f);
                            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                            paint.setAlpha(170);
                            new Canvas(result).drawBitmap(source, 0.0f, 0.0f, paint);
                        }
                    }
                    hashMap.put(pkg, result);
                    return result;
                }
                Intrinsics.throwUninitializedPropertyAccessException("dir");
                throw null;
            }
        }
        return null;
    }

    /**
     * Tries the store app first. If no activity accepts the market link, it falls back to the web
     * listing, and if that also fails it shows a short toast.
     */
    public static void openStoreListing(Activity a, String pkg) {
        Intrinsics.checkNotNullParameter(a, "a");
        try {
            a.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=".concat(pkg))).addFlags(268435456));
        } catch (Exception ignored) {
            try {
                a.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=".concat(pkg))));
            } catch (Exception ignored2) {
                Toast.makeText(a, LauncherUtilsKt.localize("Kein App-Store gefunden."), 0).show();
            }
        }
    }

    /**
     * Returns the text before the first slash, or the whole value if it has none. Returns null for
     * null input or for a value that starts with a slash.
     */
    public static String lastPathSegment(String value) {
        if (value == null) {
            return null;
        }
        String head = StringsKt.substringBefore(value, '/', value);
        return head.length() > 0 ? head : null;
    }
}
