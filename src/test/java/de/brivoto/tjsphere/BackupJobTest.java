/*
 * Robolectric tests that drive the launcher's backup and import screens by tapping their labels,
 * answering document requests with files, typing into dialogs and reading the latest toast or
 * dialog. Every test puts its launcher into the static controller that closeHome tears down
 * afterwards. The tests read and change the global ConfigStore config directly to set up or check
 * its left and right items. idle advances the main looper between steps, so taps, dialogs and
 * background work settle before each assertion.
 */
package de.brivoto.tjsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import app.launcher.ConfigStore;
import app.settings.SettingsRowValue;
import de.brivoto.tjsphere.settings.SettingsActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/**
 * Native graphics and a fixed 360 × 640 dp xhdpi screen give every test the same layout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackupJobTest {

    /**
     * Shared with closeHome. Every test sets it, through startHome or directly, before its first
     * tap.
     */
    private static ActivityController<LauncherActivity> launcher;

    /** The launcher ends its life, so its listeners leave the app's shared lists (as onDestroy does). */
    @After
    public void closeHome() {
        launcher.pause().stop().destroy();
    }

    /**
     * choice is the text of the first-start option to tap. The two idle seconds let that option's
     * work settle.
     */
    static LauncherActivity startHome(String choice) {
        Device.installApps();
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        LauncherActivity a = launcher.get();
        Device.tapText(a.getWindow().getDecorView(), choice);
        idle(2);
        return a;
    }

    static void idle(int seconds) {
        // Each step moves the main looper's clock 250 ms and runs the tasks that are due, then
        // sleeps 50 ms of real time so worker threads can post their results. Example: idle(2)
        // makes 8 steps, 2 s of looper time and about 0.4 s of real time.
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Settings opened on their main page, then the "Sicherung" card tapped. */
    static ActivityController<SettingsActivity> openBackupSection() {
        ActivityController<SettingsActivity> s = Robolectric.buildActivity(SettingsActivity.class).setup().visible();
        Device.tapText(s.get().getWindow().getDecorView(), "Sicherung");
        idle(1);
        return s;
    }

    /** The document provider's part: a content address standing for a file, readable and writable. */
    static Uri document(File file) {
        // The content resolver shadow maps reads and writes of this address to the file, opening a
        // new stream on each request. The address uses only the file's name.
        Uri uri = Uri.parse("content://com.example.documents/document/" + file.getName());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so the missing file is wrapped.
                throw new IllegalStateException(e);
            }
        });
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    /** Taps a row, then answers the document request it made with the file. */
    static String pick(Activity a, String row, File file) {
        // The tapped row must start an activity for result. Its intent is answered with RESULT_OK
        // and the file's address. The returned action lets a test tell an export (create) from an
        // import (open).
        Device.tapText(a.getWindow().getDecorView(), row);
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(document(file)));
        idle(2);
        return asked.getAction();
    }

    static String toast() {
        // A missing toast becomes the string "null", so the assertion fails with a comparison
        // instead of an exception.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog d) {
        return String.valueOf(shadowOf(d).getTitle());
    }

    static void type(AlertDialog d, String... texts) {
        // Texts go to the dialog's EditTexts in view order; more texts than fields would throw.
        List<EditText> fields = Device.find(d.getWindow().getDecorView(), EditText.class);
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
    }

    static void press(AlertDialog d, int which) {
        // The three seconds cover the work the button starts, such as a toast or the next dialog.
        d.getButton(which).performClick();
        idle(3);
    }

    @Test
    public void fileExportAndImportBackAndAWrongFileIsRefused() throws Exception {
        startHome(StartTest.START_PLAIN);
        ActivityController<SettingsActivity> settings = openBackupSection();
        File before = file("vorher.json");
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick(settings.get(), "Sicherung exportieren", before));
        assertEquals("Sicherung gespeichert.", toast());
        // Only the earlier export still holds the camera package, so removing index 4 drops the
        // camera bubble from the left items.
        ConfigStore.getConfig().getLeft().remove(4);
        File after = file("nachher.json");
        pick(settings.get(), "Sicherung exportieren", after);
        assertTrue(new String(Files.readAllBytes(before.toPath()), "UTF-8").contains("com.example.camera"));
        assertTrue(!new String(Files.readAllBytes(after.toPath()), "UTF-8").contains("com.example.camera"));

        // Importing the earlier file brings the removed bubble back, and the left side has 5 items
        // again.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick(settings.get(), "Sicherung einlesen", before));
        assertEquals("Sicherung eingelesen.", toast());
        assertEquals(5, ConfigStore.getConfig().getLeft().size());
        File note = file("notiz.txt");
        Files.write(note.toPath(), "Einkaufsliste".getBytes(StandardCharsets.UTF_8));
        Device.tapText(settings.get().getWindow().getDecorView(), "Sicherung"); // recreated on its main page
        // A plain text note is refused, and the left count stays at 5.
        pick(settings.get(), "Sicherung einlesen", note);
        assertEquals("Das ist keine Bubblinity-Sicherung.", toast());
        assertEquals(5, ConfigStore.getConfig().getLeft().size());
    }

    @Test
    public void encryptedBackupAsksThePasswordAndAWrongOneIsRefused() throws Exception {
        startHome(StartTest.START_PLAIN);
        ActivityController<SettingsActivity> settings = openBackupSection();
        // fewer holds 4 left items. Clearing the list afterwards makes a count of 4 prove that the
        // import, and not the old state, filled it.
        ConfigStore.getConfig().getLeft().remove(4);
        String fewer = ConfigStore.serializeConfig();
        ConfigStore.getConfig().getLeft().clear();
        File locked = file("verschluesselt.json");
        Files.write(locked.toPath(), encrypted(fewer, "sommer24").getBytes(StandardCharsets.UTF_8));
        pick(settings.get(), "Sicherung einlesen", locked);
        AlertDialog asked = dialog();
        assertEquals("\uD83D\uDD12 Sicherung ist verschlüsselt", title(asked));
        type(asked, "winter24");
        press(asked, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Das Passwort stimmt nicht.", toast());
        // A wrong password changes nothing and opens a fresh password dialog, a new object that is
        // showing.
        assertEquals(0, ConfigStore.getConfig().getLeft().size());
        AlertDialog again = dialog();
        assertTrue(again != asked && again.isShowing());
        type(again, "sommer24");
        press(again, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Sicherung eingelesen.", toast());
        assertEquals(4, ConfigStore.getConfig().getLeft().size());

        // Setting the password (its row shows once a bot token is stored): six characters at least, typed twice.
        new SettingsRowValue(8, settings.get(), false).invoke();
        AlertDialog password = dialog();
        // The same dialog takes all three tries, so it stays open after a refused entry. Length is
        // checked first, then whether both entries match.
        type(password, "abc", "abc");
        press(password, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Mindestens 6 Zeichen.", toast());
        type(password, "sommer24", "sommer25");
        press(password, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Die beiden Eingaben sind verschieden.", toast());
        type(password, "sommer24", "sommer24");
        press(password, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ab der nächsten Sicherung verschlüsselt.", toast());
    }

    /** An encrypted backup as another phone's Telegram backup would hold it. */
    static String encrypted(String json, String password) throws Exception {
        // A random 16-byte salt and a 12-byte IV are drawn. PBKDF2 with HMAC-SHA256 and 120 000
        // iterations turns the password into a 256-bit AES key, and AES-GCM with a 128-bit tag
        // encrypts the JSON. The wrapper JSON holds a marker set to 1, the KDF name, the iteration
        // count, and salt, IV and ciphertext (with the tag appended) as unwrapped Base64. The
        // importer needs these same parameters to decrypt.
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        new java.security.SecureRandom().nextBytes(salt);
        new java.security.SecureRandom().nextBytes(iv);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 120_000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return new JSONObject().put("bubblinity_enc", 1).put("kdf", "PBKDF2-SHA256").put("iter", 120_000)
                .put("salt", Base64.encodeToString(salt, Base64.NO_WRAP)).put("iv", Base64.encodeToString(iv, Base64.NO_WRAP))
                .put("data", Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP))
                .toString();
    }

    /**
     * Without a keystore (Robolectric has none) storeSecret keeps no bot token: the chat is found with the typed token,
     * but the send that reads the stored token ends in the job's own error message.
     */
    @Test
    public void telegramBotTokenFindsTheChatAndTheSendReportsItsError() throws Exception {
        java.security.Security.removeProvider("AndroidKeyStore");
        standin.LocalHosts.install();
        startHome(StartTest.START_PLAIN);
        ActivityController<SettingsActivity> settings = openBackupSection();
        View root = settings.get().getWindow().getDecorView();
        Device.tapText(root, "Telegram-Bot einrichten");
        // A text without a token's shape is refused with a toast, and the row must be tapped again
        // to reopen the dialog.
        type(dialog(), "kein-schluessel");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Das sieht nicht wie ein Bot-Schlüssel aus.", toast());
        Device.tapText(root, "Telegram-Bot einrichten");
        type(dialog(), "987654321:unbekannter-bot-schluessel-XYZ");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // A well-shaped but unknown token ends in an error message in a dialog and stores nothing
        // under the "telegram" preferences.
        assertEquals("⚠️ Der Bot-Schlüssel stimmt nicht.", String.valueOf(shadowOf(dialog()).getMessage()));
        assertTrue(settings.get().getSharedPreferences("telegram", 0).getAll().isEmpty());

        Device.tapText(root, "Telegram-Bot einrichten");
        type(dialog(), standin.TelegramServer.TOKEN);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog found = dialog();
        // The known token finds a chat: the dialog title names it, and its id is stored as text
        // under "chat".
        assertEquals("Chat gefunden: Jan Beispiel", title(found));
        assertEquals(String.valueOf(standin.TelegramServer.CHAT_ID),
            settings.get().getSharedPreferences("telegram", 0).getString("chat", null));
        press(found, DialogInterface.BUTTON_POSITIVE); // "Senden"
        assertEquals("Telegram-Sicherung", title(dialog()));
        assertEquals("⚠️ Der Bot-Schlüssel stimmt nicht.", String.valueOf(shadowOf(dialog()).getMessage()));
    }

    /**
     * With the device's keystore: token stored, chat found, the automatic backup on stop and "send now" go out
     * encrypted and the newest is pinned; restoring fetches that pinned one and asks its password.
     */
    @Test
    public void telegramBackupSendsPinsTheNewestAndRestoresIt() throws Exception {
        // Here a keystore is present, so the bot token can be stored for the later sends.
        Device.KeyStoreHost.install();
        standin.LocalHosts.install();
        startHome(StartTest.START_PLAIN);
        ActivityController<SettingsActivity> settings = openBackupSection();
        View root = settings.get().getWindow().getDecorView();
        Device.tapText(root, "Telegram-Bot einrichten");
        type(dialog(), standin.TelegramServer.TOKEN);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Chat gefunden: Jan Beispiel", title(dialog()));
        // Declining the offered send leaves the first backup to the automatic one on stop.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE); // "Später"
        Device.tapText(root, "Passwort für die Sicherung");
        type(dialog(), "sommer24", "sommer24");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Once the password is set, the row's summary reports that encryption is on.
        assertTrue(Device.shownText(root, "\uD83D\uDD12 an – nur mit dem Passwort lesbar") != null);

        launcher.pause().stop(); // the home leaves the screen: the first backup goes out by itself
        idle(3);
        launcher.start().resume();
        android.content.SharedPreferences prefs = settings.get().getSharedPreferences("telegram", 0);
        // The stored "pinned" value is 101 after the automatic backup and 102 after the manual
        // send, one step per backup sent.
        assertEquals(101, prefs.getLong("pinned", 0));
        // One left bubble is removed before the manual send, so the newest backup holds 4 left
        // items.
        ConfigStore.getConfig().getLeft().remove(4);
        Device.tapText(root, "Jetzt an Telegram senden");
        idle(3);
        assertEquals("Sicherung an Telegram geschickt.", toast());
        assertEquals(102, prefs.getLong("pinned", 0));

        // The left side is emptied, so a count of 4 after restoring shows that the pinned backup
        // was read.
        ConfigStore.getConfig().getLeft().clear();
        Device.tapText(root, "Aus Telegram zurückholen");
        idle(3);
        assertTrue(String.valueOf(shadowOf(dialog()).getMessage()).contains("dafür brauchst du das Passwort"));
        press(dialog(), DialogInterface.BUTTON_POSITIVE); // "Zurückholen"
        assertEquals("\uD83D\uDD12 Sicherung ist verschlüsselt", title(dialog()));
        type(dialog(), "sommer24");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Sicherung eingelesen.", toast());
        assertEquals(4, ConfigStore.getConfig().getLeft().size()); // the newest, pinned backup
    }

    @Test
    public void everySaveDayLeavesADailyCopyAndSevenAreKept() throws Exception {
        startHome(StartTest.START_PLAIN);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sicherungen");
        // The first save writes exactly one daily copy, named with today's date in a ROOT-locale
        // pattern so its digits and separators are fixed.
        StartTest.savedJson();
        String today = "sphere-" + new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(new java.util.Date()) + ".json";
        assertEquals(List.of(today), List.of(dir.list()));
        new File(dir, today).delete();
        // Eight older daily copies are written and today's is deleted, then a save is forced.
        // Seven copies are kept: today's new one and the six newest old ones, so the first two
        // written are pruned.
        for (int day = 1; day <= 8; day++) {
            Files.write(new File(dir, "sphere-2026-01-0" + day + ".json").toPath(), "{}".getBytes());
        }
        ConfigStore.scheduleSave(true);
        StartTest.savedJson();
        // The directory listing has no defined order, so it is sorted. The zero-padded dates make
        // name order date order.
        List<String> kept = new ArrayList<>(List.of(dir.list()));
        java.util.Collections.sort(kept);
        assertEquals(List.of("sphere-2026-01-03.json", "sphere-2026-01-04.json", "sphere-2026-01-05.json", "sphere-2026-01-06.json",
            "sphere-2026-01-07.json", "sphere-2026-01-08.json", today), kept);
    }

    static File launcherDb(String name) {
        File f = file(name);
        // Deleting first lets openOrCreateDatabase start empty, so CREATE TABLE cannot fail on an
        // existing table.
        f.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
        db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, itemType INTEGER, appWidgetProvider TEXT)");
        // Rows 1–2 have container −101 and go to the left; rows 5–6 sit inside the folder row 4.
        // The scan reports 6 apps (rows 1, 2, 3, 5, 6, 9), 1 folder and 1 widget, and row 7 is
        // skipped because its package is not installed.
        Object[][] rows = {
            {1, "Telefon", app("dialer"), -101, 0, 0, 0, 0, null},
            {2, "Kamera", app("camera"), -101, 1, 1, 0, 0, null},
            {3, "Musik", app("music"), -100, 0, 0, 0, 0, null},
            {4, "Unterwegs", null, -100, 0, 1, 0, 2, null},
            {5, "Karten", app("maps"), 4, 0, 0, 0, 0, null},
            {6, "Galerie", app("gallery"), 4, 0, 1, 0, 0, null},
            {7, "Banking", "#Intent;component=com.example.bank/.Main;end", -100, 0, 2, 0, 0, null},
            {8, "Uhr", null, -100, 1, 0, 0, 4, "com.example.clock/.ClockWidget"},
            {9, "Browser", app("browser"), -100, 1, 0, 1, 0, null},
        };
        for (Object[] r : rows) {
            // Each row's nine values bind to the placeholders in column order, and nulls become
            // SQL NULL.
            db.execSQL("INSERT INTO favorites VALUES (?,?,?,?,?,?,?,?,?)", r);
        }
        db.close();
        return f;
    }

    static String app(String name) {
        // Intent URI of the launcher entry com.example.<name>/.Main.
        return "#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;component=com.example." + name + "/.Main;end";
    }

    static String shownStartingWith(View root, String start) {
        // Returns the first shown TextView text with that prefix, or null when none is shown.
        for (android.widget.TextView t : Device.find(root, android.widget.TextView.class)) {
            if (t.isShown() && t.getText().toString().startsWith(start)) {
                return t.getText().toString();
            }
        }
        return null;
    }

    static File zipped(String name, File db) throws Exception {
        File zip = file(name);
        // The database goes in as databases/launcher.db next to a minimal preferences.xml. Closing
        // the stream before returning completes the archive.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("preferences.xml"));
            out.write("<map/>".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("databases/launcher.db"));
            out.write(Files.readAllBytes(db.toPath()));
        }
        return zip;
    }

    @Test
    public void importFromAnotherLaunchersDatabaseOrZipOrOwnJson() throws Exception {
        LauncherActivity a = startHome("Von einem anderen Launcher übernehmen");
        View root = a.getWindow().getDecorView();
        pick(a, "Sicherungsdatei wählen", launcherDb("launcher.db"));
        // The counts follow the rows in launcherDb, and the uninstalled row is named on a second
        // line.
        assertEquals("Gefunden: 6 Apps, 1 Ordner, 1 Widgets\nNicht installiert (übersprungen): Banking", shownStartingWith(root, "Gefunden"));
        Device.tapText(root, "Wie bisher");
        idle(1);
        Device.tapText(root, "Ersetzen");
        idle(1);
        assertEquals("Übernommen. Platzhalter-Widgets antippen, um sie einzurichten.", toast());
        // Replacing first leaves a copy whose name starts with vor-import- in the backups folder.
        assertTrue(List.of(new File(a.getFilesDir(), "sicherungen").list()).stream().anyMatch(n -> n.startsWith("vor-import-")));
        assertEquals(List.of("com.example.dialer/com.example.dialer.Main#0", "com.example.camera/com.example.camera.Main#0"),
            StartTest.kinds(ConfigStore.getConfig().getLeft()));
        // The dock goes left; the first screen right, its folder kept; the second screen becomes a folder "Seite 2".
        assertEquals(List.of("com.example.music/com.example.music.Main#0", "folder", "folder"), StartTest.kinds(ConfigStore.getConfig().getRight()));
        assertEquals(2, ConfigStore.getConfig().getRight().get(1).getChildren().size());
        assertEquals("Seite 2", ConfigStore.getConfig().getRight().get(2).getLabel());
        assertEquals(1, ConfigStore.getConfig().getPages().size());

        // Again from settings "System & Info", now a Nova backup (a ZIP holding the database), added to what is there.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible();
        Device.tapText(settings.get().getWindow().getDecorView(), "System & Info");
        Device.tapText(settings.get().getWindow().getDecorView(), "Von anderem Launcher importieren");
        // The intent that settings started is delivered to the running launcher as a new intent,
        // and no second launcher is built.
        launcher.newIntent(shadowOf(settings.get()).getNextStartedActivity());
        idle(1);
        // The same rows arrive again, this time zipped, with a different arrangement. "Ergänzen"
        // adds them to the existing items instead of replacing them.
        pick(a, "Sicherungsdatei wählen", zipped("nova.novabackup", launcherDb("x.db")));
        Device.tapText(root, "Aufgeräumt nach Kategorien");
        idle(1);
        Device.tapText(root, "Ergänzen");
        idle(1);
        // Smart bubble and the dock added left; the apps not in the dock added right, each once.
        assertEquals(List.of("smart", "com.example.dialer/com.example.dialer.Main#0", "com.example.camera/com.example.camera.Main#0"),
            StartTest.kinds(ConfigStore.getConfig().getLeft().subList(2, 5)));
        // Left items 2–4 and right items 3–6 are the additions. The dock apps appear only on the
        // left.
        assertEquals(List.of("com.example.music", "com.example.browser", "com.example.maps", "com.example.gallery"),
            StartTest.kinds(ConfigStore.getConfig().getRight().subList(3, 7)));
        assertEquals(2, ConfigStore.getConfig().getPages().size());

        File own = file("eigene.json");
        // Renaming one package in its own export proves that the right items come from this file.
        // It is recognised as the launcher's own format, with its own toast.
        Files.write(own.toPath(), ConfigStore.serializeConfig().replace("com.example.music", "com.example.messages").getBytes(StandardCharsets.UTF_8));
        new app.actions.BackupImporter(a).showImportMenu();
        idle(1);
        pick(a, "Sicherungsdatei wählen", own);
        assertEquals("Bubblinity-Sicherung eingelesen.", toast());
        assertEquals("com.example.messages/com.example.messages.Main#0", ConfigStore.getConfig().getRight().get(0).getApp());
        File note = file("notiz.txt");
        Files.write(note.toPath(), "Einkaufsliste".getBytes(StandardCharsets.UTF_8));
        new app.actions.BackupImporter(a).showImportMenu();
        idle(1);
        // A plain note gets this importer's read error, not the refusal that the settings import
        // shows.
        pick(a, "Sicherungsdatei wählen", note);
        assertEquals("Diese Datei konnte ich nicht lesen.", toast());
    }

    @Test
    public void importFromMyUsageAsksForAccessThenArranges() throws Exception {
        // Built directly without a start choice, so the first-start screen with the usage option
        // stays visible. Setting the static field lets closeHome destroy it.
        Device.installApps();
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        LauncherActivity a = launcher.get();
        View root = a.getWindow().getDecorView();
        AppOpsManager ops = a.getSystemService(AppOpsManager.class);
        // MODE_IGNORED makes usage access count as denied, so the option asks for access first.
        shadowOf(ops).setMode("android:get_usage_stats", Process.myUid(), a.getPackageName(), AppOpsManager.MODE_IGNORED);
        Device.tapText(root, "Aus meiner Nutzung vorschlagen");
        idle(1);
        AlertDialog access = dialog();
        assertEquals("Nutzungszugriff erlauben?", title(access));
        press(access, DialogInterface.BUTTON_POSITIVE);
        // Confirming opens the system's usage access settings.
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());

        shadowOf(ops).setMode("android:get_usage_stats", Process.myUid(), a.getPackageName(), AppOpsManager.MODE_ALLOWED);
        long now = System.currentTimeMillis();
        String[] used = {"music", "maps", "gallery", "camera", "dialer", "messages", "browser"};
        for (int i = 0; i < used.length; i++) {
            // Foreground time falls from 10 × 600 000 ms (100 min) for the music app to 4 × 600
            // 000 ms (40 min) for the browser, so the order of used is the order of use.
            shadowOf(a.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName("com.example." + used[i]).setFirstTimeStamp(now - 86_400_000L)
                    .setLastTimeStamp(now - 1000).setLastTimeUsed(now - 1000).setTotalTimeInForeground((10 - i) * 600_000L).build());
        }
        new app.actions.BackupImporter(a).showImportMenu();
        idle(1);
        Device.tapText(root, "Aus meiner Nutzung vorschlagen");
        idle(3);
        // All seven used apps are found, with no folders or widgets.
        assertEquals("Gefunden: 7 Apps, 0 Ordner, 0 Widgets", shownStartingWith(root, "Gefunden"));
        Device.tapText(root, "Smart und schlank");
        idle(1);
        Device.tapText(root, "Ersetzen");
        idle(1);
        // Smart bubble and the five most used apps on the left, travel and the toggles folder on the right.
        assertEquals(List.of("smart", "com.example.music/com.example.music.Main#0", "com.example.maps/com.example.maps.Main#0",
            "com.example.gallery/com.example.gallery.Main#0", "com.example.camera/com.example.camera.Main#0",
            "com.example.dialer/com.example.dialer.Main#0"), StartTest.kinds(ConfigStore.getConfig().getLeft()));
        // Messages and browser, the two least used, are not on the left; the right holds only the
        // travel and folder items.
        assertEquals(List.of("travel", "folder"), StartTest.kinds(ConfigStore.getConfig().getRight()));
    }
}
