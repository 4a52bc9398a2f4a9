/*
 * Static hub for the launcher's app and shortcut handling: it holds the context, LauncherApps and
 * UserManager, the current entry list, and caches for icons and package update times. Lookups scan
 * cachedShortcuts or query pinnedShortcuts; icon requests try iconCache first and otherwise queue
 * IconLoader or ShortcutIconLoader on bgExecutor. The invalidate and reload methods drop cached
 * icons, bump the generation counter and queue BackgroundTask2 jobs, and reloadAll also calls
 * every registered listener. Launch methods wrap LauncherApps calls with optional screen bounds
 * and clip-reveal options taken from an anchor view.
 */
package app.launcher;

import app.actions.BackgroundTask2;
import app.actions.LauncherUtilsKt;
import app.actions.PresetFactory;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Lazy;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.LazyKt;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class ShortcutHelper {

    /**
     * Set from outside this class; getContext hands it to the launch toasts, applyUserBadge and
     * getLastUpdateTime, so it must be assigned before those helpers run.
     */
    public static Context context;
    /**
     * LauncherApps service behind every shortcut query, pin and launch here; each call on it sits
     * inside a try block.
     */
    public static LauncherApps la;
    /**
     * Maps user handles to serial numbers and back; getSerialNumber and getUserForSerial call it
     * without a try block, so it must be set first.
     */
    public static UserManager um;

    // ── Executors ────────────────────────────────────────────────────────────
    // bgExecutor:     fixed pool of two threads for icon loading and cache work
    // cachedExecutor: unbounded pool
    public static final ExecutorService bgExecutor = Executors.newFixedThreadPool(2,
            new PriorityThreadFactory(0));

    /**
     * Unlike bgExecutor, this pool creates threads on demand and reuses idle ones, with no upper
     * bound.
     */
    public static final ExecutorService cachedExecutor = Executors.newCachedThreadPool(
            new PriorityThreadFactory(1));

    /**
     * Handler bound to the main looper, for posting work back to the UI thread from the pools.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ── Entry cache ───────────────────────────────────────────────────────────
    public static volatile List<AppEntry> cachedShortcuts = Collections.emptyList();
    /**
     * Exact-key table for getAppByKey; resolveApp also checks it before scanning cachedShortcuts.
     */
    public static Map<String, AppEntry> pinnedShortcuts = Collections.emptyMap();

    // ── Change-listener generation counter ───────────────────────────────────
    public static volatile long generation;

    // ── Listeners ────────────────────────────────────────────────────────────
    public static final java.util.ArrayList<Function0> listeners =
            new java.util.ArrayList<>();

    // ── Icon LRU cache ────────────────────────────────────────────────────────
    // 10 % of the max heap, capped at 24 MB.
    public static final BitmapLruCache iconCache =
            new BitmapLruCache(Math.min(
                    (int) (Runtime.getRuntime().maxMemory() / 10), 24 * 1024 * 1024));

    // ── Per-package update-time cache ────────────────────────────────────────
    public static final ConcurrentHashMap<String, Long> packageUpdateTimes =
            new ConcurrentHashMap<>();

    /**
     * Built on first access rather than at class load.
     */
    public static final Lazy iconCacheDir = LazyKt.lazy(new PresetFactory(2));

    // ── Icon cache ────────────────────────────────────────────────────────────

    public static void invalidatePackage(String pkg) {
        // Icon keys are removed by the prefix pkg plus slash, matching the pkg/className#serial
        // layout of buildKey; a null package leaves iconCache untouched but clears every stored
        // update time.
        if (pkg != null) {
            // The key set is copied first, so removing entries never alters the collection being
            // iterated.
            for (String key : new ArrayList<>(iconCache.snapshot().keySet())) {
                if (key.startsWith(pkg + "/")) iconCache.remove(key);
            }
        }
        if (pkg != null) packageUpdateTimes.remove(pkg);
        else packageUpdateTimes.clear();
        // Queued only after both caches have been updated.
        bgExecutor.execute(new BackgroundTask2(6));
    }

    /** Clears both caches and bumps the generation. */
    public static void invalidateAll() {
        iconCache.evictAll();
        packageUpdateTimes.clear();
        // Unlike invalidatePackage this bumps generation, but no listener is called here.
        generation += 1L;
        bgExecutor.execute(new BackgroundTask2(2));
    }

    /**
     * Keeps packageUpdateTimes, unlike invalidateAll, and notifies listeners synchronously on the
     * calling thread after bumping generation.
     */
    public static void reloadAll() {
        iconCache.evictAll();
        bgExecutor.execute(new BackgroundTask2(4));
        generation += 1L;
        // Iterates a copy of listeners, so a listener that adds or removes entries does not
        // disturb the loop.
        for (Function0 r : CollectionsKt.toList(listeners)) r.invoke();
    }

    public static ArrayList<AppEntry> getPackageShortcuts(String pkg) {
        // The volatile list is read once, so the scan sees one snapshot even if it is replaced
        // meanwhile; an unknown package yields an empty list.
        List<AppEntry> all = cachedShortcuts;
        ArrayList<AppEntry> result = new java.util.ArrayList<>();
        for (AppEntry e : all) {
            if (e.packageName.equals(pkg)) result.add(e);
        }
        return result;
    }

    public static AppEntry getAppByKey(String key) {
        if (key == null) return null;
        // Exact lookup only; unlike resolveApp there is no fallback to cachedShortcuts.
        return pinnedShortcuts.get(key);
    }

    public static AppEntry resolveApp(String key) {
        if (key == null) return null;
        AppEntry direct = pinnedShortcuts.get(key);
        if (direct != null) return direct;
        // key = packageName/className#serial
        String pkg  = StringsKt.substringBefore(key, '/', key);
        String seStr = StringsKt.substringAfter(key, '#', "");
        Long seL = StringsKt.toLongOrNull(seStr);
        long se = seL != null ? seL : getSerialNumber(android.os.Process.myUserHandle());
        // First pass needs both package and serial to match; the second accepts any entry of that
        // package, so an unknown serial still resolves.
        for (AppEntry e : cachedShortcuts) {
            if (e.packageName.equals(pkg) && e.serial == se) return e;
        }
        for (AppEntry e : cachedShortcuts) {
            if (e.packageName.equals(pkg)) return e;
        }
        return null;
    }

    public static boolean hasPackage(String pkg) {
        for (AppEntry x : cachedShortcuts) {
            if (x.packageName.equals(pkg)) return true;
        }
        return false;
    }

    public static boolean canAccessShortcuts() {
        // Any exception from LauncherApps counts as no permission, so callers only ever see false.
        try { return la.hasShortcutHostPermission(); }
        catch (Exception e) { return false; }
    }

    // ── Icon bitmap creation ──────────────────────────────────────────────────

    public static Bitmap createIconBitmap(Drawable drawable, int sizePx,
                                            boolean isPackageEntry) {
        // Always square and ARGB_8888, so areas outside the clip or circle stay transparent.
        Bitmap bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        if (isPackageEntry && drawable instanceof AdaptiveIconDrawable) {
            // Adaptive icon: background and foreground drawn separately
            // under a circular clip.
            android.graphics.Path circlePath = new android.graphics.Path();
            float rMax = sizePx / 2f;
            circlePath.addCircle(rMax, rMax, rMax, android.graphics.Path.Direction.CW);
            canvas.clipPath(circlePath);
            // Layers are oversized so the circle clip is the only thing cutting the shape.
            int over = (int)(sizePx * 0.25f); // oversize to fill circle corners
            AdaptiveIconDrawable adaptive = (AdaptiveIconDrawable) drawable;
            Drawable bg = adaptive.getBackground();
            // With sizePx 100: radius 50 and over 25, so each layer spans -25 to 125, 150 px, and
            // only the circle clip trims it.
            if (bg != null) { bg.setBounds(-over, -over, sizePx + over, sizePx + over); bg.draw(canvas); }
            Drawable fg = adaptive.getForeground();
            if (fg != null) { fg.setBounds(-over, -over, sizePx + over, sizePx + over); fg.draw(canvas); }
        } else if (isPackageEntry) {
            // Other drawables: draw on a light neutral circle.
            Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bgPaint.setColor(0xFFF4F5F8); // light neutral
            canvas.drawCircle(sizePx / 2f, sizePx / 2f, sizePx / 2f, bgPaint);
            // Scale drawable to fill ~68% of a circular icon
            int pad = (int)(sizePx * 0.16f);
            drawable.setBounds(pad, pad, sizePx - pad, sizePx - pad);
            drawable.draw(canvas);
        } else {
            // Entries that are not package entries are stretched to the full square, with no
            // background or clip.
            drawable.setBounds(0, 0, sizePx, sizePx);
            drawable.draw(canvas);
        }
        return bmp;
    }

    /** Adds the user badge when the entry belongs to another user; returns the input on failure. */
    public static Bitmap applyUserBadge(AppEntry entry, Bitmap bitmap) {
        // Same user as this process: the input bitmap is returned as is, with no copy.
        if (entry.user.equals(android.os.Process.myUserHandle())) {
            return bitmap;
        }
        try {
            Drawable badged = getContext().getPackageManager()
                    .getUserBadgedIcon(new BitmapDrawable(getContext().getResources(), bitmap), entry.user);
            // The badged drawable is rendered into a new bitmap with the input's width and height.
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            badged.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            badged.draw(new Canvas(result));
            bitmap = result;
        } catch (Exception e) {}
        return bitmap;
    }

    // ── Icon loading ──────────────────────────────────────────────────────────

    public static void loadIcon(AppEntry e, int sizePx, boolean badge,
                                 Function1<? super Bitmap, ?> cb) {
        String suffix = badge ? "r" : "";
        // Example: entry key a.b/Main#0 at 96 px with badge gives a.b/Main#0@96r. Size and badge
        // are part of the key, so each variant is cached separately, and a key in buildKey's
        // layout begins with the package and slash that invalidatePackage matches.
        String cacheKey = e.key + "@" + sizePx + suffix;
        Bitmap hit = iconCache.get(cacheKey);
        // A hit invokes cb synchronously on the calling thread, before loadIcon returns.
        if (hit != null) { cb.invoke(hit); return; }
        // Cache miss: load on the background pool.
        bgExecutor.execute(new IconLoader(
                e, sizePx, badge, cacheKey, cb));
    }

    public static String buildKey(long serial, String pkg, String className) {
        // Example: serial 0, pkg a.b, class Main gives a.b/Main#0; resolveApp splits keys on the
        // same slash and hash.
        return pkg + "/" + className + "#" + serial;
    }

    public static List<ShortcutInfo> getShortcuts2(String pkg, UserHandle user) {
        // Without host permission the query is skipped and an empty list returned.
        if (!canAccessShortcuts()) return Collections.emptyList();
        try {
            LauncherApps.ShortcutQuery q = new LauncherApps.ShortcutQuery()
                    .setPackage(pkg)
                    .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                            | LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                            | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
            List<ShortcutInfo> result = la.getShortcuts(q, user);
            if (result == null) return Collections.emptyList();

            List<ShortcutInfo> enabled = new ArrayList<>();
            for (ShortcutInfo info : result) {
                // Disabled shortcuts are dropped before sorting and before the cut to 8, so they
                // never take one of those slots.
                if (info.isEnabled()) enabled.add(info);
            }
            return CollectionsKt.take(CollectionsKt.sortedWith(enabled, LauncherUtilsKt.compareBy(s -> ((ShortcutInfo) s).isPinned(), s -> ((ShortcutInfo) s).getRank())), 8);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    public static void startAppDetails(AppEntry e, View anchor) {
        try {
            // A null anchor passes null source bounds; failures are ignored with no toast, unlike
            // startApp and startShortcut2.
            Rect sb = (anchor != null) ? getViewBounds(anchor) : null;
            la.startAppDetailsActivity(
                    new ComponentName(e.packageName, e.className),
                    e.user,
                    sb, null);
        } catch (Exception ignored) {}
    }

    public static LauncherApps getLauncherApps() {
        return la;
    }

    public static void startShortcut2(String pkg, String shortcutId, UserHandle user, View anchor) {
        try {
            Rect bounds = anchor != null ? getViewBounds(anchor) : null;
            Bundle opts = anchor != null ? getClipRevealOptions(anchor) : null;
            // Bounds and clip-reveal options come from the anchor only when one is given; any
            // failure shows a localized toast.
            getLauncherApps().startShortcut(pkg, shortcutId, bounds, opts, user);
        } catch (Exception e) {
            Toast.makeText(getContext(), LauncherUtilsKt.localize("Shortcut ist nicht mehr verfügbar."), Toast.LENGTH_SHORT).show();
        }
    }

    public static void startApp(AppEntry e, View anchor) {
        Rect bounds = (anchor != null) ? getViewBounds(anchor) : null;
        Bundle opts = (anchor != null) ? getClipRevealOptions(anchor) : null;
        try {
            // Launches the entry's packageName and className component for the entry's own user.
            getLauncherApps().startMainActivity(
                    new ComponentName(e.packageName, e.className),
                    e.user, bounds, opts);
        } catch (Exception ex) {
            Toast.makeText(getContext(), LauncherUtilsKt.localize("App lässt sich nicht starten."), Toast.LENGTH_SHORT).show();
        }
    }

    public static Context getContext() {
        return context;
    }

    /** Returns the bounds of a view in screen coordinates. */
    public static Rect getViewBounds(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        // A 50 by 60 view whose top-left sits at screen point 10,20 gives Rect 10,20,60,80.
        return new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
    }

    /**
     * Returns the native Android clip-reveal ActivityOptions as a Bundle,
     * or null if creating them fails.
     */
    public static Bundle getClipRevealOptions(View anchor) {
        try {
            // The reveal starts from the anchor's whole area: offset 0,0 with its full width and
            // height.
            ActivityOptions opts = ActivityOptions.makeClipRevealAnimation(
                    anchor, 0, 0, anchor.getWidth(), anchor.getHeight());
            return opts.toBundle();
        } catch (Exception e) {
            return null;
        }
    }

    public static ShortcutInfo getShortcut(String pkg, String shortcutId, UserHandle user) {
        try {
            LauncherApps.ShortcutQuery q = new LauncherApps.ShortcutQuery()
                    .setPackage(pkg)
                    .setShortcutIds(LauncherUtilsKt.singletonListOf(shortcutId))
                    .setQueryFlags(0x0000_000B); // MATCH_MANIFEST | MATCH_PINNED | MATCH_DYNAMIC
            List<ShortcutInfo> r = la.getShortcuts(q, user);
            // first throws on an empty list, and the catch turns that into null, as it does for
            // any failed query.
            return r != null ? CollectionsKt.first(r) : null;
        } catch (Exception e) { return null; }
    }

    public static void startShortcutLoad(String pkg, String shortcutId, UserHandle user,
                                          int sizePx, boolean badge, Function1 cb) {
        // Always loads on bgExecutor; unlike loadIcon there is no cache check here.
        bgExecutor.execute(new ShortcutIconLoader(
                pkg, shortcutId, user, sizePx, badge, cb));
    }

    public static long getSerialNumber(UserHandle user) {
        return um.getSerialNumberForUser(user);
    }

    public static void pinShortcut(String pkg, String shortcutId, UserHandle user) {
        // Returns quietly without permission, and every later failure is ignored as well.
        if (!canAccessShortcuts()) return;
        try {
            LauncherApps.ShortcutQuery q = new LauncherApps.ShortcutQuery()
                    .setPackage(pkg).setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
            Iterable<ShortcutInfo> shortcuts = la.getShortcuts(q, user);
            if (shortcuts == null) shortcuts = Collections.emptyList();
            // pinShortcuts replaces the whole pinned set of the package, so the ids already pinned
            // are collected and the new id appended; the LinkedHashSet keeps their order and drops
            // the duplicate when shortcutId is already pinned.
            List<String> currentPinned = new java.util.ArrayList<>(CollectionsKt.collectionSizeOrDefault(shortcuts, 10));
            for (ShortcutInfo sc : shortcuts)
                currentPinned.add(sc.getId());
            java.util.Set<String> ids = new java.util.LinkedHashSet<>(currentPinned);
            ids.add(shortcutId);
            la.pinShortcuts(pkg, CollectionsKt.toList(ids), user);
        } catch (Exception ignored) {}
    }

    public static long getLastUpdateTime(String pkg) {
        // A failed lookup stores 0 for the package, and that 0 stays cached until
        // invalidatePackage or invalidateAll clears it.
        Long t = packageUpdateTimes.get(pkg);
        if (t == null) {
            // Race: two threads may compute at once; putIfAbsent keeps the first value.
            long updated = 0L;
            try {
                updated = getContext().getPackageManager()
                        .getPackageInfo(pkg, 0).lastUpdateTime;
            } catch (Exception e) {}
            t = updated;
            Long race = packageUpdateTimes.putIfAbsent(pkg, t);
            if (race != null) t = race;
        }
        return t;
    }

    public static UserHandle getUserForSerial(long serial) {
        return um.getUserForSerialNumber(serial);
    }

}
