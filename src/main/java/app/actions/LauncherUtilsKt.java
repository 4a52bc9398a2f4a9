/*
 * Static helpers for the launcher: text lookup with numbered placeholders, dp-to-pixel conversion,
 * display labels for bubbles, search entries and left-page tabs, home background rendering,
 * last-known location caching, keystore-backed secret storage, and small collection, range and I/O
 * utilities. Most user-facing text goes through localize, which swaps in a translation from
 * DefaultConfig.strings before filling {n} slots. Location state lives in the static lastLatitude,
 * lastLongitude and lastFixTime fields: refreshLastKnownLocation feeds rememberLocation, and
 * cachedLocation reads the fields back with an age limit. storeSecret and readSecret share the AES
 * key that getOrCreateSecretKey creates once in the Android keystore. The file reader and writer
 * helpers close their streams through closeFinally and pass checked exceptions on unchanged
 * through rethrow.
 */
package app.actions;

import app.assist.HomeAssistant;
import app.assist.PermissionGroup;
import app.assist.SearchEngine;
import app.health.IconCache;
import app.health.QuickToggles;
import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.ChainComparator;
import app.launcher.ConfigStore;
import app.launcher.EmojiEntry;
import app.launcher.LocationUpdater;
import app.launcher.PackageLabel;
import app.launcher.ShortcutHelper;
import app.actions2.RuleEngine;
import app.settings.LabelMapper;
import app.ui.DraggableListLayout;
import app.ui.GalleryAdapter;
import app.ui.IconDrawable;
import app.ui.OverlayPanelManager;
import app.ui.PendingAction;
import app.ui.SearchBar;
import app.ui.StringPair;
import app.ui.TileLongClickListener;
import app.ui.ToggleActionCallback;
import app.ui.UiStyle;
import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.reflect.KClass;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Settings;
import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.system.NotificationWatcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.UserHandle;
import android.security.keystore.KeyGenParameterSpec;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public abstract class LauncherUtilsKt {

    /**
     * NaN means no fix has been stored yet; cachedLocation tests lastLatitude for NaN before
     * trusting either coordinate. Both fields are volatile, so a fix written on one thread is
     * visible to readers on another.
     */
    public static volatile double lastLatitude = Double.NaN;
    public static volatile double lastLongitude = Double.NaN;
    /**
     * Fix time in epoch milliseconds from Location.getTime, compared against
     * System.currentTimeMillis both for the 15-minute refresh throttle and for cachedLocation's
     * age limit; it stays 0 until the first fix.
     */
    public static volatile long lastFixTime;
    /**
     * Epoch milliseconds of the last fresh network request; refreshLastKnownLocation sets it just
     * before asking, so a request that never answers still blocks new requests for the throttle
     * window.
     */
    public static long lastLocationRequest;
    public static Bubble currentBubble;
    public static String pendingLabel;
    public static boolean locationEnabled = true;

    /**
     * Rebuilds the symbol picker's rows for the current query: matches from symbolHolder (the
     * symbols suggested for app) come first under their own header, then matches from allHolder
     * under a second header. The holders are read through their element field at call time, so the
     * lists they hold when the search runs are the ones used. A symbol that matches in both lists
     * appears in both sections and is counted twice in the hint.
     */
    public static final void fillSymbolSearch(EditText search, ArrayList searchRows, Ref.ObjectRef symbolHolder, Ref.ObjectRef allHolder, AppEntry app, GalleryAdapter symbolGallery, TextView nerdHint, PackageLabel nerdLabel) {
        // Trimmed and lower-cased with Locale.ROOT so the match does not depend on the device
        // language.
        String pattern = StringsKt.trim(search.getText().toString()).toString().toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(pattern, "toLowerCase(...)");
        // Spaces become underscores, so typing "dog face" searches for "dog_face".
        String needle = StringsKt.replace(pattern, ' ', '_', false);
        ItemAction matches = new ItemAction(needle, 14);
        // searchRows is the gallery's backing list; it is emptied first so rows from the previous
        // query never linger.
        searchRows.clear();
        Iterable symbols = (Iterable) symbolHolder.element;
        ArrayList forApp = new ArrayList<>();
        for (Object symbol : symbols) {
            if ((Boolean) matches.invoke(symbol)) {
                forApp.add(symbol);
            }
        }
        Iterable allSymbols = (Iterable) allHolder.element;
        ArrayList all = new ArrayList<>();
        for (Object symbol : allSymbols) {
            if ((Boolean) matches.invoke(symbol)) {
                all.add(symbol);
            }
        }
        if (!forApp.isEmpty()) {
            // A StringPair with text and a null second value is a section header; symbol rows use
            // the opposite shape, null text and the symbol as second value.
            searchRows.add(new StringPair(localize("Für {0} gedacht", (Object) app.label), null));
            for (String symbol : (ArrayList<String>) forApp) {
                searchRows.add(new StringPair(null, symbol));
            }
        }
        // A section with no matches gets no header at all, so an empty query result leaves
        // searchRows empty.
        if (!all.isEmpty()) {
            searchRows.add(new StringPair(localize("Alle Symbole"), null));
            for (String symbol : (ArrayList<String>) all) {
                searchRows.add(new StringPair(null, symbol));
            }
        }
        // The adapter is told about the change only after both sections are appended, so it
        // redraws once per keystroke.
        symbolGallery.notifyDataSetChanged();
        nerdHint.setText(localize("{0} · {1} Symbole", nerdLabel.label, Integer.valueOf(forApp.size() + all.size())));
    }

    public static boolean hasCoarseLocationPermission(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted; coarse location is the
        // level that refreshLastKnownLocation requires.
        return c.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    public static int iconSizeFor(String size) {
        Intrinsics.checkNotNullParameter(size, "size");
        // "s" gives 44, "l" gives 60, and every other value, including an empty string, gives the
        // medium 52.
        return size.equals("s") ? 44 : size.equals("l") ? 60 : 52;
    }

    public static File backgroundImageFile(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        // A fixed file in the app's private files directory; decodeScaledBitmap reads it in both
        // image modes of renderBackground.
        return new File(c.getFilesDir(), "hintergrund.jpg");
    }

    /**
     * Resolves a display label in three steps: a search engine id from SearchBar.engines, then a
     * shortcut id in the "sc:" form, then an app key with an optional "app:" prefix. If nothing
     * matches, the raw id itself is returned.
     */
    public static String labelForId(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        Object next = null;
        for (Object element : SearchBar.engines) {
            if (Intrinsics.areEqual(((Pair) element).getFirst(), id)) {
                next = element;
                break;
            }
        }
        Pair pair = (Pair) next;
        // A matching engine whose label is null falls through to the shortcut and app lookups
        // rather than returning.
        if (pair != null) {
            String str = (String) pair.getSecond();
            if (str != null) {
                return localize(str);
            }
        }
        // Shortcut labels read as "label · app"; a blank label becomes the localized "Shortcut",
        // and when no entry exists for the package the package name stands in for the app name.
        IconDrawable ref = parseShortcut(id);
        if (ref != null) {
            String label = ref.label;
            String str2 = StringsKt.isBlank(label) ? localize("Shortcut") : label;
            Context context = ShortcutHelper.context;
            String packageName = ref.packageName;
            AppEntry owner = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(packageName));
            String appName = owner != null ? owner.label : packageName;
            return str2 + " · " + appName;
        }
        Context context = ShortcutHelper.context;
        // removePrefix leaves the id unchanged when it lacks "app:", so bare keys and prefixed
        // keys resolve the same way.
        AppEntry it = ShortcutHelper.resolveApp(StringsKt.removePrefix(id, "app:"));
        String appLabel = it != null ? it.label : null;
        return appLabel != null ? appLabel : id;
    }

    /**
     * Returns the AES key stored under the alias "tjsphere_geheim", generating it on first use.
     * Key generation inside the keystore also stores it under that alias, so every later call
     * finds and returns the same key.
     */
    public static SecretKey getOrCreateSecretKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        SecretKey existing = null;
        // An AndroidKeyStore instance must be loaded, with a null parameter, before getKey can
        // read it.
        ks.load(null);
        Key stored = ks.getKey("tjsphere_geheim", null);
        if (stored instanceof SecretKey) {
            existing = (SecretKey) stored;
        }
        if (existing != null) {
            return existing;
        }
        KeyGenerator gen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 is encrypt plus decrypt; the GCM block mode and NoPadding must match the
        // "AES/GCM/NoPadding" transformation used by storeSecret and readSecret, or Cipher.init
        // rejects the key.
        gen.init(new KeyGenParameterSpec.Builder("tjsphere_geheim", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").build());
        SecretKey generateKey = gen.generateKey();
        Intrinsics.checkNotNullExpressionValue(generateKey, "generateKey(...)");
        return generateKey;
    }

    /**
     * A non-blank custom label always wins; otherwise the label is derived from the bubble type.
     * Unknown types give "?".
     */
    public static String bubbleLabel(Bubble b) {
        Intrinsics.checkNotNullParameter(b, "b");
        String str2 = b.getLabel();
        String str = null;
        if (str2 != null) {
            if (StringsKt.isBlank(str2)) {
                str2 = null;
            }
            if (str2 != null) {
                return str2;
            }
        }
        switch (b.getType()) {
            case "folder":
                return localize("Ordner");
            case "notify":
                return localize("Mitteilungen");
            case "toggle": {
                List toggles = QuickToggles.toggles;
                // The toggle's own label is passed through localize, so its stored text acts as a
                // translation key.
                return localize(QuickToggles.findToggle(b.getToggle()).label);
            }
            case "travel":
                return localize("Reisen");
            case "shortcut":
                // A shortcut with a non-blank label already returned above, so this branch in
                // practice yields the localized "Shortcut" fallback.
                str = b.getLabel();
                if (str == null || StringsKt.isBlank(str)) {
                    str = localize("Shortcut");
                }
                return str;
            case "app": {
                Context context = ShortcutHelper.context;
                // An installed app supplies its current label; otherwise the last path segment of
                // the app key is looked up in the config's placeholders, and "App fehlt" is the
                // last resort.
                AppEntry it = ShortcutHelper.resolveApp(b.getApp());
                if (it != null) {
                    return it.label;
                }
                File file = IconCache.cacheDir;
                String lastPathSegment = IconCache.lastPathSegment(b.getApp());
                if (lastPathSegment != null) {
                    str = (String) ConfigStore.getConfig().getPlaceholders().get(lastPathSegment);
                }
                if (str == null) {
                    str = localize("App fehlt");
                }
                return str;
            }
            case "web": {
                String u = b.getIntent();
                if (u != null) {
                    String host = StringsKt.substringAfter(u, "://", u);
                    return StringsKt.substringBefore(host, '/', host);
                }
                return localize("Webseite");
            }
            case "category": {
                List allCategories = AppCategories.allCategories;
                // getCategoryInfo's itemName is used as a translation key and needs no placeholder
                // arguments.
                EmojiEntry matchingCategory = AppCategories.getCategoryInfo(b.getCategory());
                return localize(matchingCategory.itemName, new Object[0]);
            }
            case "smart":
                return localize("Für dich");
            default:
                break;
        }
        return "?";
    }

    public static List singletonListOf(Object obj) {
        List singletonList = Collections.singletonList(obj);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(...)");
        return singletonList;
    }

    /**
     * Decodes an image file scaled down to roughly maxW by maxH, then turns it upright from its
     * EXIF orientation. Returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(File file, int maxW, int maxH) {
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions into opts, so the full image is never loaded
        // just to pick the sample size.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int sample = 1;
        // Doubles the sample size while both halved dimensions still cover the target; for a
        // 4000×3000 image and a 1000×700 target, 2 gives 2000×1500, 4 gives 1000×750, and 8 would
        // give 500 wide, so 4 is used.
        while (opts.outWidth / (sample * 2) >= maxW && opts.outHeight / (sample * 2) >= maxH) {
            sample *= 2;
        }
        BitmapFactory.Options opts2 = new BitmapFactory.Options();
        opts2.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts2);
        // A file that exists but is not a decodable image ends here with null.
        if (bitmap == null) {
            return null;
        }
        int o = 1;
        try {
            // A missing or unreadable EXIF block leaves the value at 1, which falls to the default
            // branch and returns the bitmap as decoded.
            o = new ExifInterface(file.getPath()).getAttributeInt("Orientation", 1);
        } catch (Exception unused) {
        }
        // Apply the EXIF orientation so the image shows upright.
        Matrix m = new Matrix();
        switch (o) {
            case 2:
                m.postScale(-1.0f, 1.0f);
                break;
            case 3:
                m.postRotate(180.0f);
                break;
            case 4:
                m.postScale(1.0f, -1.0f);
                break;
            case 5:
                m.postRotate(90.0f);
                m.postScale(-1.0f, 1.0f);
                break;
            case 6:
                m.postRotate(90.0f);
                break;
            case 7:
                m.postRotate(270.0f);
                m.postScale(-1.0f, 1.0f);
                break;
            case 8:
                m.postRotate(270.0f);
                break;
            default:
                return bitmap;
        }
        try {
            // createBitmap may hand back the source itself when no change is needed, so the
            // original is recycled only if a new bitmap was made; if memory runs out, the
            // unrotated bitmap is returned instead.
            Bitmap it = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (it != bitmap) {
                bitmap.recycle();
            }
            bitmap = it;
        } catch (OutOfMemoryError unused2) {
        }
        return bitmap;
    }

    /**
     * Builds the left-page tab order: the ids currently available, sorted by the saved leftOrder
     * setting, with new ids appended in their natural order. Ids in the saved order that no longer
     * exist are dropped.
     */
    public static ArrayList<String> leftTabOrder() {
        ConfigStore configStore = ConfigStore.instance;
        // "widget" is included only when the left-page setting is "beides"; "rss" is always
        // included, followed by the ids of the configured left tabs.
        ArrayList base = (ArrayList) CollectionsKt.plus(Intrinsics.areEqual(ConfigStore.getSettings2().getLeftPage(), "beides") ? singletonListOf("widget") : EmptyList.INSTANCE, "rss");
        Iterable leftTabs = ConfigStore.getConfig().getLeftTabs();
        ArrayList tabIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(leftTabs, 10));
        for (WidgetPage page : (Iterable<WidgetPage>) leftTabs) {
            tabIds.add(page.getId());
        }
        ArrayList available = (ArrayList) CollectionsKt.plus(base, tabIds);
        Iterable leftOrder = ConfigStore.getSettings2().getLeftOrder();
        ArrayList known = new ArrayList<>();
        // Keeps the saved order for every id that is still available, so removed tabs disappear
        // from the result without the setting being rewritten.
        for (Object element : leftOrder) {
            if (available.contains((String) element)) {
                known.add(element);
            }
        }
        ArrayList rest = new ArrayList<>();
        for (Object element : available) {
            if (!known.contains((String) element)) {
                rest.add(element);
            }
        }
        // With saved order ["rss", "x", "gone"] and available ["widget", "rss", "x", "y"], the
        // result is ["rss", "x", "widget", "y"].
        return (ArrayList) CollectionsKt.plus(known, rest);
    }

    /**
     * Builds a draggable list with one row per left tab, in leftTabOrder's order. The callback
     * receives the same mutable copy the rows were built from, along with onChange.
     */
    public static DraggableListLayout createTabPicker(Context c, Function0 onChange) {
        Intrinsics.checkNotNullParameter(c, "c");
        ArrayList order = (ArrayList) CollectionsKt.toMutableList(leftTabOrder());
        DraggableListLayout take = new DraggableListLayout(c, new TabMoveCallback(order, onChange, 2));
        int index = 0;
        for (Object next : order) {
            int nextIndex = index + 1;
            TextView style = null;
            // Index overflow guard for lists with more than Integer.MAX_VALUE elements; the throw
            // after it is never reached.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            String str = (String) next;
            int[] palette = UiStyle.palette;
            int textColor = UiStyle.textColor;
            TextView text = UiStyle.createTextViewDefaultColor(c, tabTitle(str), 15.5f, 0, 24);
            text.setPadding(dpToPixels(c, 4), 0, 0, 0);
            // Only the first tab gets the "first" badge.
            if (index == 0) {
                style = UiStyle.createTextView(c, localize("zuerst"), 12.0f, -11698946, true);
                style.setPadding(0, 0, dpToPixels(c, 10), 0);
            }
            take.addRow(text, style);
            index = nextIndex;
        }
        return take;
    }

    // One box blur pass along rows (horizontal) or columns, with edge pixels clamped.
    public static void boxBlurPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        // len is the length of one line being blurred and lines is how many such lines there are,
        // so the same loop serves rows (horizontal) and columns.
        int len = horizontal ? w : h;
        int lines = horizontal ? h : w;
        // Window size: with r = 2 each output pixel is the average of 5 neighbours, including
        // itself.
        int div = (r * 2) + 1;
        for (int line = 0; line < lines; line++) {
            int ra = 0;
            int rr = 0;
            int rg = 0;
            int rb = 0;
            // The first window is centred on position 0; positions below 0 clamp to pixel 0, so
            // with r = 2 the sums start as 3×src[0] + src[1] + src[2].
            for (int i = -r; i <= r; i++) {
                int pos = pixelIndex(horizontal, len, line, w, i);
                // Alpha uses an unsigned shift because the top byte sets the sign bit of the int;
                // a signed shift would make the alpha channel negative.
                ra += src[pos] >>> 24;
                rr += (src[pos] >> 16) & 255;
                rg += (src[pos] >> 8) & 255;
                rb += src[pos] & 255;
            }
            for (int i2 = 0; i2 < len; i2++) {
                int pos2 = pixelIndex(horizontal, len, line, w, i2);
                // After writing the average for position i2, the window slides one step: pixel
                // i2−r leaves and pixel i2+r+1 enters, both clamped, so each pixel costs a
                // constant amount of work whatever r is.
                dst[pos2] = ((ra / div) << 24) | ((rr / div) << 16) | ((rg / div) << 8) | (rb / div);
                int out = pixelIndex(horizontal, len, line, w, i2 - r);
                int in = pixelIndex(horizontal, len, line, w, i2 + r + 1);
                ra += (src[in] >>> 24) - (src[out] >>> 24);
                rr += ((src[in] >> 16) & 255) - ((src[out] >> 16) & 255);
                rg += ((src[in] >> 8) & 255) - ((src[out] >> 8) & 255);
                rb += (src[in] & 255) - (src[out] & 255);
            }
        }
    }

    public static final int pixelIndex(boolean horizontal, int len, int line, int w, int i) {
        // Clamping to 0..len−1 repeats the edge pixel for window positions outside the image.
        int clamped = coerceInt(i, 0, len - 1);
        // Rows are contiguous, so index = line·w + i; columns step by w, so for w = 4, column 2,
        // position 3 the index is 2 + 3·4 = 14.
        return horizontal ? (line * w) + clamped : line + (clamped * w);
    }

    /**
     * Builds a chooser over ACTION_PICK for images, with the system photo picker (API 33 and up)
     * and a document picker offered as extra initial choices.
     */
    public static Intent createImagePickerIntent() {
        Intent setType = new Intent("android.intent.action.PICK").setType("image/*");
        Intrinsics.checkNotNullExpressionValue(setType, "setType(...)");
        Intent pick = Intent.createChooser(setType, localize("Bild auswählen"));
        ArrayList extras = new ArrayList();
        if (Build.VERSION.SDK_INT >= 33) {
            extras.add(new Intent("android.provider.action.PICK_IMAGES"));
        }
        extras.add(new Intent("android.intent.action.OPEN_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("image/*"));
        Intent[] array = (Intent[]) extras.toArray(new Intent[0]);
        // INITIAL_INTENTS must be passed as a Parcelable array, hence the conversion from the
        // list.
        pick.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) array);
        return pick;
    }

    // Stored as base64(iv) + ":" + base64(ciphertext).
    public static void storeSecret(Context c, String key, String value) {
        Intrinsics.checkNotNullParameter(c, "c");
        // Mode 0 is MODE_PRIVATE; the "geheim" preferences file is shared with readSecret.
        SharedPreferences.Editor putString = c.getSharedPreferences("geheim", 0).edit();
        // A null or empty value deletes the entry instead of encrypting an empty string, so
        // readSecret then returns null for that key.
        if (value == null || value.length() == 0) {
            putString.remove(key).apply();
            return;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is ENCRYPT_MODE; no IV is passed, so the cipher chooses one at init and getIV
            // below reads it back for storage.
            cipher.init(1, getOrCreateSecretKey());
            Charset charset = Charsets.UTF_8;
            byte[] bytes = value.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            byte[] enc = cipher.doFinal(bytes);
            // Flag 2 is NO_WRAP, so the encoded parts contain no line breaks; the Base64 alphabet
            // has no ':', so readSecret can split on it safely. If any step throws, the editor is
            // never applied and the old value stays.
            putString.putString(key, Base64.encodeToString(cipher.getIV(), 2) + ":" + Base64.encodeToString(enc, 2)).apply();
        } catch (Exception unused) {
        }
    }

    public static final byte[] readAllBytes(InputStream input) throws IOException {
        // Starts the buffer at the larger of 8192 bytes and the stream's own estimate; the stream
        // is not closed here.
        ByteArrayOutputStream bo = new ByteArrayOutputStream(Math.max(8192, input.available()));
        copyStream(input, bo);
        byte[] byteArray = bo.toByteArray();
        Intrinsics.checkNotNullExpressionValue(byteArray, "toByteArray(...)");
        return byteArray;
    }

    /**
     * Reads a UTF-8 file into a list of lines, closing the reader in both the success and the
     * failure path.
     */
    public static ArrayList readLines(File file) {
        try {
            Charset charset = Charsets.UTF_8;
            Intrinsics.checkNotNullParameter(file, "<this>");
            Intrinsics.checkNotNullParameter(charset, "charset");
            ArrayList result = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            try {
                for (Iterator lines = TextStreamsKt.lineSequence(reader).iterator(); lines.hasNext();) {
                    String it = (String) lines.next();
                    Intrinsics.checkNotNullParameter(it, "it");
                    result.add(it);
                }
            } catch (Throwable th) {
                try {
                    // The original error is rethrown after closeFinally attaches any close failure
                    // to it as suppressed.
                    throw th;
                } finally {
                    closeFinally(reader, th);
                }
            }
            closeFinally(reader, null);
            return result;
        } catch (Throwable undeclared) {
            // rethrow passes checked exceptions such as FileNotFoundException on unchanged, even
            // though the method declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Reads the reader to its end in 8192-char chunks; the caller keeps ownership and must close
     * it.
     */
    public static final String readText(Reader reader) {
        try {
            StringWriter buffer = new StringWriter();
            char[] chunk = new char[8192];
            // read returns −1 at end of stream; a read of 0 chars simply loops again.
            for (int read = reader.read(chunk); read >= 0; read = reader.read(chunk)) {
                buffer.write(chunk, 0, read);
            }
            String stringWriter = buffer.toString();
            Intrinsics.checkNotNullExpressionValue(stringWriter, "toString(...)");
            return stringWriter;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Reads a whole file as UTF-8 text and closes it through closeFinally, as readLines does.
     */
    public static String readFileText(File file) {
        try {
            Charset charset = Charsets.UTF_8;
            Intrinsics.checkNotNullParameter(file, "<this>");
            Intrinsics.checkNotNullParameter(charset, "charset");
            InputStreamReader isr = new InputStreamReader(new FileInputStream(file), charset);
            String text;
            try {
                text = readText(isr);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    closeFinally(isr, th);
                }
            }
            closeFinally(isr, null);
            return text;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Updates the cached location from the newest last-known fix and, when the cache is stale,
     * asks for a fresh network fix. It does nothing unless a setting or a place rule needs the
     * location and coarse permission is granted.
     */
    public static void refreshLastKnownLocation(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        ConfigStore configStore = ConfigStore.instance;
        // Location is wanted only if the smart-place setting, the weather setting or a place rule
        // in RuleEngine uses it.
        if (!ConfigStore.getSettings2().getSmartPlace() && !ConfigStore.getSettings2().getWeather()) {
            if (!RuleEngine.hasPlaceRule()) {
                return;
            }
        }
        if (!hasCoarseLocationPermission(c)) {
            return;
        }
        LocationManager lm = c.getSystemService(LocationManager.class);
        if (lm == null) {
            return;
        }
        try {
            // Both providers are tried; a provider that throws, for example because it does not
            // exist on the device, is skipped rather than aborting the lookup.
            Iterable providers = CollectionsKt.listOf("passive", "network");
            ArrayList all = new ArrayList<>();
            for (Object next : providers) {
                Location l = null;
                try {
                    l = lm.getLastKnownLocation((String) next);
                } catch (Exception ignored) {
                }
                if (l != null) {
                    all.add(l);
                }
            }
            Iterator it = all.iterator();
            Object maxByOrNull = null;
            // Picks the fix with the largest getTime; on equal times the earlier provider in the
            // list, "passive", wins.
            if (it.hasNext()) {
                maxByOrNull = it.next();
                if (it.hasNext()) {
                    long v = ((Location) maxByOrNull).getTime();
                    do {
                        Object e = it.next();
                        long v2 = ((Location) e).getTime();
                        if (v < v2) {
                            maxByOrNull = e;
                            v = v2;
                        }
                    } while (it.hasNext());
                }
            }
            Location best = (Location) maxByOrNull;
            if (best != null) {
                // rememberLocation itself ignores fixes older than the cached one.
                rememberLocation(best);
            }
            // Ask for a fresh network fix at most every 15 minutes.
            long now = System.currentTimeMillis();
            // A new request needs both the last fix and the last request to be over 15 minutes
            // old, API 30 or higher and an enabled network provider; with a fix 5 minutes old
            // nothing is requested.
            if (now - lastFixTime > 900000L && now - lastLocationRequest > 900000L && Build.VERSION.SDK_INT >= 30 && lm.isProviderEnabled("network")) {
                lastLocationRequest = now;
                // The LocationUpdater callback runs on the main thread's executor.
                CompatUtils.requestLocation(lm, c.getMainExecutor(), new LocationUpdater());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Renders the home background for a w×h screen from the background settings: "farbe" fills a
     * colour, "voll" center-crops the picture, "rahmen" frames it over a blurred copy. Returns
     * null for a zero size, a missing image or any other mode.
     */
    public static Bitmap renderBackground(Context c, int w, int h, int topInset, int bottomInset) {
        Intrinsics.checkNotNullParameter(c, "c");
        ConfigStore configStore = ConfigStore.instance;
        Settings it = ConfigStore.getSettings2();
        Bitmap bitmap = null;
        if (w > 0 && h > 0) {
            String str = it.getBgMode();
            if (str.equals("farbe")) {
                // RGB_565 is enough for a solid colour and uses half the memory of ARGB_8888.
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                bitmap.eraseColor(it.getBgColor());
            } else if (str.equals("voll")) {
                Bitmap src2 = decodeScaledBitmap(backgroundImageFile(c), w, h);
                if (src2 == null) {
                    return null;
                }
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                Canvas canvas = new Canvas(bitmap);
                // Paint flag 2 is FILTER_BITMAP_FLAG, for smooth scaling; the crop keeps the
                // screen's aspect ratio so the picture is not stretched.
                canvas.drawBitmap(src2, centerCropRect(src2.getWidth(), src2.getHeight(), w, h), new Rect(0, 0, w, h), new Paint(2));
                dimCanvas(canvas, w, h, it.getDim());
                src2.recycle();
            } else if (str.equals("rahmen")) {
                // Blurred, dimmed copy as backdrop with the sharp image framed on top.
                Bitmap src = decodeScaledBitmap(backgroundImageFile(c), w, h);
                if (src == null) {
                    return null;
                }
                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                bitmap = Bitmap.createBitmap(w, h, config);
                Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                Canvas canvas = new Canvas(bitmap);
                // Flags 3 combine anti-aliasing and bitmap filtering.
                Paint bitmapPaint = new Paint(3);
                // The blur runs on a small copy about a tenth of the screen width; for 1080×2340
                // that is 108×234 pixels, and both sides are at least 24.
                int tw = Math.max(24, w / 10);
                int th2 = Math.max(24, (tw * h) / w);
                Bitmap small = Bitmap.createBitmap(tw, th2, config);
                Intrinsics.checkNotNullExpressionValue(small, "createBitmap(...)");
                new Canvas(small).drawBitmap(src, centerCropRect(src.getWidth(), src.getHeight(), tw, th2), new Rect(0, 0, tw, th2), bitmapPaint);
                // Blur radius in small-copy pixels; a blur setting of 20 on a 108-pixel copy gives
                // 20·108/400 = 5, and the floor of 1 keeps some blur at setting 0.
                int radius = Math.max(1, (it.getBlur() * tw) / 400);
                if (radius >= 1) {
                    int width = small.getWidth();
                    int height = small.getHeight();
                    int count = width * height;
                    int[] pixels = new int[count];
                    small.getPixels(pixels, 0, width, 0, 0, width, height);
                    int[] buffer = new int[count];
                    // Three horizontal and vertical box blur passes soften the square look of a
                    // single box blur; the two buffers swap roles so each pass ends back in
                    // pixels.
                    for (int i = 0; i < 3; i++) {
                        boxBlurPass(pixels, buffer, width, height, radius, true);
                        boxBlurPass(buffer, pixels, width, height, radius, false);
                    }
                    small.setPixels(pixels, 0, width, 0, 0, width, height);
                }
                // A null source rect draws the whole small copy stretched over the full screen,
                // which adds further softening through filtering.
                canvas.drawBitmap(small, (Rect) null, new Rect(0, 0, w, h), bitmapPaint);
                small.recycle();
                // The backdrop is dimmed 0.12 more than the dim setting, capped at 0.85, so the
                // framed picture stands out.
                dimCanvas(canvas, w, h, minFloat(it.getDim() + 0.12f, 0.85f));
                float fullW = w;
                // The frame may take up to frameWidth times the screen width and 92% of the height
                // left between the insets; the smaller scale wins so the picture fits both limits.
                float frameW = it.getFrameWidth() * fullW;
                float usable = h - topInset - bottomInset;
                // For a 1000×1500 picture, frameWidth 0.8 on 1080 pixels and 2000 usable pixels:
                // min(864/1000, 1840/1500) = 0.864, giving 864×1296.
                float scale = Math.min(frameW / src.getWidth(), (0.92f * usable) / src.getHeight());
                float fw = src.getWidth() * scale;
                float fh = scale * src.getHeight();
                float left = (fullW - fw) / 2.0f;
                // Centred horizontally on the screen and vertically within the area between the
                // insets, shifted down by the top inset.
                float top = ((usable - fh) / 2.0f) + topInset;
                int fgW = (int) fw;
                int fgH = (int) fh;
                // Bitmaps need at least 1×1 pixels, so a picture that scales below one pixel is
                // kept at that size.
                Bitmap fg = Bitmap.createBitmap(fgW < 1 ? 1 : fgW, fgH >= 1 ? fgH : 1, Bitmap.Config.ARGB_8888);
                Intrinsics.checkNotNullExpressionValue(fg, "createBitmap(...)");
                Canvas fc = new Canvas(fg);
                fc.drawBitmap(src, (Rect) null, new RectF(0.0f, 0.0f, fw, fh), bitmapPaint);
                float maxSoft = Math.min(fw, fh) * 0.22f;
                // Softness is a fraction of 22% of the shorter frame side; below 1 pixel no fade
                // is drawn.
                float soft = it.getFrameSoft() * maxSoft;
                if (!(soft < 1.0f)) {
                    // Fade out the frame edges.
                    Paint cut = new Paint();
                    cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    // DST_OUT removes the frame in proportion to the gradient's alpha, which runs
                    // from the edge colour to 0 over soft pixels, so each side fades out toward
                    // the edge; the four strips overlap at the corners.
                    cut.setShader(new LinearGradient(0.0f, 0.0f, soft, 0.0f, -16777216, 0, Shader.TileMode.CLAMP));
                    fc.drawRect(0.0f, 0.0f, soft, fh, cut);
                    cut.setShader(new LinearGradient(fw, 0.0f, fw - soft, 0.0f, -16777216, 0, Shader.TileMode.CLAMP));
                    fc.drawRect(fw - soft, 0.0f, fw, fh, cut);
                    cut.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, soft, -16777216, 0, Shader.TileMode.CLAMP));
                    fc.drawRect(0.0f, 0.0f, fw, soft, cut);
                    cut.setShader(new LinearGradient(0.0f, fh, 0.0f, fh - soft, -16777216, 0, Shader.TileMode.CLAMP));
                    fc.drawRect(0.0f, fh - soft, fw, fh, cut);
                }
                canvas.drawBitmap(fg, left, top, bitmapPaint);
                fg.recycle();
                src.recycle();
                // A final, lighter dim at half the setting covers both the backdrop and the frame.
                dimCanvas(canvas, w, h, it.getDim() * 0.5f);
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Math.round rounds halves up, so 2.5 gives 3 and −2.5 gives −2; values beyond the int range
     * saturate at its limits, and NaN is rejected.
     */
    public static int roundToInt(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }

    // Shortcut ids look like "sc:package|shortcutId|userSerial|label", each part URI-encoded.
    public static IconDrawable parseShortcut(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        if (!StringsKt.startsWith(id, "sc:", false)) {
            return null;
        }
        // Splits on every '|'; parts beyond the fourth are ignored.
        List parts = StringsKt.split(StringsKt.removePrefix(id, "sc:"), new String[]{"|"}, false, 0);
        // Fewer than four parts means the id is not a valid shortcut reference and null is
        // returned.
        if (parts.size() < 4) {
            return null;
        }
        String pkg = Uri.decode((String) parts.get(0));
        Intrinsics.checkNotNullExpressionValue(pkg, "decode(...)");
        String shortcutId = Uri.decode((String) parts.get(1));
        Intrinsics.checkNotNullExpressionValue(shortcutId, "decode(...)");
        // A serial that is not a number falls back to 0 rather than failing the parse.
        Long serial = StringsKt.toLongOrNull((String) parts.get(2));
        long userSerial = serial != null ? serial.longValue() : 0L;
        String label = Uri.decode((String) parts.get(3));
        Intrinsics.checkNotNullExpressionValue(label, "decode(...)");
        return new IconDrawable(pkg, shortcutId, userSerial, label);
    }

    /**
     * Starts the shortcut for the user profile recorded in ref; if that serial no longer maps to a
     * user, the current user is used. onFallback is passed along to
     * ShortcutHelper.startShortcutLoad.
     */
    public static void launchShortcut(IconDrawable ref, int flags, Function1 onFallback) {
        Intrinsics.checkNotNullParameter(ref, "x");
        Context context = ShortcutHelper.context;
        UserHandle user = ShortcutHelper.getUserForSerial(ref.userSerial);
        UserHandle it = user == null ? android.os.Process.myUserHandle() : user;
        Intrinsics.checkNotNull(it);
        ShortcutHelper.startShortcutLoad(ref.packageName, ref.shortcutId, it, flags, true, onFallback);
    }

    public static final void buildSearchSettings(LinearLayout box, LauncherActivity main) {
        // The settings box is cleared and rebuilt from scratch, so the method can be called again
        // to refresh the displayed state.
        box.removeAllViews();
        int[] palette = UiStyle.palette;
        String title = localize("Suche einstellen");
        boolean bottomOk = true;
        TextView head = UiStyle.createTextView(main, title, 18.0f, -723464, true);
        head.setPadding(dpToPixels(main, 16), dpToPixels(main, 6), dpToPixels(main, 16), dpToPixels(main, 2));
        box.addView(head);
        TextView lead = UiStyle.createTextViewDefaultColor(main, localize("Was gefunden wird und wo das Suchfeld sitzt. Alles bleibt auf dem Gerät – außer Home Assistant (dein Server) und ausdrückliche Websuchen."), 13.0f, -1493895688, 16);
        lead.setPadding(dpToPixels(main, 16), 0, dpToPixels(main, 16), dpToPixels(main, 8));
        box.addView(lead);
        // The search field can only sit at the bottom from Android 11 on.
        if (Build.VERSION.SDK_INT < 30) {
            bottomOk = false;
        }
        OverlayPanelManager sheet = main.getSheet();
        ConfigStore configStore = ConfigStore.instance;
        // The arrow and text show bottom only when the setting is on and the device allows it;
        // below API 30 the row reads top and says why, even if the setting is stored as bottom.
        box.addView(OverlayPanelManager.createIconRow(sheet, (ConfigStore.getSettings2().getSearchBottom() && bottomOk) ? "⬇️" : "⬆️", localize("Suchfeld: {0}", (Object) ((ConfigStore.getSettings2().getSearchBottom() && bottomOk) ? localize("unten am Daumen") : localize("oben"))), bottomOk ? localize("Tippen zum Wechseln") : localize("Unten erst ab Android 11 möglich"), false, new ToggleActionCallback(bottomOk, box, main, 0), 8));
        for (PermissionGroup g : (List<PermissionGroup>) SearchEngine.categories) {
            List categories = SearchEngine.categories;
            // Subtitles by state: off; for "zuhause", whether a server is configured and how many
            // devices are cached; for "nachrichten", whether notification access is enabled;
            // otherwise whether the group's permissions are granted.
            boolean on = SearchEngine.isSearchEnabled(g.key);
            String sub;
            if (!on) {
                sub = localize("aus");
            } else if (Intrinsics.areEqual(g.key, "zuhause")) {
                sub = HomeAssistant.isConfigured(main)
                        ? localize("verbunden · {0} Geräte", Integer.valueOf(((List) HomeAssistant.cacheSentinel).size()))
                        : localize("nicht verbunden – lange tippen zum Verbinden");
            } else if (Intrinsics.areEqual(g.key, "nachrichten")) {
                Object notifications = NotificationWatcher.lastByKey;
                sub = isNotificationListenerEnabled(main) ? localize("an · letzte 24 Stunden, nur im Speicher") : localize("an · Zugriff auf Mitteilungen fehlt");
            } else {
                sub = !SearchEngine.hasPermissions(main, g) ? localize("an · Erlaubnis fehlt") : localize("an");
            }
            View row = OverlayPanelManager.createIconRow(main.getSheet(), (on ? "✅ " : "⬜ ") + g.title, localize(g.summary), sub, false, new ActionRunnable(on, g, box, main, 1), 8);
            // A long press opens per-category actions; the subtitle for an unconnected "zuhause"
            // entry points to this gesture.
            row.setOnLongClickListener(new TileLongClickListener(g, main, box));
            box.addView(row);
        }
        OverlayPanelManager connectSheet = main.getSheet();
        String connectTitle = localize("Home Assistant verbinden …");
        String baseUrl = HomeAssistant.getBaseUrl();
        box.addView(OverlayPanelManager.createIconRow(connectSheet, "🏠", connectTitle, baseUrl == null ? localize("Adresse und Zugangstoken eingeben") : baseUrl, false, new PendingAction(box, main), 8));
        // Groups with an empty permissions list need no runtime grant and are filtered out, so the
        // grant row appears only when something can be requested.
        ArrayList groups = SearchEngine.missingPermissions(main);
        ArrayList missing = new ArrayList<>();
        for (Object element : groups) {
            if (!((PermissionGroup) element).permissions.isEmpty()) {
                missing.add(element);
            }
        }
        if (!missing.isEmpty()) {
            // The subtitle joins the missing groups' labels with ", " and no limit (−1), so the
            // truncation marker is never used.
            box.addView(OverlayPanelManager.createIconRow(main.getSheet(), "🔓", localize("Fehlende Erlaubnisse erteilen"), CollectionsKt.joinToString(missing, ", ", "", "", -1, "...", new LabelMapper(11)), false, new ListActionTask(main, missing, 3), 8));
        }
        TextView tip = UiStyle.createTextViewDefaultColor(main, localize("Tipp: Stichwörter am Anfang filtern sofort – „termin …“, „datei …“, „licht …“, „@Name“. „heute“ zeigt die Termine des Tages."), 12.5f, -1493895688, 16);
        tip.setPadding(dpToPixels(main, 16), dpToPixels(main, 10), dpToPixels(main, 16), dpToPixels(main, 8));
        box.addView(tip);
    }

    /**
     * Keeps the cached coordinates monotonic in time: an older fix is ignored, while a fix with
     * the same time replaces the cached one.
     */
    public static void rememberLocation(Location l) {
        if (l.getTime() < lastFixTime) {
            return;
        }
        lastLatitude = l.getLatitude();
        lastLongitude = l.getLongitude();
        lastFixTime = l.getTime();
    }

    /**
     * True when array[offset … offset+length) equals the list element by element using null-safe
     * equality; differing lengths fail at once.
     */
    public static final boolean arrayRegionEquals(Object[] array, int offset, int length, List other) {
        if (length != other.size()) {
            return false;
        }
        int i = 0;
        while (i < length) {
            if (!Intrinsics.areEqual(array[offset + i], other.get(i))) {
                return false;
            }
            i++;
        }
        return true;
    }

    public static Set singletonSetOf(Object obj) {
        Set singleton = Collections.singleton(obj);
        Intrinsics.checkNotNullExpressionValue(singleton, "singleton(...)");
        return singleton;
    }

    /**
     * Formats array[offset … offset+length) as "[a, b, c]"; the initial capacity of 3 chars per
     * element is only an estimate.
     */
    public static final String arrayToString(Object[] array, int offset, int length, Collection thisCollection) {
        StringBuilder sb = new StringBuilder((length * 3) + 2);
        sb.append("[");
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object element = array[offset + i];
            // An element that is the collection itself is printed as a marker, so a
            // self-containing collection does not recurse endlessly.
            if (element == thisCollection) {
                sb.append("(this Collection)");
            } else {
                sb.append(element);
            }
        }
        sb.append("]");
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        return sb2;
    }

    /**
     * Re-steps a range by a positive amount while keeping its direction: 1..10 with step 3 gives
     * first 1, last 10, step 3, and a range with a non-positive step gets −3.
     */
    public static IntProgression progressionWithStep(IntRange range, int step) {
        Intrinsics.checkNotNullParameter(range, "<this>");
        boolean positive = step > 0;
        Integer numValueOf = step;
        if (!positive) {
            throw new IllegalArgumentException("Step must be positive, was: " + numValueOf + ".");
        }
        int signedStep = range.getStep() <= 0 ? -step : step;
        return new IntProgression(range.getFirst(), range.getLast(), signedStep);
    }

    /**
     * Finds the app that would handle intent and returns an "app" bubble pointing at it, or null
     * if none is resolved.
     */
    public static Bubble resolveAppBubble(LauncherActivity launcherActivity, Intent intent) {
        ResolveInfo ri = launcherActivity.getPackageManager().resolveActivity(intent, 0);
        Bubble b = null;
        String key = null;
        if (ri != null) {
            ActivityInfo ai = ri.activityInfo;
            if (ai != null) {
                String pkg = ai.packageName;
                // The "android" package and packages with "resolver" in the name are skipped,
                // since those belong to the system's resolver rather than a real target app.
                if (pkg != null && !pkg.equals("android") && !StringsKt.contains(pkg, "resolver", false)) {
                    Context context = ShortcutHelper.context;
                    AppEntry app = null;
                    for (Object element : (Iterable) ShortcutHelper.cachedShortcuts) {
                        AppEntry candidate = (AppEntry) element;
                        // Only a launchable cached entry of the same package counts; the first one
                        // found supplies the key.
                        if (candidate.packageName.equals(pkg) && candidate.isLaunchable()) {
                            app = candidate;
                            break;
                        }
                    }
                    if (app != null) {
                        key = app.key;
                    }
                    if (key == null) {
                        // If no cached entry exists, a key is built from the package's launch
                        // activity for the current user's serial number; a package without a
                        // launch intent yields no bubble.
                        Intent li = launcherActivity.getPackageManager().getLaunchIntentForPackage(pkg);
                        ComponentName component;
                        String className;
                        if (li != null && (component = li.getComponent()) != null && (className = component.getClassName()) != null) {
                            UserHandle userHandleMyUserHandle = android.os.Process.myUserHandle();
                            Intrinsics.checkNotNullExpressionValue(userHandleMyUserHandle, "myUserHandle(...)");
                            key = ShortcutHelper.buildKey(ShortcutHelper.getSerialNumber(userHandleMyUserHandle), pkg, className);
                        }
                    }
                }
            }
        }
        if (key != null) {
            b = new Bubble();
            b.setType("app");
            b.setApp(key);
        }
        return b;
    }

    // Translates s and fills in {0}, {1}, ... with the given arguments.
    public static final String localize(String s, Object... args) {
        Intrinsics.checkNotNullParameter(s, "s");
        // A missing translation leaves the key as the text, so untranslated strings still display.
        String translated = (String) ((Map) DefaultConfig.strings).get(s);
        if (translated != null) {
            s = translated;
        }
        int index = 0;
        // Placeholders are filled in order, so localize("{0} · {1} Symbole", "Foto", 5) gives
        // "Foto · 5 Symbole"; text inserted for {0} that itself contains "{1}" would also be
        // filled in the next step.
        for (Object replacement : args) {
            int next = index + 1;
            String str = "{" + index + "}";
            String str2;
            // A null argument, or one whose toString returns null, is inserted as an empty string.
            if (replacement == null || (str2 = replacement.toString()) == null) {
                str2 = "";
            }
            s = StringsKt.replace(s, str, str2, false);
            index = next;
        }
        return s;
    }

    /**
     * Valid sub-range check: fromIndex 2, toIndex 5 with size 4 throws IndexOutOfBoundsException,
     * and fromIndex 3, toIndex 1 within bounds throws IllegalArgumentException.
     */
    public static void checkRangeBounds(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    /**
     * Builds a tab title as an icon prefix plus a name: fixed entries for "widget" and "rss",
     * otherwise the configured left tab with that id.
     */
    public static String tabTitle(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        String str;
        String prefix;
        if (id.equals("widget")) {
            str = localize("Google");
            prefix = "G  ";
        } else {
            if (!id.equals("rss")) {
                ConfigStore configStore = ConfigStore.instance;
                WidgetPage p = null;
                for (WidgetPage page : ConfigStore.getConfig().getLeftTabs()) {
                    if (Intrinsics.areEqual(page.getId(), id)) {
                        p = page;
                        break;
                    }
                }
                // A tab with a URL gets the globe icon and any other, including an unknown id, the
                // folder icon; a missing tab or name falls back to the localized "Widgets".
                String icon = (p != null ? p.getUrl() : null) != null ? "🌐  " : "🗂  ";
                String name;
                if (p == null || (name = p.getName()) == null) {
                    name = localize("Widgets");
                }
                return icon.concat(name);
            }
            str = localize("Nachrichten");
            prefix = "📰  ";
        }
        return prefix.concat(str);
    }

    public static final void checkWindowArgs(int size, int step) {
        // Both window size and step must be positive; zero or negative values throw.
        if (size <= 0 || step <= 0) {
            throw new IllegalArgumentException((size == step ? "size " + size + " must be greater than zero." : "Both size " + size + " and step " + step + " must be greater than zero.").toString());
        }
    }

    public static void clearArrayElement(int index, Object[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        // An index past the end is ignored; a negative index still throws from the array access.
        if (index < array.length) {
            array[index] = null;
        }
    }

    /**
     * Closes closeable after a use block. With no prior error a close failure propagates; with
     * one, the close failure is attached to it as suppressed so the original error is what the
     * caller sees.
     */
    public static final void closeFinally(Closeable closeable, Throwable th) {
        try {
            if (closeable != null) {
                if (th == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable th2) {
                        // A close failure that is the very same throwable is not added to itself,
                        // since addSuppressed rejects self-suppression.
                        if (th != th2) {
                            // Very old platforms only offer addSuppressed through reflection.
                            Integer it = android.os.Build.VERSION.SDK_INT;
                            if (it != null && it.intValue() < 19) {
                                Method method = Throwable.class.getMethod("addSuppressed", Throwable.class);
                                if (method != null) {
                                    method.invoke(th, th2);
                                }
                            } else {
                                th.addSuppressed(th2);
                            }
                        }
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Throws the exception stored in a Result.Failure; a success value passes through without
     * effect.
     */
    public static final void throwOnFailure(Object result) {
        try {
            if (result instanceof Result.Failure) {
                throw ((Result.Failure) result).exception;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static float maxFloat(float a, float b) {
        // With NaN the comparison is false and a is returned, so maxFloat(NaN, 1) is NaN while
        // maxFloat(1, NaN) is 1.
        return a < b ? b : a;
    }

    /**
     * Half-open range: progressionOf(0, 3) is 0..2, and an end not above start gives an empty
     * range.
     */
    public static IntRange progressionOf(int start, int end) {
        // end − 1 would overflow at Integer.MIN_VALUE, so that case returns the empty range
        // directly.
        if (end <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(start, end - 1);
    }

    public static float minFloat(float a, float b) {
        // Mirrors maxFloat: with a NaN argument the comparison is false and a is returned.
        return a > b ? b : a;
    }

    /**
     * Writes text to file as UTF-8, replacing any existing content, and closes the stream through
     * closeFinally.
     */
    public static void writeTextFile(File file, String text) {
        try {
            Charset charset = Charsets.UTF_8;
            Intrinsics.checkNotNullParameter(file, "<this>");
            Intrinsics.checkNotNullParameter(text, "text");
            Intrinsics.checkNotNullParameter(charset, "charset");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                writeTextChunked(fos, text, charset);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    closeFinally(fos, th);
                }
            }
            closeFinally(fos, null);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static float coerceFloat(float value, float min, float max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
        }
        // coerceFloat(1.4, 0, 1) gives 1; a NaN value fails both comparisons and is returned
        // unchanged.
        return value < min ? min : value > max ? max : value;
    }

    // Long texts are encoded in 8192-char chunks; a split surrogate is carried into the next chunk.
    public static final void writeTextChunked(FileOutputStream out, String text, Charset charset) {
        try {
            Intrinsics.checkNotNullParameter(text, "text");
            Intrinsics.checkNotNullParameter(charset, "charset");
            // Texts under 16384 chars are encoded in one call; only longer ones use the chunked
            // path below.
            if (text.length() < 16384) {
                byte[] bytes = text.getBytes(charset);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                out.write(bytes);
                return;
            }
            CharsetEncoder newEncoder = charset.newEncoder();
            CodingErrorAction action = CodingErrorAction.REPLACE;
            // REPLACE substitutes malformed or unmappable input instead of throwing, so a lone
            // surrogate cannot abort the write.
            CharsetEncoder encoder = newEncoder.onMalformedInput(action).onUnmappableCharacter(action);
            CharBuffer cb = CharBuffer.allocate(8192);
            Intrinsics.checkNotNull(encoder);
            // The byte buffer holds the worst case for a full char chunk; for UTF-8 (3 bytes per
            // char at most) that is 24576 bytes, which is why encode must end in underflow.
            ByteBuffer bb = ByteBuffer.allocate(8192 * (int) (float) Math.ceil(encoder.maxBytesPerChar()));
            Intrinsics.checkNotNullExpressionValue(bb, "allocate(...)");
            int offset = 0;
            int newOffset;
            for (int index = 0; index < text.length(); index = newOffset) {
                // offset is 1 when a high surrogate was carried over from the previous chunk, so
                // one fewer new char fits.
                int count = Math.min(8192 - offset, text.length() - index);
                newOffset = index + count;
                char[] array = cb.array();
                Intrinsics.checkNotNullExpressionValue(array, "array(...)");
                text.getChars(index, newOffset, array, offset);
                ((Buffer) cb).limit(count + offset);
                int length = text.length();
                // offset is set to 1 in advance and reset to 0 below when no char was left
                // unconsumed.
                offset = 1;
                // The last argument tells the encoder this is the final chunk, so a trailing lone
                // surrogate is replaced rather than held back.
                if (!encoder.encode(cb, bb, newOffset == length).isUnderflow()) {
                    throw new IllegalStateException("Check failed.");
                }
                out.write(bb.array(), 0, bb.position());
                // A high surrogate at the end of a chunk is left unconsumed; it is moved to index
                // 0 so the next chunk completes the pair before encoding.
                if (cb.position() != cb.limit()) {
                    cb.put(0, cb.get());
                } else {
                    offset = 0;
                }
                ((Buffer) cb).clear();
                ((Buffer) bb).clear();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static int coerceInt(int value, int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
        }
        // coerceInt(−3, 0, 9) gives 0 and coerceInt(12, 0, 9) gives 9.
        return value < min ? min : value > max ? max : value;
    }

    public static ChainComparator compareBy(Function1... comparators) {
        // At least one selector is required; an empty call throws.
        if (comparators.length <= 0) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        return new ChainComparator(1, comparators);
    }

    public static int compareNullable(Comparable a, Comparable b) {
        // Null sorts before any value; the identity check also makes two nulls equal.
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    /**
     * Copies until read returns −1 in 8192-byte blocks; neither stream is flushed or closed here.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read = in.read(buffer);
        while (read >= 0) {
            out.write(buffer, 0, read);
            read = in.read(buffer);
        }
    }

    public static int badgeCount(String p) {
        // The number of entries NotificationWatcher holds for package p; a null package or one
        // with no entry counts as 0.
        List list = p == null ? null : (List) ((Map) NotificationWatcher.lastByKey).get(p);
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Picks a two-letter country code: the network's country first, then the SIM's, then the
     * default locale's country, with "DE" when even that is empty. The result is upper-cased with
     * Locale.ROOT.
     */
    public static String detectCountryCode(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        try {
            TelephonyManager tm = c.getSystemService(TelephonyManager.class);
            String simCode = null;
            if (tm != null) {
                String networkCountryIso = tm.getNetworkCountryIso();
                if (networkCountryIso != null) {
                    // Values that are not exactly two letters, such as an empty string while
                    // roaming data is missing, are skipped.
                    if (networkCountryIso.length() != 2) {
                        networkCountryIso = null;
                    }
                    if (networkCountryIso != null) {
                        String capitalized = networkCountryIso.toUpperCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(capitalized, "toUpperCase(...)");
                        return capitalized;
                    }
                }
            }
            if (tm != null) {
                String simCountryIso = tm.getSimCountryIso();
                if (simCountryIso != null) {
                    if (simCountryIso.length() == 2) {
                        simCode = simCountryIso;
                    }
                    if (simCode != null) {
                        String upperCase = simCode.toUpperCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                        return upperCase;
                    }
                }
            }
        } catch (Exception unused) {
        }
        String country = Locale.getDefault().getCountry();
        String upperCase2 = (country.length() == 0 ? "DE" : country).toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase2, "toUpperCase(...)");
        return upperCase2;
    }

    /**
     * Returns the centred part of a srcW×srcH image that has the destination's aspect ratio. For
     * 4000×3000 into 1080×2340 the ratio is about 0.4615, so the crop is 1384 wide starting at
     * 1308: Rect(1308, 0, 2692, 3000).
     */
    public static Rect centerCropRect(int srcW, int srcH, int dstW, int dstH) {
        float srcWidth = srcW;
        float srcHeight = srcH;
        float wantedRatio = (float) dstW / dstH;
        if (srcWidth / srcHeight > wantedRatio) {
            int width = (int) (srcHeight * wantedRatio);
            int shift = (srcW - width) / 2;
            return new Rect(shift, 0, width + shift, srcH);
        }
        int height = (int) (srcWidth / wantedRatio);
        int shift2 = (srcH - height) / 2;
        return new Rect(0, shift2, srcW, height + shift2);
    }

    /**
     * Darkens the whole canvas with black at alpha dim·255; a dim of 0.3 gives alpha 76, and 0 or
     * less draws nothing.
     */
    public static void dimCanvas(Canvas canvas, int width, int height, float dim) {
        if (dim <= 0.0f) {
            return;
        }
        Paint p = new Paint();
        p.setColor(Color.argb((int) (dim * 255), 0, 0, 0));
        canvas.drawRect(0.0f, 0.0f, width, height, p);
    }

    /**
     * Unrounded conversion; at density 2.625, 4 dp is 10.5 px.
     */
    public static final float dpToPx(Context context, float dp) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static final float viewDpToPx(View view, float f) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        return dpToPx(context, f);
    }

    public static final int dpToPixels(Context context, int dp) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // Adds 0.5 before truncating to round to the nearest pixel: 4 dp at density 2.625 is 10.5
        // + 0.5, giving 11.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static final int viewDpToPixels(View view, int i) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        return dpToPixels(context, i);
    }

    /**
     * Returns the cached (latitude, longitude) pair, or null when no fix was ever stored or the
     * fix is older than maxAgeMillis.
     */
    public static Pair cachedLocation(long maxAgeMillis) {
        if (Double.isNaN(lastLatitude)) {
            return null;
        }
        if (System.currentTimeMillis() - lastFixTime > maxAgeMillis) {
            return null;
        }
        return new Pair(Double.valueOf(lastLatitude), Double.valueOf(lastLongitude));
    }

    public static String readSecret(Context c, String key) {
        Intrinsics.checkNotNullParameter(c, "c");
        // Reads from the same private "geheim" preferences file that storeSecret writes.
        String stored = c.getSharedPreferences("geheim", 0).getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            // Expects "iv:ciphertext" as written by storeSecret; a value with no ':' fails at
            // parts.get(1) and ends in the catch.
            List parts = StringsKt.split(stored, new char[]{':'}, false, 0);
            byte[] iv = Base64.decode((String) parts.get(0), 2);
            byte[] enc = Base64.decode((String) parts.get(1), 2);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 2 is DECRYPT_MODE with a 128-bit GCM tag; if the data was altered or the
            // keystore key was replaced, doFinal fails the tag check.
            cipher.init(2, getOrCreateSecretKey(), new GCMParameterSpec(128, iv));
            byte[] plain = cipher.doFinal(enc);
            Intrinsics.checkNotNullExpressionValue(plain, "doFinal(...)");
            Charset charset = Charsets.UTF_8;
            return new String(plain, charset);
        } catch (Exception unused) {
            // Any failure, including a malformed value or a missing key, reads as an absent
            // secret.
            return null;
        }
    }

    /**
     * Maps a KClass to its Java class, replacing each primitive type with its wrapper class, so an
     * int KClass gives Integer.class.
     */
    public static final Class boxedClassOf(KClass kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Class cls = ((ClassBasedDeclarationContainer) kClass).getJClass();
        if (!cls.isPrimitive()) {
            return cls;
        }
        switch (cls.getName()) {
            case "double":
                cls = Double.class;
                break;
            case "int":
                cls = Integer.class;
                break;
            case "byte":
                cls = Byte.class;
                break;
            case "char":
                cls = Character.class;
                break;
            case "long":
                cls = Long.class;
                break;
            case "void":
                cls = Void.class;
                break;
            case "boolean":
                cls = Boolean.class;
                break;
            case "float":
                cls = Float.class;
                break;
            case "short":
                cls = Short.class;
                break;
            default:
                break;
        }
        return cls;
    }

    // Last element actually reached when stepping from first towards last.
    public static final int coerceToProgression(int first, int last, int step) {
        if (step > 0) {
            if (first < last) {
                int lastMod = last % step;
                int lastPos = lastMod < 0 ? lastMod + step : lastMod;
                int firstMod = first % step;
                // For first 0, last 10, step 3: last mod 3 is 1, first mod 3 is 0, diff 1, so the
                // last element is 9 (0, 3, 6, 9).
                int diff = (lastPos - (firstMod < 0 ? firstMod + step : firstMod)) % step;
                last -= diff < 0 ? diff + step : diff;
            }
        } else {
            // Zero step is rejected; only negative steps reach the branch below.
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            if (first > last) {
                int negStep = -step;
                int firstMod = first % negStep;
                int firstPos = firstMod < 0 ? firstMod + negStep : firstMod;
                int lastMod = last % negStep;
                // For first 10, last 0, step −3: 10 mod 3 is 1, 0 mod 3 is 0, diff 1, so last
                // becomes 1 (10, 7, 4, 1).
                int diff = (firstPos - (lastMod < 0 ? lastMod + negStep : lastMod)) % negStep;
                last += diff < 0 ? diff + negStep : diff;
            }
        }
        return last;
    }

    public static boolean isNotificationListenerEnabled(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        // The secure setting lists the enabled listener components as flattened names separated by
        // ':'; null means none are enabled.
        String flat = android.provider.Settings.Secure.getString(c.getContentResolver(), "enabled_notification_listeners");
        if (flat == null) {
            return false;
        }
        String component = new ComponentName(c, NotificationWatcher.class).flattenToString();
        Intrinsics.checkNotNullExpressionValue(component, "flattenToString(...)");
        // A substring test on the flattened component name of NotificationWatcher.
        return StringsKt.contains(flat, component, false);
    }


    // Further names the callers use for the helpers above; each hands on to the helper.
    public static String tr(String s, Object... args) {
        // Same lookup and placeholder filling as localize.
        return localize(s, args);
    }

    public static String text(String s, Object... args) {
        return localize(s, args);
    }

    public static String formatMessage(String s, Object... args) {
        return localize(s, args);
    }

    /**
     * Rounded to the nearest pixel, like dpToPixels.
     */
    public static int dp(Context context, int dp) {
        return dpToPixels(context, dp);
    }

    public static int dp(View view, int dp) {
        return viewDpToPixels(view, dp);
    }

    public static float dpFloat(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Despite the name this returns rounded int pixels via viewDpToPixels; dpToPxFloat gives the
     * unrounded float.
     */
    public static int dpToPx(View view, int dp) {
        return viewDpToPixels(view, dp);
    }

    public static float dpToPxFloat(View view, float dp) {
        return viewDpToPx(view, dp);
    }

    public static float atLeast(float value, float min) {
        return maxFloat(value, min);
    }

    /**
     * A NaN value is returned unchanged, as in maxFloat.
     */
    public static float coerceAtLeast(float value, float min) {
        return maxFloat(value, min);
    }

    public static int coerceIn(int value, int min, int max) {
        return coerceInt(value, min, max);
    }

    public static float coerceIn(float value, float min, float max) {
        return coerceFloat(value, min, max);
    }

    public static int compareValues(Comparable a, Comparable b) {
        return compareNullable(a, b);
    }

    public static List listOf(Object... elements) {
        // ArraysKt.asList gives a fixed-size list backed by the given array.
        return ArraysKt.asList(elements);
    }

    public static List singletonList(Object obj) {
        return singletonListOf(obj);
    }

    public static IntRange until(int start, int end) {
        // Half-open like progressionOf: until(0, 3) is 0..2, and range behaves the same way.
        return progressionOf(start, end);
    }

    public static IntRange range(int start, int end) {
        return progressionOf(start, end);
    }

    public static String displayLabel(Bubble b) {
        return bubbleLabel(b);
    }

    public static String searchItemLabel(String id) {
        return labelForId(id);
    }

    public static String getCountryFor(Context c) {
        return detectCountryCode(c);
    }

    public static Bitmap decodeScaled(File file, int maxW, int maxH) {
        return decodeScaledBitmap(file, maxW, maxH);
    }

    public static File imageFile(Context c) {
        return backgroundImageFile(c);
    }

    public static Intent imagePickIntent() {
        return createImagePickerIntent();
    }

    public static String readAllText(Reader reader) {
        return readText(reader);
    }

    public static void writeToStream(FileOutputStream out, String text, Charset charset) {
        writeTextChunked(out, text, charset);
    }

    public static void saveSecret(Context c, String key, String value) {
        storeSecret(c, key, value);
    }

    /**
     * Throws the given throwable unchanged; the generic cast lets checked exceptions pass without
     * being declared, and the return type lets callers write "throw rethrow(e)" so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
