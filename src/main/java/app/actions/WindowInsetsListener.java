/*
 * Reads system bar, cutout and keyboard insets on each dispatch, stores them on the activity, and
 * passes them to the home view, drawer, rule panel, overlay sheet, feed pager, widget pages and
 * zone bar. activity.insets must be written first because every later step reads from it.
 */
package app.actions;

import app.ui.BackAwareLayout;
import app.ui.OverlayPanelManager;
import app.ui.RuleEditorView;
import app.ui.SearchOverlay;
import app.ui.WidgetPageView2;
import app.ui.WidgetTabsView;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import de.brivoto.tjsphere.LauncherActivity;

import java.util.ArrayList;

// Verteilt die Systemleisten- und Tastatur-Insets auf die Bereiche der Activity.
public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
	public final LauncherActivity activity;
	public WindowInsetsListener(LauncherActivity a) { activity = a; }

  @Override public final WindowInsets onApplyWindowInsets(View v2, WindowInsets wi) {
    int navInset = 0;
    if (Build.VERSION.SDK_INT >= 30) {
      // Status- und Navigationsleiste samt Notch; die Tastatur wird getrennt abgefragt
      Insets i = wi.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
      activity.insets = new Rect(i.left, i.top, i.right, i.bottom);
      // Keyboard height above the bars: a 900 px keyboard over a 48 px bar gives 852; with the
      // keyboard hidden the result is -48 and is clamped to 0.
      int ime = wi.getInsets(WindowInsets.Type.ime()).bottom - i.bottom;
      navInset = ime < 0 ? 0 : ime;
    }
    else {
      // Before API 30, only the system window insets are read and the keyboard offset stays 0.
      int sl = wi.getSystemWindowInsetLeft(), st = wi.getSystemWindowInsetTop(),
          sr = wi.getSystemWindowInsetRight(), sb = wi.getSystemWindowInsetBottom();
      activity.insets = new Rect(sl, st, sr, sb);
      DisplayCutout dc = wi.getDisplayCutout();
      if (dc != null) {
        // seitliche sichere Zonen der Aussparung mit einbeziehen
        activity.insets.left  = Math.max(activity.insets.left,  dc.getSafeInsetLeft());
        activity.insets.right = Math.max(activity.insets.right, dc.getSafeInsetRight());
      }
    }
    final LauncherActivity act = activity;
    (act.getHome()).setInsets(act.insets);
    final SearchOverlay ol = act.getDrawer();
    final int top = act.insets.top, bottom = act.insets.bottom;
    // applyInsets is called only after all three values are set.
    ol.setTopInset(top); ol.setNavBarInset(bottom); ol.setImeInset(navInset);
    ol.applyInsets();
    // das Regel-Panel hebt sich über die Tastatur
    final RuleEditorView panel = act.getRulesView();
    panel.setInsets(new Rect(act.insets.left, act.insets.top,
        act.insets.right, act.insets.bottom + navInset));
    final OverlayPanelManager sh = act.getSheet();
    final int shTop = act.insets.top;
    final int shNav = act.insets.bottom;
    sh.statusBarTop = shTop;
    sh.navBarBottom = shNav;
    sh.navOffset = navInset; // Bildschirmtastatur hebt auch die Dialoge
    final BackAwareLayout current = sh.currentOverlay;
    // Only an overlay that is currently showing gets its insets reapplied right away.
    if (current != null) {
      sh.applyInsets(current);
    }
    final WidgetTabsView pager = activity.feedPager;
    // The feed pager field can be null, and is skipped in that case.
    if (pager != null) pager.setInsets(activity.insets);
    // Widgetseiten bekommen oben und unten 8 dp zusätzlich
    for (final WidgetPageView2 wp : (ArrayList<WidgetPageView2>) activity.widgetViews) {
      wp.setInsets(new Rect(activity.insets.left,activity.insets.top + LauncherUtilsKt.dpToPixels(activity, 8),activity.insets.right,activity.insets.bottom + LauncherUtilsKt.dpToPixels(activity, 8)));
    }
    // Zonen-Leiste unter die Statusleiste setzen
    final View zonesView = activity.zones;
    int l = LauncherUtilsKt.dpToPixels(activity, 12), t = activity.insets.top + LauncherUtilsKt.dpToPixels(activity, 8), r = LauncherUtilsKt.dpToPixels(activity, 12), b = LauncherUtilsKt.dpToPixels(activity, 8);
    // The zone bar uses a fixed 12 dp on each side, ignoring the left and right insets, and 8 dp
    // below.
    zonesView.setPadding(l, t, r, b);
    // The insets are returned unconsumed, exactly as received.
    return wi;
  }
}
