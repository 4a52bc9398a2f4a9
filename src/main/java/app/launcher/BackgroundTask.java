/*
 * Runs one of several jobs chosen by kind, reusing the same five fields for different payloads.
 * Kind 0 renders a shortcut's badged icon, caches it under label and posts the bitmap to a
 * callback on ShortcutHelper's main handler. Kind 1 runs SearchEngine.search off the UI thread and
 * posts a new kind 2 task carrying the results onto the overlay's handler. Kind 2 and every other
 * kind update a SearchOverlay with local search or web suggestion results, but only while that
 * request is still current.
 */
package app.launcher;

import app.actions.ItemAction;
import app.actions.LauncherUtilsKt;
import app.assist.OpenTrackingAction;
import app.assist.ResultItem;
import app.assist.SearchEngine;
import app.assist.SearchTarget;
import app.assist.SearchTargets;
import app.ui.SearchOverlay;

import kotlin.jvm.functions.Function1;

import kotlin.collections.EmptyList;

import kotlin.Pair;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * Background task: shortcut icons, search and web suggestion results.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run: 0 shortcut icon, 1 search, 2 search results, any other value web
     * suggestions.
     */
    public final int kind;

    /**
     * Icon size in pixels for kind 0; for the other kinds a request sequence number compared
     * against the overlay's searchSeq or webRequestSeq.
     */
    public final int targetId;

    public final Object data;
    public final Object extra;
    public final String label;

    /**
     * Builds the result-delivery tasks: kind 2 with a SearchOverlay and its search results, or
     * another kind with a list of suggestion strings.
     */
    public BackgroundTask(int targetId, SearchOverlay item, List res, String q, int kind) {
        this.kind = kind;
        this.targetId = targetId;
        this.data = item;
        this.extra = res;
        this.label = q;
    }

    /**
     * Builds a kind 1 search task; seq travels unchanged into the kind 2 task posted once the
     * search finishes.
     */
    public BackgroundTask(Context context, String query, SearchOverlay grid, int seq) {
        this.kind = 1;
        this.data = context;
        this.label = query;
        this.extra = grid;
        this.targetId = seq;
    }

    /**
     * Builds a kind 0 icon task; key becomes the iconCache key and sizePx the bitmap size.
     */
    public BackgroundTask(ShortcutInfo si, int sizePx, String key, Function1 callback) {
        this.kind = 0;
        this.data = si;
        this.targetId = sizePx;
        this.label = key;
        this.extra = callback;
    }

    @Override
    public final void run() {
        List list;
        String str = this.label;
        int i = this.kind;
        int i2 = this.targetId;
        Object obj = this.extra;
        Object obj2 = this.data;
        switch (i) {
            case 0:
                ShortcutInfo shortcutInfo = (ShortcutInfo) obj2;
                Context context = ShortcutHelper.context;
                Drawable drawable = null;
                try {
                    // Any failure to fetch the icon leaves drawable null, so nothing is cached and
                    // the callback is never posted.
                    drawable = ShortcutHelper.getLauncherApps().getShortcutBadgedIconDrawable(shortcutInfo, ShortcutHelper.getContext().getResources().getDisplayMetrics().densityDpi);
                } catch (Exception unused) {
                }
                if (drawable != null) {
                    Bitmap bitmapCacheAndReturn = ShortcutHelper.createIconBitmap(drawable, i2, true);

                    ShortcutHelper.iconCache.put(str, bitmapCacheAndReturn);
                    ShortcutHelper.mainHandler.post(new BitmapCallbackTask((Function1) obj, bitmapCacheAndReturn, 2));
                    break;
                }
                break;
            case 1:
                Context context2 = (Context) obj2;
                String str2 = this.label;
                try {
                    list = SearchEngine.search(context2, str2);
                } catch (Exception unused2) {
                    // A failed search still posts a result, so the overlay's items are replaced
                    // with an empty list instead of keeping the previous query's items.
                    list = EmptyList.INSTANCE;
                }

                SearchOverlay appGrid = (SearchOverlay) obj;
                appGrid.handler.post(new BackgroundTask(i2, appGrid, list, str2, 2));
                break;
            case 2:
                SearchOverlay disAppGrid = (SearchOverlay) obj2;
                // Only apply results of the latest search while the grid is visible.
                if (i2 == disAppGrid.searchSeq && disAppGrid.getProgress() > 0.0f) {
                    disAppGrid.allItems = (List) obj;
                    disAppGrid.lastQuery = str;
                    disAppGrid.renderResults();
                    break;
                }
                break;
            default:
                SearchOverlay item = (SearchOverlay) obj2;
                // Same check as kind 2, against webRequestSeq; a result whose number no longer
                // matches, or that arrives while progress is 0 or below, is dropped.
                if (i2 == item.webRequestSeq && !(item.getProgress() <= 0.0f)) {
                    SearchTarget target = SearchTargets.findTarget(ConfigStore.getSettings2().getWebZiel());
                    Iterable<String> iterable = (List) obj;
                    // Each suggestion string becomes one "web" ResultItem labelled with the
                    // configured web target's name and carrying an OpenTrackingAction built from
                    // that target and the suggestion text.
                    ArrayList<ResultItem> res = new ArrayList<ResultItem>(CollectionsKt.collectionSizeOrDefault(iterable, 10));

                    for (String str3 : iterable) {
                        res.add(new ResultItem("web", str3, LauncherUtilsKt.formatMessage("Websuche \u00b7 {0}", target.name), "🔎", null, null, 0.06f, null, null,
                                LauncherUtilsKt.singletonListOf(new Pair("↖", new ItemAction(str3, 13))), new OpenTrackingAction(target, str3, 1), 432));

                    }
                    item.webResults = res;
                    item.webQuery = str;
                    item.renderResults();
                    break;
                }
                break;
        }
    }
}
