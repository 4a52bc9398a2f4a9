/*
 * Builds the launcher's settings screen in code and keeps it in sync with the shared config. Each
 * entry from sectionsProvider is a SearchHit whose secondaryAction fills the page by calling the
 * row helpers here (addSwitchRow, addSliderRow, addPickerRow and the rest), which all funnel into
 * addRow. onCreate first runs every section builder with collecting set, so addRow only records
 * title and subtitle entries in pendingItems for the search field. After that it shows either the
 * main page (showMainPage) or one section (openSectionByKey); both start from rebuildScrollColumn,
 * which swaps in a fresh ScrollView and column. Backup export and import, Telegram restore and
 * permission checks are handled through dialogs, activity results and background executors.
 */
package de.brivoto.tjsphere.settings;

import app.actions.BackgroundTask;
import actions.ChoiceClickListener;
import app.actions.ClickListener;
import app.actions.DialogClickAction;
import app.actions.DialogClickHandler;
import app.actions.LauncherUtilsKt;
import app.actions.SettingsDialogClick;
import app.actions.TaskRunnable;

import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import app.launcher.TelegramApi;

import app.assist.PermissionGroup;
import app.assist.SearchEngine;

import app.settings.BubblePreview;
import app.settings.ChatRestoreDialog;
import app.settings.ClickHandler;
import app.settings.ActionClickListener;
import app.settings.InputClickListener;
import app.settings.LabelMapper;
import app.settings.ClickHandler2;
import app.settings.ScrollRunnable;
import app.settings.SearchHit;
import app.settings.SearchWatcher;
import app.settings.SeekBarListener;
import app.settings.SettingsClickListener2;
import app.settings.SettingsPageBuilder;
import app.settings.SettingsRowValue;
import app.settings.SwitchListener;
import app.settings.ToggleClickListener;
import app.settings.WindowInsetsPaddingListener;

import app.ui.UiStyle;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Triple;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.system.NotificationWatcher;

import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

public final class SettingsActivity extends Activity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Key of the section whose builder is running during collection; addRow stamps it on each
     * search entry it records.
     */
    public String currentId;
    /**
     * Layout that section builders append to. It is a detached layout while collecting and the
     * ScrollView's column after rebuildScrollColumn.
     */
    public LinearLayout column;
    public ScrollView scrollView;
    public FrameLayout rootLayout;
    /**
     * True only while onCreate walks every section to gather search entries. addRow,
     * addStatusCard, addInfoText and addExpandableSection then skip building views.
     */
    public boolean collecting;
    /**
     * Card that rows are currently added to. Setting it to null makes the next addRow or
     * addExpandableSection open a new, untitled card through startSection.
     */
    public LinearLayout sectionLayout;
    /**
     * Key of the section on screen; null means the main page. onBackPressed, onResume and
     * refreshOpenSection use it to decide what to rebuild.
     */
    public String openSection;
    /**
     * Preview added by addStatusCard; rebuildScrollColumn clears it on every page rebuild.
     */
    public BubblePreview statusCard;
    /**
     * Lets onResume skip its first call, because onCreate has just built the page.
     */
    public boolean firstResume;

    /**
     * Search entries gathered in onCreate: one per row, holding section key, title and subtitle,
     * plus one per section with an empty subtitle.
     */
    public final ArrayList pendingItems = new ArrayList();
    /**
     * Rows of the current page keyed by title. A later row with the same title replaces the
     * earlier one; rebuildScrollColumn clears the map.
     */
    public final HashMap rowsByKey = new HashMap();
    /**
     * Keys of expandable blocks that are open; addExpandableSection reads it to pick the arrow and
     * to decide whether to build the nested rows.
     */
    public final HashSet expandedKeys = new HashSet();

    /**
     * Supplies the list of SearchHit sections. Iterating it gives page order, and showMainPage
     * groups the sections by label.
     */
    public final Lazy sectionsProvider;
    {
        // The builder receives this activity, so its section actions can call the row helpers
        // below on it.
        SettingsPageBuilder settingsPageBuilder = new SettingsPageBuilder(this, 0);
        this.sectionsProvider = LazyKt.lazy(settingsPageBuilder);
    }

    public SettingsActivity() {
        // The empty key is the starting value until onCreate sets a real section key during
        // collection.
        this.currentId = "";
        this.firstResume = true;
    }

    /**
     * Wraps addExpandableSection with the localized "Erweitert" label, so callers pass only a key
     * and the builder for the nested rows.
     */
    public static void addAdvancedSection(SettingsActivity settingsActivity, String str, Function0 action) {
        String strLocalize = LauncherUtilsKt.localize("Erweitert");
        settingsActivity.addExpandableSection(str, strLocalize, action);
    }

    // Bits 4 and 8 of the mask reset the two flags to false.
    public static void addClickableRow(SettingsActivity settingsActivity, String str, String str2, boolean z, boolean z2, Function0 action, int i) {
        // With the flag set the title gets the alternate colour; otherwise it gets the normal
        // title colour that the other rows use.
        if ((i & 4) != 0) {
            z = false;
        }
        if ((i & 8) != 0) {
            z2 = false;
        }
        // The card row is filled horizontally: the title column takes the free width (weight 1)
        // and an optional chevron sits at the end.
        LinearLayout rowLayout = settingsActivity.createCardLayout();
        LinearLayout linearLayout = new LinearLayout(settingsActivity);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.addView(settingsActivity.createTitleColumn(str, str2, z ? -42386 : -723464), new LinearLayout.LayoutParams(0, -2, 1.0f));
        // The chevron is added only when the second flag is set.
        if (z2) {
            linearLayout.addView(UiStyle.createTextViewDefaultColor(settingsActivity, "›", 22.0f, -1493895688, 16));
        }
        rowLayout.addView(linearLayout);
        rowLayout.setOnClickListener(new ClickListener(action, 2));
        // addRow either records the title and subtitle for search or places the row into the
        // current card, depending on collecting.
        settingsActivity.addRow(rowLayout, str, str2);
    }

    // Bits 32 and 64 of the mask drop the subtitle and the flag.
    public static void addSliderRow(SettingsActivity settingsActivity, String str, int i, int i2, Function0 action, Function1 consumer2, String str2, boolean z, Function1 consumer22, int i3) {
        // The subtitle and the flag are resolved before any view is built, so both the title
        // column and the search entry use the same values.
        String str3 = (i3 & 32) != 0 ? null : str2;
        boolean z2 = (i3 & 64) != 0 ? false : z;
        LinearLayout rowLayout = settingsActivity.createCardLayout();
        LinearLayout linearLayout = new LinearLayout(settingsActivity);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.addView(settingsActivity.createTitleColumn(str, str3, -723464), new LinearLayout.LayoutParams(0, -2, 1.0f));
        // The value label comes from formatting the current value with the formatter consumer; the
        // SeekBarListener rewrites it while the bar is dragged.
        TextView textViewCreateTextView = UiStyle.createTextView(settingsActivity, (CharSequence) consumer22.invoke(action.invoke()), 14.0f, -11698946, true);
        linearLayout.addView(textViewCreateTextView);
        rowLayout.addView(linearLayout);
        SeekBar seekBar = new SeekBar(settingsActivity);
        // The bar runs from 0 to max minus min and stores the offset from the minimum. Example:
        // min 10, max 50 gives setMax(40); a stored value of 30 gives progress 20.
        int i4 = i2 - i;
        seekBar.setMax(i4);
        // Out-of-range stored values are clamped to the bar. Example: min 10, max 50, stored 60
        // gives 60-10=50, clamped to 40; stored 5 gives -5, clamped to 0.
        seekBar.setProgress(LauncherUtilsKt.coerceInt(((Number) action.invoke()).intValue() - i, 0, i4));
        seekBar.setProgressTintList(ColorStateList.valueOf(-11698946));
        seekBar.setThumbTintList(ColorStateList.valueOf(-1));
        seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(1442840575));
        seekBar.setPadding(LauncherUtilsKt.viewDpToPixels(seekBar, 4), LauncherUtilsKt.viewDpToPixels(seekBar, 10), LauncherUtilsKt.viewDpToPixels(seekBar, 4), LauncherUtilsKt.viewDpToPixels(seekBar, 2));
        // The listener gets the minimum so it can turn progress back into a real value before it
        // calls the setter consumer.
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(consumer2, i, textViewCreateTextView, consumer22, settingsActivity, z2));
        rowLayout.addView(seekBar, new LinearLayout.LayoutParams(-1, -2));
        settingsActivity.addRow(rowLayout, str, str3);
    }

    // Bits 2 and 4 of the mask reset the scroll flag and the scroll target.
    public static void openSectionByKey(SettingsActivity settingsActivity, String str, boolean z, String str2, int i) {
        // Callers that pass mask 4 keep the scroll flag but drop the scroll target; mask 6 drops
        // both.
        if ((i & 2) != 0) {
            z = false;
        }
        if ((i & 4) != 0) {
            str2 = null;
        }
        // Sections are found by a linear search on key. If the key is unknown, nothing is rebuilt
        // and openSection keeps its old value.
        Iterator it = ((List) settingsActivity.sectionsProvider.getValue()).iterator();
        Object next = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next2 = it.next();
            if (((SearchHit) next2).key.equals(str)) {
                next = next2;
                break;
            }
        }
        SearchHit searchHit = (SearchHit) next;
        if (searchHit != null) {
            // openSection is set before the rebuild, so later onResume and refreshOpenSection
            // calls come back to this section.
            settingsActivity.openSection = str;
            // The rebuild stores the old scroll offset as a tag on the new ScrollView and empties
            // rowsByKey, statusCard and sectionLayout, so the section's first row opens a new
            // card.
            LinearLayout linearLayoutRebuildScrollColumn = settingsActivity.rebuildScrollColumn();
            LinearLayout linearLayout = new LinearLayout(settingsActivity);
            linearLayout.setOrientation(0);
            linearLayout.setGravity(16);
            linearLayout.setPadding(0, LauncherUtilsKt.viewDpToPixels(linearLayout, 4), 0, LauncherUtilsKt.viewDpToPixels(linearLayout, 8));
            TextView textViewCreateTextViewDefaultColor = UiStyle.createTextViewDefaultColor(settingsActivity, "‹", 30.0f, -723464, 16);
            textViewCreateTextViewDefaultColor.setGravity(17);
            textViewCreateTextViewDefaultColor.setContentDescription(LauncherUtilsKt.localize("Zurück"));
            textViewCreateTextViewDefaultColor.setBackground(UiStyle.rippleOf(null));
            // Mode 0 of ClickHandler is given this activity; onBackPressed in the same situation
            // returns to the main page.
            textViewCreateTextViewDefaultColor.setOnClickListener(new ClickHandler(0, settingsActivity));
            linearLayout.addView(textViewCreateTextViewDefaultColor, new LinearLayout.LayoutParams(LauncherUtilsKt.dpToPixels(settingsActivity, 44), LauncherUtilsKt.dpToPixels(settingsActivity, 44)));
            TextView textViewCreateTextView = UiStyle.createTextView(settingsActivity, searchHit.detail, 24.0f, -723464, true);
            textViewCreateTextView.setPadding(LauncherUtilsKt.viewDpToPixels(textViewCreateTextView, 6), 0, 0, 0);
            linearLayout.addView(textViewCreateTextView);
            linearLayoutRebuildScrollColumn.addView(linearLayout);
            // Runs the section builder, which fills the fresh column through the row helpers. It
            // must come after the header is added so the header stays on top.
            searchHit.secondaryAction.invoke();
            // Scroll is restored only after the builder has added its rows, so the saved offset
            // can be reached once layout runs.
            if (z) {
                settingsActivity.restoreScrollPosition();
            }
            // The scroll target is handled in a posted task, so it runs after the new rows have
            // been laid out.
            if (str2 != null) {
                View view = settingsActivity.scrollView;
                if (view != null) {
                    view.post(new TaskRunnable(settingsActivity, str2, 14));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("scroll");
                    throw null;
                }
            }
        }
    }

    /**
     * Permissions are collected only for search categories not listed in searchOff. Example: with
     * two categories, one switched off, only the other's permissions are returned, with duplicates
     * removed in first-seen order.
     */
    public static List collectRequiredPermissions() {
        Iterable categories = SearchEngine.categories;
        ArrayList arrayList = new ArrayList();
        for (Object obj : categories) {
            PermissionGroup permissionGroup = (PermissionGroup) obj;
            ConfigStore configStore = ConfigStore.instance;
            if (!ConfigStore.getSettings2().getSearchOff().contains(permissionGroup.key)) {
                arrayList.add(obj);
            }
        }
        ArrayList permissions = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            // Flattens each remaining group's permission list into one list before the distinct
            // step.
            CollectionsKt.addAll(permissions, ((PermissionGroup) it.next()).permissions);
        }
        return CollectionsKt.distinct(permissions);
    }

    /**
     * Asks ConfigStore to schedule a save with its flag set; how and when it writes is up to
     * ConfigStore.
     */
    public static void enableDefaults() {
        ConfigStore configStore = ConfigStore.instance;
        ConfigStore.scheduleSave(true);
    }

    /**
     * Sorts out encrypted and plain backups. Text that is not JSON, or JSON without the encryption
     * marker key, goes straight to importPlainBackup.
     */
    public final void importBackup(String json) {
        boolean zExists;
        try {
            zExists = new JSONObject(json).has("bubblinity_enc");
        } catch (Exception unused) {
            zExists = false;
        }
        if (!zExists) {
            importPlainBackup(json);
            return;
        }
        Handler handlerMainHandler = TelegramApi.mainHandler;
        final EditText editText = new EditText(this);
        editText.setHint(LauncherUtilsKt.localize("Passwort"));
        editText.setSingleLine(true);
        editText.setInputType(129);
        // The password field is filled in with the stored Telegram password, so the user usually
        // only has to confirm.
        editText.setText(TelegramApi.getPassword(this));
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setPadding(LauncherUtilsKt.viewDpToPixels(linearLayout, 20), LauncherUtilsKt.viewDpToPixels(linearLayout, 8), LauncherUtilsKt.viewDpToPixels(linearLayout, 20), 0);
        linearLayout.addView(editText, new LinearLayout.LayoutParams(-1, -2));
        // SettingsDialogClick gets the field, the raw JSON and this activity and runs the
        // decryption when the positive button is pressed; cancel simply closes the dialog.
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(LauncherUtilsKt.localize("\uD83D\uDD12 Sicherung ist verschlüsselt")).setView(linearLayout).setPositiveButton(LauncherUtilsKt.localize("Entschlüsseln"), new SettingsDialogClick(editText, json, this)).setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null).show();
    }

    /**
     * Rebuilds the open section in place with scroll restore (mask 4 drops only the scroll
     * target). On the main page it does nothing.
     */
    public final void refreshOpenSection() {
        String str = this.openSection;
        if (str != null) {
            openSectionByKey(this, str, true, null, 4);
        }
    }

    public final void restoreScrollPosition() {
        View view = this.scrollView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scroll");
            throw null;
        }
        // rebuildScrollColumn stores the previous offset as an Integer tag; any other tag, or
        // none, scrolls to 0.
        Object tag = view.getTag();
        Integer num = tag instanceof Integer ? (Integer) tag : null;
        final int iIntValue = num != null ? num.intValue() : 0;
        View view2 = this.scrollView;
        if (view2 != null) {
            // Posting delays the scroll until the new content has been laid out; scrolling at once
            // would hit a view that has no height yet.
            view2.post(new ScrollRunnable(this, iIntValue, 0));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("scroll");
            throw null;
        }
    }

    /**
     * Reports the result of a Telegram backup action. A non-null short message becomes a toast;
     * otherwise a dialog shows the detail text or a generic error.
     */
    public final void showBackupError(String str, String str2) {
        // Returns early when the activity is going away, because refreshing views or showing a
        // dialog would then use a dead window.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The open section is rebuilt first, so its rows show the new backup state before the
        // message appears.
        refreshOpenSection();
        if (str != null) {
            Toast.makeText(this, str, 0).show();
            return;
        }
        AlertDialog.Builder builderTitle = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(LauncherUtilsKt.localize("Telegram-Sicherung"));
        if (str2 == null) {
            str2 = LauncherUtilsKt.localize("Unbekannter Fehler");
        }
        builderTitle.setMessage("⚠️ ".concat(str2)).setPositiveButton(LauncherUtilsKt.localize("OK"), null).show();
    }

    /**
     * Adds the bubble preview under the current content at a fixed height with small margins.
     */
    public final void addStatusCard() {
        // During collection no views are built; this preview has no search entry.
        if (this.collecting) {
            return;
        }
        BubblePreview bubblePreview = new BubblePreview(this);
        LinearLayout linearLayout = this.column;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("col");
            throw null;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, LauncherUtilsKt.dpToPixels(this, 170));
        layoutParams.topMargin = LauncherUtilsKt.dpToPixels(this, 4);
        layoutParams.bottomMargin = LauncherUtilsKt.dpToPixels(this, 4);
        linearLayout.addView(bubblePreview, layoutParams);
        this.statusCard = bubblePreview;
        // Clearing sectionLayout makes the next row start a new card below the preview instead of
        // joining the card above it.
        this.sectionLayout = null;
    }

    /**
     * Adds a small note straight to the column, outside any card.
     */
    public final void addInfoText(String str) {
        if (this.collecting) {
            return;
        }
        // sectionLayout is reset before the note is added, so rows after the note go into a new
        // card beneath it.
        this.sectionLayout = null;
        LinearLayout linearLayout = this.column;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("col");
            throw null;
        }
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextColor(-1493895688);
        textView.setTextSize(12.5f);
        textView.setPadding(LauncherUtilsKt.viewDpToPixels(textView, 10), LauncherUtilsKt.viewDpToPixels(textView, 8), LauncherUtilsKt.viewDpToPixels(textView, 10), LauncherUtilsKt.viewDpToPixels(textView, 4));
        linearLayout.addView(textView);
    }

    /**
     * True when the role manager reports this app holds the home role. Any failure, such as a
     * device without that service, counts as not held.
     */
    public final boolean isDefaultLauncher() {
        try {
            return getSystemService(RoleManager.class).isRoleHeld("android.app.role.HOME");
        } catch (Exception unused) {
            return false;
        }
    }

    public final void launchLauncherAction(String str) {
        // Sends the action name to LauncherActivity in the "aktion" extra, with a flag added to
        // the intent.
        startActivity(new Intent(this, LauncherActivity.class).putExtra("aktion", str).addFlags(268435456));
    }

    /**
     * Counts how many of four setup checks fail: default launcher, location, notification access
     * and search permissions. Example: not default launcher, location denied while weather is on,
     * the rest fine, gives 2.
     */
    public final int countMissingSetup() {
        Boolean[] boolArr = new Boolean[4];
        boolArr[0] = Boolean.valueOf(isDefaultLauncher());
        boolean locationOk;
        // A missing location permission only counts when weather or smart place needs it; with
        // both off, the check passes.
        if (checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0) {
            ConfigStore configStore = ConfigStore.instance;
            locationOk = !(ConfigStore.getSettings2().getWeather() || ConfigStore.getSettings2().getSmartPlace());
        } else {
            locationOk = true;
        }
        boolArr[1] = Boolean.valueOf(locationOk);
        Object notificationWatcher = NotificationWatcher.instance;
        boolean badgesOk;
        // Missing notification listener access only counts when badges are turned on.
        if (!LauncherUtilsKt.isNotificationListenerEnabled(this)) {
            ConfigStore configStore = ConfigStore.instance;
            badgesOk = !ConfigStore.getSettings2().getBadges();
        } else {
            badgesOk = true;
        }
        boolArr[2] = Boolean.valueOf(badgesOk);
        // True when every permission of the enabled search categories is granted; it is true as
        // well when that list is empty.
        boolArr[3] = Boolean.valueOf(hasAllPermissions());
        List listOf = CollectionsKt.listOf(boolArr);
        int iIntValue = 0;
        if (!listOf.isEmpty()) {
            Iterator it = listOf.iterator();
            while (it.hasNext()) {
                // Each false entry adds one. The overflow check can never fire with four entries
                // but keeps the counting helper's contract.
                if (!((Boolean) it.next()).booleanValue() && (iIntValue = iIntValue + 1) < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        return iIntValue;
    }

    /**
     * Maps the stored background mode to a localized label; any other value, including an empty
     * one, falls back to the system-background label.
     */
    public static String getBackgroundModeLabel() {
        ConfigStore configStore = ConfigStore.instance;
        String bgMode = ConfigStore.getSettings2().getBgMode();
        // The switch on hashCode only picks the candidate; the equals check inside each case keeps
        // a different string with the same hash from matching.
        switch (bgMode.hashCode()) {
            case -938456291:
                if (bgMode.equals("rahmen")) {
                    return LauncherUtilsKt.localize("Bild ganz sichtbar");
                }
                break;
            case 3625465:
                if (bgMode.equals("voll")) {
                    return LauncherUtilsKt.localize("Bild");
                }
                break;
            case 97201562:
                if (bgMode.equals("farbe")) {
                    return LauncherUtilsKt.localize("einfarbig");
                }
                break;
        }
        return LauncherUtilsKt.localize("System-Hintergrund");
    }

    public static String getAlignmentPresetName() {
        ConfigStore configStore = ConfigStore.instance;
        String align = ConfigStore.getSettings2().getAlign();
        // The checks run in order: "verteilt" and "mitte" are returned as they are, and the last
        // comparison picks between "daumen" and "oben".
        return Intrinsics.areEqual(align, "verteilt") ? "verteilt" : Intrinsics.areEqual(ConfigStore.getSettings2().getAlign(), "mitte") ? "mitte" : Intrinsics.areEqual(ConfigStore.getSettings2().getAlign(), "unten") && ConfigStore.getSettings2().getFromBottom() ? "daumen" : "oben";
    }

    /**
     * Tells which named style preset the current glass, ring and animation values match, checked
     * in order. Returns an empty string when none matches.
     */
    public static String getStylePresetName() {
        ConfigStore configStore = ConfigStore.instance;
        // "ruhig" needs almost no glass (≤0.05), the ring off and slow animation (≤0.6).
        if (ConfigStore.getSettings2().getGlass() <= 0.05f && !ConfigStore.getSettings2().getRing() && ConfigStore.getSettings2().getAnim() <= 0.6f) {
            return "ruhig";
        }
        // "verspielt" needs glass ≥0.55 and animation ≥1.25, whatever the ring is. Example: glass
        // 0.6, anim 1.3 gives "verspielt".
        if (ConfigStore.getSettings2().getGlass() >= 0.55f && ConfigStore.getSettings2().getAnim() >= 1.25f) {
            return "verspielt";
        }
        float glass = ConfigStore.getSettings2().getGlass();
        // "standard" needs glass in [0.25, 0.35], the ring on and animation in [0.95, 1.05].
        // Example: glass 0.3, ring on, anim 1.0 matches; anim 1.1 falls through to "".
        if (0.25f <= glass && glass <= 0.35f && ConfigStore.getSettings2().getRing()) {
            float anim = ConfigStore.getSettings2().getAnim();
            if (0.95f <= anim && anim <= 1.05f) {
                return "standard";
            }
        }
        return "";
    }

    /**
     * Handles the three document requests: 1 writes a backup, 2 reads one, 3 passes a picked file
     * to a background task. Cancelled results and results without data do nothing.
     */
    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        String string;
        super.onActivityResult(i, i2, intent);
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        // Only an OK result with a document URI goes on; a cancelled picker returns here.
        if (data == null || i2 != -1) {
            return;
        }
        if (i == 1) {
            try {
                // Export writes the serialized config as UTF-8 bytes into the chosen document.
                OutputStream outputStreamOpenOutputStream = getContentResolver().openOutputStream(data);
                if (outputStreamOpenOutputStream != null) {
                    try {
                        String strSerializeConfig = ConfigStore.serializeConfig();
                        Charset charset = Charsets.UTF_8;
                        byte[] bytes = strSerializeConfig.getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                        outputStreamOpenOutputStream.write(bytes);
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } catch (Throwable th2) {
                            LauncherUtilsKt.closeFinally(outputStreamOpenOutputStream, th);
                            throw th2;
                        }
                    }
                    // On success the stream is closed with no pending error.
                    LauncherUtilsKt.closeFinally(outputStreamOpenOutputStream, null);
                }
                Toast.makeText(this, LauncherUtilsKt.localize("Sicherung gespeichert."), 0).show();
                return;
            } catch (Exception unused) {
                Toast.makeText(this, LauncherUtilsKt.localize("Speichern fehlgeschlagen."), 0).show();
                return;
            }
        }
        if (i != 2) {
            if (i == 3) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // The display metrics are read here on the main thread and passed to the
                // background task together with the URI; the work runs on bgExecutor.
                ShortcutHelper.bgExecutor.execute(new BackgroundTask(this, data, displayMetrics, 6));
                return;
            }
            return;
        }
        try {
            // Import reads the whole document as UTF-8 text and hands it to importBackup, which
            // checks whether it is encrypted.
            InputStream inputStreamOpenInputStream = getContentResolver().openInputStream(data);
            if (inputStreamOpenInputStream == null) {
                // A null stream leads to an empty string. importBackup then treats it as plain
                // text, and the load fails with the not-a-backup toast.
                string = "";
            } else {
                try {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStreamOpenInputStream, Charsets.UTF_8);
                    string = LauncherUtilsKt.readText(new BufferedReader(inputStreamReader, 8192));
                } catch (Throwable th3) {
                    try {
                        throw th3;
                    } catch (Throwable th4) {
                        // Closes the input with the read failure attached and rethrows; the outer
                        // catch shows the read-failed toast.
                        LauncherUtilsKt.closeFinally(inputStreamOpenInputStream, th3);
                        throw th4;
                    }
                }
                LauncherUtilsKt.closeFinally(inputStreamOpenInputStream, null);
            }
            importBackup(string);
        } catch (Exception unused2) {
            Toast.makeText(this, LauncherUtilsKt.localize("Lesen fehlgeschlagen."), 0).show();
        }
    }

    /**
     * Inside a section, back goes to the main page instead of closing the activity; on the main
     * page it keeps the default behaviour.
     */
    @Override
    public final void onBackPressed() {
        if (this.openSection != null) {
            showMainPage(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the search index first, then shows the page asked for in the "bereich" extra, or the
     * main page.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        String stringExtra;
        super.onCreate(bundle);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(-16053232);
        this.rootLayout = frameLayout;
        setContentView(frameLayout);
        // While collecting, every row helper only records search entries, so running all builders
        // below creates no visible views.
        this.collecting = true;
        LinearLayout linearLayout = new LinearLayout(this);
        Iterator it = ((List) this.sectionsProvider.getValue()).iterator();
        while (it.hasNext()) {
            SearchHit searchHit = (SearchHit) it.next();
            this.currentId = searchHit.key;
            // A detached layout stands in as the column, so any view a builder still adds directly
            // is never attached to the screen.
            this.column = linearLayout;
            this.sectionLayout = null;
            // "*" is added before each builder and the whole set is cleared after the loop, so no
            // key stays expanded when real pages are built.
            this.expandedKeys.add("*");
            try {
                // A builder that throws loses only its remaining rows from the index; the other
                // sections are still collected.
                searchHit.secondaryAction.invoke();
            } catch (Exception unused) {
            }
            // Each section also gets a search entry of its own: key, title and an empty subtitle.
            this.pendingItems.add(new Triple(searchHit.key, searchHit.detail, ""));
        }
        this.expandedKeys.clear();
        this.collecting = false;
        String stringExtra2 = getIntent().getStringExtra("bereich");
        if (stringExtra2 == null) {
            stringExtra = null;
        } else {
            // "hintergrund" is an alias: it opens the "aussehen" section.
            stringExtra = stringExtra2.equals("hintergrund") ? "aussehen" : stringExtra2;
        }
        if (stringExtra == null) {
            showMainPage(false);
            return;
        }
        List items = (List) this.sectionsProvider.getValue();
        // Without any sections there is nothing to open, so the main page is shown.
        if (items != null && items.isEmpty()) {
            showMainPage(false);
            return;
        }
        Iterator it2 = items.iterator();
        while (it2.hasNext()) {
            if (((SearchHit) it2.next()).key.equals(stringExtra)) {
                // Mask 6 drops both the scroll restore and the scroll target, so the section opens
                // at the top.
                openSectionByKey(this, stringExtra, false, null, 6);
                return;
            }
        }
        // An extra that matches no section key falls back to the main page.
        showMainPage(false);
    }

    /**
     * On later resumes the current page is rebuilt with scroll restore, so changes made elsewhere
     * show up; the first resume follows onCreate and is skipped.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (this.firstResume) {
            this.firstResume = false;
            return;
        }
        String str = this.openSection;
        if (str != null) {
            openSectionByKey(this, str, true, null, 4);
        } else {
            showMainPage(true);
        }
    }

    public final void openNotificationSettings() {
        try {
            // If the settings screen cannot be opened, the failure is ignored; the hint toast
            // below is shown in either case.
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } catch (Exception unused) {
        }
        Toast.makeText(this, LauncherUtilsKt.localize("„Bubblinity“ in der Liste einschalten."), 1).show();
    }

    /**
     * Asks for a tab name. A null current name means a new tab, which sets the title and leaves
     * the field empty; otherwise the field starts with the name and the cursor at its end.
     */
    public final void showTabNameDialog(String str, Function1 consumer2) {
        final EditText editText = new EditText(this);
        editText.setHint(LauncherUtilsKt.localize("z. B. Arbeit, Zuhause, Sport"));
        editText.setSingleLine(true);
        editText.setText(str == null ? "" : str);
        editText.setSelection(editText.getText().length());
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setPadding(LauncherUtilsKt.viewDpToPixels(linearLayout, 20), LauncherUtilsKt.viewDpToPixels(linearLayout, 8), LauncherUtilsKt.viewDpToPixels(linearLayout, 20), 0);
        linearLayout.addView(editText, new LinearLayout.LayoutParams(-1, -2));
        // InputClickListener passes the field and the consumer on when OK is pressed; cancel does
        // nothing.
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(str == null ? LauncherUtilsKt.localize("Neuer Reiter") : LauncherUtilsKt.localize("Name")).setView(linearLayout).setPositiveButton(LauncherUtilsKt.localize("OK"), new InputClickListener(editText, consumer2, 0)).setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null).show();
    }

    /**
     * Loads plain backup JSON into ConfigStore. On success the activity is recreated, so every
     * page and the search index are rebuilt from the new config.
     */
    public final void importPlainBackup(String str) {
        if (ConfigStore.instance.loadConfig(str)) {
            Toast.makeText(this, LauncherUtilsKt.localize("Sicherung eingelesen."), 0).show();
            recreate();
        } else {
            // A longer toast is used because this is the failure message.
            Toast.makeText(this, LauncherUtilsKt.localize("Das ist keine Bubblinity-Sicherung."), 1).show();
        }
    }

    /**
     * Starts a search for a Telegram backup off the main thread; silent hides the start toast and
     * is passed on to the result dialog.
     */
    public final void searchTelegramBackup(String s, boolean silent) {
        Handler handlerMainHandler = TelegramApi.mainHandler;
        if (!silent) {
            Toast.makeText(this, LauncherUtilsKt.localize("Suche Sicherung …"), 0).show();
        }
        ChatRestoreDialog chatRestoreDialog = new ChatRestoreDialog(this, silent, s);
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNull(applicationContext);
        // Token and chat id are read from the application context on the calling thread, before
        // the task is queued.
        String botToken = TelegramApi.getBotToken(applicationContext);
        String chatId = TelegramApi.getChatId(applicationContext);
        // The background task gets the credentials and ChatRestoreDialog as its result handler and
        // runs on cachedExecutor.
        ShortcutHelper.cachedExecutor.execute(new BackgroundTask(botToken, chatId, chatRestoreDialog, 3));
    }

    public final void showDeleteConfirm(String str, Function0 action) {
        // Confirms deleting the named item; ActionClickListener runs the action only when the
        // delete button is pressed.
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(LauncherUtilsKt.localize("„{0}“ löschen?", str)).setMessage(LauncherUtilsKt.localize("Die Widgets darauf werden entfernt.")).setPositiveButton(LauncherUtilsKt.localize("Löschen"), new ActionClickListener(action, 0)).setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null).show();
    }

    /**
     * Replaces the whole page content with a new ScrollView and padded vertical column and returns
     * the column. It must run before any rows of a new page are added.
     */
    public final LinearLayout rebuildScrollColumn() {
        int scrollY;
        View view = this.scrollView;
        if (view != null) {
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scroll");
                throw null;
            }
            // The current scroll offset is read before the old views are removed, so it can be
            // carried over to the new ScrollView.
            scrollY = view.getScrollY();
        } else {
            scrollY = 0;
        }
        FrameLayout frameLayout = this.rootLayout;
        if (frameLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        // Removing the old views and clearing rowsByKey, statusCard and sectionLayout together
        // keeps no reference to views of the previous page.
        frameLayout.removeAllViews();
        this.rowsByKey.clear();
        this.statusCard = null;
        this.sectionLayout = null;
        ScrollView scrollView = new ScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        this.scrollView = scrollView;
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(LauncherUtilsKt.viewDpToPixels(linearLayout, 16), LauncherUtilsKt.viewDpToPixels(linearLayout, 12), LauncherUtilsKt.viewDpToPixels(linearLayout, 16), LauncherUtilsKt.viewDpToPixels(linearLayout, 48));
        this.column = linearLayout;
        ScrollView scrollView2 = this.scrollView;
        if (scrollView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scroll");
            throw null;
        }
        scrollView2.addView(linearLayout);
        FrameLayout frameLayout2 = this.rootLayout;
        if (frameLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        ScrollView scrollView3 = this.scrollView;
        if (scrollView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scroll");
            throw null;
        }
        frameLayout2.addView(scrollView3, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout frameLayout3 = this.rootLayout;
        if (frameLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        // The insets listener and the re-request run on every rebuild, so the new content is
        // padded for system bars at once.
        frameLayout3.setOnApplyWindowInsetsListener(new WindowInsetsPaddingListener());
        FrameLayout frameLayout4 = this.rootLayout;
        if (frameLayout4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            throw null;
        }
        frameLayout4.requestApplyInsets();
        View view2 = this.scrollView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scroll");
            throw null;
        }
        // The saved offset is kept as a tag, so restoreScrollPosition can read it after the new
        // rows exist.
        view2.setTag(Integer.valueOf(scrollY));
        LinearLayout linearLayout2 = this.column;
        if (linearLayout2 != null) {
            return linearLayout2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("col");
        throw null;
    }

    /**
     * Asks for the Telegram bot token, filled in with the stored one. DialogClickAction receives
     * the field and this activity and runs when the search button is pressed.
     */
    public final void showBotTokenDialog() {
        Handler handlerMainHandler = TelegramApi.mainHandler;
        final EditText editText = new EditText(this);
        editText.setHint("123456789:ABC…");
        editText.setSingleLine(true);
        editText.setText(TelegramApi.getBotToken(this));
        editText.setSelection(editText.getText().length());
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setPadding(LauncherUtilsKt.viewDpToPixels(linearLayout, 20), LauncherUtilsKt.viewDpToPixels(linearLayout, 8), LauncherUtilsKt.viewDpToPixels(linearLayout, 20), 0);
        linearLayout.addView(editText, new LinearLayout.LayoutParams(-1, -2));
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(LauncherUtilsKt.localize("Bot-Schlüssel von @BotFather")).setView(linearLayout).setMessage(LauncherUtilsKt.localize("Schreib deinem Bot vorher einmal /start – dann findet Bubblinity den Chat selbst.")).setPositiveButton(LauncherUtilsKt.localize("Chat suchen"), new DialogClickAction(editText, this)).setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null).show();
    }

    /**
     * Begins a new card in the column, with an optional header above it; rows added afterwards go
     * into that card until sectionLayout is reset.
     */
    public final void startSection(String str) {
        if (str != null) {
            LinearLayout linearLayout = this.column;
            if (linearLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("col");
                throw null;
            }
            linearLayout.addView(createHeaderText(str));
        }
        LinearLayout linearLayout2 = this.column;
        if (linearLayout2 != null) {
            this.sectionLayout = addCardContainer(linearLayout2);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("col");
            throw null;
        }
    }

    /**
     * Thin full-width line with a start margin, put between rows of one card by addRow,
     * addExpandableSection and showMainPage.
     */
    public final View createDivider() {
        View view = new View(this);
        view.setBackgroundColor(352321535);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 1);
        layoutParams.setMarginStart(LauncherUtilsKt.viewDpToPixels(view, 16));
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Builds the main page: title, search field, to-do card, grouped section cards and a closing
     * tip. The flag asks for scroll restore after building.
     */
    public final void showMainPage(boolean z) {
        // Clearing openSection first makes back and resume treat the screen as the main page.
        this.openSection = null;
        LinearLayout linearLayoutRebuildScrollColumn = rebuildScrollColumn();
        TextView textViewCreateTextView = UiStyle.createTextView(this, LauncherUtilsKt.localize("Einstellungen"), 30.0f, -723464, true);
        textViewCreateTextView.setPadding(LauncherUtilsKt.viewDpToPixels(textViewCreateTextView, 4), LauncherUtilsKt.viewDpToPixels(textViewCreateTextView, 16), 0, LauncherUtilsKt.viewDpToPixels(textViewCreateTextView, 12));
        linearLayoutRebuildScrollColumn.addView(textViewCreateTextView);
        // The search field's watcher gets two containers: linearLayout starts empty and
        // linearLayout2 holds the normal page content.
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(1);
        EditText editText = new EditText(this);
        editText.setHint(LauncherUtilsKt.localize("Einstellung suchen"));
        editText.setSingleLine(true);
        editText.setTextSize(16.0f);
        editText.setTextColor(-723464);
        editText.setHintTextColor(-1493895688);
        editText.setBackground(UiStyle.roundedBackground(this, 24.0f, 452984831));
        editText.setPadding(LauncherUtilsKt.viewDpToPixels(editText, 18), LauncherUtilsKt.viewDpToPixels(editText, 13), LauncherUtilsKt.viewDpToPixels(editText, 18), LauncherUtilsKt.viewDpToPixels(editText, 13));
        editText.setCompoundDrawablesRelative(null, null, null, null);
        editText.addTextChangedListener(new SearchWatcher(this, linearLayout, linearLayout2));
        linearLayoutRebuildScrollColumn.addView(editText, new LinearLayout.LayoutParams(-1, -2));
        linearLayoutRebuildScrollColumn.addView(linearLayout);
        linearLayoutRebuildScrollColumn.addView(linearLayout2);
        ArrayList arrayList = new ArrayList();
        // The to-do list holds only actions that are needed: becoming the default launcher,
        // granting missing permissions and fixing a failing Telegram backup.
        if (!isDefaultLauncher()) {
            arrayList.add(new Triple("🏠", LauncherUtilsKt.localize("Bubblinity als Startbildschirm festlegen"), new SettingsRowValue(15, this, false)));
        }
        // The default-launcher entry above is already listed on its own.
        int missingCount = countMissingSetup() - (!isDefaultLauncher() ? 1 : 0);
        // Example: three failed checks while not the default launcher gives 2 and the plural
        // label; one remaining check gives the singular label.
        if (missingCount > 0) {
            arrayList.add(new Triple("🔐", missingCount == 1 ? LauncherUtilsKt.localize("1 Berechtigung fehlt") : LauncherUtilsKt.localize("{0} Berechtigungen fehlen", Integer.valueOf(missingCount)), new SettingsRowValue(16, this, false)));
        }
        Handler handlerMainHandler = TelegramApi.mainHandler;
        if (TelegramApi.hasBackupError(this)) {
            arrayList.add(new Triple("⚠️", LauncherUtilsKt.localize("Telegram-Sicherung klappt gerade nicht"), new SettingsRowValue(17, this, false)));
        }
        // The to-do header and card are added only when at least one entry exists.
        if (!arrayList.isEmpty()) {
            linearLayout2.addView(createHeaderText(LauncherUtilsKt.localize("Zu erledigen")));
            LinearLayout linearLayoutAddCardContainer = addCardContainer(linearLayout2);
            int index = 0;
            for (Object obj : arrayList) {
                int i = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                Triple timeContext = (Triple) obj;
                String str = (String) timeContext.getFirst();
                String str2 = (String) timeContext.getSecond();
                Function0 action = (Function0) timeContext.getThird();
                // Every entry after the first gets a divider above it, so lines appear only
                // between rows.
                if (index > 0) {
                    linearLayoutAddCardContainer.addView(createDivider());
                }
                LinearLayout linearLayout3 = new LinearLayout(this);
                linearLayout3.setOrientation(0);
                linearLayout3.setGravity(16);
                linearLayout3.setPadding(LauncherUtilsKt.viewDpToPixels(linearLayout3, 14), LauncherUtilsKt.viewDpToPixels(linearLayout3, 12), LauncherUtilsKt.viewDpToPixels(linearLayout3, 12), LauncherUtilsKt.viewDpToPixels(linearLayout3, 12));
                linearLayout3.setBackground(UiStyle.rippleOf(null));
                linearLayout3.addView(createIconBadge(str, -24822, 34));
                TextView textViewCreateTextViewDefaultColor = UiStyle.createTextViewDefaultColor(this, str2, 15.0f, -723464, 16);
                textViewCreateTextViewDefaultColor.setPadding(LauncherUtilsKt.viewDpToPixels(textViewCreateTextViewDefaultColor, 12), 0, LauncherUtilsKt.viewDpToPixels(textViewCreateTextViewDefaultColor, 8), 0);
                linearLayout3.addView(textViewCreateTextViewDefaultColor, new LinearLayout.LayoutParams(0, -2, 1.0f));
                linearLayout3.addView(UiStyle.createTextViewDefaultColor(this, "›", 22.0f, -1493895688, 16));
                // Mode 3 of ClickListener runs the entry's action when the row is clicked.
                linearLayout3.setOnClickListener(new ClickListener(action, 3));
                linearLayoutAddCardContainer.addView(linearLayout3);
                index = i;
            }
        }
        Iterable iterable = (List) this.sectionsProvider.getValue();
        // Sections are grouped by label in the order they first appear; a LinkedHashMap keeps that
        // order for the headers.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (Object obj2 : iterable) {
            String str3 = ((SearchHit) obj2).label;
            Object arrayList2 = linkedHashMap.get(str3);
            if (arrayList2 == null) {
                arrayList2 = new ArrayList();
                linkedHashMap.put(str3, arrayList2);
            }
            ((List) arrayList2).add(obj2);
        }
        // Each group gets a header and a card; the sections inside keep their order from the
        // provider.
        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            String str4 = (String) entry.getKey();
            Iterable value = (List) entry.getValue();
            linearLayout2.addView(createHeaderText(str4));
            LinearLayout linearLayoutAddCardContainer2 = addCardContainer(linearLayout2);
            int index2 = 0;
            for (Object obj3 : value) {
                int i2 = index2 + 1;
                if (index2 < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                SearchHit searchHit = (SearchHit) obj3;
                if (index2 > 0) {
                    linearLayoutAddCardContainer2.addView(createDivider());
                }
                LinearLayout linearLayout4 = new LinearLayout(this);
                linearLayout4.setOrientation(0);
                linearLayout4.setGravity(16);
                linearLayout4.setPadding(LauncherUtilsKt.viewDpToPixels(linearLayout4, 14), LauncherUtilsKt.viewDpToPixels(linearLayout4, 12), LauncherUtilsKt.viewDpToPixels(linearLayout4, 12), LauncherUtilsKt.viewDpToPixels(linearLayout4, 12));
                linearLayout4.setMinimumHeight(LauncherUtilsKt.viewDpToPixels(linearLayout4, 64));
                linearLayout4.setBackground(UiStyle.rippleOf(null));
                // The badge shows the section's category text on a circle tinted from its colour
                // value.
                linearLayout4.addView(createIconBadge(searchHit.category, searchHit.iconRes, 40));
                LinearLayout linearLayout5 = new LinearLayout(this);
                linearLayout5.setOrientation(1);
                linearLayout5.setPadding(LauncherUtilsKt.viewDpToPixels(linearLayout5, 14), 0, LauncherUtilsKt.viewDpToPixels(linearLayout5, 8), 0);
                linearLayout5.addView(UiStyle.createTextView(this, searchHit.detail, 16.0f, -723464, true));
                // The summary line comes from primaryAction each time the page is built; it is
                // limited to one line and cut at the end.
                TextView textViewCreateTextViewDefaultColor2 = UiStyle.createTextViewDefaultColor(this, (CharSequence) searchHit.primaryAction.invoke(), 13.0f, -1493895688, 16);
                textViewCreateTextViewDefaultColor2.setSingleLine(true);
                textViewCreateTextViewDefaultColor2.setEllipsize(TextUtils.TruncateAt.END);
                linearLayout5.addView(textViewCreateTextViewDefaultColor2);
                linearLayout4.addView(linearLayout5, new LinearLayout.LayoutParams(0, -2, 1.0f));
                linearLayout4.addView(UiStyle.createTextViewDefaultColor(this, "›", 22.0f, -1493895688, 16));
                // SettingsClickListener2 gets the activity and the section, so a click can open
                // that section.
                linearLayout4.setOnClickListener(new SettingsClickListener2(this, searchHit, 1));
                linearLayoutAddCardContainer2.addView(linearLayout4);
                index2 = i2;
            }
        }
        TextView textViewCreateTextViewDefaultColor3 = UiStyle.createTextViewDefaultColor(this, LauncherUtilsKt.localize("Tipp: Lange auf eine freie Stelle des Startbildschirms drücken öffnet das Menü mit den Einstellungen. Lange auf Uhr oder Wetter drücken führt direkt zu „Uhr & Wetter“."), 12.5f, -1493895688, 16);
        textViewCreateTextViewDefaultColor3.setPadding(LauncherUtilsKt.viewDpToPixels(textViewCreateTextViewDefaultColor3, 10), LauncherUtilsKt.viewDpToPixels(textViewCreateTextViewDefaultColor3, 14), LauncherUtilsKt.viewDpToPixels(textViewCreateTextViewDefaultColor3, 10), 0);
        linearLayout2.addView(textViewCreateTextViewDefaultColor3);
        // Scroll is restored only after all content has been added, so the saved offset can be
        // reached.
        if (z) {
            restoreScrollPosition();
        }
    }

    /**
     * Permission row: a status dot, title and subtitle, and a trailing status text, all depending
     * on whether the permission is granted. Clicking runs the action through mode 1 of
     * ClickListener.
     */
    public final void addPermissionRow(String str, String str2, boolean z, Function0 action) {
        LinearLayout rowLayout = createCardLayout();
        LinearLayout linearLayoutCreateTitleColumn = new LinearLayout(this);
        linearLayoutCreateTitleColumn.setOrientation(0);
        linearLayoutCreateTitleColumn.setGravity(16);
        View view = new View(this);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(z ? -13318311 : -24822);
        view.setBackground(gradientDrawable);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LauncherUtilsKt.dpToPixels(this, 10), LauncherUtilsKt.dpToPixels(this, 10));
        layoutParams.setMarginEnd(LauncherUtilsKt.dpToPixels(this, 14));
        linearLayoutCreateTitleColumn.addView(view, layoutParams);
        linearLayoutCreateTitleColumn.addView(createTitleColumn(str, str2, -723464), new LinearLayout.LayoutParams(0, -2, 1.0f));
        // The trailing text shows the granted label, or the allow prompt in the accent colour; !z
        // is passed as the last flag.
        linearLayoutCreateTitleColumn.addView(UiStyle.createTextView(this, z ? LauncherUtilsKt.localize("erlaubt") : LauncherUtilsKt.localize("erlauben ›"), 13.0f, z ? -1493895688 : -11698946, !z));
        rowLayout.addView(linearLayoutCreateTitleColumn);
        rowLayout.setOnClickListener(new ClickListener(action, 1));
        addRow(rowLayout, str, str2);
    }

    /**
     * Section header text, with more padding above than below, so it separates from the card above
     * and sits close to its own card.
     */
    public final TextView createHeaderText(String str) {
        TextView textViewCreateTextView = UiStyle.createTextView(this, str, 13.5f, -11698946, true);
        textViewCreateTextView.setPadding(LauncherUtilsKt.viewDpToPixels(textViewCreateTextView, 6), LauncherUtilsKt.viewDpToPixels(textViewCreateTextView, 22), 0, LauncherUtilsKt.viewDpToPixels(textViewCreateTextView, 8));
        return textViewCreateTextView;
    }

    /**
     * Round badge with centered text. Text size is 0.42 of the diameter, so 40 dp gives 16.8 and
     * 34 gives about 14.3.
     */
    public final TextView createIconBadge(String str, int i, int i2) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextSize(i2 * 0.42f);
        textView.setGravity(17);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        // Keeps the low 24 bits of the given colour and sets the alpha byte to 0x40, so each badge
        // is a see-through tint of its colour.
        gradientDrawable.setColor((i & 16777215) | 1073741824);
        textView.setBackground(gradientDrawable);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LauncherUtilsKt.viewDpToPixels(textView, i2), LauncherUtilsKt.viewDpToPixels(textView, i2)));
        return textView;
    }

    /**
     * Shows a simple list dialog whose items are the pair keys. DialogClickHandler gets the full
     * pair list, so the clicked index can be mapped back to its pair.
     */
    public final void showChoiceDialog(String titel, ArrayList arrayList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(titel);
        ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        for (Pair pair : (ArrayList<Pair>) arrayList) {
            list.add((String) pair.getFirst());
        }
        builder.setItems((CharSequence[]) list.toArray(new String[0]), new DialogClickHandler(1, arrayList)).show();
    }

    /**
     * Adds a rounded card to the given parent and returns it. Clipping to the outline keeps the
     * row ripples inside the rounded corners.
     */
    public final LinearLayout addCardContainer(LinearLayout linearLayout) {
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(1);
        linearLayout2.setBackground(UiStyle.roundedBackground(this, 22.0f, 352321535));
        linearLayout2.setClipToOutline(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = LauncherUtilsKt.viewDpToPixels(linearLayout2, 6);
        linearLayout.addView(linearLayout2, layoutParams);
        return linearLayout2;
    }

    /**
     * Segmented choice row: each option is an equal-width button and the one whose key equals the
     * current value is highlighted.
     */
    public final void addChoiceRow(String str, List list, Function0 action, Function1 consumer2, String str2) {
        LinearLayout rowLayout = createCardLayout();
        rowLayout.addView(createTitleColumn(str, str2, -723464));
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(0);
        linearLayout.setPadding(0, LauncherUtilsKt.viewDpToPixels(linearLayout, 10), 0, 0);
        // The current value is read once, so all buttons are compared against the same snapshot
        // while this row is built.
        String str3 = (String) action.invoke();
        for (Pair pair : (List<Pair>) list) {
            String str4 = (String) pair.getFirst();
            String str5 = (String) pair.getSecond();
            boolean zAreEqual = Intrinsics.areEqual(str4, str3);
            TextView textView = UiStyle.createTextView(this, str5, 13.5f, zAreEqual ? -723464 : -1493895688, true);
            textView.setGravity(17);
            textView.setSingleLine(true);
            textView.setPadding(LauncherUtilsKt.viewDpToPixels(textView, 6), LauncherUtilsKt.viewDpToPixels(textView, 9), LauncherUtilsKt.viewDpToPixels(textView, 6), LauncherUtilsKt.viewDpToPixels(textView, 9));
            textView.setBackground(UiStyle.rippleOf(zAreEqual ? UiStyle.gradientBackground(this, 16.0f, -11698946, -4236558) : UiStyle.roundedBackground(this, 16.0f, 352321535)));
            // ChoiceClickListener gets the option key, the getter, the setter and the activity and
            // handles the change when the button is tapped.
            textView.setOnClickListener(new ChoiceClickListener(str4, action, consumer2, this));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            layoutParams.setMarginEnd(LauncherUtilsKt.dpToPixels(this, 6));
            linearLayout.addView(textView, layoutParams);
        }
        rowLayout.addView(linearLayout, new LinearLayout.LayoutParams(-1, -2));
        addRow(rowLayout, str, str2);
    }

    /**
     * Header row that opens or closes a block of nested rows, tracked by key in expandedKeys. The
     * nested rows go into the same card, after the header.
     */
    public final void addExpandableSection(String key, String str, Function0 action2) {
        // During collection the nested rows are always built, so rows hidden behind a closed block
        // are still found by search.
        if (this.collecting) {
            action2.invoke();
            return;
        }
        boolean zContains = this.expandedKeys.contains(key);
        LinearLayout rowLayout = createCardLayout();
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.addView(UiStyle.createTextView(this, str, 15.0f, -11698946, true), new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout.addView(UiStyle.createTextViewDefaultColor(this, zContains ? "▴" : "▾", 16.0f, -11698946, 16));
        rowLayout.addView(linearLayout);
        // The listener gets the state shown now and the key, so a click can flip the key in
        // expandedKeys.
        rowLayout.setOnClickListener(new ToggleClickListener(zContains, this, key, 0));
        LinearLayout linearLayout2 = this.sectionLayout;
        if (linearLayout2 == null) {
            startSection(null);
            linearLayout2 = this.sectionLayout;
            Intrinsics.checkNotNull(linearLayout2);
        }
        // A divider is added only when the card already has children, so the first row in a card
        // has none.
        if (linearLayout2.getChildCount() > 0) {
            linearLayout2.addView(createDivider());
        }
        linearLayout2.addView(rowLayout);
        // The builder runs after the header is placed, so the nested rows it adds through addRow
        // land below the header in the same card.
        if (zContains) {
            action2.invoke();
        }
    }

    /**
     * Row that shows the label of the current option and opens a picker on click. The option
     * labels, joined by spaces, become its search subtitle.
     */
    public final void addPickerRow(String str, List list, Function0 action, Function1 consumer2) {
        LinearLayout rowLayout = createCardLayout();
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(1);
        linearLayout2.addView(UiStyle.createTextViewDefaultColor(this, str, 15.5f, 0, 24));
        Pair selected = null;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            // The current value is compared with each option's key; the first match provides the
            // label that is shown.
            if (Intrinsics.areEqual(pair.getFirst(), action.invoke())) {
                selected = pair;
                break;
            }
        }
        String label;
        // If no option matches, or the match has no label, an empty label is shown.
        if (selected == null || (label = (String) selected.getSecond()) == null) {
            label = "";
        }
        linearLayout2.addView(UiStyle.createTextViewDefaultColor(this, label, 13.0f, -11698946, 16));
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, -2, 1.0f));
        linearLayout.addView(UiStyle.createTextViewDefaultColor(this, "›", 22.0f, -1493895688, 16));
        rowLayout.addView(linearLayout);
        // ClickHandler2 gets the options, the activity, the title, the getter and the setter
        // to run the picker.
        rowLayout.setOnClickListener(new ClickHandler2(list, this, str, action, consumer2, 0));
        addRow(rowLayout, str, CollectionsKt.joinToString(list, " ", "", "", -1, "...", new LabelMapper(0)));
    }

    /**
     * Switch row that starts from the getter's value; changes go to the setter through
     * SwitchListener, which also gets the flag and the switch.
     */
    public final void addSwitchRow(String str, String str2, Function0 action, Function1 consumer2, boolean z) {
        LinearLayout rowLayout = createCardLayout();
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        linearLayout.addView(createTitleColumn(str, str2, -723464), new LinearLayout.LayoutParams(0, -2, 1.0f));
        final Switch switchView = new Switch(this);
        switchView.setChecked(((Boolean) action.invoke()).booleanValue());
        switchView.setThumbTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{-1, -5196868}));
        switchView.setTrackTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{-11698946, 1157627903}));
        switchView.setOnCheckedChangeListener(new SwitchListener(consumer2, this, z, switchView));
        linearLayout.addView(switchView);
        rowLayout.addView(linearLayout);
        // The whole row gets a click handler in mode 1 bound to the switch, not only the switch
        // itself.
        rowLayout.setOnClickListener(new ClickHandler(1, switchView));
        addRow(rowLayout, str, str2);
    }

    /**
     * Base layout for every row: vertical, at least 56 dp high, padded, with a ripple background;
     * callers add their content and then pass it to addRow.
     */
    public final LinearLayout createCardLayout() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.setMinimumHeight(LauncherUtilsKt.viewDpToPixels(linearLayout, 56));
        linearLayout.setGravity(16);
        linearLayout.setPadding(LauncherUtilsKt.viewDpToPixels(linearLayout, 16), LauncherUtilsKt.viewDpToPixels(linearLayout, 12), LauncherUtilsKt.viewDpToPixels(linearLayout, 16), LauncherUtilsKt.viewDpToPixels(linearLayout, 12));
        linearLayout.setBackground(UiStyle.rippleOf(null));
        return linearLayout;
    }

    /**
     * Stops at the first permission not granted; with nothing to check it returns true.
     */
    public final boolean hasAllPermissions() {
        List permissions = collectRequiredPermissions();
        if (!permissions.isEmpty()) {
            Iterator it = permissions.iterator();
            while (it.hasNext()) {
                if (checkSelfPermission((String) it.next()) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Title with an optional subtitle below it; when the subtitle is null only the title is added.
     */
    public final LinearLayout createTitleColumn(String str, String str2, int i) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.addView(UiStyle.createTextViewDefaultColor(this, str, 15.5f, i, 16));
        if (str2 != null) {
            linearLayout.addView(UiStyle.createTextViewDefaultColor(this, str2, 12.5f, -1493895688, 16));
        }
        return linearLayout;
    }

    /**
     * Single place where rows end up. During collection it records a search entry (a null subtitle
     * becomes empty); otherwise it puts the row into the current card.
     */
    public final void addRow(LinearLayout linearLayout, String str, String str2) {
        if (this.collecting) {
            this.pendingItems.add(new Triple(this.currentId, str, str2 == null ? "" : str2));
            return;
        }
        LinearLayout linearLayout2 = this.sectionLayout;
        // With no current card, an untitled one is started, so the first row of a page or after a
        // note always has a container.
        if (linearLayout2 == null) {
            startSection(null);
            linearLayout2 = this.sectionLayout;
            Intrinsics.checkNotNull(linearLayout2);
        }
        if (linearLayout2.getChildCount() > 0) {
            linearLayout2.addView(createDivider());
        }
        linearLayout2.addView(linearLayout, new LinearLayout.LayoutParams(-1, -2));
        // Rows are registered by title after they are placed, so a later row with the same title
        // replaces the earlier entry.
        this.rowsByKey.put(str, linearLayout);
    }
}
