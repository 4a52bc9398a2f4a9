/*
 * Handles the menu of one saved place. The default branch builds the menu, whose items are new
 * instances of this class in modes 0 to 3: set the place to the cached device location, pick a
 * radius from a fixed list, rename via a text sheet, or delete. Setting the location and deleting
 * write straight into the SavedPlace or the configured place list and schedule a save, and the
 * location change also makes the rule engine refresh its rules. Radius and name changes are left
 * to the DelayedAction and LauncherCallback objects passed on.
 */
package app.ui;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.model.Rule;
import de.brivoto.tjsphere.model.SavedPlace;

import java.util.ArrayList;
import java.util.List;

import feedback.BubbleFactory;
import app.launcher.ConfigStore;
import app.actions.DelayedAction;
import app.actions.LauncherCallback;
import app.actions.LauncherUtilsKt;
import app.actions2.RuleEngine;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * Aktionen im Menü eines gespeicherten Orts: auf den aktuellen Standort setzen, Umkreis wählen,
 * umbenennen und löschen. Nach Änderungen wird gespeichert.
 */
public final class PlaceActionTask implements Function0 {
    /**
     * Chooses the branch in invoke; values above 3 open the menu itself, and the two-argument
     * constructor fixes 3, the delete action.
     */
    public final int mode;
    public final RuleEditorView screen;
    public final SavedPlace place;

    public PlaceActionTask(RuleEditorView screen, SavedPlace place, int mode) {
        this.mode = mode;

        this.screen = screen;
        this.place = place;

    }

    public PlaceActionTask(SavedPlace place, RuleEditorView screen) {
        this.mode = 3;
            this.place = place;

            this.screen = screen;
    }


    @Override public final Object invoke() {
        final SavedPlace place = this.place;
        final RuleEditorView screen =  this.screen;

        switch (mode) {
            case 0:
                // The last known location is requested first, then the cached value is read; if
                // nothing is cached yet the toast asks the user to try again and the place keeps
                // its old coordinates.
                LauncherUtilsKt.refreshLastKnownLocation(screen.activity);
                Pair location = LauncherUtilsKt.cachedLocation(1200000L);
                LauncherActivity activity = screen.activity;
                if (location == null) {
                    BubbleFactory.showToast("Ort wird gerade ermittelt – bitte gleich noch einmal.", new Object[0], activity, 0);
                } else {
                    // The Pair holds latitude first and longitude second, both read as Number.
                    place.setLat(((Number) location.getFirst()).doubleValue());
                    place.setLon(((Number) location.getSecond()).doubleValue());
                    ConfigStore.scheduleSave(false);
                    RuleEngine.instance.refreshRules(activity);
                }
                return Unit.INSTANCE;
            case 1:
                OverlayPanelManager radiusSheet = screen.activity.getSheet();
                String radiusTitle = LauncherUtilsKt.localize("Umkreis");
                // Each radius becomes one item labelled by formatDistance, whose DelayedAction
                // gets the place and the radius value, for example 3000 for the third entry.
                List<Integer> radii = CollectionsKt.listOf(new Integer[]{500, 1000, 3000, 10000});
                // collectionSizeOrDefault returns the list's own size, 4, since radii is a
                // collection; 10 is only the fallback.
                ArrayList<MenuItem> radiusItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(radii, 10));
                for (Number number : radii) {
                    int intValue = number.intValue();
                    radiusItems.add(new MenuItem("◎", RuleEditorView.formatDistance(intValue), (String) null, false, new DelayedAction(place, intValue, screen, 2), 12));
                }
                OverlayPanelManager.showSelectionList(radiusSheet, radiusTitle, radiusItems, null, 12);
                return Unit.INSTANCE;
            case 2:
                LauncherActivity nameActivity = this.screen.activity;
                nameActivity.getSheet().showTextInput(LauncherUtilsKt.localize("Name"), place.getName(), (String) null, new LauncherCallback(place, screen, 15));
                return Unit.INSTANCE;
            case 3:
                // Deleting only removes the place from the configured list, schedules a save and
                // returns to the rule list.
                ConfigStore.getConfig().getPlaces().remove(place);
                ConfigStore.scheduleSave(false);
                RuleEditorView deleteScreen = this.screen;
                deleteScreen.showRuleList(false);
                return Unit.INSTANCE;

            default:
                OverlayPanelManager menuSheet = screen.activity.getSheet();
                String menuTitle = place.getEmoji() + " " + place.getName();
                MenuItem[] menuItems = new MenuItem[4];
                menuItems[0] = new MenuItem("🎯", LauncherUtilsKt.localize("Auf aktuellen Ort setzen"), (String) null, false, new PlaceActionTask(screen, place, 0), 12);
                // The radius label is built from the place's current radius each time the menu
                // opens.
                menuItems[1] = new MenuItem("◎", LauncherUtilsKt.localize("Umkreis: {0}", RuleEditorView.formatDistance(place.getRadius())), (String) null, false, new PlaceActionTask(screen, place, 1), 12);
                menuItems[2] = new MenuItem("✏️", LauncherUtilsKt.localize("Umbenennen"), (String) null, false, new PlaceActionTask(screen, place, 2), 12);
                String localize2 = LauncherUtilsKt.localize("Löschen");
                String usage = null;
                List<Rule> rules = ConfigStore.getConfig().getRules();
                // Hinweis, falls eine Bedingung einer Regel diesen Ort benutzt
                boolean isUsed = false;
                for ( Rule r: rules) {
                    List<Cond> conditions = r.getConds();
                    for ( Cond c: conditions) {
                        if (Intrinsics.areEqual(c.getPlace(), place.getId())) {
                            isUsed = true;

                            break;
                        }
                    }
                    if (isUsed) {
                        break;
                    }
                }
                if (isUsed) {
                    usage = LauncherUtilsKt.localize("wird von Regeln benutzt");
                }
                // The delete item uses the two-argument constructor, which sets mode 3.
                menuItems[3] = new MenuItem("🗑", localize2, usage, true, new PlaceActionTask(place, screen));
                OverlayPanelManager.showSelectionList(menuSheet, menuTitle, CollectionsKt.listOf(menuItems), null, 12);
                return Unit.INSTANCE;
        }
    }
}
