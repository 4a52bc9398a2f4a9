/*
 * Serves as a no-argument callback whose invoke() does one of many jobs, chosen by the integer id
 * given at construction, all against one SettingsActivity. Some ids return a current value read
 * from ConfigStore.getSettings2() so a row can show it. Some return a summary string, and some
 * build a whole settings page by calling the activity's section and row methods in sequence. The
 * rest open a picker, dialog or launcher action and return Unit. Instances with different ids are
 * handed to the activity's row helpers and to the SearchHit list built by id 0, so each id's
 * meaning is fixed only by the switch below.
 */
package app.settings;

import app.actions.LauncherUtilsKt;
import app.actions.BubbleCollector;
import app.actions.MenuDialogs;
import app.actions.DialogClickAction;
import app.actions2.ActionHandler;
import app.assist.SearchTarget;
import app.assist.PermissionGroup;
import app.assist.SearchEngine;
import app.assist.SearchTargets;
import kotlin.jvm.functions.Function0;
import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.Unit;

import android.app.AlertDialog;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * Implements Function0 so one instance can be passed wherever a no-argument callback is expected.
 * invoke() returns Object because branches return Unit, strings, ints, lists or raw setting
 * values.
 */
public final class SettingsPageBuilder implements Function0 {
    /**
     * Selects the branch in invoke(). Any value not matched by cases 0 to 28 falls to the default
     * branch, which returns the search bar size setting.
     */
    public final int id;
    /**
     * Activity that every branch works on: it receives the rows, dialogs and toasts, and it is
     * also passed into each callback object created here.
     */
    public final SettingsActivity activity;

    public SettingsPageBuilder(SettingsActivity settingsActivity, int id) {
        this.id = id;
        this.activity = settingsActivity;
    }

    /**
     * Reads settings afresh on every call, so a summary or page reflects the stored values at the
     * moment invoke() runs, not at construction time.
     */
    @Override
    public final Object invoke() {
        // z is a constant false passed as the last argument to many row helpers and callbacks. i2
        // is a counter used by the counting loops in ids 13 and 17.
        boolean z = false;
        int i2 = 0;
        SettingsActivity settingsActivity = this.activity;
        switch (this.id) {
            case 0:
                // Three localized group headings. Every SearchHit below takes one of them as its
                // second argument, so entries built with the same string share a heading.
                String string = LauncherUtilsKt.localize( "Startbildschirm");
                String string2 = LauncherUtilsKt.localize( "Bedienung");
                String string3 = LauncherUtilsKt.localize( "Daten & System");
                // Each SearchHit gets a key, a heading, an emoji, an int constant, a localized
                // title and two callbacks. For "apps" the first callback is id 13 of this class,
                // which returns a summary string, and the second is id 17, which adds the page's
                // rows. "gesten" uses id 7 as its second callback and "smart" uses id 24 as its
                // first, matching that pattern.
                return CollectionsKt.listOf(new SearchHit("aussehen", string, "🎨", -11698946, LauncherUtilsKt.localize("Aussehen"), new SettingsValueSupplier(settingsActivity, 3), new SettingsValueProvider(settingsActivity, 21)), new SearchHit("bubbles", string, "🫧", -4236558, LauncherUtilsKt.localize( "Bubbles"), new SettingsRowSupplier(settingsActivity, 24), new SettingsRowSupplier(settingsActivity, 26)), new SearchHit("uhr", string, "🕒", -24822, LauncherUtilsKt.localize( "Uhr & Wetter"), new SettingsRowSupplier(settingsActivity, 29), new SettingsRowValue(2, settingsActivity, z)), new SearchHit("suchleiste", string, "🔍", -16087809, LauncherUtilsKt.localize( "Suchleiste"), new SettingsRowValue(11, settingsActivity, z), new SettingsRowValue(12, settingsActivity, z)), new SearchHit("dock", string, "▫\uFE0F", -10169601, LauncherUtilsKt.localize( "Mini-Leiste unten"), new SettingsRowValue(13, settingsActivity, z), new SettingsRowValue(14, settingsActivity, z)), new SearchHit("seiten", string, "🗂", -13586233, LauncherUtilsKt.localize( "Seiten & Widgets"), new SettingsValueSupplier(settingsActivity, 11), new SettingsValueSupplier(settingsActivity, 15)), new SearchHit("gesten", string2, "👆", -13318311, LauncherUtilsKt.localize( "Gesten & Drehen"), new SettingsValueSupplier(settingsActivity, 21), new SettingsPageBuilder(settingsActivity, 7)), new SearchHit("apps", string2, "🔎", -10593050, LauncherUtilsKt.localize( "App-Übersicht & Suche"), new SettingsPageBuilder(settingsActivity, 13), new SettingsPageBuilder(settingsActivity, 17)), new SearchHit("smart", string2, "🪄", -51361, LauncherUtilsKt.localize( "Smart & Regeln"), new SettingsPageBuilder(settingsActivity, 24), new SettingsValueProvider(settingsActivity, 0)), new SearchHit("sicherung", string3, "💾", -13445301, LauncherUtilsKt.localize( "Sicherung"), new SettingsValueProvider(settingsActivity, 7), new SettingsValueProvider(settingsActivity, 14)), new SearchHit("rechte", string3, "🔐", -7434605, LauncherUtilsKt.localize( "Berechtigungen & Datenschutz"), new SettingsValueProvider(settingsActivity, 28), new SettingsRowSupplier(settingsActivity, 6)), new SearchHit("system", string3, "⚙\uFE0F", -10263706, LauncherUtilsKt.localize( "System & Info"), new SettingsRowSupplier(settingsActivity, 15), new SettingsRowSupplier(settingsActivity, 19)));
            case 1:
                settingsActivity.getClass();
                try {
                    // Request code 3 is how the activity's onActivityResult will recognise the
                    // picked image when it comes back.
                    settingsActivity.startActivityForResult(LauncherUtilsKt.createImagePickerIntent(), 3);
                } catch (Exception e) {
                    // startActivityForResult throws when no installed app can handle the picker
                    // intent. The catch turns that failure into a short toast, and the branch
                    // still returns Unit.
                    Toast.makeText(settingsActivity, LauncherUtilsKt.localize("Keine Bildauswahl gefunden."), 0).show();
                }
                return Unit.INSTANCE;
            case 2:
                settingsActivity.getClass();
                // Only two exact stored values get their own keys, "1" and "2". Every other value,
                // including any custom colour, is reported as "0".
                int bgColor = ConfigStore.getSettings2().getBgColor();
                // Maps the background colour to its preset key
                return bgColor != -15855584 ? bgColor != -14935010 ? "0" : "2" : "1";
            case 3:
                settingsActivity.getClass();
                // Scales the dim factor to a percentage for a slider. The cast truncates rather
                // than rounds, so 0.5 gives 50.
                return (int) (ConfigStore.getSettings2().getDim() * 100);
            case 4:
                settingsActivity.getClass();
                return ConfigStore.getSettings2().getClock();
            case 5:
                settingsActivity.getClass();
                return ConfigStore.getSettings2().getWeather();
            case 6:
                settingsActivity.getClass();
                return ConfigStore.getSettings2().getForecast();
            case 7:
                settingsActivity.getClass();
                // Builds the gestures page. It first adds a section with three pickers and one
                // switch, then a rotation section with one switch, and finally an info text. The
                // calls run in this fixed order every time the page is built.
                settingsActivity.startSection(LauncherUtilsKt.localize( "Wischen & Tippen"));
                // In each Pair the first element is the option key and the second is the localized
                // label. The row value comes from a SettingsRowValue callback and changes go to a
                // SettingsValueHandler, each selected by its own number.
                settingsActivity.addPickerRow(LauncherUtilsKt.localize( "Nach oben wischen"), CollectionsKt.listOf(new Pair("apps", LauncherUtilsKt.localize( "App-Übersicht")), new Pair("suche", LauncherUtilsKt.localize( "App-Übersicht mit Tastatur")), new Pair("aus", LauncherUtilsKt.localize( "Nichts"))), new SettingsRowValue(18, settingsActivity, z), new SettingsValueHandler(settingsActivity, 11));
                // The switch row takes a title, an explanatory subtitle, a value callback, a
                // change handler and the constant false as its final argument.
                settingsActivity.addSwitchRow(LauncherUtilsKt.localize( "Von ganz unten hochwischen: Wallet"), LauncherUtilsKt.localize( "Wie bei Samsung: am untersten Rand ansetzen und nach oben ziehen öffnet Google Wallet. Weiter oben öffnet Hochwischen wie gewohnt die App-Übersicht."), new SettingsRowValue(19, settingsActivity, z), new SettingsValueHandler(settingsActivity, 12), z);
                settingsActivity.addPickerRow(LauncherUtilsKt.localize( "Nach unten wischen"), CollectionsKt.listOf(new Pair("leiste", LauncherUtilsKt.localize( "Mitteilungsleiste")), new Pair("mitteilungen", LauncherUtilsKt.localize( "Mitteilungen als Übersicht")), new Pair("suche", LauncherUtilsKt.localize( "Suche")), new Pair("aus", LauncherUtilsKt.localize( "Nichts"))), new SettingsRowValue(20, settingsActivity, z), new SettingsValueHandler(settingsActivity, 13));
                settingsActivity.addPickerRow(LauncherUtilsKt.localize( "Doppelt tippen"), CollectionsKt.listOf(new Pair("aus", LauncherUtilsKt.localize( "Nichts")), new Pair("taschenlampe", LauncherUtilsKt.localize( "Taschenlampe")), new Pair("smart", LauncherUtilsKt.localize( "Smart-Vorschläge")), new Pair("suche", LauncherUtilsKt.localize( "Suche")), new Pair("einstellungen", LauncherUtilsKt.localize( "Einstellungen"))), new SettingsRowValue(21, settingsActivity, z), new SettingsValueHandler(settingsActivity, 14));
                settingsActivity.startSection(LauncherUtilsKt.localize( "Drehen"));
                settingsActivity.addSwitchRow(LauncherUtilsKt.localize( "Startbildschirm nur hochkant"), LauncherUtilsKt.localize( "Bleibt auch bei quer gehaltenem Handy aufrecht. Gestartete Apps drehen sich trotzdem frei."), new SettingsRowValue(22, settingsActivity, z), new SettingsValueHandler(settingsActivity, 15), z);
                settingsActivity.addInfoText(LauncherUtilsKt.localize( "Nach links und rechts wischen wechselt die Seiten. Eine Bubble lange drücken und ziehen sortiert um. Lange auf eine freie Stelle drücken öffnet das Menü mit den Einstellungen."));
                return Unit.INSTANCE;
            case 8:
                // Opens the city search dialog. The SettingsRowSupplier passed in is the callback
                // the dialog receives for its result.
                MenuDialogs.showCitySearchDialog(settingsActivity, new SettingsRowSupplier(settingsActivity, 27));
                return Unit.INSTANCE;
            case 9:
                settingsActivity.getClass();
                return ConfigStore.getSettings2().getRainHint();
            case 10:
                settingsActivity.getClass();
                return ConfigStore.getSettings2().getDwd();
            case 11:
                // Adds just one switch row to whatever section is currently open; unlike the page
                // ids, it starts no section of its own.
                settingsActivity.addSwitchRow(LauncherUtilsKt.localize( "Fahrenheit statt Celsius"), LauncherUtilsKt.localize( "Wind dann in mph"), new SettingsRowSupplier(settingsActivity, 17), new SettingsValueHandler(settingsActivity, 2), z);
                return Unit.INSTANCE;
            case 12:
                settingsActivity.getClass();
                // Turns the boolean format flag into the key "24" or "12".
                return ConfigStore.getSettings2().getClock24() ? "24" : "12";
            case 13:
                settingsActivity.getClass();
                // Summary shown for the apps entry: the drawer mode label, then a count of enabled
                // search sources.
                String string4 = ConfigStore.getSettings2().getDrawerList() ? LauncherUtilsKt.localize("Liste") : LauncherUtilsKt.localize("Raster");
                List list = SearchEngine.categories;
                // A source counts as enabled when its key is not in the searchOff set. i2 starts
                // at 0 here from its declaration. The negative check stops the count if the
                // increment wraps past Integer.MAX_VALUE.
                if (list == null || !list.isEmpty()) {
                    for (PermissionGroup permissionGroup : (List<PermissionGroup>) list) {
                        if (!ConfigStore.getSettings2().getSearchOff().contains(permissionGroup.key) && (i2 = i2 + 1) < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                }
                // Example: with 5 categories, 2 of them switched off, and list mode set, the
                // result is "Liste · 3 von 5 Suchquellen" after localization fills {0} and {1}.
                return string4 + " · " + LauncherUtilsKt.localize( "{0} von {1} Suchquellen", new Object[]{Integer.valueOf(i2), Integer.valueOf(SearchEngine.categories.size())});
            case 14:
                settingsActivity.getClass();
                return ConfigStore.getSettings2().getClockSp();
            case 15:
                settingsActivity.getClass();
                return ConfigStore.getSettings2().getDate();
            case 16:
                settingsActivity.getClass();
                // Keywords handed to the sort comparator below, together with the number 6.
                List listL0 = CollectionsKt.listOf("clock", "uhr", "alarm", "wecker", "timer", "sleep");
                Object shortcuts = ShortcutHelper.cachedShortcuts;
                // Only launchable entries from the cached shortcut list can be chosen as the clock
                // app.
                ArrayList launchableApps = new ArrayList();
                Iterator appIterator = ((Iterable) shortcuts).iterator();
                while (appIterator.hasNext()) {
                    Object entry = appIterator.next();
                    if (((AppEntry) entry).isLaunchable()) {
                        launchableApps.add(entry);
                    }
                }
                // One entry per package
                HashSet seenPackages = new HashSet();
                ArrayList uniqueApps = new ArrayList();
                for (Object entry : launchableApps) {
                    // HashSet.add returns false for a package it already holds. So the first entry
                    // of each package, in cache order, is kept and any later entry with the same
                    // package is dropped.
                    if (seenPackages.add(((AppEntry) entry).packageName)) {
                        uniqueApps.add(entry);
                    }
                }
                // Orders the candidates with a comparator that combines a BubbleCollector built
                // from the keyword list and a LabelMapper. This sorted list fixes the order of the
                // dialog items.
                List clockApps = CollectionsKt.sortedWith(uniqueApps, LauncherUtilsKt.compareBy(new BubbleCollector(listL0, 6), new LabelMapper(1)));
                // The header item stands for the automatic choice and always sits at position 0 of
                // the dialog.
                List headerItems = LauncherUtilsKt.listOf("⏰  ".concat(LauncherUtilsKt.localize( "Wecker (automatisch)")));
                ArrayList appLabels = new ArrayList(CollectionsKt.collectionSizeOrDefault(clockApps, 10));
                Iterator labelIterator = clockApps.iterator();
                while (labelIterator.hasNext()) {
                    appLabels.add(((AppEntry) labelIterator.next()).label);
                }
                // Dialog items are the header followed by the app labels. Item n + 1 in clockItems
                // therefore is clockApps entry n.
                String[] clockItems = (String[]) (CollectionsKt.plus(headerItems, appLabels)).toArray(new String[0]);
                Iterator clockIterator = clockApps.iterator();
                int clockIndex = 0;
                // Linear search for the stored clock package. It leaves clockIndex at the matching
                // position, or sets it to -1 when the list ends with no match, including when
                // nothing is stored.
                while (true) {
                    if (!clockIterator.hasNext()) {
                        clockIndex = -1;
                        break;
                    }
                    String packageName = ((AppEntry) clockIterator.next()).packageName;
                    if (Intrinsics.areEqual(packageName, ConfigStore.getSettings2().getClockApp())) {
                        break;
                    }
                    clockIndex++;
                }
                // Item 0 is the automatic choice, the apps follow it
                int checkedItem = clockIndex < 0 ? 0 : clockIndex + 1;
                // DialogClickAction receives the same sorted clockApps list, so a tapped position
                // can be read against it with the one-item header offset. Cancel passes a null
                // listener and changes nothing.
                new AlertDialog.Builder(settingsActivity, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(LauncherUtilsKt.localize( "Tippen auf die Uhr öffnet")).setSingleChoiceItems((CharSequence[]) clockItems, checkedItem, new DialogClickAction(settingsActivity, clockApps, 3)).setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null).show();
                return Unit.INSTANCE;
            case 17:
                settingsActivity.getClass();
                // Builds the app overview page, then a search section, a web search section and
                // the search source rows. Several rows are added only under conditions checked
                // once, while this case runs.
                settingsActivity.startSection(LauncherUtilsKt.localize( "App-Übersicht"));
                settingsActivity.addChoiceRow(LauncherUtilsKt.localize( "Ansicht"), CollectionsKt.listOf(new Pair("liste", LauncherUtilsKt.localize( "Liste")), new Pair("raster", LauncherUtilsKt.localize( "Raster"))), new SettingsValueProvider(settingsActivity, 3), new SettingChangeHandler(settingsActivity, 19), null);
                // The columns slider, ranging from 3 to 7, is added only in grid view, because
                // getDrawerList() is true for list view.
                if (!ConfigStore.getSettings2().getDrawerList()) {
                    SettingsActivity.addSliderRow(settingsActivity, LauncherUtilsKt.localize("Spalten"), 3, 7, new SettingsValueProvider(settingsActivity, 18), new SettingChangeHandler(settingsActivity, 26), null, false, new ActionHandler(24), 96);
                }
                settingsActivity.addChoiceRow(LauncherUtilsKt.localize( "Sortierung"), CollectionsKt.listOf(new Pair("alphabet", LauncherUtilsKt.localize( "A–Z")), new Pair("kategorie", LauncherUtilsKt.localize( "Kategorie")), new Pair("profil", LauncherUtilsKt.localize( "Profil"))), new SettingsValueProvider(settingsActivity, 24), new SettingChangeHandler(settingsActivity, 27), null);
                SettingsActivity.addClickableRow(settingsActivity, LauncherUtilsKt.localize( "Kategorien bearbeiten"), LauncherUtilsKt.localize( "Kategorie antippen und ihre Apps an- oder abwählen"), false, false, new SettingsValueProvider(settingsActivity, 25), 12);
                SettingsActivity.addClickableRow(settingsActivity, LauncherUtilsKt.localize( "Kategorien gesammelt bearbeiten"), LauncherUtilsKt.localize( "Viele Apps auf einmal einer Kategorie zuordnen"), false, false, new SettingsValueProvider(settingsActivity, 26), 12);
                settingsActivity.addSwitchRow(LauncherUtilsKt.localize( "Bei neuen Apps nach der Kategorie fragen"), LauncherUtilsKt.localize( "Gleich nach dem Installieren, mehrere Kategorien möglich"), new SettingsValueProvider(settingsActivity, 27), new SettingChangeHandler(settingsActivity, 16), z);
                settingsActivity.addSwitchRow(LauncherUtilsKt.localize( "Buchstaben-Leiste"), LauncherUtilsKt.localize( "Am rechten Rand A–Z – mit dem Finger darüberfahren springt sofort zum Buchstaben"), new SettingsValueProvider(settingsActivity, 4), new SettingChangeHandler(settingsActivity, 17), z);
                // The cached shortcut list is walked again to count work-profile apps, meaning
                // entries whose category equals "arbeit".
                Object collection = ShortcutHelper.cachedShortcuts;
                // Counts the apps in the work profile
                if (collection != null && ((Collection) collection).isEmpty()) {
                    i2 = 0;
                } else {
                    Iterator it = ((Iterable) collection).iterator();
                    i2 = 0;
                    while (it.hasNext()) {
                        // The same overflow guard as in the search source count. The equals call
                        // is made on category, so each cached entry needs a non-null category
                        // here.
                        if (((AppEntry)it.next()).category.equals( "arbeit") && (i2 = i2 + 1) < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                }
                // The two work-profile rows appear only when at least one such app exists. Their
                // subtitles embed the count, for example 4 Arbeits-Apps.
                if (i2 > 0) {
                    String string5 = LauncherUtilsKt.localize( "Arbeitsprofil als Kategorie");
                    SettingsActivity.addClickableRow(settingsActivity, string5, AppCategories.getWorkEmoji2() + " " + LauncherUtilsKt.localize( "Eigener Kategorie-Ordner mit allen {0} Arbeits-Apps", new Object[]{Integer.valueOf(i2)}), false, true, new SettingsValueProvider(settingsActivity, 5), 4);
                }
                if (i2 > 0) {
                    String string6 = LauncherUtilsKt.localize( "Name fürs Arbeitsprofil");
                    SettingsActivity.addClickableRow(settingsActivity, string6, AppCategories.getWorkEmoji2() + " " + AppCategories.getWorkName2(false) + " · " + LauncherUtilsKt.localize( "z. B. für Sicheren Ordner oder eine Person"), false, false, new SettingsValueProvider(settingsActivity, 6), 12);
                }
                // The subtitle depends on the same count: with apps present it states how many,
                // otherwise it shows a generic hint.
                settingsActivity.addSwitchRow(LauncherUtilsKt.localize( "Arbeitsprofil und Zweit-Apps zeigen"), i2 > 0 ? LauncherUtilsKt.localize( "{0} Apps im Arbeitsprofil, mit Koffer-Symbol", new Object[]{Integer.valueOf(i2)}) : LauncherUtilsKt.localize( "Mit Koffer-Symbol am App-Bild"), new SettingsValueProvider(settingsActivity, 8), new SettingChangeHandler(settingsActivity, 18), z);
                String string7 = LauncherUtilsKt.localize( "Ausgeblendete Apps");
                // The subtitle shows the current size of the hidden set, for example "3
                // ausgeblendet".
                SettingsActivity.addClickableRow(settingsActivity, string7, LauncherUtilsKt.localize( "{0} ausgeblendet", new Object[]{Integer.valueOf(ConfigStore.getSettings2().getHidden().size())}), false, false, new SettingsValueProvider(settingsActivity, 9), 12);
                SettingsActivity.addAdvancedSection(settingsActivity, "apps", new SettingsValueProvider(settingsActivity, 10));
                settingsActivity.startSection(LauncherUtilsKt.localize( "Suche"));
                // The subtitle only changes the explanation on devices below API 30. The switch
                // row itself is still added there.
                settingsActivity.addSwitchRow(LauncherUtilsKt.localize( "Suchfeld unten am Daumen"), Build.VERSION.SDK_INT >= 30 ? LauncherUtilsKt.localize( "Sonst oben in der App-Übersicht") : LauncherUtilsKt.localize( "Erst ab Android 11 möglich"), new SettingsValueProvider(settingsActivity, 11), new SettingChangeHandler(settingsActivity, 20), z);
                settingsActivity.addSwitchRow(LauncherUtilsKt.localize( "Letzte Suchen merken"), LauncherUtilsKt.localize( "Erscheinen beim Tippen ins leere Suchfeld. Bleiben auf dem Gerät und in deiner Sicherung."), new SettingsValueProvider(settingsActivity, 12), new SettingChangeHandler(settingsActivity, 21), true);
                // The clear-history row exists only while at least one search is stored, and its
                // subtitle shows how many.
                if (!ConfigStore.getSettings2().getSearchHistory().isEmpty()) {
                    SettingsActivity.addClickableRow(settingsActivity, LauncherUtilsKt.localize( "Letzte Suchen löschen"), LauncherUtilsKt.localize( "{0} gemerkt", new Object[]{Integer.valueOf(ConfigStore.getSettings2().getSearchHistory().size())}), false, false, new SettingsValueProvider(settingsActivity, 13), 12);
                }
                settingsActivity.startSection(LauncherUtilsKt.localize( "Websuche"));
                List searchTargetList = SearchTargets.getAllTargets();
                List arrayList = SearchTargets.getSwitchTargets();
                // joinToString with limit -1 joins every switch target, with no truncation, each
                // mapped by ActionHandler(23), separated by " · ".
                SettingsActivity.addClickableRow(settingsActivity, LauncherUtilsKt.localize( "Leiste „Suchen in“ einrichten"), CollectionsKt.joinToString(arrayList, " · ", "", "", -1, "...", new ActionHandler(23)) + " – " + LauncherUtilsKt.localize( "ausblenden, sortieren, eigene Ziele"), false, true, new SettingsValueProvider(settingsActivity, 15), 4);
                String string8 = LauncherUtilsKt.localize( "Standard für die Websuche");
                // Only the first six switch targets are offered as the default web search. A
                // target beyond sixth place cannot be chosen from this row.
                Iterable listJ0 = CollectionsKt.take(arrayList, 6);
                List arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(listJ0, 10));
                Iterator it2 = ((Iterable)listJ0).iterator();
                while (it2.hasNext()) {
                    SearchTarget note = (SearchTarget)it2.next();
                    arrayList2.add(new Pair(note.id, note.name));
                }
                settingsActivity.addChoiceRow(string8, arrayList2, new SettingsValueProvider(settingsActivity, 16), new SettingChangeHandler(settingsActivity, 22), LauncherUtilsKt.localize("Eingabetaste und Vorschläge suchen hier. In der Leiste macht lange drücken ein Ziel zum Standard."));
                settingsActivity.addSwitchRow(LauncherUtilsKt.localize( "Web-Vorschläge beim Tippen"), LauncherUtilsKt.localize( "Vervollständigt deine Websuche. Der Suchtext geht dafür an Google (bei DuckDuckGo als Standard an DuckDuckGo)."), new SettingsValueProvider(settingsActivity, 17), new SettingChangeHandler(settingsActivity, 23), true);
                // The threshold and Wi-Fi-only rows make sense only when web suggestions are on,
                // so they are added only in that case.
                if (ConfigStore.getSettings2().getWebSuggest()) {
                    settingsActivity.addChoiceRow(LauncherUtilsKt.localize( "Vorschläge ab"), CollectionsKt.listOf(new Pair("2", LauncherUtilsKt.localize( "2 Buchstaben")), new Pair("3", LauncherUtilsKt.localize( "3 Buchstaben")), new Pair("4", LauncherUtilsKt.localize( "4 Buchstaben"))), new SettingsValueProvider(settingsActivity, 19), new SettingChangeHandler(settingsActivity, 24), null);
                    settingsActivity.addSwitchRow(LauncherUtilsKt.localize( "Vorschläge nur im WLAN"), LauncherUtilsKt.localize( "Unterwegs über Mobilfunk geht dann nichts nach draußen"), new SettingsValueProvider(settingsActivity, 20), new SettingChangeHandler(settingsActivity, 25), z);
                }
                settingsActivity.addInfoText(LauncherUtilsKt.localize( "Webseiten öffnen immer in deinem Standardbrowser, nicht im eingebauten Fenster der Google-App."));
                String string9 = LauncherUtilsKt.localize( "Suchquellen");
                List list3 = SearchEngine.categories;
                // Counts the enabled search sources
                if (list3 != null && list3.isEmpty()) {
                    i2 = 0;
                } else {
                    i2 = 0;
                    for (Object obj : list3) {
                        if (!ConfigStore.getSettings2().getSearchOff().contains(((PermissionGroup)obj).key) && (i2 = i2 + 1) < 0) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                }
                // Example: with 6 sources and 1 switched off, the subtitle reads "5 von 6 an: …".
                SettingsActivity.addClickableRow(settingsActivity, string9, LauncherUtilsKt.localize( "{0} von {1} an: Apps, Kontakte, Termine, Dateien …", new Object[]{Integer.valueOf(i2), Integer.valueOf(SearchEngine.categories.size())}), false, false, new SettingsValueProvider(settingsActivity, 22), 12);
                String string10 = LauncherUtilsKt.localize( "Home Assistant");
                String haUrl = ConfigStore.getSettings2().getHaUrl();
                // When no URL is stored, the row shows a descriptive hint instead. When a URL is
                // stored, the URL itself becomes the subtitle.
                if (haUrl == null) {
                    haUrl = LauncherUtilsKt.localize( "Lichter, Thermostate und Szenen aus der Suche steuern");
                }
                SettingsActivity.addClickableRow(settingsActivity, string10, haUrl, false, false, new SettingsValueProvider(settingsActivity, 23), 12);
                settingsActivity.addInfoText(LauncherUtilsKt.localize( "Stichwörter filtern sofort: „termin …“, „datei …“, „licht …“, „@Name“. Rechnen geht direkt („19,90*3“)."));
                return Unit.INSTANCE;
            case 18:
                settingsActivity.getClass();
                return ConfigStore.getSettings2().getLeftPage();
            case 19:
                settingsActivity.getClass();
                // Applies the activity's defaults, then rebuilds its rows through a posted task.
                SettingsActivity.enableDefaults();
                View view = settingsActivity.column;
                // column is a lateinit property of the activity. Reading it before it is set
                // throws UninitializedPropertyAccessException naming "col", so this id needs the
                // activity's layout to exist already.
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("col");
                    throw null;
                }
                // View.post queues the SettingsRowTask on the UI thread's message queue, so it
                // runs after the current call returns rather than inside it.
                view.post(new SettingsRowTask(settingsActivity, 0));
                return Unit.INSTANCE;
            case 20:
                // Each of these ids forwards a fixed action key, such as "feeds", to the
                // activity's launcher action handler.
                settingsActivity.launchLauncherAction("feeds");
                return Unit.INSTANCE;
            case 21:
                settingsActivity.getClass();
                // A null first argument opens the tab name dialog without an existing tab. The
                // entered name goes to SettingsValueHandler 9.
                settingsActivity.showTabNameDialog(null, new SettingsValueHandler(settingsActivity, 9));
                return Unit.INSTANCE;
            case 22:
                settingsActivity.launchLauncherAction("widgetseite");
                return Unit.INSTANCE;
            case 23:
                settingsActivity.launchLauncherAction("startwidget");
                return Unit.INSTANCE;
            case 24:
                // Example: 3 rules with rules switched off gives "3 Regeln · aus". With rules on,
                // nothing is appended.
                String string11 = LauncherUtilsKt.localize( "{0} Regeln", new Object[]{Integer.valueOf(ConfigStore.getConfig().getRules().size())});
                settingsActivity.getClass();
                return string11 + (ConfigStore.getSettings2().getRulesOn() ? "" : " · " + LauncherUtilsKt.localize("aus"));
            case 25:
                // Reflows every widget page, covering both the normal pages and the left tabs,
                // joined into one sequence.
                Iterator it3 = ((ArrayList) (CollectionsKt.plus(ConfigStore.getConfig().getPages(), ConfigStore.getConfig().getLeftTabs()))).iterator();
                while (it3.hasNext()) {
                    WidgetPage wp = (WidgetPage)it3.next();
                    wp.reflow();
                }
                settingsActivity.getClass();
                // Runs after all pages are reflowed, then confirms the step with a short toast.
                SettingsActivity.enableDefaults();
                Toast.makeText(settingsActivity, LauncherUtilsKt.localize("Neu angeordnet."), 0).show();
                return Unit.INSTANCE;
            case 26:
                settingsActivity.getClass();
                // Raw values for the search bar rows: the on flag here, the style key in id 28,
                // and the size in the default branch.
                return ConfigStore.getSettings2().getSbOn();
            case 27:
                settingsActivity.launchLauncherAction("suchleiste");
                return Unit.INSTANCE;
            case 28:
                settingsActivity.getClass();
                return ConfigStore.getSettings2().getSbStyle();
            default:
                settingsActivity.getClass();
                // Also reached by any unexpected id, which therefore returns the size setting
                // instead of failing.
                return ConfigStore.getSettings2().getSbSize();
        }
    }
}
