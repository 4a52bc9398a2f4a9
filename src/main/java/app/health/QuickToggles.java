/*
 * Keeps a fixed catalogue of quick-setting toggles and reads, writes or flips the matching Android
 * system states by string key. The state methods switch on String.hashCode and confirm with
 * equals, so a key with no case yields null, false or no action. getToggleState and getToggleValue
 * read the current state. getPermissionIntent returns the settings screen that must grant access
 * before setToggleState can write. activateToggle flips a state in place, or opens a system screen
 * for keys it cannot change itself. Torch state lives in the shared static torchOn and
 * torchCameraId, which TorchModeListener keeps current, and notifyListeners runs the callbacks in
 * listeners.
 */
package app.health;

import app.actions.BackgroundTask2;
import app.actions.LauncherUtilsKt;

import kotlin.Pair;


import kotlin.jvm.functions.Function0;


import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class QuickToggles {
    /**
     * Ordered catalogue of all 14 toggles built in the static initializer; index 0 is also the
     * fallback used by findToggle.
     */
    public static final List toggles;
    /**
     * Same SwitchInfo objects as toggles, keyed by SwitchInfo.key in list order, for lookup by
     * key.
     */
    public static final LinkedHashMap togglesByKey;
    /**
     * Last torch state reported by TorchModeListener for torchCameraId; getToggleState and
     * activateToggle read it instead of querying the camera.
     */
    public static boolean torchOn;
    /**
     * Camera whose torch is controlled; while null, setToggleState returns false for the torch key
     * and activateToggle shows a toast instead.
     */
    public static String torchCameraId;
    // Callbacks run whenever a toggle state changes.
    public static final ArrayList listeners;
    // Selectable values per toggle key.
    public static final List toggleOptions;

    public static void notifyListeners() {
        // Iterates a snapshot copy, so a callback that adds or removes listeners cannot cause a
        // ConcurrentModificationException mid-loop.
        Iterator iterator = CollectionsKt.toList(listeners).iterator();
        while (iterator.hasNext()) {
            ((Function0) iterator.next()).invoke();
        }
    }

    public static SwitchInfo findToggle(String key) {
        SwitchInfo toggle = (SwitchInfo) togglesByKey.get(key);
        // Unknown or null keys never yield null: they resolve to the first catalogue entry, so
        // callers always get an icon and label.
        return toggle != null ? toggle : (SwitchInfo) toggles.get(0);
    }

    public static String getToggleIcon(Context context, String key) {
        if (Intrinsics.areEqual(key, "ton")) {
            int mode = context.getSystemService(AudioManager.class).getRingerMode();
            // The sound toggle's icon follows the live ringer mode (1 vibrate, 2 normal, anything
            // else silent) rather than the static catalogue icon.
            return mode != 1 ? mode != 2 ? "\uD83D\uDD15" : "\uD83D\uDD14" : "\uD83D\uDCF3";
        }
        return findToggle(key).icon;
    }

    /**
     * Returns null when the key is null, has no readable on/off state (such as the data, volume,
     * location, hotspot or NFC keys), the service is missing, or any call throws.
     */
    public static Boolean getToggleState(Context context, String key) {
        Intrinsics.checkNotNullParameter(context, "c");
        if (key == null) {
            return null;
        }
        try {
            // Switching on the hash and then checking equals keeps dispatch cheap while still
            // rejecting other strings that share a hash code.
            int hashCode = key.hashCode();
            switch (hashCode) {
                case -1711265888:
                    if (key.equals("helligkeit")) {
                        return Boolean.valueOf(Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode", 0) == 1);
                    }
                    return null;
                case -1323658726:
                    if (key.equals("drehen")) {
                        return Boolean.valueOf(Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation", 0) == 1);
                    }
                    return null;
                case -1240914512:
                    if (key.equals("nichtstoeren")) {
                        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                        // Any filter above INTERRUPTION_FILTER_ALL (1), such as priority, alarms
                        // or none, counts as on.
                        return Boolean.valueOf(notificationManager.getCurrentInterruptionFilter() > 1);
                    }
                    return null;
                case -915185080:
                    if (key.equals("flugmodus")) {
                        return Boolean.valueOf(Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1);
                    }
                    return null;
                case -826293863:
                    if (key.equals("taschenlampe")) {
                        // The torch has no queryable state here, so the cached value from
                        // TorchModeListener is returned.
                        return Boolean.valueOf(torchOn);
                    }
                    return null;
                case 115027:
                    if (key.equals("ton")) {
                        return Boolean.valueOf(context.getSystemService(AudioManager.class).getRingerMode() == 2);
                    }
                    return null;
                case 2995988:
                    if (key.equals("akku")) {
                        return Boolean.valueOf(context.getSystemService(PowerManager.class).isPowerSaveMode());
                    }
                    return null;
                case 3652034:
                    if (key.equals("wlan")) {
                        // Looked up through the application context, so the WifiManager is not
                        // tied to the lifetime of the caller's context.
                        WifiManager wifiManager = context.getApplicationContext().getSystemService(WifiManager.class);
                        if (wifiManager != null) {
                            return Boolean.valueOf(wifiManager.isWifiEnabled());
                        }
                        return null;
                    }
                    return null;
                case 1968882350:
                    if (key.equals("bluetooth")) {
                        BluetoothManager bluetoothManager = context.getSystemService(BluetoothManager.class);
                        // Either a missing BluetoothManager or a missing adapter makes the state
                        // unknown (null) rather than false.
                        BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
                        if (adapter != null) {
                            return Boolean.valueOf(adapter.isEnabled());
                        }
                        return null;
                    }
                    return null;
                default:
                    return null;
            }
        } catch (Exception e) {
            // Settings or services that throw are reported as unknown state rather than surfacing
            // an error to the UI.
            return null;
        }
    }

    /**
     * Returns null when no extra permission is needed or the key needs none, otherwise an Intent
     * for the system screen where the user grants it; call before setToggleState, which silently
     * returns false without that permission.
     */
    public static Intent getPermissionIntent(Context context, String key, String value) {
        Intrinsics.checkNotNullParameter(context, "c");
        if (key == null) {
            return null;
        }
        switch (key.hashCode()) {
            case -1711265888:
                if (!key.equals("helligkeit")) {
                    return null;
                }
                // The brightness and rotation keys both break out to the shared write-settings
                // check below.
                break;
            case -1323658726:
                if (!key.equals("drehen")) {
                    return null;
                }
                break;
            case -1240914512:
                if (key.equals("nichtstoeren")) {
                    NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                    if (notificationManager.isNotificationPolicyAccessGranted()) {
                        return null;
                    }
                    return new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                }
                return null;
            case 115027:
                // Only switching the ringer to "lautlos" needs notification-policy access; other
                // ringer values need no permission.
                if (!key.equals("ton") || !Intrinsics.areEqual(value, "lautlos")) {
                    return null;
                }
                NotificationManager notificationManager2 = context.getSystemService(NotificationManager.class);
                if (notificationManager2.isNotificationPolicyAccessGranted()) {
                    return null;
                }
                return new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
            default:
                return null;
        }
        if (Settings.System.canWrite(context)) {
            return null;
        }
        // Opens the write-settings page for this app's own package via a package: URI.
        return new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + context.getPackageName()));
    }

    /**
     * Applies a value from toggleOptions and returns true only when the write went through. Keys
     * without a case, a missing permission or a null torch id give false; any exception also gives
     * false and skips the delayed refresh below.
     */
    public static boolean setToggleState(Context context, String key, String value) {
        try {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            boolean ok = false;
            if (key != null) {
                switch (key.hashCode()) {
                    case -1711265888:
                        // Only the exact value "an" turns the setting on; any other value,
                        // including null, writes 0.
                        if (key.equals("helligkeit") && Settings.System.canWrite(context) && Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", Intrinsics.areEqual(value, "an") ? 1 : 0)) {
                            ok = true;
                        }
                        break;
                    case -1323658726:
                        if (key.equals("drehen") && Settings.System.canWrite(context) && Settings.System.putInt(context.getContentResolver(), "accelerometer_rotation", Intrinsics.areEqual(value, "an") ? 1 : 0)) {
                            ok = true;
                        }
                        break;
                    case -1240914512:
                        if (key.equals("nichtstoeren") && notificationManager.isNotificationPolicyAccessGranted()) {
                            // "an" selects the priority filter (2); every other value restores
                            // INTERRUPTION_FILTER_ALL (1).
                            notificationManager.setInterruptionFilter(!Intrinsics.areEqual(value, "an") ? 1 : 2);
                            ok = true;
                        }
                        break;
                    case -826293863:
                        if (key.equals("taschenlampe")) {
                            String str = torchCameraId;
                            // With no known torch camera nothing is written and ok stays false.
                            if (str != null) {
                                context.getSystemService(CameraManager.class).setTorchMode(str, Intrinsics.areEqual(value, "an"));
                                ok = true;
                            }
                        }
                        break;
                    case 115027:
                        if (key.equals("ton")) {
                            // "vibration" maps to ringer mode 1 and "lautlos" to 0; any other
                            // value, such as "normal", maps to 2 (normal).
                            context.getSystemService(AudioManager.class).setRingerMode(Intrinsics.areEqual(value, "vibration") ? 1 : Intrinsics.areEqual(value, "lautlos") ? 0 : 2);
                            ok = true;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Refresh listeners shortly after the change has been applied.
            new Handler(Looper.getMainLooper()).postDelayed(new BackgroundTask2(14), 300L);
            // The delayed refresh is posted for every key, including ones that changed nothing,
            // before returning.
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Produces the current value in the same vocabulary as toggleOptions: "normal", "vibration" or
     * "lautlos" for the sound key, and "an" or "aus" for the others, or null when the state is
     * unknown.
     */
    public static String getToggleValue(Context context, String key) {
        try {
            if (Intrinsics.areEqual(key, "ton")) {
                int mode = context.getSystemService(AudioManager.class).getRingerMode();
                // Example: ringer mode 1 gives "vibration", 2 gives "normal", and 0 or any other
                // mode gives "lautlos".
                return mode != 1 ? mode != 2 ? "lautlos" : "normal" : "vibration";
            }
            Boolean state = getToggleState(context, key);
            if (state != null) {
                return state.booleanValue() ? "an" : "aus";
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    // Display label for a toggle value; unknown values fall back to "Ton an".
    public static String getValueLabel(String value) {
        // Dispatches on the hash of the four known values, with an equals check under each branch;
        // a hash match with different text still falls back to the default.
        String str;
        if (value != null) {
            int hashCode = value.hashCode();
            if (hashCode != -81857902) {
                if (hashCode != -45207556) {
                    if (hashCode != 3117) {
                        if (hashCode == 96959 && value.equals("aus")) {
                            str = "aus";
                        } else {
                            str = "Ton an";
                        }
                    } else if (value.equals("an")) {
                        str = "an";
                    } else {
                        str = "Ton an";
                    }
                } else if (value.equals("lautlos")) {
                    str = "lautlos";
                } else {
                    str = "Ton an";
                }
            } else if (value.equals("vibration")) {
                str = "Vibration";
            } else {
                str = "Ton an";
            }
        } else {
            str = "Ton an";
        }
        // Every label, including the fallback, passes through localize before display.
        return LauncherUtilsKt.localize(str);
    }

    static {
        // Each entry holds a key, an icon string and a display label; the keys are what every
        // other method in this class switches on.
        SwitchInfo[] elements = new SwitchInfo[14];
        elements[0] = new SwitchInfo("taschenlampe", "\uD83D\uDD26", "Taschenlampe");
        elements[1] = new SwitchInfo("wlan", "\uD83D\uDCF6", "WLAN");
        elements[2] = new SwitchInfo("bluetooth", "\uD83D\uDD35", "Bluetooth");
        elements[3] = new SwitchInfo("daten", "\uD83D\uDCE1", "Mobile Daten");
        elements[4] = new SwitchInfo("nichtstoeren", "\uD83C\uDF19", "Nicht stören");
        elements[5] = new SwitchInfo("ton", "\uD83D\uDD14", "Ton / Vibration / Lautlos");
        elements[6] = new SwitchInfo("drehen", "\uD83D\uDD04", "Automatisch drehen");
        elements[7] = new SwitchInfo("helligkeit", "\uD83D\uDD06", "Auto-Helligkeit");
        elements[8] = new SwitchInfo("lautstaerke", "\uD83D\uDD0A", "Lautstärke");
        elements[9] = new SwitchInfo("standort", "\uD83D\uDCCD", "Standort");
        elements[10] = new SwitchInfo("hotspot", "\uD83D\uDEDC", "Hotspot");
        elements[11] = new SwitchInfo("nfc", "\uD83D\uDCB3", "NFC");
        elements[12] = new SwitchInfo("flugmodus", "✈️", "Flugmodus");
        elements[13] = new SwitchInfo("akku", "\uD83D\uDD0B", "Energiesparen");
        // The catalogue keeps this array order, which fixes the display order and makes the first
        // entry the findToggle fallback.
        List asList = CollectionsKt.listOf(elements);
        toggles = asList;
        // Initial capacity is derived from the list size by MapsKt.mapCapacity and never set below
        // 16.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(asList, 10));
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        Iterator it = asList.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            // Keys are all distinct, so the map ends up with one entry per catalogue item.
            linkedHashMap.put(((SwitchInfo) element).key, element);
        }
        togglesByKey = linkedHashMap;
        listeners = new ArrayList();
    }

    static {
        // Only five toggles have selectable values; the first value listed for each is the order a
        // picker would show, so the torch lists "aus" before "an".
        toggleOptions = CollectionsKt.listOf(new Pair[]{new Pair("nichtstoeren", CollectionsKt.listOf(new String[]{"an", "aus"})), new Pair("ton", CollectionsKt.listOf(new String[]{"normal", "vibration", "lautlos"})), new Pair("drehen", CollectionsKt.listOf(new String[]{"an", "aus"})), new Pair("helligkeit", CollectionsKt.listOf(new String[]{"an", "aus"})), new Pair("taschenlampe", CollectionsKt.listOf(new String[]{"aus", "an"}))});
    }

    /**
     * Flips a toggle directly where the app can, or opens the matching system settings panel or
     * screen, and shows a toast when permission is missing, no torch exists, or any call throws.
     */
    public static void activateToggle(Activity activity, String key) {
        Intrinsics.checkNotNullParameter(activity, "a");
        try {
            if (key != null) {
                switch (key.hashCode()) {
                    case -1711265888:
                        if (!key.equals("helligkeit")) {
                            break;
                        }
                        if (!Settings.System.canWrite(activity)) {
                            // Without write-settings permission, the user is told and sent to this
                            // app's write-settings page instead of the setting being flipped.
                            Toast.makeText(activity, LauncherUtilsKt.localize("Bitte Bubblinity erlauben, Systemeinstellungen zu ändern."), 0).show();
                            activity.startActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + activity.getPackageName())));
                            break;
                        } else {
                            int current = Settings.System.getInt(activity.getContentResolver(), "screen_brightness_mode", 0);
                            // 1 - current flips the stored mode: 0 becomes 1 and 1 becomes 0.
                            Settings.System.putInt(activity.getContentResolver(), "screen_brightness_mode", 1 - current);
                            break;
                        }
                    case -1323658726:
                        if (!key.equals("drehen")) {
                            break;
                        }
                        if (!Settings.System.canWrite(activity)) {
                            Toast.makeText(activity, LauncherUtilsKt.localize("Bitte Bubblinity erlauben, Systemeinstellungen zu ändern."), 0).show();
                            activity.startActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + activity.getPackageName())));
                            break;
                        } else {
                            int current2 = Settings.System.getInt(activity.getContentResolver(), "accelerometer_rotation", 0);
                            Settings.System.putInt(activity.getContentResolver(), "accelerometer_rotation", 1 - current2);
                            break;
                        }
                    case -1240914512:
                        if (!key.equals("nichtstoeren")) {
                            break;
                        }
                        NotificationManager nm = activity.getSystemService(NotificationManager.class);
                        if (!nm.isNotificationPolicyAccessGranted()) {
                            Toast.makeText(activity, LauncherUtilsKt.localize("Bitte Bubblinity den Zugriff auf „Nicht stören“ erlauben."), 0).show();
                            activity.startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
                            break;
                        } else {
                            int current3 = nm.getCurrentInterruptionFilter();
                            // Any restrictive filter goes back to INTERRUPTION_FILTER_ALL (1); the
                            // all-calls filter becomes priority (2).
                            nm.setInterruptionFilter(current3 > 1 ? 1 : 2);
                            break;
                        }
                    case -998004845:
                        if (!key.equals("lautstaerke")) {
                            break;
                        }
                        // Volume has no on/off state here, so it only opens the system volume
                        // panel.
                        activity.startActivity(new Intent("android.settings.panel.action.VOLUME"));
                        break;
                    case -915185080:
                        if (!key.equals("flugmodus")) {
                            break;
                        }
                        activity.startActivity(new Intent("android.settings.AIRPLANE_MODE_SETTINGS"));
                        break;
                    case -826293863:
                        if (!key.equals("taschenlampe")) {
                            break;
                        }
                        String str = torchCameraId;
                        if (str != null) {
                            // Uses the cached torchOn instead of querying, so the flip is only
                            // correct once TorchModeListener has reported the current state.
                            activity.getSystemService(CameraManager.class).setTorchMode(str, !torchOn);
                            break;
                        } else {
                            Toast.makeText(activity, LauncherUtilsKt.localize("Keine Taschenlampe gefunden."), 0).show();
                            break;
                        }
                    case 108971:
                        if (!key.equals("nfc")) {
                            break;
                        }
                        activity.startActivity(new Intent("android.settings.panel.action.NFC"));
                        break;
                    case 115027:
                        if (!key.equals("ton")) {
                            break;
                        }
                        AudioManager am = activity.getSystemService(AudioManager.class);
                        NotificationManager nm2 = activity.getSystemService(NotificationManager.class);
                        int current4 = am.getRingerMode();
                        // Cycle normal -> vibration -> silent (only with DND access) -> normal
                        am.setRingerMode(current4 == 1 ? nm2.isNotificationPolicyAccessGranted() ? 0 : 2 : current4 == 2 ? 1 : 2);
                        break;
                    case 2995988:
                        if (!key.equals("akku")) {
                            break;
                        }
                        activity.startActivity(new Intent("android.settings.BATTERY_SAVER_SETTINGS"));
                        break;
                    case 3652034:
                        if (!key.equals("wlan")) {
                            break;
                        }
                        activity.startActivity(new Intent("android.settings.panel.action.WIFI"));
                        break;
                    case 95356544:
                        if (!key.equals("daten")) {
                            break;
                        }
                        activity.startActivity(new Intent("android.settings.panel.action.INTERNET_CONNECTIVITY"));
                        break;
                    case 1099603663:
                        if (!key.equals("hotspot")) {
                            break;
                        }
                        // No public action is used here; the settings component is named directly,
                        // and the flag is FLAG_ACTIVITY_NEW_TASK.
                        activity.startActivity(new Intent().setClassName("com.android.settings", "com.android.settings.TetherSettings").addFlags(268435456));
                        break;
                    case 1312641883:
                        if (!key.equals("standort")) {
                            break;
                        }
                        activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                        break;
                    case 1968882350:
                        if (!key.equals("bluetooth")) {
                            break;
                        }
                        activity.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                        break;
                }
            }
        } catch (Exception e) {
            // A missing settings activity, a rejected torch call or any other failure surfaces as
            // one generic toast.
            Toast.makeText(activity, LauncherUtilsKt.localize("Dieser Schalter wird auf diesem Gerät nicht unterstützt."), 0).show();
        }
        // Posted after every call, even on failure or for an unknown key, so the refresh task runs
        // once settings have had time to change.
        new Handler(Looper.getMainLooper()).postDelayed(new BackgroundTask2(15), 400L);
    }
}
