/*
 * Adds a preset bubble to the given bubble list, or builds a preset rule, depending on the kind
 * chosen at construction. Kinds 1 to 3 create plain bubbles of a fixed type, kind 0 adds the first
 * shortcut of one package as an app bubble, and kind 4 adds a shortcut bubble for the current
 * user. All five go through MenuDialogs.addBubble and return Unit.INSTANCE. Any other kind leaves
 * the list untouched, uses its entries to fill a rule action and returns the new Rule instead.
 */
package app.actions;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;

import app.actions2.ActionHandler;
import app.actions2.RuleEngine;
import app.launcher.AppEntry;
import app.launcher.ShortcutHelper;
import feedback.BubbleFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import de.brivoto.tjsphere.model.Act;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Rule;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class DefaultBubbleTask implements Function0 {
    // Selects which action invoke() runs.
    public final int kind;
    /**
     * Target list for new bubbles in kinds 0 to 4; in the default kind its entries are instead
     * joined into the rule action's app field.
     */
    public final List items;

    public DefaultBubbleTask(List list, int i) {
        kind = i;
        this.items = list;
    }

    @Override
    public final Object invoke() {
        List items = this.items;
        switch (kind) {
            case 0:
                Context context = ShortcutHelper.context;
                // Only the first shortcut of the package is used; when it yields none, invoke()
                // ends without adding a bubble.
                Object firstOrNull = CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts("com.samsung.knox.securefolder"));
                AppEntry appEntry = (AppEntry) firstOrNull;
                if (firstOrNull == null) {
                    break;
                } else {
                    // The factory supplies an "app" bubble whose app field takes the shortcut
                    // entry's key.
                    Bubble create = BubbleFactory.create("app");
                    create.setApp(appEntry.key);
                    MenuDialogs.addBubble(items, create);
                    break;
                }
            case 1:
                Bubble bubble = new Bubble();
                bubble.setType("smart");
                MenuDialogs.addBubble(items, bubble);
                break;
            case 2:
                Bubble bubble2 = new Bubble();
                bubble2.setType("travel");
                MenuDialogs.addBubble(items, bubble2);
                break;
            case 3:
                Bubble bubble3 = new Bubble();
                bubble3.setType("notify");
                MenuDialogs.addBubble(items, bubble3);
                break;
            case 4:
                Bubble bubble4 = new Bubble();
                bubble4.setType("shortcut");
                bubble4.setPkg("de.brivoto.clippanel");
                bubble4.setShortcutId("panel");
                // The shortcut is tied to the user running this process, stored as that user's
                // serial number rather than the handle itself.
                UserHandle myUserHandle = Process.myUserHandle();
                bubble4.setUser(ShortcutHelper.getSerialNumber(myUserHandle));
                bubble4.setLabel(LauncherUtilsKt.localize("Zwischenablage"));
                MenuDialogs.addBubble(items, bubble4);
                break;
            default:
                // Rule template with one condition from RuleEngine.createCond and one suggestion
                // action; the rule is returned, not stored, so the caller decides whether to keep
                // it.
                Rule rule = new Rule();
                rule.setName(LauncherUtilsKt.localize("Kopfhörer"));
                rule.setEmoji("🎧");
                rule.setSource("vorlage:musik");
                rule.getConds().add(RuleEngine.createCond("kopfhoerer"));
                List<Act> acts = rule.getActs();
                Act act = new Act();
                act.setType("vorschlag");
                // joinToString with separator ",", empty prefix and postfix and a limit of -1, so
                // every item is written, each mapped by ActionHandler(2); two items mapped to "x"
                // and "y" give "x,y".
                act.setApp(CollectionsKt.joinToString(items, ",", "", "", -1, "...", new ActionHandler(2)));
                acts.add(act);
                return rule;
        }
        return Unit.INSTANCE;
    }
}
