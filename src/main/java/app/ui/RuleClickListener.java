/*
 * Click handler for a rule row: mode 0 gives haptic feedback and opens the rule in the editor; any
 * other mode opens an emoji picker in the activity's overlay sheet. The picker lays out a fixed
 * set of 20 symbols in a wrapping FlowLayout under a localized title, and every symbol's click
 * listener receives the same LauncherCallback built for this rule.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.settings.SettingsClickListener;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Rule;
import app.actions.LauncherCallback;
import app.actions.LauncherUtilsKt;
import kotlin.collections.CollectionsKt;

/** Öffnet eine Regel oder lässt ein Symbol für sie wählen. */
public final class RuleClickListener implements View.OnClickListener {
    public final int mode;
    public final RuleEditorView screen;
    public final Rule rule;
    public RuleClickListener(RuleEditorView screen, Rule rule, int mode) {
        this.mode = mode;
        this.screen = screen;
        this.rule = rule;
    }


    @Override
    public final void onClick(View view) {
        RuleEditorView screen = this.screen;
        Rule rule = this.rule;

        switch (mode) {
            case 0:
                int[] palette = UiStyle.palette;
        UiStyle.hapticTap(view);

        screen.openRule(rule, false);
        return;
            default:
        UiStyle.hapticTap(view);
        // One callback is shared by all symbol views; each SettingsClickListener carries its own
        // symbol string alongside it.
        final LauncherCallback c = new LauncherCallback(rule, screen, 14);
        screen.getClass();
        List<String> iterable = CollectionsKt.listOf(new String[]{"⚡", "🌙", "☀️", "🏠", "💼", "🚆", "🚗", "🎧", "🏋️", "☔", "🪫", "🧳", "🍽️", "📚", "🎮", "🛒", "👪", "💤", "🎉", "🧠"});
        LauncherActivity activity = screen.activity;

        FlowLayout container = new FlowLayout(activity, 6, 6, true);
        // Padding is given in dp and converted per device: 8 left, 4 top, 8 right, 8 bottom.
        container.setPadding(LauncherUtilsKt.viewDpToPixels(container, 8), LauncherUtilsKt.viewDpToPixels(container, 4), LauncherUtilsKt.viewDpToPixels(container, 8), LauncherUtilsKt.viewDpToPixels(container, 8));

        for (String str : iterable) {
            TextView label = UiStyle.createTextViewDefaultColor(activity, str, 26.0f, 0, 24);
            label.setGravity(17);
            label.setBackground(UiStyle.rippleOf(UiStyle.roundedBackground(activity, 16.0f, 352321535)));
            label.setOnClickListener(new SettingsClickListener(screen,  c, str));
            // Each symbol cell is 52 by 52 dp, converted with the screen view's density.
            container.addView(label, new ViewGroup.LayoutParams(LauncherUtilsKt.viewDpToPixels(screen, 52), LauncherUtilsKt.viewDpToPixels(screen, 52)));
        }

        // The title is added before the grid, so it comes first in the layout.
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        TextView title = UiStyle.createTextView(activity, LauncherUtilsKt.localize("Symbol"), 18.0f, -723464, true);
        title.setPadding(LauncherUtilsKt.viewDpToPixels(title, 16), LauncherUtilsKt.viewDpToPixels(title, 6), LauncherUtilsKt.viewDpToPixels(title, 16), LauncherUtilsKt.viewDpToPixels(title, 10));
        linearLayout.addView(title);
        linearLayout.addView(container);
        // Only the composed layout is shown here; choosing a symbol goes through the listeners set
        // above.
        OverlayPanelManager.showSheet(activity.getSheet(), linearLayout, 0.0f, 6);
    }
}
}
