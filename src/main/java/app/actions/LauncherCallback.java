/*
 * Carries out many small callback actions of the launcher's dialogs and views, and one filter
 * test, through a single invoke that branches on kind. Each branch casts the argument and the
 * captured target and extra to the types that kind expects, checks the argument for null, and then
 * acts. Most branches that store something add to or change the lists in ConfigStore.getConfig()
 * and then call ConfigStore.scheduleSave. Kind 3 adds a category without that call. All branches
 * return Unit, except kind 13, which returns a Boolean for use as a predicate.
 */
package app.actions;

import app.ui.RuleEditorView;
import app.ui.AppRowView;
import app.ui.ItemRowView;
import app.ui.SearchOverlay;
import app.ui.WidgetTabsView;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.PlaceMatch;
import app.launcher.ShortcutHelper;
import app.health.BrowserLauncher;
import app.health.NotificationEntry;
import app.assist.PermissionGroup;
import app.assist.ResultItem;
import app.assist.TrackingProvider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.CustomCat;
import de.brivoto.tjsphere.model.Rule;
import de.brivoto.tjsphere.model.SavedPlace;
import de.brivoto.tjsphere.model.WidgetPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

/**
 * Single-argument callbacks of the launcher's dialogs and views; {@code kind} selects the action,
 * {@code target} and {@code extra} carry its captured values.
 */
public final class LauncherCallback implements Function1 {
	/**
	 * Captured value whose type depends on kind, for example the activity, category, row view or
	 * settings object being acted on.
	 */
	public final Object target;
	/**
	 * Second captured value, also typed by kind; kinds 2 and 3 use a Function1 here or in target
	 * to receive the new category id.
	 */
	public final Object extra;
    public final int kind;

	/**
	 * Stores the three values as given; the two constructors differ only in parameter order and
	 * the List type of extra.
	 */
	public LauncherCallback(final Object target, final Object extra, final int kind) {
        this.kind = kind;
		this.target = target;
		this.extra = extra;
	}
	public LauncherCallback(final List extra, final Object target, final int kind) {
        this.kind = kind;
		this.extra = extra;
		this.target = target;
	}

	@Override
	public final Object invoke(final Object p1) {
        Object result3;
        switch (this.kind) {
        	case 0 -> {
        		String n = (String) p1;
        		Intrinsics.checkNotNullParameter(n, "n");

        		final Bubble b = new Bubble();
        		b.setType("folder");
        		// The label stays null when StringsKt.isBlank(n) holds for the typed name, rather than
        		// storing that text.
        		b.setLabel(!StringsKt.isBlank(n) ? n : null);
        		// The folder bubble is added to the bubble list captured in extra before the
        		// follow-up action is scheduled.
        		MenuDialogs.addBubble((List) this.extra, b);

        		LauncherActivity launcher = (LauncherActivity) this.target;
                // Action 0 of BubbleActionTask on the new bubble is posted to the root view with a
                // 250 ms delay rather than run at once.
                launcher.getRoot().postDelayed(new BubbleActionTask(launcher, b, 0), 250L);
        		result3 = Unit.INSTANCE;
        	}
        	case 1 -> {
		final List results = (List) p1;
		Intrinsics.checkNotNullParameter(results, "list");
		final Activity act = (Activity) this.target;

                // An empty match list only shows a toast, so the chooser never opens with no
                // items.
                if (results.isEmpty()) {
			Toast.makeText(act, LauncherUtilsKt.localize("Nichts gefunden."), 0).show();
		} else {
			final List<PlaceMatch> nonNullResults = results;

                        // collectionSizeOrDefault gives the list size for a Collection and 10
                        // otherwise, and is used only as the initial capacity.
                        final ArrayList<String> labels = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(nonNullResults, 10));
			for (final PlaceMatch x : nonNullResults) {
				labels.add(x.label);
			}

                        final String[] arr = labels.toArray(new String[0]);

                        String title = LauncherUtilsKt.localize("Welcher Ort?");
			// The labels are built in the order of results, so item i of the dialog belongs to
			// results element i, which SettingsDialogClick receives along with the Function0 from
			// extra.
			new AlertDialog.Builder(act, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(title).setItems((CharSequence[]) arr, new SettingsDialogClick(results, act, (Function0) (this.extra), 1)).show();
		}

		result3 = Unit.INSTANCE;
                }
        	case 2 -> {
		final List l = (List) p1;
        	Intrinsics.checkNotNullParameter(l, "apps");
        	final List<AppEntry> installedApps = l;

        	final ArrayList<String> allPkgs = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(installedApps, 10));
        	for (final AppEntry it : installedApps) {
        		allPkgs.add(it.packageName);
        	}

        	// distinct keeps the first occurrence of each package in order, so apps [a, b, a] give
        	// the category [a, b].
        	final List uniquePkgs = CollectionsKt.toMutableList(CollectionsKt.distinct(allPkgs));
        	final CustomCat categoryFactory = (CustomCat) this.target;

        	categoryFactory.setApps(uniquePkgs);

        	ConfigStore.getConfig().getCustomCats().add(categoryFactory);

        	// The category is added to the config and saved before its id is passed to the
        	// callback in extra.
        	ConfigStore.scheduleSave(true);
            String catId = categoryFactory.getId();
		((Function1) this.extra).invoke(catId);
        	result3 = Unit.INSTANCE;
        	}

        	case 3 -> {
            String em = (String) p1;
		Intrinsics.checkNotNullParameter(em, "em");

                        final CustomCat categoryFactory2 = new CustomCat();
		// The name comes from extra, trimmed and cut to its first 40 characters.
		categoryFactory2.setName(StringsKt.take(StringsKt.trim((String) this.extra).toString(), 40));
		String trimmedEmoji = StringsKt.trim(em).toString();
		// When StringsKt.isBlank holds for the trimmed emoji, the fixed symbol is used instead.
		categoryFactory2.setEmoji(StringsKt.take(StringsKt.isBlank(trimmedEmoji) ? "\ud83c\udff7" : trimmedEmoji, 8));
                              ConfigStore.getConfig().getCustomCats().add(categoryFactory2);
                              String catId = categoryFactory2.getId();
		((Function1) this.target).invoke(catId);
                        result3 = Unit.INSTANCE;
            }
            case 4 -> {
		final List failed = (List) p1;
		// Each element of failed is a Pair whose first value is compared with a tile's package
		// name.
		Intrinsics.checkNotNullParameter(failed, "failed");
		final ArrayList tiles = (ArrayList) this.extra;
                        final ArrayList filtered = new ArrayList();

                        // keep the tiles whose package is among the failed ones
                        for (Object x : tiles) {
                        final AppEntry appNamed = (AppEntry) x;
                        // With no failures no tile is kept and no dialog is shown.
                        if (failed.isEmpty()) {
                                continue;
                        }
                        final Iterator iterator = failed.iterator();
                        while (iterator.hasNext()) {
                                final Pair pkg = (Pair) iterator.next();
                                if (Intrinsics.areEqual(pkg.getFirst(), appNamed.packageName)) {
                                        filtered.add(x);
                                        // The break adds a tile only once, even if its package
                                        // appears in several pairs.
                                        break;
                                }
                        }
			}

			if (!filtered.isEmpty()) {
				final LauncherActivity launcher = (LauncherActivity) this.target;
                                String title = LauncherUtilsKt.localize("Archivieren hat nicht geklappt");
				// The limit of -1 joins every kept tile without truncation, and Mappers(0) turns
				// each tile into its text in the message.
				final String message = LauncherUtilsKt.localize("{0} lie\u00df sich nicht archivieren. Stattdessen deinstallieren? Das Symbol bleibt als Platzhalter, ein Tipp darauf holt die App aus dem Play Store zur\u00fcck. Die Daten der App gehen dabei verloren.", CollectionsKt.joinToString(filtered, ", ", "", "", -1, "...", (Function1) new Mappers(0)));
                                final String confirmlabel = LauncherUtilsKt.localize("Deinstallieren, Symbol behalten");

                                // The uninstall runs only through ListActionTask when the user
                                // confirms the sheet.
                                launcher.getSheet().showConfirm(title, message, confirmlabel, new ListActionTask(filtered, launcher, 0));
			}
                        result3 = Unit.INSTANCE;
            }
            case 5 -> {
            Activity a = (Activity) p1;
		Intrinsics.checkNotNullParameter(a, "a");
		// Every "%s" in the provider's template is replaced by extra with a case-sensitive match,
		// so "q=%s" with "123" becomes "q=123".
		BrowserLauncher.openUrl(a, StringsKt.replace(((TrackingProvider) this.target).urlTemplate, "%s", (String) this.extra, false));
                        result3 = Unit.INSTANCE;
            }
            case 6 -> {
		final NotificationEntry n = (NotificationEntry) this.target;
		final AppEntry a = (AppEntry) this.extra;
        	// The activity argument is only checked for null and not used further.
        	Intrinsics.checkNotNullParameter((Activity) p1, "a");

        	try {
        		final PendingIntent contentIntent = n.contentIntent;
        		if (contentIntent != null) {
        			// The notification's own intent is preferred, and the app is started only when
        			// there is no intent or sending it throws.
        			contentIntent.send();
        		} else if (a != null) {
        			final Context appContext = ShortcutHelper.context;
        			ShortcutHelper.startApp(a, null);
        		}
        	} catch (final Exception e) {
            // If no app was captured, a failed send is dropped without any further action.
            if (a != null) {
        			final Context appContext = ShortcutHelper.context;
        			ShortcutHelper.startApp(a, null);
        		}
        	}
        	result3 = Unit.INSTANCE;
            }
            case 7 -> {
		Intrinsics.checkNotNullParameter((Activity) p1, "act");
		final Context appContext = ShortcutHelper.context;
		final AppEntry app = (AppEntry) this.target;
		final String pkg = app.packageName;
		final String shortcutId = ((ShortcutInfo) this.extra).getId();
		Intrinsics.checkNotNullExpressionValue(shortcutId, "getId(...)");
		// The shortcut is started by package, shortcut id and the app's user profile.
		ShortcutHelper.startShortcut2(pkg, shortcutId, app.user, null);
        	result3 = Unit.INSTANCE;

            }
            case 8 -> {
		Intrinsics.checkNotNullParameter((View) p1, "it");

		final SearchOverlay searchUi = (SearchOverlay) this.target;
        	searchUi.activeGroup = 
        			Intrinsics.areEqual(searchUi.activeGroup, ((PermissionGroup) this.extra).key) ? null : ((PermissionGroup) this.extra).key;
        	searchUi.renderResults();
        	searchUi.resultGrid.Z();

            	result3 = Unit.INSTANCE;
            }
            case 9 -> {
		final Bitmap bitmap = (Bitmap) p1;
		Intrinsics.checkNotNullParameter(bitmap, "b");
		final AppRowView row = (AppRowView) this.target;
		// The bitmap is applied only if the icon's tag still equals this app's key, so a row
		// reused for another app keeps its own image.
		if (Intrinsics.areEqual(row.icon.getTag(), ((AppEntry) this.extra).key)) {
			row.icon.setImageBitmap(bitmap);
		}
	result3 = Unit.INSTANCE;
            }
            case 10 -> {
		final Bitmap bitmap = (Bitmap) p1;
		Intrinsics.checkNotNullParameter(bitmap, "b");
		final ItemRowView row = (ItemRowView) this.target;
		// Unlike kind 9, this compares the tag with the captured item by reference and not with
		// equals.
		if (row.thumbnail.getTag() == (ResultItem) this.extra) {
			row.thumbnail.setImageBitmap(bitmap);
		}
                        result3 = Unit.INSTANCE;
            }
            case 11 -> {
            String url = (String) p1;
		Intrinsics.checkNotNullParameter(url, "url");

                        final WidgetPage page = new WidgetPage();
		page.setName((String) this.extra);
		page.setUrl(url);

                        // The page is appended to the left tabs with a name from extra and the
                        // given URL, then saved.
                        ConfigStore.getConfig().getLeftTabs().add(page);
                        ConfigStore.scheduleSave(false);
		WidgetTabsView tabs = (WidgetTabsView) this.target;
        	// The tabs are rebuilt before selection, so the new page's tab exists when selectTab
        	// looks up its id.
        	tabs.rebuildTabs();
                        tabs.selectTab(page.getId());
		result3 = Unit.INSTANCE;
            }
            case 12 -> {
		Intrinsics.checkNotNullParameter((View) p1, "it");
		Context ctx = ((LinearLayout) this.target).getContext();
                        LauncherActivity launcher;
                        // The dialog opens only when the layout's context is a LauncherActivity;
                        // otherwise the click does nothing.
                        if (ctx instanceof LauncherActivity) {
                              launcher = (LauncherActivity) ctx;
                        } else {
                              launcher = null;
                        }

		if (launcher != null) {
			((WidgetTabsView) this.extra).showAddWidgetDialog(launcher);
		}

                        result3 = Unit.INSTANCE;
            }
            case 13 -> {
		final AppEntry it = (AppEntry) p1;
        	Intrinsics.checkNotNullParameter(it, "it");
        	// true only for apps contained in extra but not in target
        	result3 = Boolean.TRUE;
        	// With extra [A, B] and target [B], app A gives TRUE, B gives FALSE, and an app C in
        	// neither list gives FALSE.
        	if ((!((List) this.extra).contains(it) || ((List) this.target).contains(it))) {
        	result3 = Boolean.FALSE;
        	}
            }
            case 14 -> {
            String e = (String) p1;
		Intrinsics.checkNotNullParameter(e, "e");
                ((Rule) this.target).setEmoji(e);
                ((RuleEditorView) this.extra).showEditor(false);
		result3 = Unit.INSTANCE;
            }
            default -> {
        	String n = (String) p1;
        	Intrinsics.checkNotNullParameter(n, "n");

        	// A name for which StringsKt.isBlank holds is ignored: the place keeps its name, nothing is saved
        	// and the panel stays as it is.
        	if (!StringsKt.isBlank(n)) {
			((SavedPlace) this.target).setName(n);
        		// The rename is saved and the rule list is shown again only after the new name is
        		// set.
        		ConfigStore.scheduleSave(false);
			((RuleEditorView) this.extra).showRuleList(false);
        	}
        	result3 = Unit.INSTANCE;
            }
        }

        // Unit for every kind except 13, whose Boolean lets this object act as a filter.
        return result3;
    }
}
