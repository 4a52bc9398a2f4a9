/*
 * Applies a config change to a bubble (modes 0 to 3) or builds a rule template that may target it
 * (mode 4 and the default branch). Modes 0 to 3 change the shared ConfigStore, schedule a save and
 * return Unit. Mode 4 and the default branch create a new Rule and only return it. The bubble is
 * checked for null in the template branches only, so modes 0 to 3 need a non-null bubble.
 */
package app.actions;

import app.actions2.RuleEngine;
import app.launcher.ConfigStore;
import de.brivoto.tjsphere.model.Act;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.model.Rule;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;

/**
 * Config edits on a bubble (modes 0 to 3) and rule templates that may refer to it (mode 4 and up).
 */
public final class BubbleTask implements Function0<Object> {
    public final int mode;
    public final Bubble bubble;

    public BubbleTask(Bubble bubble, int i) {
        this.mode = i;
        this.bubble = bubble;
    }

    @Override
    public final Object invoke() {
        Object rule;
        switch (this.mode) {
            case 0:
                ConfigStore.removeBubble(this.bubble.getId());
                ConfigStore.scheduleSave(true);
                rule = Unit.INSTANCE;
                break;
            case 1:
                ConfigStore.removeBubble(this.bubble.getId());
                ConfigStore.scheduleSave(true);
                rule = Unit.INSTANCE;
                break;
            case 2:
                ConfigStore.removeBubble(this.bubble.getId());
                // The bubble is removed by id first and then appended to the end of the config's
                // right list, so it ends up in only that list.
                ConfigStore.getConfig().getRight().add(this.bubble);
                ConfigStore.scheduleSave(true);
                rule = Unit.INSTANCE;
                break;
            case 3:
                // Replace the folder in its list by its children
                List<Bubble> bubbleList = ConfigStore.findContainingList(this.bubble.getId());
                // A null result means no list holds this id; in that case nothing changes and no
                // save is scheduled.
                if (bubbleList != null) {
                    // This is a linear search by id that compares with the null-safe
                    // Intrinsics.areEqual and stops at the first match.
                    int idx = -1;
                    int index = 0;
                    for (Bubble item : bubbleList) {
                        if (Intrinsics.areEqual(item.getId(), this.bubble.getId())) {
                            idx = index;
                            break;
                        }
                        ++index;
                    }
                    int idx2 = idx;
                    // The children take the folder's old position in their own order: with [A, F,
                    // B] and F holding [x, y], the list becomes [A, x, y, B].
                    bubbleList.remove(idx2);
                    bubbleList.addAll(idx2, this.bubble.getChildren());
                    ConfigStore.scheduleSave(true);
                }
                rule = Unit.INSTANCE;
                break;
            case 4:
                // This template sets any to true and adds two "zeit" conditions; its source string
                // tags the rule as coming from the "feierabend" template.
                Rule rule2 = new Rule();
                rule2.setName(LauncherUtilsKt.localize("Feierabend"));
                rule2.setEmoji("\uD83C\uDFE1");
                rule2.setSource("vorlage:feierabend");
                rule2.setAny(true);
                List<Cond> conds = rule2.getConds();
                Cond cnd = new Cond();
                cnd.setType("zeit");
                cnd.setFrom(1080);
                cnd.setTo(420);
                cnd.setDays(31);
                conds.add(cnd);
                List<Cond> conds2 = rule2.getConds();
                Cond cnd2 = new Cond();
                cnd2.setType("zeit");
                cnd2.setFrom(0);
                cnd2.setTo(0);
                cnd2.setDays(96);
                conds2.add(cnd2);
                // The "ausblenden" action is added only when a bubble was given, while the
                // "schalter" action for the "ton" toggle is always added.
                if (this.bubble != null) {
                    List<Act> acts = rule2.getActs();
                    Act act = new Act();
                    act.setType("ausblenden");
                    act.setBubble(this.bubble.getId());
                    acts.add(act);
                }
                List<Act> acts2 = rule2.getActs();
                Act act2 = new Act();
                act2.setType("schalter");
                act2.setToggle("ton");
                act2.setState("normal");
                acts2.add(act2);
                rule = rule2;
                break;
            default:
                // This branch never calls setAny, so `any` keeps the value Rule starts with.
                Rule rule3 = new Rule();
                rule3.setName(LauncherUtilsKt.localize("Im Ausland"));
                rule3.setEmoji("\uD83E\uDDF3");
                rule3.setSource("vorlage:reise");
                List<Cond> conds3 = rule3.getConds();
                // The only condition is the one RuleEngine.createCond builds for "ausland".
                conds3.add(RuleEngine.createCond("ausland"));
                // Both bubble-targeted actions need a bubble id; the "hinweis" text action below
                // is added in every case.
                if (this.bubble != null) {
                    List<Act> acts3 = rule3.getActs();
                    Act act3 = new Act();
                    act3.setType("nachvorn");
                    act3.setBubble(this.bubble.getId());
                    acts3.add(act3);
                    List<Act> acts4 = rule3.getActs();
                    Act act4 = new Act();
                    act4.setType("hervorheben");
                    act4.setBubble(this.bubble.getId());
                    acts4.add(act4);
                }
                List<Act> acts5 = rule3.getActs();
                Act act5 = new Act();
                act5.setType("hinweis");
                act5.setText(LauncherUtilsKt.localize("Roaming-Kosten im Blick behalten"));
                acts5.add(act5);
                rule = rule3;
                break;
        }
        return rule;
    }
}
