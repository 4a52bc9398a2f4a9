/*
 * Handles taps on several settings and launcher controls through one listener, with kind choosing
 * the action and the three Object fields cast to different types in each branch. Most branches
 * first give haptic feedback. Depending on kind, a tap then opens a settings section, runs a
 * callback with the hosting activity, dismisses a sheet or panel before passing a result on, or
 * toggles an app in a selection map. The constructor caller must pair each kind with objects of
 * exactly the types its branch casts to.
 */
package app.settings;

import app.actions.LauncherCallback;
import app.actions.LauncherUtilsKt;
import app.launcher.AppEntry;
import app.ui.OverlayPanelManager;
import app.ui.RuleEditorView;
import app.ui.SearchOverlay;
import app.ui.UiStyle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import de.brivoto.tjsphere.settings.SettingsActivity;

import java.util.LinkedHashMap;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsClickListener implements View.OnClickListener {
    // selects which of the bundled click actions runs
    public final int kind;
    /**
     * Object the click acts on, which is a SettingsActivity, SearchOverlay, RuleEditorView,
     * CheckBox or OverlayPanelManager depending on kind.
     */
    public final Object target;
    public final Object extra;
    public final Object text;

    /**
     * Parameters come in the order target, text, extra, which differs from the field order;
     * swapping text and extra makes the casts in onClick fail.
     */
    public SettingsClickListener(Object target, Object text, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.text = text;
        this.extra = extra;
    }

    /**
     * Shorthand for kind 2, where text is the package name handed to the callback after the
     * editor's sheet is dismissed.
     */
    public SettingsClickListener(RuleEditorView target, LauncherCallback extra, String text) {
        this.kind = 2;
        this.target = target;
        this.extra = extra;
        this.text = text;
    }

    @Override
    public final void onClick(android.view.View view) {
        Object text = this.text;
        Object extra = this.extra;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                SettingsActivity settings = (SettingsActivity) target;
                int[] palette = UiStyle.palette;
                // checkNotNull makes a null view fail at this point instead of inside hapticTap.
                Intrinsics.checkNotNull(view);
                UiStyle.hapticTap(view);
                String id = (String) text;
                // The section key comes from text and the second string argument from extra; false
                // and 2 are forwarded as they are.
                SettingsActivity.openSectionByKey(settings, id, false, (String) extra, 2);
                break;
            }
            case 1: {
                SearchOverlay overlay = (SearchOverlay) target;
                Function1 action = (Function1) extra;
                Intrinsics.checkNotNull(view);
                UiStyle.hapticTap(view);
                overlay.animatePress(view);
                // The activity for the action is taken from the label's context, not from the
                // clicked view; if that context is not an Activity, the action is skipped
                // entirely.
                Context context = ((TextView) text).getContext();
                Activity act;
                if (context instanceof Activity) {
                    act = (Activity) context;
                } else {
                    act = null;
                }
                if (act != null) {
                    // Any exception from the action is caught and dropped, so a failing action
                    // does not propagate out of onClick.
                    try {
                        action.invoke(act);
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
            case 2: {
                RuleEditorView editor = (RuleEditorView) target;
                Intrinsics.checkNotNull(view);
                UiStyle.hapticTap(view);
                // Dismissal of the sheet is requested before the callback runs with the package
                // name.
                editor.activity.getSheet().dismiss();
                LauncherCallback next = (LauncherCallback) extra;
                String packageName = (String) text;
                next.invoke(packageName);
                break;
            }
            case 3: {
                CheckBox box = (CheckBox) target;
                LinkedHashMap<String, AppEntry> selected = (LinkedHashMap<String, AppEntry>) text;
                AppEntry entry = (AppEntry) extra;
                // The checkbox is toggled here and the map then follows its new state, keyed by
                // package name. For example, going from unchecked to checked puts the entry, and
                // going back removes it. Putting a package that is already present replaces its
                // entry and keeps its place in the LinkedHashMap order.
                box.setChecked(!box.isChecked());
                if (box.isChecked()) {
                    selected.put(entry.packageName, entry);
                } else {
                    selected.remove(entry.packageName);
                }
                break;
            }
            default: {
                OverlayPanelManager panel = (OverlayPanelManager) target;
                Function1 action2 = (Function1) text;
                Intrinsics.checkNotNull(view);
                UiStyle.hapticTap(view);
                panel.dismiss();
                // The action receives a list that holds only the entry from extra, after the panel
                // has been dismissed.
                action2.invoke(LauncherUtilsKt.singletonListOf((AppEntry) extra));
                break;
            }
        }
    }
}
