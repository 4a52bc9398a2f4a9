/*
 * Bundles small functions bound to one fixed string s, with kind choosing which runs: list
 * predicates and comparisons, merging a category's favourites, setting a category parent, and
 * starting dial, message, map, store, clipboard or drawer-search actions. The argument o is an app
 * list, custom target, bubble, string or activity depending on kind, and the result is a Boolean,
 * an Integer or Unit.
 */
package app.actions;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.assist.SearchEngine;
import app.health.IconCache;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.AppCategories;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.EigenesZiel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

/** Aktionen und Prüfungen, die an einen festen Text gebunden sind. */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ItemAction  implements Function1 {
  public final int kind;
  public final String s;
  public ItemAction(String s, int k) { this.s = s; kind = k; }
  @Override public final Object invoke(Object o) {
    final String s = this.s;
    switch (kind) {
      case 0: {
        final Iterable apps = (List) o;
        List favs = (List) ConfigStore.getConfig().getCatFavs().get(s);
        if (favs == null) favs = CollectionsKt.emptyList();
        final ArrayList ids = new ArrayList(CollectionsKt.collectionSizeOrDefault(apps, 10));
        // Example: saved favourites [b, a, x] and apps with ids [a, c, b, a] give present [a, c,
        // b], kept [b, a], added [c] and merged [b, a, c]; x is dropped because it is no longer in
        // the list.
        for (final AppEntry app : (Iterable<AppEntry>) apps) ids.add(app.id);
        final List present = CollectionsKt.distinct(ids);
        // gespeicherte Reihenfolge behalten, neue Apps hinten anhängen
        final ArrayList kept = new ArrayList();
        for (final Object id : favs) if (present.contains(id)) kept.add(id);
        final ArrayList added = new ArrayList();
        for (final Object id : present) if (!favs.contains(id)) added.add(id);
        final ArrayList merged = (ArrayList) CollectionsKt.toMutableList((ArrayList) CollectionsKt.plus(kept, added));
        // An empty result deletes the category key instead of storing an empty list.
        if (merged.isEmpty()) ConfigStore.getConfig().getCatFavs().remove(s);
        else ConfigStore.getConfig().getCatFavs().put(s, merged);
        ConfigStore.scheduleSave(true);
        return Unit.INSTANCE;
      }
      // UrlTargetAction uses this predicate to find custom targets whose id is s.
      case 1: return Intrinsics.areEqual(((EigenesZiel) o).getId(), s);
      case 2: AppCategories.setParent((String) o, s); ConfigStore.scheduleSave(true); return Unit.INSTANCE;
      case 14: {
        // An empty filter matches every string; otherwise only o is lowercased, so s matches only
        // when it is already lowercase.
        if (s.length() == 0) return true;
        return StringsKt.contains(((String) o).toLowerCase(Locale.ROOT), s, false);
      }
      // Returns 0 for an exact match and 1 otherwise, never a negative number.
      case 3: return ((String) o).equals(s) ? 0 : 1;
      case 4: return ((String) o).equalsIgnoreCase(s);
      case 5:
        SearchEngine.startActivitySafely((Activity) o,
            new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(s))));
      return Unit.INSTANCE;
      case 6:
        SearchEngine.startActivitySafely((Activity) o,
            new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(s))));
      return Unit.INSTANCE;
      case 7:
        // geo:0,0 with a q parameter asks a map app to search for s instead of showing a fixed
        // point.
        SearchEngine.startActivitySafely((Activity) o,
            new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(s))));
      return Unit.INSTANCE;
      case 8: {
        final Activity act = (Activity) o;
        try {
          // The store app is tried first; any exception, such as no activity handling the market
          // scheme, falls back to the web store search through startActivitySafely.
          act.startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("market://search?q="+Uri.encode(s))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
          SearchEngine.startActivitySafely(act, new Intent(Intent.ACTION_VIEW,
              Uri.parse("https://play.google.com/store/search?q=" + Uri.encode(s))));
        }
        return Unit.INSTANCE;
      }
      case 9: {
        // Copies s as plain text labelled Ergebnis, then confirms it with a short toast.
        final Activity act = (Activity) o;
        ((ClipboardManager) act.getSystemService(ClipboardManager.class))
            .setPrimaryClip(ClipData.newPlainText("Ergebnis", s));
        Toast.makeText(act, LauncherUtilsKt.localize("{0} kopiert", s), Toast.LENGTH_SHORT).show();
      return Unit.INSTANCE;
      }
      case 10:
        SearchEngine.startActivitySafely((Activity) o,
            new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(s))));
      return Unit.INSTANCE;
      case 11: {
        final Activity act = (Activity) o;
        Intrinsics.checkNotNull(s);
        // Explicit intent to an activity in another package, with s as the id extra and request
        // code 17; if it cannot start, the exception is swallowed and nothing happens.
        try { act.startActivityForResult(
            new Intent().setClassName("de.brivoto.clippanel","de.brivoto.clippanel.ExternKopierenActivity")
                .putExtra("id", s), 17); } catch (Exception ignored) {}
        return Unit.INSTANCE;
      }
      // Matches only app bubbles whose app path ends in the segment s.
      case 12: return Intrinsics.areEqual(((Bubble) o).getType(), "app") && Intrinsics.areEqual(IconCache.lastPathSegment(((Bubble) o).getApp()), s);
      case 13: {
        final Activity act = (Activity) o;
        final LauncherActivity launch = act instanceof LauncherActivity ? (LauncherActivity) act : null;
        // Only the launcher activity has a drawer, so any other activity does nothing; the query
        // becomes s followed by one space.
        if (launch != null) (launch.getDrawer()).setQuery(s + " ");
        return Unit.INSTANCE;
      }
      // Any other kind returns the inverse of an exact match.
      default: return !((String) o).equals(s);
    }
  }
}
