/*
 * Carries out one settings-menu action, chosen by the mode, against the shared Settings object and
 * the launcher activity. Modes 0 to 4 choose the background source: an image picked by the user, a
 * named mode, or a colour. Modes 5 and the default turn the search bar off or on and refresh the
 * menu. Modes 6 and 7 add search-bar buttons up to a cap of six, and mode 8 refreshes location and
 * weather.
 */
package app.actions;

import app.launcher.ShortcutHelper;
import app.launcher.WeatherService;
import app.ui.OverlayPanelManager;
import kotlin.jvm.internal.Intrinsics;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Settings;
import feedback.BubbleFactory;
import kotlin.jvm.functions.Function0;
import java.util.ArrayList;
import java.util.Set;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class SettingsTask implements Function0 {
    public final int mode;
    public final LauncherActivity activity;
    public final Settings settings;

    public SettingsTask(Settings settings, LauncherActivity launcherActivity, int mode) {
        this.mode = mode;
        this.settings = settings;
        this.activity = launcherActivity;
    }

    @Override // functions.Action
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                Settings settings = this.settings;
                // Switches away from the "rahmen" mode before picking an image, so a chosen
                // picture does not stay in that mode.
                if (Intrinsics.areEqual(settings.getBgMode(), "rahmen")) settings.setBgMode("voll");
                LauncherActivity launcherActivity = this.activity;
                try {
                    // The picked image comes back through the activity's result handling under
                    // request code 13.
                    launcherActivity.startActivityForResult(LauncherUtilsKt.createImagePickerIntent(), 13);
                } catch (Exception e) {
                    // Starting the picker throws when no activity can handle the intent, so the
                    // failure becomes a toast instead of a crash.
                    BubbleFactory.showToast("Keine Bildauswahl gefunden.", new Object[0], launcherActivity, 0);
                }
                return Unit.INSTANCE;
            }
            case 1:
                MenuDialogs.setBackgroundMode(this.settings, this.activity, "voll");
                return Unit.INSTANCE;
            case 2:
                MenuDialogs.setBackgroundMode(this.settings, this.activity, "rahmen");
                return Unit.INSTANCE;
            case 3:
                MenuDialogs.setBackgroundMode(this.settings, this.activity, "system");
                return Unit.INSTANCE;
            case 4: {
                Settings settings = this.settings;
                // The colour is set before the mode switch, so whatever setBackgroundMode does
                // with "farbe" sees the new colour.
                settings.setBgColor(-16777216);
                MenuDialogs.setBackgroundMode(settings, this.activity, "farbe");
                return Unit.INSTANCE;
            }
            case 5: {
                LauncherActivity launcherActivity = this.activity;
                launcherActivity.getSheet().dismiss();
                this.settings.setSbOn(false);
                MenuDialogs.closeMenuAndRefresh(launcherActivity);
                return Unit.INSTANCE;
            }
            case 6: {
                Settings settings = this.settings;
                LauncherActivity launcherActivity = this.activity;
                // The cap counts every search-bar item, not only app buttons, so six items of any
                // kind block adding more.
                if (settings.getSbItems().size() >= 6) {
                    BubbleFactory.showToast("Höchstens {0} Knöpfe – sonst wird das Suchfeld zu schmal.", new Object[]{6}, launcherActivity, 0);
                } else {
                    ArrayList appItems = new ArrayList<>();
                    for (Object item : settings.getSbItems()) {
                        // Only items with the "app:" prefix name apps. Other search-bar items are
                        // not offered as preselected choices.
                        if (StringsKt.startsWith((String) item, "app:", false)) {
                            appItems.add(item);
                        }
                    }
                    ArrayList packages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(appItems, 10));
                    for (String item : (ArrayList<String>) appItems) {
                        packages.add(StringsKt.removePrefix(item, "app:"));
                    }
                    // For example, items ["app:com.x", "web", "app:com.y"] give the preselected
                    // set {com.x, com.y}.
                    Set<String> set = CollectionsKt.toSet(packages);
                    OverlayPanelManager dialog = launcherActivity.getSheet();
                    String localize = LauncherUtilsKt.localize("Apps für die Suchleiste");
                    String localize2 = LauncherUtilsKt.localize("Werden als Knöpfe rechts in der Leiste gezeigt (höchstens {0}).", 6);
                    SidebarItemCallback onDone = new SidebarItemCallback(settings, launcherActivity, 1);
                    // The picker is built with the current app items preselected.
                    // SidebarItemCallback in mode 1 receives the user's choice when the picker
                    // completes.
                    OverlayPanelManager.showPicker(dialog, localize, true, set, null, localize2, null, null, onDone, 488);
                }
                return Unit.INSTANCE;
            }
            case 7: {
                Settings settings = this.settings;
                LauncherActivity launcherActivity = this.activity;
                // Same cap check as the app picker, made before any shortcut access is attempted.
                if (settings.getSbItems().size() >= 6) {
                    BubbleFactory.showToast("Höchstens {0} Knöpfe – sonst wird das Suchfeld zu schmal.", new Object[]{6}, launcherActivity, 0);
                } else {
                    SidebarItemCallback cb = new SidebarItemCallback(settings, launcherActivity, 0);
                    // When shortcuts cannot be read, a confirmation is shown instead, and its
                    // action is handled by SettingsMenuAction in mode 2.
                    if (!ShortcutHelper.canAccessShortcuts()) {
                        launcherActivity.getSheet().showConfirm(LauncherUtilsKt.localize("Erst Standard-Startbildschirm"), LauncherUtilsKt.localize("App-Shortcuts darf nur der Standard-Startbildschirm lesen. Jetzt Bubblinity als Standard festlegen?"), LauncherUtilsKt.localize("Festlegen"), new SettingsMenuAction(launcherActivity, 2));
                    } else {
                        // Reading shortcuts runs on the shared background executor, and
                        // TaskRunnable later hands the result to the callback in mode 0.
                        ShortcutHelper.bgExecutor.execute(new TaskRunnable(launcherActivity, cb, 0));
                    }
                }
                return Unit.INSTANCE;
            }
            case 8: {
                Settings settings = this.settings;
                LauncherActivity launcherActivity = this.activity;
                // Asks for coarse location only when no latitude has been stored yet (NaN) and the
                // permission is not granted. A result of 0 means granted.
                if (Double.isNaN(settings.getWeatherLat()) && launcherActivity.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    // The request is asynchronous, so the refresh calls below run at once and do
                    // not wait for the user's answer.
                    launcherActivity.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 1);
                }
                LauncherUtilsKt.refreshLastKnownLocation(launcherActivity);
                // The weather refresh follows the location refresh, so it can use any location
                // that refresh just obtained.
                WeatherService.refreshWeather(launcherActivity, true);
                return Unit.INSTANCE;
            }
            default: {
                LauncherActivity launcherActivity = this.activity;
                this.settings.setSbOn(true);
                MenuDialogs.closeMenuAndRefresh(launcherActivity);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Fixes the mode to 5, so tasks built this way always run the dismiss-and-disable branch.
     */
    public SettingsTask(LauncherActivity launcherActivity, Settings settings) {
        this.mode = 5;
        this.activity = launcherActivity;
        this.settings = settings;
    }
}
