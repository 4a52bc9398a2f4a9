/*
 * Horizontal search bar view: a leading icon, a label that takes the free width, and a row of
 * shortcut icons. refresh reads the bar settings and the install state of several apps into one
 * state string. It rebuilds the background, sizes, text and item icons only when that string
 * changes. Item icons come from the settings item list: built-in assistant keys, "app:" entries
 * and "sc:" shortcuts. Each icon gets a click action and a long-press menu.
 */
package app.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.actions.ActionFunction;
import app.actions.BitmapSetter;
import app.actions.ClickListener;
import app.actions.LauncherTask;
import app.actions.LauncherUtilsKt;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import app.settings.ClickHandler;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Settings;

import java.util.List;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class SearchBar extends LinearLayout {
   /**
    * Pairs of item key and display name for the built-in items; the keys match the ones refresh
    * checks in getSbItems.
    */
   public static final List engines = CollectionsKt.listOf(new Pair[]{new Pair("mic", "Spracheingabe"), new Pair("lens", "Google Lens"), new Pair("gemini", "Gemini"), new Pair("claude", "Claude")});
   /**
    * Packed ARGB color ints; colorLightIcon tints the microphone icon in the light style.
    */
   public static final int colorLightIcon = -12417548;
   public static final int colorLightBg = -1424587;
   public static final int colorAmber = -279547;
   public static final int colorDarkBg = -13326253;
   public static final int colorRed = -2525353;
   public final LauncherMenuAction iconAction;
   public final ImageView iconView;
   public final LauncherMenuAction textAction;
   public final TextView textView;
   public final LinearLayout itemsRow;
   /**
    * Holds the state string from the last rebuild. It starts empty, so the first refresh always
    * builds the bar.
    */
   public String lastState;

   /**
    * Views are created and added before refresh runs, because refresh configures iconView,
    * textView and itemsRow.
    */
   public SearchBar(LauncherActivity launcher, LauncherMenuAction onSearch, LauncherMenuAction onConfig) {
      super(launcher);
      this.iconAction = onSearch;
      this.textAction = onConfig;
      this.iconView = new ImageView(launcher);
      this.textView = new TextView(launcher);
      this.itemsRow = new LinearLayout(launcher);
      this.lastState = "";
      // Orientation 0 is horizontal and gravity 16 centers children vertically.
      this.setOrientation(0);
      this.setGravity(16);
      this.setClickable(true);
      this.addView(this.iconView);
      this.textView.setSingleLine(true);
      this.textView.setEllipsize(TextUtils.TruncateAt.END);
      // Zero width with weight 1 lets the label fill whatever space the icon and itemsRow leave.
      this.addView(this.textView, new LayoutParams(0, -2, 1.0F));
      this.itemsRow.setOrientation(0);
      this.itemsRow.setGravity(16);
      this.addView(this.itemsRow);
      this.setOnClickListener(new ClickHandler(7, this));
      this.setOnLongClickListener(new HoldMenuListener(this, 1));
      this.setContentDescription(LauncherUtilsKt.tr("Suchen"));
      this.refresh();
   }

   /**
    * getPackageInfo throws for a package that is not installed; any exception is reported as
    * false.
    */
   public final boolean isAppInstalled(String packageName) {
      try {
         this.getContext().getPackageManager().getPackageInfo(packageName, 0);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   public final GradientDrawable createRoundedBackground(int cornerRadiusPx, int color, int strokeColor) {
      GradientDrawable drawable = new GradientDrawable();
      // Half of the height as corner radius gives fully rounded ends; a 48 px height gets a 24 px
      // radius.
      drawable.setCornerRadius((float)cornerRadiusPx / 2.0F);
      drawable.setColor(color);
      drawable.setStroke(LauncherUtilsKt.viewDpToPixels(this, 1), strokeColor);
      return drawable;
   }

   /**
    * Tries each intent in order and starts the first one that resolves to an activity. Exceptions
    * are swallowed so the next intent is tried. Returns false when none resolves, and also for no
    * intents at all.
    */
   public final boolean launchFirstResolvable(Intent... intents) {
      for(Intent intent : intents) {
         try {
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed to start an activity from a non-activity
            // context.
            intent.addFlags(268435456);
            if (intent.resolveActivity(this.getContext().getPackageManager()) != null) {
               this.getContext().startActivity(intent);
               return true;
            }
         } catch (Exception e) {
         }
      }

      return false;
   }

   public final void openPlayStore(String packageName) {
      // The market: URI is tried first, and the web store page is used only if no app handles it.
      this.launchFirstResolvable(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=".concat(packageName))),
              new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=".concat(packageName))));
   }

   public static void add(SearchBar next, int closeRes, String iconDescription, IconDrawable2 icon, String accessibilityLabel, AppEntry action, Function0 onClick, int mask) {
      // Bit 16 of mask drops the AppEntry. Callers pass 48, which has that bit set, for built-in
      // items, and 32, which does not, for "app:" items so their entry is kept.
      if ((mask & 16) != 0) {
         action = null;
      }

      next.addShortcutIcon(closeRes, iconDescription, icon, accessibilityLabel, action, null, onClick);
   }

   public final void addShortcutIcon(int closeRes, String iconDescription, IconDrawable2 icon, String accessibilityLabel, AppEntry size, IconDrawable label, Function0 action) {
      ImageView next = new ImageView(this.getContext());
      next.setContentDescription(iconDescription);
      // The ratio is 0.2 when there is no app entry, no shortcut and no installed package;
      // otherwise it is 0.1. It is chosen before size is filled in from the package below.
      float ratio = size == null && label == null && (accessibilityLabel == null || !this.isAppInstalled(accessibilityLabel)) ? 0.2F : 0.1F;
      // For example, closeRes 34 gives a padding of 6 with ratio 0.2 (6.8 truncated), or 3 with
      // ratio 0.1.
      int pad = (int)((float)closeRes * ratio);
      next.setPadding(pad, pad, pad, pad);
      next.setBackground(UiStyle.rippleOf(null));
      next.setOnClickListener(new ClickListener(action, 8));
      next.setOnLongClickListener(new HoldMenuListener(this, 0));
      if (size == null) {
         // Without an explicit entry, the icon comes from the first shortcut entry for the named
         // package, if there is one.
         size = accessibilityLabel != null ? (AppEntry)CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(accessibilityLabel)) : null;
      }

      // Icon source priority: a shortcut's image, then the app entry's icon, then the supplied
      // drawable.
      if (label != null) {
         LauncherUtilsKt.launchShortcut(label, closeRes, new BitmapSetter(next, 6));
      } else if (size != null) {
         ShortcutHelper.loadIcon(size, closeRes, true, new BitmapSetter(next, 7));
      } else {
         next.setImageDrawable(icon);
      }

      // Each icon is a closeRes-sized square with a 2 dp start margin.
      LayoutParams layoutParams = new LayoutParams(closeRes, closeRes);
      layoutParams.setMarginStart(LauncherUtilsKt.viewDpToPixels(this, 2));
      this.itemsRow.addView(next, layoutParams);
   }

   public final void refresh() {
      Settings settings = ConfigStore.getSettings2();
      // Rebuild only when something that affects the bar has changed.
      String state = CollectionsKt.joinToString(CollectionsKt.listOf(new Object[]{settings.getSbStyle(), settings.getSbSize(), settings.getSbTap(), CollectionsKt.joinToString(settings.getSbItems(), ",", "", "", -1, "...", null), settings.getSbAlpha(), this.isAppInstalled("com.google.android.googlequicksearchbox"), this.isAppInstalled("com.google.android.apps.bard"), this.isAppInstalled("com.anthropic.claude"), this.isAppInstalled("com.google.ar.lens"), ((List)ShortcutHelper.cachedShortcuts).size()}), ", ", "", "", -1, "...", null);
      if (!state.equals(this.lastState)) {
         this.lastState = state;
         boolean light = Intrinsics.areEqual(settings.getSbStyle(), "hell");
         int heightDp = LauncherUtilsKt.iconSizeFor(settings.getSbSize());
         int heightPx = LauncherUtilsKt.viewDpToPixels(this, heightDp);
         float hPx = (float)heightPx;
         // The item icon size is 72% of the bar height; for example, a 48 px bar gives 34 px
         // icons.
         int iconPx = (int)(0.72F * hPx);
         int clampedAlpha = LauncherUtilsKt.coerceIn(settings.getSbAlpha(), 0, 100);
         // Alpha is clamped to 0..100 and scaled to 0..255. For example, 60 gives 60*255/100 =
         // 153.
         int opacity = clampedAlpha * 255 / 100;
         String style = settings.getSbStyle();
         Drawable background;
         // When a hash matches but equals fails, control falls through to the next case's check
         // and finally to default, so only an exact style name gets its own background.
         switch (style.hashCode()) {
            case 3035481:
               if (style.equals("bunt")) {
                  // The alpha byte is at least 150. An opacity of 100 gives 150 << 24 | 0x14151C =
                  // 0x9614151C.
                  background = new BorderDrawable(this, hPx / 2.0F, (Math.max(opacity, 150) << 24) | 0x14151C);
                  break;
               }
            case 3198781:
               if (style.equals("hell")) {
                  // The light style keeps at least 200 alpha, and the dark style below keeps at
                  // least 170.
                  background = this.createRoundedBackground(heightPx, (Math.max(opacity, 200) << 24) | 0xFFFFFF, 570425344);
                  break;
               }
            case -1320617163:
               if (style.equals("dunkel")) {
                  background = this.createRoundedBackground(heightPx, (Math.max(opacity, 170) << 24) | 0x1A1B22, 654311423);
                  break;
               }
            default:
               // Any other style, including "glas", uses 28% of the opacity as its alpha. For
               // example, opacity 255 gives (int) 71.4 = 71.
               background = this.createRoundedBackground(heightPx, ((int)(0.28F * (float)opacity) << 24) | 0xFFFFFF, 1090519039);
         }

         this.setBackground(background);
         // Only the "glas" style has no elevation; every other style gets 4 dp.
         float elevation = Intrinsics.areEqual(settings.getSbStyle(), "glas") ? 0.0F : LauncherUtilsKt.viewDpToPx(this, 4.0F);
         this.setElevation(elevation);
         // With a 48 px bar, the start padding is 10 px (10.56 truncated) and the end padding is 5
         // px.
         this.setPadding((int)(0.22F * hPx), 0, (int)(0.12F * hPx), 0);
         this.setMinimumHeight(heightPx);
         LayoutParams iconParams = new LayoutParams((int)(0.5F * hPx), (int)(0.5F * hPx));
         this.iconView.setLayoutParams(iconParams);
         AppEntry google = (AppEntry)CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts("com.google.android.googlequicksearchbox"));
         if (google != null && Intrinsics.areEqual(settings.getSbTap(), "google")) {
            ImageView icon = this.iconView;
            // The old drawable is cleared so it does not stay visible while the Google app icon is
            // loaded.
            icon.setImageDrawable(null);
            ShortcutHelper.loadIcon(google, (int)(0.5F * hPx), true, new ActionFunction(11, this));
         } else {
            this.iconView.setImageDrawable(new IconDrawable2("lupe", light ? -10525848 : -285212673));
         }

         // The label reads "Google durchsuchen" only when tap mode is "google" and the Google app
         // has a shortcut entry; otherwise it reads "Suchen". Both go through tr.
         this.textView.setText(Intrinsics.areEqual(settings.getSbTap(), "google") && google != null ? LauncherUtilsKt.tr("Google durchsuchen") : LauncherUtilsKt.tr("Suchen"));
         // Size "s" uses 14 sp text; every other size uses 15.5 sp.
         this.textView.setTextSize(Intrinsics.areEqual(settings.getSbSize(), "s") ? 14.0F : 15.5F);
         this.textView.setTextColor(light ? -10525848 : -570425345);
         this.textView.setPadding((int)(0.26F * hPx), 0, LauncherUtilsKt.viewDpToPixels(this, 4), 0);
         TextView text = this.textView;
         if (light) {
            // A zero-radius shadow layer removes the shadow on the light background.
            text.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
         } else {
            float shadowRadius = LauncherUtilsKt.viewDpToPx(this, 2.0F);
            text.setShadowLayer(shadowRadius, 0.0F, LauncherUtilsKt.viewDpToPx(this, 1.0F), 1711276032);
         }

         // All item icons are removed before rebuilding, so a refresh never duplicates them.
         this.itemsRow.removeAllViews();

         // Icons are added in list order. Unknown keys, app keys that don't resolve and shortcut
         // keys that can't be parsed are skipped.
         for(String full : settings.getSbItems()) {
            if (Intrinsics.areEqual(full, "mic")) {
               add(this, iconPx, LauncherUtilsKt.tr("Spracheingabe"), new IconDrawable2("mikro", light ? colorLightIcon : -1), null, null, new AssistantAction(this, 0), 48);
            } else if (Intrinsics.areEqual(full, "lens")) {
               add(this, iconPx, LauncherUtilsKt.tr("Google Lens"), new IconDrawable2("lens", 0), null, null, new AssistantAction(this, 1), 48);
            } else if (Intrinsics.areEqual(full, "gemini")) {
               add(this, iconPx, "Gemini", new IconDrawable2("gemini", 0), "com.google.android.apps.bard", null, new AssistantAction(this, 2), 48);
            } else if (Intrinsics.areEqual(full, "claude")) {
               add(this, iconPx, "Claude", new IconDrawable2("claude", 0), "com.anthropic.claude", null, new AssistantAction(this, 3), 48);
            } else {
               if (StringsKt.startsWith(full, "app:", false)) {
                  AppEntry app = ShortcutHelper.resolveApp(StringsKt.removePrefix(full, "app:"));
                  if (app != null) {
                     add(this, iconPx, app.label, new IconDrawable2("lupe", 0), null, app, new LauncherTask(app, this, 28), 32);
                  }
               } else if (StringsKt.startsWith(full, "sc:", false)) {
                  IconDrawable shortcut = LauncherUtilsKt.parseShortcut(full);
                  if (shortcut != null) {
                     this.addShortcutIcon(iconPx, shortcut.label, new IconDrawable2("lupe", 0), null, null, shortcut, new LauncherTask(shortcut, this, 29));
                  }
               }
            }
         }
      }

   }
}
