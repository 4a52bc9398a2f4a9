/*
 * Implements a one-argument Kotlin function whose behaviour is fixed by the kind given at
 * construction: invoke switches on it and runs one of 29 numbered cases or the default. Some kinds
 * map a data object to a display value (an Act summary from RuleEngine, an entry's key or title, a
 * target's name, a first character, or an integer with a unit suffix). One kind tests whether a
 * folder bubble holds only children resolving to category "arbeit". The rest act on an Activity by
 * opening a menu, the drawer, a settings screen, a setup dialog or another app.
 */
package app.actions2;

import app.actions.MenuDialogs;
import app.actions.LauncherUtilsKt;
import app.actions.PresetFactory;
import app.actions.StartupTask;

import app.assist.HomeAssistant;
import app.assist.SearchTarget;

import app.launcher.AppEntry;
import app.launcher.ShortcutHelper;

import app.ui.SearchBar;

import kotlin.jvm.functions.Function1;

import feedback.BubbleFactory;

import android.app.Activity;
import android.content.Intent;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Act;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.settings.SettingsActivity;

import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.text.StringsKt;

/** Sammelt kleine Funktionen; {@code kind} wählt, welche ausgeführt wird. */
public final class ActionHandler implements Function1 {
    /**
     * Set once; 0 to 28 select their own case, and every other value, including negatives, reaches
     * the default branch, which formats an Integer with " %".
     */
    public final int kind;

    public ActionHandler(int kind) {
        this.kind = kind;
    }

    /**
     * The cast at the top of each case throws ClassCastException when obj has another type;
     * results are a String, a Boolean, Unit.INSTANCE, whatever RuleEngine.actSummary or
     * LauncherUtilsKt.labelForId return, or null when cases 9 to 16 get an Activity that is not a
     * LauncherActivity.
     */
    @Override
    public final Object invoke(Object obj) {
        // Starts true so a folder whose loop exhausts its children returns true; the non-matching
        // paths below overwrite it with false before the shared return.
        boolean z = true;
        // Cases 5 and 7 set this and launcher together, test launcher, and then call through the
        // typed launcherActivity.
        LauncherActivity launcherActivity = null;
        Object launcher = null;
        switch (this.kind) {
            case 0:
                // Cases 0 and 1 behave identically: both summarise the Act through RuleEngine.
                Act act = (Act) obj;
                Intrinsics.checkNotNullParameter(act, "it");
                return RuleEngine.actSummary(act);
            case 1:
                Act act2 = (Act) obj;
                Intrinsics.checkNotNullParameter(act2, "it");
                return RuleEngine.actSummary(act2);
            case 2:
                AppEntry appEntry = (AppEntry) obj;
                Intrinsics.checkNotNullParameter(appEntry, "it");
                return appEntry.key;
            // True only for a non-empty "folder" bubble where the loop runs through every child.
            // The loop continues while the Intrinsics.areEqual check on the child's resolved category and
            // "arbeit" holds. An unresolved child contributes a null category.
            case 3:
                Bubble bubble = (Bubble) obj;
                Intrinsics.checkNotNullParameter(bubble, "b");
                // Example: a "folder" whose children resolve to "arbeit" and "arbeit" returns
                // true; with "arbeit" then "spiel", the second pass ends the loop, z becomes
                // false, and any later children are not resolved.
                if (Intrinsics.areEqual(bubble.getType(), "folder") && !bubble.getChildren().isEmpty()) {
                    List<Bubble> children = bubble.getChildren();
                    if (children == null || !children.isEmpty()) {
                        Iterator<Bubble> it = children.iterator();
                        AppEntry generic;
                        do {
                            if (!it.hasNext()) {
                                return z;
                            }
                            Bubble child = it.next();
                            generic = ShortcutHelper.resolveApp(child.getApp());
                        } while (Intrinsics.areEqual(generic != null ? generic.category : null, "arbeit"));
                        // Reached only when the loop stopped at a non-matching child.
                        z = false;
                    }
                } else {
                    // Non-folder bubbles and folders with no children end up here and return
                    // false.
                    z = false;
                }
                return z;
            case 4:
                AppEntry appEntry2 = (AppEntry) obj;
                Intrinsics.checkNotNullParameter(appEntry2, "it");
                return appEntry2.title;
            // Returns Unit.INSTANCE even when the activity is not a LauncherActivity; the weather menu is
            // then skipped.
            case 5:
                Activity activity4 = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity4, "a");
                if (activity4 instanceof LauncherActivity) {
                    launcherActivity = (LauncherActivity) activity4;
                    launcher = launcherActivity;
                }
                if (launcher != null) {
                    MenuDialogs.showWeatherMenu(launcherActivity);
                }
                return Unit.INSTANCE;
            case 6:
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "it");
                // Gives the first character as a String; an empty input gives an empty string.
                return StringsKt.take(str, 1);
            case 7:
                Activity activity6 = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity6, "a");
                if (activity6 instanceof LauncherActivity) {
                    launcherActivity = (LauncherActivity) activity6;
                    launcher = launcherActivity;
                }
                if (launcher != null) {
                    // Opens the drawer with the argument false; other activity types are left
                    // untouched and Unit is still returned.
                    launcherActivity.getDrawer().open(false);
                }
                return Unit.INSTANCE;
            case 8:
                // Only checks the argument for null; the activity is otherwise ignored.
                Intrinsics.checkNotNullParameter((Activity) obj, "<unused var>");
                return Unit.INSTANCE;
            // Cases 9 to 16 break to return null when the activity is not a LauncherActivity,
            // unlike 5 and 7, which return Unit.INSTANCE.
            case 9:
                Activity activity8 = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity8, "a");
                // The conditional cast turns any other Activity into null instead of throwing, so
                // the break below leads to the final return null.
                LauncherActivity launcherActivity2 = (LauncherActivity) (activity8 instanceof LauncherActivity ? activity8 : null);
                if (launcherActivity2 != null) {
                    launcherActivity2.showRules(null);
                    return Unit.INSTANCE;
                }
                break;
            case 10:
                Activity activity9 = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity9, "a");
                LauncherActivity launcherActivity3 = (LauncherActivity) (activity9 instanceof LauncherActivity ? activity9 : null);
                if (launcherActivity3 != null) {
                    // Case 10 opens SettingsActivity with no extra; cases 11 to 15 differ only by
                    // the "bereich" extra they put: "uhr", "sicherung", "aussehen", "gesten" and
                    // "dock".
                    launcherActivity3.startActivity(new Intent(launcherActivity3, (Class<?>) SettingsActivity.class));
                    return Unit.INSTANCE;
                }
                break;
            case 11:
                Activity activity10 = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity10, "a");
                LauncherActivity launcherActivity4 = (LauncherActivity) (activity10 instanceof LauncherActivity ? activity10 : null);
                if (launcherActivity4 != null) {
                    Intent intent = new Intent(launcherActivity4, (Class<?>) SettingsActivity.class);
                    intent.putExtra("bereich", "uhr");
                    launcherActivity4.startActivity(intent);
                    return Unit.INSTANCE;
                }
                break;
            case 12:
                Activity activity11 = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity11, "a");
                LauncherActivity launcherActivity5 = (LauncherActivity) (activity11 instanceof LauncherActivity ? activity11 : null);
                if (launcherActivity5 != null) {
                    Intent intent2 = new Intent(launcherActivity5, (Class<?>) SettingsActivity.class);
                    intent2.putExtra("bereich", "sicherung");
                    launcherActivity5.startActivity(intent2);
                    return Unit.INSTANCE;
                }
                break;
            case 13:
                Activity activity12 = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity12, "a");
                LauncherActivity launcherActivity6 = (LauncherActivity) (activity12 instanceof LauncherActivity ? activity12 : null);
                if (launcherActivity6 != null) {
                    Intent intent3 = new Intent(launcherActivity6, (Class<?>) SettingsActivity.class);
                    intent3.putExtra("bereich", "aussehen");
                    launcherActivity6.startActivity(intent3);
                    return Unit.INSTANCE;
                }
                break;
            case 14:
                Activity activity13 = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity13, "a");
                LauncherActivity launcherActivity7 = (LauncherActivity) (activity13 instanceof LauncherActivity ? activity13 : null);
                if (launcherActivity7 != null) {
                    Intent intent4 = new Intent(launcherActivity7, (Class<?>) SettingsActivity.class);
                    intent4.putExtra("bereich", "gesten");
                    launcherActivity7.startActivity(intent4);
                    return Unit.INSTANCE;
                }
                break;
            case 15:
                Activity activity14 = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity14, "a");
                LauncherActivity launcherActivity8 = (LauncherActivity) (activity14 instanceof LauncherActivity ? activity14 : null);
                if (launcherActivity8 != null) {
                    Intent intent5 = new Intent(launcherActivity8, (Class<?>) SettingsActivity.class);
                    intent5.putExtra("bereich", "dock");
                    launcherActivity8.startActivity(intent5);
                    return Unit.INSTANCE;
                }
                break;
            case 16:
                Activity activity15 = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity15, "a");
                LauncherActivity launcherActivity9 = (LauncherActivity) (activity15 instanceof LauncherActivity ? activity15 : null);
                if (launcherActivity9 != null) {
                    // Shows the progress toast first, then hands the StartupTask built with
                    // argument 2 to ShortcutHelper.bgExecutor.
                    BubbleFactory.showToast("Prüfe …", new Object[0], launcherActivity9, 0);
                    ShortcutHelper.bgExecutor.execute(new StartupTask(launcherActivity9, 2));
                    return Unit.INSTANCE;
                }
                break;
            case 17:
                Activity activity16 = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity16, "a");
                // Unlike cases 5 to 16, accepts any Activity and passes it to
                // HomeAssistant.showSetupDialog together with a PresetFactory built with 10.
                HomeAssistant.showSetupDialog(activity16, new PresetFactory(10));
                return Unit.INSTANCE;
            case 18:
                Activity activity17 = (Activity) obj;
                Intrinsics.checkNotNullParameter(activity17, "a");
                try {
                    // Targets one explicit package. If that activity does not exist, startActivity
                    // throws; the exception is swallowed and Unit.INSTANCE is returned as on success.
                    Intent intent6 = new Intent("com.example.clippanel.PANEL");
                    intent6.setPackage("com.example.clippanel");
                    intent6.addFlags(268435456);
                    activity17.startActivity(intent6);
                    return Unit.INSTANCE;
                } catch (Exception unused) {
                    return Unit.INSTANCE;
                }
            case 19: {
                // Cases 19 to 28 and the default unbox obj with no null check, so a null argument
                // throws NullPointerException here. Example with 42: kinds 19, 22, 28 and the
                // default give "42 %", 25 and 26 give "42 dp", and 20, 24 and 27 give "42".
                int intValue = (Integer) obj;
                return intValue + " %";
            }
            case 20: {
                int intValue = (Integer) obj;
                return String.valueOf(intValue);
            }
            case 21: {
                String str2 = (String) obj;
                Intrinsics.checkNotNullParameter(str2, "it");
                List engines = SearchBar.engines;
                // The label comes from LauncherUtilsKt.labelForId, keyed by the string argument
                // alone.
                return LauncherUtilsKt.labelForId(str2);
            }
            case 22: {
                int intValue = (Integer) obj;
                return intValue + " %";
            }
            case 23: {
                SearchTarget t = (SearchTarget) obj;
                Intrinsics.checkNotNullParameter(t, "it");
                // Returns the target's name field directly.
                return t.name;
            }
            case 24: {
                int intValue = (Integer) obj;
                return String.valueOf(intValue);
            }
            case 25: {
                int intValue = (Integer) obj;
                return intValue + " dp";
            }
            case 26: {
                int intValue = (Integer) obj;
                return intValue + " dp";
            }
            case 27: {
                int intValue = (Integer) obj;
                return String.valueOf(intValue);
            }
            case 28: {
                int intValue = (Integer) obj;
                return intValue + " %";
            }
            default: {
                int intValue = (Integer) obj;
                return intValue + " %";
            }
        }
        // Reached only through a break in cases 9 to 16.
        return null;
    }
}
