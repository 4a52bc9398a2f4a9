/*
 * Turns imported backup data into an ImportPlan of two bubble pages plus widget pages, with the
 * layout chosen by kind: 0 keeps the backup's own page structure, 1 builds a category arrangement
 * from the apps, and any other value gives a fixed default arrangement. Each branch converts
 * records through BackupImporter.toBubble and ends with BackupImporter.buildWidgetPages on the
 * same data. The other members give the object the identity of a callable reference: equals and
 * hashCode use name, descriptor and the container returned by strategy, and toString caches a
 * delegate in self.
 */
package app.actions;

import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.EmojiEntry;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;


import de.brivoto.tjsphere.model.Bubble;

import feedback.BubbleFactory;

import kotlin.jvm.functions.Function1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import kotlin.collections.CollectionsKt;

/* ──────────────────────────────────────────────────────────────────────────────
 *  Baut aus importierten Daten die Bubble-Seiten.
 * ──────────────────────────────────────────────────────────────────────────── */
public final class BubbleBuilder implements Function1, Serializable {

  /**
   * Set to this on first use by toString; toString delegates to it when it refers to another
   * instance. Being transient, it is not serialized and is null again after deserialization.
   */
  public transient BubbleBuilder self;

  /**
   * Selects the branch in invoke: 0 for backup pages, 1 for the category layout, anything else for
   * the default layout.
   */
  public final int kind;

  public final Object source;

  public final String name;

  public final String descriptor;

  public final int flags;

  /**
   * The constructor always sets this to false, so strategy returns a class reference rather than a
   * package reference.
   */
  public final boolean smart;

  /**
   * smart and flags are fixed at false and 0, so only kind, source, name and descriptor differ
   * between instances.
   */
  public BubbleBuilder(Object object, String string2, String string3, int n) {
    this.kind = n;
    this.source = object;
    this.name = string2;
    this.descriptor = string3;
    this.smart = false;
    this.flags = 0;
  }

  @Override
  public final Object invoke(Object object) {
    int n = 0;
    Object object2 = this.source;
    switch (this.kind) {
      case 0: {
        BackupData data = (BackupData) object;
        Intrinsics.checkNotNullParameter(data, "p0");
        // Every record becomes part of the first list, in stored order.
        ArrayList records = data.records;
        ArrayList converted = new ArrayList(CollectionsKt.collectionSizeOrDefault(records, 10));
        for (BackupItem item : (ArrayList<BackupItem>) records) {
          converted.add(BackupImporter.toBubble(item));
        }
        ArrayList arrayList = (ArrayList) CollectionsKt.toMutableList(converted);
        // pages is a TreeMap, so its first value is the page with the lowest key; an empty map
        // leaves first null, which is then treated as an empty page.
        TreeMap pages = data.pages;
        Iterable values = pages.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        Object first;
        if (values instanceof List) {
          List valueList = (List) values;
          if (!valueList.isEmpty()) {
            first = valueList.get(0);
          } else {
            first = null;
          }
        } else {
          Iterator iterator = values.iterator();
          if (iterator.hasNext()) {
            first = iterator.next();
          } else {
            first = null;
          }
        }
        Iterable firstPage = (List) first;
        if (firstPage == null) {
          firstPage = new ArrayList();
        }
        ArrayList firstConverted = new ArrayList(CollectionsKt.collectionSizeOrDefault(firstPage, 10));
        for (BackupItem item : (Iterable<BackupItem>) firstPage) {
          firstConverted.add(BackupImporter.toBubble(item));
        }
        ArrayList pageBubbles = (ArrayList) CollectionsKt.toMutableList(firstConverted);
        // Überzählige Bubbles wandern auf die erste Liste, bis höchstens zwei mehr übrig sind
        while (pageBubbles.size() > arrayList.size() + 2) {
          // Moves bubbles from the end of the first backup page onto the end of the first list.
          // Example: 3 records and a first page of 10 move three bubbles (10>5, 9>6, 8>7), then
          // 7>8 fails, leaving 6 and 7; the moved bubbles arrive in reverse order.
          arrayList.add(pageBubbles.remove(pageBubbles.size() - 1));
        }
        Set entries = pages.entrySet();
        Intrinsics.checkNotNullExpressionValue(entries, "<get-entries>(...)");
        // Every page after the first becomes a folder appended to the second list and is labelled
        // by position, not by map key: the second entry gives Seite 2, the third Seite 3.
        for (Object element : CollectionsKt.drop(entries, 1)) {
          int n2 = n + 1;
          // n starts at 0 and only grows, so this guard fires only if the counter overflows.
          if (n < 0) {
            CollectionsKt.throwIndexOverflow();
            throw null;
          }
          Map.Entry entry = (Map.Entry) element;
          Intrinsics.checkNotNull(entry);
          Iterable value = (List) entry.getValue();
          Bubble bubble = BubbleFactory.create("folder");
          bubble.setLabel(LauncherUtilsKt.localize("Seite {0}", n + 2));
          Intrinsics.checkNotNull(value);
          ArrayList children = new ArrayList(CollectionsKt.collectionSizeOrDefault(value, 10));
          for (BackupItem item : (Iterable<BackupItem>) value) {
            children.add(BackupImporter.toBubble(item));
          }
          bubble.setChildren(CollectionsKt.toMutableList(children));
          pageBubbles.add(bubble);
          n = n2;
        }
        // The widget pages are built from the whole data, not from the two lists above.
        return new ImportPlan(arrayList, pageBubbles, BackupImporter.buildWidgetPages(data));
      }
      case 1: {
        BackupData data = (BackupData) object;
        Intrinsics.checkNotNullParameter(data, "p0");
        ArrayList records = data.records;
        // Only records with type 0 go onto the first page.
        ArrayList topLevel = new ArrayList();
        for (Object element : records) {
          if (((BackupItem) element).type == 0) {
            topLevel.add(element);
          }
        }
        ArrayList converted = new ArrayList(CollectionsKt.collectionSizeOrDefault(topLevel, 10));
        for (BackupItem item : (ArrayList<BackupItem>) topLevel) {
          converted.add(BackupImporter.toBubble(item));
        }
        ArrayList bubbles = (ArrayList) CollectionsKt.toMutableList(converted);
        ArrayList appNames = new ArrayList();
        for (Bubble bubble : (ArrayList<Bubble>) bubbles) {
          String app = bubble.getApp();
          if (app != null) {
            appNames.add(app);
          }
        }
        // App keys already present among those bubbles; the LinkedHashSet drops duplicates and
        // becomes the running set of placed apps.
        Set placed = new LinkedHashSet(appNames);
        ArrayList apps = data.getApps();
        ArrayList unplaced = new ArrayList();
        for (Object element : apps) {
          if (!placed.contains(((AppEntry) element).key)) {
            unplaced.add(element);
          }
        }
        // The first six apps not yet placed become plain app bubbles on the second page and are
        // marked placed, which keeps them out of the category folders.
        Iterable firstApps = CollectionsKt.take(unplaced, 6);
        ArrayList firstNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(firstApps, 10));
        for (AppEntry entry : (Iterable<AppEntry>) firstApps) {
          firstNames.add(entry.key);
        }
        placed.addAll(firstNames);
        ArrayList allApps = data.getApps();
        ArrayList remaining = new ArrayList();
        for (Object element : allApps) {
          if (!placed.contains(((AppEntry) element).key)) {
            remaining.add(element);
          }
        }
        // Remaining apps are grouped by guessed category; folder order is taken later from
        // getVisibleCategories, not from this map.
        LinkedHashMap byCategory = new LinkedHashMap();
        for (Object element : remaining) {
          AppEntry entry = (AppEntry) element;
          List categories = AppCategories.allCategories;
          String category = AppCategories.guessCategory(entry);
          Object group = byCategory.get(category);
          if (group == null) {
            group = new ArrayList();
            byCategory.put(category, group);
          }
          ((List) group).add(element);
        }
        // Nur Kategorien mit mindestens zwei Apps werden zu Ordnern
        LinkedHashMap groups = new LinkedHashMap();
        // A category holding a single app yields no folder, and that app is then added to neither
        // page.
        for (Map.Entry entry : (Set<Map.Entry>) byCategory.entrySet()) {
          if (((List) entry.getValue()).size() >= 2) {
            groups.put(entry.getKey(), entry.getValue());
          }
        }
        Bubble smartBubble = new Bubble();
        smartBubble.setType("smart");
        // The first page starts with a smart bubble, followed by the top-level record bubbles.
        ArrayList firstPage = (ArrayList) CollectionsKt.toMutableList((ArrayList) CollectionsKt.plus(LauncherUtilsKt.singletonList(smartBubble), bubbles));
        ArrayList appBubbles = new ArrayList(CollectionsKt.collectionSizeOrDefault(firstApps, 10));
        for (AppEntry entry : (Iterable<AppEntry>) firstApps) {
          Bubble appBubble = BubbleFactory.create("app");
          appBubble.setApp(entry.packageName);
          appBubbles.add(appBubble);
        }
        ArrayList secondPage = (ArrayList) CollectionsKt.toMutableList(appBubbles);
        List categories = AppCategories.allCategories;
        // Folders follow the order of the visible categories; a visible category without a group
        // of two or more is skipped.
        for (EmojiEntry info : (ArrayList<EmojiEntry>) AppCategories.getVisibleCategories()) {
          Iterable members = (List) groups.get(info.itemId);
          if (members != null) {
            Bubble folder = BubbleFactory.create("folder");
            folder.setLabel(LauncherUtilsKt.localize(info.itemName, new Object[0]));
            folder.setEmoji(info.emoji);
            ArrayList children = new ArrayList(CollectionsKt.collectionSizeOrDefault(members, 10));
            for (AppEntry entry : (Iterable<AppEntry>) members) {
              Bubble child = BubbleFactory.create("app");
              child.setApp(entry.packageName);
              children.add(child);
            }
            folder.setChildren(CollectionsKt.toMutableList(children));
            // Ordner abwechselnd auf die kürzere Seite verteilen
            if (firstPage.size() <= secondPage.size()) {
              // Ties go to the first page. Example: with 4 bubbles on the first page and 6 on the
              // second, the next three folders go to the first page (4, 5 and 6 are each at most
              // 6) and the fourth to the second.
              firstPage.add(folder);
              continue;
            }
            secondPage.add(folder);
          }
        }
        // At most one travel bubble is inserted, at the front of the second page, as soon as any
        // remaining app is recognized as a travel app.
        if (!remaining.isEmpty()) {
          Iterator iterator = remaining.iterator();
          while (iterator.hasNext()) {
            AppEntry entry = (AppEntry) iterator.next();
            if (AppCategories.isTravelApp(entry)) {
              Bubble travel = new Bubble();
              travel.setType("travel");
              secondPage.add(0, travel);
              break;
            }
          }
        }
        return new ImportPlan(firstPage, secondPage, BackupImporter.buildWidgetPages(data));
      }
      default: {
        BackupData data = (BackupData) object;
        Intrinsics.checkNotNullParameter(data, "p0");
        // The default first page is a smart bubble followed by every record, with no filtering by
        // type.
        Bubble smartBubble = new Bubble();
        smartBubble.setType("smart");
        List list = LauncherUtilsKt.singletonList(smartBubble);
        ArrayList records = data.records;
        ArrayList converted = new ArrayList(CollectionsKt.collectionSizeOrDefault(records, 10));
        for (BackupItem item : (ArrayList<BackupItem>) records) {
          converted.add(BackupImporter.toBubble(item));
        }
        ArrayList firstPage = (ArrayList) CollectionsKt.toMutableList((ArrayList) CollectionsKt.plus(list, converted));
        Bubble travel = BubbleFactory.create("travel");
        Bubble toggles = BubbleFactory.create("folder");
        toggles.setLabel(LauncherUtilsKt.localize("Schalter"));
        toggles.setEmoji("\u26A1");
        // One toggle bubble is created per name, in this order, all inside the single toggle
        // folder.
        Iterable toggleNames = CollectionsKt.listOf(new String[]{"taschenlampe", "wlan", "ton", "nichtstoeren"});
        ArrayList toggleBubbles = new ArrayList(CollectionsKt.collectionSizeOrDefault(toggleNames, 10));
        for (String toggle : (Iterable<String>) toggleNames) {
          Bubble toggleBubble = new Bubble();
          toggleBubble.setType("toggle");
          toggleBubble.setToggle(toggle);
          toggleBubbles.add(toggleBubble);
        }
        toggles.setChildren(CollectionsKt.toMutableList(toggleBubbles));
        // The second page always begins with the travel bubble and the toggle folder, followed by
        // bubbles for data.getOtherRecords().
        ArrayList secondPage = (ArrayList) CollectionsKt.mutableListOf(new Bubble[]{travel, toggles});
        ArrayList otherRecords = data.getOtherRecords();
        ArrayList otherBubbles = new ArrayList(CollectionsKt.collectionSizeOrDefault(otherRecords, 10));
        for (BackupItem item : (ArrayList<BackupItem>) otherRecords) {
          otherBubbles.add(BackupImporter.toBubble(item));
        }
        secondPage.addAll(otherBubbles);
        return new ImportPlan(firstPage, secondPage, BackupImporter.buildWidgetPages(data));
      }
    }
  }

  /**
   * Returns the Kotlin reflection container for BubbleBuilder: a package reference when smart is
   * set, otherwise a class reference; equals and hashCode both depend on it.
   */
  public final KDeclarationContainer strategy() {
    KDeclarationContainer strategy;
    // R8 dropped the constant owner class of this reference; BubbleBuilder.class stands in for it.
    if (this.smart) {
      strategy = Reflection.getOrCreateKotlinPackage(BubbleBuilder.class);
    } else {
      strategy = Reflection.getOrCreateKotlinClass(BubbleBuilder.class);
    }
    return strategy;
  }

  @Override
  public final boolean equals(Object object) {
    BubbleBuilder target = this;
    boolean result = true;
    if (object == this) {
      return true;
    }
    if (object instanceof BubbleBuilder) {
      BubbleBuilder bubbleBuilder = (BubbleBuilder) object;
      String otherName = bubbleBuilder.name;
      return !this.name.equals(otherName) || !this.descriptor.equals(bubbleBuilder.descriptor) || this.flags != bubbleBuilder.flags
          || !Intrinsics.areEqual(this.source, bubbleBuilder.source) || !this.strategy().equals(bubbleBuilder.strategy()) ? false
          : result;
    }
    if (object instanceof BubbleBuilder) {
      BubbleBuilder current = this.self;
      if (current == null) {
        this.self = this;
      } else {
        target = current;
      }
      return object.equals(target);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    this.strategy();
    int n = this.strategy().hashCode() * 31;
    int n2 = (this.name.hashCode() + n) * 31;
    return this.descriptor.hashCode() + n2;
  }

  @Override
  public final String toString() {
    BubbleBuilder current = this.self;
    if (current == null) {
      this.self = this;
      current = this;
    }
    if (current != this) {
      return current.toString();
    }
    String string2 = this.name;
    return "<init>".equals(string2) ? "constructor (Kotlin reflection is not available)"
        : "function " + string2 + " (Kotlin reflection is not available)";
  }
}
