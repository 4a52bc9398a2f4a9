/*
 * Produces values and side effects for the settings screen through one Function0, with kind
 * choosing the branch. Getter kinds read ConfigStore's settings or config and return either the
 * raw value, a scaled number or a composed summary string. Action kinds launch document pickers,
 * show the icon pack dialog or append rows to the activity, and return Unit.INSTANCE. Row-building
 * branches create further SettingsRowSupplier, SettingsValueHandler, SettingsPageBuilder,
 * SettingChangeHandler and PageMenuSupplier instances, and the kind numbers passed to them select
 * branches in those classes.
 */
package app.settings;

import app.actions.LauncherUtilsKt;
import app.actions.SettingsDialogClick;
import app.actions2.ActionHandler;
import app.launcher.ConfigStore;
import app.launcher.IconPackManager;
import app.launcher.PackageLabel;


import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * kind picks what a() yields. Getter kinds return the current setting for a row; action kinds open
 * a picker or build rows and return Unit.INSTANCE.
 */
public final class SettingsValueSupplier implements Function0 {
    // selects which setting value or settings action is produced
    public final int kind;
    /**
     * Host activity on which rows are added, dialogs are shown and document requests are started.
     */
    public final SettingsActivity activity;

    public SettingsValueSupplier(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        SettingsActivity activity = this.activity;
        // Kinds 0, 4, 6, 8, 9, 12, 14 and 16 to 20 return a stored value unchanged; 10 and 13
        // scale a number; 3, 11 and the default build summary strings; 1, 2, 5, 7 and 15 perform
        // actions.
        switch (this.kind) {
            case 0: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                return ConfigStore.getSettings2().getLabels();
            }
            case 1: {
                // Request code 1 lets the activity tell this create-document result, for a JSON
                // file with a suggested name, apart from kind 2's open request, which uses code 2.
                activity.startActivityForResult(
                        new Intent(Intent.ACTION_CREATE_DOCUMENT)
                                .addCategory(Intent.CATEGORY_OPENABLE)
                                .setType("application/json")
                                .putExtra(Intent.EXTRA_TITLE, "bubblinity-sicherung.json"),
                        1);
                return Unit.INSTANCE;
            }
            case 2: {
                // The open request accepts any MIME type and reports back with request code 2.
                activity.startActivityForResult(
                        new Intent(Intent.ACTION_OPEN_DOCUMENT)
                                .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), 2);
                return Unit.INSTANCE;
            }
            case 3: {
                activity.getClass();
                String stylePresetLabel = SettingsActivity.getStylePresetName();
                // A preset name that matches none of the three cases leaves the prefix empty, so
                // the summary starts directly with the background label.
                String str = "";
                switch (stylePresetLabel) {
                    case "verspielt":
                        str = LauncherUtilsKt.localize("Verspielt") + " · ";
                        break;
                    case "standard":
                        str = LauncherUtilsKt.localize("Standard") + " · ";
                        break;
                    case "ruhig":
                        str = LauncherUtilsKt.localize("Ruhig") + " · ";
                        break;
                }
                String str2 = SettingsActivity.getBackgroundModeLabel();
                ConfigStore configStore = ConfigStore.instance;
                String str3 = ConfigStore.getSettings2().getShape();
                // Example: preset "ruhig", background label B and shape "kreis" give localized
                // "Ruhig" + " · " + B + " · " + localized "rund". Any shape other than "kreis"
                // ends with the localized "original".
                return str + str2 + " · "
                        + (Intrinsics.areEqual(str3, "kreis") ? LauncherUtilsKt.localize("rund") : LauncherUtilsKt.localize("original"));
            }
            case 4: {
                activity.getClass();
                return SettingsActivity.getStylePresetName();
            }
            case 5: {
                String labelA = LauncherUtilsKt.localize("Unschärfe des Randes");
                SettingsActivity settingsActivity = activity;
                // The three sliders use getters SettingsRowSupplier 22, 23 and 25 and setters
                // SettingsValueHandler 6, 7 and 8, with ranges 0 to 50, 40 to 100 and 0 to 100.
                // ActionHandler 27 to 29 and the null, true and 32 arguments are passed through to
                // addSliderRow as given.
                SettingsRowSupplier getterA = new SettingsRowSupplier(settingsActivity, 22);
                SettingsValueHandler setterA = new SettingsValueHandler(settingsActivity, 6);
                SettingsActivity.addSliderRow(settingsActivity, labelA, 0, 50, getterA, setterA, null, true,
                        new ActionHandler(27), 32);
                SettingsActivity.addSliderRow(settingsActivity, LauncherUtilsKt.localize("Breite des scharfen Bildes"),
                        40, 100, new SettingsRowSupplier(settingsActivity, 23),
                        new SettingsValueHandler(settingsActivity, 7), null, true, new ActionHandler(28), 32);
                SettingsActivity.addSliderRow(settingsActivity, LauncherUtilsKt.localize("Weicher Übergang"),
                        0, 100, new SettingsRowSupplier(settingsActivity, 25),
                        new SettingsValueHandler(settingsActivity, 8), null, true, new ActionHandler(29), 32);
                return Unit.INSTANCE;
            }
            case 6: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                return ConfigStore.getSettings2().getShape();
            }
            case 7: {
                activity.getClass();
                // The installed theme packages supply both the display labels and the package
                // names, and their list order becomes the dialog order.
                List<PackageLabel> packs = IconPackManager.listThemePackages(activity);

                // Dialog entries are built in this order: the original-icons entry, one label per
                // pack in packs order, and the store search entry last.
                List<String> originalLabel = LauncherUtilsKt.singletonListOf(LauncherUtilsKt.localize("Original-Symbole"));
                ArrayList<String> labels2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(packs, 10));

                for (PackageLabel pl : packs) {
                    labels2.add(pl.label);
                }

                ArrayList<String> all = (ArrayList) CollectionsKt.plus((ArrayList) CollectionsKt.plus(originalLabel, labels2), LauncherUtilsKt.localize("🔎  Symbolpakete im Play Store suchen"));

                String chosenPack = ConfigStore.getSettings2().getIconPack();
                // entry 0 is the original icons, so a found pack is shifted by one
                int selected = 0;
                // Example: with packs [A, B] and B saved, idx becomes 1 and selected becomes 2,
                // which is B's row after the original entry. An empty saved pack, or one not found
                // among packs, keeps the selection on row 0.
                if (chosenPack.length() != 0) {
                    int idx = -1;
                    for (int i = 0; i < packs.size(); i++) {
                        String p = packs.get(i).pkg;
                        ConfigStore configStore3 = ConfigStore.instance;
                        // Each pass reads the saved pack again from ConfigStore, and the loop
                        // stops at the first matching package.
                        if (p.equals(ConfigStore.getSettings2().getIconPack())) {
                            idx = i;
                            break;
                        }
                    }
                    if (idx >= 0) selected = idx + 1;
                }

                new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                        .setTitle(LauncherUtilsKt.localize("Symbolpaket"))
                        .setSingleChoiceItems(all.toArray(new String[0]), selected, new SettingsDialogClick(all, activity, packs, 2))
                        .setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null)
                        .show();
                return Unit.INSTANCE;
            }
            case 8: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                return ConfigStore.getSettings2().getIconPackFit();
            }
            case 9: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                return ConfigStore.getSettings2().getRing();
            }
            case 10: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                // Multiplies the glass value by 100 and truncates toward zero, so 0.5 gives 50 and
                // 0.359 gives 35.
                return (int) (ConfigStore.getSettings2().getGlass() * 100);
            }
            case 11: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                String labelA;
                // Any left-page value other than the three listed, including "aus", falls to the
                // "links nichts" label.
                switch (ConfigStore.getSettings2().getLeftPage()) {
                    case "google":
                        labelA = LauncherUtilsKt.localize("links Google-App");
                        break;
                    case "rss":
                        labelA = LauncherUtilsKt.localize("links Nachrichten");
                        break;
                    case "beides":
                        labelA = LauncherUtilsKt.localize("links Google + Nachrichten");
                        break;
                    default:
                        labelA = LauncherUtilsKt.localize("links nichts");
                        break;
                }
                String str4 = "";
                // Example: left page "rss" with 2 left tabs and 3 pages gives the news label, then
                // " + " and the localized "2 Reiter", then " · " and "3 Widget-Seiten". With no
                // left tabs, the " + " part is omitted.
                String feedsSuffix = ConfigStore.getConfig().getLeftTabs().isEmpty()
                        ? str4
                        : " + " + LauncherUtilsKt.localize("{0} Reiter", ConfigStore.getConfig().getLeftTabs().size());
                String labelA2 = labelA + feedsSuffix;
                String labelB = LauncherUtilsKt.localize("{0} Widget-Seiten", ConfigStore.getConfig().getPages().size());
                return labelA2 + " · " + labelB;
            }
            case 12: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                return ConfigStore.getSettings2().getPageEffect();
            }
            case 13: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                // Scales anim by 10 and truncates, so 1.5 gives 15.
                return (int) (ConfigStore.getSettings2().getAnim() * 10);
            }
            case 14: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                return ConfigStore.getSettings2().getFollowSaver();
            }
            case 15: {
                SettingsActivity settingsActivity2 = activity;
                String labelA3 = LauncherUtilsKt.localize("Linke Seite");
                settingsActivity2.getClass();
                // Builds the pages screen as a series of sections in this order: the left-page
                // picker, optional tab ordering, feed and tab rows, then right pages, then
                // home-screen rows.
                settingsActivity2.startSection(labelA3);
                String labelB2 = LauncherUtilsKt.localize("Was links liegt");
                Pair[] optionsB = new Pair[4];
                String labelC = LauncherUtilsKt.localize("Google-Widget + Nachrichten + eigene Reiter");
                optionsB[0] = new Pair("beides", labelC);
                String labelD = LauncherUtilsKt.localize("Nachrichten + eigene Reiter");
                optionsB[1] = new Pair("rss", labelD);
                String labelE = LauncherUtilsKt.localize("Google-App öffnen");
                optionsB[2] = new Pair("google", labelE);
                String labelF = LauncherUtilsKt.localize("Nichts");
                optionsB[3] = new Pair("aus", labelF);
                List optionsList = CollectionsKt.listOf(optionsB);
                // Each option pair holds the stored key first and the shown label second; "aus" is
                // the key for showing nothing on the left.
                settingsActivity2.addPickerRow(labelB2, optionsList, new SettingsPageBuilder(settingsActivity2, 18), new SettingChangeHandler(settingsActivity2, 10));
                ConfigStore configStore = ConfigStore.instance;
                // The ordering block appears only for "beides" or "rss", and only when
                // leftTabOrder has more than one entry, since a single tab cannot be reordered.
                if (Intrinsics.areEqual(ConfigStore.getSettings2().getLeftPage(), "beides")
                        || Intrinsics.areEqual(ConfigStore.getSettings2().getLeftPage(), "rss")) {
                    if (LauncherUtilsKt.leftTabOrder().size() > 1) {
                        settingsActivity2.startSection(LauncherUtilsKt.localize("Reihenfolge der Reiter"));
                        settingsActivity2.addInfoText(LauncherUtilsKt.localize("Am Griff ⠿ ziehen. Der oberste Reiter wird beim Öffnen der linken Seite zuerst gezeigt."));
                        LinearLayout pickerTabs = LauncherUtilsKt.createTabPicker(settingsActivity2, new SettingsPageBuilder(settingsActivity2, 19));
                        settingsActivity2.addRow(pickerTabs, LauncherUtilsKt.localize("Reihenfolge der Reiter"), LauncherUtilsKt.localize("Zuerst zeigen"));
                        settingsActivity2.startSection(null);
                    }
                }
                // The same left-page test is made again, so the feed and tab rows appear for
                // "beides" and "rss" even when the ordering block was skipped for having one tab
                // or none.
                if (Intrinsics.areEqual(ConfigStore.getSettings2().getLeftPage(), "beides")
                        || Intrinsics.areEqual(ConfigStore.getSettings2().getLeftPage(), "rss")) {
                    SettingsActivity.addClickableRow(settingsActivity2, LauncherUtilsKt.localize("Nachrichtenquellen"),
                            LauncherUtilsKt.localize("{0} Quellen", ConfigStore.getConfig().getFeeds().size()),
                            false, false, new SettingsPageBuilder(settingsActivity2, 20), 12);
                    int feedIdx = 0;
                    for (Object o : ConfigStore.getConfig().getLeftTabs()) {
                        int feedIdx2 = feedIdx + 1;
                        // feedIdx can turn negative only through int overflow, and in that case it
                        // throws instead of passing a negative index on.
                        if (feedIdx < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        WidgetPage reiter = (WidgetPage) o;
                        String reiterName = reiter.getName();
                        if (reiterName == null) {
                            reiterName = LauncherUtilsKt.localize("Reiter");
                        }
                        String info = LauncherUtilsKt.localize("Reiter · {0} Widgets", reiter.getItems().size());
                        // Left tabs use PageMenuSupplier kind 0 with their index in getLeftTabs,
                        // while the right pages below use kind 1 with their index in getPages.
                        PageMenuSupplier reiterClicker = new PageMenuSupplier(settingsActivity2, reiter, feedIdx, 0);
                        SettingsActivity.addClickableRow(settingsActivity2, reiterName, info, false, true, reiterClicker, 4);
                        feedIdx = feedIdx2;
                    }
                    SettingsActivity.addClickableRow(settingsActivity2, LauncherUtilsKt.localize("＋ Neuer Reiter mit Widgets"),
                            LauncherUtilsKt.localize("Eigene Beschriftung, z. B. Arbeit oder Zuhause"),
                            false, false, new SettingsPageBuilder(settingsActivity2, 21), 12);
                }
                settingsActivity2.startSection(LauncherUtilsKt.localize("Rechte Seiten"));
                ConfigStore configStore3 = ConfigStore.instance;
                int i = 0;
                for (Object o : ConfigStore.getConfig().getPages()) {
                    int idx2 = i + 1;
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    WidgetPage page = (WidgetPage) o;
                    String name2 = page.getName();
                    if (name2 == null) {
                        // An unnamed page gets a one-based default name, so the page at i = 0 is
                        // labelled with 1, while PageMenuSupplier still receives the zero-based
                        // iter.
                        name2 = LauncherUtilsKt.localize("Widget-Seite {0}", idx2);
                    }
                    boolean hasRemove = true;
                    int iter = i;
                    String countLabel2 = LauncherUtilsKt.localize("{0} Widgets", page.getItems().size());
                    PageMenuSupplier clickerF = new PageMenuSupplier(settingsActivity2, page, iter, 1);
                    SettingsActivity.addClickableRow(settingsActivity2, name2, countLabel2, false, hasRemove, clickerF, 4);
                    i = idx2;
                }
                SettingsActivity.addClickableRow(settingsActivity2,
                        LauncherUtilsKt.localize("＋ Widget-Seite hinzufügen"),
                        LauncherUtilsKt.localize("Erscheint rechts von der Startseite"),
                        false, false, new SettingsPageBuilder(settingsActivity2, 22), 12);
                settingsActivity2.startSection(LauncherUtilsKt.localize("Startbildschirm"));
                String labelH = LauncherUtilsKt.localize("＋ Widget auf den Startbildschirm");
                String countLabel3 = LauncherUtilsKt.localize("{0} Widgets in der freien Mitte",
                        ConfigStore.getConfig().getHomeWidgets().getItems().size());
                SettingsActivity.addClickableRow(settingsActivity2, labelH, countLabel3, false, false,
                        new SettingsPageBuilder(settingsActivity2, 23), 12);
                SettingsActivity.addClickableRow(settingsActivity2,
                        LauncherUtilsKt.localize("Alle Widget-Seiten neu anordnen"),
                        LauncherUtilsKt.localize("Randlos über die volle Breite, alles passt ganz auf die Seite"),
                        false, false, new SettingsPageBuilder(settingsActivity2, 25), 12);
                return Unit.INSTANCE;
            }
            case 16: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                return ConfigStore.getSettings2().getFxDrawer();
            }
            case 17: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                return ConfigStore.getSettings2().getBgMode();
            }
            case 18: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                return ConfigStore.getSettings2().getFxBounce();
            }
            case 19: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                return ConfigStore.getSettings2().getFxReturn();
            }
            case 20: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                return ConfigStore.getSettings2().getFxFolder();
            }
            default: {
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                // Example: swipeUp "suche" with the portrait lock on gives the localized "Hoch:
                // {0}" filled with the search label, followed by " · " and the portrait-only
                // label. Any value other than "apps" or "suche" shows the nothing label.
                String swipeUp = ConfigStore.getSettings2().getSwipeUp();
                String labelA = Intrinsics.areEqual(swipeUp, "apps")
                        ? LauncherUtilsKt.localize("App-Übersicht")
                        : Intrinsics.areEqual(swipeUp, "suche")
                        ? LauncherUtilsKt.localize("Suche")
                        : LauncherUtilsKt.localize("nichts");
                String lockSuffix = ConfigStore.getSettings2().getPortraitLock()
                        ? " · " + LauncherUtilsKt.localize("nur hochkant")
                        : "";
                return LauncherUtilsKt.localize("Hoch: {0}", labelA) + lockSuffix;
            }
        }
    }
}
