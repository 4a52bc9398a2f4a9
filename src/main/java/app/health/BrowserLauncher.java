/*
 * Opens http and https links in a browser app found through the package manager, skipping the
 * packages in ignoredPackages, and hands other URIs straight to the system. openUri sends web
 * schemes to openUrl. openUrl first asks which activity would handle a sample web link by default.
 * If there is no answer, or the answer is "android" (the chooser) or an ignored package, it uses
 * the first other matching app instead. It then tries an explicit launch and, if that fails, an
 * unaddressed one.
 */
package app.health;

import app.actions.LauncherUtilsKt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;


import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * Öffnet Web-Links in einem richtigen Browser, nie in Google-App, Gmail oder der
 * Google-Suche.
 */
public abstract class BrowserLauncher {
    public static final Set<String> ignoredPackages = ArraysKt.toSet(new String[]{"com.google.android.googlequicksearchbox", "com.google.android.gm", "com.google.android.apps.searchlite"});

    public static boolean openUrl(Context c, String url) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(url, "url");
        // FLAG_ACTIVITY_NEW_TASK (268435456) lets the link be started from any Context, not only
        // from an activity.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url)).addCategory("android.intent.category.BROWSABLE").addFlags(268435456);
        Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
        PackageManager packageManager = c.getPackageManager();
        // Beispiel-Link, um den Standard-Browser zu ermitteln
        Intent probeIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://example.org")).addCategory("android.intent.category.BROWSABLE");
        Intrinsics.checkNotNullExpressionValue(probeIntent, "addCategory(...)");
        String pkg = null;
        try {
            // MATCH_DEFAULT_ONLY (65536) limits the lookup to what a default view request would
            // reach. With no default browser set, this usually resolves to the system chooser,
            // whose package name is "android".
            ResolveInfo resolveActivity = packageManager.resolveActivity(probeIntent, 65536);
            ActivityInfo resolvedInfo;
            pkg = (resolveActivity == null || (resolvedInfo = resolveActivity.activityInfo) == null) ? null : resolvedInfo.packageName;
        } catch (Exception ignored) {
            pkg = null;
        }
        Set<String> set = ignoredPackages;
        if (pkg == null || pkg.equals("android") || set.contains(pkg)) {
            // Kein brauchbarer Standard: ersten anderen Browser nehmen
            pkg = null;
            try {
                // MATCH_ALL (131072) lists every activity able to view the link. The loop keeps
                // the first one in the returned order that is neither "android" nor ignored, so a
                // list of the search app followed by another browser picks that browser.
                Iterable<ResolveInfo> browsers = packageManager.queryIntentActivities(probeIntent, 131072);
                Intrinsics.checkNotNullExpressionValue(browsers, "queryIntentActivities(...)");
                ArrayList<String> packages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(browsers, 10));
                for (ResolveInfo info : browsers) {
                    packages.add(info.activityInfo.packageName);
                }
                Iterator<String> it = packages.iterator();
                while (true) {
                    if (it.hasNext()) {
                        String candidate = it.next();
                        if (!Intrinsics.areEqual(candidate, "android") && !set.contains(candidate)) {
                            pkg = candidate;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        boolean z = true;
        if (pkg != null) {
            try {
                // The package is set on a copy, so the untargeted original intent stays unchanged
                // for the fallback below.
                c.startActivity(new Intent(intent).setPackage(pkg));
                return true;
            } catch (Exception ignored) {
            }
        }
        // This point is reached when no package was found or the targeted start threw. The system
        // then chooses a handler itself, and only if that also fails does the user get a toast and
        // the method return false.
        try {
            c.startActivity(intent);
        } catch (Exception ignored) {
            z = false;
            Toast.makeText(c, LauncherUtilsKt.localize("Kein Browser gefunden."), 0).show();
        }
        return z;
    }

    public static void openUri(Context c, Uri uri) {
        String scheme = uri.getScheme();
        if (Intrinsics.areEqual(scheme, "http") || Intrinsics.areEqual(scheme, "https")) {
            String uri2 = uri.toString();
            Intrinsics.checkNotNullExpressionValue(uri2, "toString(...)");
            openUrl(c, uri2);
            return;
        }
        // Non-web URIs get no browser filtering, and a failure to start them is silently dropped.
        try {
            c.startActivity(new Intent("android.intent.action.VIEW", uri).addFlags(268435456));
        } catch (Exception ignored) {
        }
    }
}
