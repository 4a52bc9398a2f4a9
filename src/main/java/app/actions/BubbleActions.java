/*
 * Opens the edit, pick and confirm panels behind a bubble's menu entries, or changes the bubble
 * directly, depending on `mode`. Most branches only build a panel on the activity's sheet and hand
 * the user's choice to a callback object (BubbleCallback, BubbleSizeAction, UiAction,
 * LauncherTask) that carries the bubble. The edit menu (mode 8) creates new BubbleActions with
 * modes 1, 2 and 3, so its entries run the same branches of this class. The default branch needs
 * no panel: it turns the bubble into a fixed folder of the apps in its category, saves the config
 * and refreshes the panel.
 */
package app.actions;

import app.health.QuickToggles;
import app.health.SwitchInfo;
import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import app.ui.MenuItem;
import app.ui.OverlayPanelManager;
import kotlin.jvm.internal.Intrinsics;
import feedback.BubbleFactory;
import kotlin.jvm.functions.Function0;
import kotlin.Pair;
import kotlin.Unit;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * Menu actions for a bubble; {@code mode} selects which one runs.
 */
public final class BubbleActions implements Function0<Object> {
    /**
     * Values 0 to 10 each have their own case in invoke; any other value, for example 11, runs the
     * default branch.
     */
    public final int mode;
    public final Bubble bubble;
    public final LauncherActivity activity;

    /**
     * Without an explicit mode the action is mode 6, the removal branch.
     */
    public BubbleActions(LauncherActivity launcherActivity, Bubble bubble2) {
        this.mode = 6;
        this.bubble = bubble2;
        this.activity = launcherActivity;
    }

    public BubbleActions(LauncherActivity launcherActivity, Bubble bubble2, int i) {
        this.mode = i;
        this.activity = launcherActivity;
        this.bubble = bubble2;
    }

    @Override
    public final Object invoke() {
        String str = "";
        switch (this.mode) {
            case 0:
                OverlayPanelManager sheet = this.activity.getSheet();
                String localize = LauncherUtilsKt.localize("App wählen");
                // The chosen app is handed to a BubbleCallback built with sub-mode 0; the null
                // arguments and the trailing int are passed to the static helper as they are.
                OverlayPanelManager.showPicker(sheet, localize, false, null, null, null, null, null, new BubbleCallback(this.bubble, 0), 508);
                return Unit.INSTANCE;
            case 1:
                BubbleCallback promptVar = new BubbleCallback(this.bubble, 2);
                OverlayPanelManager sheet2 = this.activity.getSheet();
                String localize2 = LauncherUtilsKt.localize("Name");
                String label = this.bubble.getLabel();
                // Without a custom label the input is prefilled with the text displayLabel
                // computes, so the field is never null.
                if (label == null) {
                    label = LauncherUtilsKt.displayLabel(this.bubble);
                }
                sheet2.showTextInput(localize2, label, null, promptVar);
                return Unit.INSTANCE;
            case 2:
                OverlayPanelManager sheet3 = this.activity.getSheet();
                String localize3 = LauncherUtilsKt.localize("Emoji eingeben (leer = automatisch)");
                String emoji2 = this.bubble.getEmoji();
                BubbleCallback promptVar2 = new BubbleCallback(this.bubble, 1);
                // A bubble without an emoji gets an empty prefilled field rather than null.
                sheet3.showTextInput(localize3, emoji2 != null ? emoji2 : str, null, promptVar2);
                return Unit.INSTANCE;
            case 3:
                OverlayPanelManager sheet4 = this.activity.getSheet();
                String localize4 = LauncherUtilsKt.localize("Größe");
                Bubble bubble2 = this.bubble;
                Iterable<Pair> asList = CollectionsKt.listOf(new Pair(Float.valueOf(0.75f), LauncherUtilsKt.localize("Klein")), new Pair(Float.valueOf(1.0f), LauncherUtilsKt.localize("Normal")), new Pair(Float.valueOf(1.25f), LauncherUtilsKt.localize("Groß")), new Pair(Float.valueOf(1.5f), LauncherUtilsKt.localize("Sehr groß")));
                // The capacity is only a size hint; with the four pairs above the list starts
                // sized for four items.
                Iterable arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(asList, 10));
                for (Pair pair : asList) {
                    float floatValue = ((Number) pair.getFirst()).floatValue();
                    String str2 = (String) pair.getSecond();
                    // This is an exact float comparison, so a filled dot appears only when the
                    // size is exactly 0.75, 1.0, 1.25 or 1.5; a size of 1.1 shows all four items
                    // hollow.
                    boolean activeB = this.bubble.getSize() == floatValue;
                    // Each item gets its own action that carries its factor, so choosing "Groß"
                    // passes 1.25.
                    BubbleSizeAction bubbleSizeAction = new BubbleSizeAction(bubble2, floatValue);
                    ((ArrayList) arrayList).add(new MenuItem(activeB ? "●" : "○", str2, null, false, bubbleSizeAction, 12));
                }
                OverlayPanelManager.showSelectionList(sheet4, localize4, (List) arrayList, null, 12);
                return Unit.INSTANCE;
            case 4:
                OverlayPanelManager sheet5 = this.activity.getSheet();
                String localize5 = LauncherUtilsKt.localize("Name des Ordners");
                BubbleCallback promptVar3 = new BubbleCallback(this.bubble, 3);
                // The folder name input starts empty, and the text entered goes to a
                // BubbleCallback with sub-mode 3.
                sheet5.showTextInput(localize5, str, null, promptVar3);
                return Unit.INSTANCE;
            case 5:
                MenuDialogs.showCategoryTopApps(this.activity, this.bubble.getCategory());
                return Unit.INSTANCE;
            case 6:
                // BubbleTask mode 1 removes the bubble from the config by id and schedules a save.
                BubbleTask bubbleTask = new BubbleTask(this.bubble, 1);
                // Only a folder with more than one child asks for confirmation; a folder with 0 or
                // 1 child, or a bubble of any other type, is removed at once.
                if (Intrinsics.areEqual(this.bubble.getType(), "folder") && this.bubble.getChildren().size() > 1) {
                    // The removal task is not invoked here; it is passed inside a CleanupTask to
                    // the confirm dialog.
                    this.activity.getSheet().showConfirm(LauncherUtilsKt.localize("Ordner entfernen?"), LauncherUtilsKt.localize("Der Ordner und seine Bubbles werden entfernt. Apps bleiben installiert."), LauncherUtilsKt.localize("Entfernen"), new CleanupTask(2, bubbleTask));
                } else {
                    bubbleTask.invoke();
                }
                return Unit.INSTANCE;
            case 7:
                MenuDialogs.showCategoryOptions(this.activity, this.bubble.getCategory());
                return Unit.INSTANCE;
            case 8:
                LauncherActivity launcherActivity = this.activity;
                Bubble bubble3 = this.bubble;
                // The first entry pairs 0 with the "Automatisch" label; all ints are handed
                // unchanged to UiAction mode 2 as the colour choices.
                List<Pair> asList2 = CollectionsKt.listOf(new Pair(0, LauncherUtilsKt.localize("Automatisch")), new Pair(-10835457, LauncherUtilsKt.localize("Blau")), new Pair(-4883457, LauncherUtilsKt.localize("Lila")), new Pair(-36939, LauncherUtilsKt.localize("Pink")), new Pair(-34214, LauncherUtilsKt.localize("Orange")), new Pair(-14246, LauncherUtilsKt.localize("Gelb")), new Pair(-12852340, LauncherUtilsKt.localize("Grün")), new Pair(-14013116, LauncherUtilsKt.localize("Dunkel")));
                // The size subtitle is the factor times 100, truncated to an int: 1.25 shows "125
                // %" and 0.75 shows "75 %". The name, emoji and size entries reopen this class
                // with modes 1, 2 and 3.
                OverlayPanelManager.showSelectionList(launcherActivity.getSheet(), LauncherUtilsKt.localize("Bearbeiten"), CollectionsKt.listOf(new MenuItem("🔤", LauncherUtilsKt.localize("Name"), LauncherUtilsKt.displayLabel(bubble3), false, new BubbleActions(launcherActivity, bubble3, 1), 8), new MenuItem("😀", LauncherUtilsKt.localize("Symbol (Emoji)"), bubble3.getEmoji() != null ? bubble3.getEmoji() : LauncherUtilsKt.localize("automatisch"), false, new BubbleActions(launcherActivity, bubble3, 2), 8), new MenuItem("🎨", LauncherUtilsKt.localize("Farbe"), null, false, new UiAction(launcherActivity, asList2, bubble3, 2), 12), new MenuItem("⭕", LauncherUtilsKt.localize("Größe"), ((int) (bubble3.getSize() * 100)) + " %", false, new BubbleActions(launcherActivity, bubble3, 3), 8)), null, 12);
                return Unit.INSTANCE;
            case 9:
                OverlayPanelManager sheet6 = this.activity.getSheet();
                String localize6 = LauncherUtilsKt.localize("Schalter wählen");
                // One menu item is built for each entry of QuickToggles.toggles, and each gets its
                // own LauncherTask with sub-mode 0 bound to this bubble and that switch.
                Iterable<SwitchInfo> iterable = QuickToggles.toggles;
                Iterable arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (SwitchInfo switchInfo : iterable) {
                    String str4 = switchInfo.icon;
                    Object[] args = new Object[0];
                    // The label is localized with an empty format-argument array.
                    String localize7 = LauncherUtilsKt.localize(switchInfo.label, args);
                    Bubble bubble4 = this.bubble;
                    LauncherTask launcherTask = new LauncherTask(bubble4, switchInfo, 0);
                    ((ArrayList) arrayList2).add(new MenuItem(str4, localize7, null, false, launcherTask, 12));
                }
                OverlayPanelManager.showSelectionList(sheet6, localize6, (List) arrayList2, null, 12);
                return Unit.INSTANCE;
            case 10:
                MenuDialogs.showFolderTargetPicker(this.activity, this.bubble);
                return Unit.INSTANCE;
            default:
                LauncherActivity launcherActivity2 = this.activity;
                Bubble bubble5 = this.bubble;
                // Only cached entries that AppCategories matches against the bubble's category are
                // kept, in cache order.
                ArrayList matching = new ArrayList();
                for (Object item : (Iterable) ShortcutHelper.cachedShortcuts) {
                    AppEntry appEntry = (AppEntry) item;
                    if (AppCategories.matchesCategory(appEntry, bubble5.getCategory())) {
                        matching.add(item);
                    }
                }
                // The type is changed before displayLabel is called, and the check below compares
                // that result against the localized generic folder word.
                bubble5.setType("folder");
                String folderLabel = LauncherUtilsKt.displayLabel(bubble5);
                if (folderLabel.equals(LauncherUtilsKt.localize("Ordner"))) {
                    // A label equal to the generic folder word is replaced by the category's
                    // localized itemName; any other label is kept.
                    folderLabel = LauncherUtilsKt.localize(AppCategories.getCategoryInfo(bubble5.getCategory()).itemName);
                }
                bubble5.setLabel(folderLabel);
                // Each matching app becomes a new "app" bubble holding its package name, and this
                // list replaces the old children; three matching apps give three children.
                ArrayList children = new ArrayList(CollectionsKt.collectionSizeOrDefault(matching, 10));
                for (AppEntry appEntry : (ArrayList<AppEntry>) matching) {
                    Bubble bubble6 = BubbleFactory.create("app");
                    bubble6.setApp(appEntry.pkg);
                    children.add(bubble6);
                }
                bubble5.setChildren(CollectionsKt.toList(children));
                // The change is saved and the panel redrawn before the toast confirms it.
                ConfigStore.scheduleSave(true);
                launcherActivity2.getPanel().refresh();
                BubbleFactory.toast("Fester Ordner angelegt", new Object[0], launcherActivity2, 0);
                return Unit.INSTANCE;
        }
    }
}
