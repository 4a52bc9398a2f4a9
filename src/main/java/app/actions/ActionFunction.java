/*
 * Bundles several small callbacks behind one Function1 type. The constructor fixes a kind and a
 * payload, and each invoke call casts its argument and the payload to the types that kind expects.
 * Some kinds compute a value: a sort key, a localized weekday name, a day-mask test or a
 * checkpoint line. Others launch intents, toggle switches, queue icon work or update a view. If
 * the kind, payload type and argument type do not match, the cast fails with a ClassCastException,
 * so callers must pair them correctly.
 */
package app.actions;

import app.actions2.RuleEngine;
import app.assist.SearchEngine;
import app.assist.TaskEntry;
import app.health.Checkpoint;
import app.health.IconCache;
import app.health.QuickToggles;
import app.health.SwitchInfo;
import app.launcher.AppEntry;
import app.ui.SearchBar;
import app.ui.WalletLayout;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.model.Rule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

/**
 * Single-argument function whose kind decides how the argument and payload are cast. Kinds that
 * only act return Unit.INSTANCE.
 */
public final class ActionFunction implements Function1 {
    /**
     * Selects the branch in invoke. Values 0 to 10 have their own case, and any other value falls
     * to the default, which expects a SearchBar payload and a Bitmap argument.
     */
    public final int kind;
    /**
     * Untyped state for the chosen kind, such as a duration map, a list of weekday indices, a
     * condition, a URI or a view holder. It is cast again on every call.
     */
    public final Object payload;

    public ActionFunction(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                String title = (String) obj;
                Intrinsics.checkNotNullParameter(title, "it");
                ((BubbleCollector) this.payload).invoke(title);
                return Unit.INSTANCE;
            case 1:
                // Negated duration, so larger values sort first; unknown keys count as 0
                String category = (String) obj;
                Intrinsics.checkNotNullParameter(category, "it");
                Long l2 = (Long) ((HashMap) this.payload).get(category);
                // Example: a stored 5000 gives -5000, which sorts ahead of an absent key's 0.
                return Long.valueOf(-(l2 != null ? l2.longValue() : 0));
            case 2:
                // The argument is a position in the payload list, and the number stored there
                // indexes the weekday name table. For payload [1, 3] and argument 1, the lookup
                // uses day 3. A position outside the list throws IndexOutOfBoundsException.
                int day = ((Number) ((ArrayList) this.payload).get(((Integer) obj).intValue())).intValue();
                return LauncherUtilsKt.localize((String) RuleEngine.weekdayNames.get(day));
            case 3:
                // Whether the day bit is set in the condition's day mask
                int bit = (Integer) obj;
                // Example: with days 0b0101 and bit 2, the shift leaves 0b01 and the mask gives 1,
                // so the result is true. Bit 1 gives false.
                return ((((Cond) this.payload).getDays() >> bit) & 1) == 1;
            case 4:
                Activity a = (Activity) obj;
                Intrinsics.checkNotNullParameter(a, "a");
                // Wraps the payload URI in a view intent and hands it, with the activity, to the
                // search engine's start helper.
                SearchEngine.startActivitySafely(a, new Intent("android.intent.action.VIEW", (Uri) this.payload));
                return Unit.INSTANCE;
            case 5:
                // Starts the task's intent if it provides one
                Activity a2 = (Activity) obj;
                Intrinsics.checkNotNullParameter(a2, "a");
                Intent intent = (Intent) ((TaskEntry) this.payload).task.invoke();
                if (intent != null) {
                    SearchEngine.startActivitySafely(a2, intent);
                }
                return Unit.INSTANCE;
            case 6:
                Activity a3 = (Activity) obj;
                Intrinsics.checkNotNullParameter(a3, "a");
                // After the toggle, the drawer is refreshed only when the activity is the
                // launcher. Any other activity just gets the toggle.
                QuickToggles.activateToggle(a3, ((SwitchInfo) this.payload).key);
                LauncherActivity launcherActivity = a3 instanceof LauncherActivity ? (LauncherActivity) a3 : null;
                if (launcherActivity != null) {
                    launcherActivity.getDrawer().refreshIfOpen();
                }
                return Unit.INSTANCE;
            case 7:
                Activity a4 = (Activity) obj;
                Intrinsics.checkNotNullParameter(a4, "a");
                ((Function1) this.payload).invoke(a4);
                return Unit.INSTANCE;
            case 8:
                // Formats a checkpoint as date, duration in seconds and location
                Checkpoint c = (Checkpoint) obj;
                Intrinsics.checkNotNullParameter(c, "it");
                // Example: a duration of 2500 ms prints as 2.5 s. The double spaces separate date,
                // duration and location.
                return ((DateFormat) this.payload).format(new Date(c.timestamp)) + "  " + (c.durationMs / 1000.0d) + " s  " + c.location;
            case 9:
                Bitmap bmp = (Bitmap) obj;
                Intrinsics.checkNotNullParameter(bmp, "bmp");
                // Icon work for the app runs on the icon cache's shared executor, so invoke
                // returns before that work finishes.
                IconCache.executor.execute(new TaskRunnable((AppEntry) this.payload, bmp, 15));
                return Unit.INSTANCE;
            case 10:
                Rule rule = (Rule) obj;
                Intrinsics.checkNotNullParameter(rule, "it");
                LauncherActivity launcherActivity2 = ((WalletLayout) this.payload).launcher;
                launcherActivity2.showRules(rule);
                return Unit.INSTANCE;
            default:
                Bitmap bitmap = (Bitmap) obj;
                Intrinsics.checkNotNullParameter(bitmap, "it");
                ((SearchBar) this.payload).iconView.setImageBitmap(bitmap);
                return Unit.INSTANCE;
        }
    }
}
