/*
 * Runs one of thirty launcher actions, chosen by the kind passed at construction, on two stored
 * objects; invoke() casts the argument and target to the classes that kind expects. Branches edit
 * the shared configuration through ConfigStore and then schedule a save, open menus, text prompts
 * or messages on the activity's overlay sheet, start activities, apps or shortcuts, or forward to
 * callbacks held in the argument or target. The two constructors differ only in the order in which
 * they take argument and target. Every branch returns Unit.INSTANCE.
 */
package app.actions;

import android.app.Activity;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Process;
import android.os.UserHandle;
import android.widget.Toast;

import app.actions2.RuleEntry;
import app.assist.HomeAssistant;
import app.assist.SearchTargets;
import app.health.SwitchInfo;
import app.health.ToastRequest;
import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.CodedLists;
import app.launcher.ConfigStore;
import app.launcher.EmojiEntry;
import app.launcher.FeedLoader;
import app.launcher.ListingEntry;
import app.launcher.ShortcutHelper;
import app.launcher.WeatherService;
import app.launcher.WeatherService;
import app.launcher.WeatherWarning;
import app.ui.RuleEditorView;
import app.ui.BubblePanel;
import app.ui.BubbleView;
import app.ui.OverlayPanelManager;
import app.ui.IconDrawable;
import app.ui.MenuItem;
import app.ui.SearchBar;
import app.ui.SelectionCallback;
import app.ui.WidgetHosts;
import app.ui.WidgetPageView;
import app.ui.WidgetTabsView;
import feedback.BubbleFactory;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.model.EigenesZiel;
import de.brivoto.tjsphere.model.Feed;
import de.brivoto.tjsphere.model.Rule;
import de.brivoto.tjsphere.model.Settings;
import de.brivoto.tjsphere.model.WidgetPage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class LauncherTask implements Function0 {
    // Selects which action invoke() runs.
    public final int kind;
    /**
     * Second object an action works on; its required class depends on kind, and a mismatch fails
     * only inside invoke().
     */
    public final Object argument;
    public final Object target;

    /**
     * Takes the target first, then the argument.
     */
    public LauncherTask(Object o, Object o2, int i) {
        kind = i;
        this.target = o;
        this.argument = o2;
    }

    /**
     * Takes the argument first, then the target; the boolean is not stored and only selects this
     * overload.
     */
    public LauncherTask(Object o, Object o2, int i, boolean z) {
        kind = i;
        this.argument = o;
        this.target = o2;
    }

    @Override
    public final Object invoke() {
        int i = kind;
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                // Binds the bubble to the chosen switch's key and saves through the store
                // instance.
                Bubble bubble = (Bubble) obj2;
                bubble.setToggle(((SwitchInfo) obj).key);
                ConfigStore.instance.scheduleSave(true);
                return Unit.INSTANCE;
            case 1:
                List<EigenesZiel> webEigene = ConfigStore.getSettings2().getWebEigene();
                // A fresh EigenesZiel with the copied name, emoji and URL is appended, so later
                // changes to the source object do not reach the saved list.
                EigenesZiel eigenesZiel = new EigenesZiel();
                EigenesZiel eigenesZiel2 = (EigenesZiel) obj;
                eigenesZiel.setName(eigenesZiel2.getName());
                eigenesZiel.setEmoji(eigenesZiel2.getEmoji());
                eigenesZiel.setUrl(eigenesZiel2.getUrl());
                webEigene.add(eigenesZiel);
                ConfigStore.scheduleSave(true);
                // The search targets menu is reopened after the save so it lists the new entry.
                MenuDialogs.showSearchTargetsMenu((LauncherActivity) obj2);
                return Unit.INSTANCE;
            case 2:
                Bubble bubble2 = (Bubble) obj2;
                // Moves a bubble: it is first removed by id from wherever the config holds it,
                // then appended to the children of the other bubble.
                ConfigStore.removeBubble(bubble2.getId());
                List<Bubble> children = ((Bubble) obj).getChildren();
                Bubble bubble3 = (Bubble) obj2;
                children.add(bubble3);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            case 3:
                AppEntry appEntry = (AppEntry) obj;
                String str = (String) obj2;
                // Toggles an app in a category's favourites. The list is created on demand,
                // remove() returning false means the key was absent so it is added, and an emptied
                // list is dropped from the map. Example: favourites ["k"] with key "k" end empty
                // and the category's entry is removed; key "m" gives ["k","m"].
                Map catFavs = ConfigStore.getConfig().getCatFavs();
                Object obj3 = catFavs.get(str);
                if (obj3 == null) {
                    obj3 = new ArrayList();
                    catFavs.put(str, obj3);
                }
                List<String> list = (List) obj3;
                String str2 = appEntry.key;
                if (!list.remove(str2)) {
                    list.add(str2);
                }
                if (list.isEmpty()) {
                    ConfigStore.getConfig().getCatFavs().remove(str);
                }
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            case 4:
                // A new toggle bubble bound to the switch key is added to the given list.
                Bubble create = BubbleFactory.create("toggle");
                create.setToggle(((SwitchInfo) obj).key);
                MenuDialogs.addBubble((List) obj2, create);
                return Unit.INSTANCE;
            case 5:
                EmojiEntry emojiEntry = (EmojiEntry) obj2;
                EmojiEntry emojiEntry2 = (EmojiEntry) obj;
                // The folder takes the target category's id with the source entry's localized name
                // and emoji; the id is then hidden as a category, and the contains check keeps it
                // from being listed twice.
                MenuDialogs.convertCategoryToFolder(emojiEntry.itemId, LauncherUtilsKt.localize(emojiEntry2.itemName, new Object[0]), emojiEntry2.emoji);
                if (!ConfigStore.getConfig().getCatHidden().contains(emojiEntry.itemId)) {
                    ConfigStore.getConfig().getCatHidden().add(emojiEntry.itemId);
                }
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            case 6:
                // A request with an action runs it and confirms with a toast; otherwise its intent
                // is started if present and a failed start is ignored. If both are null nothing
                // runs.
                ToastRequest toastRequest = (ToastRequest) obj2;
                Function0 action = toastRequest.action;
                if (action != null) {
                    action.invoke();
                    BubbleFactory.showToast("Erledigt.", new Object[0], (LauncherActivity) obj, 0);
                } else {
                    Intent intent = toastRequest.intent;
                    if (intent != null) {
                        try {
                            ((LauncherActivity) obj).startActivity(intent.addFlags(268435456));
                        } catch (Exception unused) {
                        }
                    }
                }
                // For type 2 and up, the title followed by today's date in ISO form is stored
                // under "weg", so the stored value differs each day for the same title.
                if (toastRequest.type >= 2) {
                    SharedPreferences.Editor edit = ((LauncherActivity) obj).getSharedPreferences("hinweis", 0).edit();
                    LocalDate now = LocalDate.now();
                    edit.putString("weg", toastRequest.title + now).apply();
                }
                return Unit.INSTANCE;
            case 7:
                Context context = ShortcutHelper.context;
                // Opens the app details for the entry, passing the bubble view along.
                ShortcutHelper.startAppDetails((AppEntry) obj2, (BubbleView) obj);
                return Unit.INSTANCE;
            case 8:
                // Prompts for a category name with an empty default; the entered text goes to an
                // ActionCallback holding the activity, an empty set and the collector wrapped in
                // ActionFunction.
                BubbleCollector bubbleCollector = (BubbleCollector) obj;
                Set resultDialog = SetsKt.emptySet();
                LauncherActivity launcherActivity = (LauncherActivity) obj2;
                OverlayPanelManager sheet = launcherActivity.getSheet();
                String localize = LauncherUtilsKt.localize("Name der Kategorie");
                String localize2 = LauncherUtilsKt.localize("z. B. Arbeit, Auto, Kinder");
                sheet.showTextInput(
                        localize, "", localize2, new ActionCallback(
                                launcherActivity, resultDialog, new ActionFunction(0, bubbleCollector), 0));
                return Unit.INSTANCE;
            case 9:
                EmojiEntry emojiEntry3 = (EmojiEntry) obj;
                // Puts the category whose id is the target string under the given entry's id.
                AppCategories.setParent((String) obj2, emojiEntry3.itemId);
                ConfigStore.instance.scheduleSave(true);
                return Unit.INSTANCE;
            case 10:
                String str4 = ((ListingEntry) obj2).packageName;
                // Some packages open a web page, all others their store entry.
                String url = null;
                // Matches the package name by switching on its hashCode, then confirms with
                // equals, so a name that only shares a hash gets no URL.
                int hashCode = str4.hashCode();
                if (hashCode != -222435475) {
                    if (hashCode != 602274239
                            ? hashCode == 1889557686 && str4.equals("app.roamrate")
                            : str4.equals("uk.brivoto.reiseapps")) {
                        url = "https://shop.example";
                    }
                } else if (str4.equals("de.brivoto.traveltrouble")) {
                    url = "https://journey.example";
                }
                LauncherActivity launcherActivity2 = (LauncherActivity) obj;
                // A mapped package opens its web page directly; a failed start is ignored.
                if (url != null) {
                    try {
                        launcherActivity2.startActivity(
                                new Intent("android.intent.action.VIEW", Uri.parse(url)).addFlags(268435456));
                    } catch (Exception unused2) {
                    }
                } else {
                    // Other packages try the market: scheme first; if that start throws, the web
                    // store page is tried without the added flag, and a second failure is ignored.
                    try {
                        launcherActivity2.startActivity(
                                new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + str4)).addFlags(268435456));
                    } catch (Exception unused3) {
                        try {
                            launcherActivity2.startActivity(
                                    new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + str4)));
                        } catch (Exception unused4) {
                        }
                    }
                }
                return Unit.INSTANCE;
            case 11:
                // Same category-name prompt as kind 8, but the entered text goes through
                // ShortcutFunction to the consumer held in the argument.
                LauncherActivity launcherActivity3 = (LauncherActivity) obj2;
                OverlayPanelManager sheet2 = launcherActivity3.getSheet();
                String localize3 = LauncherUtilsKt.localize("Name der Kategorie");
                String localize4 = LauncherUtilsKt.localize("z. B. Arbeit, Auto, Kinder");
                sheet2.showTextInput(
                        localize3, "", localize4, new ShortcutFunction(launcherActivity3, (Function1) obj, 1));
                return Unit.INSTANCE;
            case 12:
                Function1 consumer2 = (Function1) obj2;
                // Hands only the entry's item id to the consumer.
                String str5 = ((EmojiEntry) obj).itemId;
                consumer2.invoke(str5);
                return Unit.INSTANCE;
            case 13:
                Feed feed = (Feed) obj;
                OverlayPanelManager sheet3 = ((LauncherActivity) obj2).getSheet();
                // The menu title falls back to the feed's URL when it has no title. The first
                // entry pauses an enabled feed or enables a paused one, the second removes it, run
                // by FeedToggle kinds 0 and 1.
                String title = feed.getTitle();
                if (title == null) {
                    title = feed.getUrl();
                }
                String str6 = feed.getEnabled() ? "⏸" : "▶";
                String localize5 = feed.getEnabled() ? LauncherUtilsKt.localize("Pausieren") : LauncherUtilsKt.localize("Einschalten");
                String localize6 = LauncherUtilsKt.localize("Entfernen");
                OverlayPanelManager.showSelectionList(
                        sheet3, title, CollectionsKt.listOf(new MenuItem[] {
                                new MenuItem(str6, localize5, null, false, new FeedToggle(feed, 0), 12), new MenuItem(
                                        "🗑", localize6, null, true, new FeedToggle(feed, 1), 4)}),
                        null, 12);
                return Unit.INSTANCE;
            case 14:
                // Adds a feed with the given title and URL, schedules a save with false, then
                // calls FeedLoader.refresh with true and PresetFactory(1).
                List<Feed> feeds = ConfigStore.getConfig().getFeeds();
                Feed feed2 = new Feed();
                feed2.setTitle((String) obj2);
                feed2.setUrl((String) obj);
                feeds.add(feed2);
                ConfigStore.scheduleSave(false);
                FeedLoader.refresh(true, new PresetFactory(1));
                return Unit.INSTANCE;
            case 15:
                app.assist.SearchTarget emojiEntry4 = (app.assist.SearchTarget) obj;
                Settings settings = ConfigStore.getSettings2();
                String str7 = emojiEntry4.id;
                app.assist.SearchTarget findTarget = SearchTargets.findTarget(str7);
                // A target found in the hidden list is offered to be shown, any other to be
                // hidden. The next three entries make it the default or move it one place forward
                // or back, via UrlTargetAction kinds 0, 1 and 2.
                boolean contains = settings.getWebZieleAus().contains(str7);
                String str8 = contains ? "👁" : "🙈";
                String localize7 = contains ? LauncherUtilsKt.localize("Anzeigen") : LauncherUtilsKt.localize("Ausblenden");
                MenuItem[] menuItemArr = new MenuItem[4];
                LauncherActivity launcherActivity4 = (LauncherActivity) obj2;

                int i2 = 0;
                menuItemArr[0] = new MenuItem(
                        str8, localize7, null, false, new ActionRunnable(
                                contains, settings, str7, launcherActivity4, i2), 8);
                menuItemArr[1] = new MenuItem(
                        "⭐", LauncherUtilsKt.localize("Als Standard"), LauncherUtilsKt.localize(
                                "Eingabetaste und Vorschläge suchen hier"), false,
                        new UrlTargetAction(settings, str7, launcherActivity4, i2), 8);
                menuItemArr[2] = new MenuItem(
                        "⬆", LauncherUtilsKt.localize("Weiter nach vorn"), null, false,
                        new UrlTargetAction(str7, settings, launcherActivity4, 1), 8);
                menuItemArr[3] = new MenuItem(
                        "⬇", LauncherUtilsKt.localize("Weiter nach hinten"), null, false,
                        new UrlTargetAction(str7, settings, launcherActivity4, 2), 8);
                // mutableListOf gives a modifiable list, so a delete entry can be appended when
                // the looked-up target is enabled; the sheet title is its emoji, two spaces and
                // its name.
                List mutableList = CollectionsKt.mutableListOf(menuItemArr);
                if (findTarget.enabled) {
                    mutableList.add(
                            new MenuItem(
                                    "🗑", LauncherUtilsKt.localize("Löschen"), findTarget.group, true,
                                    new UrlTargetAction(settings, str7, launcherActivity4, 3)));
                }
                OverlayPanelManager.showSelectionList(
                        launcherActivity4.getSheet(), findTarget.emoji + "  " + findTarget.name, mutableList, null, 12);
                return Unit.INSTANCE;
            case 16:
                WeatherWarning weatherWarning = (WeatherWarning) obj;
                // Start and end are formatted in German as weekday, day, month, hour and minute.
                // An end time of Long.MAX_VALUE marks an open-ended warning and is shown as text
                // instead of a date.
                DateFormat dateFormat = new SimpleDateFormat("EE, d. MMM HH:mm", Locale.GERMAN);
                String format = dateFormat.format(new Date(weatherWarning.startTime));
                long j = weatherWarning.endTime;
                String until = j == Long.MAX_VALUE
                        ? LauncherUtilsKt.localize("auf Weiteres")
                        : dateFormat.format(new Date(j));
                OverlayPanelManager sheet5 = ((LauncherActivity) obj2).getSheet();
                String str9 = weatherWarning.title;
                // A blank title is replaced by keywords taken from the warning.
                if (StringsKt.isBlank(str9)) {
                    str9 = WeatherService.warningKeywords(weatherWarning);
                }
                String valid = LauncherUtilsKt.localize("Gültig {0} bis {1}", format, until);
                String source = LauncherUtilsKt.localize("Quelle: Deutscher Wetterdienst");
                // Message body: warning text, a blank line, the validity line and the source line.
                sheet5.showMessage(str9, weatherWarning.text + "\n\n" + valid + "\n" + source);
                return Unit.INSTANCE;
            case 17:
                Activity activity = (Activity) obj2;
                Function0 action2 = (Function0) obj;
                String str10 = HomeAssistant.haUrlCache;
                // A null haUrlCache is read as success, and the toast reports the size of the list
                // held in cacheSentinel; any other value is shown as the failure text. The
                // callback runs after the toast in both cases.
                Toast.makeText(
                        activity,
                        str10 == null ? LauncherUtilsKt.localize(
                                "Verbunden: {0} Geräte gefunden",
                                Integer.valueOf(((List) HomeAssistant.cacheSentinel).size())) : LauncherUtilsKt.localize(
                                "Keine Verbindung: {0}", str10), 1).show();
                action2.invoke();
                return Unit.INSTANCE;
            case 18:
                Function1 consumer22 = (Function1) obj2;
                // Hands the activity in the argument to the consumer in the target.
                consumer22.invoke((Activity) obj);
                return Unit.INSTANCE;
            case 19:
                WidgetPage widgetPage = (WidgetPage) obj;
                String str11 = widgetPage.getId();
                WidgetTabsView widgetTabsView = (WidgetTabsView) obj2;
                // The tab is selected first; its page view, looked up by page id, is reloaded only
                // if one exists.
                widgetTabsView.selectTab(str11);
                WidgetPageView widgetPageView = (WidgetPageView) widgetTabsView.webViews.get(widgetPage.getId());
                if (widgetPageView != null) {
                    widgetPageView.reload();
                }
                return Unit.INSTANCE;
            case 20:
                LauncherActivity launcherActivity5 = (LauncherActivity) obj2;
                AppWidgetProviderInfo appWidgetProviderInfo = (AppWidgetProviderInfo) obj;
                boolean z = false;
                // A new widget id is allocated and remembered with the provider in pendingWidget,
                // with "__links" as its first element and pendingWidgetItem cleared. If silent
                // binding returns false or throws, the system bind request is started with request
                // code 11, carrying the id, provider and profile.
                int widgetId = WidgetHosts.getHost().allocateAppWidgetId();
                launcherActivity5.pendingWidget = new Triple<>(
                        "__links", Integer.valueOf(widgetId), appWidgetProviderInfo);
                launcherActivity5.pendingWidgetItem = null;
                try {
                    z = WidgetHosts.getManager().bindAppWidgetIdIfAllowed(
                            widgetId, appWidgetProviderInfo.getProfile(), appWidgetProviderInfo.provider, null);
                } catch (Exception unused5) {
                }
                if (!z) {
                    Intent action3 = new Intent("android.appwidget.action.APPWIDGET_BIND");
                    action3.putExtra("appWidgetId", widgetId);
                    action3.putExtra("appWidgetProvider", appWidgetProviderInfo.provider);
                    action3.putExtra("appWidgetProviderProfile", appWidgetProviderInfo.getProfile());
                    launcherActivity5.startActivityForResult(action3, 11);
                } else {
                    // When bound at once, the stored pending triple supplies the id. A provider
                    // with a configure activity has it started with request code 12; otherwise, or
                    // if that start throws, finishWidgetAdd(true) completes the add.
                    Triple pending = launcherActivity5.pendingWidget;
                    if (pending != null) {
                        int intValue = ((Number) pending.getSecond()).intValue();
                        if (((AppWidgetProviderInfo) pending.getThird()).configure != null) {
                            try {
                                WidgetHosts.getHost().startAppWidgetConfigureActivityForResult(
                                        launcherActivity5, intValue, 0, 12, null);
                            } catch (Exception unused6) {
                                launcherActivity5.finishWidgetAdd(true);
                            }
                        } else {
                            launcherActivity5.finishWidgetAdd(true);
                        }
                    }
                }
                return Unit.INSTANCE;
            case 21:
                CodedLists codedLists = (CodedLists) obj;
                BubblePanel bubblePanel = (BubblePanel) obj2;
                String str12 = codedLists.code;
                // Pushes the list's code onto the panel stack, then renders, so the new level is
                // drawn before the content animation starts.
                bubblePanel.stack.add(str12);
                bubblePanel.render();
                bubblePanel.animateContentIn();
                return Unit.INSTANCE;
            case 22:
                Bubble bubble4 = (Bubble) obj2;
                BubblePanel bubblePanel2 = (BubblePanel) obj;
                // Opens the add menu for the bubble's children, passing the bubble itself as their
                // parent.
                MenuDialogs.showAddBubbleMenu(bubblePanel2.host, bubble4.getChildren(), bubble4);
                return Unit.INSTANCE;
            case 23:
                // The rule comes from the entry's handler and opens in the editor with true as the
                // second argument.
                Rule rule = (Rule) ((app.actions2.AppEntry) obj).handler.invoke();
                ((RuleEditorView) obj2).openRule(rule, true);
                return Unit.INSTANCE;
            case 24:
                RuleEditorView actionPanel = (RuleEditorView) obj2;
                Intent intent2 = (Intent) obj;
                try {
                    // Starts the intent from the editor's activity; a failed start is ignored.
                    actionPanel.activity.startActivity(intent2.addFlags(268435456));
                } catch (Exception unused7) {
                }
                return Unit.INSTANCE;
            case 25:
                RuleEntry ruleEntry = (RuleEntry) obj;
                // A new condition of the chosen type opens in the picker, with true passed along.
                Cond cond = new Cond();
                cond.setType(ruleEntry.id);
                ((RuleEditorView) obj2).showCondPicker(cond, true);
                return Unit.INSTANCE;
            case 26:
                OverlayPanelManager sheet6 = ((RuleEditorView) obj2).activity.getSheet();
                String localize8 = LauncherUtilsKt.localize("Verlauf");
                String str13 = (String) obj;
                // A blank history is replaced by a placeholder message before the sheet shows it.
                if (StringsKt.isBlank(str13)) {
                    str13 = LauncherUtilsKt.localize("Noch keine Ereignisse.");
                }
                sheet6.showMessage(localize8, str13);
                return Unit.INSTANCE;
            case 27:
                Bubble bubble5 = (Bubble) obj2;
                ((SelectionCallback) obj).invoke(bubble5);
                return Unit.INSTANCE;
            case 28:
                // Starts the app entry, passing the search bar along.
                ShortcutHelper.startApp((AppEntry) obj2, (SearchBar) obj);
                return Unit.INSTANCE;
            default:
                IconDrawable iconDrawable = (IconDrawable) obj2;
                String str14 = iconDrawable.packageName;
                // The shortcut starts for the user with the stored serial; if no user matches, the
                // current process's user is used.
                UserHandle userForSerial = ShortcutHelper.getUserForSerial(iconDrawable.userSerial);
                if (userForSerial == null) {
                    userForSerial = Process.myUserHandle();
                }
                ShortcutHelper.startShortcut2(str14, iconDrawable.shortcutId, userForSerial, (SearchBar) obj);
                return Unit.INSTANCE;
        }
    }
}
