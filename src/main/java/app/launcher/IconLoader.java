/*
 * Builds an app icon bitmap of the requested size on a background thread and hands it to a
 * callback on ShortcutHelper's main handler. It first derives a disk cache file name from every
 * input that affects the picture and tries the PNG stored under it. On a miss it tries, in order,
 * a per-app override from the config, the active icon pack's drawable for the component or
 * package, a composite built from the pack's back, mask and upon images, and finally the app's own
 * badged icon. A freshly rendered bitmap is written back to disk, then stored in the in-memory
 * iconCache under the caller's cacheKey before the callback is posted.
 */
package app.launcher;

import app.actions.LauncherUtilsKt;
import app.actions.Mappers;

import kotlin.jvm.functions.Function1;


import kotlin.text.Charsets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import de.brivoto.tjsphere.model.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.List;
import kotlin.text.StringsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * Background task: icon from cache/pack/app.
 */
public final class IconLoader implements Runnable {
    public final AppEntry item;
    public final int size;
    public final boolean useBadge;
    /**
     * Key for the in-memory iconCache; separate from the SHA-1 based disk file name built in run.
     */
    public final String cacheKey;
    public final Function1 callback;

    public IconLoader(AppEntry item, int size, boolean useBadge, String cacheKey, Function1 callback) {
        this.item = item;
        this.size = size;
        this.useBadge = useBadge;
        this.cacheKey = cacheKey;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AppEntry appEntry = this.item;
        int iSize = this.size;
        boolean useBadge = this.useBadge;
        Context context = ShortcutHelper.context;
        // Stays null if building the key throws, which turns off both the disk read and the disk
        // write for this icon while it is still rendered and delivered.
        String cacheKey = null;
        try {
            Settings settings = ConfigStore.getSettings2();
            String iconPack = settings.getIconPack();
            String str = appEntry.key;
            String packageName = appEntry.packageName;

            // With no icon pack selected the pack time is fixed at 0, so the key changes only when
            // a pack is chosen or the chosen pack is updated.
            Long iconPackTime = iconPack.length() == 0 ? 0L : ShortcutHelper.getLastUpdateTime(iconPack);
            Boolean iconPackFit = settings.getIconPackFit();
            String iconOverride = (String) ConfigStore.getConfig().getAppIcons().get(packageName + "/" + appEntry.className);
            // The disk cache file name is a SHA-1 over everything that changes how the icon looks.
            String keySource = CollectionsKt.joinToString(CollectionsKt.listOf(str, Integer.valueOf(iSize), Boolean.valueOf(useBadge), iconPack, iconPackTime, iconPackFit, iconOverride == null ? "" : iconOverride, ShortcutHelper.getLastUpdateTime(packageName), appEntry.lastUpdate, Integer.valueOf(ShortcutHelper.getContext().getResources().getConfiguration().uiMode & 48), Integer.valueOf(ShortcutHelper.getContext().getResources().getDisplayMetrics().densityDpi)), "|", "", "", -1, "...", null);
            // The key covers the entry key, size, badge flag, pack name and time, fit flag,
            // override, both update times, masked uiMode bits and density, so changing any of them
            // yields a new file name instead of a stale icon; the digest bytes are then joined
            // through the Mappers(17) function with no separator.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = keySource.getBytes(Charsets.UTF_8);
            byte[] digest = messageDigest.digest(bytes);
            cacheKey = ArraysKt.joinToString(digest, "", "", "", -1, "...", (Function1) new Mappers(17));
        } catch (Exception unused) {
        }
        Bitmap cachedBitmap = null;
        if (cacheKey != null) {
            try {
                // Cache files live in ShortcutHelper.iconCacheDir as the key plus ".png"; a file
                // that fails to decode gives null and falls through to rendering.
                File file = new File((File) ShortcutHelper.iconCacheDir.getValue(), cacheKey + ".png");
                if (file.exists()) {
                    cachedBitmap = BitmapFactory.decodeFile(file.getPath());
                    // Touch the cached file at most once a day.
                    if (cachedBitmap != null && System.currentTimeMillis() - file.lastModified() > 86400000) {
                        // Refreshing lastModified keeps the file's timestamp near its last use
                        // while limiting this write to one per day.
                        file.setLastModified(System.currentTimeMillis());
                    }
                }
            } catch (Exception unused2) {
                cachedBitmap = null;
            }
        }
        Bitmap createdBitmap = cachedBitmap;
        if (createdBitmap == null) {

            Map<String, String> iconMap = ConfigStore.getConfig().getAppIcons();
            String str2 = appEntry.packageName;
            String str3 = appEntry.className;
            // Overrides are keyed "package/class"; the same value is part of the disk key, so
            // changing an override also changes the file name.
            String destIconMap = iconMap.get(str2 + "/" + str3);
            if (destIconMap != null) {
                // The override value is split at its first '|': "a|b" calls loadIcon with "a" and
                // "b"; without a '|' both arguments are the whole value.
                Drawable loadIcon = IconPackManager.INSTANCE.loadIcon(ShortcutHelper.getContext(), StringsKt.substringBefore(destIconMap, '|', destIconMap), StringsKt.substringAfter(destIconMap, '|', destIconMap));
                if (loadIcon != null) {
                    // Draws the override into a fresh size×size ARGB_8888 bitmap before
                    // applyUserBadge; a null drawable falls through to the icon pack.
                    Bitmap srcBitmap = Bitmap.createBitmap(iSize, iSize, Bitmap.Config.ARGB_8888);
                    loadIcon.setBounds(0, 0, iSize, iSize);
                    loadIcon.draw(new Canvas(srcBitmap));
                    createdBitmap = ShortcutHelper.applyUserBadge(appEntry, srcBitmap);
                } else {
                    createdBitmap = null;
                }
            }
            if (createdBitmap == null) {
                String iconPack2 = ConfigStore.getSettings2().getIconPack();

                // loadIconPack runs even when no pack is set; only a non-empty pack name goes on
                // to a lookup.
                IconPackManager.INSTANCE.loadIconPack(ShortcutHelper.getContext(), iconPack2);
                if (iconPack2.length() != 0) {
                    // Looks up "package/class" first and falls back to the bare package name; with
                    // no pack resources loaded the result is null.
                    Drawable drawable2 = IconPackManager.resources == null ? null : IconPackManager.loadDrawable(IconPackManager.iconMap.get(str2 + "/" + str3) != null ? IconPackManager.iconMap.get(str2 + "/" + str3) : IconPackManager.iconMap.get(str2));
                    if (drawable2 == null) {
                        // The composite path needs the fit setting, loaded pack resources and at
                        // least one back image; otherwise the pack contributes nothing and the
                        // system icon is used.
                        if (ConfigStore.getSettings2().getIconPackFit() && IconPackManager.resources != null && !IconPackManager.backIcons.isEmpty()) {
                            Drawable drawable;
                            try {
                                drawable = appEntry.activityInfo.getIcon(0);
                            } catch (Exception unused3) {
                                drawable = null;
                            }
                            if (drawable != null) {
                                // Pick a back image per package, then draw the masked app icon on it.
                                int hash = str2.hashCode();
                                int backCount = IconPackManager.backIcons.size();
                                // floorMod keeps the index in range for negative hash codes: hash
                                // -7 with 3 backs picks index 2. The guard against a count below 1
                                // avoids a zero divisor, and getOrNull yields null for an index
                                // out of range.
                                Drawable drawable3 = IconPackManager.loadDrawable((String) CollectionsKt.getOrNull((List) IconPackManager.backIcons, Math.floorMod(hash, backCount < 1 ? 1 : backCount)));
                                Bitmap resultBitmap = null;
                                if (drawable3 != null) {
                                    Bitmap maskedBackdrop = Bitmap.createBitmap(iSize, iSize, Bitmap.Config.ARGB_8888);
                                    Canvas maskedCanvas = new Canvas(maskedBackdrop);
                                    float iconScale = IconPackManager.scaleFactor;
                                    // Scales outside 0.3 to 1.2 are replaced by 0.8.
                                    if (!(0.3f <= iconScale && iconScale <= 1.2f)) {
                                        iconScale = 0.8f;
                                    }
                                    // Centers the scaled icon: size 192 at scale 0.8 gives pad
                                    // (192 − 153.6) / 2 = 19.2, truncated to 19, so bounds 19 to
                                    // 173; scale 1.2 gives pad −19 and the icon spills past the
                                    // edges and is cropped.
                                    int pad = (int) ((iSize - (iconScale * iSize)) / 2.0f);
                                    int sourceSize = iSize - pad;
                                    drawable.setBounds(pad, pad, sourceSize, sourceSize);
                                    drawable.draw(maskedCanvas);
                                    Drawable maskDrawable = IconPackManager.loadDrawable(IconPackManager.iconMask);
                                    if (maskDrawable != null) {
                                        Bitmap bitmap = Bitmap.createBitmap(iSize, iSize, Bitmap.Config.ARGB_8888);
                                        maskDrawable.setBounds(0, 0, iSize, iSize);
                                        maskDrawable.draw(new Canvas(bitmap));
                                        Paint paint = new Paint();
                                        // DST_OUT erases the drawn icon wherever the mask is
                                        // opaque, keeping it only where the mask is transparent.
                                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                                        maskedCanvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
                                        bitmap.recycle();
                                    }
                                    // Layer order is back image, then masked icon, then the
                                    // optional upon image on top.
                                    Bitmap resultBitmap2 = Bitmap.createBitmap(iSize, iSize, Bitmap.Config.ARGB_8888);
                                    Canvas resultCanvas = new Canvas(resultBitmap2);
                                    drawable3.setBounds(0, 0, iSize, iSize);
                                    drawable3.draw(resultCanvas);
                                    resultCanvas.drawBitmap(maskedBackdrop, 0.0f, 0.0f, null);
                                    maskedBackdrop.recycle();
                                    Drawable uponDrawable = IconPackManager.loadDrawable(IconPackManager.iconUpon);
                                    if (uponDrawable != null) {
                                        uponDrawable.setBounds(0, 0, iSize, iSize);
                                        uponDrawable.draw(resultCanvas);
                                    }
                                    resultBitmap = resultBitmap2;
                                }
                                if (resultBitmap != null) {
                                    // A missing back image yields null here and falls through to
                                    // the system icon.
                                    createdBitmap = ShortcutHelper.applyUserBadge(appEntry, resultBitmap);
                                } else {
                                    createdBitmap = null;
                                }
                            } else {
                                createdBitmap = null;
                            }
                        } else {
                            createdBitmap = null;
                        }
                    } else {
                        Bitmap srcBitmap = Bitmap.createBitmap(iSize, iSize, Bitmap.Config.ARGB_8888);
                        drawable2.setBounds(0, 0, iSize, iSize);
                        drawable2.draw(new Canvas(srcBitmap));
                        createdBitmap = ShortcutHelper.applyUserBadge(appEntry, srcBitmap);
                    }
                } else {
                    createdBitmap = null;
                }
                if (createdBitmap == null) {
                    Drawable drawable;
                    try {
                        // Last resort; if even the badged system icon can't be read, run returns
                        // without caching or posting, so the callback never runs for this request.
                        drawable = appEntry.activityInfo.getBadgedIcon(0);
                    } catch (Exception unused4) {
                        drawable = null;
                    }
                    if (drawable == null) {
                        return;
                    } else {
                        createdBitmap = ShortcutHelper.createIconBitmap(drawable, iSize, useBadge);
                    }
                }
            }

            if (cacheKey != null) {
                try {
                    File file2 = new File((File) ShortcutHelper.iconCacheDir.getValue(), cacheKey + ".png");
                    // Writing to a .tmp file and renaming keeps a partly written PNG from ever
                    // being read under the real name.
                    File file3 = new File((File) ShortcutHelper.iconCacheDir.getValue(), cacheKey + ".tmp");
                    FileOutputStream fileOutputStream = new FileOutputStream(file3);
                    try {
                        createdBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    } catch (Throwable th) {
                        // On a compress failure the stream is closed with that throwable and
                        // rethrown; the outer catch then skips the disk write, and the icon is
                        // still delivered.
                        LauncherUtilsKt.closeFinally(fileOutputStream, th);
                        throw th;
                    }
                    LauncherUtilsKt.closeFinally(fileOutputStream, null);
                    // Written to a temp file first, then moved into place.
                    file3.renameTo(file2);
                } catch (Exception unused5) {
                }
            }
        }
        // A bitmap read from disk skips rendering and write-back and comes straight here, so both
        // paths end in the same memory-cache put and callback.
        ShortcutHelper.iconCache.put(this.cacheKey, createdBitmap);
        ShortcutHelper.mainHandler.post(new BitmapCallbackTask(this.callback, createdBitmap, 0));
    }
}
