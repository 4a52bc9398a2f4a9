/*
 * Robolectric tests drive the launcher's app categories end to end: category guesses, user
 * choices, bulk moves, custom and built-in category edits, travel grouping by country, icon packs
 * and the work profile. Each test installs any extra apps first, then calls start(), which builds
 * LauncherActivity on a fixed screen and picks the plain setup. The helpers tap, answer and choose
 * drive dialogs and then call idle, so queued main-looper work and the launcher's background
 * results settle before a test reads ConfigStore, AppCategories or the shown views. Dialog helpers
 * always act on the latest dialog, so each one must follow the call that opened it.
 */
package de.brivoto.tjsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.PowerManager;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import app.actions.MenuDialogs;
import feedback.BubbleFactory;
import app.ui.BubblePanel;
import app.ui.BubbleView;
import de.brivoto.tjsphere.model.Bubble;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Native graphics mode makes draw() produce real pixels for centre(), the qualifiers fix a
 * 360x640dp xhdpi screen, and the shadows swap in the selector-aware package manager and the
 * archive shadow whose asked list the travel test reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {CategoriesJobTest.SelectorPackageManager.class, SystemJobTest.Archive.class})
public class CategoriesJobTest {
    /** The host's part: Android resolves an intent with a selector (makeMainSelectorActivity) by its selector. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class SelectorPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
            // When the intent has no selector, the intent itself is queried, and the flags pass
            // through unchanged.
            return super.queryIntentActivities(intent.getSelector() != null ? intent.getSelector() : intent, flags);
        }
    }

    // The one application object whose package manager and system services every test changes
    // before the activity starts.
    private final Application app = RuntimeEnvironment.getApplication();
    // Kept so a test can pause and resume the activity; like a and root it stays null until
    // start() runs.
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity a;
    private View root;

    /** The plain phone plus a notes app and an app whose name fits no category. */
    private void start() {
        // Apps are installed before the activity is built, so the launcher's first load already
        // sees all of them.
        Device.installApps();
        Device.installApp("com.example.notizen", "Notizblock", null);
        Device.installApp("com.example.qwz", "Qwz", null);
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true); // no reveal animation
        // setup() runs create, start and resume, and visible() attaches the window, so views
        // report isShown() and can be tapped.
        controller = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        a = controller.get();
        root = a.getWindow().getDecorView();
        // Picking the plain start option leaves the home screen on which the tests find bubbles by
        // label.
        Device.tapText(root, StartTest.START_PLAIN);
        idle(2000);
    }

    // Advances the main looper in 250 ms steps and sleeps 20 ms of real time after each step, so
    // work posted from other threads runs on a later step. The loop runs while t is below ms:
    // idle(300) takes two steps and moves the clock 500 ms, idle(1500) takes six, and zero or a
    // negative value does nothing.
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(20); // the launcher's own executors
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test rather than letting it go on with work
                // unfinished.
                throw new RuntimeException(e);
            }
        }
    }

    private static AppEntry entry(String pkg) {
        // Takes the first shortcut the helper lists for the package; get(0) throws
        // IndexOutOfBoundsException when the package has none.
        return ShortcutHelper.getPackageShortcuts(pkg).get(0);
    }

    private void tap(String text) {
        // On failure the message lists every shown text and bubble, so a mistyped label shows what
        // was on screen instead.
        assertNotNull(text + " in" + shown(root), Device.shownText(root, text));
        Device.tapText(root, text);
        idle(500);
    }

    /** Types into the shown text dialog and confirms it. */
    private static void answer(String text) {
        // Takes the latest dialog of any kind and casts it, so it must be a text dialog that was
        // opened just before.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Uses the first EditText found in the dialog's view tree.
        EditText input = Device.find(d.getWindow().getDecorView(), EditText.class).get(0);
        input.setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
    }

    /** Ticks the named rows of the shown multi-choice dialog and presses its button. */
    private static void choose(int button, String... rows) {
        // The first loop only builds each row's view, as its comment says; the second clicks every
        // row whose text contains the given name. A name that is part of several rows toggles all
        // of them, and clicking a row that is already ticked unticks it.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < d.getListView().getCount(); i++) {
            d.getListView().getAdapter().getView(i, null, d.getListView()); // shown rows carry their ticks
        }
        for (String row : rows) {
            boolean found = false;
            for (int i = 0; i < d.getListView().getCount(); i++) {
                if (String.valueOf(d.getListView().getItemAtPosition(i)).contains(row)) {
                    shadowOf(d.getListView()).performItemClick(i);
                    found = true;
                }
            }
            // Fails naming the row when no row contains it, so a renamed category shows up at
            // once.
            assertTrue(row, found);
        }
        // button is an AlertDialog constant such as BUTTON_POSITIVE, pressed only after all clicks
        // are done.
        d.getButton(button).performClick();
        idle(500);
    }

    private BubbleView bubble(String name) {
        // Returns the last shown BubbleView whose content description equals name exactly, or null
        // when none matches.
        BubbleView found = null;
        for (BubbleView b : Device.find(root, BubbleView.class)) {
            if (b.isShown() && name.contentEquals(b.getContentDescription())) {
                found = b;
            }
        }
        return found;
    }

    // Lists shown texts in square brackets first and then shown bubbles in braces, each in the
    // order find returns them. Tests use the result both as a failure message and for contains
    // checks, for example " [Büro] {Kunden} {Telefon}".
    private static String shown(View panel) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : Device.find(panel, TextView.class)) if (t.isShown()) sb.append(" [").append(t.getText()).append("]");
        for (BubbleView b : Device.find(panel, BubbleView.class)) if (b.isShown()) sb.append(" {").append(b.getContentDescription()).append("}");
        return sb.toString();
    }

    /** The colour in the middle of the bubble as it draws itself, once its icon has loaded. */
    private static int centre(BubbleView v) {
        // The bitmap matches the view's current size, so the view must be laid out.
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(shot)); // the first draw starts the icon load
        idle(1500);
        v.draw(new android.graphics.Canvas(shot));
        // The sampled point is the horizontal middle and half of getSizePx() plus 4dp down. At
        // xhdpi the density is 2, so the offset is 8 px; with a size of 100 px the row would be 50
        // + 8 = 58.
        return shot.getPixel(v.getWidth() / 2, v.getSizePx() / 2 + Math.round(v.getResources().getDisplayMetrics().density * 4));
    }

    // Needs start() first. It adds the bubble to the left list and saves, waits for the home
    // screen to show it, taps it by label and returns the panel that opened.
    private BubblePanel open(Bubble bubble) {
        ConfigStore.getConfig().getLeft().add(bubble);
        ConfigStore.scheduleSave(true);
        idle(1000);
        BubbleView v = bubble(bubble.getLabel());
        assertNotNull(bubble.getLabel() + shown(root), v);
        a.onBubbleTap(v);
        idle(500);
        return a.getPanel();
    }

    private static Bubble category(String id, String label) {
        // A category bubble carries the category id that decides its content and a label that
        // becomes its shown name, which open() looks it up by.
        Bubble b = BubbleFactory.create("category");
        b.setCategory(id);
        b.setLabel(label);
        return b;
    }

    @Test
    public void appsGetCategoriesThatCanBeChangedAndShowInBubblesAndTheDrawer() {
        start();
        // The four guesses cover a role, a catalog keyword, a name and the fallback, for apps that
        // have no choice saved.
        assertEquals("kommunikation", AppCategories.guessCategory(entry("com.example.dialer"))); // answers the dial role
        assertEquals("musik", AppCategories.guessCategory(entry("com.example.music"))); // keyword of katalog.json
        assertEquals("produktiv", AppCategories.guessCategory(entry("com.example.notizen")));
        assertEquals("sonstige", AppCategories.guessCategory(entry("com.example.qwz")));

        // the bubble menu's "Kategorien" row
        MenuDialogs.showCategoryChooserDialog(a, entry("com.example.qwz"), false, () -> kotlin.Unit.INSTANCE);
        idle(300);
        choose(AlertDialog.BUTTON_POSITIVE, "Musik", "Sonstiges"); // ticks its new one, unticks the guessed one
        // The saved choice holds only "musik", so the guessed "sonstige" no longer counts once the
        // user has chosen.
        assertEquals(List.of("musik"), ConfigStore.getConfig().getAppCats().get("com.example.qwz"));

        MenuDialogs.showAllCategoriesMenu(a); // "Gesammelt bearbeiten": several apps at once
        idle(500);
        // The bulk flow picks a source category, ticks Browser, goes on, and moves the ticked apps
        // into Werkzeuge.
        tap("Sonstiges");
        tap("Browser");
        tap("Weiter");
        tap("Verschieben nach …");
        tap("Werkzeuge");
        // After a move the browser has only Werkzeuge and no longer its old category.
        assertEquals(List.of("werkzeuge"), AppCategories.getCategoryIds(entry("com.example.browser")));

        // The folder bubble for "musik" lists Qwz because of the choice made above, and Telefon
        // stays out.
        String panel = shown(open(category("musik", "Musikordner")));
        assertTrue(panel, panel.contains("{Musik}") && panel.contains("{Qwz}") && !panel.contains("{Telefon}"));

        a.onBackPressed();
        // Grouping the drawer by category gives headings with emoji, each followed by its apps in
        // the order the assertion below spells out.
        ConfigStore.getSettings2().setDrawerGroup("kategorie");
        a.getDrawer().open(false);
        idle(1000);
        // Qwz shows under Musik and Browser under Werkzeuge, so the drawer reads the same saved
        // choices as the folder.
        assertEquals("[📷  Fotos, Galerie, Kamera, 🗺️  Karten & Navigation, Karten, 💬  Kommunikation, Nachrichten, Telefon, "
                + "🎧  Musik & Audio, Musik, Qwz, 🗂️  Produktivität, Notizblock, 🧰  Werkzeuge, Browser, Einstellungen]",
                a.getDrawer().displayItems.toString());
    }

    @Test
    public void aNewlyInstalledAppIsAskedForItsCategories() {
        start();
        // The first resume after start() only notes the time, and a later resume asks about apps
        // installed after it.
        controller.pause().resume(); // the first resume after the start notes the time
        idle(1000);
        Device.installApp("com.example.rezepte", "Kochbuch", null);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // A first install time a minute ahead puts the app after the noted time, so it counts as
        // new.
        pm.getInternalMutablePackageInfo("com.example.rezepte").firstInstallTime = System.currentTimeMillis() + 60_000L;
        Device.tellLauncher("com.example.rezepte", false); // Android reports the package changed
        idle(1500);
        // The question comes on this resume and not at the package change itself.
        controller.pause().resume();
        idle(1500);
        assertEquals("Neue App „Kochbuch“ – welche Kategorien?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        choose(AlertDialog.BUTTON_POSITIVE, "Werkzeuge"); // "Essen & Lieferung" is ticked already: "rezept" is its keyword
        // The saved list keeps the pre-ticked "essen" first and the newly ticked "werkzeuge" after
        // it.
        assertEquals(List.of("essen", "werkzeuge"), ConfigStore.getConfig().getAppCats().get("com.example.rezepte"));
    }

    @Test
    public void customCategoriesAreMadeRenamedAndDeletedAndBuiltInsComeBack() {
        start();
        MenuDialogs.showCategoryManagerMenu(a); // settings "apps" → "Kategorien bearbeiten"
        idle(500);
        tap("Neue eigene Kategorie");
        // The first answer is the name and the second the emoji; Karten is then ticked so the maps
        // app joins the new category.
        answer("Auto");
        answer("🚗");
        tap("Karten");
        tap("Anlegen");
        assertEquals(1, ConfigStore.getConfig().getCustomCats().size());
        de.brivoto.tjsphere.model.CustomCat auto = (de.brivoto.tjsphere.model.CustomCat) ConfigStore.getConfig().getCustomCats().get(0);
        assertEquals("Auto 🚗", auto.getName() + " " + auto.getEmoji());
        assertTrue(AppCategories.belongsTo(entry("com.example.maps"), auto.getId()));
        // Joining a custom category adds to an app's categories rather than replacing its built-in
        // one.
        assertTrue(AppCategories.belongsTo(entry("com.example.maps"), "karten")); // keeps its own category too

        MenuDialogs.showCategoryOptions(a, auto.getId());
        idle(500);
        tap("Name");
        answer("Wagen");
        assertEquals("Wagen", AppCategories.getCategoryInfo(auto.getId()).itemName);
        MenuDialogs.showCategoryOptions(a, auto.getId());
        idle(500);
        tap("Kategorie löschen");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        assertEquals(0, ConfigStore.getConfig().getCustomCats().size());
        // Deleting the custom category also removes it from the maps app, leaving only "karten".
        assertEquals(List.of("karten"), AppCategories.getCategoryIds(entry("com.example.maps")));

        MenuDialogs.showCategoryOptions(a, "musik"); // a built-in one
        idle(500);
        tap("Name");
        answer("Klänge");
        // A built-in category can be renamed, and the reset brings back its name "Musik & Audio".
        assertEquals("Klänge", AppCategories.getCategoryInfo("musik").itemName);
        MenuDialogs.showCategoryOptions(a, "musik");
        idle(500);
        tap("Name und Symbol zurücksetzen");
        assertEquals("Musik & Audio", AppCategories.getCategoryInfo("musik").itemName);
        MenuDialogs.showCategoryOptions(a, "musik");
        idle(500);
        tap("Kategorie löschen");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        // A deleted built-in category is only hidden, and its apps fall back to "sonstige" until
        // it is restored.
        assertTrue(AppCategories.isHidden("musik"));
        assertEquals(List.of("sonstige"), AppCategories.getCategoryIds(entry("com.example.music")));
        MenuDialogs.showManageCategories(a);
        idle(500);
        tap("Gelöschte zurückholen");
        tap("Musik & Audio");
        assertEquals(List.of("musik"), AppCategories.getCategoryIds(entry("com.example.music")));
    }

    @Test
    public void theTravelBubbleGroupsTravelAppsByCountryWithSuggestions() {
        // These apps and the network country "de" are set before start(), so the travel panel sees
        // them on its first build.
        Device.installApp("de.example.stadtbahn", "Stadtbahn", null);
        Device.installApp("fr.example.metro", "Métro", null);
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setNetworkCountryIso("de");
        start();
        a.onBubbleTap(bubble("Reisen"));
        idle(500);
        String panel = shown(a.getPanel());
        // here: the installed app under its travel type, a store suggestion for one not installed, other countries as tiles
        assertTrue(panel, panel.contains("[🇩🇪  Deutschland  · du bist hier] [🚇 Nahverkehr]") && panel.contains("{Stadtbahn}"));
        // The German app is shown as a bubble under its travel type, an app not installed appears
        // as a store suggestion, and France is only a tile with its app count, so Métro is not
        // shown as a bubble.
        assertTrue(panel, panel.contains("[🚆 Bahn] [＋  Fernzug  ★]") && panel.contains("[Frankreich] [2 Apps]") && !panel.contains("{Métro}"));

        // showBubbleMenu is called directly in place of a long press.
        a.showBubbleMenu(bubble("Stadtbahn")); // a long press on it in the panel
        idle(500);
        tap("Als Reise-Favorit oben anzeigen");
        assertTrue(AppCategories.getTravelFavorites().contains("de.example.stadtbahn"));
        a.showBubbleMenu(bubble("Stadtbahn"));
        idle(500);
        tap("Länder festlegen");
        answer("DE AT");
        // The typed "DE AT" becomes the set {AT, DE}, upper case and without order.
        assertEquals(java.util.Set.of("AT", "DE"), AppCategories.getCountries(entry("de.example.stadtbahn")));

        a.onBackPressed();
        idle(500);
        a.onBubbleTap(bubble("Reisen"));
        idle(500);
        tap("🗄  Alte Reise-Apps archivieren");
        // The list is cleared just before the tap, so it holds only the packages of this archive
        // request.
        SystemJobTest.Archive.asked.clear();
        tap("Archivieren"); // preselected: the apps of other countries, unused for 30 days
        // Only the French app is archived, as the one from another country that has not been used.
        assertEquals(List.of("fr.example.metro"), SystemJobTest.Archive.asked);
    }

    @Test
    public void theGuessFollowsChoiceCatalogRolesAndWordsAndCountriesTheirSources() {
        Device.installApp("com.example.zimmer", "Zimmer", null); // a catalog travel app for all of Europe
        Device.installApp("com.example.stadtplan", "Stadtplan", null);
        Device.installApp("it.example.pizza", "Pizza", null); // not in the catalog
        start();
        assertEquals("reisen", AppCategories.guessCategory(entry("com.example.zimmer")));
        assertEquals("karten", AppCategories.guessCategory(entry("com.example.stadtplan"))); // travel type "karte"
        assertEquals("fotos", AppCategories.guessCategory(entry("com.example.camera"))); // the camera role
        // A single saved category counts when no chosen list exists.
        ConfigStore.getConfig().getAppCategory().put("com.example.qwz", "spiele");
        assertEquals("spiele", AppCategories.guessCategory(entry("com.example.qwz")));
        ConfigStore.getConfig().getAppCats().put("com.example.qwz", new java.util.ArrayList<>(List.of("musik")));
        // A chosen list wins over the single saved category.
        assertEquals("musik", AppCategories.guessCategory(entry("com.example.qwz"))); // the chosen list comes first
        ConfigStore.getConfig().getCatHidden().add("musik");
        assertEquals("spiele", AppCategories.guessCategory(entry("com.example.qwz"))); // a deleted category is passed over
        // With "musik" hidden, both the guess and the category list fall back to the single saved
        // "spiele".
        assertEquals(List.of("spiele"), AppCategories.getCategoryIds(entry("com.example.qwz")));

        // A Europe-wide catalog entry expands to twelve country codes.
        assertEquals(12, AppCategories.getCountries(entry("com.example.zimmer")).size()); // "EUR"
        assertEquals(java.util.Set.of("IT"), AppCategories.getCountries(entry("it.example.pizza"))); // from the package name
        // An app with no country known gets the wildcard "*".
        assertEquals(java.util.Set.of("*"), AppCategories.getCountries(entry("com.example.qwz")));
        // countries of apps for more than six countries make no group of their own; the current one always has one
        List<String> codes = new java.util.ArrayList<>();
        // Groups the cached shortcuts with "FR" as the current country and collects each group's
        // code.
        for (app.launcher.CodedLists group : AppCategories.groupAppsByCategory(ShortcutHelper.cachedShortcuts, "FR")) codes.add(group.code);
        assertEquals(List.of("FR"), codes);
    }

    /**
     * An icon pack as a device has it: an app answering the theme intent, with its res/xml/appfilter and drawables
     * (src/test/resources/iconpack, built by `aapt package -M AndroidManifest.xml -S res -I framework-res.apk -F pack.apk`).
     */
    private void installIconPack() throws Exception {
        // The app answers the theme action, which is how it is offered as an icon pack.
        Device.installApp("com.example.icons", "Kreise", new Intent("org.adw.launcher.THEMES"));
        // The packaged apk is copied into the cache dir because AssetManager loads from a file
        // path and not from a stream.
        File apk = new File(app.getCacheDir(), "pack.apk");
        try (InputStream in = getClass().getResourceAsStream("/iconpack/pack.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // An AssetManager built by reflection, with the path added through the hidden addAssetPath
        // method, reads the pack's compiled resources.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
        Resources own = app.getResources();
        // The Resources reuse the app's display metrics and configuration so drawables load at the
        // test's density, and they are registered under the pack's package name in
        // ShadowPackageManager.resources.
        ShadowPackageManager.resources.put("com.example.icons", new Resources(assets, own.getDisplayMetrics(), own.getConfiguration()));
    }

    @Test
    public void anIconPackGivesTheIconsAndAnotherIconCanBePickedForOneApp() throws Exception {
        installIconPack();
        start();
        // Without a pack the phone bubble draws the app's own blank icon.
        assertEquals(0xFFFFFFFF, centre(bubble("Telefon"))); // the app's own (blank) icon
        // The extra "bereich" with "aussehen" opens the settings screen on which the "Symbolpaket"
        // row is tapped.
        View settings = Robolectric.buildActivity(de.brivoto.tjsphere.settings.SettingsActivity.class,
                new Intent(a, de.brivoto.tjsphere.settings.SettingsActivity.class).putExtra("bereich", "aussehen")).setup().visible().get().getWindow().getDecorView();
        Device.tapText(settings, "Symbolpaket");
        idle(500);
        AlertDialog packs = ShadowAlertDialog.getLatestAlertDialog();
        // Row 0 is the original icons, so the installed pack is row 1.
        assertEquals("Kreise", packs.getListView().getItemAtPosition(1)); // after "Original-Symbole"
        shadowOf(packs.getListView()).performItemClick(1);
        idle(500);
        assertEquals("com.example.icons", ConfigStore.getSettings2().getIconPack());
        assertEquals(0xFFFF0000, centre(bubble("Telefon"))); // the pack's telefon_rund

        a.showBubbleMenu(bubble("Kamera"));
        idle(500);
        tap("Anderes Symbol");
        tap("Kreise");
        idle(1000);
        // The picker tags each tile's image with its drawable name, and the click goes to the
        // tile's parent, which handles it.
        for (android.widget.ImageView tile : Device.find(root, android.widget.ImageView.class)) {
            if ("musik_rund".equals(tile.getTag())) {
                ((View) tile.getParent()).performClick();
                break;
            }
        }
        idle(1000);
        // The override is stored under "package/activity" as "pack|drawable", for the camera app's
        // Main activity only.
        assertEquals("com.example.icons|musik_rund", ConfigStore.getConfig().getAppIcons().get("com.example.camera/com.example.camera.Main"));
        // The camera bubble now draws the chosen drawable instead of its own icon.
        assertEquals(0xFF0000FF, centre(bubble("Kamera")));
    }

    @Test
    public void appsOfTheWorkProfileAreListedUnderItsFolder() {
        UserHandle work = UserHandle.of(10);
        UserManager um = app.getSystemService(UserManager.class);
        // User 10 is added as a managed profile of user 0, named "Arbeit".
        shadowOf(um).addProfile(0, 10, "Arbeit", android.content.pm.UserInfo.FLAG_MANAGED_PROFILE | android.content.pm.UserInfo.FLAG_PROFILE);
        shadowOf(um).addUserProfile(work);
        installIn(work, "com.example.crm", "Kunden");
        // The dialer is also listed in the personal profile, so only the work copy may appear in
        // the folder.
        installIn(work, "com.example.dialer", "Telefon");
        start();
        MenuDialogs.showWorkProfileMenu(a); // settings "apps" → the work profile's row
        idle(500);
        tap("Name und Symbol");
        // The new name "Büro" shows as the folder's label and as the category's name, with its
        // emoji 💼.
        answer("Büro");
        MenuDialogs.showWorkProfileMenu(a);
        idle(500);
        tap("Als Ordner auf den Startbildschirm");
        idle(1000);
        BubbleView folder = null;
        // The folder is found by its category "arbeitsprofil" and not by label, because the rename
        // changes the label.
        for (BubbleView v : Device.find(root, BubbleView.class)) {
            if ("arbeitsprofil".equals(v.getBubble().getCategory())) folder = v;
        }
        assertEquals("Büro", folder.getContentDescription().toString());
        assertEquals("💼 Büro", AppCategories.getCategoryInfo("arbeitsprofil").emoji + " " + AppCategories.getCategoryInfo("arbeitsprofil").itemName);
        a.onBubbleTap(folder);
        idle(500);
        String panel = shown(a.getPanel());
        // the work profile's own apps only: its Telefon, not the personal one's Musik
        assertTrue(panel, panel.startsWith(" [Büro]") && panel.endsWith("{Kunden} {Telefon}") && !panel.contains("{Musik}"));
    }

    /** An app of another profile, listed by LauncherApps under that profile's user. */
    private void installIn(UserHandle user, String pkg, String label) {
        // The app info is marked installed and enabled, and the label is set directly, so no
        // resources are needed.
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.nonLocalizedLabel = label;
        info.flags = ApplicationInfo.FLAG_INSTALLED;
        info.enabled = true;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        // The activity is named after the package plus ".Main", for example com.example.crm.Main,
        // the same form as the camera key above.
        activity.name = pkg + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info;
        // Lists the activity only under the given user, so it appears for that profile and not for
        // the personal one.
        Device.listActivity(user, activity);
    }
}
