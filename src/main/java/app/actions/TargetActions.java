/*
 * Handles the result of a user choice according to mode, using the activity for UI and the
 * constructor string for context. Mode 0 takes selected apps and opens a menu to move, add, remove
 * or auto-assign them; mode 1 takes a feed title found at the address and stores a new feed; any
 * other mode takes a search address typed by the user and stores it as a custom web target. Every
 * branch returns Unit.
 */
package app.actions;

import android.widget.Toast;

import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.EmojiEntry;
import app.launcher.FeedLoader;
import app.ui.OverlayPanelManager;
import app.ui.MenuItem;

import kotlin.jvm.internal.Intrinsics;


import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.EigenesZiel;
import de.brivoto.tjsphere.model.Feed;

import feedback.BubbleFactory;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

/* ──────────────────────────────────────────────────────────────────────────────
 *  Aktionen für gewählte Apps, neue Feeds und eigene Web-Ziele.
 * ──────────────────────────────────────────────────────────────────────────── */
public final class TargetActions implements Function1 {

  public final int mode;

  public final LauncherActivity activity;

  /**
   * Its meaning depends on mode: an optional category id in mode 0, the feed address in mode 1,
   * the target name otherwise.
   */
  public final String url;

  public TargetActions(LauncherActivity launcherActivity, String string2, int n) {
    this.mode = n;
    this.activity = launcherActivity;
    this.url = string2;
  }

  @Override
  public final Object invoke(Object object) {
    String string2 = this.url;
    LauncherActivity launcherActivity = this.activity;
    switch (this.mode) {
      case 0: {
        List list = (List) object;
        Intrinsics.checkNotNullParameter(list, "apps");
        // An empty selection shows no menu.
        if (list.isEmpty()) {
          return Unit.INSTANCE;
        }
        ArrayList arrayList = new ArrayList();
        // Apps with a repeated label are dropped, keeping the first occurrence in original order;
        // HashSet.add returns false for a label already seen.
        HashSet hashSet = new HashSet();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
          Object object2 = iterator.next();
          boolean bl = hashSet.add(((AppEntry) object2).label);
          if (!bl) continue;
          arrayList.add(object2);
        }
        // n counts the apps after deduplication and is passed to each action and shown in the
        // title.
        int n = arrayList.size();
        String title = LauncherUtilsKt.localize("Verschieben nach \u2026");
        String subtitle = LauncherUtilsKt.localize("Danach stehen sie nur noch in dieser Kategorie");
        LauncherActivity launcherActivity2 = this.activity;
        AppMoveAction moveAction = new AppMoveAction(n, 0, launcherActivity2, arrayList);
        MenuItem menuItem = new MenuItem("\u27A1\uFE0F", title, subtitle, false, moveAction, 8);
        MenuItem[] arrmenuItem = new MenuItem[2];
        arrmenuItem[0] = menuItem;
        title = LauncherUtilsKt.localize("Zus\u00E4tzlich in \u2026");
        subtitle = LauncherUtilsKt.localize("Ihre bisherigen Kategorien bleiben");
        AppMoveAction addAction = new AppMoveAction(n, 1, launcherActivity2, arrayList);
        arrmenuItem[1] = new MenuItem("\u2795", title, subtitle, false, addAction, 8);
        List menuItemList = CollectionsKt.mutableListOf(arrmenuItem);
        String categoryId = this.url;
        // The remove entry appears only when a category id was given, with that category's
        // localized name in its title.
        if (categoryId != null) {
          Object[] arrobject3 = new Object[1];
          EmojiEntry category = AppCategories.getCategoryInfo(categoryId);
          arrobject3[0] = LauncherUtilsKt.localize(category.itemName, new Object[0]);
          String removeTitle = LauncherUtilsKt.localize("Aus \u201E{0}\u201C herausnehmen", arrobject3);
          String removeSubtitle = LauncherUtilsKt.localize("Sie stehen dann in ihren anderen Kategorien oder unter Sonstiges");
          RemoveChoice removeChoice = new RemoveChoice(arrayList, categoryId, launcherActivity2, n, 0);
          menuItemList.add(new MenuItem("\u2796", removeTitle, removeSubtitle, false, removeChoice, 8));
        }
        String autoTitle = LauncherUtilsKt.localize("Automatisch zuordnen");
        String autoSubtitle = LauncherUtilsKt.localize("Deine Auswahl f\u00FCr diese Apps vergessen \u2013 Bubblinity ordnet sie selbst ein");
        AppMoveAction autoAction = new AppMoveAction(arrayList, launcherActivity2, n);
        menuItemList.add(new MenuItem("\uD83D\uDD04", autoTitle, autoSubtitle, false, autoAction, 8));
        // Die ersten sechs gewählten Apps als Vorschau, bei mehr mit Auslassung
        OverlayPanelManager.showSelectionList(launcherActivity2.getSheet(), LauncherUtilsKt.localize("{0} Apps gew\u00E4hlt", n), menuItemList,
            CollectionsKt.joinToString(CollectionsKt.take(arrayList, 6), ", ", "", "", -1, "...", (Function1) new Mappers(12))
                .concat(n > 6 ? " \u2026" : ""), 4);
        return Unit.INSTANCE;
      }
      case 1: {
        // A null title means no feed was found at the address, so only a toast is shown.
        String string4 = (String) object;
        if (string4 == null) {
          Toast.makeText(launcherActivity, LauncherUtilsKt.localize("Unter dieser Adresse wurde kein Feed gefunden."), 1).show();
          return Unit.INSTANCE;
        }
        ConfigStore configStore = ConfigStore.instance;
        List<Feed> list = ConfigStore.getConfig().getFeeds();
        Feed feed = new Feed();
        feed.setUrl(string2);
        // An empty title is stored as null, leaving the feed without a title.
        feed.setTitle(string4.length() == 0 ? null : string4);
        list.add(feed);
        // The feed list is changed in place, and a save is scheduled before the feeds are
        // refreshed.
        ConfigStore.scheduleSave(false);
        FeedLoader.refresh(true, new PresetFactory(1));
        return Unit.INSTANCE;
      }
      default: {
        String text = (String) object;
        Intrinsics.checkNotNullParameter(text, "url");
        String trimmed = StringsKt.trim(text).toString();
        // Accepted only when the trimmed text starts with http, checked case-sensitively, and
        // contains the %s placeholder for the search text; a text without %s gets the error
        // message instead.
        if (StringsKt.startsWith(trimmed, "http", false) && StringsKt.contains(trimmed, "%s", false)) {
          ConfigStore configStore = ConfigStore.instance;
          List<EigenesZiel> list = ConfigStore.getSettings2().getWebEigene();
          EigenesZiel ziel = new EigenesZiel();
          String string5 = StringsKt.trim(string2).toString();
          // The name is the trimmed constructor string, cut to at most 30 characters.
          ziel.setName(StringsKt.take(string5, 30));
          ziel.setUrl(trimmed);
          list.add(ziel);
          ConfigStore.scheduleSave(true);
          // Once the save is scheduled, the search targets menu opens again.
          MenuDialogs.showSearchTargetsMenu(launcherActivity);
        } else {
          BubbleFactory.showMessage("Die Adresse braucht https:// und %s f\u00FCr den Suchtext.", new Object[0], launcherActivity, 1);
        }
        return Unit.INSTANCE;
      }
    }
  }

}
