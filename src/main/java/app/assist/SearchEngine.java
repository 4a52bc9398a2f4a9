/*
 * Runs the launcher's combined search. `search` splits a query into an optional category keyword
 * and the remaining text. It then asks each enabled category in a fixed order (calculator, quick
 * results, app shortcuts, contacts, calendar, devices, notifications, files, clipboard, settings,
 * web) and appends `ResultItem` rows. Each row carries a category id, a score and a tap action.
 * All text matching goes through `score`, which ranks normalized strings in fixed tiers. Static
 * state is shared across calls: the category table, the keyword map, a shortcut cache that
 * `refreshShortcuts` reloads on a timer, and a fixed list of Android settings entries.
 */
package app.assist;

import app.actions.ActionFunction;
import app.actions.ItemAction;
import app.actions.LauncherCallback;
import app.actions.LauncherTask;
import app.actions.LauncherUtilsKt;
import app.actions.PresetFactory;

import app.health.NotificationEntry;
import app.health.QuickToggles;
import app.health.SwitchInfo;

import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.PlacePredictor;
import app.launcher.ShortcutHelper;

import app.actions2.ActionHandler;


import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Size;
import android.widget.Toast;

import de.brivoto.tjsphere.system.NotificationWatcher;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * All members are static. `search` is the entry point; the other public methods are the pieces it
 * combines or helpers for the same result rows.
 */
public abstract class SearchEngine {

    /* Time of the last shortcut cache refresh. */
    public static long lastShortcutLoad;

    /**
     * The list order matters. `findCategory` falls back to its last element, and
     * `missingPermissions` reports groups in this order. Each group pairs a key, matched by
     * `isActive` and `findCategory`, with the permission names that `hasPermissions` checks.
     */
    public static final List<PermissionGroup> categories;

    /* Query keyword -> category id. */
    public static final Object prefixes;

    /* Cached pairs of app entry and shortcut. */
    public static Object shortcutCache;

    /**
     * Fixed system settings entries, searched only in the settings category. Each is matched by
     * its localized title through `score` and by prefix against its space-separated keyword
     * string.
     */
    public static final List androidSettings;

    static {
        // One shared empty list serves as the permission list of groups that need none and as the
        // first value of `shortcutCache`. That lets `search` append to the cache before any
        // refresh has run.
        List emptyList = CollectionsKt.emptyList();
        // On SDK 33 and later the files group lists the three granular media permissions; earlier
        // versions use `READ_EXTERNAL_STORAGE`. `hasPermissions` accepts any single one, so
        // granting only image access already enables file search.
        categories = CollectionsKt.listOf(new PermissionGroup[]{new PermissionGroup("apps", "", "Apps", emptyList), new PermissionGroup("aktionen", "", "App-Aktionen", emptyList), new PermissionGroup("kontakte", "", "Kontakte", LauncherUtilsKt.singletonListOf("android.permission.READ_CONTACTS")), new PermissionGroup("termine", "", "Termine", LauncherUtilsKt.singletonListOf("android.permission.READ_CALENDAR")), new PermissionGroup("", "", "", emptyList), new PermissionGroup("nachrichten", "", "Mitteilungen", emptyList), new PermissionGroup("dateien", "", "Dateien", Build.VERSION.SDK_INT >= 33 ? CollectionsKt.listOf(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"}) : LauncherUtilsKt.singletonListOf("android.permission.READ_EXTERNAL_STORAGE")), new PermissionGroup("zwischenablage", "", "Zwischenablage", emptyList), new PermissionGroup("einstellungen", "", "Einstellungen", emptyList), new PermissionGroup("rechner", "", "Rechner", emptyList), new PermissionGroup("web", "", "Web & Karten", emptyList)});
        // `parseQuery` looks up the lowercased first word of the query here. For example, "foto
        // urlaub" becomes category "dateien" with text "urlaub". A keyword only applies when more
        // text follows it.
        prefixes = MapsKt.mapOf(new Pair[]{new Pair("termin", "termine"), new Pair("termine", "termine"), new Pair("kalender", "termine"), new Pair("kontakt", "kontakte"), new Pair("anruf", "kontakte"), new Pair("anrufen", "kontakte"), new Pair("@", "kontakte"), new Pair("datei", "dateien"), new Pair("dateien", "dateien"), new Pair("foto", "dateien"), new Pair("fotos", "dateien"), new Pair("pdf", "dateien"), new Pair("video", "dateien"), new Pair("nachricht", "nachrichten"), new Pair("mitteilung", "nachrichten"), new Pair("nachrichten", "nachrichten"), new Pair("einstellung", "einstellungen"), new Pair("einstellungen", "einstellungen"), new Pair("", ""), new Pair("", ""), new Pair("smarthome", ""), new Pair("app", "apps"), new Pair("apps", "apps"), new Pair("clip", "zwischenablage"), new Pair("zwischenablage", "zwischenablage"), new Pair("", "zwischenablage")});
        shortcutCache = emptyList;
        // Each action object is stored with its entry and run through `ActionFunction(5, preset)`
        // when the result row is chosen.
        androidSettings = CollectionsKt.listOf(new TaskEntry[]{new TaskEntry("", "WLAN", "wifi wlan internet netz", new PresetFactory(11)), new TaskEntry("", "Bluetooth", "bluetooth kopfhorer koppeln", new PresetFactory(13)), new TaskEntry("", "Mobile Daten", "daten mobilfunk sim roaming", new PresetFactory(15)), new TaskEntry("", "", "akku batterie energie sparen", new PresetFactory(16)), new TaskEntry("", "Display", "display bildschirm helligkeit dunkel schrift", new PresetFactory(17)), new TaskEntry("", "Töne & Vibration", "ton klingelton lautstarke vibration", new PresetFactory(18)), new TaskEntry("", "Benachrichtigungen", "benachrichtigungen mitteilungen", new PresetFactory(19)), new TaskEntry("", "Apps", "apps anwendungen standard", new PresetFactory(20)), new TaskEntry("", "Speicher", "speicher platz", new PresetFactory(21)), new TaskEntry("", "Standort", "standort gps ortung", new PresetFactory(23)), new TaskEntry("", "Sicherheit & Datenschutz", "sicherheit datenschutz sperre fingerabdruck", new PresetFactory(22)), new TaskEntry("", "Bedienungshilfen", "bedienungshilfen barrierefreiheit", new PresetFactory(24)), new TaskEntry("", "Sprache & Eingabe", "sprache tastatur eingabe", new PresetFactory(25)), new TaskEntry("", "", "datum uhrzeit zeitzone", new PresetFactory(26)), new TaskEntry("", "Flugmodus", "", new PresetFactory(27)), new TaskEntry("", "Hotspot", "hotspot tethering", new PresetFactory(28)), new TaskEntry("", "NFC & Bezahlen", "nfc bezahlen kontaktlos", new PresetFactory(29)), new TaskEntry("", "Konten", "konten google sync", new TaskSupplier(0)), new TaskEntry("", "Standard-Startbildschirm", "launcher startbildschirm standard home", new TaskSupplier(1)), new TaskEntry("", "Über das Telefon", "uber telefon version android", new PresetFactory(12)), new TaskEntry("", "Entwickleroptionen", "entwickler usb debugging", new PresetFactory(14))});
    }

    /* Returns the category with the given id, or the first category if none matches. */
    public static PermissionGroup findCategory(String id) {
        PermissionGroup found = null;
        for (Object item : categories) {
            PermissionGroup group = (PermissionGroup) item;
            if (Intrinsics.areEqual(group.key, id)) {
                found = group;
                break;
            }
        }
        // When no key matches, the last group in `categories` is returned, not null. For example,
        // `findCategory("xyz")` yields the "web" group. Callers can therefore pass any string
        // without a null check.
        return found == null ? (PermissionGroup) CollectionsKt.last(categories) : found;
    }

    /**
     * A category counts as enabled unless its id appears in the search-off collection from
     * `ConfigStore.getSettings2()`. `isActive` and `missingPermissions` both build on this check.
     */
    public static boolean isSearchEnabled(String id) {
        return !ConfigStore.getSettings2().getSearchOff().contains(id);
    }

    /**
     * Finds MediaStore files whose display name contains the query, newest first, and builds at
     * most 14 rows. Each row has an icon, an optional thumbnail, a details line (folder, size,
     * date) and view/share actions. Queries shorter than two characters return an empty list
     * without touching the provider.
     */
    public static List searchFiles(Context context, String query) {
        if (query.length() < 2) {
            return CollectionsKt.emptyList();
        }
        ArrayList list = new ArrayList<>();
        Uri contentUri;
        Cursor cursor;
        try {
            // If building the URI or running the query throws, for example because storage
            // permission was revoked, the method returns the still-empty list instead of failing
            // the whole search.
            contentUri = MediaStore.Files.getContentUri("external");
            // The query text is passed as a selection argument wrapped in `%` on both sides, so
            // the provider does a substring match on `_display_name`. Results come back sorted by
            // `date_modified` descending. Column indices 0 to 6 below follow this projection
            // order.
            cursor = context.getContentResolver().query(contentUri, new String[]{"", "_display_name", "mime_type", "_size", "date_modified", "relative_path", "media_type"}, "_display_name LIKE ?", new String[]{"%" + query + "%"}, "date_modified DESC");
        } catch (Exception e) {
            return list;
        }
        // `ContentResolver.query` can return null when the provider is unavailable; that case also
        // yields an empty list.
        if (cursor == null) {
            return list;
        }
        try {
            try {
                // Reading stops after 14 rows even if the cursor has more. Rows with a null name
                // are skipped and do not count toward the limit.
                while (cursor.moveToNext() && list.size() < 14) {
                    long id = cursor.getLong(0);
                    String name = cursor.getString(1);
                    if (name == null) {
                        continue;
                    }
                    String mime = cursor.getString(2);
                    if (mime == null) {
                        mime = "*/*";
                    }
                    long size = cursor.getLong(3);
                    // MediaStore stores `date_modified` in seconds. Multiplying by 1000 gives the
                    // milliseconds that `Date` expects for the date shown in the details line.
                    long modified = 1000 * cursor.getLong(4);
                    String path = cursor.getString(5);
                    if (path == null) {
                        path = "";
                    }
                    int mediaType = cursor.getInt(6);
                    Uri uri;
                    // `media_type` values 1, 2 and 3 are MediaStore's image, audio and video
                    // types. Each gets a URI in its own collection. Any other type keeps the
                    // generic files URI from the query, so the view action opens a URI that
                    // matches the file's kind.
                    if (mediaType == 1) {
                        uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    } else if (mediaType == 2) {
                        uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                    } else if (mediaType == 3) {
                        uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    } else {
                        uri = ContentUris.withAppendedId(contentUri, id);
                    }
                    // Thumbnails only for the first few image and video hits
                    Bitmap bitmap = null;
                    // A thumbnail is requested only while fewer than six rows exist and only for
                    // image or video MIME types. A failed thumbnail load is ignored and leaves
                    // `bitmap` null, so one broken file does not drop its row.
                    if (list.size() < 6 && (StringsKt.startsWith(mime, "image/", false) || StringsKt.startsWith(mime, "video/", false))) {
                        try {
                            bitmap = context.getContentResolver().loadThumbnail(uri, new Size(96, 96), null);
                        } catch (Exception e) {
                        }
                    }
                    String icon;
                    // The first matching branch picks the icon. Because "sheet" is tested before
                    // "word", a spreadsheet MIME such as "...spreadsheetml.sheet" gets the
                    // spreadsheet icon, while a "...wordprocessingml.document" MIME reaches the
                    // word branch.
                    if (StringsKt.startsWith(mime, "image/", false)) {
                        icon = "";
                    } else if (StringsKt.startsWith(mime, "video/", false)) {
                        icon = "";
                    } else if (StringsKt.startsWith(mime, "audio/", false)) {
                        icon = "";
                    } else if (mime.equals("application/pdf")) {
                        icon = "";
                    } else if (StringsKt.contains(mime, "zip", false) || StringsKt.contains(mime, "compressed", false)) {
                        icon = "";
                    } else if (StringsKt.contains(mime, "sheet", false) || StringsKt.contains(mime, "excel", false)) {
                        icon = "";
                    } else if (StringsKt.contains(mime, "word", false) || StringsKt.startsWith(mime, "text/", false)) {
                        icon = "";
                    } else if (mime.equals("application/vnd.android.package-archive")) {
                        icon = "";
                    } else {
                        icon = "";
                    }
                    // Trailing slashes are removed from `relative_path` so the folder reads
                    // cleanly. A null path was already replaced by an empty string and is filtered
                    // out below.
                    String folder = StringsKt.trimEnd(path, '/');
                    String sizeText;
                    // Sizes of zero or less show nothing. Sizes below 1 MiB are shown as whole
                    // kilobytes by integer division, e.g. 2500 bytes gives 2. Larger sizes are
                    // passed as fractional megabytes, e.g. 3,145,728 bytes gives 3.0.
                    if (size <= 0L) {
                        sizeText = "";
                    } else if (size < 1048576L) {
                        sizeText = size / 1024 + "";
                    } else {
                        sizeText = String.format(Locale.GERMANY, "", size / 1048576.0);
                    }
                    // The folder, size and date are collected first and empty parts dropped. That
                    // way a missing folder or size does not leave a dangling separator in the
                    // joined details text.
                    Iterable parts = CollectionsKt.listOf(new String[]{folder, sizeText, new SimpleDateFormat("", Locale.GERMANY).format(new Date(modified))});
                    ArrayList shownParts = new ArrayList<>();
                    for (Object part : parts) {
                        if (((String) part).length() > 0) {
                            shownParts.add(part);
                        }
                    }
                    String details = CollectionsKt.joinToString(shownParts, "", "", "", -1, "...", null);
                    // The provider already matched the name as a substring, so every returned file
                    // keeps a score of at least 0.4 even when `score` gives a lower value.
                    float fileScore = LauncherUtilsKt.atLeast(score(name, query), 0.4F);
                    List fileActions = LauncherUtilsKt.singletonListOf(new Pair("", new ShareOrViewAction(mime, uri)));
                    list.add(new ResultItem("dateien", name, details, icon, bitmap, null, fileScore, null, null, fileActions, new ShareOrViewAction(uri, mime), 416));
                }
            } catch (Throwable error) {
                LauncherUtilsKt.closeFinally(cursor, error);
                throw error;
            }
            LauncherUtilsKt.closeFinally(cursor, null);
        } catch (Exception e) {
        }
        return list;
    }

    /* True if the category needs no permission or at least one of its permissions is granted. */
    public static boolean hasPermissions(Context context, PermissionGroup group) {
        // A group with no permissions is always usable. Otherwise the first granted permission
        // returns true; a `checkSelfPermission` result of 0 is
        // `PackageManager.PERMISSION_GRANTED`.
        List permissions = group.permissions;
        if (permissions.isEmpty()) {
            return true;
        }
        for (Object permission : permissions) {
            if (context.checkSelfPermission((String) permission) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a JSON body holding only the device's `entity_id`. It wraps `onDone` in a
     * `LauncherTask` bound to the activity, then hands a `ServiceCallTask` for the given domain
     * and service to `ShortcutHelper.bgExecutor`. The method returns without waiting for the call.
     */
    public static void callEntityService(HomeDevice device, Function1 onDone, Activity activity, String domain, String service) {
        try {
            JSONObject data = new JSONObject().put("entity_id", device.entityId);
            LauncherTask callback = new LauncherTask(onDone, activity, 18);
            ShortcutHelper.bgExecutor.execute(new ServiceCallTask(activity, domain, service, data, callback));
        } catch (JSONException e) {
            // `JSONObject.put` declares the checked `JSONException`. `sneakyThrow` rethrows it
            // unchanged without adding a throws clause to this method.
            throw sneakyThrow(e);
        }
    }

    /**
     * Scores every cached device against the query and builds rows with status text and
     * domain-specific actions. Results are sorted and capped: 30 rows when the whole query names a
     * domain, 12 otherwise. When `HomeAssistant` is not configured, the method returns an empty
     * list before looking at the cache.
     */
    public static List searchDevices(Context context, String query) {
        if (!HomeAssistant.isConfigured(context)) {
            return CollectionsKt.emptyList();
        }
        String normalized = normalize(query);
        // If the entire normalized query is a domain word, `queryDomain` is set. Every cached
        // device of that domain then scores a flat 0.8, and all other devices score 0.
        String queryDomain = (String) ((Map) HomeAssistant.WORD_DOMAINS).get(normalized);
        List words = StringsKt.split(normalized, new char[]{}, false, 0);
        String wordDomain = null;
        // Finds the first word of the query that maps to a domain. It is only used when the whole
        // query is not itself a domain word and has more than one word.
        for (Object word : words) {
            wordDomain = (String) ((Map) HomeAssistant.WORD_DOMAINS).get((String) word);
            if (wordDomain != null) {
                break;
            }
        }
        ArrayList results = new ArrayList<>();
        for (Object deviceItem : (Iterable) HomeAssistant.cacheSentinel) {
            HomeDevice device = (HomeDevice) deviceItem;
            float deviceScore = 0.8F;
            if (queryDomain != null) {
                if (!device.domain.equals(queryDomain)) {
                    deviceScore = 0.0F;
                }
            } else if (wordDomain == null || words.size() <= 1) {
                // Matches against the friendly name and, at 80% weight, against the object id of
                // the entity. For example, "light.kitchen_ceiling" becomes "kitchen ceiling".
                // `substringAfter` returns the whole id when it has no dot.
                float nameScore = score(device.name, query);
                String entityId = device.entityId;
                // Taking the maximum means a strong name match wins. For example, a name score of
                // 0.9 beats an object-id score of 1.0 × 0.8 = 0.8.
                deviceScore = Math.max(nameScore, score(StringsKt.replace(StringsKt.substringAfter(entityId, '.', entityId), '_', ' ', false), query) * 0.8F);
            } else if (device.domain.equals(wordDomain)) {
                // Match the remaining words against the device name
                ArrayList rest = new ArrayList<>();
                // In a query like "<domain word> kitchen", only the words that do not map to a
                // domain are joined back into a string and scored against the device name.
                for (Object word : words) {
                    if (((Map) HomeAssistant.WORD_DOMAINS).get((String) word) == null) {
                        rest.add(word);
                    }
                }
                float restScore = score(device.name, CollectionsKt.joinToString(rest, " ", "", "", -1, "...", null));
                // A match inside the named domain gets a 0.2 bonus. For example, a name score of
                // 0.9 becomes 1.1, which puts it above plain name matches. A zero score stays
                // excluded rather than becoming 0.2.
                deviceScore = restScore > 0.0F ? restScore + 0.2F : 0.0F;
            } else {
                // The query names a domain through one of several words, but this device belongs
                // to another domain, so it is left out.
                deviceScore = 0.0F;
            }
            ResultItem item;
            // Devices scoring zero or less produce no row. Only positive scores reach the result
            // list.
            if (deviceScore <= 0.0F) {
                item = null;
            } else {
                String deviceDomain = device.domain;
                // The label from `ENTITY_LABELS` is split at its first space into an icon part and
                // a text part further down. Unknown domains fall back to the raw domain string;
                // `substringBefore`/`substringAfter` then return the whole string for both parts.
                String label = (String) ((Map) HomeAssistant.ENTITY_LABELS).get(deviceDomain);
                if (label == null) {
                    label = deviceDomain;
                }
                ActionHandler refresh = new ActionHandler(7);
                String state = device.state;
                // `on` comes from comparing `state` with one fixed string. It selects the toggle
                // button's label and fills the `toggled` flag for switch-like domains.
                boolean on = state.equals("");
                ArrayList deviceActions = new ArrayList<>();
                ActionHandler noAction = new ActionHandler(8);
                JSONObject attributes = device.attributes;
                Function1 tapAction;
                // Chooses the tap action and the extra action buttons per domain. Domains without
                // a direct tap behaviour (vacuum, media player, cover, climate and any unknown
                // domain) get the shared `noAction` handler, so only their buttons act.
                switch (deviceDomain) {
                    case "input_boolean":
                    case "switch":
                    case "":
                    case "light":
                    case "automation": {
                        tapAction = new DeviceAction(device, refresh, 4);
                        String toggleLabel;
                        if (on) {
                            toggleLabel = "".concat(LauncherUtilsKt.localize(""));
                        } else {
                            toggleLabel = "".concat(LauncherUtilsKt.localize(""));
                        }
                        deviceActions.add(new Pair(toggleLabel, new DeviceAction(device, refresh, 5)));
                        break;
                    }
                    case "script":
                    case "scene": {
                        tapAction = new DeviceAction(device, refresh, 9);
                        deviceActions.add(new Pair("", new DeviceAction(device, refresh, 0)));
                        break;
                    }
                    case "vacuum": {
                        deviceActions.add(new Pair("", new DeviceAction(device, refresh, 2)));
                        deviceActions.add(new Pair("", new DeviceAction(device, refresh, 3)));
                        tapAction = noAction;
                        break;
                    }
                    case "media_player": {
                        deviceActions.add(new Pair("", new DeviceAction(device, refresh, 1)));
                        tapAction = noAction;
                        break;
                    }
                    case "cover": {
                        deviceActions.add(new Pair("", new DeviceAction(device, refresh, 6)));
                        deviceActions.add(new Pair("", new DeviceAction(device, refresh, 7)));
                        deviceActions.add(new Pair("", new DeviceAction(device, refresh, 8)));
                        tapAction = noAction;
                        break;
                    }
                    case "climate": {
                        // Climate buttons are added only when the entity reports a target
                        // temperature. A missing or non-positive `target_temp_step` falls back to
                        // 0.5, so the two buttons always move by a positive amount.
                        double target = attributes.optDouble("temperature", Double.NaN);
                        double stepAttribute = attributes.optDouble("target_temp_step", 0.5);
                        double step = stepAttribute > 0.0 ? stepAttribute : 0.5;
                        if (!Double.isNaN(target)) {
                            deviceActions.add(new Pair("", new ClimateAction(target, step, device, refresh, 0)));
                            deviceActions.add(new Pair("+", new ClimateAction(target, step, device, refresh, 1)));
                        }
                        tapAction = noAction;
                        break;
                    }
                    default:
                        tapAction = noAction;
                        break;
                }
                String labelText = StringsKt.substringAfter(label, ' ', label);
                String labelIcon = StringsKt.substringBefore(label, ' ', label);
                String status;
                // Builds the status line per domain. Domains not listed here get an empty status.
                switch (deviceDomain) {
                    case "binary_sensor":
                        status = state.equals("") ? LauncherUtilsKt.localize("ausgel\u00f6st") : LauncherUtilsKt.localize("ruhig");
                        break;
                    case "sensor":
                        status = state + " " + attributes.optString("unit_of_measurement");
                        break;
                    case "lock":
                        status = state.equals("locked") ? LauncherUtilsKt.localize("verschlossen") : LauncherUtilsKt.localize("offen");
                        break;
                    case "media_player":
                        switch (state) {
                            case "off":
                                status = LauncherUtilsKt.localize("");
                                break;
                            case "playing":
                                status = LauncherUtilsKt.localize("spielt");
                                break;
                            case "paused":
                                status = LauncherUtilsKt.localize("pausiert");
                                break;
                            default:
                                status = state;
                                break;
                        }
                        break;
                    case "cover": {
                        String coverState = state;
                        switch (state) {
                            case "closed":
                                coverState = LauncherUtilsKt.localize("");
                                break;
                            case "opening":
                                coverState = LauncherUtilsKt.localize("");
                                break;
                            case "open":
                                coverState = LauncherUtilsKt.localize("offen");
                                break;
                            case "closing":
                                coverState = LauncherUtilsKt.localize("schlie\u00dft \u2026");
                                break;
                            default:
                                break;
                        }
                        // A `current_position` of -1 marks an absent attribute. Only a real
                        // position, e.g. 40, is appended after the state text.
                        int position = attributes.optInt("current_position", -1);
                        String positionText = position >= 0 ? "" + position + " %" : "";
                        status = coverState.concat(positionText);
                        break;
                    }
                    case "climate": {
                        double current = attributes.optDouble("current_temperature", Double.NaN);
                        double target = attributes.optDouble("temperature", Double.NaN);
                        // Joins the current and target temperatures, leaving out whichever is NaN
                        // (missing). When both are missing the joined text is empty and the raw
                        // state is shown instead.
                        status = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{Double.isNaN(current) ? null : HomeAssistant.formatNumber(current) + "", Double.isNaN(target) ? null : "" + HomeAssistant.formatNumber(target) + ""}), "  ", "", "", -1, "...", null);
                        if (status.length() == 0) {
                            status = state;
                        }
                        break;
                    }
                    case "input_boolean":
                    case "switch":
                    case "fan":
                    case "light":
                    case "automation":
                        status = state.equals("") ? LauncherUtilsKt.localize("") : state.equals("off") ? LauncherUtilsKt.localize("") : LauncherUtilsKt.localize("nicht erreichbar");
                        break;
                    default:
                        status = "";
                        break;
                }
                // Only the listed switch-like domains report their on/off state through `toggled`.
                // Every other domain passes null.
                Boolean toggled = ArraysKt.toSet(new String[]{"light", "switch", "", "input_boolean", "automation"}).contains(deviceDomain) ? Boolean.valueOf(on) : null;
                item = new ResultItem("", device.name, labelText, labelIcon, null, null, deviceScore, status, toggled, deviceActions, tapAction, 48);
            }
            if (item != null) {
                results.add(item);
            }
        }
        // The sort uses `EntryComparator(1)`. The larger cap of 30 applies only when the whole
        // query named a domain, since such a query is meant to list a domain's devices.
        return CollectionsKt.take(CollectionsKt.sortedWith(results, new EntryComparator(1)), queryDomain != null ? 30 : 12);
    }

    /* Relevance of text for the query, from 0 (no match) to 1 (equal). */
    public static float score(String text, String query) {
        // An empty query scores 0 against everything, so categories reached with empty text find
        // no scored matches.
        if (query.length() == 0) {
            return 0.0F;
        }
        // Both sides are normalized first, so case and accents do not matter. The tiers are then
        // tried from strongest to weakest and the first hit returns.
        String normText = normalize(text);
        String normQuery = normalize(query);
        if (normText.equals(normQuery)) {
            return 1.0F;
        }
        // Prefix of the whole text, e.g. text "Kamera" and query "kam" gives 0.9.
        if (StringsKt.startsWith(normText, normQuery, false)) {
            return 0.9F;
        }
        ArrayList words = new ArrayList<>();
        for (Object word : StringsKt.split(normText, new char[]{}, false, 0)) {
            if (((String) word).length() > 0) {
                words.add(word);
            }
        }
        // Some word of the text starts with the query. This is the 0.75 level that `search` uses
        // as its threshold for app labels.
        for (Object word : words) {
            if (StringsKt.startsWith((String) word, normQuery, false)) {
                return 0.75F;
            }
        }
        // Needs a query of at least two characters and a text of at least two words. The words are
        // each mapped through `ActionHandler(6)`, joined, and the joined string must start with
        // the query.
        if (normQuery.length() >= 2 && words.size() >= 2 && StringsKt.startsWith(CollectionsKt.joinToString(words, "", "", "", -1, "...", new ActionHandler(6)), normQuery, false)) {
            return 0.6F;
        }
        // A plain substring anywhere in the text scores 0.5.
        if (StringsKt.contains(normText, normQuery, false)) {
            return 0.5F;
        }
        ArrayList queryWords = new ArrayList<>();
        for (Object word : StringsKt.split(normQuery, new char[]{}, false, 0)) {
            if (((String) word).length() > 0) {
                queryWords.add(word);
            }
        }
        // For multi-word queries, every query word must be the prefix of some text word. This
        // scores 0.55, which is above the substring tier even though it is tested after it. Any
        // unmatched query word gives 0.
        if (queryWords.size() > 1) {
            // Every query word must start some word of the text
            for (Object queryWord : queryWords) {
                boolean found = false;
                for (Object word : words) {
                    if (StringsKt.startsWith((String) word, (String) queryWord, false)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return 0.0F;
                }
            }
            return 0.55F;
        }
        return 0.0F;
    }

    /* Enabled categories whose permissions are missing. */
    public static ArrayList<PermissionGroup> missingPermissions(Context context) {
        // Lists the enabled categories that still lack permission, in `categories` order. Disabled
        // categories are never reported, even if their permissions are missing.
        ArrayList list = new ArrayList<>();
        for (Object item : categories) {
            PermissionGroup group = (PermissionGroup) item;
            if (isSearchEnabled(group.key) && !hasPermissions(context, group)) {
                list.add(group);
            }
        }
        return list;
    }

    /* Lower case, without diacritics. */
    public static String normalize(String text) {
        // `Locale.ROOT` keeps lowercasing independent of the device locale, so letters like 'I' do
        // not change under a Turkish locale. NFD then splits accented letters into a base letter
        // plus combining marks before the pattern replacement runs.
        String lowerCase = text.toLowerCase(Locale.ROOT);
        String decomposed = Normalizer.normalize(lowerCase, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("");
        String stripped = pattern.matcher(decomposed).replaceAll("");
        return StringsKt.replace(stripped, "", "ss", false);
    }

    /* Splits a leading category keyword or '@' off the query; returns (category or null, rest). */
    public static Pair<String, String> parseQuery(String query) {
        // The query is trimmed before both checks, so leading spaces do not hide a keyword or an
        // '@'.
        String trimmed = StringsKt.trim(query).toString();
        String keyword = StringsKt.substringBefore(trimmed, ' ', trimmed).toLowerCase(Locale.ROOT);
        // An '@' prefix is checked before the keyword map. "@anna" gives ("kontakte", "anna"). A
        // lone "@" gives ("kontakte", ""), because `substring` is clamped to the length.
        if (StringsKt.startsWith(trimmed, "@", false)) {
            int length = trimmed.length();
            String rest = trimmed.substring(1 <= length ? 1 : length);
            return new Pair("kontakte", StringsKt.trim(rest).toString());
        }
        String category = (String) ((Map) prefixes).get(keyword);
        // A keyword only counts when a space follows. "termin morgen" gives ("termine", "morgen"),
        // but "termin" alone gives (null, "termin"), which searches every category for that word.
        if (category != null && StringsKt.contains(trimmed, ' ', false)) {
            return new Pair(category, StringsKt.trim(StringsKt.substringAfter(trimmed, ' ', trimmed)).toString());
        }
        return new Pair(null, trimmed);
    }

    /**
     * Returns a contact's phone number, preferring the super-primary one through the descending
     * sort. It returns null when there is no number, when the query throws, or when the provider
     * returns no cursor.
     */
    public static String primaryPhone(Context context, long contactId) {
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"data1"}, "contact_id=?", new String[]{String.valueOf(contactId)}, "is_super_primary DESC");
        } catch (Exception e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        try {
            String number;
            try {
                // Only the first row is read. Thanks to the `is_super_primary DESC` order, that is
                // the default number when one is set.
                number = cursor.moveToFirst() ? cursor.getString(0) : null;
            } catch (Throwable error) {
                LauncherUtilsKt.closeFinally(cursor, error);
                throw error;
            }
            // The cursor is closed on both the normal and the exceptional path before the number
            // is returned.
            LauncherUtilsKt.closeFinally(cursor, null);
            return number;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Collects rows from all active categories in a fixed order into one list. Each category
     * limits and sorts its own rows, but the combined list is returned unsorted.
     */
    public static ArrayList<ResultItem> search(Context context, String query) {
        Pair parsed = parseQuery(query);
        String category = (String) parsed.getFirst();
        String text = (String) parsed.getSecond();
        ArrayList list = new ArrayList<>();
        // Returns nothing for empty text only when no category keyword was given. A bare "@" still
        // continues, although the contacts branch then adds nothing for empty text.
        if (text.length() == 0 && category == null) {
            return list;
        }
        if (isActive(category, "rechner")) {
            // Rewrites spoken and typographic operators into plain symbols, turns decimal commas
            // into dots and removes spaces. For example, "3 plus 4,5" becomes "3+4,5", then
            // "3+4.5".
            String expression = StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(text, "", "*", false), " geteilt durch ", "/", false), " plus ", "+", false), " minus ", "-", false), '\u00d7', '*', false), '\u00f7', '/', false), ',', '.', false), " ", "", false);
            boolean hasOperator = false;
            // Looks for at least one operator character from a fixed set, so a plain number like
            // "42" never becomes a calculator row.
            for (int i = 0; i < expression.length(); i++) {
                if (StringsKt.contains("", expression.charAt(i), false)) {
                    hasOperator = true;
                    break;
                }
            }
            boolean onlyAllowed = true;
            // Any character that is neither a digit nor in the allowed set disables the
            // calculator. That keeps ordinary words out of the parser.
            for (int i = 0; i < expression.length(); i++) {
                char ch = expression.charAt(i);
                if (!Character.isDigit(ch) && !StringsKt.contains("", ch, false)) {
                    onlyAllowed = false;
                    break;
                }
            }
            if (expression.length() >= 3 && hasOperator && onlyAllowed) {
                double value;
                try {
                    // `parseSum` reads as far as it can. If `pos` stops before the end, leftover
                    // input is treated as a parse failure and the value becomes NaN.
                    ExpressionParser parser = new ExpressionParser(expression);
                    value = parser.parseSum();
                    if (parser.pos < expression.length()) {
                        throw new IllegalArgumentException();
                    }
                } catch (Exception e) {
                    value = Double.NaN;
                }
                // NaN from a failed parse and infinite results, such as division by zero, produce
                // no row.
                if (!Double.isNaN(value) && !Double.isInfinite(value)) {
                    String formatted;
                    // Whole values below 1e15 are shown without decimals, e.g. 7.0 becomes "7".
                    // Other values are formatted in the German locale; trailing zeros and then a
                    // trailing comma are stripped.
                    if (value % 1.0 == 0.0 && Math.abs(value) < 1E15) {
                        formatted = String.valueOf((long) value);
                    } else {
                        formatted = StringsKt.trimEnd(StringsKt.trimEnd(String.format(Locale.GERMANY, "", value), '0'), ',');
                    }
                    // A score of 2.0 is higher than anything `score` can return, so the result
                    // outranks every text match when rows are compared by score.
                    list.add(new ResultItem("rechner", "= " + formatted, text, "", null, null, 2.0F, null, null, null, new ItemAction(formatted, 9), 944));
                }
            }
        }
        // Quick results share the calculator's category switch and need non-empty text. Any
        // exception from them is ignored so the remaining categories still run.
        if (isActive(category, "rechner") && text.length() > 0) {
            try {
                list.addAll(QuickResults.buildResults(context, text));
            } catch (Exception e) {
            }
        }
        boolean actionsActive = isActive(category, "aktionen");
        List emptyList = CollectionsKt.emptyList();
        if (actionsActive) {
            List shortcutResults;
            // Shortcut search needs at least two characters. `refreshShortcuts` may return
            // immediately and leave the existing cache in place.
            if (text.length() < 2) {
                shortcutResults = emptyList;
            } else {
                refreshShortcuts(context);
                ArrayList matchingApps = new ArrayList<>();
                for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
                    // Apps whose label scores 0.75 or more get their shortcuts fetched live (at
                    // most three apps). That covers apps outside the cached set.
                    if (score(((AppEntry) app).label, text) >= 0.75F) {
                        matchingApps.add(app);
                    }
                }
                ArrayList pairs = new ArrayList<>();
                for (AppEntry app : (Iterable<AppEntry>) CollectionsKt.take(matchingApps, 3)) {
                    Iterable shortcuts = ShortcutHelper.getShortcuts2(app.packageName, app.user);
                    ArrayList appPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(shortcuts, 10));
                    for (ShortcutInfo info : (Iterable<ShortcutInfo>) shortcuts) {
                        appPairs.add(new Pair(app, info));
                    }
                    CollectionsKt.addAll(pairs, appPairs);
                }
                // The cached pairs come first, so when deduplicating by package name plus shortcut
                // id, the cached copy of a duplicate is the one kept.
                ArrayList combined = (ArrayList) CollectionsKt.plus((Collection) shortcutCache, pairs);
                HashSet seen = new HashSet<>();
                ArrayList uniquePairs = new ArrayList<>();
                for (Object item : combined) {
                    Pair pair = (Pair) item;
                    if (seen.add(((AppEntry) pair.getFirst()).packageName + ((ShortcutInfo) pair.getSecond()).getId())) {
                        uniquePairs.add(item);
                    }
                }
                ArrayList found = new ArrayList<>();
                for (Object item : uniquePairs) {
                    Pair pair = (Pair) item;
                    AppEntry app = (AppEntry) pair.getFirst();
                    ShortcutInfo info = (ShortcutInfo) pair.getSecond();
                    // The long label is preferred and the short label is the fallback. Shortcuts
                    // with neither produce no row.
                    CharSequence label = info.getLongLabel();
                    if (label == null) {
                        label = info.getShortLabel();
                    }
                    ResultItem result = null;
                    if (label != null) {
                        String title = label.toString();
                        // A match on the shortcut's own title counts fully; a match on the app
                        // name counts at 70%. For example, an exact app name gives 0.7, which is
                        // below an exact title match.
                        float shortcutScore = Math.max(score(title, text), score(app.label, text) * 0.7F);
                        if (!(shortcutScore <= 0.0F)) {
                            result = new ResultItem("aktionen", title, app.label, null, null, app.key, shortcutScore, null, null, null, new LauncherCallback(app, info, 7), 920);
                        }
                    }
                    if (result != null) {
                        found.add(result);
                    }
                }
                // Sorted with `EntryComparator(4)` and cut to eight shortcut rows.
                shortcutResults = CollectionsKt.take(CollectionsKt.sortedWith(found, new EntryComparator(4)), 8);
            }
            list.addAll(shortcutResults);
        }
        // Contacts are searched only when the category is active and a contacts permission is
        // granted. Empty text skips the provider query entirely.
        if (isActive(category, "kontakte") && hasPermissions(context, findCategory("kontakte"))) {
            Collection contacts;
            if (text.length() == 0) {
                contacts = emptyList;
            } else {
                ArrayList found = new ArrayList<>();
                contacts = found;
                Cursor cursor;
                try {
                    // `CONTENT_FILTER_URI` lets the contacts provider match names itself. The text
                    // is URI-encoded so spaces and slashes stay inside a single path segment.
                    Uri filterUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(text));
                    cursor = context.getContentResolver().query(filterUri, new String[]{"", "lookup", "display_name", "has_phone_number", "photo_thumb_uri", "times_contacted"}, null, null, null);
                } catch (Exception e) {
                    cursor = null;
                }
                if (cursor != null) {
                    try {
                        try {
                            // At most eight contacts are read. Rows with no display name are
                            // skipped.
                            while (cursor.moveToNext() && found.size() < 8) {
                                long contactId = cursor.getLong(0);
                                String lookupKey = cursor.getString(1);
                                String name = cursor.getString(2);
                                if (name == null) {
                                    continue;
                                }
                                // The extra phone query runs only when `has_phone_number` is
                                // positive. Each such contact therefore costs one more provider
                                // query.
                                String phone = cursor.getInt(3) > 0 ? primaryPhone(context, contactId) : null;
                                String photo = cursor.getString(4);
                                Bitmap photoBitmap = null;
                                if (photo != null) {
                                    Uri photoUri = Uri.parse(photo);
                                    try {
                                        photoBitmap = context.getContentResolver().loadThumbnail(photoUri, new Size(96, 96), null);
                                    } catch (Exception e) {
                                    }
                                }
                                Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
                                ArrayList contactActions = new ArrayList<>();
                                // The two phone actions are added only when a number was found.
                                // Contacts without one get a row with no action buttons.
                                if (phone != null) {
                                    contactActions.add(new Pair("", new ItemAction(phone, 5)));
                                    contactActions.add(new Pair("", new ItemAction(phone, 6)));
                                }
                                // The provider already filtered by name, so every returned contact
                                // keeps a score of at least 0.5.
                                float contactScore = LauncherUtilsKt.atLeast(score(name, text), 0.5F);
                                found.add(new ResultItem("kontakte", name, phone, "", photoBitmap, null, contactScore, null, null, contactActions, new ActionFunction(4, lookupUri), 416));
                            }
                        } catch (Throwable error) {
                            LauncherUtilsKt.closeFinally(cursor, error);
                            throw error;
                        }
                        LauncherUtilsKt.closeFinally(cursor, null);
                    } catch (Exception e) {
                    }
                }
            }
            list.addAll(contacts);
        }
        if (isActive(category, "termine") && hasPermissions(context, findCategory("termine"))) {
            // If the whole normalized text is a day word, that day's events are listed. Offset 0
            // is today, 1 is tomorrow, 2 is the day after. Any other text searches by title and
            // location.
            String dayWord = normalize(text);
            int dayOffset;
            switch (dayWord) {
                case "heute":
                    dayOffset = 0;
                    break;
                case "morgen":
                    dayOffset = 1;
                    break;
                case "ubermorgen":
                    dayOffset = 2;
                    break;
                default:
                    dayOffset = -1;
                    break;
            }
            long now = System.currentTimeMillis();
            Pair range;
            if (dayOffset >= 0) {
                Calendar day = Calendar.getInstance();
                // `Calendar` field 6 is `DAY_OF_YEAR`, and 11, 12 and 13 are `HOUR_OF_DAY`,
                // `MINUTE` and `SECOND`. Milliseconds are not reset, so the start can fall up to a
                // second after midnight.
                day.add(6, dayOffset);
                day.set(11, 0);
                day.set(12, 0);
                day.set(13, 0);
                Long start = day.getTimeInMillis();
                // The day range is start plus 86,400,000 ms, that is 24 hours.
                Long end = day.getTimeInMillis() + 86400000L;
                range = new Pair(start, end);
            } else {
                // Two weeks back to one year ahead
                Long start = now - 1209600000L;
                Long end = 31536000000L + now;
                range = new Pair(start, end);
            }
            long rangeStart = ((Number) range.getFirst()).longValue();
            long rangeEnd = ((Number) range.getSecond()).longValue();
            List events;
            // Without a day word, fewer than two characters of text returns no events and runs no
            // query.
            if (dayOffset < 0 && text.length() < 2) {
                events = emptyList;
            } else {
                ArrayList found = new ArrayList<>();
                Cursor cursor;
                try {
                    Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                    // The Instances URI needs the range begin and end appended as path segments.
                    // The provider then returns individual occurrences of recurring events inside
                    // that range.
                    ContentUris.appendId(builder, rangeStart);
                    ContentUris.appendId(builder, rangeEnd);
                    // In day mode there is no selection, so every event of that day is listed.
                    // Otherwise the text must occur in the title or the location.
                    String selection = dayOffset >= 0 ? null : "(title LIKE ? OR eventLocation LIKE ?)";
                    String[] selectionArgs = dayOffset >= 0 ? null : new String[]{"%" + text + "%", "%" + text + "%"};
                    cursor = context.getContentResolver().query(builder.build(), new String[]{"event_id", "title", "begin", "end", "allDay", "eventLocation"}, selection, selectionArgs, "begin ASC");
                } catch (Exception e) {
                    cursor = null;
                }
                if (cursor != null) {
                    try {
                        try {
                            // Up to 40 instances are read in begin order before sorting and
                            // keeping 12.
                            while (cursor.moveToNext() && found.size() < 40) {
                                long eventId = cursor.getLong(0);
                                String title = cursor.getString(1);
                                if (title == null) {
                                    title = LauncherUtilsKt.localize("");
                                }
                                long begin = cursor.getLong(2);
                                long end = cursor.getLong(3);
                                boolean allDay = cursor.getInt(4) == 1;
                                String location = cursor.getString(5);
                                // An event counts as upcoming if it starts no earlier than one
                                // hour (3,600,000 ms) before now.
                                boolean upcoming = begin >= now - 3600000L;
                                float relevance;
                                if (dayOffset >= 0) {
                                    relevance = 1.0F;
                                } else {
                                    relevance = LauncherUtilsKt.atLeast(score(title, text), 0.45F);
                                }
                                // Past events count half, distant ones less
                                float eventScore = relevance * (upcoming ? 1.0F : 0.5F) - Math.abs(begin - now) / 3.456E10F;
                                String when = formatEventTime(begin, end, allDay);
                                // The place suffix and the extra action are added only when the
                                // location is non-blank.
                                String place = location != null && !StringsKt.isBlank(location) ? "" + location : "";
                                List eventActions;
                                if (location != null && !StringsKt.isBlank(location)) {
                                    eventActions = LauncherUtilsKt.singletonListOf(new Pair("", new ItemAction(location, 10)));
                                } else {
                                    eventActions = emptyList;
                                }
                                found.add(new ResultItem("termine", title, when + place, "", null, null, eventScore, null, null, eventActions, new CalendarAction(eventId, begin, end), 432));
                            }
                        } catch (Throwable error) {
                            LauncherUtilsKt.closeFinally(cursor, error);
                            throw error;
                        }
                        LauncherUtilsKt.closeFinally(cursor, null);
                    } catch (Exception e) {
                    }
                }
                // Sorted with `EntryComparator(0)` and cut to 12 events.
                events = CollectionsKt.take(CollectionsKt.sortedWith(found, new EntryComparator(0)), 12);
            }
            list.addAll(events);
        }
        if (isActive(category, "")) {
            // Device results come from `searchDevices`, which applies its own sorting and cap.
            list.addAll(searchDevices(context, text));
        }
        if (isActive(category, "nachrichten")) {
            List messages;
            if (text.length() < 2) {
                messages = emptyList;
            } else {
                ArrayList found = new ArrayList<>();
                // Each recent notification is matched on its title, on its text at 90% and on its
                // app's label at 60%. The app is the first entry `ShortcutHelper` returns for the
                // notification's package.
                for (NotificationEntry entry : (Iterable<NotificationEntry>) NotificationWatcher.recentEntries) {
                    AppEntry app = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(entry.packageName));
                    float relevance = Math.max(score(entry.title, text), Math.max(score(entry.text, text) * 0.9F, (app != null ? score(app.label, text) : 0.0F) * 0.6F));
                    ResultItem result;
                    if (relevance <= 0.0F) {
                        result = null;
                    } else {
                        // Age is counted in whole minutes. Under one minute shows "gerade", under
                        // 60 shows minutes, and anything older shows whole hours by integer
                        // division, e.g. 135 minutes gives 2.
                        long minutes = (System.currentTimeMillis() - entry.postedAt) / 60000L;
                        String age = minutes < 1L ? LauncherUtilsKt.localize("gerade")
                                : minutes < 60L ? LauncherUtilsKt.localize("", Long.valueOf(minutes))
                                : LauncherUtilsKt.localize("", Long.valueOf(minutes / 60));
                        String title = entry.title;
                        // A blank notification title is replaced by the app label, or by the
                        // package name when no app was resolved.
                        if (StringsKt.isBlank(title)) {
                            title = app != null ? app.label : entry.packageName;
                        }
                        String appPrefix = app != null ? app.label.concat("") : "";
                        String subtitle = appPrefix + age + "" + StringsKt.take(entry.text, 80);
                        String appKey = app != null ? app.key : null;
                        // Older notifications rank lower
                        float messageScore = relevance - (System.currentTimeMillis() - entry.postedAt) / 1.728E08F;
                        result = new ResultItem("nachrichten", title, subtitle, null, null, appKey, messageScore, null, null, null, new LauncherCallback(entry, app, 6), 920);
                    }
                    if (result != null) {
                        found.add(result);
                    }
                }
                // Sorted with `EntryComparator(2)` and cut to ten notifications.
                messages = CollectionsKt.take(CollectionsKt.sortedWith(found, new EntryComparator(2)), 10);
            }
            list.addAll(messages);
        }
        if (isActive(category, "dateien") && hasPermissions(context, findCategory("dateien"))) {
            list.addAll(searchFiles(context, text));
        }
        // Clipboard entries are searched only for non-empty text. `ClipEntryLoader` does its own
        // matching.
        if (isActive(category, "zwischenablage") && text.length() > 0) {
            list.addAll(ClipEntryLoader.load(context, text));
        }
        if (isActive(category, "einstellungen")) {
            List settings;
            if (text.length() >= 2) {
                ArrayList found = new ArrayList<>();
                // Each in-app screen is a triple of icon, title and keyword string, paired with
                // the handler that opens it.
                Pair[] screens = new Pair[]{
                        new Pair(new Triple("", LauncherUtilsKt.localize("Regeln"), "regeln wenn dann automatik"), new ActionHandler(9)),
                        new Pair(new Triple("", LauncherUtilsKt.localize("Bubblinity einrichten"), "einstellungen launcher bubbles design"), new ActionHandler(10)),
                        new Pair(new Triple("", LauncherUtilsKt.localize("Uhr & Wetter einstellen"), "wetter uhr vorhersage unwetter warnung regen ort"), new ActionHandler(11)),
                        new Pair(new Triple("", LauncherUtilsKt.localize("Sicherung"), "sicherung backup telegram export wiederherstellen passwort"), new ActionHandler(12)),
                        new Pair(new Triple("", LauncherUtilsKt.localize("Aussehen einstellen"), "aussehen hintergrund symbole stil effekte glas"), new ActionHandler(13)),
                        new Pair(new Triple("", LauncherUtilsKt.localize("Gesten einstellen"), "gesten wischen doppelt tippen drehen hochkant"), new ActionHandler(14)),
                        new Pair(new Triple("", LauncherUtilsKt.localize("Mini-Leiste unten"), "mini leiste dock symbole unten"), new ActionHandler(15)),
                        new Pair(new Triple("", LauncherUtilsKt.localize("Systemcheck"), "systemcheck langsam speicher"), new ActionHandler(16)),
                        new Pair(new Triple("", LauncherUtilsKt.localize("Home Assistant verbinden"), "home assistant smarthome verbinden"), new ActionHandler(17))
                };
                for (Pair screen : (List<Pair>) CollectionsKt.listOf(screens)) {
                    Triple info = (Triple) screen.getFirst();
                    Function1 open = (Function1) screen.getSecond();
                    // The title counts fully and the keyword string, scored as one text, counts at
                    // 80%. A keyword-only match therefore ranks below an equal title match.
                    float screenScore = Math.max(score((String) info.getSecond(), text), score((String) info.getThird(), text) * 0.8F);
                    if (screenScore > 0.0F) {
                        found.add(new ResultItem("einstellungen", (String) info.getSecond(), LauncherUtilsKt.localize("Bubblinity"), (String) info.getFirst(), null, null, screenScore, null, null, null, new ActionFunction(7, open), 944));
                    }
                }
                for (TaskEntry preset : (List<TaskEntry>) androidSettings) {
                    float titleScore = score(LauncherUtilsKt.localize(preset.title), text);
                    // Keywords are split on single spaces. Each keyword that starts with the
                    // normalized text gives a flat 0.7. For example, "blu" matches "bluetooth" for
                    // 0.7, while the title "Bluetooth" scores 0.9, so the row gets 0.9.
                    Iterator keywords = StringsKt.split(preset.keywords, new char[]{' '}, false, 0).iterator();
                    if (!keywords.hasNext()) {
                        throw new NoSuchElementException();
                    }
                    float keywordScore = StringsKt.startsWith((String) keywords.next(), normalize(text), false) ? 0.7F : 0.0F;
                    while (keywords.hasNext()) {
                        keywordScore = Math.max(keywordScore, StringsKt.startsWith((String) keywords.next(), normalize(text), false) ? 0.7F : 0.0F);
                    }
                    float presetScore = Math.max(titleScore, keywordScore);
                    if (presetScore > 0.0F) {
                        found.add(new ResultItem("einstellungen", LauncherUtilsKt.localize(preset.title), LauncherUtilsKt.localize("Android-Einstellungen"), preset.icon, null, null, presetScore, null, null, null, new ActionFunction(5, preset), 944));
                    }
                }
                // Quick toggles get 0.05 more than their label score, so a toggle outranks a
                // settings entry with the same match. The toggle's state is shown only when
                // `getToggleState` returns non-null.
                for (SwitchInfo toggle : (List<SwitchInfo>) QuickToggles.toggles) {
                    float toggleScore = score(LauncherUtilsKt.localize(toggle.label), text);
                    if (toggleScore > 0.0F) {
                        Boolean toggleState = QuickToggles.getToggleState(context, toggle.key);
                        String stateText = toggleState != null ? toggleState.booleanValue() ? LauncherUtilsKt.localize("") : LauncherUtilsKt.localize("") : null;
                        found.add(new ResultItem("einstellungen", LauncherUtilsKt.localize(toggle.label), LauncherUtilsKt.localize("Schalter"), toggle.icon, null, null, toggleScore + 0.05F, stateText, toggleState, null, new ActionFunction(6, toggle), 560));
                    }
                }
                // Sorted with `EntryComparator(3)` and cut to eight rows across screens, system
                // settings and toggles.
                settings = CollectionsKt.take(CollectionsKt.sortedWith(found, new EntryComparator(3)), 8);
            } else {
                settings = emptyList;
            }
            list.addAll(settings);
        }
        // The web search, map and Play Store rows get fixed scores of 0.05, 0.04 and 0.03. That
        // keeps them in this order relative to one another.
        if (isActive(category, "web") && text.length() > 0) {
            // The search target comes from the saved `getWebZiel` setting and supplies the name
            // and emoji shown in the row.
            SearchTarget target = SearchTargets.findTarget(ConfigStore.getSettings2().getWebZiel());
            ResultItem webSearch = new ResultItem("web", LauncherUtilsKt.localize("„{0}“ mit {1} suchen", text, target.name), null, target.emoji, null, null, 0.05F, null, null, null, new OpenTrackingAction(target, text, 0), 944);
            ResultItem maps = new ResultItem("web", LauncherUtilsKt.localize("„{0}“ in Karten", text), null, "", null, null, 0.04F, null, null, null, new ItemAction(text, 7), 944);
            ResultItem playStore = new ResultItem("web", LauncherUtilsKt.localize("„{0}“ im Play Store", text), null, "", null, null, 0.03F, null, null, null, new ItemAction(text, 8), 944);
            list.addAll(CollectionsKt.listOf(new ResultItem[]{webSearch, maps, playStore}));
        }
        return list;
    }

    /**
     * With no category keyword (null), every enabled category is active. A keyword limits the
     * search to that one category, provided it is enabled. For example, "kontakt anna" runs only
     * the contacts branch.
     */
    public static final boolean isActive(String category, String id) {
        return isSearchEnabled(id) && (category == null || category.equals(id));
    }

    public static void startActivitySafely(Activity activity, Intent intent) {
        try {
            // `268435456` is `Intent.FLAG_ACTIVITY_NEW_TASK`. If no activity can handle the
            // intent, or the start fails in another way, a short toast (duration 0) is shown
            // instead of crashing.
            activity.startActivity(intent.addFlags(268435456));
        } catch (Exception e) {
            Toast.makeText(activity, LauncherUtilsKt.localize("Dafür ist keine passende App installiert."), 0).show();
        }
    }

    /* Reloads the shortcut cache at most every five minutes. */
    public static void refreshShortcuts(Context context) {
        // `lastShortcutLoad` starts at 0, so the first call always loads.
        if (System.currentTimeMillis() - lastShortcutLoad < 300000L) {
            return;
        }
        // The timestamp is set before loading. A load that throws therefore still blocks retries
        // for the next five minutes.
        lastShortcutLoad = System.currentTimeMillis();
        // The top 25 predicted package names are resolved to apps; names that do not resolve are
        // skipped.
        ArrayList predicted = PlacePredictor.topPlaces(25);
        ArrayList found = new ArrayList<>();
        List apps = found;
        for (String packageName : (ArrayList<String>) predicted) {
            AppEntry app = ShortcutHelper.resolveApp(packageName);
            if (app != null) {
                found.add(app);
            }
        }
        // When no predicted app resolves, the first 25 visible apps from
        // `ShortcutHelper.cachedShortcuts` are used instead.
        if (found.isEmpty()) {
            ArrayList visible = new ArrayList<>();
            for (Object app : (Iterable) ShortcutHelper.cachedShortcuts) {
                if (((AppEntry) app).isVisible()) {
                    visible.add(app);
                }
            }
            apps = CollectionsKt.take(visible, 25);
        }
        ArrayList pairs = new ArrayList<>();
        for (AppEntry app : (List<AppEntry>) apps) {
            Iterable shortcuts = ShortcutHelper.getShortcuts2(app.packageName, app.user);
            ArrayList appPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(shortcuts, 10));
            for (ShortcutInfo info : (Iterable<ShortcutInfo>) shortcuts) {
                appPairs.add(new Pair(app, info));
            }
            CollectionsKt.addAll(pairs, appPairs);
        }
        // The cache is replaced as a whole list. `search` reads it only through `plus`, which
        // builds a new list, so the cache itself is not changed there.
        shortcutCache = pairs;
    }

    /**
     * Builds an event's date-and-time text. Yesterday, today and tomorrow are named; other days
     * use a date pattern. All-day events get a suffix instead of times.
     */
    public static String formatEventTime(long begin, long end, boolean allDay) {
        Calendar today = Calendar.getInstance();
        Calendar eventDay = Calendar.getInstance();
        eventDay.setTimeInMillis(begin);
        // Both calendars are set to noon (field 11 is `HOUR_OF_DAY`). A one-hour daylight-saving
        // shift then cannot change the whole-day count. Integer division truncates toward zero, so
        // an event on the previous day gives exactly -1.
        eventDay.set(11, 12);
        long eventNoon = eventDay.getTimeInMillis();
        today.set(11, 12);
        int dayDiff = (int) ((eventNoon - today.getTimeInMillis()) / 86400000L);
        String dayText;
        if (dayDiff == -1) {
            dayText = LauncherUtilsKt.localize("gestern");
        } else if (dayDiff == 0) {
            dayText = LauncherUtilsKt.localize("heute");
        } else if (dayDiff == 1) {
            dayText = LauncherUtilsKt.localize("morgen");
        } else {
            dayText = new SimpleDateFormat("", Locale.GERMANY).format(new Date(begin));
        }
        // All-day events return early with the day text and a localized suffix. Begin and end
        // times are only formatted for timed events.
        if (allDay) {
            return dayText + "" + LauncherUtilsKt.localize("");
        }
        Locale locale = Locale.GERMANY;
        return dayText + "" + new SimpleDateFormat("", locale).format(new Date(begin))
                + "" + new SimpleDateFormat("", locale).format(new Date(end));
    }

    /* Rethrows a checked exception without wrapping it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to `T` lets a checked exception leave the method without a throws
        // clause. The `RuntimeException` return type lets callers write `throw sneakyThrow(e)`,
        // which ends their control flow.
        throw (T) thrown;
    }
}
