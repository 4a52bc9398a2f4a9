/*
 * Builds bottom-anchored panels on top of a FrameLayout root and shows plain AlertDialogs. The
 * panel builders (selection list and app picker) each assemble a vertical content layout and pass
 * it to showOverlay. showOverlay first dismisses any open overlay, wraps the content in a dimmed
 * BackAwareLayout backdrop that holds a MaxHeightLayout panel, applies cached system-bar insets
 * and records the backdrop as currentOverlay. dismiss clears currentOverlay and fires the one-shot
 * onDismiss before it removes or animates out the backdrop. The static helpers take a bit mask
 * that swaps chosen arguments for defaults and then delegate to the instance methods. The message,
 * confirm and text-input dialogs use AlertDialog and never touch currentOverlay.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.actions.ActionCallback;
import app.actions.BitmapSetter;
import app.actions.ClickListener;
import app.actions.LauncherUtilsKt;
import app.actions.Mappers;
import app.actions.TaskRunnable;
import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.ShortcutHelper;
import app.settings.ActionClickListener;
import app.settings.ClickHandler;
import app.settings.InputClickListener;
import app.settings.SettingsClickListener;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import kotlin.collections.SetsKt;

/**
 * Steuert die Overlays/Panels des Launchers:
 *  - Auswahllisten als Panel über dem Root
 *  - App-Picker mit Suche und optionaler Mehrfachauswahl („Alle an/ab“)
 *  - Bestätigungs-, Meldungs- und Texteingabedialoge
 */
public final class OverlayPanelManager {
    /**
     * One-shot callback: dismiss clears it before invoking it, so it runs at most once for each
     * assignment. The dismiss at the start of showOverlay also consumes it when an overlay is
     * already open, so set it after showOverlay returns.
     */
    public Function0 onDismiss;

    /**
     * Backdrop of the overlay now shown, or null when none is. showOverlay sets it after attaching
     * the backdrop, and dismiss nulls it before doing anything else, so a repeated dismiss does
     * nothing.
     */
    public BackAwareLayout currentOverlay;

    /**
     * The context is taken from the root once, so every view built by this manager uses the root's
     * context.
     */
    public OverlayPanelManager(FrameLayout rootLayout) {
        this.rootLayout = rootLayout;
        this.context = rootLayout.getContext();
    }

    public final FrameLayout rootLayout;
    public final Context context;
    /**
     * System-bar insets in pixels. showOverlay reads them from the root window only while both are
     * still zero, then reuses them for later overlays.
     */
    public int statusBarTop;
    public int navBarBottom;
    /**
     * applyInsets adds this value to navBarBottom to form the backdrop's bottom padding.
     */
    public int navOffset;

    /**
     * Mask-based defaults: bit 4 drops the subtitle to null and bit 8 forces the row unselected;
     * other bits are ignored. Example: mask 12 builds a row with only the icon and the text.
     */
    public static LinearLayout createIconRow(OverlayPanelManager overlayPanelManager, String str, String str2, String str3, boolean z, Function0 action, int i) {
        return overlayPanelManager.createOptionRow(str, str2, (i & 4) != 0 ? null : str3, (i & 8) != 0 ? false : z, action);
    }

    /**
     * Mask bits: 4 sets preselect to SetsKt.emptySet(), 8 sets items to null (cached
     * shortcuts), and 0x10, 0x20 and 0x40 set subtitle, button label and section header to null.
     * showToggleAll is always false and onLongPress null here. Example: mask 0x48 keeps the given
     * set but uses the cached shortcuts without headers.
     */
    public static void showPicker(OverlayPanelManager overlayPanelManager, String str, boolean z, Set set, List list, String str2, String str3, Mappers mappers, Function1 consumer2, int i) {
        overlayPanelManager.showPicker(str, z, (i & 4) != 0 ? SetsKt.emptySet() : set, (i & 8) != 0 ? null : list,
                (i & 0x10) != 0 ? null : str2, (i & 0x20) != 0 ? null : str3, (i & 0x40) != 0 ? null : mappers, false, null, consumer2);
    }

    /** Zeigt eine Liste von Auswahlzeilen mit optionalem Titel und Untertitel als Panel. */
    public static void showSelectionList(OverlayPanelManager overlayPanelManager, String title, List options, String subtitle, int i) {
        // Only bit 8 of the mask is used. It drops the subtitle, which also gives the headline its
        // 8 dp bottom padding.
        if ((i & 8) != 0) {
            subtitle = null;
        }
        Context context = overlayPanelManager.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(1);
        // Title and subtitle are both optional; with neither, the sheet holds only the scrollable
        // list.
        if (title != null) {
            TextView headline = UiStyle.createTextView(context, title, 18.0f, -723464, true);
            // The headline gets an 8 dp gap below it only when no subtitle follows. With a
            // subtitle, the subtitle's own 2 dp top padding spaces the two.
            headline.setPadding(LauncherUtilsKt.dpToPixels(context, 16), LauncherUtilsKt.dpToPixels(context, 6), LauncherUtilsKt.dpToPixels(context, 16), subtitle == null ? LauncherUtilsKt.dpToPixels(context, 8) : 0);
            root.addView(headline);
        }
        if (subtitle != null) {
            TextView sub = UiStyle.createTextViewDefaultColor(context, subtitle, 13.0f, -1493895688, 16);
            sub.setPadding(LauncherUtilsKt.dpToPixels(context, 16), LauncherUtilsKt.dpToPixels(context, 2), LauncherUtilsKt.dpToPixels(context, 16), LauncherUtilsKt.dpToPixels(context, 8));
            root.addView(sub);
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(1);
        // Each MenuItem becomes one option row. Its icon, title, subtitle and checked state come
        // straight from the item, and the tap goes through a DelayedAction built from this manager
        // and the item.
        for (MenuItem option : (List<MenuItem>) options) {
            DelayedAction action = new DelayedAction(overlayPanelManager, option, 0);
            list.addView(overlayPanelManager.createOptionRow(option.icon, option.title, option.subtitle, option.checked, action));
        }
        // Only the list scrolls, so a long menu stays inside the panel's height cap while the
        // headings stay fixed.
        ScrollView scroll = new ScrollView(context);
        scroll.setVerticalScrollBarEnabled(false);
        scroll.addView(list);
        root.addView(scroll);
        // Mask 6 includes bit 2, so the panel uses the 0.8 height ratio. showSheet always passes
        // fillViewport false, so the sheet wraps its content up to that cap.
        showSheet(overlayPanelManager, root, 0.0f, 6);
    }

    /** Setzt alle aktuell sichtbaren Zeilen auf an bzw. ab und pflegt die Auswahl entsprechend. */
    public static final void setVisibleChecked(ArrayList rows, HashMap boxes, LinkedHashMap selected, boolean checked) {
        // Each pair holds an AppEntry and its row view. Only rows that are VISIBLE (0) at this
        // moment are changed, so rows hidden by the current search keep their selection.
        for (Pair pair : (ArrayList<Pair>) rows) {
            AppEntry entry = (AppEntry) pair.getFirst();
            if (((View) pair.getSecond()).getVisibility() == 0) {
                // Checkboxes are looked up by entry key. When no box exists the row is skipped for
                // the checkbox, but the selection map is still updated.
                CompoundButton button = (CheckBox) boxes.get(entry.key);
                if (button != null) {
                    button.setChecked(checked);
                }
                String key = entry.key;
                // Checking puts the entry under its key and unchecking removes it. If a key is put
                // again, LinkedHashMap keeps the key's first insertion position.
                if (checked) {
                    selected.put(key, entry);
                    continue;
                }
                selected.remove(key);
            }
        }
    }

    /**
     * Bit 2 replaces the ratio with 0.8; without that bit the caller's ratio is used. Panels shown
     * from here never fill the viewport.
     */
    public static void showSheet(OverlayPanelManager overlayPanelManager, ViewGroup viewGroup, float f, int i) {
        overlayPanelManager.showOverlay(viewGroup, (i & 2) != 0 ? 0.8f : f, false);
    }

    /**
     * App-Auswahlliste mit Suche. Bei Mehrfachauswahl mit Häkchen, optional „Alle an/ab“
     * und einem Übernehmen-Knopf; sonst löst ein Tipp auf eine Zeile onSelect aus.
     */
    public final void showPicker(String title, boolean multiSelect, Set preselect, List items, String subtitle, String btnLabel, Function1 sectionHeader,
                                 boolean showToggleAll, Function2 onLongPress, Function1 onSelect) {
        LinearLayout root = new LinearLayout(this.context);
        root.setOrientation(1);
        TextView headline = UiStyle.createTextView(this.context, title, 18.0f, -723464, true);
        Context context = this.context;
        // As in the selection list, the headline keeps its 8 dp bottom gap only when no subtitle
        // follows.
        headline.setPadding(LauncherUtilsKt.dpToPixels(context, 16), LauncherUtilsKt.dpToPixels(context, 6), LauncherUtilsKt.dpToPixels(context, 16), subtitle == null ? LauncherUtilsKt.dpToPixels(context, 8) : 0);
        root.addView(headline);
        if (subtitle != null) {
            TextView sub = UiStyle.createTextViewDefaultColor(context, subtitle, 13.0f, -1493895688, 16);
            sub.setPadding(LauncherUtilsKt.dpToPixels(context, 16), LauncherUtilsKt.dpToPixels(context, 2), LauncherUtilsKt.dpToPixels(context, 16), LauncherUtilsKt.dpToPixels(context, 8));
            root.addView(sub);
        }
        // A null list makes the picker show ShortcutHelper.cachedShortcuts. An empty list gives a
        // picker with no rows.
        List itemSource = items;
        if (itemSource == null) {
            itemSource = (List) ShortcutHelper.cachedShortcuts;
        }
        // Suchfeld
        EditText search = new EditText(context);
        // The search field sits above the list and stays fixed while the list scrolls.
        search.setHint(LauncherUtilsKt.localize("Suchen"));
        search.setTextColor(-723464);
        search.setHintTextColor(-1493895688);
        search.setSingleLine(true);
        search.setBackground(UiStyle.roundedBackground(context, 18.0f, 536870911));
        search.setPadding(LauncherUtilsKt.dpToPixels(context, 14), LauncherUtilsKt.dpToPixels(context, 9), LauncherUtilsKt.dpToPixels(context, 14), LauncherUtilsKt.dpToPixels(context, 9));
        LinearLayout.LayoutParams searchLp = new LinearLayout.LayoutParams(-1, -2);
        searchLp.setMargins(LauncherUtilsKt.dpToPixels(context, 10), 0, LauncherUtilsKt.dpToPixels(context, 10), LauncherUtilsKt.dpToPixels(context, 6));
        root.addView(search, searchLp);
        // Liste (scrollbar)
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(1);
        // Vorauswahl belegen
        LinkedHashMap selected = new LinkedHashMap();
        // The selection starts with the entries whose key is in preselect, in list order. Keys in
        // preselect that match no entry are dropped. The map is shared with the row listeners, the
        // bulk toggles and the apply button.
        for (Object element : (Iterable) itemSource) {
            if (preselect.contains(((AppEntry) element).key)) {
                selected.put(((AppEntry) element).key, element);
            }
        }
        // Zeilen + Such-Daten
        ArrayList rows = new ArrayList();
        // rows keeps every entry with its row view, for the SearchFilterWatcher and the bulk
        // toggles. boxes maps entry keys to checkboxes and stays empty in single-select mode.
        HashMap boxes = new HashMap();
        // The same 34 dp pixel size is used to load the icon and to size its ImageView, so the
        // bitmap fits its slot.
        int iconPx = LauncherUtilsKt.dpToPixels(context, 34);
        for (Iterator iterator = itemSource.iterator(); iterator.hasNext();) {
            AppEntry entry = (AppEntry) iterator.next();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(0);
            row.setGravity(16);
            row.setPadding(LauncherUtilsKt.dpToPixels(context, 12), LauncherUtilsKt.dpToPixels(context, 7), LauncherUtilsKt.dpToPixels(context, 12), LauncherUtilsKt.dpToPixels(context, 7));
            String label = null;
            row.setBackground(UiStyle.rippleOf(null));
            ImageView iconView = new ImageView(context);
            row.addView(iconView, new LinearLayout.LayoutParams(iconPx, iconPx));
            ShortcutHelper.loadIcon(entry, iconPx, true, new BitmapSetter(iconView, 8));
            // Kennzeichen für Arbeits-, Privat- und Zweitprofil
            String tag;
            // A known profile appends its tag to the label after two spaces; any other profile
            // value appends nothing.
            switch (entry.profile) {
                case "arbeit":
                    tag = "  ".concat(AppCategories.getWorkEmoji2());
                    break;
                case "privat":
                    tag = "  \ud83d\udd10";
                    break;
                case "zweit":
                    tag = "  \ud83d\udc65";
                    break;
                default:
                    tag = "";
                    break;
            }
            String title2 = entry.label + tag;
            // sectionHeader supplies an optional second line for each entry. When it is absent or
            // returns null, the row shows a single label.
            if (sectionHeader != null) {
                label = (String) sectionHeader.invoke(entry);
            }
            if (label == null) {
                TextView labelView = UiStyle.createTextViewDefaultColor(context, title2, 15.0f, 0, 24);
                labelView.setPadding(LauncherUtilsKt.dpToPixels(context, 12), 0, 0, 0);
                // Zero width with weight 1 lets the label take the space between the icon and a
                // trailing checkbox.
                row.addView(labelView, new LinearLayout.LayoutParams(0, -2, 1.0f));
            } else {
                LinearLayout pack = new LinearLayout(context);
                pack.setOrientation(1);
                pack.setPadding(LauncherUtilsKt.dpToPixels(context, 12), 0, 0, 0);
                pack.addView(UiStyle.createTextViewDefaultColor(context, title2, 15.0f, 0, 24));
                TextView hint = UiStyle.createTextViewDefaultColor(context, label, 12.0f, -1493895688, 16);
                hint.setMaxLines(1);
                pack.addView(hint);
                row.addView(pack, new LinearLayout.LayoutParams(0, -2, 1.0f));
            }
            if (multiSelect) {
                // The checkbox is not clickable, so a tap anywhere on the row reaches the row
                // listener. That listener is built from the checkbox, the shared selection map and
                // the entry.
                CheckBox cb = new CheckBox(context);
                cb.setChecked(selected.containsKey(entry.key));
                cb.setClickable(false);
                row.addView(cb);
                boxes.put(entry.key, cb);
                row.setOnClickListener(new SettingsClickListener(cb, selected, entry, 3));
                // Long press is wired only in multi-select mode; in single-select mode onLongPress
                // is ignored.
                if (onLongPress != null) {
                    row.setOnLongClickListener(new ZoneDropListener(this, onLongPress, entry, selected));
                }
            } else {
                // In single-select mode a tap hands the entry to a SettingsClickListener built
                // from this manager and onSelect. The selection map is not involved.
                row.setOnClickListener(new SettingsClickListener(this, onSelect, entry, 4));
            }
            rows.add(new Pair(entry, row));
            list.addView(row);
        }
        // Live-Filter der Zeilen
        search.addTextChangedListener(new SearchFilterWatcher(rows, sectionHeader));
        // Sammel-Schalter: zwei gleichbreite Knöpfe – „Alle an", „Alle ab". Ein Tipp
        // wendet auf alle *sichtbaren* Treffer (also die aktuelle Suche) den Zustand an.
        if (multiSelect && showToggleAll) {
            // The two toggle buttons are ViewActionHandlers over the same rows, boxes and
            // selection map, and they differ only in the last constructor argument. They sit above
            // the scroll view, so they stay visible while the list scrolls.
            LinearLayout pairRow = new LinearLayout(context);
            pairRow.setOrientation(0);
            TextView onBtn = UiStyle.createButton(context, LauncherUtilsKt.localize("Alle an"), false, new ViewActionHandler(rows, boxes, selected, 0));
            LinearLayout.LayoutParams onLp = new LinearLayout.LayoutParams(0, -2, 1.0f);
            onLp.setMargins(0, 0, LauncherUtilsKt.dpToPixels(context, 4), 0);
            pairRow.addView(onBtn, onLp);
            TextView offBtn = UiStyle.createButton(context, LauncherUtilsKt.localize("Alle ab"), false, new ViewActionHandler(rows, boxes, selected, 1));
            LinearLayout.LayoutParams offLp = new LinearLayout.LayoutParams(0, -2, 1.0f);
            offLp.setMargins(LauncherUtilsKt.dpToPixels(context, 4), 0, 0, 0);
            pairRow.addView(offBtn, offLp);
            LinearLayout.LayoutParams pairLp = new LinearLayout.LayoutParams(-1, -2);
            pairLp.setMargins(LauncherUtilsKt.dpToPixels(context, 10), 0, LauncherUtilsKt.dpToPixels(context, 10), LauncherUtilsKt.dpToPixels(context, 6));
            root.addView(pairRow, pairLp);
        }
        // The scroll view gets zero height with weight 1, so it takes the height left after the
        // headline, search field, toggles and apply button. This relies on the panel being
        // measured at an exact height, which the fillViewport true in the showOverlay call below
        // requests.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        // Übernehmen (Mehrfachauswahl)
        if (multiSelect) {
            // A null label falls back to the localized default.
            if (btnLabel == null) {
                btnLabel = LauncherUtilsKt.localize("Übernehmen");
            }
            // The apply button holds the live selection map, so it sees every change made by row
            // taps and the bulk toggles up to the moment it is pressed.
            TextView apply = UiStyle.createButton(context, btnLabel, true, new ActionCallback(this, onSelect, selected));
            LinearLayout.LayoutParams applyLp = new LinearLayout.LayoutParams(-1, -2);
            applyLp.setMargins(LauncherUtilsKt.dpToPixels(context, 10), LauncherUtilsKt.dpToPixels(context, 8), LauncherUtilsKt.dpToPixels(context, 10), 0);
            root.addView(apply, applyLp);
        }
        // Picker panels are capped at 85 % of the root height and fill that height exactly.
        showOverlay(root, 0.85f, true);
    }

    /** Schließt das aktuelle Overlay (bei aktivierten Animationen ausgeblendet). */
    public final void dismiss() {
        BackAwareLayout view = this.currentOverlay;
        if (view == null) {
            return;
        }
        // currentOverlay is cleared first, so a dismiss triggered again, for example from inside
        // the callback, returns at once.
        this.currentOverlay = null;
        Function0 callback = this.onDismiss;
        if (callback != null) {
            // The callback is cleared before it runs, so it fires only once even if it shows a new
            // overlay or assigns a new onDismiss.
            this.onDismiss = null;
            callback.invoke();
        }
        // Child 0 is the MaxHeightLayout panel that showOverlay added.
        View content = view.getChildAt(0);
        // With animations, the backdrop fades out over 200 ms and the panel slides down by its own
        // height over 220 ms, both scaled by UiStyle.scaleDuration. This branch does not remove
        // the backdrop itself; it hands the backdrop and this manager to a TaskRunnable as the end
        // action. Because currentOverlay is already null, a new overlay can be added while the old
        // one fades.
        if (UiStyle.isAnimationEnabled()) {
            view.animate().alpha(0.0f).setDuration(UiStyle.scaleDuration(200L)).start();
            content.animate().translationY(content.getHeight()).setDuration(UiStyle.scaleDuration(220L)).setInterpolator(UiStyle.accelerateInterpolator).withEndAction(new TaskRunnable(this, view, 20)).start();
        } else {
            // Without animations, the backdrop is removed from the root at once.
            this.rootLayout.removeView(view);
        }
    }

    /**
     * The OK button only closes the dialog. Nothing is recorded in currentOverlay, so dismiss does
     * not affect dialogs.
     */
    public final void showMessage(String title, String msg) {
        new AlertDialog.Builder(this.context, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(title).setMessage(msg).setPositiveButton(LauncherUtilsKt.localize("OK"), null).show();
    }

    /** Bestätigungsdialog mit Ja-Knopf und Abbrechen. */
    public final void showConfirm(String title, String msg, String yesLabel, Function0 onYes) {
        // Abbrechen tut nichts außer schließen (Dialog tut es von selbst) – kein Callback nötig.
        new AlertDialog.Builder(this.context, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(title).setMessage(msg).setPositiveButton(yesLabel, new ActionClickListener(onYes, 1)).setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null).show();
    }

    /** Einfacher Text-Eingabedialog. */
    public final void showTextInput(String title, String preset, String hint, Function1 onOk) {
        Context c = this.context;
        EditText input = new EditText(c);
        // A null preset shows an empty field. selectAll makes the first keystroke replace the
        // preset.
        input.setText(preset != null ? preset : "");
        input.setHint(hint);
        input.setSingleLine(true);
        // 16385 combines TYPE_CLASS_TEXT with the sentence-capitalisation flag.
        input.setInputType(16385);
        input.selectAll();
        FrameLayout box = new FrameLayout(c);
        // The field is wrapped in a padded FrameLayout, so it keeps 20 dp from the dialog's sides.
        box.setPadding(LauncherUtilsKt.dpToPixels(c, 20), LauncherUtilsKt.dpToPixels(c, 8), LauncherUtilsKt.dpToPixels(c, 20), 0);
        box.addView(input);
        // The dialog is created but not yet shown, so the window mode and the editor listener can
        // be set before it appears.
        AlertDialog dlg = new AlertDialog.Builder(c, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(title).setView(box).setPositiveButton(LauncherUtilsKt.localize("OK"), new InputClickListener(onOk, input)).setNegativeButton(LauncherUtilsKt.localize("Abbrechen"), null).create();

        Window window = dlg.getWindow();
        // Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, which opens the keyboard with the dialog.
        // When the window is null, the keyboard is left to the system.
        if (window != null) {
            window.setSoftInputMode(5);
        }
        // IME action 6 is Done. Pressing it runs a DialogSubmitListener built from onOk, the field
        // and the dialog, which is a second path beside the OK button's InputClickListener.
        input.setImeOptions(6);
        input.setOnEditorActionListener(new DialogSubmitListener(onOk, input, dlg));
        dlg.show();
        // Focus is requested after show, so the field has focus in the visible dialog.
        input.requestFocus();
    }

    public final void applyInsets(FrameLayout view) {
        // Top padding is statusBarTop plus 8 dp, and bottom padding is navBarBottom plus
        // navOffset. Example: statusBarTop 72 px at density 3 gives a top of 96 px.
        int top = this.statusBarTop + LauncherUtilsKt.dpToPixels(this.context, 8);
        view.setPadding(0, top, 0, this.navBarBottom + this.navOffset);
        View child = view.getChildAt(0);
        if (child != null) {
            // The panel is asked to lay out again, so MaxHeightLayout re-measures against the new
            // padding.
            child.requestLayout();
        }
    }

    /**
     * Eine Auswahlzeile mit Symbol, Text und optionaler Unterzeile, die beim Tippen
     * onClick auslöst.
     */
    public final LinearLayout createOptionRow(String icon, String text, String sub, boolean isSelected, Function0 onClick) {
        Context context = this.context;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(0);
        row.setGravity(16);
        row.setPadding(LauncherUtilsKt.dpToPixels(context, 14), LauncherUtilsKt.dpToPixels(context, 11), LauncherUtilsKt.dpToPixels(context, 14), LauncherUtilsKt.dpToPixels(context, 11));
        row.setBackground(UiStyle.rippleOf(null));
        // The icon is a text string in a fixed 34 dp column centred with gravity 17, so labels
        // line up across rows.
        TextView ic = UiStyle.createTextViewDefaultColor(context, icon, 19.0f, 0, 24);
        ic.setGravity(17);
        row.addView(ic, new LinearLayout.LayoutParams(LauncherUtilsKt.dpToPixels(context, 34), -2));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(1);
        texts.setPadding(LauncherUtilsKt.dpToPixels(context, 10), 0, 0, 0);
        // isSelected only changes the title colour; no check mark is drawn.
        texts.addView(UiStyle.createTextViewDefaultColor(context, text, 15.5f, isSelected ? -42386 : -723464, 16));
        if (sub != null) {
            texts.addView(UiStyle.createTextViewDefaultColor(context, sub, 12.5f, -1493895688, 16));
        }
        row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // Tapping anywhere on the row triggers onClick, wrapped in a ClickListener.
        row.setOnClickListener(new ClickListener(onClick, 9));
        return row;
    }

    /**
     * Zeigt ein Layout als Panel mit abgedunkeltem Hintergrund über dem Root. Ein offenes
     * Overlay wird vorher geschlossen; bei aktivierten Animationen wird eingeblendet.
     */
    public final void showOverlay(ViewGroup content, float maxHeightRatio, boolean fillViewport) {
        // Any open overlay is dismissed first, so at most one backdrop is attached at a time. This
        // also fires a pending onDismiss left by the previous overlay.
        dismiss();
        ViewGroup.LayoutParams layoutParams;
        final Context ctx = this.context;
        // Backdrop
        final BackAwareLayout backdrop = new BackAwareLayout(this, ctx);
        // The backdrop fills the root, is clickable and focusable, and so receives touches outside
        // the panel. Its click handler is built from this manager.
        backdrop.setBackgroundColor(-1728053248);
        backdrop.setClickable(true);
        backdrop.setFocusable(true);
        backdrop.setFocusableInTouchMode(true);
        backdrop.setOnClickListener(new ClickHandler(8, this));
        // Panel
        MaxHeightLayout panel = new MaxHeightLayout(this, maxHeightRatio, fillViewport, ctx);
        // The panel is a MaxHeightLayout. Its height is the smaller of maxHeightRatio times the
        // root height and the space offered, but never below 160 dp, and fillViewport makes that
        // height exact instead of a maximum. Example: root 2000 px, ratio 0.85 and 1800 px offered
        // give 1700 px.
        panel.setOrientation(1);
        panel.setClickable(true);
        panel.setBackground(UiStyle.roundedBackground(ctx, 30.0f, -99281380));
        panel.setPadding(LauncherUtilsKt.viewDpToPixels(panel, 8), LauncherUtilsKt.viewDpToPixels(panel, 12), LauncherUtilsKt.viewDpToPixels(panel, 8), LauncherUtilsKt.viewDpToPixels(panel, 12));
        // With fillViewport the content gets zero height and weight 1, so it fills the exact panel
        // height. Otherwise the content wraps and the panel only caps it.
        if (fillViewport) {
            layoutParams = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        } else {
            layoutParams = new LinearLayout.LayoutParams(-1, -2);
        }
        panel.addView(content, layoutParams);
        // Panel width is the root width capped at 520 dp. Gravity 81 anchors the panel
        // bottom-centre, with 8 dp side and bottom margins. Example: at density 3 the cap is 1560
        // px, so a 1080 px root gives 1080 px.
        ViewGroup.MarginLayoutParams plp = new FrameLayout.LayoutParams(Math.min(rootLayout.getWidth(), LauncherUtilsKt.dpToPixels(ctx, 520)), -2, 81);
        plp.setMargins(LauncherUtilsKt.dpToPixels(ctx, 8), 0, LauncherUtilsKt.dpToPixels(ctx, 8), LauncherUtilsKt.dpToPixels(ctx, 8));
        backdrop.addView(panel, plp);
        // Insets beim ersten Mal vom Root holen
        if (this.navBarBottom == 0 && this.statusBarTop == 0) {
            // getRootWindowInsets returns null while the root is not attached to a window. In that
            // case both values stay zero and are read again on the next call.
            WindowInsets insets = rootLayout.getRootWindowInsets();
            if (insets != null) {
                this.statusBarTop = insets.getSystemWindowInsetTop();
                this.navBarBottom = insets.getSystemWindowInsetBottom();
            }
        }
        // Insets are applied before the backdrop is attached, so its first layout already has the
        // padding.
        applyInsets(backdrop);
        rootLayout.addView(backdrop, new FrameLayout.LayoutParams(-1, -1));
        // The backdrop is recorded only after it is attached, so dismiss always finds it in the
        // root.
        this.currentOverlay = backdrop;
        // The focusable backdrop takes focus, so key events reach the overlay first.
        backdrop.requestFocus();
        // With animations, the backdrop fades in over 180 ms while the panel starts 300 dp lower
        // and slides up over 320 ms. Both durations pass through UiStyle.scaleDuration, and the
        // backdrop is already tracked, so dismiss works during the entrance.
        if (UiStyle.isAnimationEnabled()) {
            backdrop.setAlpha(0.0f);
            backdrop.animate().alpha(1.0f).setDuration(UiStyle.scaleDuration(180L)).start();
            panel.setTranslationY(LauncherUtilsKt.dpToPx(ctx, 300.0f));
            panel.animate().translationY(0.0f).setDuration(UiStyle.scaleDuration(320L)).setInterpolator(UiStyle.emphasizedInterpolator).start();
        }
    }
}
