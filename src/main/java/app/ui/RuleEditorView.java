/*
 * Shows a full-screen panel for if-then rules, with two screens: a rule list with suggestions and
 * saved places (showRuleList), and an editor for one rule (showEditor). Each screen is rebuilt
 * from scratch and handed to swapContent, which puts it on top and fades the old one out. The
 * editor works on a deep copy of the rule, made in openRule by a JSON round trip; savedRule keeps
 * the stored instance, or null for a new rule. saveRule writes the copy back into the config, and
 * confirmDiscard compares JSON to find unsaved changes. Pickers open as selection lists on the
 * activity's sheet and pass the choice to callback objects built here. The fields rule, savedRule
 * and statusView are shared: showRuleList clears them, and most editor methods return early when
 * rule is null.
 */
package app.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Act;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.model.Rule;
import de.brivoto.tjsphere.model.SavedPlace;
import de.brivoto.tjsphere.model.WidgetPage;
import feedback.BubbleFactory;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.Triple;
import app.actions.ActionCallback;
import app.actions.ActionRunnable;
import app.actions.BackgroundJob;
import app.actions.ClickListener;
import app.actions.DelayedAction;

import app.actions.LauncherAction2;
import app.actions.LauncherTask;
import app.actions.LauncherUtilsKt;
import app.actions.NotInSetFilter;
import app.actions.RuleAction;

import app.actions.TaskRunnable;
import app.actions.UiAction;
import app.actions.UiTask;
import app.actions2.AppEntry;
import app.actions2.EvalState;
import app.actions2.RuleEngine;
import app.actions2.RuleEntry;
import app.actions2.SearchState;
import app.assist.TaskSupplier;
import app.health.QuickToggles;
import com.google.gson.Gson;
import app.launcher.AppCategories;
import app.launcher.ShortcutHelper;
import app.launcher.ConfigStore;
import app.launcher.CallbackRunnable;
import app.launcher.PlacePredictor;
import app.launcher.ShortcutHelper;
import app.launcher.PlaceSummary;
import app.settings.ClickHandler;
import app.settings.ScrollRunnable;
import app.settings.SettingsClickListener2;
import app.settings.LabelMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import static app.actions.LauncherUtilsKt.localize;
import static app.actions.LauncherUtilsKt.viewDpToPixels;
import static app.actions.LauncherUtilsKt.viewDpToPx;

/**
 * Each screen is a FrameLayout child. Only the one held in contentContainer is current. An
 * outgoing child can stay attached for the length of its fade-out, until its end action runs.
 */
public final class RuleEditorView extends FrameLayout {
	public final LauncherActivity activity;
	/**
	 * Serializer for Rule objects. openRule uses it for the deep copy and confirmDiscard uses it
	 * to compare the copy with the stored rule. It is built once, with empty maps and lists, in
	 * the constructor.
	 */
	public final Gson json;
	/**
	 * The screen currently shown. swapContent replaces it, setInsets pads it, showEditor reads its
	 * scroll position, and saveRule shakes it.
	 */
	public FrameLayout contentContainer;
	/**
	 * System insets. swapContent and setInsets apply left, top and right as padding on every
	 * screen. The bottom inset is used only for the margin of the new-rule button in showRuleList.
	 */
	public Rect insets = new Rect();
	/**
	 * close removes this from the view's message queue, so a pending post cannot run after the
	 * panel has closed.
	 */
	public final UiTask hideRunnable = new UiTask(3, this);
	/**
	 * Read by createConditionRow to decide whether each row slides in. showEditor sets it on every
	 * render, so a re-render without animation adds its rows in place.
	 */
	public boolean animateIn;

	/**
	 * rule is the working copy being edited and is null on the list screen. savedRule is the
	 * stored instance that rule was copied from, and is null while creating a new rule.
	 */
	public Rule rule, savedRule;
	/**
	 * Status line inside the editor. showEditor creates it and updateStatus fills it. showRuleList
	 * sets it to null, so updateStatus does nothing outside the editor.
	 */
	public TextView statusView;

	public RuleEditorView(LauncherActivity a){
		super(a);
		activity = a;
		Map map=Collections.emptyMap();
		List list2=Collections.emptyList();
		List list3=Collections.emptyList();
		json=new Gson();
		// Starts hidden. Nothing in this class makes it visible, so another caller must do it
		// before the panel is used.
		setVisibility(GONE);
		setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xFF0D0E12, 0xFF121218, 0xFF16121C}));
		// Being clickable absorbs touches so they never reach views under the panel. Being
		// focusable in touch mode lets the panel hold focus and receive the back key in
		// dispatchKeyEvent.
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		animateIn=true;
	}

	/**
	 * Replaces the alpha byte of an ARGB color: it keeps the low 24 bits of c and shifts a into
	 * the top byte. For example, withAlpha(0xFF34C759, 0x44) gives 0x4434C759. A value of a above
	 * 0xFF loses its upper bits in the shift.
	 */
	public static int withAlpha(int c, int a){return (a<<24)|(c&0xFFFFFF);}

	/**
	 * Builds a 44dp round ripple button with a faint translucent fill and a 6dp start margin. The
	 * layout params are LinearLayout params, so the parent must be a LinearLayout. A tap runs the
	 * given action through ClickListener.
	 */
	public final TextView createIconButton(String label,Function0 action){
		TextView b=UiStyle.createTextViewDefaultColor(activity,label,20,0xFFF4F5F8,16);
		b.setGravity(Gravity.CENTER);
		GradientDrawable circle=new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(0x14FFFFFF);
		b.setBackground(UiStyle.rippleOf(circle));
		LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(viewDpToPixels(b, 44), viewDpToPixels(b, 44));
		p.setMarginStart(viewDpToPixels(b, 6));
		b.setLayoutParams(p);
		b.setOnClickListener(new ClickListener(action,6));
		return b;
	}

	/**
	 * Wraps a vertical list in a scroll view. The content is match-width and wrap-height.
	 * setFillViewport stretches short content to the full viewport height. With clipToPadding off,
	 * content keeps being drawn in the padding area while it scrolls.
	 */
	public final PaddedScrollView wrapInScroll(LinearLayout content){
		PaddedScrollView scroll=new PaddedScrollView(content, this, activity);
		scroll.setVerticalScrollBarEnabled(false);
		scroll.setFillViewport(true);
		scroll.setClipToPadding(false);
		scroll.addView(content,new FrameLayout.LayoutParams(-1,-2));
		return scroll;
	}

	/**
	 * Builds a small section header aligned to the bottom edge. An optional hint follows the label
	 * after a middle dot, and a null hint leaves the header as just the label.
	 */
	public final LinearLayout createSectionTitle(String label,String hint){
		LinearLayout r=new LinearLayout(activity);
		r.setOrientation(LinearLayout.HORIZONTAL);
		r.setGravity(Gravity.BOTTOM);
		// Upper-casing with Locale.ROOT makes the result independent of the device language.
		TextView t=UiStyle.createTextView(activity,label.toUpperCase(Locale.ROOT),12.5f,0xFFF4F5F8,true);
		t.setLetterSpacing(0.12f);
		r.addView(t);
		if(hint!=null){
			r.addView(UiStyle.createTextViewDefaultColor(activity,"  \u00b7  "+hint,12,0xA6F4F5F8,16));
		}
		LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(-1,-2);
		p.topMargin = viewDpToPixels(r, 6);
		p.bottomMargin = viewDpToPixels(r, 10);
		r.setLayoutParams(p);
		return r;
	}

	/**
	 * Meters are truncated by integer division, never rounded. 999 gives "999 m", 1500 gives "1
	 * km" and 10000 gives "10 km".
	 */
	public static String formatDistance(int meters){
		return meters>=1000 ? (meters/1000)+" km" : meters+" m";
	}

	/**
	 * Evaluates the working rule against the current state and writes a one-line verdict into
	 * statusView. The evaluation is the same one showEditor runs to colour its rows.
	 */
	public final void updateStatus(){
		if(rule==null || statusView==null)return;
		// Calendar data is requested from buildState only when a condition of type "termin"
		// exists.
		boolean needsCalendar=false;
		for(Cond c:rule.getConds()){
			if("termin".equals(c.getType())){needsCalendar=true; break;}
		}
		EvalState state=RuleEngine.buildState(activity, needsCalendar);
		boolean ok=false;
		// With no conditions, ok stays false, so an empty rule never shows as matching.
		if(!rule.getConds().isEmpty()){
			List<Boolean> results=new ArrayList<>();
			// A null (undecided) result counts as false, because only Boolean.TRUE is mapped to
			// true.
			for(Cond c:rule.getConds()) results.add(Boolean.TRUE.equals(RuleEngine.evaluateCondition(c, state)));
			// In any-mode one true result is enough; otherwise no result may be false. For
			// example, results [true, false] give ok=true in any-mode and ok=false in all-mode.
			ok=rule.getAny() ? results.contains(Boolean.TRUE) : !results.contains(Boolean.FALSE);
		}
		// Finds the first condition that is not currently TRUE. It is named as the missing piece
		// only in the final "would not apply" branch. Each condition is evaluated a second time
		// here.
		Cond hint=null;
		for(Cond c:rule.getConds()){
			Boolean r=RuleEngine.evaluateCondition(c, state);
			if(!Boolean.TRUE.equals(r)){hint=c; break;}
		}
		String text;
		// The branches are checked in a fixed order: no conditions, no actions, matching with a
		// delay, matching, and not matching. A matching rule without actions therefore still gets
		// the "what should happen" prompt.
		if(rule.getConds().isEmpty()){
			text="\uD83D\uDCA1  "+localize("F\u00fcge eine Bedingung hinzu \u2013 zum Beispiel eine Uhrzeit.");
		}else if(rule.getActs().isEmpty()){
			text="\uD83D\uDCA1  "+localize("Und jetzt: Was soll passieren?");
		}else if(ok && rule.getDelay()>0){
			text="\u23F1  "+localize("Bedingungen passen \u2013 greift nach {0} Minuten Wartezeit.", rule.getDelay());
		}else if(ok){
			text="\u2705  "+localize("W\u00fcrde jetzt gerade greifen.");
		}else{
			text="\u23F3  "+localize("W\u00fcrde jetzt nicht greifen")
				+(hint!=null?"  \u00b7  "+localize("es fehlt: {0}", RuleEngine.describeCond(hint)):"");
		}
		statusView.setText(text);
		// The highlight background appears only when the rule matches and also has at least one
		// action.
		statusView.setBackground(UiStyle.roundedBackground(activity, 18f,
			ok && !rule.getActs().isEmpty() ? 0x2634C759 : 0x14FFFFFF));
	}

	/**
	 * Opens the editor that fits the type of the given action. done wraps the action, the target
	 * list and the else flag, and every handler below receives it to finish the edit. Types with
	 * nothing to configure fall through to the default branch, which calls done at once.
	 */
	public final void showActPicker(final Act existing,final boolean isElse,final List<Act> target){
		if(rule==null)return;
		final ActionRunnable done=new ActionRunnable(isElse, target, existing, this, 2);
		switch(existing.getType()){
			case "vorschlag": {
				// App suggestions are stored as one comma-separated string. split with -1 keeps
				// empty trailing pieces, and LinkedHashSet removes duplicates in order, so
				// "a,b,a," preselects {a, b, ""}. A null app preselects nothing.
				String app=existing.getApp();
				OverlayPanelManager.showPicker(activity.getSheet(),
					localize("Welche Apps vorschlagen?"), true,
					app!=null ? new LinkedHashSet<String>(Arrays.asList(app.split(",", -1))) : Collections.<String>emptySet(),
					null,null,null,null, new SelectionCallback(existing, done, 0), 504);
				return;
			}
			// Free-text hint, prefilled with the current text, or an empty string if there is none
			// yet.
			case "hinweis": activity.getSheet().showTextInput(
				localize("Welcher Hinweis?"),
				existing.getText()!=null ? existing.getText() : "",
				localize("z. B. Schl\u00fcssel mitnehmen"),
				new SelectionCallback(existing, done, 1)); return;
			case "schalter": {
				OverlayPanelManager sheet=activity.getSheet();
				String title=localize("Welcher Schalter?");
				List<MenuItem> items=new ArrayList<>();
				// Each option pairs a toggle key with its list of states. ToggleAction receives
				// both, together with the action, done and the working rule.
				for(Pair option:(Iterable<Pair>)QuickToggles.toggleOptions){
					String key=(String)option.getFirst();
					List states=(List)option.getSecond();
					items.add(new MenuItem(QuickToggles.findToggle(key).icon,
						localize(QuickToggles.findToggle(key).label), null, false,
						new ToggleAction(this, key, states, existing, done, rule), 12));
				}
				OverlayPanelManager.showSelectionList(sheet, title, items, null, 12);
				return;
			}
			case "seite": {
				List<MenuItem> pages=new ArrayList<>();
				// The news page is offered only when the left-page setting is "rss" or "beides".
				// The home page is always offered.
				if("rss".equals(ConfigStore.getSettings2().getLeftPage())
					|| "beides".equals(ConfigStore.getSettings2().getLeftPage())) pages.add(new MenuItem(
					"\uD83D\uDCF0", localize("Nachrichtenseite"), null, false, new PageSwitchAction(existing, done, 0), 12));
				pages.add(new MenuItem("\uD83C\uDFE0", localize("Startseite"), null, false, new PageSwitchAction(existing, done, 1), 12));
				int n=0;
				for(WidgetPage p:ConfigStore.getConfig().getPages()){
					// Pre-increment numbers unnamed widget pages from 1, so the first unnamed page
					// is labelled "Widget-Seite 1".
					int num=++n;
					String name=p.getName()!=null ? p.getName() : localize("Widget-Seite {0}", num);
					pages.add(new MenuItem("\u25A6", name, null, false, new UiAction(existing, p, done, 14), 12));
				}
				OverlayPanelManager.showSelectionList(activity.getSheet(), localize("Welche Seite?"), pages, null, 12);
				return;
			}
			// These three action types all point at one edge bubble, so they share one bubble
			// picker. The shared PlaceSelectHandler is created once and reused for every row.
			case "hervorheben":
			case "nachvorn":
			case "ausblenden": {
				SelectionCallback one=new SelectionCallback(existing, done, 2);
				List<Pair> entries=new ArrayList<>();
				// Left-edge bubbles are listed before right-edge ones, and each carries an arrow
				// symbol for its side.
				for(Bubble b:ConfigStore.getConfig().getLeft()) entries.add(new Pair(b,"\u2B05"));
				for(Bubble b:ConfigStore.getConfig().getRight()) entries.add(new Pair(b,"\u27A1"));
				// With no edge bubbles, a toast is shown and done is never called, so the action
				// stays as it was.
				if(entries.isEmpty()){
					BubbleFactory.showToast("Noch keine Bubbles am Rand.", new Object[0], activity, 0); return;
				}
				OverlayPanelManager sheet=activity.getSheet();
				String title=localize("Welche Bubble?");
				List<MenuItem> items=new ArrayList<>();
				for(Pair entry:entries){
					Bubble b=(Bubble)entry.getFirst();
					String side=(String)entry.getSecond();
					String sub="folder".equals(b.getType()) ? localize("Ordner") : null;
					items.add(new MenuItem(side, LauncherUtilsKt.bubbleLabel(b), sub, false, new LauncherTask(one, b, 27, false), 8));
				}
				OverlayPanelManager.showSelectionList(sheet, title, items, null, 12);
				return;
			}
			// Types with no options are committed at once.
			default: done.invoke();
		}
	}

	/**
	 * Lists every action type from RuleEngine.actionTypes. Choosing one hands the type and the
	 * target list to UiAction.
	 */
	public final void showActTypePicker(final List<Act> target){
		if(rule==null)return;
		OverlayPanelManager menu=activity.getSheet();
		// The heading is chosen by reference identity. Only the exact list object returned by
		// getElseActs() gets the "else" title; any other list gets the "then" title.
		String title=target==rule.getElseActs() ? localize("Sonst \u2026") : localize("Dann \u2026");
		List<MenuItem> items=new ArrayList<>();
		for(RuleEntry entry:(Iterable<RuleEntry>)RuleEngine.actionTypes){
			items.add(new MenuItem(entry.icon, localize(entry.title), localize(entry.subtitle), false,
				new UiAction(this, target, entry, 11), 8));
		}
		OverlayPanelManager.showSelectionList(menu, title, items, null, 12);
	}

	/**
	 * Opens the editor for a condition's type. done carries the add flag, the working rule and the
	 * condition. As in showActPicker, types without options go straight to done.
	 */
	public final void showCondPicker(final Cond existing,final boolean isAdd){
		if(rule==null)return;
		final ActionRunnable done=new ActionRunnable(isAdd, rule, existing, this, 3);
		switch(existing.getType()){
			case "zeit": {
				// Time ranges are in minutes since midnight, so 6*60 = 360 to 9*60 = 540 is the
				// morning slot. The night slot runs from 1320 to 360 and so wraps past midnight.
				// "Ganzer Tag" uses the pair (0, 0).
				Triple[] slots={
						new Triple("\uD83C\uDF05",localize("Morgens 6\u20139 Uhr"),new Pair(6*60,9*60)),
						new Triple("\u2600\uFE0F",localize("Tags\u00fcber 9\u201317 Uhr"),new Pair(9*60,17*60)),
						new Triple("\uD83C\uDF06",localize("Abends 18\u201322 Uhr"),new Pair(18*60,22*60)),
						new Triple("\uD83C\uDF19",localize("Nachts 22\u20136 Uhr"),new Pair(22*60,6*60)),
						new Triple("\uD83D\uDCC5",localize("Ganzer Tag"),new Pair(0,0))
				};
				List<MenuItem> items=new ArrayList<>();
				for (Triple p : slots){
					items.add(new MenuItem((String)p.getFirst(), (String)p.getSecond(), null, false,
						new LauncherAction2(existing, (Pair)p.getThird(), this, done, 6), 12));
				}
				// The custom entry shows the condition's current from–to range as its subtitle.
				items.add(new MenuItem("\uD83D\uDD52", localize("Eigene Uhrzeit \u2026"),
					RuleEngine.formatMinutes(existing.getFrom()) + "\u2013" + RuleEngine.formatMinutes(existing.getTo()),
					false, new ConditionEditAction(2, done, this, existing), 8));
				OverlayPanelManager.showSelectionList(activity.getSheet(), localize("Wann?"), items, null, 12);
				return;
			}
			case "app": {
				String app=existing.getApp();
				// Preselects the condition's single app, or nothing when no app is set yet.
				OverlayPanelManager.showPicker(activity.getSheet(),
					localize("Nach welcher App?"), false,
					app!=null ? LauncherUtilsKt.singletonSetOf(app) : Collections.<String>emptySet(),
					null,null,null,null, new ActionCallback(this, existing, done, 5), 504);
				return;
			}
			case "ort": {
				List<MenuItem> items=new ArrayList<>();
				// One row per saved place, with its radius formatted by formatDistance as the
				// subtitle. A final row saves the current location through ConditionEditAction.
				for(SavedPlace p:ConfigStore.getConfig().getPlaces()){
					items.add(new MenuItem(p.getEmoji(), p.getName(),
						localize("Umkreis {0}", formatDistance(p.getRadius())), false,
						new UiAction(existing, p, done, 15), 8));
				}
				items.add(new MenuItem("\uFF0B", localize("Aktuellen Ort speichern \u2026"),
					localize("z. B. Zuhause oder Arbeit"), false,
					new ConditionEditAction(1, done, this, existing), 8));
				OverlayPanelManager.showSelectionList(activity.getSheet(), localize("Welcher Ort?"), items, null, 12);
				return;
			}
			case "akku": {
				OverlayPanelManager sheet=activity.getSheet();
				String title=localize("Akku unter \u2026");
				List<MenuItem> items=new ArrayList<>();
				// Fixed battery thresholds in percent. IntValueAction stores the chosen level on
				// the condition.
				for(Integer level:Arrays.asList(10,15,20,30,50)){
					items.add(new MenuItem("\uD83D\uDD0B", level+" %", null, false,
						new DelayedAction(existing, level, done, 3), 12));
				}
				OverlayPanelManager.showSelectionList(sheet, title, items, null, 12);
				return;
			}
			case "wetter": {
				OverlayPanelManager sheet=activity.getSheet();
				String title=localize("Wetter");
				List<MenuItem> items=new ArrayList<>();
				for(Pair w:(Iterable<Pair>)(Iterable)RuleEngine.weatherOptions){
					String key=(String)w.getFirst();
					String label=(String)w.getSecond();
					// Weather labels combine a symbol and text, split at the first space, so "X Y"
					// becomes icon "X" and text "Y". A label without a space is used whole as both
					// icon and text.
					int cut=label.indexOf(' ');
					String icon=cut==-1 ? label : label.substring(0,cut);
					items.add(new MenuItem(icon, localize(cut==-1 ? label : label.substring(cut+1)), null, false,
						new SetConditionAction(existing, key, done, 0), 12));
				}
				OverlayPanelManager.showSelectionList(sheet, title, items, null, 12);
				return;
			}
			case "land": {
				Set offered=PlacePredictor.latestVisitByRegion().keySet();
				String home=LauncherUtilsKt.getCountryFor(activity);
				// The detected home country comes first, then countries from the country index,
				// then the category country codes. The LinkedHashSet drops later duplicates and
				// keeps first positions.
				List<String> combined=new ArrayList<>(LauncherUtilsKt.singletonListOf(home));
				for(Object code:offered) combined.add((String)code);
				for(Object code:(Iterable)AppCategories.euCountries) combined.add((String)code);
				List<String> countries=new ArrayList<>(new LinkedHashSet<>(combined));
				// Sorted by three keys in turn: the first built from home, the second from
				// membership in the offered set, and then a sort key.
				Collections.sort(countries, LauncherUtilsKt.compareBy(new app.actions.ItemAction(home, 15),
						new NotInSetFilter(offered, 1), new LabelMapper(19)));
				OverlayPanelManager sheet=activity.getSheet();
				String title=localize("Welches Land?");
				List<MenuItem> items=new ArrayList<>();
				for(String country:countries){
					items.add(new MenuItem(AppCategories.countryFlag(country),AppCategories.getCountryName(country),
							country.equals(home) ? localize("hier gerade") : null, false,
							new SetConditionAction(existing, country, done, 1), 8));
				}
				OverlayPanelManager.showSelectionList(sheet, title, items, null, 12);
				return;
			}
			case "termin": {
				// Calendar access is requested when missing, but the text input opens regardless.
				// Request code 22 is also used by nothing else in this class.
				if(activity.checkSelfPermission(Manifest.permission.READ_CALENDAR)
					!=PackageManager.PERMISSION_GRANTED){
					activity.requestPermissions(new String[]{
						Manifest.permission.READ_CALENDAR}, 22);
				}
				activity.getSheet().showTextInput(
					localize("Nur bei Terminen mit diesem Wort?"),
					existing.getText()!=null ? existing.getText() : "",
					localize("leer = bei jedem Termin"),
					new CondTextSetter(existing, done, 0));
				return;
			}
			default: done.invoke();
		}
	}

	/**
	 * Per-action menu with edit, move to the other branch, and remove.
	 */
	public final void showActMenu(final Act act,final List<Act> list){
		if(rule==null)return;
		List<MenuItem> items=new ArrayList<>();
		// Actions of type "hintergrund" and "sparsam" get no edit entry, only move and remove.
		if(!"hintergrund".equals(act.getType()) && !"sparsam".equals(act.getType())){
			items.add(new MenuItem("\u270F\uFE0F",localize("\u00C4ndern"),null,false,new PageAction(this, act, list),12));
		}
		// The other branch is found by reference. Any list that is not the exact then-list is
		// treated as the else-list.
		List<Act> other = list == rule.getActs() ? rule.getElseActs() : rule.getActs();
		items.add(new MenuItem("\u21C4",
			list==rule.getActs() ? localize("In den Sonst-Zweig") : localize("In den Dann-Zweig"),
			null, false, new LauncherAction2(list, act, other, this, 5), 12));
		items.add(new MenuItem("\uD83D\uDDD1",localize("Entfernen"),
			null, true, new PageAction(list, act, this), 4));
		OverlayPanelManager.showSelectionList(activity.getSheet(), RuleEngine.actLabel(act), items, null, 12);
	}

	/**
	 * Called after saving, to ask for the permissions the rule needs.
	 */
	public final void requestRulePermissions(Rule r){
		// Only the first switch action that returns a permission intent gets a confirm dialog. The
		// break stops further prompts, so at most one dialog appears per call.
		List<Act> allActs=new ArrayList<>(r.getActs());
		allActs.addAll(r.getElseActs());
		for(Act a:allActs) if("schalter".equals(a.getType())){
			Intent intent=QuickToggles.getPermissionIntent(activity,a.getToggle(),a.getState());
			if(intent!=null){
				activity.getSheet().showConfirm(
					localize("Erlaubnis n\u00f6tig"),
					localize("Damit die Regel Schalter setzen darf, braucht Bubblinity eine Erlaubnis von Android."),
					localize("\u00d6ffnen"), new LauncherTask(this, intent, 24));
				break;
			}
		}
		// Coarse location is requested when any condition has type "ort". The break ends the loop
		// after the first match whether or not a request was made. Request code 21 is shared with
		// showLocationPicker.
		for (Cond c : r.getConds()) {
			if ("ort".equals(c.getType())) {
				if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {
					activity.requestPermissions(new String[]{
							Manifest.permission.ACCESS_COARSE_LOCATION}, 21);
				}
				break;
			}
		}
	}

	/**
	 * Runs cb after a 220ms shrink-and-fade, or at once when animations are off. The row is not
	 * restored afterwards and keeps scale 0.8 and alpha 0.
	 */
	public static void fadeOutThen(final LinearLayout row,final Function0 cb){
		if(!UiStyle.isAnimationEnabled()){
			cb.invoke();
			return;
		}
		row.animate()
			.scaleX(0.8f)
			.scaleY(0.8f)
			.alpha(0f)
			.setDuration(UiStyle.scaleDuration(220))
			.withEndAction(new CallbackRunnable(cb,3)).start();
	}

	/**
	 * Heading row for a branch: a 48x40dp marker, a letter-spaced title in the branch color, and
	 * an "aktiv" marker when active is true.
	 */
	public final LinearLayout createBadgeRow(int color,String symbol,String title,boolean active){
		LinearLayout r=new LinearLayout(activity);
		r.setOrientation(LinearLayout.HORIZONTAL);
		r.setGravity(Gravity.CENTER_VERTICAL);
		r.addView(new MarkerView(activity, color, symbol, true, true, false, true, 32),
			new LinearLayout.LayoutParams(viewDpToPixels(r, 48), viewDpToPixels(r, 40)));
		TextView t=UiStyle.createTextView(activity,title,12.5f,color,true);
		t.setLetterSpacing(0.15f);
		r.addView(t);
		if(active){
			r.addView(UiStyle.createTextView(activity,"  \u25CF "+localize("aktiv"),12,0xFF34C759,true));
		}
		return r;
	}

	/**
	 * Consumes only the release of the back key, and only when no overlay is open on the sheet.
	 * Key-down events, and back presses while an overlay is open, go to super so the sheet can
	 * handle them.
	 */
	@Override public final boolean dispatchKeyEvent(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (e.getAction() == KeyEvent.ACTION_UP) {
				if (activity.getSheet().currentOverlay == null) {
					// In the editor, back may ask whether to save; on the list screen it closes
					// the panel.
					if (rule != null) confirmDiscard();
					else close();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(e);
	}

	/**
	 * Pill-shaped option row. The dashed variant has a transparent fill, a dashed outline (4dp
	 * dash, 3dp gap) and a title that is not bold. The solid variant has a faint translucent fill
	 * and a solid outline.
	 */
	public final LinearLayout createOptionRow(String symbol,String title,boolean dashed,Function0 onClick){
		LinearLayout r = new LinearLayout(activity);
		r.setOrientation(LinearLayout.HORIZONTAL);
		r.setGravity(Gravity.CENTER_VERTICAL);
		r.setPadding(viewDpToPixels(r, 12), viewDpToPixels(r, 9), viewDpToPixels(r, 14), viewDpToPixels(r, 9));
		GradientDrawable g=new GradientDrawable();
		g.setCornerRadius(viewDpToPx(r, 20));
		if (dashed) {
			g.setColor(0);
			g.setStroke(viewDpToPixels(r, 1), 0x66FFFFFF, viewDpToPx(r, 4), viewDpToPx(r, 3));
		} else {
			g.setColor(0x1FFFFFFF);
			g.setStroke(viewDpToPixels(r, 1), 0x1AFFFFFF);
		}
		r.setBackground(UiStyle.rippleOf(g));
		r.addView(UiStyle.createTextViewDefaultColor(activity,symbol,15,0,24));
		TextView t=UiStyle.createTextView(activity,title,14,0xFFF4F5F8,!dashed);
		t.setPadding(viewDpToPixels(t, 7),0,0,0);
		t.setMaxLines(2);
		r.addView(t);
		r.setOnClickListener(new ClickListener(onClick, 5));
		// Both variants fade in. Only the solid variant also grows from 0.85 scale. Setting the
		// scale on the dashed variant is harmless, because it is already at 1.
		if(UiStyle.isAnimationEnabled()){
			r.setAlpha(0f);
			if(!dashed){
				r.setScaleX(0.85f);
				r.setScaleY(0.85f);
			}
			r.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(UiStyle.scaleDuration(260))
				.setInterpolator(UiStyle.emphasizedInterpolator).start();
		}
		return r;
	}

	// defaults: bit 0x40 resets isLast, 0x80 resets indented, 0x100 resets dashed
	public static LinearLayout createConditionRow(RuleEditorView panel,int color,String symbol,String title,
											String subtitle, Boolean status, boolean joinAbove,
											boolean isLast,boolean indented,boolean dashed,
											Function0 onClick,int defaults){
		// Builds one row of the editor's timeline: an optional 28dp indent marker, a 48dp marker
		// column, and a rounded card with title, optional subtitle and optional status dot. Bits
		// set in defaults override the boolean flags: 448 = 0x1C0 forces isLast, indented and
		// dashed to false, 192 = 0xC0 keeps only dashed, and 64 = 0x40 resets only isLast.
		boolean last=(defaults & 0x40)!=0 ? false : isLast;
		boolean indent=(defaults & 0x80)!=0 ? false : indented;
		if((defaults & 0x100)!=0) dashed=false;
		LauncherActivity activity=panel.activity;
		LinearLayout outer = new LinearLayout(activity);
		outer.setOrientation(LinearLayout.HORIZONTAL);
		if(indent) outer.addView(new MarkerView(panel.activity, 0x55FFFFFF, null, true, true, false, false, 96),
			new LinearLayout.LayoutParams(viewDpToPixels(outer, 28), ViewGroup.LayoutParams.MATCH_PARENT));
		// The marker receives joinAbove and the inverse of last, along with the dashed flag.
		outer.addView(new MarkerView(panel.activity, color, symbol, joinAbove, !last, dashed, false, 64),
			new LinearLayout.LayoutParams(viewDpToPixels(outer, 48), ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout row=new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(viewDpToPixels(row, 14), viewDpToPixels(row, 11), viewDpToPixels(row, 12), viewDpToPixels(row, 11));
		GradientDrawable g=new GradientDrawable();
		g.setCornerRadius(viewDpToPx(row, 18));
		if(dashed){
			g.setColor(0);
			g.setStroke(viewDpToPixels(row, 1), 0x66FFFFFF, viewDpToPx(row, 4), viewDpToPx(row, 3));
		}else{
			// A solid card is tinted with its own color, with 0x1C alpha for the fill and 0x44
			// alpha for the stroke. Both are derived with withAlpha.
			g.setColor(withAlpha(color, 0x1C));
			g.setStroke(viewDpToPixels(row, 1), withAlpha(color, 0x44));
		}
		row.setBackground(UiStyle.rippleOf(g));
		LinearLayout textColumn=new LinearLayout(activity);
		textColumn.setOrientation(LinearLayout.VERTICAL);
		TextView text=UiStyle.createTextView(activity,title,14.5f,0xFFF4F5F8,!dashed);
		text.setMaxLines(2);
		textColumn.addView(text);
		// The subtitle is skipped when it is null or contains only whitespace.
		if(subtitle!=null && !subtitle.trim().isEmpty()){
			TextView sub = UiStyle.createTextViewDefaultColor(activity, subtitle, 12, 0xA6F4F5F8, 16);
			sub.setMaxLines(2);
			textColumn.addView(sub);
		}
		row.addView(textColumn,new LinearLayout.LayoutParams(0,-2,1));
		// A null status adds no dot. True gives a pulsing dot; false gives a still, dim one.
		if(status!=null){
			PulseDotView dot = new PulseDotView(activity, status ? 0xFF34C759 : 0x66FFFFFF, status);
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(viewDpToPixels(row, 14), viewDpToPixels(row, 14));
			dotParams.setMarginStart(viewDpToPixels(row, 8));
			row.addView(dot, dotParams);
		}
		row.setOnClickListener(new ClickListener(onClick, 7));
		// Weight 1 with zero width makes the card fill whatever width the marker columns leave.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(0, -2, 1f);
		rowParams.topMargin = viewDpToPixels(outer, 5);
		rowParams.bottomMargin = viewDpToPixels(outer, 5);
		outer.addView(row,rowParams);
		// The slide-in depends on both the global animation setting and the panel's animateIn
		// flag.
		if(UiStyle.isAnimationEnabled() && panel.animateIn){
			outer.setAlpha(0f);
			outer.setTranslationX(viewDpToPx(outer, 12));
			outer.animate().alpha(1f).translationX(0).setDuration(UiStyle.scaleDuration(240))
				.setInterpolator(UiStyle.emphasizedInterpolator).start();
		}
		return outer;
	}

	/**
	 * ColorStateList picks the first matching state set, so the checked entry must come before the
	 * empty set, which matches every state.
	 */
	public static void tintSwitch(Switch s){
		int[][] states=new int[][]{{android.R.attr.state_checked},{}};
		s.setThumbTintList(new ColorStateList(states, new int[]{0xFFFFFFFF,0xFFB0B3BC}));
		s.setTrackTintList(new ColorStateList(states, new int[]{0xFF4D7CFE,0x55FFFFFF}));
	}

	/**
	 * Adds newContent as the current screen with the stored insets as padding, then retires the
	 * old screen. When forward is null, when there is no old screen, or when animations are off,
	 * the old screen is removed at once.
	 */
	public final void swapContent(FrameLayout newContent,Boolean forward){
		View old=contentContainer;
		contentContainer=newContent;
		newContent.setPadding(insets.left, insets.top, insets.right, 0);
		addView(newContent,new FrameLayout.LayoutParams(-1,-1));
		if(old!=null && forward!=null && UiStyle.isAnimationEnabled()){
			// forward=true makes the new screen enter from the right, and false from the left,
			// over a quarter of the width. With a width of 1080px, dx is 270 and the old screen
			// moves to -162. TaskRunnable removes the old screen when its fade ends.
			float dx=getWidth()*0.25f*(forward?1:-1);
			newContent.setAlpha(0);
			newContent.setTranslationX(dx);
			newContent.animate().alpha(1).translationX(0).setDuration(UiStyle.scaleDuration(300))
				.setInterpolator(UiStyle.emphasizedInterpolator).start();
			old.animate().alpha(0).translationX(-dx*0.6f).setDuration(UiStyle.scaleDuration(220))
				.withEndAction(new TaskRunnable(this, old, 19)).start();
		}else if(old!=null){
			removeView(old);
		}
	}

	/**
	 * Staggers the children's fade-up by 25ms per index before scaling. For example, child 4
	 * starts after 100ms. With animations off the children are left untouched.
	 */
	public final void animateChildrenIn(LinearLayout list){
		if(!UiStyle.isAnimationEnabled())return;
		int n=list.getChildCount();
		for(int i=0;i<n;i++){
			View v=list.getChildAt(i);
			v.setAlpha(0);
			v.setTranslationY(viewDpToPx(this, 18));
			v.animate().alpha(1).translationY(0).setStartDelay(UiStyle.scaleDuration(i*25L))
				.setDuration(UiStyle.scaleDuration(340))
				.setInterpolator(UiStyle.emphasizedInterpolator).start();
		}
	}

	/**
	 * Builds the list screen: a header with a master switch, a live summary, suggestion cards,
	 * rule cards, saved places and a floating new-rule button. Clearing rule, savedRule and
	 * statusView first makes the back key, updateStatus and the pickers treat the panel as outside
	 * the editor.
	 */
	public final void showRuleList(boolean animate){
		rule=null;
		savedRule=null;
		statusView=null;
		FrameLayout outer = new FrameLayout(activity);
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		outer.addView(wrapInScroll(list), new FrameLayout.LayoutParams(-1, -1));
		List<Rule> rules=ConfigStore.getConfig().getRules();
		// One snapshot of engine state supplies the active rule ids, suggested apps, notes and
		// flags for the whole screen.
		SearchState search = RuleEngine.currentState;
		LinearLayout headerRow = new LinearLayout(activity);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		headerRow.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout headerColumn = new LinearLayout(activity);
		headerColumn.setOrientation(LinearLayout.VERTICAL);
		TextView heading = UiStyle.createTextView(activity, localize("Regeln"), 30, 0xFFF4F5F8, true);
		heading.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		headerColumn.addView(heading);
		headerColumn.addView(UiStyle.createTextViewDefaultColor(activity, localize("Wenn \u2026 dann \u2026 \u2013 dein Startbildschirm denkt mit"), 13.5f, 0xA6F4F5F8, 16));
		headerRow.addView(headerColumn, new LinearLayout.LayoutParams(0, -2, 1));
		Switch master = new Switch(activity);
		master.setChecked(ConfigStore.getSettings2().getRulesOn());
		tintSwitch(master);
		master.setContentDescription(localize("Alle Regeln an oder aus"));
		master.setOnCheckedChangeListener(new RulesToggleListener(this));
		headerRow.addView(master);
		headerRow.addView(createIconButton("\u2715", new PanelAction(this, 6)));
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, -2);
		headerParams.topMargin = viewDpToPixels(this, 12);
		headerParams.bottomMargin = viewDpToPixels(this, 14);
		list.addView(headerRow, headerParams);
		int active=0;
		// A rule counts as active when its id is in activeRuleIds, which drives both the summary
		// dot and the summary text.
		for(Rule r:rules) if(search.activeIds.contains(r.getId())) active++;
		int total=rules.size();
		LinearLayout row=new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(viewDpToPixels(row, 16), viewDpToPixels(row, 14), viewDpToPixels(row, 16), viewDpToPixels(row, 14));
		row.setBackground(UiStyle.roundedBackground(activity, 22f, 0x14FFFFFF));
		boolean rulesOn=ConfigStore.getSettings2().getRulesOn();
		// The dot has three colors: one when all rules are switched off, one when at least one
		// rule is active, and one otherwise. It pulses only when rules are on and some are active.
		row.addView(new PulseDotView(activity, !rulesOn ? 0xFF8E8E93 : active>0 ? 0xFF34C759 : 0xFF4D7CFE,
			rulesOn && active>0), new LinearLayout.LayoutParams(viewDpToPixels(row, 22), viewDpToPixels(row, 22)));
		LinearLayout rowColumn=new LinearLayout(activity);
		rowColumn.setOrientation(LinearLayout.VERTICAL);
		rowColumn.setPadding(viewDpToPixels(rowColumn, 12),0,0,0);
		// Paused beats empty, which beats none active, and then singular and plural wording are
		// chosen by count.
		rowColumn.addView(UiStyle.createTextView(activity,
			!rulesOn ? localize("Alle Regeln sind pausiert")
				: total==0 ? localize("Noch keine Regeln")
				: active==0 ? localize("Gerade greift keine Regel")
				: active==1 ? localize("1 Regel greift gerade") : localize("{0} Regeln greifen gerade", active),
			15.5f, 0xFFF4F5F8, true));
		List<String> appNames=new ArrayList<>();
		// Suggested packages that do not resolve become empty strings. These are dropped in the
		// next loop, and at most three remaining names are shown.
		for(Pair e:(Iterable<Pair>)search.suggestions){
			app.launcher.AppEntry app=ShortcutHelper.resolveApp((String)e.getFirst());
			appNames.add(app!=null ? app.label : "");
		}
		List<String> knownNames=new ArrayList<>();
		for(String name:appNames) if(name.length()>0) knownNames.add(name);
		List<String> hints=new ArrayList<>();
		for(String name:knownNames.subList(0, Math.min(3, knownNames.size()))){
			hints.add("\u2728 "+name);
		}
		// Only the first note is shown, because the loop breaks after one pass.
		for(Object n:(Iterable)search.hints){
			hints.add("\uD83D\uDCAC "+((Pair)n).getFirst());
			break;
		}
		if(search.expanded)hints.add("\u2B1B "+localize("schwarz"));
		if(search.enabled)hints.add("\uD83C\uDF43 "+localize("sparsam"));
		// The hints are joined with three spaces. With no hints, a fixed text about checking only
		// on change is shown instead.
		TextView summaryText = UiStyle.createTextViewDefaultColor(activity, hints.isEmpty() ? localize("Gepr\u00fcft wird nur, wenn sich etwas \u00e4ndern kann \u2013 spart Akku.") : TextUtils.join("   ", hints),12.5f,0xA6F4F5F8, 16);
		summaryText.setMaxLines(2);
		rowColumn.addView(summaryText);
		row.addView(rowColumn,new LinearLayout.LayoutParams(0,-2,1));
		LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(-1, -2);
		summaryParams.bottomMargin = viewDpToPixels(this, 18);
		row.setLayoutParams(summaryParams);
		list.addView(row);
		// suggestions already turned into rules or dismissed are not offered again
		Set<String> hiddenSuggestions=new LinkedHashSet<>();
		// Any rule's source id and any dismissed id hide the matching suggestion. A rule without a
		// source adds its null value to the set.
		for(Rule r:ConfigStore.getConfig().getRules()) hiddenSuggestions.add(r.getSource());
		for(String id:ConfigStore.getConfig().getRulesDismissed()) hiddenSuggestions.add(id);
		// Collects every app already suggested by a "vorschlag" action, splitting the
		// comma-separated lists.
		Set<String> suggestedAlready=new LinkedHashSet<>();
		for(Rule r:ConfigStore.getConfig().getRules()){
			for(Act act:r.getActs()){
				if("vorschlag".equals(act.getType()) && act.getApp()!=null){
					suggestedAlready.addAll(Arrays.asList(act.getApp().split(",", -1)));
				}
			}
		}
		List<AppEntry> learned=new ArrayList<>();
		// Each learned usage habit whose app still resolves becomes a suggestion. Its id is
		// "gelernt:<package>:<startHour>", so dismissing it hides only that start hour.
		for(Object item:(Iterable)PlacePredictor.summarizePlaces()){
			PlaceSummary habit=(PlaceSummary)item;
			app.launcher.AppEntry app=ShortcutHelper.resolveApp(habit.placeKey);
			if(app==null)continue;
			// Day masks: 31 has the low five bits set and 127 all seven.
			int days=habit.weekday?31:127;
			String id="gelernt:"+habit.placeKey+":"+habit.startHour;
			String title=localize("{0} zur Gewohnheit", app.label);
			// The share is truncated to a whole percent, so 0.678 shows as 67.
			String text=localize("Du \u00f6ffnest {0} meist {1} zwischen {2} und {3} Uhr ({4} %).",
				app.label, RuleEngine.describeDays(days), habit.startHour, habit.endHour, (int)(habit.share*100));
			learned.add(new AppEntry(id,"\uD83E\uDDE0",title,text,new RuleAction(app,id,habit,days,1)));
		}
		List<AppEntry> candidates=new ArrayList<>();
		for(AppEntry entry:learned){
			// Recovers the package from the id by stripping the prefix and cutting at the first
			// colon, so "gelernt:com.x:8" gives "com.x". Habits for apps already suggested by a
			// rule are dropped.
			String pkg=entry.key.startsWith("gelernt:") ? entry.key.substring("gelernt:".length()) : entry.key;
			int cut=pkg.indexOf(':');
			if(cut!=-1) pkg=pkg.substring(0, cut);
			if(!suggestedAlready.contains(pkg)) candidates.add(entry);
		}
		// Built-in templates come after the learned suggestions, and both pass through the same
		// hidden-id filter below.
		candidates.addAll(RuleEngine.ruleTemplates(activity));
		List<AppEntry> shown=new ArrayList<>();
		for(AppEntry entry:candidates) if(!hiddenSuggestions.contains(entry.key)) shown.add(entry);
		// The suggestion strip appears only when something is left to show and rules are globally
		// on.
		if(!shown.isEmpty() && ConfigStore.getSettings2().getRulesOn()){
			list.addView(createSectionTitle(localize("Vorschl\u00e4ge f\u00fcr dich"),
				PlacePredictor.summarizePlaces().isEmpty() ? null : localize("aus deiner Nutzung gelernt")));
			LinearLayout strip=new LinearLayout(activity);
			strip.setOrientation(LinearLayout.HORIZONTAL);
			int i=0;
			for(AppEntry t:shown){
				LinearLayout card=new LinearLayout(activity);
				card.setOrientation(LinearLayout.VERTICAL);
				card.setPadding(viewDpToPixels(card, 16), viewDpToPixels(card, 14), viewDpToPixels(card, 16), viewDpToPixels(card, 12));
				// Each card's gradient takes palette colors 2i and 2i+3, so neighbouring cards
				// differ.
				int first=UiStyle.paletteColor(2*i);
				int second=UiStyle.paletteColor(2*i+3);
				GradientDrawable g=new GradientDrawable(GradientDrawable.Orientation.TL_BR,
					new int[]{withAlpha(first,0x40), withAlpha(second,0x26)});
				g.setCornerRadius(viewDpToPx(card, 22));
				g.setStroke(viewDpToPixels(card, 1), withAlpha(first,0x55));
				card.setBackground(g);
				card.addView(UiStyle.createTextViewDefaultColor(activity,t.title,26,0,24));
				TextView tv = UiStyle.createTextView(activity, t.subtitle, 15.5f, 0xFFF4F5F8, true);
				tv.setPadding(0, viewDpToPixels(tv, 6), 0, viewDpToPixels(tv, 2));
				tv.setMaxLines(1);
				card.addView(tv);
				TextView descView = UiStyle.createTextViewDefaultColor(activity, t.detail, 12.5f, 0xA6F4F5F8, 16);
				descView.setMaxLines(4);
				card.addView(descView, new LinearLayout.LayoutParams(-1, 0, 1));
				LinearLayout buttonRow = new LinearLayout(activity);
				buttonRow.setOrientation(LinearLayout.HORIZONTAL);
				buttonRow.setGravity(Gravity.CENTER_VERTICAL);
				buttonRow.setPadding(0, viewDpToPixels(buttonRow, 10), 0, 0);
				// Apply and dismiss both receive the card view along with the entry.
				TextView btn=UiStyle.createButton(activity,localize("\u00dcbernehmen"),true,new ActionCallback(t, this, card, 3));
				btn.setTextSize(13.5f);
				btn.setPadding(viewDpToPixels(btn,14),viewDpToPixels(btn,8),viewDpToPixels(btn,14),viewDpToPixels(btn,8));
				buttonRow.addView(btn);
				buttonRow.addView(new View(activity),new LinearLayout.LayoutParams(0,1,1));
				buttonRow.addView(createIconButton("\u2715", new UiAction(t, this, card, 10)));
				card.addView(buttonRow);
				card.setOnClickListener(new SettingsClickListener2((Object) this, (Object) t, 11));
				LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(viewDpToPixels(this, 250), -1);
				cardParams.setMarginEnd(viewDpToPixels(this, 10));
				strip.addView(card, cardParams);
				i++;
			}
			HorizontalScrollView scroll = new HorizontalScrollView(activity);
			scroll.setHorizontalScrollBarEnabled(false);
			scroll.setClipToPadding(false);
			scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
			scroll.addView(strip);
			LinearLayout.LayoutParams scrollParams=new LinearLayout.LayoutParams(-1,-2);
			scrollParams.bottomMargin = viewDpToPixels(this, 8);
			list.addView(scroll,scrollParams);
		}
		// The count hint is omitted with no rules, singular for exactly one, and "{0} Regeln"
		// otherwise.
		list.addView(createSectionTitle(localize("Deine Regeln"),
			rules.isEmpty() ? null : rules.size()==1 ? localize("1 Regel")
				: localize("{0} Regeln", rules.size())));
		if(rules.isEmpty()){
			LinearLayout empty=new LinearLayout(activity);
			empty.setOrientation(LinearLayout.VERTICAL);
			empty.setGravity(Gravity.CENTER);
			empty.setPadding(viewDpToPixels(empty, 20), viewDpToPixels(empty, 26), viewDpToPixels(empty, 20), viewDpToPixels(empty, 26));
			empty.setBackground(UiStyle.roundedBackground(activity, 22f, 0x0FFFFFFF));
			TextView icon = UiStyle.createTextViewDefaultColor(activity, "\uD83E\uDE84", 40, 0, 24);
			icon.setGravity(Gravity.CENTER);
			empty.addView(icon);
			TextView title = UiStyle.createTextView(activity, localize("Erstelle deine erste Regel"), 16, 0xFFF4F5F8, true);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, viewDpToPixels(title, 8), 0, viewDpToPixels(title, 4));
			empty.addView(title);
			TextView explanation = UiStyle.createTextViewDefaultColor(activity,localize("Zum Beispiel: Wenn ich morgens im WLAN bin, dann schlag mir Nachrichten und Kalender vor. Oder nimm oben einen Vorschlag."), 13.5f, 0xA6F4F5F8, 16);
			explanation.setGravity(Gravity.CENTER);
			empty.addView(explanation);
			LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(-1, -2);
			emptyParams.bottomMargin = viewDpToPixels(empty, 12);
			empty.setLayoutParams(emptyParams);
			list.addView(empty);
		}
		// Cards are collected first so that the width check below can lay them out in one or two
		// columns.
		List<View> ruleViews=new ArrayList<>();
		for(Rule r:rules){
			boolean greift=search.activeIds.contains(r.getId());
			LinearLayout card = new LinearLayout(activity);
			card.setOrientation(LinearLayout.VERTICAL);
			card.setPadding(viewDpToPixels(card, 14), viewDpToPixels(card, 14), viewDpToPixels(card, 12), viewDpToPixels(card, 14));
			boolean pausiert=RuleEngine.isRulePaused(r);
			GradientDrawable g=new GradientDrawable();
			g.setCornerRadius(viewDpToPx(card, 22));
			g.setColor(greift?0x1F34C759 : 0x12FFFFFF);
			// Active rules get a 2dp stroke in the highlight color at alpha 0xAA; others get a
			// faint 1dp stroke.
			g.setStroke(viewDpToPixels(card, greift?2:1), greift?withAlpha(0xFF34C759,0xAA) : 0x1AFFFFFF);
			card.setBackground(UiStyle.rippleOf(g));
			// A card is fully opaque only when the rule is on, not paused, and rules are globally
			// on; otherwise it is dimmed to 0.6.
			card.setAlpha(r.getOn() && !pausiert && ConfigStore.getSettings2().getRulesOn() ? 1f : 0.6f);
			LinearLayout top=new LinearLayout(activity);
			top.setOrientation(LinearLayout.HORIZONTAL);
			top.setGravity(Gravity.CENTER_VERTICAL);
			FrameLayout emojiBox=new FrameLayout(activity);
			TextView badge = UiStyle.createTextViewDefaultColor(activity, r.getEmoji(), 22, 0, 24);
			badge.setGravity(Gravity.CENTER);
			GradientDrawable badgeDrawable = new GradientDrawable();
			badgeDrawable.setShape(GradientDrawable.OVAL);
			// The badge color comes from the palette indexed by the id's hashCode, so a rule keeps
			// its color across renders.
			badgeDrawable.setColor(withAlpha(UiStyle.paletteColor(r.getId().hashCode()),0x40));
			badge.setBackground(badgeDrawable);
			emojiBox.addView(badge,new FrameLayout.LayoutParams(viewDpToPixels(card, 46), viewDpToPixels(card, 46)));
			if(greift){
				FrameLayout.LayoutParams liveParams = new FrameLayout.LayoutParams(viewDpToPixels(card, 14), viewDpToPixels(card, 14),
					Gravity.TOP | Gravity.END);
				emojiBox.addView(new PulseDotView(activity, 0xFF34C759, true), liveParams);
			}
			top.addView(emojiBox);
			LinearLayout ruleText=new LinearLayout(activity);
			ruleText.setOrientation(LinearLayout.VERTICAL);
			ruleText.setPadding(viewDpToPixels(ruleText, 12),0,viewDpToPixels(ruleText, 6),0);
			TextView rn = UiStyle.createTextView(activity, RuleEngine.ruleName(r), 16, 0xFFF4F5F8, true);
			rn.setMaxLines(1);
			ruleText.addView(rn);
			// The status line checks off first, then paused (showing the end time as HH:mm), then
			// active, and otherwise shows "wartet".
			ruleText.addView(UiStyle.createTextView(activity,
				!r.getOn() ? localize("aus")
					: pausiert ? localize("pausiert bis {0}",
								new SimpleDateFormat("HH:mm", Locale.GERMANY).format(new Date(r.getPauseUntil())))
					: greift ? "\u25CF "+localize("greift gerade") : localize("wartet"),
				12.5f,greift?0xFF34C759:0xA6F4F5F8,greift));
			top.addView(ruleText,new LinearLayout.LayoutParams(0,-2,1));
			Switch s = new Switch(activity);
			s.setChecked(r.getOn());
			tintSwitch(s);
			s.setOnCheckedChangeListener(new RuleToggleListener(r, this));
			top.addView(s);
			card.addView(top);
			TextView description = UiStyle.createTextViewDefaultColor(activity, RuleEngine.ruleDescription(r), 13.5f, 0xD9F4F5F8, 16);
			description.setPadding(0, viewDpToPixels(description, 10), 0, viewDpToPixels(description, 8));
			card.addView(description);
			// Built inside the loop without calendar data, once per card.
			EvalState evalState=RuleEngine.buildState(activity,false);
			FlowLayout chips = new FlowLayout(activity, 6, 6, false);
			for(Cond c:r.getConds()){
				String icon=RuleEngine.condIcon(c);
				String condText=RuleEngine.describeCond(c);
				Boolean ok=RuleEngine.evaluateCondition(c, evalState);
				// A chip is highlighted only for an exact TRUE result; null and false both show as
				// not met.
				TextView chip = UiStyle.createTextViewDefaultColor(activity, icon+" "+condText, 12, Boolean.TRUE.equals(ok) ? 0xFFF4F5F8 : 0xA6F4F5F8, 16);
				chip.setPadding(viewDpToPixels(chip, 9), viewDpToPixels(chip, 4), viewDpToPixels(chip, 9), viewDpToPixels(chip, 4));
				GradientDrawable chipDrawable = new GradientDrawable();
				chipDrawable.setCornerRadius(viewDpToPx(chip, 12));
				chipDrawable.setColor(Boolean.TRUE.equals(ok) ? 0x3334C759 : 0x14FFFFFF);
				chip.setBackground(chipDrawable);
				chips.addView(chip);
			}
			card.addView(chips);
			// other enabled rules that set one of this rule's switches to a different state at overlapping times
			List<Act> mySwitches=new ArrayList<>();
			// Only switch actions can conflict. A rule without switch actions skips the scan
			// entirely.
			for(Act a:r.getActs()) if("schalter".equals(a.getType())) mySwitches.add(a);
			List<Rule> conflicts=new ArrayList<>();
			if(!mySwitches.isEmpty()){
				for(Rule o:ConfigStore.getConfig().getRules()){
					// Compares against every other rule that is switched on, the card's own rule
					// excluded.
					if(o==r || !o.getOn()) continue;
					boolean clash=false;
					for(Act x:o.getActs()){
						if(!"schalter".equals(x.getType())) continue;
						for(Act v:mySwitches){
							// A clash is the same toggle key with a different target state.
							// Objects.equals lets null keys and states compare too.
							if(Objects.equals(v.getToggle(), x.getToggle()) && !Objects.equals(v.getState(), x.getState())){
								clash=true;
								break;
							}
						}
						if(clash) break;
					}
					if(!clash) continue;
					// Only time conditions that are not negated take part in the overlap test.
					List<Cond> c1=new ArrayList<>();
					for(Cond c:r.getConds()) if("zeit".equals(c.getType()) && !c.getNot()) c1.add(c);
					List<Cond> c2=new ArrayList<>();
					for(Cond c:o.getConds()) if("zeit".equals(c.getType()) && !c.getNot()) c2.add(c);
					boolean overlap;
					// Without a positive time condition on either side, or when either rule uses
					// any-mode, no time window limits the rule, so overlap is assumed.
					if(c1.isEmpty() || c2.isEmpty() || r.getAny() || o.getAny()){
						overlap=true;
					}else{
						overlap=false;
						scan:
						for(Cond t1:c1){
							for(Cond t2:c2){
								// Two time conditions overlap only if their day masks share a bit
								// and their minute sets share a minute. For example, 6–9 and 8–10
								// on the same day both contain minute 510 (8:30). The labelled
								// break ends both loops at the first hit.
								if((t1.getDays() & t2.getDays())!=0){
									Set m1=RuleEngine.minutesInCondition(t1);
									Set m2=RuleEngine.minutesInCondition(t2);
									for(Object m:m1){
										if(m2.contains(((Number)m).intValue())){
											overlap=true;
											break scan;
										}
									}
								}
							}
						}
					}
					if(overlap) conflicts.add(o);
				}
			}
			if(!conflicts.isEmpty()){
				// Only the first conflicting rule is named, even when several conflict.
				TextView conflictView = UiStyle.createTextViewDefaultColor(activity, "\u26A0\uFE0F "+localize("Widerspricht \u201E{0}\u201C \u2013 die weiter unten stehende Regel gewinnt.", RuleEngine.ruleName(conflicts.get(0))), 12.5f, 0xFFFFC85A, 16);
				conflictView.setPadding(0, viewDpToPixels(conflictView, 8), 0, 0);
				card.addView(conflictView);
			}
			card.setOnClickListener(new RuleClickListener(this, r, 0));
			card.setOnLongClickListener(new ItemLongClickListener(this, r, 3));
			ruleViews.add(card);
		}
		// Two columns are used when the width inside the insets is at least 600dp. For example,
		// 1800px at density 2.625 is about 685dp and gives two columns. Before the first layout
		// getWidth() is 0, which gives one column.
		if((getWidth()-insets.left-insets.right)/getResources().getDisplayMetrics().density>=600){
			List<List<View>> pairs=new ArrayList<>();
			int count=ruleViews.size();
			// Splits the cards into pairs, with a single card left over when the count is odd.
			for(int start=0;start<count;start+=2){
				int n=Math.min(2, count-start);
				List<View> pair=new ArrayList<>(n);
				for(int k=0;k<n;k++) pair.add(ruleViews.get(start+k));
				pairs.add(pair);
			}
			for(List<View> pair:pairs){
				LinearLayout row1 = new LinearLayout(activity);
				row1.setOrientation(LinearLayout.HORIZONTAL);
				for (View v : pair) {
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, -2, 1);
					p.setMarginEnd(viewDpToPixels(this, 10));
					row1.addView(v, p);
				}
				// A weighted empty view keeps a lone last card at half width, in line with the
				// column above.
				if(pair.size()==1)row1.addView(new View(activity),
					new LinearLayout.LayoutParams(0,1,1));
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
				rowParams.bottomMargin = viewDpToPixels(this, 10);
				list.addView(row1, rowParams);
			}
		}else{
			for(View v:ruleViews){
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
				p.bottomMargin = viewDpToPixels(this, 10);
				list.addView(v, p);
			}
		}
		list.addView(createSectionTitle(localize("Meine Orte"), localize("f\u00fcr Ort-Bedingungen, grob und ohne GPS")));
		FlowLayout places = new FlowLayout(activity, 8, 8, false);
		for(SavedPlace p:ConfigStore.getConfig().getPlaces()){
			places.addView(createOptionRow(p.getEmoji(), p.getName(), false, new PlaceActionTask(this, p, 4)));
		}
		// The dashed row at the end starts saving the current location as a new place.
		places.addView(createOptionRow("\uFF0B", localize("Aktuellen Ort speichern"), true, new PanelAction(this, 7)));
		LinearLayout.LayoutParams placesParams = new LinearLayout.LayoutParams(-1, -2);
		placesParams.bottomMargin = viewDpToPixels(this, 12);
		list.addView(places, placesParams);
		// The new-rule button sits in the outer frame, not in the scroll list, so it floats at the
		// bottom above the content. Its margin adds the bottom inset.
		TextView fab = UiStyle.createTextView(activity, "\uFF0B  "+localize("Neue Regel"), 16, 0xFFFFFFFF, true);
		fab.setGravity(Gravity.CENTER);
		fab.setPadding(viewDpToPixels(fab, 26), viewDpToPixels(fab, 15), viewDpToPixels(fab, 26), viewDpToPixels(fab, 15));
		fab.setBackground(UiStyle.rippleOf(UiStyle.gradientBackground(activity,28,0xFF4D7CFE,0xFFBF5AF2)));
		fab.setElevation(viewDpToPx(fab, 8));
		fab.setOnClickListener(new RuleMenuClickListener(this, 1));
		FrameLayout.LayoutParams fabParams = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		fabParams.bottomMargin = viewDpToPixels(this, 20) + insets.bottom;
		outer.addView(fab, fabParams);
		if(UiStyle.isAnimationEnabled() && animate){
			fab.setTranslationY(viewDpToPx(this, 90));
			fab.animate().translationY(0).setStartDelay(UiStyle.scaleDuration(150))
				.setDuration(UiStyle.scaleDuration(420))
				.setInterpolator(UiStyle.emphasizedInterpolator).start();
		}
		// With animate the list slides in from the left as a backward step; without it the old
		// screen is swapped out with no animation.
		swapContent(outer, animate?Boolean.FALSE:null);
		if(animate){
			animateChildrenIn(list);
		}
	}

	/**
	 * Three day presets, passed to DaysPresetAction by index, plus a custom choice whose subtitle
	 * describes the condition's current days.
	 */
	public final void showDaysPicker(final Cond c,final ActionRunnable done){
		OverlayPanelManager sheet=activity.getSheet();
		String title=localize("An welchen Tagen?");
		MenuItem[] items=new MenuItem[4];
		items[0]=new MenuItem("\uD83D\uDCC6",localize("Jeden Tag"),null,false,new DaysPresetAction(c, done, 1),12);
		items[1]=new MenuItem("\uD83D\uDCBC",localize("Montag bis Freitag"),null,false,new DaysPresetAction(c, done, 2),12);
		items[2]=new MenuItem("\uD83D\uDECB",localize("Wochenende"),null,false,new DaysPresetAction(c, done, 0),12);
		items[3]=new MenuItem("\u270F\uFE0F",localize("Tage w\u00e4hlen \u2026"),
			RuleEngine.describeDays(c.getDays()),false,new ConditionEditAction(c, this, done),8);
		OverlayPanelManager.showSelectionList(sheet, title, Arrays.asList(items), null, 12);
	}

	/**
	 * Offers preset names for the current coarse location and then hands the choice to callback.
	 * Without permission, or without a recent fix, it only shows a toast asking the user to tap
	 * again, and callback is never called.
	 */
	public final void showLocationPicker(final Function1 callback){
		LauncherActivity ctx=activity;
		if(!LauncherUtilsKt.hasCoarseLocationPermission(ctx)){
			ctx.requestPermissions(new String[]{
				Manifest.permission.ACCESS_COARSE_LOCATION}, 21);
			BubbleFactory.showToast("Bitte den ungef\u00e4hren Standort erlauben und dann noch einmal tippen.",new Object[0],ctx,1);
			return;
		}
		LauncherUtilsKt.refreshLastKnownLocation(ctx);
		// 20*60_000L is 1,200,000 ms, that is 20 minutes, passed to cachedLocation. A null result
		// leads to the retry toast.
		final Pair pos=LauncherUtilsKt.cachedLocation(20*60_000L);
		if(pos==null){
			BubbleFactory.showToast("Ort wird gerade ermittelt \u2013 bitte in ein paar Sekunden noch einmal.",new Object[0],ctx,1);
			return;
		}
		OverlayPanelManager sheet=ctx.getSheet();
		String title=localize("Wie hei\u00dft dieser Ort?");
		List<MenuItem> items=new ArrayList<>();
		for(Pair e:Arrays.asList(new Pair("\uD83C\uDFE0","Zuhause"),
			new Pair("\uD83D\uDCBC","Arbeit"),new Pair("\uD83C\uDFCB\uFE0F","Sport"),
			new Pair("\uD83C\uDF93","Schule"),new Pair("\uD83D\uDC6A","Familie"))){
			String emoji=(String)e.getFirst();
			String name=(String)e.getSecond();
			// The name is localized only for display. ItemAction receives the raw name.
			items.add(new MenuItem(emoji,localize(name),null,false,
				new ItemAction(this, emoji, name, pos, callback),12));
		}
		items.add(new MenuItem("\u270F\uFE0F",localize("Eigener Name \u2026"),null,false,new UiAction(this, pos, callback, 13),12));
		OverlayPanelManager.showSelectionList(sheet, title, items, null, 12);
	}

	public final void showRadiusPicker(final String name,final String emoji,final Pair pos,final Function1 callback){
		OverlayPanelManager sheet=activity.getSheet();
		String title=localize("Umkreis");
		List<MenuItem> items=new ArrayList<>();
		// The choices read as "500 m", "1 km", "3 km" and "10 km". Only 500 m carries the note
		// that it is reliable only with precise location.
		for(int radius:Arrays.asList(500,1000,3000,10000)){
			items.add(new MenuItem("\u25CE",formatDistance(radius),
				radius==500 ? localize("nur bei genauer Ortung zuverl\u00e4ssig") : null, false,
				new SavePlaceTask(callback, name, emoji, pos, radius), 8));
		}
		OverlayPanelManager.showSelectionList(sheet, title, items, null, 12);
	}

	/**
	 * Asks for confirmation before deleting. The deletion itself runs in RuleActionTask.
	 */
	public final void confirmDeleteRule(final Rule r){
		activity.getSheet().showConfirm(localize("Regel l\u00f6schen?"),
			RuleEngine.ruleName(r),localize("L\u00f6schen"),
			new RuleActionTask(r, this, 4));
	}

	/**
	 * Leaves the editor without asking when the rule is new and still empty, or when an existing
	 * rule's JSON equals that of its stored version. A new rule with any content, or a changed
	 * existing rule, opens a save/discard dialog.
	 */
	public final void confirmDiscard(){
		if(rule==null)return;
		if(savedRule!=null || rule.getConds().isEmpty() && rule.getActs().isEmpty()){
			if(savedRule==null){
				showRuleList(true);
				return;
			}
			if(Objects.equals(json.toJson(savedRule),json.toJson(rule))){
				showRuleList(true);
				return;
			}
		}
		// The neutral button has no listener, so it only dismisses the dialog and the user stays
		// in the editor.
		new AlertDialog.Builder(activity,
			android.R.style.Theme_DeviceDefault_Dialog_Alert)
			.setTitle(localize("\u00C4nderungen speichern?"))
			.setPositiveButton(localize("Speichern"),new DialogClickListener(this, 0))
			.setNegativeButton(localize("Verwerfen"),new DialogClickListener(this, 1))
			.setNeutralButton(localize("Weiter bearbeiten"),null)
			.show();
	}

	public final void close(){
		// Removing the pending hide task and clearing the editing state come before the exit
		// animation.
		removeCallbacks(hideRunnable);
		rule=null;
		savedRule=null;
		PanelAction finish=new PanelAction(this, 0);
		if(UiStyle.isAnimationEnabled()){
			// Fades out while growing to 1.03 over 200ms, and runs the finishing action at the
			// end. The panel's own alpha and scale are not reset here.
			animate().alpha(0f).scaleX(1.03f).scaleY(1.03f)
				.setDuration(UiStyle.scaleDuration(200))
				.withEndAction(new BackgroundJob(11, finish)).start();
		}else finish.invoke();
	}

	/**
	 * Editing a JSON round-trip copy leaves the stored rule untouched until saveRule. With isNew,
	 * savedRule is null, so saving appends and the editor shows the new-rule title.
	 */
	public final void openRule(Rule r,boolean isNew){
		savedRule=isNew?null:r;
		rule=(Rule)json.fromJson(json.toJson(r), Rule.class);
		showEditor(true);
	}

	/**
	 * Stores the reference and pads the current screen. Later screens get the insets in
	 * swapContent.
	 */
	public final void setInsets(Rect r){
		insets=r;
		if(contentContainer!=null){
			contentContainer.setPadding(r.left, r.top, r.right, 0);
		}
	}

	/**
	 * Validates, writes the copy into the config, saves, refreshes the engine, asks for needed
	 * permissions and returns to the list.
	 */
	public final void saveRule(){
		if(rule==null)return;
		// At least one condition and one action are required. Otherwise a toast appears, the
		// editor shakes through the values 0, -1, 1, -1, 1, 0 over 360ms, and nothing is saved.
		if(rule.getConds().isEmpty() || rule.getActs().isEmpty()){
			BubbleFactory.showToast("Es braucht mindestens eine Bedingung und eine Aktion.",new Object[0],activity,0);
			if(contentContainer!=null && UiStyle.isAnimationEnabled()){
				ValueAnimator shake=ValueAnimator.ofFloat(0,-1,1,-1,1,0);
				shake.setDuration(360);
				shake.addUpdateListener(new AnimationUpdateListener(contentContainer, this, 1));
				shake.start();
			}
			return;
		}
		// An edited rule replaces the entry with the same id in place, so its position is kept. If
		// that id is no longer in the list, the rule is appended instead.
		if(savedRule!=null){
			int pos=-1;
			int index=0;
			for(Rule r:ConfigStore.getConfig().getRules()){
				if(Objects.equals(r.getId(), savedRule.getId())){pos=index; break;}
				index++;
			}
			List<Rule> all=ConfigStore.getConfig().getRules();
			if(pos>=0) all.set(pos, rule); else all.add(rule);
		}else{
			// New rules go to the end, which is where the conflict warning says the winning rule
			// sits.
			ConfigStore.getConfig().getRules().add(rule);
		}
		ConfigStore.scheduleSave(true);
		RuleEngine.instance.refreshRules(activity);
		requestRulePermissions(rule);
		UiStyle.hapticTap(this);
		BubbleFactory.showToast("Gespeichert",new Object[0],activity,0);
		showRuleList(true);
	}

	/**
	 * Renders the editor for the working rule as a timeline of condition, delay, status,
	 * then-branch, else-branch and end rows.
	 */
	public final void showEditor(boolean animate){
		if(rule==null)return;
		animateIn=animate;
		int scroll=0;
		// A re-render without animation keeps the user's place: the first child of the current
		// screen is the scroll view from wrapInScroll, and its scroll Y is read here.
		if(!animate){
			View firstChild=contentContainer!=null?contentContainer.getChildAt(0):null;
			ScrollView scrollView=firstChild instanceof ScrollView?(ScrollView)firstChild:null;
			if(scrollView!=null) scroll=scrollView.getScrollY();
		}
		FrameLayout outer = new FrameLayout(activity);
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		View scrollView=wrapInScroll(column);
		outer.addView(scrollView,new FrameLayout.LayoutParams(-1,-1));
		if(scroll>0){
			// The restore is posted because a scroll set before the new view is laid out has no
			// effect.
			scrollView.post(new ScrollRunnable(scrollView, scroll, 1));
		}
		LinearLayout topRow = new LinearLayout(activity);
		topRow.setOrientation(LinearLayout.HORIZONTAL);
		topRow.setGravity(Gravity.CENTER_VERTICAL);
		topRow.addView(createIconButton("\u2190", new PanelAction(this, 2)));
		TextView title = UiStyle.createTextView(activity, savedRule == null ? localize("Neue Regel") : localize("Regel bearbeiten"), 18, 0xFFF4F5F8, true);
		title.setPadding(viewDpToPixels(title, 8), 0, 0, 0);
		topRow.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
		topRow.addView(UiStyle.createButton(activity, localize("Speichern"), true, new PlaceSelectHandler(this, 0)));
		LinearLayout.LayoutParams topRowParams = new LinearLayout.LayoutParams(-1, -2);
		topRowParams.topMargin = viewDpToPixels(this, 10);
		topRowParams.bottomMargin = viewDpToPixels(this, 16);
		column.addView(topRow, topRowParams);
		LinearLayout nameRow = new LinearLayout(activity);
		nameRow.setOrientation(LinearLayout.HORIZONTAL);
		nameRow.setGravity(Gravity.CENTER_VERTICAL);
		TextView emojiToggle = UiStyle.createTextViewDefaultColor(activity, rule.getEmoji(), 26, 0, 24);
		emojiToggle.setGravity(Gravity.CENTER);
		GradientDrawable emojiBg=new GradientDrawable();
		emojiBg.setShape(GradientDrawable.OVAL);
		emojiBg.setColor(0x26FFFFFF);
		emojiToggle.setBackground(UiStyle.rippleOf(emojiBg));
		emojiToggle.setOnClickListener(new RuleClickListener(this, rule, 1));
		nameRow.addView(emojiToggle,new LinearLayout.LayoutParams(viewDpToPixels(this, 54), viewDpToPixels(this, 54)));
		EditText nameInput = new EditText(activity);
		nameInput.setText(rule.getName());
		nameInput.setHint(localize("Name (optional)"));
		nameInput.setTextColor(0xFFF4F5F8);
		nameInput.setHintTextColor(0xA6F4F5F8);
		nameInput.setTextSize(18);
		nameInput.setSingleLine(true);
		nameInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		nameInput.setBackground(UiStyle.roundedBackground(activity, 18f, 0x14FFFFFF));
		nameInput.setPadding(viewDpToPixels(nameInput, 14), viewDpToPixels(nameInput, 10), viewDpToPixels(nameInput, 14), viewDpToPixels(nameInput, 10));
		nameInput.addTextChangedListener(new FieldWatcher(1, rule));
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, -2, 1);
		nameParams.setMarginStart(viewDpToPixels(this, 12));
		nameRow.addView(nameInput, nameParams);
		LinearLayout.LayoutParams nameRowParams = new LinearLayout.LayoutParams(-1, -2);
		nameRowParams.bottomMargin = viewDpToPixels(this, 18);
		column.addView(nameRow, nameRowParams);
		// Computes ok the same way as updateStatus. It sets the live result row and the branch
		// badges.
		boolean needsCalendar=false;
		for(Cond c:rule.getConds()){
			if("termin".equals(c.getType())){needsCalendar=true; break;}
		}
		EvalState evalState=RuleEngine.buildState(activity, needsCalendar);
		boolean ok=false;
		if(!rule.getConds().isEmpty()){
			List<Boolean> results=new ArrayList<>();
			for(Cond c:rule.getConds()) results.add(Boolean.TRUE.equals(RuleEngine.evaluateCondition(c, evalState)));
			ok=rule.getAny() ? results.contains(Boolean.TRUE) : !results.contains(Boolean.FALSE);
		}
		TextView triggerTitle=UiStyle.createTextView(activity, localize("AUSL\u00d6SER"), 12.5f, 0xFF4D7CFE, true);
		triggerTitle.setLetterSpacing(0.2f);
		triggerTitle.setPadding(viewDpToPixels(triggerTitle, 6), 0, 0, viewDpToPixels(triggerTitle, 6));
		column.addView(triggerTitle);
		List<Cond> conds=rule.getConds();
		for(int i=0;i<conds.size();i++){
			Cond c=conds.get(i);
			// A separator between conditions shows UND or ODER, depending on any-mode. Tapping it
			// switches the mode through RuleActionTask.
			if(i>0){
				String label = rule.getAny() ? localize("ODER") : localize("UND");
				RuleActionTask toggle=new RuleActionTask(rule, this, 2);
				LinearLayout sep = new LinearLayout(activity);
				sep.setOrientation(LinearLayout.HORIZONTAL);
				sep.setGravity(Gravity.CENTER_VERTICAL);
				sep.addView(new MarkerView(activity, 0xFF4D7CFE, null, true, true, false, false, 96),
					new LinearLayout.LayoutParams(viewDpToPixels(sep, 48), viewDpToPixels(sep, 30)));
				TextView logicLabel = UiStyle.createTextView(activity, label, 11.5f, 0xFF4D7CFE, true);
				logicLabel.setLetterSpacing(0.15f);
				logicLabel.setPadding(viewDpToPixels(logicLabel, 12), viewDpToPixels(logicLabel, 4), viewDpToPixels(logicLabel, 12), viewDpToPixels(logicLabel, 4));
				GradientDrawable logicDrawable=new GradientDrawable();
				logicDrawable.setCornerRadius(viewDpToPx(logicLabel, 12));
				logicDrawable.setColor(withAlpha(0xFF4D7CFE,0x26));
				logicDrawable.setStroke(viewDpToPixels(logicLabel, 1), withAlpha(0xFF4D7CFE,0x77));
				logicLabel.setBackground(UiStyle.rippleOf(logicDrawable));
				logicLabel.setOnClickListener(new ClickHandler(6, toggle));
				sep.addView(logicLabel);
				column.addView(sep);
			}
			// 448 forces isLast, indented and dashed to false. Every condition after the first
			// joins the one above it.
			column.addView(createConditionRow(this,0xFF4D7CFE,RuleEngine.condIcon(c),RuleEngine.describeCond(c),
				c.getNot()?localize("umgekehrt"):localize(RuleEngine.findConditionType(c.getType()).title),
				RuleEngine.evaluateCondition(c, evalState),i>0,false,false,false,
				new RuleCondMenuAction(this, c, 0),448));
		}
		// 192 keeps dashed=true and resets the rest. The row joins upward only when conditions
		// exist, and its subtitle hints at the UND/ODER switch once at least one condition is
		// present.
		column.addView(createConditionRow(this,0xFF4D7CFE,"\uFF0B",localize("Bedingung hinzuf\u00fcgen"),
			rule.getConds().size()>=1 ? localize("mehrere: tippe auf UND/ODER zum Umschalten")
				: localize("z. B. Uhrzeit, Ort, Kopfh\u00f6rer, Termin \u2026"),
			null,!rule.getConds().isEmpty(),false,false,true,new PanelAction(this, 3),192));
		column.addView(createConditionRow(this,0xFFFFC85A,"\u23F1",rule.getDelay()>0
				?localize("{0} Minuten abwarten",rule.getDelay()):localize("Sofort"),
			rule.getDelay()>0
				?localize("erst wenn alles so lange erf\u00fcllt ist \u2013 gut gegen kurzes Flackern")
				:localize("tippen f\u00fcr eine Wartezeit"),
			null,true,false,false,false,
			new RuleActionTask(this, rule, 3),448));
		// The row's status is null when there are no conditions, so no dot is drawn.
		column.addView(createConditionRow(this,ok?0xFF34C759:0xFF8A8FA0,"\u25C6",localize("Trifft gerade zu?"),
			rule.getConds().isEmpty()?localize("noch keine Bedingung")
				:ok?localize("Ja \u2013 w\u00fcrde jetzt greifen")
				:localize("Nein \u2013 w\u00fcrde jetzt nicht greifen"),
			rule.getConds().isEmpty()?null:Boolean.valueOf(ok),true,false,false,false,
			new TaskSupplier(6),448));
		// The then-badge is marked active only when conditions exist and all of them currently
		// hold.
		column.addView(createBadgeRow(0xFFBF5AF2,"\u2714",localize("JA \u2192 DANN"),ok&&!rule.getConds().isEmpty()));
		for(Act a:rule.getActs()){
			// 320 = 0x140 resets isLast and dashed but keeps indented=true, so action rows sit
			// indented under their badge.
			column.addView(createConditionRow(this,0xFFBF5AF2,RuleEngine.actIcon(a),RuleEngine.actLabel(a),
				localize(RuleEngine.findActType(a.getType()).title),null,
				true,false,true,false,new ActListActionTask(this, a, rule, 1),320));
		}
		// 64 resets only isLast, so the add row stays indented and dashed.
		column.addView(createConditionRow(this,0xFFBF5AF2,"\uFF0B",localize("Aktion hinzuf\u00fcgen"),
			localize("Apps vorschlagen, Schalter, Hinweis \u2026"),null,
			true,false,true,true,new RuleActionTask(this, rule, 0),64));
		// The else-badge is active only when conditions exist, they do not currently hold, and
		// else-actions are present.
		column.addView(createBadgeRow(0xFFFF8A65,"\u2716",localize("NEIN \u2192 SONST (optional)"),
			!ok&&!rule.getConds().isEmpty()&&!rule.getElseActs().isEmpty()));
		for(Act a:rule.getElseActs()){
			column.addView(createConditionRow(this,0xFFFF8A65,RuleEngine.actIcon(a),RuleEngine.actLabel(a),
				localize(RuleEngine.findActType(a.getType()).title),null,true,false,true,
				false,new ActListActionTask(this, a, rule, 0),320));
		}
		column.addView(createConditionRow(this,0xFFFF8A65,"\uFF0B",localize("Sonst-Aktion"),
			localize("gilt, solange die Regel nicht greift \u2013 Schalter einmal beim Ende"),
			null,true,false,true,true,new RuleActionTask(this, rule, 1),64));
		boolean hasSwitches=false;
		for(Act a:rule.getActs()) if("schalter".equals(a.getType())){hasSwitches=true; break;}
		// 384 = 0x180 resets indented and dashed but keeps isLast=true, so this is the only row
		// passed last. The restore setting is mentioned only when the then-branch has switch
		// actions.
		column.addView(createConditionRow(this,0xFF8A8FA0,"\u23F9",localize("Ende"),
			hasSwitches?localize("Schalter am Ende zur\u00fcckstellen: {0}",
				rule.getRestore()?localize("ja"):localize("nein"))
				:localize("Anzeige-Aktionen verschwinden von selbst"),
			null,true,true,false,false,
			new ToggleActionCallback(hasSwitches, rule, this, 1),384));
		boolean elseSwitches=false;
		for(Act a:rule.getElseActs()) if("schalter".equals(a.getType())){elseSwitches=true; break;}
		// The note about batched timing appears when either branch sets switches or the rule has a
		// delay.
		if(hasSwitches || rule.getDelay()>0 || elseSwitches){
			TextView note = UiStyle.createTextViewDefaultColor(activity,localize("Zeitgrenzen und Wartezeiten pr\u00fcft Android geb\u00fcndelt (auf wenige Minuten genau) \u2013 das spart Akku."),12,0xA6F4F5F8,16);
			note.setPadding(viewDpToPixels(note, 4),viewDpToPixels(note, 6),viewDpToPixels(note, 4),0);
			column.addView(note);
		}
		// A fresh status view is created on every render, and updateStatus fills it at once.
		statusView = UiStyle.createTextViewDefaultColor(activity, "", 14, 0xFFF4F5F8, 16);
		statusView.setPadding(viewDpToPixels(statusView, 16), viewDpToPixels(statusView, 14), viewDpToPixels(statusView, 16), viewDpToPixels(statusView, 14));
		LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-1, -2);
		statusParams.topMargin = viewDpToPixels(this, 18);
		column.addView(statusView, statusParams);
		updateStatus();
		TextView description = UiStyle.createTextViewDefaultColor(activity, RuleEngine.ruleDescription(rule), 13.5f, 0xA6F4F5F8, 16);
		description.setTypeface(description.getTypeface(), Typeface.ITALIC);
		description.setPadding(viewDpToPixels(description, 4), viewDpToPixels(description, 12), viewDpToPixels(description, 4), 0);
		column.addView(description);
		// The delete button appears only for rules that already exist in the config.
		if(savedRule!=null){
			TextView delete = UiStyle.createTextView(activity, "\uD83D\uDDD1  "+localize("Regel l\u00f6schen"), 15, 0xFFFF5A6E, true);
			delete.setGravity(Gravity.CENTER);
			delete.setPadding(0, viewDpToPixels(delete, 14), 0, viewDpToPixels(delete, 14));
			delete.setBackground(UiStyle.rippleOf(null));
			delete.setOnClickListener(new RuleMenuClickListener(this, 0));
			LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(-1, -2);
			deleteParams.topMargin = viewDpToPixels(this, 20);
			column.addView(delete, deleteParams);
		}
		// An animated render enters as a forward step from the right. A re-render swaps in place
		// with no transition and no staggered rows.
		swapContent(outer, animateIn?Boolean.TRUE:null);
		if(animateIn)animateChildrenIn(column);
	}
}
