/*
 * Serves the settings screen as a many-purpose Function0, where the index picked at construction
 * selects one branch of invoke. Page-builder branches call startSection and then add switch,
 * choice, slider and clickable rows to the SettingsActivity, and other branches open a dialog or
 * another section. Builder and action branches return Unit.INSTANCE, while getter branches return
 * a value read from ConfigStore's settings for a row to show. Rows get their own callbacks as
 * further index-selected objects such as SettingsPageBuilder and SettingChangeHandler, so one page
 * spreads its work over many small objects. Many detail rows are added only while the matching
 * feature switch is on.
 */
package app.settings;

import app.actions.ActionFunction;
import app.actions.BitmapSetter;
import app.actions.LauncherUtilsKt;
import app.actions.TabMoveCallback;
import app.actions2.ActionHandler;
import app.health.HealthCheck;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import app.launcher.TelegramApi;
import app.ui.DockShortcuts;
import app.ui.DraggableListLayout;
import app.ui.ShortcutKey;
import app.ui.UiStyle;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;



import de.brivoto.tjsphere.settings.SettingsActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** Builds settings pages and computes row values, selected by {@link #index}. */
public final class SettingsRowValue implements Function0 {
    /**
     * Picks the branch of invoke; any value without its own case returns the bubble size.
     */
    public final int index;
    public final SettingsActivity settings;

    /**
     * Index-first form of the constructor below; both set the same two fields.
     */
    public SettingsRowValue(int index, SettingsActivity settings, boolean ignored) {
        this.index = index;
        this.settings = settings;
    }

    public SettingsRowValue(SettingsActivity settings, int index) {
        this.index = index;
        this.settings = settings;
    }

    @Override
    public final Object invoke() {
        SettingsActivity requester = this.settings;
        switch (this.index) {
            case 0:
                requester.launchLauncherAction("systemcheck");
                return Unit.INSTANCE;
            case 1:
                // Style 3 for both date and time is DateFormat.SHORT, which gives each hang entry
                // a compact timestamp.
                DateFormat dateTimeInstance = DateFormat.getDateTimeInstance(3, 3);
                ArrayList arrayList = HealthCheck.hangRecords;
                String joinToString;
                // With no records, a fixed message replaces the list.
                if (arrayList.isEmpty()) {
                    joinToString = LauncherUtilsKt.localize("Keine H\u00e4nger aufgezeichnet. \ud83d\udc4d");
                } else {
                    List list;
                    // A single record needs no reordering, so it is only copied. Longer lists are
                    // copied and reversed so the last-added hang comes first, and the copy leaves
                    // the shared HealthCheck.hangRecords list in its order.
                    if (arrayList.size() <= 1) {
                        list = CollectionsKt.toList(arrayList);
                    } else {
                        list = CollectionsKt.toMutableList(arrayList);
                        Collections.reverse(list);
                    }
                    // At most 30 entries are shown, so 45 records give the 30 added last. Limit -1
                    // means joinToString itself never truncates, so its ellipsis is not used. Each
                    // entry is rendered by ActionFunction with the short formatter.
                    joinToString = CollectionsKt.joinToString(CollectionsKt.take(list, 30), "\n", "", "", -1, "...", new ActionFunction(8, dateTimeInstance));
                }
                // OK only dismisses because its listener is null, and the neutral button hands
                // clearing to SettingsDialogListener 4.
                new AlertDialog.Builder(requester, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(LauncherUtilsKt.localize("H\u00e4nger-Protokoll")).setMessage(joinToString).setPositiveButton(LauncherUtilsKt.localize("OK"), null).setNeutralButton(LauncherUtilsKt.localize("Leeren"), new SettingsDialogListener(4, requester, false)).show();
                return Unit.INSTANCE;
            case 2:
                final SettingsActivity requester2 = this.settings;
                // Builds the clock and weather page. The clock switch row comes first, and the
                // rows for format, size, date and tap target are added only while the clock
                // setting is on, so with the clock off only the switch appears.
                requester2.startSection(LauncherUtilsKt.localize("Uhr"));
                requester2.addSwitchRow(LauncherUtilsKt.localize("Uhr anzeigen"), null, new SettingsPageBuilder(requester2, 4), new SettingChangeHandler(requester2, 6), true);
                if (ConfigStore.getSettings2().getClock()) {
                    String localize = LauncherUtilsKt.localize("Format");
                    Pair[] pairArr = new Pair[2];
                    String localize2 = LauncherUtilsKt.localize("24 Stunden");
                    // Each pair maps a stored value to its shown label. Here "24" and "12" are the
                    // values saved for the format, while only the labels are localized.
                    pairArr[0] = new Pair("24", localize2);
                    String localize3 = LauncherUtilsKt.localize("12 Stunden");
                    pairArr[1] = new Pair("12", localize3);
                    requester2.addChoiceRow(localize, ArraysKt.asList(pairArr), new SettingsPageBuilder(requester2, 12), new SettingChangeHandler(requester2, 7), null);
                    // The clock size slider runs from 28 to 90.
                    SettingsActivity.addSliderRow(requester2, LauncherUtilsKt.localize("Gr\u00f6\u00dfe der Uhr"), 28, 90, new SettingsPageBuilder(requester2, 14), new SettingChangeHandler(requester2, 8), null, false, new ActionHandler(20), 96);
                    requester2.addSwitchRow(LauncherUtilsKt.localize("Datum anzeigen"), null, new SettingsPageBuilder(requester2, 15), new SettingChangeHandler(requester2, 9), false);
                    String localize4 = LauncherUtilsKt.localize("Tippen auf die Uhr \u00f6ffnet");
                    String clockApp = ConfigStore.getSettings2().getClockApp();
                    // An empty stored clock app is passed as null. When no app resolves, the row
                    // shows the automatic alarm label instead of an app name.
                    AppEntry resolveApp = ShortcutHelper.resolveApp(clockApp.length() == 0 ? null : clockApp);
                    String str = resolveApp != null ? resolveApp.label : LauncherUtilsKt.localize("Wecker (automatisch)");
                    SettingsActivity.addClickableRow(requester2, localize4, str, false, false, new SettingsPageBuilder(requester2, 16), 12);
                }
                requester2.startSection(LauncherUtilsKt.localize("Wetter"));
                requester2.addSwitchRow(LauncherUtilsKt.localize("Wetter anzeigen"), LauncherUtilsKt.localize("Open-Meteo, ohne Konto, Ort auf ~1 km gerundet"), new SettingsPageBuilder(requester2, 5), new SettingChangeHandler(requester2, 2), true);
                // Forecast, place, rain hint, warnings and the advanced part appear only while
                // weather is on.
                if (ConfigStore.getSettings2().getWeather()) {
                    String localize5 = LauncherUtilsKt.localize("Vorhersage");
                    Pair[] pairArr2 = new Pair[3];
                    String localize6 = LauncherUtilsKt.localize("Stunden");
                    pairArr2[0] = new Pair("stunden", localize6);
                    String localize7 = LauncherUtilsKt.localize("Tage");
                    pairArr2[1] = new Pair("tage", localize7);
                    String localize8 = LauncherUtilsKt.localize("Keine");
                    // "aus" is the stored value for the "Keine" choice, next to "stunden" and
                    // "tage".
                    pairArr2[2] = new Pair("aus", localize8);
                    requester2.addChoiceRow(localize5, ArraysKt.asList(pairArr2), new SettingsPageBuilder(requester2, 6), new SettingChangeHandler(requester2, 3), null);
                    String localize9 = LauncherUtilsKt.localize("Ort");
                    String weatherCity = ConfigStore.getSettings2().getWeatherCity();
                    // A null city means no place was chosen, and the row then shows the automatic
                    // coarse-location text.
                    if (weatherCity == null) {
                        weatherCity = LauncherUtilsKt.localize("automatisch (grob \u00fcber den Standort)");
                    }
                    SettingsActivity.addClickableRow(requester2, localize9, weatherCity, false, false, new SettingsPageBuilder(requester2, 8), 12);
                    requester2.addSwitchRow(LauncherUtilsKt.localize("Regen-Hinweis"), LauncherUtilsKt.localize("\u201eRegen in etwa 20 Min.\u201c unter dem Wetter \u2013 nur wenn sich in den n\u00e4chsten 2 Stunden etwas \u00e4ndert"), new SettingsPageBuilder(requester2, 9), new SettingChangeHandler(requester2, 4), false);
                    requester2.addSwitchRow(LauncherUtilsKt.localize("Unwetterwarnungen"), LauncherUtilsKt.localize("Amtliche Warnungen des Deutschen Wetterdienstes, nur in Deutschland. Daf\u00fcr geht der gerundete Ort auch an den DWD."), new SettingsPageBuilder(requester2, 10), new SettingChangeHandler(requester2, 5), false);
                    // The advanced part is keyed "wetter", and SettingsPageBuilder 11 fills it.
                    SettingsActivity.addAdvancedSection(requester2, "wetter", new SettingsPageBuilder(requester2, 11));
                }
                // The long-press hint is added when the clock or the weather is on, and left out
                // when both are off.
                if (ConfigStore.getSettings2().getClock() || ConfigStore.getSettings2().getWeather()) {
                    requester2.addInfoText(LauncherUtilsKt.localize("Lange auf Uhr oder Wetter dr\u00fccken \u00f6ffnet diese Seite. Ein Tipp auf eine Spalte der Vorhersage zeigt deren Einzelheiten."));
                }
                return Unit.INSTANCE;
            case 3:
                SettingsActivity requester3 = this.settings;
                // Cases 3 and 4 both open the bot token dialog.
                requester3.showBotTokenDialog();
                return Unit.INSTANCE;
            case 4:
                SettingsActivity requester4 = this.settings;
                requester4.showBotTokenDialog();
                return Unit.INSTANCE;
            case 5:
                SettingsActivity requester5 = this.settings;
                // Returns the stored backup interval as the row value instead of Unit.
                return TelegramApi.getInterval(requester5);
            case 6:
                SettingsActivity requester6 = this.settings;
                // Without a configured bot, the token dialog opens instead, so this branch starts
                // a backup only once the bot is set up.
                if (!TelegramApi.isConfigured(requester6)) {
                    requester6.showBotTokenDialog();
                } else {
                    Toast.makeText(requester6, LauncherUtilsKt.localize("Wird gesendet \u2026"), 0).show();
                    // The toast is shown before the backup starts. TrackingActions is handed to
                    // startBackup as its callback.
                    TelegramApi.startBackup(requester6, new TrackingActions(requester6, 0));
                }
                return Unit.INSTANCE;
            case 7:
                SettingsActivity requester7 = this.settings;
                // This is the same configuration guard as case 6, followed by a backup search with
                // an empty query.
                if (!TelegramApi.isConfigured(requester7)) {
                    requester7.showBotTokenDialog();
                } else {
                    requester7.searchTelegramBackup("", false);
                }
                return Unit.INSTANCE;
            case 8:
                final SettingsActivity requester8 = this.settings;
                // Both fields go to WorkNameDialogListener on save, so any check of length or
                // match between them happens there.
                final EditText passwordField = new EditText(requester8);
                passwordField.setHint(LauncherUtilsKt.localize("Passwort (mind. 6 Zeichen)"));
                passwordField.setSingleLine(true);
                // Input type 129 is TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_PASSWORD (1 + 128),
                // which masks the typed characters.
                passwordField.setInputType(129);
                final EditText repeatField = new EditText(requester8);
                repeatField.setHint(LauncherUtilsKt.localize("Noch einmal"));
                repeatField.setSingleLine(true);
                repeatField.setInputType(129);
                final LinearLayout linearLayout = new LinearLayout(requester8);
                // Orientation 1 is vertical, so the two fields are stacked. Padding is 20 dp at
                // the sides, 8 dp on top and none at the bottom.
                linearLayout.setOrientation(1);
                linearLayout.setPadding(LauncherUtilsKt.viewDpToPixels(linearLayout, 20), LauncherUtilsKt.viewDpToPixels(linearLayout, 8), LauncherUtilsKt.viewDpToPixels(linearLayout, 20), 0);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                linearLayout.addView(passwordField, new LinearLayout.LayoutParams(-1, -2));
                linearLayout.addView(repeatField, new LinearLayout.LayoutParams(-1, -2));
                AlertDialog.Builder negativeButton = new AlertDialog.Builder(requester8, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(LauncherUtilsKt.localize("Passwort f\u00fcr die Sicherung")).setView(linearLayout).setMessage(LauncherUtilsKt.localize("Dann kann nur, wer das Passwort kennt, die Sicherung \u00f6ffnen. Schreib es dir auf \u2013 ohne Passwort l\u00e4sst sie sich nicht zur\u00fcckholen.")).setPositiveButton(LauncherUtilsKt.localize("Speichern"), new WorkNameDialogListener(passwordField, requester8, repeatField)).setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null);
                // The remove button is offered only when a password is already stored, meaning its
                // length is above zero.
                if (TelegramApi.getPassword(requester8).length() > 0) {
                    negativeButton.setNeutralButton(LauncherUtilsKt.localize("Entfernen"), new SettingsDialogListener(requester8, 3));
                }
                negativeButton.show();
                return Unit.INSTANCE;
            case 9:
                SettingsActivity requester9 = this.settings;
                // Switching off goes through a confirmation, and the positive button hands over to
                // SettingsDialogListener 2.
                new AlertDialog.Builder(requester9, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(LauncherUtilsKt.localize("Telegram-Sicherung ausschalten?")).setMessage(LauncherUtilsKt.localize("Bisher geschickte Sicherungen bleiben in Telegram.")).setPositiveButton(LauncherUtilsKt.localize("Ausschalten"), new SettingsDialogListener(requester9, 2)).setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null).show();
                return Unit.INSTANCE;
            case 10:
                SettingsActivity requester10 = this.settings;
                requester10.refreshOpenSection();
                return Unit.INSTANCE;
            case 11:
                // Summary of the search bar. It shows the off text when the bar is disabled.
                // Otherwise it shows a fixed leading label followed by one label per configured
                // item, joined with a middle dot, so items x and y give the leading label ·
                // label(x) · label(y).
                if (!ConfigStore.getSettings2().getSbOn()) {
                    return LauncherUtilsKt.localize("aus");
                }
                List singletonListOf = LauncherUtilsKt.singletonListOf("Google");
                Iterable sbItems = ConfigStore.getSettings2().getSbItems();
                // The list is presized from the item count, and collectionSizeOrDefault falls back
                // to 10 when the source is not a Collection.
                ArrayList itemLabels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sbItems, 10));
                for (String sbItem : (Iterable<String>) sbItems) {
                    itemLabels.add(LauncherUtilsKt.searchItemLabel(sbItem));
                }
                return CollectionsKt.joinToString(CollectionsKt.plus(singletonListOf, itemLabels), " \u00b7 ", "", "", -1, "...", null);
            case 12:
                final SettingsActivity requester12 = this.settings;
                // The untitled first section holds only the on/off switch. The appearance,
                // behaviour and button sections are added only while the bar is on.
                requester12.startSection(null);
                requester12.addSwitchRow(LauncherUtilsKt.localize("Suchleiste unter den Bubbles"), LauncherUtilsKt.localize("Lange dr\u00fccken auf die Leiste \u00f6ffnet ihre Einstellungen"), new SettingsPageBuilder(requester12, 26), new SettingChangeHandler(requester12, 12), true);
                if (ConfigStore.getSettings2().getSbOn()) {
                    requester12.startSection(LauncherUtilsKt.localize("Aussehen"));
                    String localize10 = LauncherUtilsKt.localize("Stil");
                    Pair[] pairArr3 = new Pair[4];
                    String localize11 = LauncherUtilsKt.localize("Glas");
                    // The stored style values are glas, hell, dunkel and bunt, and only the labels
                    // are localized, so the stored values stay the same across languages.
                    pairArr3[0] = new Pair("glas", localize11);
                    String localize12 = LauncherUtilsKt.localize("Hell");
                    pairArr3[1] = new Pair("hell", localize12);
                    String localize13 = LauncherUtilsKt.localize("Dunkel");
                    pairArr3[2] = new Pair("dunkel", localize13);
                    String localize14 = LauncherUtilsKt.localize("Regenbogen");
                    pairArr3[3] = new Pair("bunt", localize14);
                    requester12.addChoiceRow(localize10, ArraysKt.asList(pairArr3), new SettingsPageBuilder(requester12, 28), new SettingChangeHandler(requester12, 13), null);
                    String localize15 = LauncherUtilsKt.localize("Gr\u00f6\u00dfe");
                    Pair[] pairArr4 = new Pair[3];
                    String localize16 = LauncherUtilsKt.localize("Klein");
                    // The stored size values are s, m and l.
                    pairArr4[0] = new Pair("s", localize16);
                    String localize17 = LauncherUtilsKt.localize("Mittel");
                    pairArr4[1] = new Pair("m", localize17);
                    String localize18 = LauncherUtilsKt.localize("Gro\u00df");
                    pairArr4[2] = new Pair("l", localize18);
                    requester12.addChoiceRow(localize15, ArraysKt.asList(pairArr4), new SettingsPageBuilder(requester12, 29), new SettingChangeHandler(requester12, 14), null);
                    // The opacity slider covers 0 to 100 and has a subtitle explaining it.
                    SettingsActivity.addSliderRow(requester12, LauncherUtilsKt.localize("Deckkraft"), 0, 100, new SettingsValueProvider(requester12, 1), new SettingChangeHandler(requester12, 15), LauncherUtilsKt.localize("Wie stark der Hintergrund der Leiste deckt"), false, new ActionHandler(22), 64);
                    requester12.startSection(LauncherUtilsKt.localize("Verhalten"));
                    String localize19 = LauncherUtilsKt.localize("Tippen ins Suchfeld");
                    Pair[] pairArr5 = new Pair[2];
                    String localize20 = LauncherUtilsKt.localize("Bubblinity-Suche");
                    // The stored values for what a tap in the field opens are "tj" and "google".
                    pairArr5[0] = new Pair("tj", localize20);
                    String localize21 = LauncherUtilsKt.localize("Google-App");
                    pairArr5[1] = new Pair("google", localize21);
                    requester12.addChoiceRow(localize19, ArraysKt.asList(pairArr5), new SettingsValueProvider(requester12, 2), new SettingChangeHandler(requester12, 11), LauncherUtilsKt.localize("Bubblinity-Suche durchsucht Apps, Kontakte, Termine, Dateien und das Web \u2013 mit Vorschl\u00e4gen und Kn\u00f6pfen f\u00fcr Google, Claude, Gemini \u2026"));
                    requester12.startSection(LauncherUtilsKt.localize("Kn\u00f6pfe"));
                    String localize22 = LauncherUtilsKt.localize("Kn\u00f6pfe bearbeiten");
                    // An empty item list shows the "keine" label. Otherwise the items are joined
                    // with a middle dot through ActionHandler 21, and the edit hint is appended
                    // after a dash.
                    String buttonsSummary = ConfigStore.getSettings2().getSbItems().isEmpty()
                            ? LauncherUtilsKt.localize("keine")
                            : CollectionsKt.joinToString(ConfigStore.getSettings2().getSbItems(), " \u00b7 ", "", "", -1, "...", new ActionHandler(21));
                    SettingsActivity.addClickableRow(requester12, localize22, buttonsSummary + " \u2013 " + LauncherUtilsKt.localize("sortieren, entfernen, eigene Apps hinzuf\u00fcgen"), false, true, new SettingsPageBuilder(requester12, 27), 4);
                }
                return Unit.INSTANCE;
            case 13:
                // Dock summary. For example, 0 left and 0 right give the off text, while 2 left
                // and 1 right fill the pattern with {0}=2 and {1}=1.
                int dockLeftSize = ConfigStore.getSettings2().getDockL().size();
                return ConfigStore.getSettings2().getDockR().size() + dockLeftSize == 0
                        ? LauncherUtilsKt.localize("aus \u2013 kleine Apps neben \u201eApps\u201c")
                        : LauncherUtilsKt.localize("{0} links \u00b7 {1} rechts", Integer.valueOf(ConfigStore.getSettings2().getDockL().size()), Integer.valueOf(ConfigStore.getSettings2().getDockR().size()));
            case 14:
                final SettingsActivity requester14 = this.settings;
                // Dock page: two info texts come first, then one section per side with its list,
                // count and add rows.
                requester14.addInfoText(LauncherUtilsKt.localize("Kleine Symbole unten links und rechts neben \u201eApps\u201c \u2013 je Seite bis zu 5, so gro\u00df wie in der Suchleiste. Apps und Verkn\u00fcpfungen (z. B. ein Chat, eine Route oder Apps aus dem Sicheren Ordner) gehen."));
                requester14.addInfoText(LauncherUtilsKt.localize("Am Startbildschirm: eine App aus der \u00dcbersicht oder eine Bubble lange dr\u00fccken und unten neben \u201eApps\u201c fallen lassen. Symbole der Leiste lassen sich dort ebenso verschieben, zur anderen Seite ziehen oder oben auf \u201eEntfernen\u201c ziehen."));
                Pair[] pairArr6 = new Pair[2];
                // TRUE stands for the left side and FALSE for the right. getDock and
                // DockToggleSupplier receive the same flag.
                Boolean bool = Boolean.TRUE;
                String localize23 = LauncherUtilsKt.localize("Links von \u201eApps\u201c");
                pairArr6[0] = new Pair(bool, localize23);
                Boolean bool2 = Boolean.FALSE;
                String localize24 = LauncherUtilsKt.localize("Rechts von \u201eApps\u201c");
                pairArr6[1] = new Pair(bool2, localize24);
                for (Pair pair : (List<Pair>) ArraysKt.asList(pairArr6)) {
                    boolean booleanValue = (Boolean) pair.getFirst();
                    String str3 = (String) pair.getSecond();
                    List dock = DockShortcuts.getDock(booleanValue);
                    requester14.startSection(str3);
                    // The draggable list is built only for a non-empty side and only while the
                    // activity's collecting flag is off. The count row and, below five entries,
                    // the shortcut row are added either way.
                    if (!dock.isEmpty() && !requester14.collecting) {
                        // One callback and one layout are created per side, and the callback keeps
                        // that side's dock list.
                        final TabMoveCallback tabMoveCallback = new TabMoveCallback(dock, requester14, 1);
                        final DraggableListLayout draggableListLayout = new DraggableListLayout(requester14, tabMoveCallback);
                        // Rows are built from the list that CollectionsKt.toList returns, not
                        // from dock itself, while the TabMoveCallback keeps dock.
                        for (final String str4 : (List<String>) CollectionsKt.toList(dock)) {
                            LinearLayout linearLayout2 = new LinearLayout(requester14);
                            linearLayout2.setOrientation(0);
                            linearLayout2.setGravity(16);
                            // The 30 dp icon size is converted to pixels once and used both for
                            // loading the icon and for the view's width and height.
                            int iconSize = LauncherUtilsKt.dpToPixels(requester14, 30);
                            ImageView imageView = new ImageView(requester14);
                            DockShortcuts.loadIcon(str4, iconSize, new BitmapSetter(imageView, 2));
                            linearLayout2.addView(imageView, new LinearLayout.LayoutParams(iconSize, iconSize));
                            LinearLayout linearLayout3 = new LinearLayout(requester14);
                            linearLayout3.setOrientation(1);
                            linearLayout3.setPadding(LauncherUtilsKt.viewDpToPixels(linearLayout3, 12), 0, 0, 0);
                            // An entry that is no longer available keeps its row but shows the
                            // "Nicht mehr vorhanden" text instead of its label.
                            linearLayout3.addView(UiStyle.createTextViewDefaultColor(requester14, DockShortcuts.isAvailable(str4) ? DockShortcuts.labelFor(str4) : LauncherUtilsKt.localize("Nicht mehr vorhanden"), 15.5f, 0, 24));
                            ShortcutKey parseShortcutKey = DockShortcuts.parseShortcutKey(str4);
                            String shortcutLine;
                            // Only keys that parse as a ShortcutKey get a second line. It names
                            // the first shortcut entry listed for that package, or shows the plain
                            // word when the package lists none.
                            if (parseShortcutKey != null) {
                                AppEntry appEntry = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(parseShortcutKey.pkg));
                                shortcutLine = appEntry != null ? LauncherUtilsKt.localize("Verkn\u00fcpfung \u00b7 {0}", appEntry.label) : LauncherUtilsKt.localize("Verkn\u00fcpfung");
                            } else {
                                shortcutLine = null;
                            }
                            if (shortcutLine != null) {
                                linearLayout3.addView(UiStyle.createTextViewDefaultColor(requester14, shortcutLine, 12.5f, -1493895688, 16));
                            }
                            linearLayout2.addView(linearLayout3);
                            TextView createTextViewDefaultColor = UiStyle.createTextViewDefaultColor(requester14, "\u2716", 16.0f, -1493895688, 16);
                            createTextViewDefaultColor.setGravity(17);
                            createTextViewDefaultColor.setContentDescription(LauncherUtilsKt.localize("Entfernen"));
                            createTextViewDefaultColor.setBackground(UiStyle.rippleOf(null));
                            // The remove control is 44 by 44 dp. Its click goes to
                            // SettingsClickListener2 with this entry's key.
                            int viewDpToPixels = LauncherUtilsKt.viewDpToPixels(createTextViewDefaultColor, 44);
                            createTextViewDefaultColor.setLayoutParams(new LinearLayout.LayoutParams(viewDpToPixels, LauncherUtilsKt.viewDpToPixels(createTextViewDefaultColor, 44)));
                            createTextViewDefaultColor.setOnClickListener(new SettingsClickListener2(str4, requester14, 0));
                            // Each row is handed to the draggable layout together with its remove
                            // view.
                            draggableListLayout.addRow(linearLayout2, createTextViewDefaultColor);
                        }
                        // The whole draggable list is added as a single activity row, titled with
                        // the side label and a trailing dot.
                        requester14.addRow(draggableListLayout, str3 + " \u00b7", null);
                    }
                    // Five entries fill a side. With 5 entries the title becomes the full text and
                    // the add-shortcut row is left out; with 3 the pick-apps title shows "3 von 5"
                    // in its subtitle.
                    boolean z = dock.size() >= 5;
                    SettingsActivity.addClickableRow(requester14, z ? LauncherUtilsKt.localize("Seite ist voll (5)") : LauncherUtilsKt.localize("Apps w\u00e4hlen"), dock.isEmpty() ? LauncherUtilsKt.localize("Noch leer") : LauncherUtilsKt.localize("{0} von 5 \u00b7 am Griff \u283f ziehen zum Sortieren", Integer.valueOf(dock.size())), false, false, new DockToggleSupplier(0, requester14, booleanValue), 12);
                    if (!z) {
                        SettingsActivity.addClickableRow(requester14, LauncherUtilsKt.localize("Verkn\u00fcpfung hinzuf\u00fcgen"), LauncherUtilsKt.localize("Direkt zu einer Funktion einer App, z. B. Chat oder Route"), false, false, new DockToggleSupplier(1, requester14, booleanValue), 12);
                    }
                }
                // The secure-folder hint is added only when that package is present.
                if (ShortcutHelper.hasPackage("com.samsung.knox.securefolder")) {
                    requester14.startSection(LauncherUtilsKt.localize("Sicherer Ordner (Samsung)"));
                    requester14.addInfoText(LauncherUtilsKt.localize("Im Sicheren Ordner eine App lange dr\u00fccken \u2192 \u201eZum Startbildschirm hinzuf\u00fcgen\u201c. Bubblinity fragt dann, wohin: Bubble links/rechts oder Mini-Leiste links/rechts."));
                }
                return Unit.INSTANCE;
            case 15:
                SettingsActivity requester16 = this.settings;
                // Opens the system screen for choosing the default home app through the
                // HOME_SETTINGS intent action.
                requester16.startActivity(new Intent("android.settings.HOME_SETTINGS"));
                return Unit.INSTANCE;
            case 16:
                // Jumps to the section keyed "rechte"; case 17 does the same for "sicherung".
                SettingsActivity.openSectionByKey(requester, "rechte", false, null, 6);
                return Unit.INSTANCE;
            case 17:
                SettingsActivity.openSectionByKey(requester, "sicherung", false, null, 6);
                return Unit.INSTANCE;
            case 18:
                // Cases 18 to 26 return the current stored value for a row instead of Unit.
                return ConfigStore.getSettings2().getSwipeUp();
            case 19:
                return ConfigStore.getSettings2().getWalletSwipe();
            case 20:
                return ConfigStore.getSettings2().getSwipeDown();
            case 21:
                return ConfigStore.getSettings2().getDoubleTap();
            case 22:
                return ConfigStore.getSettings2().getPortraitLock();
            case 23:
                return SettingsActivity.getAlignmentPresetName();
            case 24:
                // The label size is truncated to a whole number, so 14.7 becomes 14.
                return Integer.valueOf((int) ConfigStore.getSettings2().getLabelSp());
            case 25:
                return ConfigStore.getSettings2().getThread();
            case 26:
                return ConfigStore.getSettings2().getBadges();
            case 27:
                final SettingsActivity requester26 = this.settings;
                // The edge-spacing slider runs from 0 to 40 and is followed by the plus-bubble
                // switch. No startSection call comes before them here.
                SettingsActivity.addSliderRow(requester26, LauncherUtilsKt.localize("Abstand zum Bildschirmrand"), 0, 40, new SettingsRowSupplier(requester26, 20), new SettingsValueHandler(requester26, 4), null, false, new ActionHandler(26), 96);
                requester26.addSwitchRow(LauncherUtilsKt.localize("Plus-Bubble am Ende der Spalte"), LauncherUtilsKt.localize("Zum schnellen Hinzuf\u00fcgen"), new SettingsRowSupplier(requester26, 21), new SettingsValueHandler(requester26, 5), false);
                return Unit.INSTANCE;
            case 28:
                return Integer.valueOf(ConfigStore.getSettings2().getGapDp());
            default:
                // Every index without its own case, 29 and above included, ends here and returns
                // the bubble size.
                return Integer.valueOf(ConfigStore.getSettings2().getBubbleDp());
        }
    }
}
