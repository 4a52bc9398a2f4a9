/*
 * Builds settings pages, reads current setting values and opens settings dialogs. The behaviour is
 * chosen by the kind field, which is fixed at construction, so many rows can share this class as
 * their callback. Page-building kinds call startSection, addSwitchRow, addChoiceRow, addSliderRow
 * and addClickableRow on the activity in sequence, and that call order is the order the rows
 * appear on screen. Value kinds read the current setting from ConfigStore.getSettings2() and
 * return it, sometimes converted to a string key. Dialog kinds build an AlertDialog whose choice
 * state lives in a local boolean array shared with the listeners that save it. Launch kinds hand a
 * named action or a system intent to the activity.
 */
package app.settings;

import app.actions.CheckedChoiceSaver;
import app.actions.LauncherUtilsKt;
import app.actions.SettingsDialogClick;
import app.actions2.ActionHandler;
import app.assist.HomeAssistant;
import app.assist.PermissionGroup;
import app.assist.SearchEngine;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.IconPackManager;
import app.launcher.PackageLabel;
import app.launcher.ShortcutHelper;
import app.launcher.TelegramApi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.brivoto.tjsphere.settings.SettingsActivity;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

/**
 * Settings callbacks selected by {@code kind}: builds settings pages, supplies current values
 * and opens dialogs.
 */
public final class SettingsValueProvider implements Function0 {
    /**
     * Chooses the branch of invoke and never changes after construction, so each instance does the
     * same thing on every call.
     */
    public final int kind;
    /**
     * The screen that every row-building, dialog and launch branch works on; the plain value
     * branches read ConfigStore directly and never touch it.
     */
    public final SettingsActivity activity;

    /**
     * Neither argument is checked here, so a null activity only fails when a branch that calls a
     * method on it runs.
     */
    public SettingsValueProvider(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Returns a different type per kind: row-building, dialog and launch cases return Unit.INSTANCE, and
     * value cases return a Boolean, a String or whatever the settings getter yields. The caller
     * must know which kind it built. Every kind without its own case (anything below 0 or above
     * 28) falls into default.
     */
    @Override
    public final Object invoke() {
        // Every branch returns from inside its own block, so no case falls through to the next
        // one.
        switch (this.kind) {
            case 0:
            {
                // Builds the rules and smart-suggestions page: the rules switch, a clickable row
                // showing the rule count, an info text, two switches and an advanced section.
                SettingsActivity settings = this.activity;

                settings.startSection(LauncherUtilsKt.localize("Regeln"));
                settings.addSwitchRow(LauncherUtilsKt.localize("Regeln aktiv"), LauncherUtilsKt.localize("Wenn \u2026 dann \u2026: Vorschl\u00e4ge, Hinweise, Schalter, Seiten"), new SettingsRowSupplier(settings, 5), new SettingChangeHandler(settings, 29), false);
                String string = LauncherUtilsKt.localize("Regeln verwalten");
                ConfigStore configStore2 = ConfigStore.instance;
                // The rule count is read once, while the row is built, so three stored rules fill
                // the "{0} Regeln" template with 3 until the page is rebuilt.
                SettingsActivity.addClickableRow(settings, string, LauncherUtilsKt.localize("{0} Regeln", ConfigStore.getConfig().getRules().size()), false, true, new SettingsRowSupplier(settings, 7), 4);
                settings.startSection(LauncherUtilsKt.localize("Smart-Vorschl\u00e4ge"));
                settings.addInfoText(LauncherUtilsKt.localize("Bubblinity lernt, welche Apps du wann nutzt, und schl\u00e4gt sie in der Smart-Bubble vor. Alles bleibt auf dem Ger\u00e4t."));
                settings.addSwitchRow(LauncherUtilsKt.localize("Ort einbeziehen"), LauncherUtilsKt.localize("Grobe Rasterzelle ~1 km"), new SettingsRowSupplier(settings, 8), new SettingsValueHandler(settings, 0), false);
                settings.addSwitchRow(LauncherUtilsKt.localize("Android-Nutzungsstatistik einbeziehen"), LauncherUtilsKt.localize("Lernt auch Starts \u00fcber Mitteilungen oder andere Wege"), new SettingsRowSupplier(settings, 9), new SettingsValueHandler(settings, 1), false);
                // Gives the advanced section the key "smart" and a supplier; the supplier builds
                // what the section contains.
                SettingsActivity.addAdvancedSection(settings, "smart", new SettingsRowSupplier(settings, 10));

                Unit unit = Unit.INSTANCE;

                return unit;
            }
            case 1:
            {
                ConfigStore configStore3 = ConfigStore.instance;

                // Returned exactly as the getter gives it, without conversion, unlike the
                // string-mapped kinds 3 and 19.
                return ConfigStore.getSettings2().getSbAlpha();
            }
            case 2:
            {
                ConfigStore configStore2 = ConfigStore.instance;
                // The stored tap setting is returned as the string itself, with no mapping to a
                // label.
                String tap = ConfigStore.getSettings2().getSbTap();

                return tap;
            }
            case 3:
            {
                ConfigStore configStore3 = ConfigStore.instance;
                // Maps the boolean drawer-layout flag to a choice key: true gives "liste" and
                // false gives "raster", so the caller gets a string key rather than a Boolean.
                String drawerList2 = ConfigStore.getSettings2().getDrawerList() ? "liste" : "raster";

                return drawerList2;
            }
            case 4:
            {
                ConfigStore configStore3 = ConfigStore.instance;

                return ConfigStore.getSettings2().getDrawerAlpha();
            }
            case 5:
            {
                SettingsActivity settings = this.activity;

                // Only forwards the action name "arbeit_kategorie" to the activity;
                // launchLauncherAction decides what happens next.
                settings.launchLauncherAction("arbeit_kategorie");


                Unit unit = Unit.INSTANCE;

                return unit;
            }
            case 6:
            {
                SettingsActivity settings = this.activity;

                // The name field is single-line and prefilled with the stored work name; its hint
                // only shows while the field is empty.
                EditText name = new EditText(settings);
                name.setHint(LauncherUtilsKt.localize("Arbeit"));
                name.setSingleLine(true);
                name.setText(ConfigStore.getSettings2().getWorkName());
                // Moves the cursor after the prefilled text so that typing appends rather than
                // inserting at the start; a stored name of length 6 gives selection index 6.
                name.setSelection(name.getText().length());
                // The emoji field is prefilled as well, but its cursor stays wherever setText
                // leaves it.
                EditText emoji = new EditText(settings);
                emoji.setHint("\ud83d\udcbc");
                emoji.setSingleLine(true);
                emoji.setText(ConfigStore.getSettings2().getWorkEmoji());
                LinearLayout box = new LinearLayout(settings);
                // Orientation 1 is LinearLayout.VERTICAL, which stacks the name field above the
                // emoji field.
                box.setOrientation(1);
                // Sets 20 dp padding on the left and right, 8 dp on top and none at the bottom,
                // each converted to pixels for this view.
                box.setPadding(LauncherUtilsKt.viewDpToPixels(box, 20), LauncherUtilsKt.viewDpToPixels(box, 8), LauncherUtilsKt.viewDpToPixels(box, 20), 0);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each field spans the dialog's
                // width and is only as tall as its own content.
                box.addView(name, new LinearLayout.LayoutParams(-1, -2));
                box.addView(emoji, new LinearLayout.LayoutParams(-1, -2));


                // Both EditText instances go to the OK listener so it can read the typed values
                // when the button is pressed. The neutral button resets the values. Cancel has a
                // null listener, so it only dismisses the dialog.
                AlertDialog.Builder b = new AlertDialog.Builder(settings, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(LauncherUtilsKt.localize("Name f\u00fcrs Arbeitsprofil")).setView(box).setPositiveButton(LauncherUtilsKt.localize("OK"), new WorkNameDialogListener(settings, name, emoji))
                        .setNeutralButton(LauncherUtilsKt.localize("Zur\u00fccksetzen"), new SettingsDialogListener(0, settings, false))
                        .setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null);

                b.show();

                Unit unit = Unit.INSTANCE;

                return unit;
            }
            case 7:
            {
                SettingsActivity settings = this.activity;

                Handler handler = TelegramApi.mainHandler;
                // The subtitle is chosen in order of precedence: a backup error first, then a
                // configured bot with a recorded backup time, then a configured bot without one,
                // and finally the generic hint.
                String subtitle;
                if (TelegramApi.hasBackupError(settings)) {
                    subtitle = "\u26a0\ufe0f " + LauncherUtilsKt.localize("Telegram klappt gerade nicht");
                } else if (TelegramApi.isConfigured(settings) && TelegramApi.getLastBackupTime(settings) > 0L) {
                    // The value 3 is DateFormat.SHORT for both the date and the time, formatted in
                    // the default locale.
                    DateFormat dateFormat = DateFormat.getDateTimeInstance(3, 3);

                    // The last backup time is read a second time for formatting. A non-empty
                    // password appends a separator and a lock marker to the subtitle.
                    subtitle = LauncherUtilsKt.localize("Telegram \u00b7 zuletzt {0}", dateFormat.format(new Date(TelegramApi.getLastBackupTime(settings)))) + (TelegramApi.getPassword(settings).length() > 0 ? " \u00b7 \ud83d\udd12" : "");
                } else if (TelegramApi.isConfigured(settings)) {
                    subtitle = LauncherUtilsKt.localize("Telegram eingerichtet");
                } else {
                    subtitle = LauncherUtilsKt.localize("t\u00e4glich auf dem Handy \u00b7 Datei \u00b7 Telegram");
                }


                return subtitle;
            }
            case 8:
            {
                ConfigStore configStore3 = ConfigStore.instance;
                boolean drawerWork = ConfigStore.getSettings2().getDrawerWork();

                // The flag is boxed because invoke returns Object.
                return Boolean.valueOf(drawerWork);
            }
            case 9:
            {
                SettingsActivity settings = this.activity;

                Context context = ShortcutHelper.context;
                // The cached shortcuts are cast to Iterable and each element to AppEntry; an
                // element of any other type throws ClassCastException here.
                Object apps = ShortcutHelper.cachedShortcuts;
                ArrayList hidden = new ArrayList();
                Iterator iterator = ((Iterable)apps).iterator();

                while (iterator.hasNext()) {
                    Object element = iterator.next();

                    AppEntry app = (AppEntry)element;

                    // An entry is kept when its package name is in the hidden set. The result
                    // keeps the cache's order, and two cached entries with the same package are
                    // both kept.
                    if (ConfigStore.getSettings2().getHidden().contains(app.packageName)) {
                        hidden.add(element);
                    }
                }

                // When nothing is hidden, a toast with duration 1 (LENGTH_LONG) explains how to
                // hide apps, and no dialog opens.
                if (hidden.isEmpty()) {
                    Toast.makeText(settings, LauncherUtilsKt.localize("Keine Apps ausgeblendet. Lange dr\u00fccken auf eine App \u2192 ausblenden."), 1).show();
                } else {
                    int count = hidden.size();
                    // Every box starts checked because every listed app is currently hidden;
                    // unchecking a box marks that app to be shown again.
                    boolean[] checked = new boolean[count];

                    int i = 0;

                    while (i < count) {
                        checked[i] = true;
                        i = i + 1;
                    }

                    AlertDialog.Builder b = new AlertDialog.Builder(settings, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(LauncherUtilsKt.localize("Ausgeblendet (Haken entfernen = wieder zeigen)"));

                    // collectionSizeOrDefault returns the list's own size here, and that size is
                    // used as the capacity of the label list.
                    int labelCount = CollectionsKt.collectionSizeOrDefault(hidden, 10);
                    ArrayList items = new ArrayList(labelCount);

                    // Labels are added in the order of hidden, so item i, checked[i] and
                    // hidden.get(i) all describe the same app.
                    Iterator entries = hidden.iterator();
                    while (entries.hasNext()) {
                        items.add(((AppEntry)entries.next()).label);
                    }
                    // The same checked array goes to the choice listener and, together with
                    // hidden, to the save handler, so both see the user's toggles. Cancel has no
                    // listener.
                    b.setMultiChoiceItems((CharSequence[])items.toArray(new String[0]), checked, new CheckedChoiceSaver(checked, 2))
                            .setPositiveButton(LauncherUtilsKt.localize("Speichern"), new SettingsDialogClick(hidden, settings, checked, 4))
                            .setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null).show();
                }
                Unit unit = Unit.INSTANCE;

                return unit;
            }
            case 10:
            {
                SettingsActivity settings = this.activity;

                // Adds the icon-size slider with a range from 32 to 72.
                SettingsActivity.addSliderRow(settings, LauncherUtilsKt.localize("Symbolgr\u00f6\u00dfe"), 32, 72, new SettingsRowSupplier(settings, 18), new SettingsValueHandler(settings, 3), null, false, new ActionHandler(25), 96);
                Unit unit = Unit.INSTANCE;

                return unit;
            }
            case 11:
            {
                ConfigStore configStore3 = ConfigStore.instance;
                boolean searchBottom = ConfigStore.getSettings2().getSearchBottom();

                return Boolean.valueOf(searchBottom);
            }
            case 12:
            {
                ConfigStore configStore3 = ConfigStore.instance;
                boolean searchHistoryOn = ConfigStore.getSettings2().getSearchHistoryOn();

                return Boolean.valueOf(searchHistoryOn);
            }
            case 13:
            {
                SettingsActivity settings = this.activity;

                ConfigStore configStore3 = ConfigStore.instance;
                // Clears the stored history list in place before refreshOpenSection runs, so the
                // rebuilt section already sees an empty history.
                ConfigStore.getSettings2().getSearchHistory().clear();
                // enableDefaults is a static call on SettingsActivity, made after the clear and
                // before the refresh.
                SettingsActivity.enableDefaults();
                settings.refreshOpenSection();


                Unit unit = Unit.INSTANCE;

                return unit;
            }
            case 14:
            {
                SettingsActivity settings = this.activity;

                // Builds the backup page: a file section that is always shown, followed by a
                // Telegram section whose rows depend on whether a bot token is stored.
                settings.startSection(LauncherUtilsKt.localize("Als Datei"));
                SettingsActivity.addClickableRow(settings, LauncherUtilsKt.localize("Sicherung exportieren"), LauncherUtilsKt.localize("Bubbles, Seiten und Einstellungen als Datei"), false, false, new SettingsValueSupplier(settings, 1), 12);
                SettingsActivity.addClickableRow(settings, LauncherUtilsKt.localize("Sicherung einlesen"), LauncherUtilsKt.localize("Auch verschl\u00fcsselte Sicherungen aus Telegram \u2013 dann wird nach dem Passwort gefragt"), false, false, new SettingsValueSupplier(settings, 2), 12);
                settings.addInfoText(LauncherUtilsKt.localize("Zus\u00e4tzlich legt Bubblinity t\u00e4glich selbst eine Sicherung auf dem Handy an (die letzten 7 Tage)."));
                Handler handler = TelegramApi.mainHandler;
                settings.startSection(LauncherUtilsKt.localize("Sicherung \u00fcber Telegram"));
                // isBlank is true for an empty token or one made only of whitespace, so a token of
                // spaces still shows the setup guide and the single setup row.
                if (StringsKt.isBlank(TelegramApi.getBotToken(settings))) {
                    settings.addInfoText(LauncherUtilsKt.localize("Schickt die Sicherung an deinen eigenen Telegram-Bot \u2013 so liegt sie auch au\u00dferhalb des Handys.\n1. In Telegram @BotFather \u00f6ffnen \u2192 /newbot \u2192 Namen vergeben \u2192 den Schl\u00fcssel (Token) kopieren\n2. Deinem neuen Bot einmal /start schreiben\n3. Hier \u201eTelegram-Bot einrichten\u201c tippen und den Schl\u00fcssel einf\u00fcgen\nNeues Handy? Denselben Bot-Schl\u00fcssel eingeben \u2013 die neueste Sicherung wird gefunden und kann zur\u00fcckgeholt werden."));
                    String string = LauncherUtilsKt.localize("Telegram-Bot einrichten");
                    SettingsActivity.addClickableRow(settings, string, LauncherUtilsKt.localize("Sicherung an deinen eigenen Bot \u2013 Schl\u00fcssel einf\u00fcgen, der Chat wird selbst gefunden"), false, false, new SettingsRowValue(3, settings, false), 12);
                } else {
                    String string2 = LauncherUtilsKt.localize("Telegram-Bot");
                    Object template;
                    // isConfigured decides whether the row shows the chat or a hint to send /start
                    // to the bot first.
                    if (TelegramApi.isConfigured(settings)) {
                        // A null chatName is turned into "" so str is never null. When StringsKt.isBlank
                        // holds for str, the chat ID is shown instead.
                        String chatName = TelegramApi.getPrefs(settings).getString("chatName", "");
                        String str = chatName == null ? "" : chatName;
                        String chatLabel = StringsKt.isBlank(str) ? TelegramApi.getChatId(settings) : str;
                        template = LauncherUtilsKt.localize("Chat: {0}", chatLabel);
                    } else {
                        template = LauncherUtilsKt.localize("Noch kein Chat \u2013 dem Bot /start schreiben, dann hier tippen");
                    }
                    SettingsActivity.addClickableRow(settings, string2, (String)template, false, false, new SettingsRowValue(4, settings, false), 12);
                    String c = LauncherUtilsKt.localize("Automatisch sichern");
                    // Each Pair holds a choice key and its localized label: off, daily, weekly and
                    // monthly.
                    Pair[] round = new Pair[4];

                    round[0] = new Pair("aus", LauncherUtilsKt.localize("Aus"));
                    round[1] = new Pair("tag", LauncherUtilsKt.localize("T\u00e4glich"));
                    round[2] = new Pair("woche", LauncherUtilsKt.localize("W\u00f6chentlich"));
                    round[3] = new Pair("monat", LauncherUtilsKt.localize("Monatlich"));

                    List a = CollectionsKt.listOf(round);

                    settings.addChoiceRow(c, a, new SettingsRowValue(settings, 5), new SettingsValueHandler(settings), LauncherUtilsKt.localize("Nur wenn sich seit der letzten Sicherung etwas ge\u00e4ndert hat. \u201eJetzt senden\u201c geht jederzeit."));
                    // The subtitle is chosen in order of precedence: a running backup first, then
                    // any stored error text with a warning prefix, then the last backup time, and
                    // otherwise a note that nothing has been sent. For the backup time, 2 is
                    // DateFormat.MEDIUM for the date and 3 is SHORT for the time.
                    SettingsActivity.addClickableRow(settings, LauncherUtilsKt.localize("Jetzt an Telegram senden"), TelegramApi.running ? LauncherUtilsKt.localize("Sicherung l\u00e4uft \u2026") : TelegramApi.getPrefs(settings).getString("error", null) != null ? "\u26a0\ufe0f " + TelegramApi.getPrefs(settings).getString("error", null) : TelegramApi.getLastBackupTime(settings) > 0L ? LauncherUtilsKt.localize("Zuletzt: {0}", DateFormat.getDateTimeInstance(2, 3).format(new Date(TelegramApi.getLastBackupTime(settings)))) : LauncherUtilsKt.localize("Noch nichts geschickt"), false, false, new SettingsRowValue(settings, 6), 12);
                    SettingsActivity.addClickableRow(settings, LauncherUtilsKt.localize("Aus Telegram zur\u00fcckholen"), LauncherUtilsKt.localize("Die neueste (angeheftete) Sicherung einspielen \u2013 z. B. auf einem neuen Handy"), false, false, new SettingsRowValue(settings, 7), 12);
                    // A non-empty password gives the locked wording with a marker in front; an
                    // empty one says the file is readable in Telegram.
                    SettingsActivity.addClickableRow(settings, LauncherUtilsKt.localize("Passwort f\u00fcr die Sicherung"), TelegramApi.getPassword(settings).length() > 0 ? "\ud83d\udd12 " + LauncherUtilsKt.localize("an \u2013 nur mit dem Passwort lesbar") : LauncherUtilsKt.localize("aus \u2013 die Datei liegt lesbar in Telegram"), false, false, new SettingsRowValue(8, settings, false), 12);
                    SettingsActivity.addClickableRow(settings, LauncherUtilsKt.localize("Telegram-Sicherung ausschalten"), LauncherUtilsKt.localize("Schl\u00fcssel, Passwort und Chat auf diesem Handy vergessen"), true, false, new SettingsRowValue(settings, 9), 8);
                    settings.addInfoText(LauncherUtilsKt.localize("Die neueste Sicherung ist im Chat angeheftet. Schl\u00fcssel, Passwort und Chat werden nie mitgeschickt."));
                }


                Unit unit = Unit.INSTANCE;

                return unit;
            }
            case 15:
            {
                SettingsActivity settings = this.activity;

                // Only forwards the action name "suchziele" to the activity.
                settings.launchLauncherAction("suchziele");


                Unit unit = Unit.INSTANCE;

                return unit;
            }
            case 16:
            {
                ConfigStore configStore3 = ConfigStore.instance;
                // The web target is returned as the stored string.
                String text13 = ConfigStore.getSettings2().getWebZiel();

                return text13;
            }
            case 17:
            {
                ConfigStore configStore2 = ConfigStore.instance;
                boolean webSuggest = ConfigStore.getSettings2().getWebSuggest();

                return Boolean.valueOf(webSuggest);
            }
            case 18:
            {
                ConfigStore configStore3 = ConfigStore.instance;

                return ConfigStore.getSettings2().getDrawerCols();
            }
            case 19:
            {
                ConfigStore configStore3 = ConfigStore.instance;
                // The minimum is turned into its decimal text, so a stored 3 comes back as the
                // string "3" rather than as a number.
                String text36 = String.valueOf(ConfigStore.getSettings2().getWebSuggestMin());

                return text36;
            }
            case 20:
            {
                ConfigStore configStore3 = ConfigStore.instance;
                // Returned as the Boolean object the getter gives, without boxing it again.
                Boolean condenseWithIcon = ConfigStore.getSettings2().getWebSuggestWlan();

                return condenseWithIcon;
            }
            case 21:
            {
                // Builds the appearance page: style, background, icons and motion.
                SettingsActivity settings = this.activity;

                // The live preview (statusCard) goes on top, before the first section. Everything below is added
                // fresh from the current settings, including the rows that depend on bgMode and
                // iconPack.
                settings.addStatusCard();


                // The first section holds the overall-style choice between three presets.
                String str1 = LauncherUtilsKt.localize("Stil mit einem Tipp");
                settings.startSection(str1);
                String c = LauncherUtilsKt.localize("Gesamteindruck");
                Pair[] round = new Pair[3];

                round[0] = new Pair("ruhig", LauncherUtilsKt.localize("Ruhig"));
                round[1] = new Pair("standard", LauncherUtilsKt.localize("Standard"));
                round[2] = new Pair("verspielt", LauncherUtilsKt.localize("Verspielt"));

                List a = CollectionsKt.listOf(round);

                settings.addChoiceRow(c, a, new SettingsValueSupplier(settings, 4), new SettingsValueHandler(settings, 27), LauncherUtilsKt.localize("Ruhig spart Akku, Verspielt hat mehr Glas und Effekte \u2013 alles l\u00e4sst sich danach einzeln anpassen"));
                String string4 = LauncherUtilsKt.localize("Hintergrund");

                settings.startSection(string4);
                String c2 = LauncherUtilsKt.localize("Darstellung");
                Pair[] round2 = new Pair[4];

                round2[0] = new Pair("voll", LauncherUtilsKt.localize("Bild"));
                round2[1] = new Pair("rahmen", LauncherUtilsKt.localize("Bild ganz"));
                round2[2] = new Pair("system", LauncherUtilsKt.localize("System"));
                round2[3] = new Pair("farbe", LauncherUtilsKt.localize("Einfarbig"));

                List a2 = CollectionsKt.listOf(round2);

                settings.addChoiceRow(c2, a2, new SettingsValueSupplier(settings, 17), new SettingsValueConsumer(settings, 5), SettingsActivity.getBackgroundModeLabel());
                ConfigStore configStore = ConfigStore.instance;
                // bgMode decides which extra rows exist. "voll" or "rahmen" add the image picker
                // and the darken slider, "farbe" adds the colour choice, and only "rahmen" adds
                // the advanced image section; "system" adds none of these.
                if (Intrinsics.areEqual(ConfigStore.getSettings2().getBgMode(), "voll") || Intrinsics.areEqual(ConfigStore.getSettings2().getBgMode(), "rahmen")) {
                    String string3 = LauncherUtilsKt.localize("Bild w\u00e4hlen");
                    File file = settings.getFilesDir();
                    // The subtitle checks for hintergrund.jpg in the app's files directory and
                    // reports a set image only if that file exists.
                    SettingsActivity.addClickableRow(settings, string3, new File(file, "hintergrund.jpg").exists() ? LauncherUtilsKt.localize("Bild ist gesetzt \u2013 tippen zum Wechseln") : LauncherUtilsKt.localize("Noch kein Bild"), false, false, new SettingsPageBuilder(settings, 1), 12);
                }
                if (Intrinsics.areEqual(ConfigStore.getSettings2().getBgMode(), "farbe")) {
                    String c3 = LauncherUtilsKt.localize("Farbe");
                    Pair[] round3 = new Pair[3];

                    // The colour keys are the strings "0", "1" and "2", not integers.
                    round3[0] = new Pair("0", LauncherUtilsKt.localize("Schwarz"));
                    round3[1] = new Pair("1", LauncherUtilsKt.localize("Nachtblau"));
                    round3[2] = new Pair("2", LauncherUtilsKt.localize("Grau"));

                    List a3 = CollectionsKt.listOf(round3);

                    settings.addChoiceRow(c3, a3, new SettingsPageBuilder(settings, 2), new SettingChangeHandler(settings, 0), LauncherUtilsKt.localize("Schwarz spart bei OLED-Bildschirmen am meisten Strom"));
                }
                if (Intrinsics.areEqual(ConfigStore.getSettings2().getBgMode(), "voll") || Intrinsics.areEqual(ConfigStore.getSettings2().getBgMode(), "rahmen")) {
                    // The darken slider runs from 0 to 80.
                    SettingsActivity.addSliderRow(settings, LauncherUtilsKt.localize("Abdunkeln"), 0, 80, new SettingsPageBuilder(settings, 3), new SettingChangeHandler(settings, 1), null, true, new ActionHandler(19), 32);
                }
                if (Intrinsics.areEqual(ConfigStore.getSettings2().getBgMode(), "rahmen")) {
                    SettingsActivity.addAdvancedSection(settings, "bild", new SettingsValueSupplier(settings, 5));
                }
                String string5 = LauncherUtilsKt.localize("Symbole");
                settings.startSection(string5);
                String c4 = LauncherUtilsKt.localize("Form der App-Symbole");
                Pair[] round4 = new Pair[2];

                round4[0] = new Pair("kreis", LauncherUtilsKt.localize("Rund"));
                round4[1] = new Pair("original", LauncherUtilsKt.localize("Original"));

                List a4 = CollectionsKt.listOf(round4);

                settings.addChoiceRow(c4, a4, new SettingsValueSupplier(settings, 6), new SettingsValueHandler(settings, 23), null);
                String string6 = LauncherUtilsKt.localize("Symbolpaket");
                String title;
                // An empty icon-pack name means original icons. Otherwise the installed theme
                // packages are scanned for one whose pkg equals the stored name.
                if (ConfigStore.getSettings2().getIconPack().length() != 0) {
                    Iterator iterator = IconPackManager.listThemePackages(settings).iterator();
                    PackageLabel hit = null;

                    while (iterator.hasNext()) {
                        Object obj = iterator.next();
                        PackageLabel packageLabel = (PackageLabel)obj;

                        String str = packageLabel.pkg;
                        // The first match ends the scan. If nothing matches, for example after the
                        // pack was uninstalled, hit stays null and the row says the package is no
                        // longer installed.
                        if (str.equals(ConfigStore.getSettings2().getIconPack())) {
                            hit = packageLabel;
                            break;
                        }
                    }
                    title = hit == null ? LauncherUtilsKt.localize("Paket nicht mehr installiert") : hit.label;
                } else {
                    title = LauncherUtilsKt.localize("Original-Symbole \u2013 tippen, um ein Symbolpaket zu w\u00e4hlen");
                }
                SettingsActivity.addClickableRow(settings, string6, title, false, true, new SettingsValueSupplier(settings, 7), 4);
                // The missing-icons switch exists only while a pack is set; length() > 0 is the
                // same test as != 0 above.
                if (ConfigStore.getSettings2().getIconPack().length() > 0) {
                    settings.addSwitchRow(LauncherUtilsKt.localize("Fehlende Symbole anpassen"), LauncherUtilsKt.localize("Apps, die das Paket nicht kennt, bekommen Hintergrund und Rahmen des Pakets"), new SettingsValueSupplier(settings, 8), new SettingsValueHandler(settings, 24), false);
                }
                settings.addSwitchRow(LauncherUtilsKt.localize("Leuchten"), LauncherUtilsKt.localize("Weicher Schein in der Farbe jedes Symbols"), new SettingsValueSupplier(settings, 9), new SettingsValueHandler(settings, 25), false);
                // The glass slider covers 0 to 100 and takes its labels from a LabelMapper.
                SettingsActivity.addSliderRow(settings, LauncherUtilsKt.localize("Glas-Effekt"), 0, 100, new SettingsValueSupplier(settings, 10), new SettingsValueHandler(settings, 26), null, false, new LabelMapper(5), 96);
                String string7 = LauncherUtilsKt.localize("Bewegung & Effekte");
                settings.startSection(string7);
                String c5 = LauncherUtilsKt.localize("Seiten\u00fcbergang");
                // Fourteen transition keys, the last one labelled as random every time; they go to
                // a picker row rather than a choice row.
                Pair[] round5 = new Pair[14];

                round5[0] = new Pair("tiefe", LauncherUtilsKt.localize("Tiefe"));
                round5[1] = new Pair("schieben", LauncherUtilsKt.localize("Schieben"));
                round5[2] = new Pair("wuerfel", LauncherUtilsKt.localize("W\u00fcrfel"));
                round5[3] = new Pair("innenwuerfel", LauncherUtilsKt.localize("W\u00fcrfel innen"));
                round5[4] = new Pair("ueberblenden", LauncherUtilsKt.localize("Blende"));
                round5[5] = new Pair("karussell", LauncherUtilsKt.localize("Karussell"));
                round5[6] = new Pair("stapel", LauncherUtilsKt.localize("Stapel"));
                round5[7] = new Pair("zoom", LauncherUtilsKt.localize("Zoom"));
                round5[8] = new Pair("faecher", LauncherUtilsKt.localize("F\u00e4cher"));
                round5[9] = new Pair("karte", LauncherUtilsKt.localize("Karte umdrehen"));
                round5[10] = new Pair("tunnel", LauncherUtilsKt.localize("Tunnel"));
                round5[11] = new Pair("akkordeon", LauncherUtilsKt.localize("Akkordeon"));
                round5[12] = new Pair("kippen", LauncherUtilsKt.localize("Kippen"));
                round5[13] = new Pair("zufall", LauncherUtilsKt.localize("Zufall \u2013 jedes Mal anders"));

                List a5 = CollectionsKt.listOf(round5);

                settings.addPickerRow(c5, a5, new SettingsValueSupplier(settings, 12), new SettingsValueHandler(settings, 28));
                // The animation slider runs from 0 to 20.
                SettingsActivity.addSliderRow(settings, LauncherUtilsKt.localize("Animationen"), 0, 20, new SettingsValueSupplier(settings, 13), new SettingsValueHandler(settings, 29), null, false, new LabelMapper(6), 96);
                // This is the first of five switches, each with its own SettingsValueSupplier and
                // SettingsValueConsumer; only this one passes null as its subtitle.
                settings.addSwitchRow(LauncherUtilsKt.localize("Im Energiesparmodus Effekte abschalten"), null, new SettingsValueSupplier(settings, 14), new SettingsValueConsumer(settings, 0), false);
                settings.addSwitchRow(LauncherUtilsKt.localize("App-\u00dcbersicht als Welle"), LauncherUtilsKt.localize("Symbole fliegen beim \u00d6ffnen nacheinander herein"), new SettingsValueSupplier(settings, 16), new SettingsValueConsumer(settings, 1), false);
                settings.addSwitchRow(LauncherUtilsKt.localize("Bubbles federn"), LauncherUtilsKt.localize("Beim Antippen federn sie zur\u00fcck und ein Ring breitet sich aus"), new SettingsValueSupplier(settings, 18), new SettingsValueConsumer(settings, 2), false);
                settings.addSwitchRow(LauncherUtilsKt.localize("Bubbles beim Zur\u00fcckkehren"), LauncherUtilsKt.localize("Nach dem Schlie\u00dfen einer App gleiten die Bubbles vom Rand herein"), new SettingsValueSupplier(settings, 19), new SettingsValueConsumer(settings, 3), false);
                settings.addSwitchRow(LauncherUtilsKt.localize("Ordner springen auf"), LauncherUtilsKt.localize("Die Apps im Ordner h\u00fcpfen als Welle heraus"), new SettingsValueSupplier(settings, 20), new SettingsValueConsumer(settings, 4), false);


                Unit unit = Unit.INSTANCE;

                return unit;
            }
            case 22:
            {
                SettingsActivity settings = this.activity;

                // Builds the search-sources dialog over SearchEngine.categories, keeping their
                // list order.
                List categories = SearchEngine.categories;
                int count = categories.size();
                boolean[] checked = new boolean[count];

                int i = 0;

                while (i < count) {
                    ConfigStore configStore = ConfigStore.instance;
                    // A category starts checked unless its key is in the searchOff set, so the
                    // boxes show the enabled sources; with two of five keys switched off, three
                    // boxes start checked.
                    checked[i] = !ConfigStore.getSettings2().getSearchOff().contains(((PermissionGroup)categories.get(i)).key);
                    i = i + 1;
                }

                AlertDialog.Builder b = new AlertDialog.Builder(settings, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(LauncherUtilsKt.localize("Suchquellen"));

                int labelCount = CollectionsKt.collectionSizeOrDefault(categories, 10);
                ArrayList items = new ArrayList(labelCount);

                Iterator iterator = categories.iterator();
                while (iterator.hasNext()) {
                    PermissionGroup group = (PermissionGroup)iterator.next();

                    Object[] formatArgs = new Object[0];

                    // Each item is the group title, two spaces and the localized summary; the
                    // empty formatArgs array fills no placeholders.
                    items.add(group.title + "  " + LauncherUtilsKt.localize(group.summary, formatArgs));
                }

                // As in the hidden-apps dialog, the same checked array feeds the choice listener
                // and the save handler, indexed like categories.
                b.setMultiChoiceItems((CharSequence[])items.toArray(new String[0]), checked, new CheckedChoiceSaver(checked, 1))
                        .setPositiveButton(LauncherUtilsKt.localize("Speichern"), new SettingsDialogClick(settings, categories, checked, 3))
                        .setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null).show();
                Unit unit = Unit.INSTANCE;

                return unit;
            }
            case 23:
            {
                Object lock = HomeAssistant.INSTANCE;
                SettingsActivity settings = this.activity;
                // Opens the HomeAssistant setup dialog and passes it a SettingsRowValue built on
                // this activity.
                HomeAssistant.showSetupDialog(settings, new SettingsRowValue(10, settings, false));


                Unit unit = Unit.INSTANCE;

                return unit;
            }
            case 24:
            {
                ConfigStore configStore3 = ConfigStore.instance;
                String drawerGroup = ConfigStore.getSettings2().getDrawerGroup();

                return drawerGroup;
            }
            case 25:
            {
                SettingsActivity settings = this.activity;

                // Only forwards the action name "kategorien_bearbeiten" to the activity.
                settings.launchLauncherAction("kategorien_bearbeiten");


                Unit unit = Unit.INSTANCE;

                return unit;
            }
            case 26:
            {
                SettingsActivity settings = this.activity;

                // Only forwards the action name "kategorien" to the activity.
                settings.launchLauncherAction("kategorien");


                Unit unit = Unit.INSTANCE;

                return unit;
            }
            case 27:
            {
                ConfigStore configStore3 = ConfigStore.instance;
                boolean askCategory = ConfigStore.getSettings2().getAskCategory();

                return Boolean.valueOf(askCategory);
            }
            case 28:
            {
                SettingsActivity settings = this.activity;

                // Counts the missing setup items. A count of 0 gives "alles erlaubt"; any other
                // count fills the template, so 2 gives "{0} fehlen" with 2.
                int count = settings.countMissingSetup();

                String string2;
                if (count == 0) {
                    string2 = LauncherUtilsKt.localize("alles erlaubt");
                } else {
                    string2 = LauncherUtilsKt.localize("{0} fehlen", Integer.valueOf(count));
                }

                return string2;
            }
            default:
            {
                SettingsActivity settings = this.activity;


                // "android.settings.HOME_SETTINGS" is the platform action for the screen where the
                // user picks the default home app.
                Intent intent = new Intent("android.settings.HOME_SETTINGS");

                // The intent is started from the settings activity itself, so it opens in the
                // activity's own task.
                settings.startActivity(intent);
                Unit unit = Unit.INSTANCE;

                return unit;
            }
        }
    }
}
