/*
 * Applies a new value from a settings control to the stored settings; the kind, fixed at
 * construction, selects which setting. invoke casts the argument to Boolean, Integer or String as
 * that setting needs. It writes the value through ConfigStore, the Telegram preferences or the
 * left tab list, and returns Unit. A few branches also request a permission, open a system screen
 * or trigger a refresh. A value of the wrong type throws ClassCastException, and a null Boolean or
 * Integer throws NullPointerException on unboxing.
 */
package app.settings;

import app.actions.LauncherUtilsKt;

import app.health.HealthCheck;

import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import app.launcher.TelegramApi;
import app.launcher.Observer;
import app.launcher.WeatherService;

import android.content.Intent;
import android.os.Handler;

import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;

import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class SettingsValueHandler implements Function1 {
    public final int kind;
    public final SettingsActivity activity;

    public SettingsValueHandler(SettingsActivity settingsActivity, int kind) {
        this.kind = kind;
        this.activity = settingsActivity;
    }

    /**
     * Fixes kind 10, the Telegram interval setting.
     */
    public SettingsValueHandler(SettingsActivity activity) {
        this.kind = 10;
        Handler handler = TelegramApi.mainHandler;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                SettingsActivity activity = this.activity;
                ConfigStore.getSettings2().setSmartPlace(booleanValue);
                // 0 is PackageManager.PERMISSION_GRANTED. The setting is stored before this check,
                // so it stays on even if the request is later denied. Request code 1 is what the
                // activity's permission result callback receives.
                if (booleanValue && activity.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    activity.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 1);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                SettingsActivity activity = this.activity;
                ConfigStore.getSettings2().setSmartUsage(booleanValue);
                // Usage access cannot be requested through a runtime dialog, so when it is missing
                // the system usage-access settings screen is opened instead.
                if (booleanValue && !HealthCheck.hasUsageAccess(activity)) {
                    activity.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
                }
                return Unit.INSTANCE;
            }
            case 2: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                SettingsActivity activity = this.activity;
                ConfigStore.getSettings2().setFahrenheit(booleanValue);
                Observer cachedWeather = WeatherService.cachedWeather;
                WeatherService.refreshWeather(activity, true);
                return Unit.INSTANCE;
            }
            case 3: {
                // Integer sizes are stored unchanged; no range check or clamping is done in this
                // class.
                int intValue = ((Integer) obj).intValue();
                ConfigStore.getSettings2().setDrawerIconDp(intValue);
                return Unit.INSTANCE;
            }
            case 4: {
                int intValue = ((Integer) obj).intValue();
                ConfigStore.getSettings2().setSideDp(intValue);
                return Unit.INSTANCE;
            }
            case 5: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ConfigStore.getSettings2().setShowPlus(booleanValue);
                return Unit.INSTANCE;
            }
            case 6: {
                int intValue = ((Integer) obj).intValue();
                ConfigStore.getSettings2().setBlur(intValue);
                return Unit.INSTANCE;
            }
            case 7: {
                int intValue = ((Integer) obj).intValue();
                // Sliders send whole percentages: 35 becomes 0.35f. Dividing by the float 100.0f
                // avoids integer division, which would turn 35 into 0.
                ConfigStore.getSettings2().setFrameWidth(intValue / 100.0f);
                return Unit.INSTANCE;
            }
            case 8: {
                int intValue = ((Integer) obj).intValue();
                ConfigStore.getSettings2().setFrameSoft(intValue / 100.0f);
                return Unit.INSTANCE;
            }
            case 9: {
                // String branches reject null through Intrinsics before anything is stored.
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(it, "n");
                // The new page is appended at the end of the left tab list returned by getConfig.
                // Any non-null name is accepted.
                List<WidgetPage> leftTabs = ConfigStore.getConfig().getLeftTabs();
                WidgetPage page = new WidgetPage();
                page.setName(it);
                leftTabs.add(page);
                SettingsActivity activity = this.activity;
                SettingsActivity.enableDefaults();
                activity.refreshOpenSection();
                return Unit.INSTANCE;
            }
            case 10: {
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                // The value is stored under "intervall". "auto" is false only for exactly "aus";
                // any other string sets it to true.
                TelegramApi.getPrefs(this.activity).edit().putString("intervall", it).putBoolean("auto", !it.equals("aus")).apply();
                return Unit.INSTANCE;
            }
            case 11: {
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                ConfigStore.getSettings2().setSwipeUp(it);
                return Unit.INSTANCE;
            }
            case 12: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ConfigStore.getSettings2().setWalletSwipe(booleanValue);
                return Unit.INSTANCE;
            }
            case 13: {
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                ConfigStore.getSettings2().setSwipeDown(it);
                return Unit.INSTANCE;
            }
            case 14: {
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                ConfigStore.getSettings2().setDoubleTap(it);
                return Unit.INSTANCE;
            }
            case 15: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ConfigStore.getSettings2().setPortraitLock(booleanValue);
                return Unit.INSTANCE;
            }
            case 16: {
                int intValue = ((Integer) obj).intValue();
                ConfigStore.getSettings2().setLabelSp(intValue);
                return Unit.INSTANCE;
            }
            case 17: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ConfigStore.getSettings2().setThread(booleanValue);
                return Unit.INSTANCE;
            }
            case 18: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                SettingsActivity activity = this.activity;
                ConfigStore.getSettings2().setBadges(booleanValue);
                // The badge setting is stored first. If the notification listener is not enabled,
                // the activity then opens the notification settings.
                if (booleanValue && !LauncherUtilsKt.isNotificationListenerEnabled(activity)) {
                    activity.openNotificationSettings();
                }
                return Unit.INSTANCE;
            }
            case 19: {
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                // "daumen" maps to fromBottom true with align "unten", and "oben" maps to false
                // with "oben". Any other value is stored as the align as given, with fromBottom
                // true. Example: "mitte" gives fromBottom true and align "mitte".
                if (it.equals("daumen")) {
                    ConfigStore.getSettings2().setFromBottom(true);
                    ConfigStore.getSettings2().setAlign("unten");
                } else if (it.equals("oben")) {
                    ConfigStore.getSettings2().setFromBottom(false);
                    ConfigStore.getSettings2().setAlign("oben");
                } else {
                    ConfigStore.getSettings2().setFromBottom(true);
                    ConfigStore.getSettings2().setAlign(it);
                }
                return Unit.INSTANCE;
            }
            case 20: {
                int intValue = ((Integer) obj).intValue();
                ConfigStore.getSettings2().setGapDp(intValue);
                return Unit.INSTANCE;
            }
            case 21: {
                int intValue = ((Integer) obj).intValue();
                ConfigStore.getSettings2().setBubbleDp(intValue);
                return Unit.INSTANCE;
            }
            case 22: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ConfigStore.getSettings2().setLabels(booleanValue);
                return Unit.INSTANCE;
            }
            case 23: {
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                ConfigStore.getSettings2().setShape(it);
                return Unit.INSTANCE;
            }
            case 24: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ConfigStore.getSettings2().setIconPackFit(booleanValue);
                // Unlike the other toggles here, this branch also calls
                // ShortcutHelper.invalidateAll after storing the flag.
                ShortcutHelper.invalidateAll();
                return Unit.INSTANCE;
            }
            case 25: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ConfigStore.getSettings2().setRing(booleanValue);
                return Unit.INSTANCE;
            }
            case 26: {
                int intValue = ((Integer) obj).intValue();
                // Same percentage scaling as the frame sliders: 60 becomes 0.6f.
                ConfigStore.getSettings2().setGlass(intValue / 100.0f);
                return Unit.INSTANCE;
            }
            case 27: {
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                // Presets set several values at once. "ruhig" gives glass 0, ring off, anim 0.5,
                // effect "schieben" and followSaver true. "verspielt" gives 0.6, ring on, 1.3 and
                // "wuerfel". Any other value gives 0.3, ring on, 1.0 and "tiefe". Only "ruhig"
                // writes followSaver, so the other presets leave it as it was.
                if (it.equals("ruhig")) {
                    ConfigStore.getSettings2().setGlass(0.0f);
                    ConfigStore.getSettings2().setRing(false);
                    ConfigStore.getSettings2().setAnim(0.5f);
                    ConfigStore.getSettings2().setPageEffect("schieben");
                    ConfigStore.getSettings2().setFollowSaver(true);
                } else if (it.equals("verspielt")) {
                    ConfigStore.getSettings2().setGlass(0.6f);
                    ConfigStore.getSettings2().setRing(true);
                    ConfigStore.getSettings2().setAnim(1.3f);
                    ConfigStore.getSettings2().setPageEffect("wuerfel");
                } else {
                    ConfigStore.getSettings2().setGlass(0.3f);
                    ConfigStore.getSettings2().setRing(true);
                    ConfigStore.getSettings2().setAnim(1.0f);
                    ConfigStore.getSettings2().setPageEffect("tiefe");
                }
                return Unit.INSTANCE;
            }
            case 28: {
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                // Sets only the page effect, while preset kind 27 sets it together with glass,
                // ring and animation.
                ConfigStore.getSettings2().setPageEffect(it);
                return Unit.INSTANCE;
            }
            default: {
                // Also covers any kind above 28. The slider sends tenths: 13 becomes 1.3f, which
                // matches the preset animation values.
                int intValue = ((Integer) obj).intValue();
                ConfigStore.getSettings2().setAnim(intValue / 10.0f);
                return Unit.INSTANCE;
            }
        }
    }
}
