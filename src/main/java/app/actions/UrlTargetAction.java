/*
 * Edits the web search targets in Settings as a deferred action: making one the default, moving it
 * up or down in the order, or deleting a custom target. Every branch then redraws the
 * search-target dialog.
 */
package app.actions;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Settings;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/** Aktionen auf ein Web-Suchziel der Einstellungsliste. */
public final class  UrlTargetAction implements Function0 {
	public final int kind;
	public final Settings settings;
	public final String target;
	public final LauncherActivity activity;
	public UrlTargetAction(Settings settings, String target, LauncherActivity activity, int kind) {
    this.kind = kind;
    this.settings = settings;
    this.target = target;
    this.activity = activity;
  }
  /**
   * Sets the same fields as the other constructor, but with the target first; every kind assigns
   * them the same way.
   */
  public UrlTargetAction(final String i, final Settings k, final LauncherActivity a, final int kind) {
    this.kind = kind;
    switch (kind) {
      case 0:this.target=i; this.settings=k; this.activity=a; return;
      case 1:this.target=i; this.settings=k; this.activity=a; return;
      case 2:this.target=i; this.settings=k; this.activity=a; return;
      default:this.target=i; this.settings=k; this.activity=a; return;
    }
  }

	@Override public final Object invoke() {
    final LauncherActivity i = activity; final String ziel = target; final Settings k = settings;
    switch (kind) {
      case 0: {
        // Making a target the default also unhides it.
        k.setWebZiel(ziel); k.getWebZieleAus().remove(ziel); MenuDialogs.enableAndShowSearchTargets(i); return Unit.INSTANCE;
      }
      case 1: {
        final List<String> order = MenuDialogs.getOptionsOrder(k); final int idx = order.indexOf(ziel);
        // Example: with order [a, b, c], target c at index 2 gives [a, c, b]; index 0 or a missing
        // target (-1) leaves the order unchanged.
        if (idx > 0) { order.remove(idx); order.add(idx - 1, ziel); } MenuDialogs.enableAndShowSearchTargets(i); return Unit.INSTANCE;
      }
      case 2: {
        final List<String> order = MenuDialogs.getOptionsOrder(k); final int idx = order.indexOf(ziel);
        // This mirrors moving up: the last entry and a missing target stay where they are.
        if (idx >= 0 && idx < order.size() - 1) { order.remove(idx); order.add(idx + 1, ziel); }
        MenuDialogs.enableAndShowSearchTargets(i); return Unit.INSTANCE;
      }
      default: {
        CollectionsKt.removeAll(k.getWebEigene(), new ItemAction(ziel,1));
        k.getWebZieleAus().remove(ziel); k.getWebZieleOrder().remove(ziel);
        // If the deleted target was the default, the default falls back to google.
        if (Intrinsics.areEqual(k.getWebZiel(), ziel)) k.setWebZiel("google");
        MenuDialogs.enableAndShowSearchTargets(i); return Unit.INSTANCE;
      }
    }
  }
}
