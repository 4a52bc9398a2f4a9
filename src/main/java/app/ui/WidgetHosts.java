/*
 * Keeps the app widget host and manager as static state and caches widget views by id. host and
 * awm must be assigned before getHost or getManager is called, or those methods throw.
 * getWidgetView returns a cached view detached from its former parent, or creates and caches a new
 * one. deleteWidgetId drops the cache entry and releases the id with the host.
 */
package app.ui;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.HashMap;
import kotlin.jvm.internal.Intrinsics;

/** Hält AppWidgetHost und AppWidgetManager sowie die bereits erzeugten Widget-Views. */

public abstract class WidgetHosts {
    public static AppWidgetHost host;
    public static AppWidgetManager awm;

    /** Erzeugte Widget-Views nach Widget-ID. */
    public static final HashMap viewCache = new HashMap();

    public static AppWidgetHost getHost() {
        AppWidgetHost it = host;
        if (it == null) {
            Intrinsics.throwUninitializedPropertyAccessException("host");
            throw null;
        } else {
            return it;
        }
    }

    public static AppWidgetManager getManager() {
        AppWidgetManager it = awm;
        if (it == null) {
            Intrinsics.throwUninitializedPropertyAccessException("awm");
            throw null;
        } else {
            return it;
        }
    }

    public static void deleteWidgetId(int id) {
        // The cache entry is removed first, so even if the host call fails no stale view is left;
        // any failure of that call is swallowed.
        viewCache.remove(id);
        try {
            getHost().deleteAppWidgetId(id);
        } catch (Exception ignored) {
        }
    }

    public static AppWidgetHostView getWidgetView(Context ctx, int widgetId) {
        HashMap cache = viewCache;
        AppWidgetHostView cached = (AppWidgetHostView) cache.get(widgetId);
        if (cached != null) {
            // Detached so the caller can add the view to a new parent, since addView rejects a
            // view that already has one.
            ViewParent parent = cached.getParent();
            ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (group != null) {
                group.removeView(cached);
            }

            return cached;
        } else {
            AppWidgetProviderInfo info = getManager().getAppWidgetInfo(widgetId);
            // An id with no provider info yields null, and nothing is cached.
            if (info == null) {
                return null;
            } else {
                AppWidgetHostView result;
                try {
                    AppWidgetHost host = getHost();
                    AppWidgetHostView view = host.createView(ctx, widgetId, info);
                    cache.put(widgetId, view);
                    result = view;
                } catch (Exception ignored) {
                    result = null;
                }

                return result;
            }
        }
    }

}
