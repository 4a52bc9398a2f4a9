/*
 * Handles clicks in several launcher and settings dialogs. The kind chooses the branch, and the
 * target and payload are cast to what that branch needs. The branches parse country codes typed
 * for an app, prompt for a new category, open an update download, set the clock app, register a
 * Telegram bot token, or import a pinned backup. Several branches write to the shared ConfigStore
 * settings and then schedule a save or refresh the open settings section. The token branch also
 * hands a lookup to a background executor.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import app.health.BrowserLauncher;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import app.launcher.TelegramApi;
import app.launcher.PinnedBackup;
import app.settings.TrackingActions;
import app.ui.OverlayPanelManager;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class DialogClickAction implements DialogInterface.OnClickListener {
    /**
     * Branch selector: values 0 to 4 have their own case, and any other value imports a backup.
     */
    public final int kind;
    /**
     * View or activity the branch acts on, cast per kind. It is an EditText for kinds 0 and 4 and
     * an activity for kinds 1, 2, 3 and the default.
     */
    public final KeyEvent.Callback target;
    public final Object payload;

    public DialogClickAction(KeyEvent.Callback target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Builds the bot-token action: kind 4, with the text field as target and the settings activity
     * as payload. Reading the main handler does not affect the fields.
     */
    public DialogClickAction(EditText editText, SettingsActivity a) {
        this.kind = 4;
        Handler handler = TelegramApi.mainHandler;
        this.target = editText;
        this.payload = a;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // In kind 0 this is reused as the start offset of the next token.
        int collectionSizeOrDefault = 0;
        String str = "";
        KeyEvent.Callback obj = this.target;
        Object obj2 = this.payload;
        switch (this.kind) {
            case 0:
                AppEntry it = (AppEntry) obj2;
                // Example: the input "de, at;eur" becomes "DE, AT;EUR". It splits on runs of
                // whitespace, commas and semicolons into DE, AT and EUR, and all three pass the
                // filter below.
                String upperCase = ((EditText) obj).getText().toString().toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                Pattern compile = Pattern.compile("[\\s,;]+");
                Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                StringsKt.requireNonNegativeLimit(0);
                Matcher matcher = compile.matcher(upperCase);
                Iterable iterable;
                if (!matcher.find()) {
                    // With no separator, the whole text forms a single token.
                    iterable = LauncherUtilsKt.singletonListOf(upperCase.toString());
                } else {
                    ArrayList arrayList = new ArrayList(10);
                    do {
                        arrayList.add(upperCase.subSequence(collectionSizeOrDefault, matcher.start()).toString());
                        collectionSizeOrDefault = matcher.end();
                    } while (matcher.find());
                    // The text after the last separator is always added. Leading or trailing
                    // separators therefore produce empty tokens, which the length filter below
                    // drops.
                    arrayList.add(upperCase.subSequence(collectionSizeOrDefault, upperCase.length()).toString());
                    iterable = arrayList;
                }
                // Keeps only two-letter country codes, "EUR" and the wildcard "*"
                Collection collection = new ArrayList();
                for (Object obj3 : iterable) {
                    String str22 = (String) obj3;
                    if (Intrinsics.areEqual(str22, "*") || Intrinsics.areEqual(str22, "EUR") || str22.length() == 2) {
                        collection.add(obj3);
                    }
                }
                List codes = (List) collection;
                // An empty result removes the app's entry instead of storing an empty list, so
                // blank or fully filtered input clears it.
                if (codes.isEmpty()) {
                    ConfigStore.getConfig().getAppCountries().remove(it.packageName);
                } else {
                    ConfigStore.getConfig().getAppCountries().put(it.packageName, CollectionsKt.toMutableList(codes));
                }
                ConfigStore.scheduleSave(true);
                return;
            case 1:
                AppEntry e3 = (AppEntry) obj2;
                final LauncherActivity a = (LauncherActivity) obj;
                Intrinsics.checkNotNullParameter(a, "a");
                // The new category starts with only this app's key. The sheet callback receives
                // the typed name together with that set and the mapper.
                Set singletonSetOf = LauncherUtilsKt.singletonSetOf(e3.key);
                Mappers mappers = new Mappers(2);
                OverlayPanelManager sheet = a.getSheet();
                String localize = LauncherUtilsKt.localize("Name der Kategorie");
                String localize2 = LauncherUtilsKt.localize("z. B. Arbeit, Auto, Kinder");
                sheet.showTextInput(localize, "", localize2, new ActionCallback(a, singletonSetOf, mappers, 0));
                return;
            case 2:
                // Opens the update download in the browser; only links on the own download site are accepted
                Activity launchActivity = (Activity) obj;
                JSONObject release = (JSONObject) obj2;
                String optString = release.optString("url");
                Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                // Any other URL, including an empty one from a missing field, is replaced by the
                // fixed download page.
                if (!StringsKt.startsWith(optString, "https://apps.example/", false)) {
                    optString = "https://apps.example/#tj-sphere";
                }
                try {
                    // A false return is turned into an exception, so it ends in the same
                    // no-browser toast as a thrown failure.
                    if (!BrowserLauncher.openUrl(launchActivity, optString)) {
                        throw new IllegalStateException();
                    }
                    Toast.makeText(launchActivity, LauncherUtilsKt.localize("Download läuft im Browser. Danach die Datei antippen und installieren."), 1).show();
                    return;
                } catch (Exception unused) {
                    // Resets UpdateChecker2.checking only on this failure path. The success path
                    // leaves it unchanged.
                    UpdateChecker2.checking = false;
                    Toast.makeText(launchActivity, LauncherUtilsKt.localize("Kein Browser gefunden. Die neue Version gibt es auf apps.example."), 1).show();
                    return;
                }
            case 3:
                // Index 0 clears the clock app, any other index picks the app at index - 1
                SettingsActivity c = (SettingsActivity) obj;
                de.brivoto.tjsphere.model.Settings settings2 = ConfigStore.getSettings2();
                // Index 0 is the entry that clears the clock app. Example: i = 3 stores the key of
                // list element 2, while i = 0 stores the empty string.
                if (i != 0) {
                    str = ((AppEntry) ((List) obj2).get(i - 1)).key;
                }
                settings2.setClockApp(str);
                SettingsActivity.enableDefaults();
                dialogInterface.dismiss();
                c.refreshOpenSection();
                return;
            case 4:
                // Validates the Telegram bot token, stores it and starts looking for the chat
                Handler handler = TelegramApi.mainHandler;
                SettingsActivity c2 = (SettingsActivity) obj2;
                String input = StringsKt.trim(((EditText) obj).getText().toString()).toString();
                // Expects digits, a colon, then at least 20 word characters or hyphens. Input of
                // any other shape only shows a toast, and nothing is stored.
                Pattern compile2 = Pattern.compile("^\\d+:[\\w-]{20,}$");
                Intrinsics.checkNotNullExpressionValue(compile2, "compile(...)");
                Intrinsics.checkNotNullParameter(input, "input");
                if (!compile2.matcher(input).matches()) {
                    Toast.makeText(c2, LauncherUtilsKt.localize("Das sieht nicht wie ein Bot-Schlüssel aus."), 1).show();
                    return;
                }
                Intrinsics.checkNotNullParameter(c2, "c");
                Context applicationContext = c2.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // Stores the token under the telegram key, then removes the saved hash from the
                // Telegram prefs before refreshing the section.
                LauncherUtilsKt.storeSecret(applicationContext, "telegram", StringsKt.trim(input).toString());
                TelegramApi.getPrefs(c2).edit().remove("hash").apply();
                c2.refreshOpenSection();
                Toast.makeText(c2, LauncherUtilsKt.localize("Suche Chat …"), 0).show();
                TrackingActions callback = new TrackingActions(c2);
                // The chat lookup runs on the cached executor with the token and a callback bound
                // to this settings activity.
                ShortcutHelper.cachedExecutor.execute(new TaskRunnable(input, callback, 7));
                return;
            default:
                SettingsActivity c3 = (SettingsActivity) obj;
                PinnedBackup timedJson = (PinnedBackup) obj2;
                String str2 = timedJson.json;
                // Passes the backup's JSON text to the settings activity for import.
                c3.importBackup(str2);
                return;
        }
    }
}
