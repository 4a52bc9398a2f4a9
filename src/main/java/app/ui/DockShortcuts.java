package app.ui;

import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.os.UserHandle;

import app.actions.LauncherUtilsKt;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.BackgroundTask;
import app.launcher.ShortcutHelper;
import kotlin.jvm.functions.Function1;
import de.brivoto.tjsphere.model.Bubble;

import java.util.List;
import kotlin.text.StringsKt;

// Dock-Einträge sind App-Keys oder Verknüpfungs-Keys ("sc|..."): Verfügbarkeit, Icons,
// Beschriftung und Ablage auf den beiden Seiten der Mini-Leiste.
public final class DockShortcuts {

    // Prüft, ob ein Dock-Eintrag noch nutzbar ist: bei Verknüpfungen Nutzerprofil und Paket,
    // sonst die App selbst.
    public static boolean isAvailable(String key) {
        ShortcutKey sc = parseShortcutKey(key);
        if (sc != null) {
            // An unknown user serial makes the entry unavailable. For shortcuts, only the package
            // is checked, not the shortcut itself.
            UserHandle user = ShortcutHelper.getUserForSerial(sc.userId);
            if (user == null) return false;
            return ShortcutHelper.hasPackage(sc.pkg);
        }
        return ShortcutHelper.resolveApp(key) != null;
    }

    // Lädt das Symbol für einen Dock-Eintrag (App-Key oder Verknüpfungs-Key) und ruft `cb` mit
    // dem Bitmap auf; Verknüpfungs-Icons kommen aus dem Cache oder werden im Hintergrund geladen.
    public static void loadIcon(String key, int px, Function1 cb) {
        ShortcutKey sc = parseShortcutKey(key);
        if (sc == null) {
            AppEntry e = ShortcutHelper.resolveApp(key);
            if (e != null) ShortcutHelper.loadIcon(e, px, true, cb);
            return;
        }
        UserHandle user = ShortcutHelper.getUserForSerial(sc.userId);
        // If the user or a fallback app cannot be found, cb is never called.
        if (user == null) return;
        ShortcutInfo info = ShortcutHelper.getShortcut(sc.pkg, sc.shortcutId, user);
        if (info == null) {
            // Verknüpfung nicht gefunden: auf das App-Icon desselben Nutzers zurückfallen
            for (Object o : ShortcutHelper.getPackageShortcuts(sc.pkg)) {
                // Entries are cast to AppEntry. Only one for the same user serves as the fallback
                // icon.
                AppEntry e = (AppEntry) o;
                if (e.user.equals(user)) { ShortcutHelper.loadIcon(e, px, true, cb); return; }
            }
            return;
        }
        // Example cache key: "com.a/sc:42#<hash>@96true". The same key ck is passed to the
        // background task.
        String ck = info.getPackage() + "/sc:" + info.getId()
                + "#" + info.getUserHandle().hashCode() + "@" + px + "true";
        Bitmap hit = (Bitmap) ShortcutHelper.iconCache.get(ck);
        if (hit != null) {
            cb.invoke(hit);
            return;
        }
        ShortcutHelper.bgExecutor.execute(new BackgroundTask(info, px, ck, cb));
    }

    // Dock-Key einer gezogenen Bubble: App-Key, Verknüpfungs-Key oder null.
    public static String keyForBubble(Bubble sb) {
        // A null bubble yields a null type and so returns null.
        String ty = sb != null ? sb.getType() : null;
        if ("app".equals(ty)) return sb.getApp();
        if ("shortcut".equals(ty) && sb.getPkg() != null && sb.getShortcutId() != null)
            return buildShortcutKey(sb.getUser(), sb.getPkg(), sb.getShortcutId());
        return null;
    }

    // Beschriftung eines Dock-Eintrags: gemerkter Name, sonst Label der Verknüpfung bzw. der App.
    public static String labelFor(String key) {
        ShortcutKey sc = parseShortcutKey(key);
        if (sc != null) {
            // Stored names are only consulted for shortcut keys. After a stored name come the
            // short label, then the long label, then a generic fallback.
            String custom = (String) ConfigStore.getSettings2().getDockNames().get(key);
            if (custom != null) return custom;
            UserHandle h = ShortcutHelper.getUserForSerial(sc.userId);
            if (h == null) return LauncherUtilsKt.localize("Verknüpfung");
            ShortcutInfo info = ShortcutHelper.getShortcut(sc.pkg, sc.shortcutId, h);
            if (info != null) {
                CharSequence label = info.getShortLabel();
                if (label == null) label = info.getLongLabel();
                String text = label != null ? label.toString() : null;
                if (text != null) return text;
            }
            return LauncherUtilsKt.localize("Verknüpfung");
        }
        AppEntry ap = ShortcutHelper.resolveApp(key);
        return ap != null ? ap.label : LauncherUtilsKt.localize("App nicht mehr installiert");
    }

    public static List getDock(boolean left) {
        return left ? ConfigStore.getSettings2().getDockL() : ConfigStore.getSettings2().getDockR();
    }

    // Legt einen Key an Position `index` einer Seite ab (höchstens 5 pro Seite). Liegt er schon
    // auf dieser Seite, wird er verschoben; von der anderen Seite wird er entfernt. Für
    // Verknüpfungen wird `dropLabelName` als Name gemerkt.
    public static boolean addToDock(int index, String key, String dropLabelName, boolean left) {
        List seite = DockShortcuts.getDock(left);
        // A key already on this side is exempt from the five-entry limit.
        int schonDrauf = seite.indexOf(key);
        if (schonDrauf < 0 && seite.size() >= 5) {
            return false;
        }
        if (schonDrauf >= 0) {
            seite.remove(schonDrauf);
            // After removal the later positions shift down by one. Moving from 1 to 3 therefore
            // inserts at 2, between the former entries 2 and 3.
            if (schonDrauf < index) index--;
        }
        List andere = DockShortcuts.getDock(!left);
        andere.remove(key);
        // The index is clamped to 0..size, so out-of-range drops land at either end.
        seite.add(LauncherUtilsKt.coerceInt(index, 0, seite.size()), key);
        // A stored name overwrites any earlier one for this key.
        if (dropLabelName != null && parseShortcutKey(key) != null) {
            ConfigStore.getSettings2().getDockNames().put(key, dropLabelName);
        }
        return true;
    }

    // Zerlegt einen Verknüpfungs-Key "sc|<pkg>|<user>|<shortcutId>"; null bei App-Keys.
    public static ShortcutKey parseShortcutKey(String key) {
        if (!StringsKt.startsWith(key, "sc|", false)) return null;
        List l = StringsKt.split(key, new String[]{"|"}, false, 4);
        // Fewer than four parts or a non-numeric user field yields null, and the key is then
        // treated as no shortcut.
        if (l.size() < 4) return null;
        Long u = StringsKt.toLongOrNull((String) l.get(2));
        if (u == null) return null;
        return new ShortcutKey(u.longValue(), (String) l.get(1), (String) l.get(3));
    }

    // Baut den Verknüpfungs-Key "sc|<pkg>|<user>|<shortcutId>".
    public static String buildShortcutKey(long userId, String pkg, String shortcutId) {
        // Example: (10, "p", "s") gives "sc|p|10|s", which parseShortcutKey splits back into the
        // same values.
        return "sc|" + pkg + "|" + userId + "|" + shortcutId;
    }
}
