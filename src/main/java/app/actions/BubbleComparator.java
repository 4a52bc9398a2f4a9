/*
 * Compares items in one of three orders chosen by kind, with data supplying what each comparison
 * reads. Kind 0 orders Object[] rows by BackupImporter.sortKey, kind 1 orders AppEntry values by a
 * Long looked up by package name, and any other kind orders string keys by the highest ResultItem
 * priority in their list. Case 1 and the default pass the second argument first to compareValues.
 */
package app.actions;

import app.assist.ResultItem;
import app.launcher.AppEntry;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;

/**
 * Vergleicher für die verschiedenen Sortierungen.
 */
public final class BubbleComparator implements Comparator {

  /**
   * data must match the kind: a BackupImporter, a HashMap from package name to Long, or a
   * LinkedHashMap from key to ResultItem lists.
   */
  public final int kind;

  public final Object data;

  public BubbleComparator(int n, Object object) {
    this.kind = n;
    this.data = object;
  }

  @Override
  public final int compare(Object object, Object object2) {
    switch (this.kind) {
      case 0: {
        Object[] arrobject = (Object[]) object;
        ((BackupImporter) this.data).getClass();
        return LauncherUtilsKt.compareValues(BackupImporter.sortKey(arrobject), BackupImporter.sortKey((Object[]) object2));
      }
      case 1: {
        // Absteigend nach dem gespeicherten Wert
        String packageName = ((AppEntry) object2).packageName;
        HashMap map = (HashMap) this.data;
        return LauncherUtilsKt.compareValues((Long) map.get(packageName), (Long) map.get(((AppEntry) object).packageName));
      }
      default: {
        // Absteigend nach der höchsten Priorität der Einträge je Schlüssel
        String key = (String) object2;
        LinkedHashMap map = (LinkedHashMap) this.data;
        // A key missing from the map fails checkNotNull, and a key mapped to an empty list throws
        // NoSuchElementException, so every compared key needs at least one item.
        Object items = map.get(key);
        Intrinsics.checkNotNull(items);
        Iterator iterator = ((Iterable) items).iterator();
        if (!iterator.hasNext()) {
          throw new NoSuchElementException();
        }
        float priority = ((ResultItem) iterator.next()).priority;
        while (iterator.hasNext()) {
          priority = Math.max(priority, ((ResultItem) iterator.next()).priority);
        }
        Float f = priority;
        Object otherItems = map.get((String) object);
        Intrinsics.checkNotNull(otherItems);
        Iterator iterator1 = ((Iterable) otherItems).iterator();
        if (!iterator1.hasNext()) {
          throw new NoSuchElementException();
        }
        float priority1 = ((ResultItem) iterator1.next()).priority;
        while (iterator1.hasNext()) {
          priority1 = Math.max(priority1, ((ResultItem) iterator1.next()).priority);
        }
        return LauncherUtilsKt.compareValues(f, priority1);
      }
    }
  }
}
