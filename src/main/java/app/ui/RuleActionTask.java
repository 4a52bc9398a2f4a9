/*
 * Runs one action from a rule's menu, picked by mode: add an act to the main or else list, flip
 * the any flag, choose a wait time, delete, pause for an hour, pause until morning, move up,
 * duplicate, or ask before deleting. Edits go straight into the Rule or the configured rule list;
 * the delete, pause, move and copy actions schedule a save and redraw the rule list, and delete
 * and both pauses also call refreshRules on the rule engine.
 */
package app.ui;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.ModelKt;
import de.brivoto.tjsphere.model.Rule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.actions2.RuleEngine;
import app.launcher.ConfigStore;
import app.actions.DelayedAction;
import app.actions.LauncherUtilsKt;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/** Aktionen im Menü einer Regel. */
public final class RuleActionTask implements Function0 {
    public final int mode;
    public final RuleEditorView screen;
    public final Rule rule;
    public RuleActionTask(RuleEditorView screen, Rule rule, int mode) {
        this.mode = mode;
        this.screen = screen;
        this.rule = rule;
    }

    /**
     * Same fields as the other constructor, only with rule and screen in swapped parameter order.
     */
    public RuleActionTask(Rule rule, RuleEditorView screen, int mode) {
        this.mode = mode;

        this.rule = rule;

        this.screen = screen;
    }


    @Override
    public final Object invoke() {
        Rule rule = this.rule;
        RuleEditorView screen = this.screen;
        switch (mode) {
            case 0:
        screen.showActTypePicker(rule.getActs());
        return Unit.INSTANCE;
            case 1:
        screen.showActTypePicker(rule.getElseActs());
        return Unit.INSTANCE;
            case 2:
                // Only flips the flag and redraws the editor; no save is scheduled here.
                rule.setAny(!rule.getAny());
                screen.showEditor(false);
                return Unit.INSTANCE;
            case 3:
        OverlayPanelManager waitSheet = screen.activity.getSheet();
        String localize = LauncherUtilsKt.localize("Wartezeit");
        List<Integer> listOf = CollectionsKt.listOf(new Integer[]{0, 1, 2, 5, 10, 15, 30, 60});
        ArrayList<MenuItem> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(listOf, 10));
        for (Number number : listOf) {
            int minutes = number.intValue();
            // The entry equal to the current delay gets the filled marker; 0 is labelled Sofort
            // and has no subtitle, other values show the minutes and a note that conditions must
            // hold that long.
            arrayList.add(new MenuItem(rule.getDelay() == minutes ? "●" : "○", minutes == 0 ? LauncherUtilsKt.localize("Sofort") : LauncherUtilsKt.localize("{0} Minuten", Integer.valueOf(minutes)), minutes == 0 ? null : LauncherUtilsKt.localize("Bedingungen müssen so lange ununterbrochen passen"), false, new DelayedAction(rule, minutes, screen, 1), 8));
        }
        OverlayPanelManager.showSelectionList(waitSheet, localize, arrayList, LauncherUtilsKt.localize("Verhindert, dass eine Regel bei kurzem Wechsel (z. B. Kopfhörer kurz ab) hin und her springt."), 4);
        return Unit.INSTANCE;
            case 4:
                LauncherActivity activity = screen.activity;
                // Unlike the other branches, deletion schedules the save with true.
                ConfigStore.getConfig().getRules().remove(rule);
                ConfigStore.scheduleSave(true);
                RuleEngine ruleEngine = RuleEngine.instance;
                ruleEngine.refreshRules(activity);
                screen.showRuleList(false);
                return Unit.INSTANCE;
            case 5:
                // Pauses for one hour: now plus 3,600,000 ms.
                rule.setPauseUntil(System.currentTimeMillis() + 3600000);
                ConfigStore.scheduleSave(false);
                RuleEngine ruleEngine2 = RuleEngine.instance;
                ruleEngine2.refreshRules(screen.activity);
                screen.showRuleList(false);
                return Unit.INSTANCE;
            case 6:
        // Pause until 06:00 on the following calendar day; the day is added before hour and minute
        // are set.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        c.set(Calendar.HOUR_OF_DAY, 6);
        c.set(Calendar.MINUTE, 0);
        rule.setPauseUntil(c.getTimeInMillis());
        ConfigStore.scheduleSave(false);
        RuleEngine ruleEngine3 = RuleEngine.instance;
        ruleEngine3.refreshRules(screen.activity);
        screen.showRuleList(false);
        return Unit.INSTANCE;
            case 7:
        List<Rule> list1 = ConfigStore.getConfig().getRules();
        // Moves the rule one place up, e.g. index 2 is removed and reinserted at 1; index 0
        // (already first) and -1 (not in the list) change nothing and skip the save.
        int iIndexOf = list1.indexOf(rule);
        if (iIndexOf > 0) {
            list1.remove(iIndexOf);
            list1.add(iIndexOf - 1, rule);
            ConfigStore.scheduleSave(false);
            screen.showRuleList(false);
        }
        return Unit.INSTANCE;
            case 8:
        // Kopie über JSON, damit auch Bedingungen und Aktionen neu angelegt werden
        com.google.gson.Gson ruleJson = screen.json;
        String str = ruleJson.toJson(rule);
        Object objFromJson = ruleJson.fromJson(str, Rule.class);
        Rule rule2 = (Rule) objFromJson;
        // The copy then gets a new id, a name built from the original's rule name, and starts
        // switched off.
        rule2.setId(ModelKt.newId());
        rule2.setName(LauncherUtilsKt.localize("{0} (Kopie)", RuleEngine.ruleName(rule)));
        rule2.setOn(false);
        ConfigStore.getConfig().getRules().add(rule2);
        ConfigStore.scheduleSave(false);
        screen.showRuleList(false);
        return Unit.INSTANCE;
            default:
                // Any mode above 8 hands the rule to confirmDeleteRule instead of removing it
                // here.
                Rule r = rule;
                RuleEditorView deleteScreen = screen;
                deleteScreen.confirmDeleteRule(r);
        return Unit.INSTANCE;

        }
    }
}
