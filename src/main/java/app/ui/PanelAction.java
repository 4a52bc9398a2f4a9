/*
 * Runs one of the rule editor panel's actions, chosen by the kind number, either through invoke or
 * when posted as a Runnable. Each branch calls into the RuleEditorView it holds and returns Unit.
 * Kind 0 hides the panel and drops its screens, 1 opens a blank new rule, 2 asks about unsaved
 * changes, 3 lists condition types, 4 and 5 show the rule list, 6 closes the panel, and any other
 * kind opens the location picker.
 */
package app.ui;

import static app.actions.LauncherUtilsKt.localize;

import android.view.View;

import app.actions.LauncherTask;
import app.actions2.RuleEngine;
import app.actions2.RuleEntry;
import de.brivoto.tjsphere.model.Rule;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

// actions of the rule editor panel, selected by kind
public final class PanelAction implements Function0, Runnable {

  public final int kind;
  public final RuleEditorView panel;

  public PanelAction(RuleEditorView ctx, int kind) {
    this.kind = kind;
    this.panel = ctx;
  }

  /** Runs the same action when posted (BackgroundJob kind 11). */
  @Override
  public final void run() {
    invoke();
  }

  @Override
  public final Object invoke() {
    switch (kind) {
    case 0: {
      final var p = this.panel;
      p.setVisibility(View.GONE);
      p.removeAllViews();
      // Clearing this makes the next swapContent find no old screen, so it adds the new one
      // without a transition.
      p.contentContainer = null;
      return Unit.INSTANCE;
    }
    case 1: {
      final var r = new Rule();
      // true marks the rule as new, so savedRule stays null and saving appends it.
      panel.openRule(r, true);
      return Unit.INSTANCE;
    }
    case 2: {
      panel.confirmDiscard();
      return Unit.INSTANCE;
    }
    case 3: {
      final var p = panel;
      final var sheet = p.activity.getSheet();
      final var title = localize("Wenn \u2026");
      final var items = new ArrayList<MenuItem>(CollectionsKt.collectionSizeOrDefault(RuleEngine.conditionTypes, 10));
      for (final RuleEntry rt : RuleEngine.conditionTypes) {
        final var label = localize(rt.title);
        final var hint = localize(rt.subtitle);
        // a blank hint is passed as null
        items.add(new MenuItem(rt.icon, label, StringsKt.isBlank(hint) ? null : hint,
                false, new LauncherTask(p, rt, 25), 8));
      }
      OverlayPanelManager.showSelectionList(sheet, title, items, null, 12);
      return Unit.INSTANCE;
    }
    case 4:
      // false switches to the list at once, with no slide or staggered fade.
      this.panel.showRuleList(false);
      return Unit.INSTANCE;
    case 5: {
      this.panel.showRuleList(false);
      return Unit.INSTANCE;
    }
    case 6: {
      panel.close();
      return Unit.INSTANCE;
    }
    default:
      // showRuleList passes kind 7 here for its dashed save-location row.
      panel.showLocationPicker(new PlaceSelectHandler(panel, 1));
      return Unit.INSTANCE;
    }
  }
} // end class PanelAction
