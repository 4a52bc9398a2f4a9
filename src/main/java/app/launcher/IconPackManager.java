/*
 * Finds installed icon packs by querying a fixed list of theme intent actions. It loads one pack's
 * appfilter XML into static fields (component-to-drawable map, back-icon names, mask and overlay
 * names, scale factor), and it resolves drawables either from that active pack or from any
 * package's resources. loadIconPack must finish a full parse before loadDrawable can return
 * anything, since resources stays null until then. All state is static; loadIconPack and
 * getResources synchronize on the receiving instance, while loadDrawable reads the fields without
 * a lock.
 */
package app.launcher;

import app.actions.LauncherUtilsKt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Verwaltet Icon-Packs.
 *
 * loadIconPack(ctx, pkg) liest appfilter.xml aus dem Pack und merkt sich
 * Komponenten-Zuordnungen, iconback/iconmask/iconupon und den Skalierungsfaktor.
 */
public final class IconPackManager {
    public static final IconPackManager INSTANCE = new IconPackManager();

    /**
     * Written at the start of loadIconPack before parsing, so a later call with the same name
     * returns early even if that load failed.
     */
    public static volatile String currentPackage;
    public static Resources resources;
    /**
     * Maps "package/fully.qualified.Class" keys and bare "package" keys to drawable names taken
     * from appfilter.
     */
    public static Map<String, String> iconMap = MapsKt.emptyMap();
    public static List<String> backIcons = CollectionsKt.emptyList();
    public static String iconMask;
    public static String iconUpon;
    public static float scaleFactor = 1f;

    /** Bekannte Icon-Pack Intents */
    public static final List<String> themeIntents = CollectionsKt.listOf(new String[]{
            "org.adw.launcher.THEMES",
            "com.novalauncher.THEME",
            "com.teslacoilsw.launcher.THEME",
            "com.gau.go.launcherex.theme",
            "com.anddoes.launcher.THEME",
            "org.adw.launcher.icons.ACTION_PICK_ICON",
    });

    /** Liste verfügbarer Icon-Packs */
    public static List listThemePackages(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        PackageManager pm = c.getPackageManager();
        // Keyed by package so a pack answering several actions appears once, with the label of its
        // first match.
        Map<String, PackageLabel> uniq = new LinkedHashMap<>();

        for (String action : themeIntents) {
            List matches;
            try {
                Intent intent = new Intent(action);
                // A failing query for one action counts as no matches, and the remaining actions
                // are still queried.
                matches = pm.queryIntentActivities(intent, 128);
            } catch (Exception ignored) {
                matches = CollectionsKt.emptyList();
            }
            for (ResolveInfo ri : (List<ResolveInfo>) matches) {
                ActivityInfo ai = ri.activityInfo;
                if (ai == null) continue;
                String pkg = ai.packageName;
                if (pkg == null) continue;
                if (pkg.equals(c.getPackageName())) continue; // Launcher selbst überspringen
                if (uniq.containsKey(pkg)) continue;
                CharSequence cs = ri.loadLabel(pm);
                String label = cs != null ? cs.toString() : pkg;
                uniq.put(pkg, new PackageLabel(pkg, label));
            }
        }
        return CollectionsKt.sortedWith(uniq.values(), new SortComparator(5));
    }

    /**
     * Lädt das Icon-Pack (appfilter als XML-Ressource oder fallback auf assets).
     */
    public final synchronized void loadIconPack(Context ctx, String pkg) {
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        // Compares against the last requested package; on the first call currentPackage is null,
        // so any pkg proceeds.
        if (pkg.equals(currentPackage)) return; // schon geladen

        currentPackage = pkg;
        // Clearing everything before parsing means a failed, empty or missing pack leaves defaults
        // rather than the previous pack's data.
        resources = null;
        iconMap = MapsKt.emptyMap();
        backIcons = CollectionsKt.emptyList();
        iconMask = null;
        iconUpon = null;
        scaleFactor = 1f;

        // An empty name just unloads the pack, leaving currentPackage as the empty string.
        if (pkg.length() == 0) return;
        XmlPullParser parser = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            Resources res = pm.getResourcesForApplication(pkg);
            Intrinsics.checkNotNullExpressionValue(res, "getResourcesForApplication(...)");
            Map<String, String> map = new HashMap<>(2048);
            List<String> backs = new ArrayList<>();

            parser = openAppFilter(res, pkg);
            // Without an appfilter the method returns after the reset, so resources stays null;
            // the finally block still runs.
            if (parser == null) return;

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String n = parser.getName();
                    if (n == null) {
                        // Advances here and continues, skipping the next() at the loop's end so no
                        // event is consumed twice.
                        eventType = parser.next();
                        continue;
                    }
                    switch (n) {
                        case "item": {
                            String comp = parser.getAttributeValue(null, "component");
                            String draw = parser.getAttributeValue(null, "drawable");
                            if (comp == null) comp = "";
                            // Example: "ComponentInfo{com.a/.Main}" becomes "com.a/.Main", then
                            // pkgPart "com.a" and clsPart "com.a.Main", storing "com.a/com.a.Main"
                            // and, if not yet present, "com.a". A value without braces or without
                            // a slash, or an item lacking drawable, adds nothing.
                            comp = StringsKt.substringAfter(comp, "{", "");
                            comp = StringsKt.substringBefore(comp, "}", "");
                            if (draw != null && StringsKt.contains(comp, "/", false)) {
                                String pkgPart = StringsKt.substringBefore(comp, "/", comp);
                                String clsPart = StringsKt.substringAfter(comp, "/", comp);
                                if (StringsKt.startsWith(clsPart, ".", false)) clsPart = pkgPart + clsPart;
                                String exact = pkgPart + "/" + clsPart;
                                map.put(exact, draw);
                                // putIfAbsent keeps the first drawable listed for a package as its
                                // package-wide fallback, while exact keys take the last one
                                // listed.
                                map.putIfAbsent(pkgPart, draw);
                            }
                            break;
                        }
                        case "iconback": {
                            int n2 = parser.getAttributeCount();
                            // Takes every attribute value of each iconback tag, whatever the
                            // attribute name, appending across all such tags in document order.
                            for (int i = 0; i < n2; i++) {
                                String v = parser.getAttributeValue(i);
                                if (v != null) backs.add(v);
                            }
                            break;
                        }
                        case "iconmask": {
                            // A later iconmask or iconupon tag replaces an earlier one; a missing
                            // img1 attribute stores null.
                            iconMask = parser.getAttributeValue(null, "img1");
                            break;
                        }
                        case "iconupon": {
                            iconUpon = parser.getAttributeValue(null, "img1");
                            break;
                        }
                        case "scale": {
                            String f = parser.getAttributeValue(null, "factor");
                            Float parsed = null;
                            if (f != null) {
                                try {
                                    // Only strings that toFloatOrNull accepts are parsed; a
                                    // missing or non-numeric factor gives 1, and a parsed one is
                                    // passed to LauncherUtilsKt.coerceIn with bounds 0.3 and 1.2.
                                    if (kotlin.text.StringsKt.toFloatOrNull(f) != null) {
                                        parsed = Float.parseFloat(f);
                                    }
                                } catch (NumberFormatException ignored) {
                                    parsed = null;
                                }
                            }
                            scaleFactor = parsed != null ? LauncherUtilsKt.coerceIn(parsed, 0.3f, 1.2f) : 1f;
                            break;
                        }
                    }
                }
                eventType = parser.next();
            }
            // Resources, map and back icons are published only after the whole document is read;
            // an exception mid-parse leaves them cleared, though iconMask, iconUpon and
            // scaleFactor may already hold values written during parsing.
            resources = res;
            iconMap = map;
            backIcons = backs;
        } catch (Exception ignored) {
            resources = null;
        } finally {
            // Only a resource parser needs closing; the asset parser reads from an in-memory copy.
            if (parser instanceof XmlResourceParser) ((XmlResourceParser) parser).close();
        }
    }

    /** Drawable aus dem aktiven Icon-Pack holen, sonst null */
    public static Drawable loadDrawable(String drawableName) {
        Resources r = resources;
        if (r == null || drawableName == null || drawableName.length() == 0) return null;
        // Names are looked up as drawable resources of the active package; an unknown name yields
        // id 0 and null.
        int id = r.getIdentifier(drawableName, "drawable", currentPackage);
        if (id == 0) return null;
        try {
            return r.getDrawable(id, null);
        } catch (Exception ignored) {
            return null;
        }
    }

    // ── XML-Helfer ──────────────────────────────────────────────────────────

    /** appfilter.xml aus Pack oder assets lesen */
    public static XmlPullParser openAppFilter(Resources res, String pkg) {
        return openXml(res, pkg, "appfilter");
    }

    /** Beliebige XML aus dem Pack oder als Asset lesen */
    public static XmlPullParser openXml(Resources res, String pkg, String name) {
        // Tries an xml resource of that name first; otherwise reads the asset name + ".xml" fully
        // into memory, and any failure there returns null.
        int id = res.getIdentifier(name, "xml", pkg);
        if (id != 0) return res.getXml(id);
        try {
            XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
            try (InputStream in = res.getAssets().open(name + ".xml")) {
                // Copying the bytes lets try-with-resources close the asset stream while the
                // parser stays usable.
                p.setInput(new ByteArrayInputStream(kotlin.io.ByteStreamsKt.readBytes(in)), "UTF-8");
            }
            return p;
        } catch (Exception ignored) {
            return null;
        }
    }

    /** Drawable eines Pakets nach Namen holen: erst als drawable, sonst als mipmap. */
    public final Drawable loadIcon(Context c, String pkg, String name) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(name, "name");
        // Uses the shared resource cache, not the active pack, so any installed package's icons
        // can be fetched; drawable is tried before mipmap.
        Resources r = getResources(c, pkg);
        if (r == null) return null;
        int id = r.getIdentifier(name, "drawable", pkg);
        if (id == 0) {
            id = r.getIdentifier(name, "mipmap", pkg);
        }
        if (id != 0) {
            try {
                return r.getDrawable(id, null);
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Filled by getResources; failed lookups are not stored, so a missing package is queried again
     * on every call.
     */
    public static final HashMap<String, Resources> resourceCache = new HashMap<>();

    /**
     * Synchronized on the receiver, so cache reads and inserts from calls on the same instance do
     * not interleave.
     */
    public final synchronized Resources getResources(Context c, String pkg) {
        Resources r = resourceCache.get(pkg);
        if (r == null) {
            try {
                r = c.getPackageManager().getResourcesForApplication(pkg);
                resourceCache.put(pkg, r);
            } catch (Exception ignored) {
                r = null;
            }
        }
        return r;
    }
}
