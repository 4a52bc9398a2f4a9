/*
 * Loads a launcher shortcut's icon at a given pixel size and passes it to a callback through
 * ShortcutHelper's main handler. The bitmap is looked up in a shared LruCache first; otherwise it
 * is drawn from the badged icon drawable and cached. When no shortcut or drawable is found, the
 * first AppEntry from getPackageShortcuts is handed to DeferredIconLoad instead.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.UserHandle;
import android.util.LruCache;

import kotlin.jvm.functions.Function1;

import kotlin.collections.CollectionsKt;

public final class ShortcutIconLoader implements Runnable {
    public final String packageName;
    public final String shortcutId;
    public final UserHandle user;
    public final int size;
    public final boolean useBadge;
    public final Function1 callback;

    public ShortcutIconLoader(String packageName, String id, UserHandle userHandle, int iconSizePx,
        boolean useBadge, Function1 callback) {

        this.packageName = packageName;
        this.shortcutId = id;
        this.user = userHandle;
        this.size = iconSizePx;
        this.useBadge = useBadge;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int iconDpi;
        Bitmap bitmapResized = null;
        // A null ShortcutInfo skips the cache and goes straight to the fallback.
        ShortcutInfo scInfo = ShortcutHelper.getShortcut(packageName, shortcutId, user);
        if (scInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(packageName);
            sb.append("/sc:");
            sb.append(shortcutId);
            sb.append('#');
            sb.append(user.hashCode());
            sb.append('@');
            sb.append(size);
            sb.append(useBadge);
            // The cache key covers package, shortcut id, user, size and badge flag, so each
            // variant is cached separately: package p, id s, user hash 0, size 96 with badge gives
            // p/sc:s#0@96true.
            String str = sb.toString();

            LruCache iconCache = ShortcutHelper.iconCache;
            Bitmap cached = (Bitmap) iconCache.get(str);
            if (cached != null) {
                bitmapResized = cached;

            } else {
                Drawable drawable = null;
                try {
                    LauncherApps launcherApps = ShortcutHelper.getLauncherApps();
                    Context ctx = ShortcutHelper.getContext();
                    Resources resources = ctx.getResources();
                    iconDpi = resources.getDisplayMetrics().densityDpi;
                    drawable = launcherApps.getShortcutBadgedIconDrawable(scInfo, iconDpi);
                } catch (Exception unused) {
                }
                if (drawable != null) {
                    bitmapResized = ShortcutHelper.createIconBitmap(drawable, size, useBadge);
                    // Only bitmaps that were built are cached, so a failed lookup is tried again
                    // on the next run.
                    iconCache.put(str, bitmapResized);
                }
            }
        }
        final Bitmap bitmap = bitmapResized;
        Handler mainHandler = ShortcutHelper.mainHandler;
        if (bitmap != null) {
            mainHandler.post(new BitmapCallbackTask(callback, bitmap, 1));
        } else {
            // Falls back to the app's own icon when the shortcut has none.
            AppEntry appEntry = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(this.packageName));
            // With no entry for the package, the callback is never called.
            if (appEntry != null) {
                mainHandler.post(new DeferredIconLoad(appEntry, this.size, this.useBadge, this.callback));
            }
        }
    }

}
