/*
 * Runs one of several launcher jobs chosen by kind, each reading its inputs from the three untyped
 * fields owner, data and extra, whose types differ per kind. Kinds 0 and 7 build and open pickers
 * on the activity's sheet, and the default branch swaps a bitmap into an ImageView. Kinds 3, 5 and
 * 6 do blocking work (a backup fetch, key derivation and decryption, file copying and image
 * encoding) and hand their outcome back through the main handler or runOnUiThread. Kind 2 writes
 * the shared static cache fields of FeedLoader before calling its callback.
 */
package app.actions;

import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.FeedLoader;
import app.launcher.PackageLabel;
import app.launcher.TelegramApi;
import app.settings.ChatRestoreDialog;
import app.settings.PasswordCheckTask;
import app.settings.SettingsRowTask;
import app.ui.MenuItem;
import app.ui.OverlayPanelManager;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.settings.SettingsActivity;
import feedback.BubbleFactory;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * Hintergrund- und UI-Aufgaben, je nach kind:
 *  0: App für Shortcuts auswählen
 *  1: Nutzungsdaten anzeigen
 *  2: geladene Liste übernehmen
 *  3: Abruf im Hintergrund, Ergebnis per Handler melden
 *  4: Funktion mit zwei Werten aufrufen
 *  5: Daten mit Passwort entschlüsseln
 *  6: Bild verkleinert speichern
 *  7: Symbolpaket für eine App auswählen
 *  sonst: Bitmap setzen, wenn das ImageView noch dazu gehört
 */
public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run; the general constructor accepts any int, and values outside 0 to
     * 7 reach the default image branch.
     */
    public final int kind;
    /**
     * Meaning depends on kind, e.g. the LauncherActivity in kinds 0 and 7, the encrypted JSON
     * string in kind 5, the ImageView in the default branch.
     */
    public final Object owner;
    /**
     * Meaning depends on kind, e.g. the AppEntry in kind 7, the password in kind 5, the tag string
     * compared in the default branch.
     */
    public final Object data;
    /**
     * Meaning depends on kind, e.g. the icon pack list in kind 7, the SettingsActivity in kind 5,
     * the Bitmap in the default branch.
     */
    public final Object extra;

    /**
     * Fixes kind 7; packs are expected to hold PackageLabel entries, which run casts one by one.
     */
    public BackgroundTask(AppEntry app, List packs, LauncherActivity activity) {
        this.kind = 7;
        this.data = app;
        this.extra = packs;
        this.owner = activity;
    }

    /**
     * Callers must pass objects whose runtime types match the casts in the chosen kind's branch,
     * otherwise run fails with a ClassCastException.
     */
    public BackgroundTask(Object owner, Object data, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.extra = extra;
    }

    /**
     * Fixes kind 5, putting the JSON text in owner and the password in data, the slots the
     * decryption branch reads.
     */
    public BackgroundTask(String encrypted, String password, SettingsActivity activity) {
        this.kind = 5;
        this.owner = encrypted;
        this.data = password;
        this.extra = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ArrayList arrayList = (ArrayList) this.data;
                LauncherActivity activity = (LauncherActivity) this.owner;
                // The picker opens only when at least one app is listed, and the choice is
                // forwarded through ShortcutFunction to the Function1 held in extra.
                if (arrayList.isEmpty()) {
                    BubbleFactory.show("Keine App bietet gerade Shortcuts an.", new Object[0], activity, 0);
                } else {
                    OverlayPanelManager.showPicker(activity.getSheet(), LauncherUtilsKt.localize("Shortcut von welcher App?"), false, null, arrayList, null, null, null, new ShortcutFunction(activity, (Function1) this.extra, 0), 500);
                }
                return;
            }
            case 1: {
                // owner is only checked for emptiness; the arrangement view itself is built from
                // the BackupData in extra.
                boolean empty = ((List) this.owner).isEmpty();
                BackupImporter importer = (BackupImporter) this.data;
                if (empty) {
                    importer.showToast(LauncherUtilsKt.localize("Noch keine Nutzungsdaten vorhanden."));
                } else {
                    importer.showArrangeStyles((BackupData) this.extra);
                }
                return;
            }
            case 2: {
                List list5 = (List) this.owner;
                ArrayList arrayList9 = (ArrayList) this.data;
                Function0 action5 = (Function0) this.extra;
                // The list, the unreachable sources and the timestamp are stored before refreshing
                // is cleared and the callback runs, so the callback sees a finished, filled cache.
                FeedLoader.cachedItems = list5;
                FeedLoader.unreachable = arrayList9;
                FeedLoader.lastFetchTime = System.currentTimeMillis();
                FeedLoader.refreshing = false;
                action5.invoke();
                return;
            }
            case 3: {
                String first = (String) this.owner;
                String second = (String) this.data;
                Object result;
                // Any exception becomes a failure Result value, so the dialog receives either the
                // fetched value or the error through the same TaskRunnable posted to the main
                // handler.
                try {
                    result = TelegramApi.fetchPinnedBackup(first, second);
                } catch (Exception e) {
                    result = ResultKt.createFailure(e);
                }
                TelegramApi.mainHandler.post(new TaskRunnable((ChatRestoreDialog) this.extra, result, 8));
                return;
            }
            case 4: {
                // The elements are read when the task runs, not when it was built, so values
                // assigned to the refs after construction are the ones passed.
                Object first = ((Ref.ObjectRef) this.data).element;
                Object second = ((Ref.ObjectRef) this.extra).element;
                ((Function2) this.owner).invoke(first, second);
                return;
            }
            case 5: {
                String encrypted = (String) this.owner;
                String password = (String) this.data;
                String text = null;
                // Expects JSON with Base64 fields salt, iv and data and an optional iter count
                // defaulting to 120000 PBKDF2 rounds. Flag 2 is Base64.NO_WRAP and mode 2 is
                // Cipher.DECRYPT_MODE. The password is stretched with HMAC-SHA256 into a 256-bit
                // AES key, and GCM checks a 128-bit tag, so a wrong password or altered data makes
                // doFinal throw.
                try {
                    JSONObject json = new JSONObject(encrypted);
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    byte[] salt = Base64.decode(json.getString("salt"), 2);
                    int iterations = json.optInt("iter", 120000);
                    SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
                    byte[] encoded = secretKeyFactory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, 256)).getEncoded();
                    SecretKeySpec secretKeySpec = new SecretKeySpec(encoded, "AES");
                    byte[] iv = Base64.decode(json.getString("iv"), 2);
                    cipher.init(2, secretKeySpec, new GCMParameterSpec(128, iv));
                    byte[] plain = cipher.doFinal(Base64.decode(json.getString("data"), 2));
                    text = new String(plain, Charsets.UTF_8);
                } catch (Exception e) {
                    // text bleibt null
                }
                // text is null after any failure (bad JSON, missing field, wrong password), and
                // PasswordCheckTask receives that null together with the original input and
                // password on the UI thread.
                SettingsActivity activity = (SettingsActivity) this.extra;
                activity.runOnUiThread(new PasswordCheckTask(text, activity, encrypted, password));
                return;
            }
            case 6: {
                SettingsActivity activity = (SettingsActivity) this.owner;
                Uri uri = (Uri) this.data;
                DisplayMetrics metrics = (DisplayMetrics) this.extra;
                // The picked image is first copied to a cache file so it can be decoded from a
                // File, then scaled and re-encoded as JPEG at quality 92.
                try {
                    File file = new File(activity.getCacheDir(), "bild.tmp");
                    InputStream in = activity.getContentResolver().openInputStream(uri);
                    // When the resolver yields no stream, the copy is skipped and decoding reads
                    // whatever bild.tmp holds at that point.
                    if (in != null) {
                        try {
                            FileOutputStream copy = new FileOutputStream(file);
                            try {
                                // Each stream is closed via closeFinally with the pending
                                // throwable, and the rethrown exception reaches the outer catch,
                                // which ends in the failure row update.
                                LauncherUtilsKt.copyStream(in, copy);
                            } catch (Throwable t) {
                                LauncherUtilsKt.closeFinally(copy, t);
                                throw t;
                            }
                            LauncherUtilsKt.closeFinally(copy, null);
                        } catch (Throwable t) {
                            LauncherUtilsKt.closeFinally(in, t);
                            throw t;
                        }
                        LauncherUtilsKt.closeFinally(in, null);
                    }
                    // Bounds are 1.5 times the screen size in integer math, multiplication first:
                    // a 1080 x 2340 display gives 1620 x 3510.
                    Bitmap bitmap = LauncherUtilsKt.decodeScaled(file, metrics.widthPixels * 3 / 2, metrics.heightPixels * 3 / 2);
                    // A null bitmap is turned into an exception so it takes the same failure path
                    // as an I/O error.
                    if (bitmap == null) {
                        throw new IllegalStateException();
                    }
                    FileOutputStream out = new FileOutputStream(LauncherUtilsKt.imageFile(activity));
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out);
                    } catch (Throwable t) {
                        LauncherUtilsKt.closeFinally(out, t);
                        throw t;
                    }
                    LauncherUtilsKt.closeFinally(out, null);
                    // The temporary copy is removed only on this success path; SettingsRowTask
                    // mode 2 reports success, while mode 3 below follows any caught Exception.
                    file.delete();
                    activity.runOnUiThread(new SettingsRowTask(activity, 2));
                    return;
                } catch (Exception e) {
                    // Fehler wird unten gemeldet
                }
                activity.runOnUiThread(new SettingsRowTask(activity, 3));
                return;
            }
            case 7: {
                ArrayList arrayList13 = new ArrayList<>();
                Map appIcons = ConfigStore.getConfig().getAppIcons();
                AppEntry app = (AppEntry) this.data;
                // The reset entry appears only when a custom icon is stored under the key
                // packageName + "/" + activityName, e.g. "a/b" for package a and activity b.
                if (appIcons.containsKey(app.packageName + "/" + app.activityName)) {
                    arrayList13.add(new MenuItem("↺", LauncherUtilsKt.localize("Original-Symbol"), LauncherUtilsKt.localize("Eigenes Symbol entfernen"), false, new HomeEditTask(app, 4), 8));
                }
                List packs = (List) this.extra;
                LauncherActivity activity = (LauncherActivity) this.owner;
                // Every pack becomes one entry; the configured icon pack is re-read for each, and
                // only the matching pack gets the subtitle marking it active.
                Iterator iterator = packs.iterator();
                while (iterator.hasNext()) {
                    PackageLabel packageLabel = (PackageLabel) iterator.next();
                    String iconPack = ConfigStore.getSettings2().getIconPack();
                    String component5 = packageLabel.pkg.equals(iconPack) ? LauncherUtilsKt.localize("aktives Symbolpaket") : null;
                    arrayList13.add(new MenuItem("🎨", packageLabel.label, component5, false, new UiAction(activity, app, packageLabel), 8));
                }
                // Without installed packs a hint entry is still added, so the list shown is never
                // empty.
                if (packs.isEmpty()) {
                    arrayList13.add(new MenuItem("ⓘ", LauncherUtilsKt.localize("Kein Symbolpaket installiert"), LauncherUtilsKt.localize("Tippen: im Play Store nach Symbolpaketen suchen"), false, new LauncherAction4(activity, 19), 8));
                }
                OverlayPanelManager.showSelectionList(activity.getSheet(), LauncherUtilsKt.localize("Symbol für {0}", app.label), arrayList13, LauncherUtilsKt.localize("Aus welchem Symbolpaket?"), 4);
                return;
            }
            default: {
                ImageView imageView = (ImageView) this.owner;
                // The bitmap is dropped if the view's tag no longer equals the expected string;
                // Intrinsics.areEqual also treats two nulls as equal.
                if (Intrinsics.areEqual(imageView.getTag(), (String) this.data)) {
                    imageView.setImageBitmap((Bitmap) this.extra);
                }
                return;
            }
        }
    }
}
