/*
 * Serves one settings-screen need per instance, chosen by kind when invoked. Some kinds build
 * whole sections by adding headers, rows, switches, sliders and info text to the activity. These
 * sections wire new instances of this class, with other kinds, and related supplier and handler
 * classes as the rows' value sources and click actions. Other kinds return a current setting or a
 * composed summary string for a row to display. The rest launch a system settings screen, a
 * permission request, an update check, a launcher action or a confirmation dialog, returning Unit,
 * so callers must know from the kind whether a value or Unit comes back.
 */
package app.settings;

import app.actions.LauncherUtilsKt;
import app.actions.UpdateChecker2;
import app.health.BrowserLauncher;
import app.health.HealthCheck;
import app.launcher.ConfigStore;
import app.launcher.PlacePredictor;
import app.launcher.ShortcutHelper;

import de.brivoto.tjsphere.settings.SettingsActivity;

import android.app.AlertDialog;
import android.content.Intent;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Objects;
import kotlin.collections.CollectionsKt;

/** Builds settings sections and supplies row values; {@code kind} selects which. */
public final class SettingsRowSupplier implements Function0 {
    /**
     * Chooses the branch in invoke; values 0 to 28 have their own case, and any other value yields
     * the clock and weather summary.
     */
    public final int kind;
    public final SettingsActivity activity;

    public SettingsRowSupplier(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
            // Hands the import action name to the activity; kind 0 is the click action of the
            // import row built by kind 19.
            case 0: {
                this.activity.launchLauncherAction("import");
                return Unit.INSTANCE;
            }
            case 1: {
                // Kinds 1, 5, 8, 9, 17, 18, 20, 21 and 22 return the stored setting unchanged for
                // a row to show; kind 1 backs the hints switch built in kind 19.
                return ConfigStore.getSettings2().getHints();
            }
            case 2: {
                UpdateChecker2.checkForUpdates(this.activity, false);
                return Unit.INSTANCE;
            }
            case 3: {
                BrowserLauncher.openUrl(this.activity, "https://support.example/unterstuetzen");
                return Unit.INSTANCE;
            }
            // Fills the diagnosis section that kind 19 registers as expandable. The second row's
            // subtitle counts the entries currently in the health-check hang records.
            case 4: {
                SettingsActivity activity5 = this.activity;
                String string = LauncherUtilsKt.localize("Systemcheck");
                String string2 = LauncherUtilsKt.localize("Was bremst gerade, was hilft");
                SettingsActivity.addClickableRow(activity5, string, string2, false, false, new SettingsRowValue(0, activity5, false), 12);
                SettingsActivity.addClickableRow(activity5, LauncherUtilsKt.localize("Hänger-Protokoll"), LauncherUtilsKt.localize("{0} Einträge", HealthCheck.hangRecords.size()),
                        false, false, new SettingsRowValue(1, activity5, false), 12);
                return Unit.INSTANCE;
            }
            case 5: {
                return ConfigStore.getSettings2().getRulesOn();
            }
            // Builds the permissions section without a title. Each row gets its granted state,
            // read once while building, and a supplier of kind 11, 12, 13, 14 or 16 that opens the
            // matching system screen or request.
            case 6: {
                SettingsActivity activity7 = this.activity;
                activity7.startSection(null);
                activity7.addPermissionRow(LauncherUtilsKt.localize("Standard-Startbildschirm"), LauncherUtilsKt.localize("Damit die Home-Taste zu Bubblinity führt"),
                        activity7.isDefaultLauncher(), new SettingsRowSupplier(activity7, 11));
                // Android's permission check returns 0 for a granted permission, so only then does
                // the row show location as granted.
                activity7.addPermissionRow(LauncherUtilsKt.localize("Ungefährer Standort"), LauncherUtilsKt.localize("Für Wetter und Smart-Vorschläge, nur grob"),
                        activity7.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0,
                        new SettingsRowSupplier(activity7, 12));
                String string = LauncherUtilsKt.localize("Mitteilungen lesen");
                String string3 = LauncherUtilsKt.localize("Für Mitteilungspunkte und die Suche in Mitteilungen");
                activity7.addPermissionRow(string, string3, LauncherUtilsKt.isNotificationListenerEnabled(activity7), new SettingsRowSupplier(activity7, 13));
                activity7.addPermissionRow(LauncherUtilsKt.localize("Nutzungsstatistik"), LauncherUtilsKt.localize("Optional: Smart-Vorschläge lernen genauer"), HealthCheck.hasUsageAccess(activity7),
                        new SettingsRowSupplier(activity7, 14));
                // This row counts as granted only when the activity reports all required
                // permissions held; its action is kind 16.
                activity7.addPermissionRow(LauncherUtilsKt.localize("Kontakte, Termine, Dateien"), LauncherUtilsKt.localize("Für die Suche"), activity7.hasAllPermissions(), new SettingsRowSupplier(activity7, 16));
                activity7.addInfoText(LauncherUtilsKt.localize("Bubblinity hat kein Konto und keine Werbung. Verbindungen nach außen: Wetter (Open-Meteo, gerundeter Ort), in Deutschland Unwetterwarnungen (Deutscher Wetterdienst, gerundeter Ort, abschaltbar), deine Feeds und die Update-Prüfung bei updates.example. Nur wenn du die Telegram-Sicherung einrichtest, geht die Sicherung an deinen eigenen Bot – auf Wunsch mit Passwort verschlüsselt."));
                return Unit.INSTANCE;
            }
            case 7: {
                this.activity.launchLauncherAction("regeln");
                return Unit.INSTANCE;
            }
            case 8: {
                return ConfigStore.getSettings2().getSmartPlace();
            }
            case 9: {
                return ConfigStore.getSettings2().getSmartUsage();
            }
            case 10: {
                SettingsActivity activity8 = this.activity;
                ArrayList arrayList = PlacePredictor.events;
                int n;
                // The event count is read while holding the event list's own lock.
                synchronized (arrayList) {
                    n = arrayList.size();
                }
                // The hit rate is a fraction turned into a whole percent by truncation, so a rate
                // of 0.5 shows as 50.
                activity8.addInfoText(LauncherUtilsKt.localize("Gelernt: {0} Starts · Trefferquote {1} %", n, (int) (PlacePredictor.hitRate * 100)));
                // The clear row erases nothing itself; it opens the confirmation dialog of kind
                // 28.
                SettingsActivity.addClickableRow(activity8, LauncherUtilsKt.localize("Gelerntes löschen"), null, true, false, new SettingsRowSupplier(activity8, 28), 8);
                return Unit.INSTANCE;
            }
            case 11: {
                Intent intent = new Intent("android.settings.HOME_SETTINGS");
                this.activity.startActivity(intent);
                return Unit.INSTANCE;
            }
            case 12: {
                String[] arrstring = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
                // Asks for coarse location only, under request code 1 for the activity's
                // permission-result handling.
                this.activity.requestPermissions(arrstring, 1);
                return Unit.INSTANCE;
            }
            case 13: {
                this.activity.openNotificationSettings();
                return Unit.INSTANCE;
            }
            case 14: {
                Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                this.activity.startActivity(intent);
                return Unit.INSTANCE;
            }
            case 15: {
                // Summary for the version row: a fixed version number joined with whether the
                // activity is currently the default home app.
                return LauncherUtilsKt.localize("Version {0}", "2.30") + " · " + (this.activity.isDefaultLauncher() ? LauncherUtilsKt.localize("Standard-Startbildschirm") : LauncherUtilsKt.localize("nicht als Standard festgelegt"));
            }
            case 16: {
                SettingsActivity settingsActivity = this.activity;
                String[] arrstring = (String[]) SettingsActivity.collectRequiredPermissions().toArray(new String[0]);
                // An empty list skips the request entirely. Otherwise all collected permissions
                // are requested together under code 31.
                if (arrstring.length != 0) {
                    settingsActivity.requestPermissions(arrstring, 31);
                }
                return Unit.INSTANCE;
            }
            case 17: {
                return ConfigStore.getSettings2().getFahrenheit();
            }
            case 18: {
                return ConfigStore.getSettings2().getDrawerIconDp();
            }
            case 19: {
                // Builds the general and about sections. The default-launcher row's subtitle
                // changes with the current default state, and its click goes to a separate
                // value-provider class rather than to kind 11.
                SettingsActivity activity13 = this.activity;
                activity13.startSection(LauncherUtilsKt.localize("Allgemein"));
                SettingsActivity.addClickableRow(activity13, LauncherUtilsKt.localize("Als Standard festlegen"),
                        activity13.isDefaultLauncher() ? LauncherUtilsKt.localize("Bubblinity ist dein Startbildschirm")
                        : LauncherUtilsKt.localize("Damit die Home-Taste zu Bubblinity führt"), false, false, new SettingsValueProvider(activity13, 29), 12);
                SettingsActivity.addClickableRow(activity13, LauncherUtilsKt.localize("Von anderem Launcher importieren"),
                        LauncherUtilsKt.localize("Bubbles aus deinem bisherigen Startbildschirm übernehmen"), false, false,
                        new SettingsRowSupplier(activity13, 0), 12);
                activity13.addSwitchRow(LauncherUtilsKt.localize("Hinweise auf der Startseite"),
                        LauncherUtilsKt.localize("Wenn Speicher, Akku oder Hitze bremsen oder die Telegram-Sicherung klemmt"),
                        new SettingsRowSupplier(activity13, 1), new SettingChangeHandler(activity13, 28), false);
                activity13.startSection(LauncherUtilsKt.localize("Über"));
                SettingsActivity.addClickableRow(activity13, LauncherUtilsKt.localize("Nach Update suchen"), LauncherUtilsKt.localize("Version {0}", "2.30"), false, false,
                        new SettingsRowSupplier(activity13, 2), 12);
                SettingsActivity.addClickableRow(activity13, LauncherUtilsKt.localize("Unterstützen"),
                        LauncherUtilsKt.localize("Freiwillig über Ko-fi, keine Gegenleistung. Keine steuerlich absetzbare Spende."),
                        false, false, new SettingsRowSupplier(activity13, 3), 12);
                // The extra info text appears only when one particular package is installed on the
                // device.
                if (ShortcutHelper.hasPackage("com.samsung.knox.securefolder")) {
                    activity13.addInfoText(LauncherUtilsKt.localize("Sicherer Ordner (Samsung): Samsung schottet ihn ab, kein fremder Launcher kann seine Apps zeigen. Lege ihn als Bubble an, dann öffnet er sich mit einem Tipp."));
                }
                // The diagnosis section is registered under the key "diagnose", with kind 4
                // supplying its rows.
                activity13.addExpandableSection("diagnose", LauncherUtilsKt.localize("Diagnose"), new SettingsRowSupplier(activity13, 4));
                activity13.addInfoText("© 2026 Jan Beispiel");
                return Unit.INSTANCE;
            }
            case 20: {
                return ConfigStore.getSettings2().getSideDp();
            }
            case 21: {
                return ConfigStore.getSettings2().getShowPlus();
            }
            case 22: {
                return ConfigStore.getSettings2().getBlur();
            }
            case 23: {
                // Stored fractions become whole-number percents for a slider by truncation, so a
                // width of 0.5 reads as 50; kind 25 does the same for softness.
                return (int) (ConfigStore.getSettings2().getFrameWidth() * 100);
            }
            case 24: {
                // The alignment preset picks the first label, and unknown presets fall back to the
                // top label. A size class and an optional names note are then appended.
                String gravity = SettingsActivity.getAlignmentPresetName();
                String name;
                switch (gravity) {
                    case "mitte":
                        name = LauncherUtilsKt.localize("Mitte");
                        break;
                    case "daumen":
                        name = LauncherUtilsKt.localize("unten");
                        break;
                    case "verteilt":
                        name = LauncherUtilsKt.localize("ganze Höhe");
                        break;
                    default:
                        name = LauncherUtilsKt.localize("oben");
                        break;
                }
                // Bubble size below 55 reads as small, 55 to 74 as medium and 75 or more as large.
                // For example, preset "mitte", size 80 and labels on give "Mitte · groß · mit
                // Namen".
                return name + " · " + (ConfigStore.getSettings2().getBubbleDp() < 55 ? LauncherUtilsKt.localize("klein")
                        : ConfigStore.getSettings2().getBubbleDp() < 75 ? LauncherUtilsKt.localize("mittel") : LauncherUtilsKt.localize("groß"))
                        + (ConfigStore.getSettings2().getLabels() ? " · ".concat(LauncherUtilsKt.localize("mit Namen")) : "");
            }
            case 25: {
                return (int) (ConfigStore.getSettings2().getFrameSoft() * 100);
            }
            case 26: {
                // Builds the layout and appearance sections. Which sliders appear depends on
                // settings read at build time, so the rows shown change only when the section is
                // built again.
                SettingsActivity activity14 = this.activity;
                activity14.addStatusCard();
                activity14.startSection(LauncherUtilsKt.localize("Anordnung"));
                String object = LauncherUtilsKt.localize("Wo sitzen die Bubbles?");
                // The choice values are stored preset keys paired with localized labels, listed
                // with the bottom preset first.
                Pair[] arrpair = new Pair[]{new Pair("daumen", LauncherUtilsKt.localize("Unten")), new Pair("verteilt", LauncherUtilsKt.localize("Ganze Höhe")), new Pair("mitte", LauncherUtilsKt.localize("Mitte")), new Pair("oben", LauncherUtilsKt.localize("Oben"))};
                activity14.addChoiceRow(object, CollectionsKt.listOf(arrpair), new SettingsRowValue(23, activity14, false), new SettingsValueHandler(activity14, 19),
                        LauncherUtilsKt.localize("„Unten“ ist am besten mit dem Daumen erreichbar"));
                // Spacing only applies when the bubbles are not spread over the full height
                if (!Objects.equals(ConfigStore.getSettings2().getAlign(), "verteilt")) {
                    SettingsActivity.addSliderRow(activity14, LauncherUtilsKt.localize("Abstand zwischen den Bubbles"), 0, 36, new SettingsRowValue(28, activity14, false),
                            new SettingsValueHandler(activity14, 20), null, false, new LabelMapper(3), 96);
                }
                // The size slider spans 40 to 100 with a default-like argument of 64 passed last,
                // as the spacing slider passes 96.
                SettingsActivity.addSliderRow(activity14, LauncherUtilsKt.localize("Größe"), 40, 100, new SettingsRowValue(29, activity14, false), new SettingsValueHandler(activity14, 21),
                        LauncherUtilsKt.localize("Höchstens – bei vielen Bubbles werden sie von selbst kleiner"), false,
                        new LabelMapper(4), 64);
                activity14.startSection(LauncherUtilsKt.localize("Darstellung"));
                activity14.addSwitchRow(LauncherUtilsKt.localize("Namen anzeigen"), null, new SettingsValueSupplier(activity14, 0), new SettingsValueHandler(activity14, 22), true);
                // The font-size slider for names exists only while labels are on, so toggling
                // labels changes the set of rows.
                if (ConfigStore.getSettings2().getLabels()) {
                    SettingsActivity.addSliderRow(activity14, LauncherUtilsKt.localize("Schriftgröße der Namen"), 8, 16, new SettingsRowValue(24, activity14, false),
                            new SettingsValueHandler(activity14, 16), null, false, new LabelMapper(2), 96);
                }
                activity14.addSwitchRow(LauncherUtilsKt.localize("Perlenschnur"), LauncherUtilsKt.localize("Feine Linie, die die Bubbles einer Seite verbindet"),
                        new SettingsRowValue(25, activity14, false), new SettingsValueHandler(activity14, 17), false);
                activity14.addSwitchRow(LauncherUtilsKt.localize("Mitteilungspunkte"), LauncherUtilsKt.localize("Zahl der Mitteilungen an der Bubble"), new SettingsRowValue(26, activity14, false),
                        new SettingsValueHandler(activity14, 18), false);
                // The advanced part of this section is keyed "bubbles" and filled by a row-value
                // supplier of kind 27.
                SettingsActivity.addAdvancedSection(activity14, "bubbles", new SettingsRowValue(27, activity14, false));
                return Unit.INSTANCE;
            }
            case 27: {
                // Redraws the activity's open section, so rows built from the current settings are
                // recreated.
                this.activity.refreshOpenSection();
                return Unit.INSTANCE;
            }
            case 28: {
                SettingsActivity activity15 = this.activity;
                // Deleting learned data needs confirmation: only the positive button runs the
                // dialog listener of kind 1. The negative button has no listener, so it just
                // closes the dialog.
                new AlertDialog.Builder(activity15, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                        .setTitle(LauncherUtilsKt.localize("Gelerntes löschen?"))
                        .setMessage(LauncherUtilsKt.localize("Alle gemerkten App-Starts werden gelöscht. Die Smart-Bubble fängt neu an zu lernen."))
                        .setPositiveButton(LauncherUtilsKt.localize("Löschen"), new SettingsDialogListener(1, activity15, false))
                        .setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null).show();
                return Unit.INSTANCE;
            }
            default: {
                // Default summary of clock and weather. With the clock on, weather on and no city
                // stored, it reads "Uhr an · Wetter an"; with weather off, any stored city is
                // ignored.
                String string = ConfigStore.getSettings2().getClock() ? LauncherUtilsKt.localize("Uhr an") : LauncherUtilsKt.localize("Uhr aus");
                String weatherCity;
                if (ConfigStore.getSettings2().getWeather()) {
                    weatherCity = ConfigStore.getSettings2().getWeatherCity();
                    if (weatherCity == null) {
                        weatherCity = LauncherUtilsKt.localize("Wetter an");
                    }
                } else {
                    weatherCity = LauncherUtilsKt.localize("Wetter aus");
                }
                return string + " · " + weatherCity;
            }
        }
    }
}
