/*
 * Holds one of four deferred actions, chosen by kind and run when invoke is called: hiding or
 * showing a search category, hiding or showing a web target, or adding an action or condition to a
 * rule. target, value and context mean different things for each kind, and each branch casts them,
 * so the constructor arguments must match the kind. Kinds 0 and 1 change settings and rebuild the
 * open settings view, while the two rule branches redraw the editor.
 */
package app.actions;

import app.ui.RuleEditorView;

import android.view.KeyEvent;
import android.widget.LinearLayout;

import app.assist.PermissionGroup;
import app.launcher.ConfigStore;
import feedback.BubbleFactory;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Act;
import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.model.Rule;
import de.brivoto.tjsphere.model.Settings;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

// Umschalter für Web-Ziele und Suchfilter sowie Übernahme von Aktionen und Bedingungen in Regeln.
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ActionRunnable implements Function0 {
	// 0 toggles web target visibility, 1 toggles a search category, 2 adds an action, and any
	// other value adds a condition.
	public final int kind;
	public final boolean flag;
	public final Object target, value;
	public final KeyEvent.Callback context;
	public ActionRunnable(boolean flag, Object target, Object value, KeyEvent.Callback context, int k) {
		this.flag = flag; this.target = target; this.value = value; this.context = context; kind = k;
	}

	@Override public final Object invoke() {
		switch (kind) {
      case 1: {
        final PermissionGroup k = (PermissionGroup) target;
          final LauncherActivity act = (LauncherActivity) context;
          final List<String> off = ConfigStore.getSettings2().getSearchOff();
          // A true flag puts the key on the search-off list and false takes it off again; add does
          // not check for an existing entry, and remove drops only the first match.
          if (flag) off.add(k.key); else off.remove(k.key);
          ConfigStore.scheduleSave(false); LauncherUtilsKt.buildSearchSettings((LinearLayout) value, act); return Unit.INSTANCE;
        }
      case 0: {
        final Settings c = (Settings) target; final String ziel = (String) value;
        final LauncherActivity act = (LauncherActivity) context;
        // the current default target cannot be hidden
        final List<String> aus = c.getWebZieleAus();
        if (flag) aus.remove(ziel);
        else if (!Intrinsics.areEqual(ziel, c.getWebZiel())) aus.add(ziel);
        else BubbleFactory.show("Das Standard-Ziel bleibt sichtbar.", new Object[0], act, 0);
        MenuDialogs.enableAndShowSearchTargets(act); return Unit.INSTANCE;
      }
      case 2: {
        // When flag is false nothing is added, but the editor is still redrawn.
        if (flag) { final Act a2 = (Act) value; ((List<Act>) target).add(a2); }
        ((RuleEditorView) context).showEditor(false); return Unit.INSTANCE;
      }
      default: {
        if (flag) ((Rule) target).getConds().add((Cond) value);
        ((RuleEditorView) context).showEditor(false); return Unit.INSTANCE;
      }
		}
	}
}
