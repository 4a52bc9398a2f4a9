/*
 * Menu actions for one custom category, chosen by kind. Kinds 0 and 1 open the editor or the
 * top-apps dialog for the category id. Kinds 2 to 4 open a text input prefilled with the current
 * keywords, name or emoji. Each hands the typed text to a CategoryEditor whose field code must
 * match the field shown: 1 for keywords, 2 for the name, 0 for the emoji. Any other kind asks for
 * confirmation before deleting, with CleanupTask kind 4 as the confirm action.
 */
package app.actions;

import app.ui.OverlayPanelManager;


import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.CustomCat;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/** Die Werkzeuge im Menü einer Kategorie. */
public final class CopyAndPaste implements Function0 {

  public final int kind;

  public final LauncherActivity activity;

  public final CustomCat category;

  public CopyAndPaste(LauncherActivity launcherActivity, CustomCat object, int n) {
    this.kind = n;
    this.activity = launcherActivity;
    this.category = object;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0: {
        String id = this.category.getId();
        // PresetFactory(1) is the callback the category editor receives, as in CategoryMenuActions
        // kind 0.
        MenuDialogs.showCategoryEditor(new PresetFactory(1), this.activity, id);
        return Unit.INSTANCE;
      }
      case 1: {
        String id = this.category.getId();
        MenuDialogs.showCategoryTopApps(this.activity, id);
        return Unit.INSTANCE;
      }
      case 2: {
        OverlayPanelManager dialogBuilder = this.activity.getSheet();
        String string2 = LauncherUtilsKt.localize("Stichw\u00F6rter, mit Komma getrennt");
        CustomCat category = this.category;
        // The keywords are prefilled joined by ", " with limit -1, so nothing is cut; for example
        // "foto" and "bild" show as "foto, bild". CategoryEditor splits the result on commas and
        // semicolons again.
        dialogBuilder.showTextInput(string2, CollectionsKt.joinToString(category.getWords(), ", ", "", "", -1, "...", null),
            LauncherUtilsKt.localize("Passende neue Apps kommen von selbst dazu"), new CategoryEditor(category, 1));
        return Unit.INSTANCE;
      }
      case 3: {
        OverlayPanelManager dialogBuilder = this.activity.getSheet();
        String string2 = LauncherUtilsKt.localize("Name");
        CustomCat category = this.category;
        // Field code 2 reaches CategoryEditor's default branch, which sets the name.
        dialogBuilder.showTextInput(string2, category.getName(), null, new CategoryEditor(category, 2));
        return Unit.INSTANCE;
      }
      case 4: {
        OverlayPanelManager dialogBuilder = this.activity.getSheet();
        String string2 = LauncherUtilsKt.localize("Symbol (ein Emoji)");
        CustomCat category = this.category;
        // Field code 0 makes CategoryEditor keep at most the first 8 chars of the trimmed input.
        dialogBuilder.showTextInput(string2, category.getEmoji(), null, new CategoryEditor(category, 0));
        return Unit.INSTANCE;
      }
      default: {
        OverlayPanelManager dialogBuilder = this.activity.getSheet();
        String string2 = LauncherUtilsKt.localize("Kategorie l\u00F6schen?");
        Object[] arrobject = new Object[1];
        CustomCat category = this.category;
        // The current name fills {0} in the confirmation text.
        arrobject[0] = category.getName();
        dialogBuilder.showConfirm(string2, LauncherUtilsKt.localize("\u201E{0}\u201C wird gel\u00F6scht. Smarte Ordner mit dieser Kategorie werden zu normalen Ordnern mit den jetzigen Apps.",
            arrobject), LauncherUtilsKt.localize("L\u00F6schen"), new CleanupTask(4, category));
        return Unit.INSTANCE;
      }
    }
  }
}
