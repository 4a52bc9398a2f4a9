/*
 * Gesture callbacks for the home-screen surface owned by a WalletLayout. A long press, when the
 * layout's gestureMode is 0, builds and shows a settings sheet. The sheet has a row of four tiles
 * followed by three titled cards of option rows, and each entry is wired to an action object. A
 * double tap runs whatever action the doubleTap setting names. The summaries shown in the sheet
 * are read from the current config each time it opens, so they reflect the state at that moment.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.actions.LauncherUtilsKt;
import app.actions.LauncherAction4;
import app.actions.SettingsMenuAction;
import app.actions2.RuleEngine;
import app.health.QuickToggles;
import app.launcher.ConfigStore;
import app.settings.SettingsClickListener2;
import kotlin.jvm.internal.Intrinsics;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Rule;
import de.brivoto.tjsphere.settings.SettingsActivity;
import kotlin.Pair;

import java.util.List;
import java.util.Locale;
import kotlin.collections.CollectionsKt;

public final class HomeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final WalletLayout owner;

    public HomeGestureListener(WalletLayout wallet) {
        this.owner = wallet;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final void onLongPress(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        WalletLayout wallet = this.owner;
        // Any other gestureMode ignores long presses entirely, including the haptic feedback.
        if (wallet.gestureMode == 0) {
            UiStyle.hapticLongPress(wallet);
            LauncherActivity launcherActivity = this.owner.launcher;
            e.getX();
            e.getY();
            List<Rule> rules = ConfigStore.getConfig().getRules();
            // activeCount is the number of rule ids that RuleEngine currently lists as active.
            int activeCount = RuleEngine.currentState.activeIds.size();
            // Subtitle for the Rules row, checked in order: rules switched off, then no rules,
            // then a count line. Example: 3 rules with 1 active give the plural rule count, a
            // middle dot, and the singular active phrase. 1 rule with none active gives the
            // singular count and the none-active phrase.
            String rulesSummary = !ConfigStore.getSettings2().getRulesOn() ? LauncherUtilsKt.localize("ausgeschaltet")
                    : rules.isEmpty() ? LauncherUtilsKt.localize("Wenn \u2026 dann \u2026 \u2013 der Startbildschirm passt sich an")
                    : activeCount > 0
                    ? (rules.size() == 1 ? LauncherUtilsKt.localize("1 Regel")
                    : LauncherUtilsKt.localize("{0} Regeln", Integer.valueOf(rules.size()))) + " \u00b7 " + (activeCount == 1 ? LauncherUtilsKt.localize("1 greift gerade")
                    : LauncherUtilsKt.localize("{0} greifen gerade", Integer.valueOf(activeCount)))
                    : (rules.size() == 1 ? LauncherUtilsKt.localize("1 Regel")
                    : LauncherUtilsKt.localize("{0} Regeln", Integer.valueOf(rules.size()))) + " \u00b7 " + LauncherUtilsKt.localize("gerade keine aktiv");
            OverlayPanelManager sheet = launcherActivity.getSheet();
            String title = LauncherUtilsKt.localize("Startbildschirm");

            // Tiles in the top row
            String leftLabel = LauncherUtilsKt.localize("Bubble links");
            // Mask 12 sets bits 4 and 8 of MenuItem's default mask. That forces a null subtitle
            // and an unchecked state for every tile.
            MenuItem leftItem = new MenuItem("\u2b05", leftLabel, null, false, new SettingsMenuAction(launcherActivity, 20), 12);
            String widgetLabel = LauncherUtilsKt.localize("Widget");
            MenuItem widgetItem = new MenuItem("\u25a6", widgetLabel, null, false, new SettingsMenuAction(launcherActivity, 23), 12);
            String widgetPageLabel = LauncherUtilsKt.localize("Widget-Seite");
            MenuItem widgetPageItem = new MenuItem("\u25a4", widgetPageLabel, null, false, new SettingsMenuAction(launcherActivity, 24), 12);
            MenuItem[] tileItems = new MenuItem[4];
            tileItems[0] = leftItem;
            tileItems[1] = widgetItem;
            tileItems[2] = widgetPageItem;
            String rightLabel = LauncherUtilsKt.localize("Bubble rechts");
            tileItems[3] = new MenuItem("\u27a1", rightLabel, null, false, new SettingsMenuAction(launcherActivity, 25), 12);
            List tiles = CollectionsKt.listOf(tileItems);

            // Section "Einstellungen"
            String settingsSection = LauncherUtilsKt.localize("Einstellungen");
            String allSettingsLabel = LauncherUtilsKt.localize("Alle Einstellungen");
            String allSettingsHint = LauncherUtilsKt.localize("Aussehen, Bubbles, Wetter, Gesten, Sicherung \u2026");
            // Mask 8 only forces the unchecked state, so these rows keep the hint as their
            // subtitle.
            MenuItem allSettingsItem = new MenuItem("\u2699", allSettingsLabel, allSettingsHint, false, new SettingsMenuAction(launcherActivity, 26), 8);
            String backgroundLabel = LauncherUtilsKt.localize("Hintergrund");
            String bgMode = ConfigStore.getSettings2().getBgMode();
            String bgModeLabel;
            // Maps the stored background mode to a readable label before it is localized. Any
            // value other than the three listed gets the system-background label.
            switch (bgMode) {
                case "farbe":
                    bgModeLabel = "Einfarbig";
                    break;
                case "voll":
                    bgModeLabel = "Bild als Vollbild";
                    break;
                case "rahmen":
                    bgModeLabel = "Bild ganz sichtbar mit Unsch\u00e4rfe-Rand";
                    break;
                default:
                    bgModeLabel = "Hintergrund des Systems";
                    break;
            }
            String backgroundHint = LauncherUtilsKt.localize(bgModeLabel);
            MenuItem backgroundItem = new MenuItem("\ud83d\uddbc", backgroundLabel, backgroundHint, false, new SettingsMenuAction(launcherActivity, 27), 8);
            String searchBarLabel = LauncherUtilsKt.localize("Suchleiste");
            // The hint depends on whether the search bar setting is on.
            String searchBarHint = ConfigStore.getSettings2().getSbOn() ? LauncherUtilsKt.localize("Google, Lens, Gemini, Claude \u2013 anpassen")
                    : LauncherUtilsKt.localize("ausgeblendet \u2013 tippen zum Einblenden");
            MenuItem searchBarItem = new MenuItem("\ud83d\udd0d", searchBarLabel, searchBarHint, false, new SettingsMenuAction(launcherActivity, 28), 8);
            String dockLabel = LauncherUtilsKt.localize("Mini-Leiste unten");
            // The dock hint counts the entries of both the left and right dock lists. Zero gives
            // the setup prompt; for example, 2 left and 1 right give the count 3.
            int leftDockCount = ConfigStore.getSettings2().getDockL().size();
            int dockCount = ConfigStore.getSettings2().getDockR().size() + leftDockCount;
            String dockHint = dockCount == 0 ? LauncherUtilsKt.localize("Kleine App-Symbole neben \u201eApps\u201c \u2013 einrichten")
                    : LauncherUtilsKt.localize("{0} Apps neben \u201eApps\u201c", Integer.valueOf(dockCount));
            SettingsMenuAction dockAction = new SettingsMenuAction(launcherActivity, 29);
            List settingsItems = CollectionsKt.listOf(new MenuItem[]{allSettingsItem, backgroundItem, searchBarItem,
                    new MenuItem("\u25ab", dockLabel, dockHint, false, dockAction, 8)});
            Pair settingsGroup = new Pair(settingsSection, settingsItems);

            // Section "Automatik & Suche"
            String automationSection = LauncherUtilsKt.localize("Automatik & Suche");
            String rulesLabel = LauncherUtilsKt.localize("Regeln");
            // The Rules and Search rows use LauncherAction4 with 0 and 1 rather than
            // SettingsMenuAction.
            MenuItem rulesItem = new MenuItem("\ud83e\ude84", rulesLabel, rulesSummary, false, new LauncherAction4(launcherActivity, 0), 8);
            MenuItem[] automationItems = new MenuItem[2];
            automationItems[0] = rulesItem;
            String searchLabel = LauncherUtilsKt.localize("Suche");
            String searchHint = LauncherUtilsKt.localize("Apps, Kontakte, Termine, Dateien, Zuhause");
            automationItems[1] = new MenuItem("\ud83d\udd0e", searchLabel, searchHint, false, new LauncherAction4(launcherActivity, 1), 8);
            Pair automationGroup = new Pair(automationSection, CollectionsKt.listOf(automationItems));

            // Section "Werkzeuge"
            String toolsSection = LauncherUtilsKt.localize("Werkzeuge");
            String checkLabel = LauncherUtilsKt.localize("Systemcheck");
            String checkHint = LauncherUtilsKt.localize("Was bremst gerade, was hilft");
            MenuItem checkItem = new MenuItem("\ud83e\ude7a", checkLabel, checkHint, false, new SettingsMenuAction(launcherActivity, 21), 8);
            // The order of the groups array fixes the section order: settings, then automation,
            // then tools.
            Pair[] groups = new Pair[3];
            groups[0] = settingsGroup;
            groups[1] = automationGroup;
            MenuItem[] toolItems = new MenuItem[2];
            toolItems[0] = checkItem;
            String importLabel = LauncherUtilsKt.localize("Import von anderem Launcher");
            String importHint = LauncherUtilsKt.localize("Bubbles und Ordner \u00fcbernehmen");
            toolItems[1] = new MenuItem("\ud83d\udce5", importLabel, importHint, false, new SettingsMenuAction(launcherActivity, 22), 8);
            groups[2] = new Pair(toolsSection, CollectionsKt.listOf(toolItems));
            List sections = CollectionsKt.listOf(groups);

            Context context = sheet.context;
            // The vertical root holds the title and then a scroll view wrapping the content. Long
            // menus scroll while the title stays in place.
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(1);
            TextView titleView = UiStyle.createTextView(sheet.context, title, 18.0F, -723464, true);
            titleView.setPadding(LauncherUtilsKt.dp(context, 16), LauncherUtilsKt.dp(context, 6),
                    LauncherUtilsKt.dp(context, 16), LauncherUtilsKt.dp(context, 10));
            root.addView(titleView);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(1);
            content.setPadding(LauncherUtilsKt.dp(context, 6), 0, LauncherUtilsKt.dp(context, 6), LauncherUtilsKt.dp(context, 4));
            // The tile row is built only when there are tiles. With the four fixed items above it
            // always is.
            if (!tiles.isEmpty()) {
                LinearLayout tileRow = new LinearLayout(context);
                tileRow.setOrientation(0);
                int index = 0;
                for (Object next : tiles) {
                    MenuItem item = (MenuItem) next;
                    LinearLayout tile = new LinearLayout(context);
                    tile.setOrientation(1);
                    tile.setGravity(17);
                    tile.setPadding(LauncherUtilsKt.dp(context, 4), LauncherUtilsKt.dp(context, 12),
                            LauncherUtilsKt.dp(context, 4), LauncherUtilsKt.dp(context, 10));
                    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
                    // The mask keeps the palette color's RGB and sets alpha to 0x40, about a
                    // quarter opacity. Tile indexes 0 to 3 pick palette entries 1, 4, 7 and 10.
                    int[] colors = {UiStyle.paletteColor(index * 3 + 1) & 0xffffff | 0x40000000, 352321535};
                    GradientDrawable drawable = new GradientDrawable(orientation, colors);
                    drawable.setCornerRadius(LauncherUtilsKt.dpFloat(context, 20.0F));
                    drawable.setStroke(LauncherUtilsKt.dp(context, 1), 452984831);
                    tile.setBackground(UiStyle.rippleOf(drawable));
                    TextView iconView = UiStyle.createTextViewDefaultColor(sheet.context, item.icon, 24.0F, 0, 24);
                    iconView.setGravity(17);
                    tile.addView(iconView);
                    TextView labelView = UiStyle.createTextView(sheet.context, item.title, 12.0F, -723464, true);
                    labelView.setGravity(17);
                    labelView.setMaxLines(2);
                    labelView.setPadding(0, LauncherUtilsKt.dp(context, 6), 0, 0);
                    tile.addView(labelView);
                    tile.setContentDescription(item.title);
                    // Tapping a tile hands the sheet and the item to SettingsClickListener2.
                    tile.setOnClickListener(new SettingsClickListener2(sheet, item, 12));
                    // Zero width with weight 1 makes the tiles share the row width equally. Every
                    // tile after the first gets an 8dp start margin as the gap.
                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, -1, 1.0F);
                    if (index > 0) {
                        params.setMarginStart(LauncherUtilsKt.dp(context, 8));
                    }
                    tileRow.addView(tile, params);
                    index++;
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.bottomMargin = LauncherUtilsKt.dp(context, 12);
                content.addView(tileRow, params);
            }
            // Each non-empty section becomes an upper-cased header plus a rounded card of rows.
            // Empty sections are skipped, header included.
            for (Pair section : (List<Pair>) sections) {
                String sectionName = (String) section.getFirst();
                List sectionItems = (List) section.getSecond();
                if (!sectionItems.isEmpty()) {
                    // Locale.ROOT keeps the upper-casing independent of the device language.
                    String header = sectionName.toUpperCase(Locale.ROOT);
                    TextView headerView = UiStyle.createTextView(sheet.context, header, 11.5F, -1493895688, true);
                    headerView.setLetterSpacing(0.15F);
                    headerView.setPadding(LauncherUtilsKt.dp(context, 10), LauncherUtilsKt.dp(context, 4), 0, LauncherUtilsKt.dp(context, 6));
                    content.addView(headerView);
                    LinearLayout card = new LinearLayout(context);
                    card.setOrientation(1);
                    card.setBackground(UiStyle.roundedBackground(context, 20.0F, 318767103));
                    card.setPadding(0, LauncherUtilsKt.dp(context, 2), 0, LauncherUtilsKt.dp(context, 2));
                    int index = 0;
                    for (Object next : sectionItems) {
                        MenuItem item = (MenuItem) next;
                        // A divider one pixel high goes between rows, never before the first, and
                        // is indented 58dp from the start.
                        if (index > 0) {
                            View divider = new View(context);
                            divider.setBackgroundColor(352321535);
                            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-1, 1);
                            params.setMarginStart(LauncherUtilsKt.dp(context, 58));
                            card.addView(divider, params);
                        }
                        String icon = item.icon;
                        // Each row's click goes through a DelayedAction built from the sheet and
                        // the item with kind 1.
                        DelayedAction callback = new DelayedAction(sheet, item, 1);
                        card.addView(sheet.createOptionRow(icon, item.title, item.subtitle, item.checked, callback));
                        index++;
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    params.bottomMargin = LauncherUtilsKt.dp(context, 12);
                    content.addView(card, params);
                }
            }
            ScrollView scrollView = new ScrollView(context);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.addView(content);
            root.addView(scrollView);
            OverlayPanelManager.showSheet(sheet, root, 0.88F, 4);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onDoubleTap(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        LauncherActivity launcherActivity = this.owner.launcher;
        // Unrecognized values do nothing, but the tap is still reported as handled.
        String doubleTap = ConfigStore.getSettings2().getDoubleTap();
        switch (doubleTap) {
            case "taschenlampe":
                QuickToggles.activateToggle(launcherActivity, "taschenlampe");
                break;
            case "smart":
                // The smart case opens the panel with a new Bubble whose type is set to smart.
                Bubble bubble = new Bubble();
                bubble.setType("smart");
                launcherActivity.getPanel().show(bubble, null);
                break;
            case "suche":
                launcherActivity.getDrawer().open(true);
                break;
            case "einstellungen":
                launcherActivity.startActivity(new Intent(launcherActivity, (Class<?>) SettingsActivity.class));
                break;
        }
        return true;
    }
}
