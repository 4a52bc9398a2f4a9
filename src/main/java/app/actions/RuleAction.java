/*
 * Bundles three small rule-related jobs behind one Kotlin no-arg function, with its untyped fields
 * read differently for each type. Type 0 removes each AppEntry in data from the category named by
 * source, then toasts with value as the count. Type 1 builds and returns a new Rule that has one
 * time condition and one suggestion action. Any other type writes the target's key and value into
 * an existing condition and then runs the ActionRunnable; the second constructor fixes the type to
 * 2, which selects this branch.
 */
package app.actions;

import app.launcher.AppEntry;
import app.launcher.PlaceSummary;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Act;
import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.model.Rule;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

public final class RuleAction implements Function0 {
    public final int type;
    public final Object data;
    public final Object source;
    public final int value;
    public final Object extra;

    /**
     * The casts in invoke must match the type. For 0, data is an ArrayList of AppEntry and extra
     * the LauncherActivity. For 1, data is an AppEntry and extra a PlaceSummary.
     */
    public RuleAction(Object data, String source, Object extra, int value, int type) {
        this.type = type;
        this.data = data;
        this.source = source;
        this.extra = extra;
        this.value = value;
    }

    public RuleAction(Cond data, AppEntry source, int value, ActionRunnable extra) {
        this.type = 2;
        this.data = data;
        this.source = source;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public Object invoke() {
        Object obj = this.extra;
        int i = this.value;
        Object obj2 = this.data;
        Object obj3 = this.source;
        switch (this.type) {
            case 0:
                for (Object next : (ArrayList) obj2) {
                    MenuDialogs.removeAppFromCategory((AppEntry) next, (String) obj3);
                }
                MenuDialogs.showDoneToast((LauncherActivity) obj, i);
                return Unit.INSTANCE;
            case 1:
                // Zeitregel, die die App im erkannten Zeitfenster vorschlägt
                AppEntry target = (AppEntry) obj2;
                PlaceSummary sb = (PlaceSummary) obj;
                Rule rule = new Rule();
                rule.setName(target.label);
                rule.setEmoji("🧠");
                rule.setSource((String) obj3);
                List<Cond> conds = rule.getConds();
                Cond cond = new Cond();
                cond.setType("zeit");
                // Hours become minutes of the day, so a window from hour 7 to hour 9 gives from
                // 420 and to 540.
                cond.setFrom(sb.startHour * 60);
                cond.setTo(sb.endHour * 60);
                // value is passed through unchanged as the days setting.
                cond.setDays(i);
                conds.add(cond);
                List<Act> acts = rule.getActs();
                Act action = new Act();
                action.setType("vorschlag");
                // The suggested app comes from the summary's placeKey; target only supplies the
                // rule name.
                action.setApp(sb.placeKey);
                acts.add(action);
                // Only this branch returns something other than Unit, so callers using type 1 must
                // read the result.
                return rule;
            default:
                AppEntry target2 = (AppEntry) obj3;
                Cond c = (Cond) obj2;
                c.setApp(target2.key);
                c.setValue(i);
                ((ActionRunnable) obj).invoke();
                return Unit.INSTANCE;
        }
    }
}
