/*
 * Draws one launcher bubble as a custom View and turns touches on it into a tap, a menu or a drag.
 * Size comes from a fit width or the bubble-size setting, and onMeasure adds padding and label
 * height around it. Before painting, onDraw builds a cheap key and a full icon key, and icon loads
 * start only when the full key changes. Those loads fill iconBitmap and the miniIcons tiles
 * through callbacks. onDraw then paints rings, the background disc, the icon or emoji, the tiles,
 * the star, the highlight spin, the badge and the label, in that order. refresh() empties both
 * keys, so the next draw rebuilds them and loads again.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;

import app.actions.BackgroundJob;
import app.actions.BubbleDragShadow;
import app.actions.LauncherUtilsKt;
import app.actions2.RuleEngine;
import app.health.HealthCheck;
import app.health.IconCache;
import app.health.QuickToggles;
import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.PlaceHint;
import app.launcher.PlacePredictor;
import app.launcher.ShortcutHelper;
import app.settings.LabelMapper;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Settings;
import de.brivoto.tjsphere.system.NotificationWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/**
 * A bubble as a tactile 3D object.
 */
public final class BubbleView extends View {
    /**
     * Part of the cheap key built in onDraw, so raising it makes every bubble view recheck its
     * full icon key on its next draw. Being volatile, a write from another thread is seen by the
     * UI thread's next read.
     */
    public static volatile long iconVersion;
    public static final int NO_FLAGS = 0;

    /**
     * The model being drawn. Assigning it through setBubble does not redraw or reload anything;
     * calling refresh() afterwards clears the keys so the next onDraw reloads icons for it.
     */
    public Bubble bubble;
    /**
     * Multiplies the size only when fitPx is zero or negative. A value below 1 also turns off the
     * colored glow in onDraw.
     */
    public float scaleFactor;
    /**
     * Has effect only together with the global labels setting; see getLabelH.
     */
    public boolean showLabel = true;
    /**
     * When positive, the bubble diameter is derived from this width instead of the dp setting.
     */
    public int fitPx;
    /**
     * Tint for the progress ring and the glow; 0 means no tint. It is reset to 0 when an app
     * cannot be resolved and only a grayscale icon is shown.
     */
    public int ringColor;
    /**
     * Negative hides the expanding ring. From 0 to 1 the ring grows and fades, as traced in
     * onDraw.
     */
    public float progress = -1f;
    public boolean star;
    /**
     * Uptime in milliseconds of the first draw while highlighted; 0 means the spin has not started
     * yet.
     */
    public long spinStart;
    /**
     * Signature of the last glow shader, so the RadialGradient is rebuilt only when position,
     * radius or tint change.
     */
    public String glowKey = "";

    /**
     * The long-press job is created once, so the same instance that postDelayed schedules can
     * later be removed by removeCallbacks. The touch slop is read once in scaled pixels.
     */
    public BubbleView(Context ctx, Bubble bubble, float scaleFactor) {
        super(ctx);
        this.bubble = bubble;
        this.scaleFactor = scaleFactor;
        setClickable(true);
        setLongClickable(true);
        setHapticFeedbackEnabled(true);
        setContentDescription(LauncherUtilsKt.bubbleLabel(bubble));
        ViewConfiguration vc = ViewConfiguration.get(ctx);
        touchSlop = vc.getScaledTouchSlop();
        longPressRunnable = new BackgroundJob(7, this);
    }

    public final Bubble getBubble() {
        return this.bubble;
    }

    /**
     * Only stores the value; call refresh() to force a reload and an updated content description.
     */
    public final void setBubble(Bubble value) {
        this.bubble = value;
    }

    public final float getScaleFactor() {
        return this.scaleFactor;
    }

    public final void setScaleFactor(float value) {
        this.scaleFactor = value;
    }

    public final boolean getShowLabel() {
        return this.showLabel;
    }

    public final void setShowLabel(boolean value) {
        this.showLabel = value;
    }

    /**
     * Up to four preview tiles for folders, categories and smart bubbles. A slot index follows the
     * order of the child or preview list. All slots are cleared whenever the full icon key
     * changes.
     */
    public final Bitmap[] miniIcons = new Bitmap[4];

    /**
     * Emptying iconKey forces onDraw to rebuild the full key and start new loads, because a built
     * key is never empty. requestLayout is needed because size or label settings may have changed.
     */
    public final void refresh() {
        this.iconKey = "";
        this.sizeKey = "";
        setContentDescription(LauncherUtilsKt.bubbleLabel(this.bubble));
        requestLayout();
        invalidate();
    }

    public final int getFitPx() {
        return this.fitPx;
    }

    /**
     * Relayout and redraw happen only when the value really changes, so repeated calls with the
     * same width cost nothing.
     */
    public final void setFitPx(int value) {
        if (this.fitPx != value) {
            this.fitPx = value;
            requestLayout();
            invalidate();
        }
    }

    /**
     * While true, onDraw paints a white halo at 1.32 times the radius, marking this bubble as a
     * drop target.
     */
    public boolean folderHover;

    public final boolean getFolderHover() {
        return this.folderHover;
    }

    public final void setFolderHover(boolean value) {
        if (this.folderHover != value) {
            this.folderHover = value;
            invalidate();
        }
    }

    /**
     * Receives taps and menu requests. onTouchEvent casts it to LauncherActivity, so a host of any
     * other class would fail at that cast.
     */
    public BubbleHost host;

    public final BubbleHost getHost() {
        return this.host;
    }

    public final void setHost(BubbleHost value) {
        this.host = value;
    }

    public final boolean getStar() {
        return this.star;
    }

    public final void setStar(boolean value) {
        this.star = value;
    }

    /**
     * With fitPx 100 and bubble size 1.3, the factor is clamped to 1.15 and the result is 115 px.
     * Without a fit width, a 56 dp setting at density 2 gives 112 px, times size and scaleFactor.
     * The fraction is truncated.
     */
    public final int getSizePx() {
        int fit = this.fitPx;
        if (fit > 0) {
            float base = fit * LauncherUtilsKt.coerceFloat(this.bubble.getSize(), 0.6f, 1.15f);
            return (int) base;
        }
        float base2 = LauncherUtilsKt.viewDpToPx(this, ConfigStore.getSettings2().getBubbleDp())
                * this.bubble.getSize() * this.scaleFactor;
        return (int) base2;
    }

    /**
     * Label sp plus 6 is converted with the dp helper; a 12 sp label gives 18 dp of height. It is
     * zero unless both showLabel and the labels setting are on.
     */
    private int getLabelH() {
        if (this.showLabel) {
            Settings settings = ConfigStore.getSettings2();
            if (settings.getLabels()) {
                return (int) LauncherUtilsKt.viewDpToPx(this, ConfigStore.getSettings2().getLabelSp() + 6f);
            }
        }
        return 0;
    }

    /**
     * The paints are created once and reused on every draw. gradientPaint serves both the
     * background disc and the toggle-on disc, and each use sets or clears its shader first.
     */
    public final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
        {
            setStyle(Paint.Style.STROKE);
        }
    };
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG) {
        {
            setTextAlign(Paint.Align.CENTER);
        }
    };
    public final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG) {
        {
            setColor(0xffffffff);
            setTextAlign(Paint.Align.CENTER);
            setTypeface(Typeface.create("sans-serif-medium", 0));
            setLetterSpacing(0.01f);
            // Soft dark shadow, 3 dp blur and 1 dp down, so labels stay readable on light
            // wallpapers.
            setShadowLayer(LauncherUtilsKt.viewDpToPx(BubbleView.this, 3f), 0f,
                    LauncherUtilsKt.viewDpToPx(BubbleView.this, 1f), 0xaa000000);
        }
    };
    public final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
        {
            setColor(0xffff4d6a);
        }
    };
    public final TextPaint badgeTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG) {
        {
            setColor(0xffffffff);
            setTextAlign(Paint.Align.CENTER);
            setFakeBoldText(true);
        }
    };

    /**
     * Null until a loader delivers an icon. While null, app and shortcut bubbles fall back to the
     * disc and ring.
     */
    public Bitmap iconBitmap;

    /**
     * Full signature of everything the icon depends on. sizeKey holds the cheaper signature that
     * is checked on every draw.
     */
    public String iconKey = "";

    public String sizeKey = "";

    /**
     * Reused destination rectangle for every bitmap drawn in onDraw.
     */
    public final RectF bounds = new RectF();

    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint spinPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
        {
            setStyle(Paint.Style.STROKE);
            setStrokeCap(Paint.Cap.ROUND);
        }
    };

    /**
     * The baseline puts the text's vertical middle at cy: ascent is negative and descent positive,
     * so ascent -20 and descent 6 give a baseline at cy + 7. An alpha of 0 to 1 maps to 0 to 255.
     */
    public final void drawCenteredText(Canvas c, String text, float cx, float cy, float size, float alpha) {
        TextPaint paint = this.centerTextPaint;
        paint.setTextSize(size * 0.95f);
        paint.setAlpha((int) (alpha * 255f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = cy - ((fm.ascent + fm.descent) / 2f);
        c.drawText(text, cx, baseline, paint);
    }

    /**
     * Half the diameter plus the same 4 dp top padding onDraw uses, which gives the bubble
     * center's distance from the view top.
     */
    public final float getCenterOffset() {
        return getSizePx() / 2f + LauncherUtilsKt.viewDpToPx(this, 4f);
    }

    /**
     * Returns scale to 1 after the press shrink. With animations and bounce on it takes 380 ms
     * with overshoot; otherwise it takes 220 ms with the emphasized curve. Both are passed through
     * UiStyle.scaleDuration.
     */
    public final void animateSettle() {
        boolean animOn = UiStyle.isAnimationEnabled()
                && ConfigStore.getSettings2().getFxBounce();
        animate().scaleX(1f).scaleY(1f).setDuration(UiStyle.scaleDuration(animOn ? 380L : 220L))
                .setInterpolator(animOn ? new OvershootInterpolator(4f) : UiStyle.emphasizedInterpolator)
                .start();
    }

    /**
     * Null fields become empty strings and are joined with no separator. A folder adds its first
     * four children, each formatted by ViewBitmapHandler mode 0, inside brackets.
     */
    public final String bubbleKey(Bubble bubble) {
        String id = bubble.getId();
        String type = bubble.getType();
        String app = bubble.getApp();
        if (app == null) {
            app = "";
        }
        String shortcutId = bubble.getShortcutId();
        if (shortcutId == null) {
            shortcutId = "";
        }
        String toggle = bubble.getToggle();
        if (toggle == null) {
            toggle = "";
        }
        String emoji = bubble.getEmoji();
        if (emoji == null) {
            emoji = "";
        }
        String folder;
        if (Intrinsics.areEqual(bubble.getType(), "folder")) {
            folder = "[" + CollectionsKt.joinToString(CollectionsKt.take(bubble.getChildren(), 4), ", ", "", "", -1, "...", new ViewBitmapHandler(this, 0)) + "]";
        } else {
            folder = "";
        }
        return id + type + app + shortcutId + toggle + emoji + folder;
    }

    /**
     * Produces a bitmap of sizePx for any bubble and hands it to onReady. Some branches call it at
     * once and loader branches call it later. Folders call this method again for each child, so
     * nesting is handled by recursion.
     */
    public final void renderBubble(Bubble b, int sizePx, final Function1 onReady) {
        String str = b.getType();
        switch (str) {
            case "app": {
                // Loaded apps use their real icon, with the circle shape always true. Otherwise a
                // cached grayscale icon keyed by the last path segment is used, and failing that
                // the bubble's emoji or a default.
                AppEntry resolved = ShortcutHelper.resolveApp(b.getApp());
                if (resolved != null) {
                    ShortcutHelper.loadIcon(resolved, sizePx, true, onReady);
                    return;
                }
                Bitmap gray = IconCache.loadGrayscale(IconCache.lastPathSegment(b.getApp()));
                if (gray != null) {
                    onReady.invoke(gray);
                    return;
                } else {
                    onReady.invoke(drawEmoji(b.getEmoji() == null ? "❔" : b.getEmoji(), sizePx, null));
                    return;
                }
            }
            case "shortcut": {
                // A bubble whose user serial no longer maps to a profile falls back to the current
                // user.
                UserHandle user2 = ShortcutHelper.getUserForSerial(b.getUser());
                if (user2 == null) {
                    user2 = Process.myUserHandle();
                }
                UserHandle user = user2;
                if (b.getPkg() != null && b.getShortcutId() != null) {
                    ShortcutHelper.startShortcutLoad(b.getPkg(), b.getShortcutId(), user,
                            sizePx, true, onReady);
                    return;
                } else {
                    // Without both package and shortcut id, the first shortcut of the package is
                    // used; a null package is looked up as an empty string.
                    AppEntry sc = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(b.getPkg() == null ? "" : b.getPkg()));
                    if (sc != null) {
                        ShortcutHelper.loadIcon(sc, sizePx, true, onReady);
                        return;
                    } else {
                        onReady.invoke(drawEmoji("🔗", sizePx, null));
                        return;
                    }
                }
            }
            case "folder": {
                // The folder disc is a translucent fill plus a ring at 5% of the size, inset 1 px
                // so the stroke is not clipped.
                Bitmap f = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
                Canvas fc = new Canvas(f);
                float half = sizePx / 2f;
                Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
                fill.setColor(0x38ffffff);
                fc.drawCircle(half, half, half, fill);
                Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
                ring.setStyle(Paint.Style.STROKE);
                ring.setStrokeWidth(sizePx * 0.05f);
                ring.setColor(0xccffffff);
                fc.drawCircle(half, half, half - 1f, ring);
                List take = CollectionsKt.take(b.getChildren(), 4);
                // An empty folder shows its own emoji, or a folder emoji when it has none, drawn
                // over the disc.
                if (take.isEmpty() && b.getEmoji() == null) {
                    onReady.invoke(drawEmoji("📁", sizePx, f));
                    return;
                }
                if (take.isEmpty()) {
                    String emoji = b.getEmoji();
                    onReady.invoke(drawEmoji(emoji, sizePx, f));
                    return;
                }
                int n = take.size();
                // One child gets a cell of 0.62 of the size, two get 0.42, and three or four get
                // 0.4. At sizePx 100 with three children, each cell is 40 px at offsets of ±23.
                // Cells never go below 4 px.
                float k = n != 1 ? n != 2 ? 0.4f : 0.42f : 0.62f;
                int cell = (int) (sizePx * k);
                int cell2 = cell < 4 ? 4 : cell;
                float r = sizePx * 0.23f;
                float rx = sizePx * 0.22f;
                // The offsets table has exactly n rows for n of 1 or 2 and four rows otherwise, so
                // every child index below n has an entry.
                float[][] off = n != 1 ? n != 2 ? new float[][]{new float[]{-r, -r}, new float[]{r, -r}, new float[]{-r, r}, new float[]{r, r}} : new float[][]{new float[]{-rx, 0f}, new float[]{rx, 0f}} : new float[][]{new float[]{0f, 0f}};
                // The folder disc is delivered first; each child icon is painted onto it when ready.
                onReady.invoke(f);
                int i = 0;
                for (Object item : take) {
                    int idx = i;
                    i = idx + 1;
                    Bubble c = (Bubble) item;
                    // Children render recursively at cell size. BitmapDrawer receives the disc's
                    // canvas, the offsets, the child index and the outer callback.
                    renderBubble(c, cell2, new BitmapDrawer(half, off, idx, cell2, fc, this, onReady, f));
                }
                return;
            }
            case "category": {
                // A category without its own emoji uses the emoji from its category info.
                onReady.invoke(drawEmoji(b.getEmoji() == null ? AppCategories.getCategoryInfo(b.getCategory()).emoji : b.getEmoji(), sizePx, null));
                return;
            }
            case "travel": {
                String emoji2 = b.getEmoji();
                if (emoji2 == null) {
                    Context context = getContext();
                    // A travel bubble without an emoji shows the flag of the country detected from
                    // the context.
                    String code = LauncherUtilsKt.detectCountryCode(context);
                    emoji2 = AppCategories.countryFlag(code);
                }
                onReady.invoke(drawEmoji(emoji2, sizePx, null));
                return;
            }
            case "notify": {
                String emoji3 = b.getEmoji();
                if (emoji3 == null) {
                    emoji3 = "🔔";
                }
                onReady.invoke(drawEmoji(emoji3, sizePx, null));
                return;
            }
            case "smart": {
                String emoji4 = b.getEmoji();
                if (emoji4 == null) {
                    emoji4 = "✨";
                }
                onReady.invoke(drawEmoji(emoji4, sizePx, null));
                return;
            }
            case "toggle": {
                String emoji5 = b.getEmoji();
                if (emoji5 == null) {
                    Context context2 = getContext();
                    // A toggle without an emoji asks QuickToggles for the icon of its toggle.
                    emoji5 = QuickToggles.getToggleIcon(context2, b.getToggle());
                }
                onReady.invoke(drawEmoji(emoji5, sizePx, null));
                return;
            }
            // Every type not listed, web included, shows its emoji or a globe.
            default: {
                String emoji6 = b.getEmoji();
                if (emoji6 == null) {
                    emoji6 = "🌐";
                }
                onReady.invoke(drawEmoji(emoji6, sizePx, null));
                return;
            }
        }
    }

    /**
     * Returns at most four preview strings. For a folder these are direct app children first, then
     * apps found in nested folders. For a category they are matching package names, and for smart
     * they are place keys. All other types return CollectionsKt.emptyList().
     */
    public final List getPreviewApps() {
        List apps;
        String str = this.bubble.getType();
        switch (str) {
            case "folder": {
                // Only direct children typed app count as direct apps. Subfolders are flattened by
                // collectApps. The combined list is de-duplicated before the first four are kept,
                // so direct apps win slots.
                List appChildren = new ArrayList();
                for (Object child : this.bubble.getChildren()) {
                    if (Intrinsics.areEqual(((Bubble) child).getType(), "app")) {
                        appChildren.add(child);
                    }
                }
                List directApps = new ArrayList();
                for (Bubble child : (List<Bubble>) appChildren) {
                    String app = child.getApp();
                    if (app != null) {
                        directApps.add(app);
                    }
                }
                List folderChildren = new ArrayList();
                for (Object child : this.bubble.getChildren()) {
                    if (Intrinsics.areEqual(((Bubble) child).getType(), "folder")) {
                        folderChildren.add(child);
                    }
                }
                List subApps = collectApps(folderChildren);
                return CollectionsKt.take(CollectionsKt.distinct(CollectionsKt.plus(directApps, subApps)), 4);
            }
            case "category": {
                // Cached entries are filtered by category, reordered by the category favorites,
                // and the first four package names are returned.
                List all = ShortcutHelper.cachedShortcuts;
                List matching = new ArrayList();
                for (Object entry : all) {
                    if (AppCategories.matchesCategory((AppEntry) entry, this.bubble.getCategory())) {
                        matching.add(entry);
                    }
                }
                List catApps = AppCategories.applyCatFavorites(this.bubble.getCategory(), matching);
                Iterable top = CollectionsKt.take(catApps, 4);
                List packages = new ArrayList(CollectionsKt.collectionSizeOrDefault(top, 10));
                for (Object entry : top) {
                    packages.add(((AppEntry) entry).packageName);
                }
                return packages;
            }
            case "smart": {
                // Asks for four predicted places and returns their place keys, which onDraw later
                // passes to resolveApp.
                Iterable hints = PlacePredictor.predictPlaces(4, new LabelMapper(8));
                List places = new ArrayList(CollectionsKt.collectionSizeOrDefault(hints, 10));
                for (Object hint : hints) {
                    places.add(((PlaceHint) hint).placeKey);
                }
                return places;
            }
            default: {
                apps = CollectionsKt.emptyList();
                break;
            }
        }
        return apps;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Config revision, shortcut generation, iconVersion and size make up the cheap key. A
        // change in any of them makes the full key be rebuilt.
        long appRevision = ConfigStore.revision;
        long shortcutGeneration = ShortcutHelper.generation;
        // Cheap key first; the full icon key is only rebuilt when this one changes.
        String key = appRevision + "/" + shortcutGeneration + "/" + iconVersion + "/" + getSizePx();
        // Also rebuilds when iconKey is empty, which happens on first draw and after refresh().
        if (!Intrinsics.areEqual(key, this.sizeKey) || this.iconKey.length() <= 0) {
            this.sizeKey = key;
            int sizePx = getSizePx();
            // The shape setting is compared to "kreis", and the result is passed to the icon
            // loaders and into the key.
            boolean circle = Intrinsics.areEqual(ConfigStore.getSettings2().getShape(), "kreis");
            String id = this.bubble.getId();
            String type = this.bubble.getType();
            String app = this.bubble.getApp();
            String previewKey;
            String str = this.bubble.getType();
            switch (str) {
                case "category":
                case "smart": {
                    // Preview lists enter the key here, but only when the cheap key has changed.
                    // New predictions alone do not trigger a reload.
                    previewKey = CollectionsKt.joinToString(getPreviewApps(), ", ", "", "", -1, "...", null);
                    break;
                }
                case "folder": {
                    // The first four children formatted by ViewBitmapHandler mode 4, plus the
                    // child count, so adding a fifth child still changes the key.
                    previewKey = CollectionsKt.joinToString(CollectionsKt.take(this.bubble.getChildren(), 4), ", ", "", "", -1, "...", new ViewBitmapHandler(this, 4)) + "|" + this.bubble.getChildren().size();
                    break;
                }
                default: {
                    previewKey = "";
                    break;
                }
            }
            // Icon pack and pack-fit settings are part of the key, so switching packs reloads
            // icons.
            String iconKey2 = id + type + app + sizePx + circle + previewKey + ConfigStore.getSettings2().getIconPack() + ConfigStore.getSettings2().getIconPackFit();
            if (!Intrinsics.areEqual(iconKey2, this.iconKey)) {
                this.iconKey = iconKey2;
                // Old images are dropped before new loads start, so a stale icon or tile is not
                // drawn while the loads are pending.
                this.iconBitmap = null;
                ArraysKt.fill(this.miniIcons, null, 0, this.miniIcons.length);
                int size = sizePx;
                String str3 = this.bubble.getType();
                switch (str3) {
                    case "app": {
                        AppEntry resolved = ShortcutHelper.resolveApp(this.bubble.getApp());
                        if (resolved != null) {
                            // The loaders get ViewBitmapHandler modes 1, 2 and 3 for app, shortcut
                            // and shortcut fallback.
                            ShortcutHelper.loadIcon(resolved, sizePx, circle, new ViewBitmapHandler(this, 1));
                            break;
                        } else {
                            // The grayscale fallback loads synchronously. Clearing ringColor stops
                            // the glow and gives an untinted progress ring.
                            this.iconBitmap = IconCache.loadGrayscale(IconCache.lastPathSegment(this.bubble.getApp()));
                            this.ringColor = 0;
                            break;
                        }
                    }
                    case "shortcut": {
                        UserHandle user2 = ShortcutHelper.getUserForSerial(this.bubble.getUser());
                        if (user2 == null) {
                            user2 = Process.myUserHandle();
                        }
                        UserHandle user = user2;
                        if (this.bubble.getPkg() != null && this.bubble.getShortcutId() != null) {
                            ShortcutHelper.startShortcutLoad(this.bubble.getPkg(), this.bubble.getShortcutId(), user, sizePx, circle, new ViewBitmapHandler(this, 2));
                            break;
                        } else {
                            // If the package has no shortcut either, nothing loads and iconBitmap
                            // stays null.
                            AppEntry sc = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(this.bubble.getPkg() == null ? "" : this.bubble.getPkg()));
                            if (sc != null) {
                                ShortcutHelper.loadIcon(sc, sizePx, circle, new ViewBitmapHandler(this, 3));
                                break;
                            }
                        }
                        break;
                    }
                    case "folder": {
                        // Folder tiles render at 0.36 of the size, with at least 8 px; a 100 px
                        // bubble gives 36 px tiles. ViewTileSetter carries the slot index.
                        int cell = (int) (size * 0.36f);
                        if (cell < 8) {
                            cell = 8;
                        }
                        int i = 0;
                        for (Object item : CollectionsKt.take(this.bubble.getChildren(), 4)) {
                            int idx = i;
                            i = idx + 1;
                            Bubble c = (Bubble) item;
                            renderBubble(c, cell, new ViewTileSetter(this, idx, 0));
                        }
                        break;
                    }
                    default: {
                        // Category, smart and any other type take this path. For types whose
                        // preview list is empty nothing loads, and previews that do not resolve to
                        // an app are skipped while keeping their slot index.
                        List previews = getPreviewApps();
                        int small = (int) (size * 0.36f);
                        int i2 = 0;
                        for (Object item : CollectionsKt.take(previews, 4)) {
                            int idx2 = i2;
                            i2 = idx2 + 1;
                            String pkg = (String) item;
                            AppEntry resolved2 = ShortcutHelper.resolveApp(pkg);
                            if (resolved2 != null) {
                                ShortcutHelper.loadIcon(resolved2, small, true, new ViewTileSetter(this, idx2, 1));
                            }
                        }
                        break;
                    }
                }
            }
        }
        // The bubble is centered horizontally and sits 4 dp below the top, matching the padding
        // added in onMeasure.
        int size2 = getSizePx();
        float cx = getWidth() / 2f;
        float pad = LauncherUtilsKt.viewDpToPx(this, 4f);
        float cy = pad + size2 / 2f;
        Settings s = ConfigStore.getSettings2();
        Canvas c2 = canvas;
        // At progress 0.5 the stroke is 1.5 dp + 0.5 dp = 2 dp, alpha 100 of 255, and the radius
        // is 1.16 times the bubble radius. The ring's RGB comes from ringColor, or white when it
        // is 0.
        if (this.progress >= 0.0f) {
            this.progressPaint.setStyle(Paint.Style.STROKE);
            this.progressPaint.setShader(null);
            this.progressPaint.setStrokeWidth(LauncherUtilsKt.viewDpToPx(this, 3f)
                    * (1f - this.progress) + LauncherUtilsKt.viewDpToPx(this, 0.5f));
            int base = this.ringColor;
            int a = (int) (200 * (1f - this.progress));
            this.progressPaint.setColor((a << 24) | (base != 0 ? base & 0xffffff : 0xffffff));
            canvas.drawCircle(cx, cy, size2 / 2f * (1f + this.progress * 0.32f),
                    this.progressPaint);
        }
        // A filled then stroked halo at 1.32 times the radius; the shared progress paint is
        // restyled for each pass.
        if (this.folderHover) {
            this.progressPaint.setStyle(Paint.Style.FILL);
            this.progressPaint.setShader(null);
            this.progressPaint.setColor(0x55ffffff);
            canvas.drawCircle(cx, cy, size2 / 2f * 1.32f, this.progressPaint);
            this.progressPaint.setStyle(Paint.Style.STROKE);
            this.progressPaint.setStrokeWidth(LauncherUtilsKt.viewDpToPx(this, 2.5f));
            this.progressPaint.setColor(0xeeffffff);
            canvas.drawCircle(cx, cy, size2 / 2f * 1.32f, this.progressPaint);
        }
        // App and shortcut bubbles count as icons: once their bitmap exists they get no background
        // disc and no plain ring.
        boolean isIcon = Intrinsics.areEqual(this.bubble.getType(), "app") || Intrinsics.areEqual(this.bubble.getType(), "shortcut");
        // Glow needs the ring setting, a known tint, a loaded icon, no constrained mode and a
        // scale of at least 1. It sits 12% of the radius lower and reaches 1.42 times the radius.
        if (s.getRing() && this.ringColor != 0 && this.iconBitmap != null && !HealthCheck.constrained && this.scaleFactor >= 1.0f) {
            String glowSig = cx + "|" + cy + "|" + (size2 / 2f) + "|" + this.ringColor;
            if (!Intrinsics.areEqual(glowSig, this.glowKey)) {
                this.glowKey = glowSig;
                this.glowPaint.setShader(new RadialGradient(cx, cy + (size2 / 2f * 0.12f),
                        size2 / 2f * 1.42f,
                        new int[]{withAlpha(this.ringColor, 150), withAlpha(this.ringColor, 60), withAlpha(this.ringColor, 0)},
                        new float[]{0.55f, 0.75f, 1f},
                        Shader.TileMode.CLAMP));
            }
            canvas.drawCircle(cx, cy + (size2 / 2f * 0.12f), size2 / 2f * 1.42f, this.glowPaint);
        }
        // When the bubble has its own color, glass is fixed at 0.75: alpha 191, inner 255 after
        // the cap on 1.4 × 191, and outer 95. With the glass setting at 0.3 the values are 76, 106
        // and 38. Alpha never drops below 20, and the default tint is white.
        if (!isIcon || this.iconBitmap == null) {
            int c3 = this.bubble.getColor() != 0 ? this.bubble.getColor() : -1;
            float f = this.bubble.getColor() != 0 ? 0.75f : s.getGlass();
            float glass = f;
            int alpha = LauncherUtilsKt.coerceInt((int) (255 * glass), 20, 255);
            this.gradientPaint.setShader(new RadialGradient(cx - size2 / 2f * 0.35f, cy - size2 / 2f * 0.45f,
                    size2 / 2f * 1.4f, new int[]{withAlpha(c3, (int) (1.4f * alpha) > 0xff ? 0xff : (int) (1.4f * alpha)),
                    withAlpha(c3, alpha / 2)}, null, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, size2 / 2f, this.gradientPaint);
        }
        // The icon is stretched into the square that encloses the circle.
        Bitmap icon = this.iconBitmap;
        if (icon != null) {
            this.bounds.set(cx - (size2 / 2f), cy - (size2 / 2f), cx + (size2 / 2f), cy + (size2 / 2f));
            canvas.drawBitmap(icon, null, this.bounds, this.bitmapPaint);
        }
        boolean drawTiles = false;
        String str4 = this.bubble.getType();
        switch (str4) {
            case "app": {
                // An unresolved app with a placeholder shows a package emoji when no icon exists,
                // plus a download mark at 0.62 of the radius toward the lower right.
                AppEntry resolved2 = ShortcutHelper.resolveApp(this.bubble.getApp());
                if (resolved2 == null) {
                    if (IconCache.hasPlaceholder(IconCache.lastPathSegment(this.bubble.getApp()))) {
                        if (this.iconBitmap == null) {
                            drawCenteredText(canvas, "📦", cx, cy, size2 / 2f, 0.6f);
                        }
                        float bx = cx + (size2 / 2f * 0.62f);
                        float by = cy + (size2 / 2f * 0.62f);
                        drawCenteredText(canvas, "⬇️", bx, by, size2 / 2f * 0.42f, 1f);
                    }
                }
                break;
            }
            // Category, folder and smart bubbles draw their previews as tiles below.
            case "category": {
                drawTiles = true;
                break;
            }
            case "folder": {
                drawTiles = true;
                break;
            }
            case "notify": {
                drawCenteredText(c2, this.bubble.getEmoji() == null ? "🔔" : this.bubble.getEmoji(), cx, cy, size2 / 2f, 1f);
                break;
            }
            case "smart": {
                drawTiles = true;
                break;
            }
            case "travel": {
                String flag = this.bubble.getEmoji();
                if (flag == null) {
                    Context context = getContext();
                    String code = LauncherUtilsKt.detectCountryCode(context);
                    flag = AppCategories.countryFlag(code);
                }
                drawCenteredText(canvas, flag, cx, cy - (size2 / 2f * 0.05f), size2 / 2f * 1.05f, 1f);
                drawCenteredText(canvas, "🧳", cx + (size2 / 2f * 0.52f), cy + (size2 / 2f * 0.5f), size2 / 2f * 0.42f, 1f);
                break;
            }
            case "toggle": {
                Context context2 = getContext();
                // TRUE draws a blue disc at 0.96 of the radius. FALSE dims the icon to 0.55 alpha.
                // An unknown state draws it at full alpha.
                Boolean state = QuickToggles.getToggleState(context2, this.bubble.getToggle());
                if (Intrinsics.areEqual(state, Boolean.TRUE)) {
                    this.gradientPaint.setShader(null);
                    this.gradientPaint.setColor(withAlpha(0xff4d7cfe, 200));
                    canvas.drawCircle(cx, cy, size2 / 2f * 0.96f, this.gradientPaint);
                }
                String icon2 = this.bubble.getEmoji();
                if (icon2 == null) {
                    Context context3 = getContext();
                    icon2 = QuickToggles.getToggleIcon(context3, this.bubble.getToggle());
                }
                drawCenteredText(c2, icon2, cx, cy, size2 / 2f, Intrinsics.areEqual(state, Boolean.FALSE) ? 0.55f : 1f);
                break;
            }
            case "web": {
                // Web bubbles show their emoji only while no icon bitmap exists.
                if (this.iconBitmap == null) {
                    drawCenteredText(c2, this.bubble.getEmoji() == null ? "🌐" : this.bubble.getEmoji(), cx, cy, size2 / 2f, 1f);
                }
                break;
            }
            default: {
                break;
            }
        }
        // Tiles are counted first because layout depends on how many loaded, not on how many were
        // requested.
        if (drawTiles) {
            Bitmap[] miniIcons = this.miniIcons;
            int visible = 0;
            for (Bitmap tileIcon : miniIcons) {
                if (tileIcon != null) {
                    visible++;
                }
            }
            int n = visible;
            // At radius 50: one tile gets half-extent 30, centered. Two get 20 at ±21
            // horizontally. Three or four get 18 at the four ±20 corners.
            float tile = n != 1 ? n != 2 ? size2 / 2f * 0.36f : size2 / 2f * 0.4f : size2 / 2f * 0.6f;
            float r = size2 / 2f * 0.4f;
            float rx = size2 / 2f * 0.42f;
            // Every branch builds four rows, so a slot up to 3 always has offsets.
            float[][] off = n != 1 ? n != 2 ? new float[][]{new float[]{-r, -r}, new float[]{r, -r}, new float[]{-r, r}, new float[]{r, r}} : new float[][]{new float[]{-rx, 0f}, new float[]{rx, 0f}, new float[]{-rx, 0f}, new float[]{rx, 0f}} : new float[][]{new float[]{0f, 0f}, new float[]{0f, 0f}, new float[]{0f, 0f}, new float[]{0f, 0f}};
            boolean drew = false;
            int oi = 0;
            for (int i = 0; i < 4; i++) {
                Bitmap tileIcon = this.miniIcons[i];
                if (tileIcon != null) {
                    drew = true;
                    // With one or two tiles they are packed in order; otherwise each keeps its slot.
                    int slot = n <= 2 ? oi : i;
                    if (n <= 2) {
                        oi++;
                    }
                    // The rectangle spans tile on each side of the slot center.
                    this.bounds.set((cx + off[slot][0]) - tile, (cy + off[slot][1]) - tile, cx + off[slot][0] + tile, (cy + off[slot][1]) + tile);
                    canvas.drawBitmap(tileIcon, null, this.bounds, this.bitmapPaint);
                }
            }
            // With no tile loaded, an emoji stands in: the bubble's own, or one chosen by type.
            if (!drew) {
                String emoji = this.bubble.getEmoji();
                if (emoji == null) {
                    if (Intrinsics.areEqual(this.bubble.getType(), "smart")) {
                        emoji = "✨";
                    } else if (Intrinsics.areEqual(this.bubble.getType(), "category")) {
                        emoji = AppCategories.getCategoryInfo(this.bubble.getCategory()).emoji;
                    } else {
                        emoji = "📁";
                    }
                }
                drawCenteredText(c2, emoji, cx, cy, size2 / 2f, 1f);
            }
        }
        // The star sits at 0.66 of the radius toward the upper right, at 0.4 of the radius in
        // size.
        if (this.star) {
            float starOffset = size2 / 2f * 0.66f;
            drawCenteredText(canvas, "⭐", cx + starOffset, cy - starOffset, size2 / 2f * 0.4f, 1f);
        }
        if (this.bubble.getEmoji() != null
                && (Intrinsics.areEqual(this.bubble.getType(), "folder") || Intrinsics.areEqual(this.bubble.getType(), "category"))) {
            boolean hasTile = false;
            for (Bitmap tileIcon : this.miniIcons) {
                if (tileIcon != null) {
                    hasTile = true;
                    break;
                }
            }
            if (!hasTile) {
                drawCenteredText(canvas, this.bubble.getEmoji(), cx, cy, size2 / 2f, 1f);
            }
        }
        // Icon bubbles with a loaded bitmap get no plain ring. Smart bubbles get a thicker
        // multicolor sweep, and others a white top-to-bottom fade. The radius is inset by half the
        // stroke so the ring stays inside the disc.
        if (s.getRing() && (!isIcon || this.iconBitmap == null)) {
            this.ringPaint.setStrokeWidth(LauncherUtilsKt.viewDpToPx(this, Intrinsics.areEqual(this.bubble.getType(), "smart") ? 2.2f : 1.2f));
            if (Intrinsics.areEqual(this.bubble.getType(), "smart")) {
                this.ringPaint.setShader(new SweepGradient(cx, cy,
                        new int[]{0xff5aa9ff, 0xffb57bff, 0xffff6fb5, 0xffffc85a, 0xff5aa9ff}, null));
            } else {
                this.ringPaint.setShader(new LinearGradient(0f, cy - size2 / 2f, 0f, cy + size2 / 2f,
                        0x66ffffff, 0x11ffffff, Shader.TileMode.CLAMP));
            }
            canvas.drawCircle(cx, cy, size2 / 2f - this.ringPaint.getStrokeWidth() / 2, this.ringPaint);
        }
        // Ids in the rule engine's highlighted set get a palette ring 4 dp outside the bubble.
        if (RuleEngine.currentState.highlighted.contains(this.bubble.getId())) {
            long now = SystemClock.uptimeMillis();
            if (this.spinStart == 0L) {
                this.spinStart = now;
            }
            // The highlight ring only spins during its first seconds.
            boolean spinning = UiStyle.isAnimationEnabled() && now - this.spinStart < 8000L;
            // One turn takes 2400 ms, so 600 ms in the angle is 90 degrees. After 8 s, or with
            // animations off, the ring stays at 0 degrees.
            float angle = spinning ? (now - this.spinStart) % 2400 / 2400f * 360f : 0f;
            this.spinPaint.setStrokeWidth(LauncherUtilsKt.viewDpToPx(this, 3f));
            this.spinPaint.setShader(new SweepGradient(cx, cy, UiStyle.palette, null));
            canvas.save();
            canvas.rotate(angle, cx, cy);
            canvas.drawCircle(cx, cy, LauncherUtilsKt.viewDpToPx(this, 4f) + size2 / 2f, this.spinPaint);
            canvas.restore();
            // Frames are requested only while spinning, so a static highlight costs no extra
            // redraws. Clearing spinStart when not highlighted restarts the spin next time.
            if (spinning) {
                postInvalidateOnAnimation();
            }
        } else {
            this.spinStart = 0L;
        }
        if (s.getBadges()) {
            int count;
            String badgeType = this.bubble.getType();
            switch (badgeType) {
                case "app": {
                    String app = this.bubble.getApp();
                    // The badge key is the part before '/', so "pkg/.Main" looks up "pkg"; a
                    // component without '/' is used whole.
                    count = LauncherUtilsKt.badgeCount(app != null ? StringsKt.substringBefore(app, '/', app) : null);
                    break;
                }
                case "notify": {
                    count = 0;
                    // A notify bubble sums the sizes of every list of posted notifications in the
                    // watcher's map.
                    for (Object posted : ((Map) NotificationWatcher.lastByKey).values()) {
                        count += ((List) posted).size();
                    }
                    break;
                }
                case "folder": {
                    count = 0;
                    // A folder sums badges over its nested apps after duplicates are removed, so
                    // an app placed twice counts once.
                    for (Object app : CollectionsKt.distinct(collectApps(this.bubble.getChildren()))) {
                        count += LauncherUtilsKt.badgeCount(StringsKt.substringBefore((String) app, '/', (String) app));
                    }
                    break;
                }
                default: {
                    count = 0;
                    break;
                }
            }
            if (count > 0) {
                float badgeRadius = LauncherUtilsKt.viewDpToPx(this, 9f);
                float badgeOffset = size2 / 2f * 0.72f;
                float bx = cx + badgeOffset;
                float by = cy - badgeOffset;
                canvas.drawCircle(bx, by, badgeRadius, this.badgePaint);
                this.badgeTextPaint.setTextSize(LauncherUtilsKt.viewDpToPx(this, 10.5f));
                // Counts above 99 show "99". The baseline is lifted by 0.36 of the text size to
                // center the digits on the dot at 0.72 of the radius up and right.
                canvas.drawText(count > 99 ? "99" : String.valueOf(count), bx,
                        this.badgeTextPaint.getTextSize() * 0.36f + by, this.badgeTextPaint);
            }
        }
        if (getLabelH() > 0) {
            this.labelPaint.setTextSize(LauncherUtilsKt.viewDpToPx(this, s.getLabelSp()));
            // The label is cut with an ellipsis to the view width minus 2 dp, and placed 3 dp
            // below the bubble with its baseline one text size lower.
            String label = TextUtils.ellipsize(LauncherUtilsKt.bubbleLabel(this.bubble), this.labelPaint,
                    getWidth() - LauncherUtilsKt.viewDpToPx(this, 2f), TextUtils.TruncateAt.END).toString();
            float labelTop = LauncherUtilsKt.viewDpToPx(this, 3f) + (pad + size2);
            canvas.drawText(label, cx, this.labelPaint.getTextSize() + labelTop, this.labelPaint);
        }
    }

    @Override
    public final void onMeasure(int wSpec, int hSpec) {
        // Height is the diameter plus 4 dp above and below, plus the label height. Preferred width
        // adds another 10 dp. With an UNSPECIFIED spec (mode 0) the preferred width is used;
        // otherwise max(spec, min(preferred, spec)) gives the spec size, for example 200 for a 200
        // px spec.
        int size = getSizePx();
        int size2 = LauncherUtilsKt.viewDpToPixels(this, 4) * 2 + size;
        int selfWidth = LauncherUtilsKt.viewDpToPixels(this, 10) + size2;
        setMeasuredDimension(View.MeasureSpec.getMode(wSpec) == 0
                ? selfWidth
                : Math.max(View.MeasureSpec.getSize(wSpec), Math.min(selfWidth,
                View.MeasureSpec.getSize(wSpec))), size2 + getLabelH());
    }

    /**
     * Posted on touch down after the system long-press timeout, and removed on up, cancel or a
     * move past the slop.
     */
    public final BackgroundJob longPressRunnable;
    /**
     * Nothing in this class sets it to true; onTouchEvent resets it on down and reads it on move
     * and up.
     */
    public boolean longPressArmed;
    public float downX;
    public float downY;
    public boolean dragStarted;
    /**
     * Set once the finger leaves the slop before a long press, so the release is not taken as a
     * tap.
     */
    private boolean tapCancelled;
    public final int touchSlop;

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        // Action codes are the MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel. Raw screen
        // coordinates are used, so movement of the view itself does not count as finger movement.
        switch (e.getActionMasked()) {
            case 0: {
                this.downX = e.getRawX();
                this.downY = e.getRawY();
                this.longPressArmed = false;
                this.dragStarted = false;
                this.tapCancelled = false;
                // The press shrinks the bubble to 90% in 110 ms; every release path calls
                // animateSettle to undo it.
                animate().scaleX(0.9f).scaleY(0.9f)
                        .setDuration(UiStyle.scaleDuration(110L))
                        .setInterpolator(UiStyle.decelerateInterpolator).start();
                postDelayed(this.longPressRunnable, (long) ViewConfiguration.getLongPressTimeout());
                ViewParent parent = getParent();
                if (parent != null) {
                    // Passing false leaves the parent free to intercept, so a scroll can still
                    // take the gesture.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
            case 1: {
                // The pending long press is removed first, so it cannot fire after the finger
                // lifts.
                removeCallbacks(this.longPressRunnable);
                animateSettle();
                // A tap counts only when no long press armed, no drag began and the finger never
                // left the slop. An armed press released without moving opens the menu instead.
                if (!this.longPressArmed && !this.dragStarted && !this.tapCancelled) {
                    UiStyle.hapticTap(this);
                    boolean animOn = UiStyle.isAnimationEnabled()
                            && ConfigStore.getSettings2().getFxBounce();
                    if (animOn) {
                        ValueAnimator pop = ValueAnimator.ofFloat(0f, 1f);
                        pop.setDuration(UiStyle.scaleDuration(420L));
                        pop.setInterpolator(UiStyle.emphasizedInterpolator);
                        // The pop runs 0 to 1 over 420 ms; the listeners drive the visual effect
                        // and its end.
                        pop.addUpdateListener(new ViewAnimationListener(this, 0));
                        pop.addListener(new AnimationEndListener(0, this));
                        pop.start();
                    }
                    BubbleHost bubbleHost = this.host;
                    if (bubbleHost != null) {
                        ((LauncherActivity) bubbleHost).onBubbleTap(this);
                    }
                } else if (this.longPressArmed && !this.dragStarted) {
                    BubbleHost bubbleHost2 = this.host;
                    if (bubbleHost2 != null) {
                        ((LauncherActivity) bubbleHost2).showBubbleMenu(this);
                    }
                }
                return true;
            }
            case 2: {
                // Distance from the down point; a move of 6 px by 8 px gives 10 px, which is
                // compared to touchSlop.
                float moved = (float) Math.hypot(e.getRawX() - this.downX, e.getRawY() - this.downY);
                // Leaving the slop before a long press cancels the tap. Returning false hands this
                // move back to the parent.
                if (!this.longPressArmed && moved > this.touchSlop) {
                    this.tapCancelled = true;
                    removeCallbacks(this.longPressRunnable);
                    animateSettle();
                    return false;
                }
                // Only the first move past the slop after a long press starts a drag; dragStarted
                // blocks repeats and suppresses the menu on release.
                if (this.longPressArmed && !this.dragStarted && moved > this.touchSlop) {
                    this.dragStarted = true;
                    animateSettle();
                    BubbleHost bubbleHost3 = this.host;
                    if (bubbleHost3 != null) {
                        LauncherActivity activity = (LauncherActivity) bubbleHost3;
                        activity.getSheet().dismiss();
                        Bubble bubble = getBubble();
                        // A bubble found in the grid is dragged as itself. Any other bubble is
                        // copied with only type, app and label.
                        boolean alreadyInGrid = ConfigStore.findBubble(bubble.getId()) != null;
                        Bubble dragged;
                        if (alreadyInGrid) {
                            dragged = bubble;
                        } else {
                            // Dragging from outside the grid carries a fresh copy of the app bubble.
                            Bubble appBubble = new Bubble();
                            appBubble.setType(bubble.getType());
                            appBubble.setApp(bubble.getApp());
                            appBubble.setLabel(bubble.getLabel());
                            dragged = appBubble;
                        }
                        // Set before startDragAndDrop so drop handling can read the dragged bubble
                        // from this shared field.
                        LauncherUtilsKt.currentBubble = dragged;
                        // A partly open drawer collapses. The panel hides only for drags from
                        // outside the grid.
                        if (activity.getDrawer().getProgress() > 0.0f) {
                            activity.getDrawer().collapse();
                        }
                        if (!alreadyInGrid && activity.getPanel().isOpen()) {
                            activity.getPanel().hide();
                        }
                        // Drop zones become visible (0 is View.VISIBLE) and fade in over 160 ms.
                        activity.zones.setVisibility(0);
                        activity.zones.setAlpha(0f);
                        activity.zones.animate().alpha(1f)
                                .setDuration(UiStyle.scaleDuration(160L))
                                .start();
                        if (DockShortcuts.keyForBubble(LauncherUtilsKt.currentBubble) != null) {
                            activity.getHome().enterDragMode();
                        }
                        // The clip text is the source bubble's id, even when a copy is being
                        // dragged.
                        startDragAndDrop(ClipData.newPlainText("bubble", bubble.getId()), new BubbleDragShadow(this), null, 0);
                    }
                }
                return true;
            }
            // A cancelled gesture undoes the long press and the shrink without a tap or menu.
            case 3: {
                removeCallbacks(this.longPressRunnable);
                animateSettle();
                return true;
            }
            default: {
                return true;
            }
        }
    }

    /**
     * Draws onto the given bitmap, or onto a new one with a translucent disc. Coordinates come
     * from sizePx, so a passed bitmap should be sizePx square. At 100 px the emoji is 62 px,
     * centered through its font metrics.
     */
    public static Bitmap drawEmoji(String emoji, int sizePx, Bitmap bmp) {
        Bitmap out2 = bmp;
        if (out2 == null) {
            out2 = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
            Canvas bg = new Canvas(out2);
            float half = sizePx / 2f;
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setColor(0x55ffffff);
            bg.drawCircle(half, half, half, fill);
        }
        Canvas c = new Canvas(out2);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(sizePx * 0.62f);
        Paint.FontMetrics fm = p.getFontMetrics();
        float baseline = (sizePx / 2f) - ((fm.ascent + fm.descent) / 2f);
        c.drawText(emoji, sizePx / 2f, baseline, p);
        return out2;
    }

    /**
     * Keeps the RGB bits and replaces the alpha byte, clamped to 0 to 255; withAlpha(0xff4d7cfe,
     * 200) gives 0xc84d7cfe.
     */
    public static int withAlpha(int color, int alpha) {
        return (color & 0xffffff) | (LauncherUtilsKt.coerceInt(alpha, 0, 255) << 24);
    }

    /**
     * Depth-first walk: folders recurse, app bubbles add their app string, and every other type
     * adds nothing. Duplicates are kept, and callers apply distinct.
     */
    public static ArrayList collectApps(List bubbles) {
        ArrayList result = new ArrayList();
        for (Bubble b : (List<Bubble>) bubbles) {
            List apps;
            if (Intrinsics.areEqual(b.getType(), "folder")) {
                apps = collectApps(b.getChildren());
            } else {
                String app = b.getApp();
                if (app == null || !Intrinsics.areEqual(b.getType(), "app")) {
                    app = null;
                }
                apps = app != null ? LauncherUtilsKt.singletonListOf(app) : CollectionsKt.emptyList();
            }
            CollectionsKt.addAll(result, apps);
        }
        return result;
    }
}
