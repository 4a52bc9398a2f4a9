/*
 * Applies one edit to the captured bubble depending on mode, such as setting its app, emoji or
 * label or wrapping it in a new folder, and schedules a save after each edit. Mode 5 instead
 * serves as a predicate that matches another bubble by id.
 */
package app.actions;

import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import de.brivoto.tjsphere.model.Bubble;

import java.util.Iterator;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

/**
 * Callback für die Eingabedialoge einer Kachel (App, Smiley, Name, Ordner)
 * sowie Vergleich einer Kachel mit dieser.
 */
public final class BubbleCallback
        implements Function1 {
    /**
     * Picks the branch in invoke and thereby the expected input type: a List for 0, a String for 1
     * to 4 and the default, a Bubble for 5.
     */
    public final int mode;
    public final Bubble bubble;

    public BubbleCallback(Bubble bubble, int mode) {
        this.bubble = bubble;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object input) {
        Bubble bubble = this.bubble;
        switch (this.mode) {
            case 0:
                // Only the first selected AppEntry is used; an empty list makes
                // CollectionsKt.first throw NoSuchElementException.
                bubble.setApp(((AppEntry) CollectionsKt.first((List) input)).key);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            case 1: {
                String emoji = (String) input;
                // When StringsKt.isBlank holds for the input, the emoji is cleared instead of being stored.
                if (StringsKt.isBlank(emoji)) {
                    emoji = null;
                }
                // take keeps at most 8 UTF-16 chars, so five two-unit emoji such as 🙂 are cut to
                // four.
                bubble.setEmoji(emoji != null ? StringsKt.take(emoji, 8) : null);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            }
            case 2: {
                String label = (String) input;
                // Modes 2 and 4 clear the label when StringsKt.isBlank holds. The default mode keeps the old
                // label in that case.
                bubble.setLabel(!StringsKt.isBlank(label) ? label : null);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            }
            case 3: {
                String nickname = (String) input;
                // If findContainingList returns null, the config's right list is searched instead.
                List list = ConfigStore.findContainingList(bubble.getId());
                if (list == null) {
                    list = ConfigStore.getConfig().getRight();
                }
                // Position der Kachel in ihrer Liste, -1 wenn nicht gefunden
                int index = 0;
                Iterator iter = list.iterator();
                while (true) {
                    if (!iter.hasNext()) {
                        index = -1;
                        break;
                    }
                    if (Intrinsics.areEqual(((Bubble) iter.next()).getId(), bubble.getId())) {
                        break;
                    }
                    index++;
                }
                // The bubble is detached before the folder is built, and the folder then takes its
                // former slot with the bubble as its only child.
                ConfigStore.removeBubble(bubble.getId());
                Bubble folder = new Bubble();
                folder.setType("folder");
                folder.setLabel(!StringsKt.isBlank(nickname) ? nickname : null);
                folder.setChildren(CollectionsKt.mutableListOf(new Bubble[]{bubble}));
                // The clamp keeps the insert within 0..size whatever removeBubble did to the list;
                // e.g. index 3 in a list now holding 3 entries inserts at 3, the end. A bubble not
                // found puts the folder at the end.
                if (index >= 0) {
                    int size = list.size();
                    list.add(index > size ? size : index, folder);
                } else {
                    list.add(folder);
                }
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            }
            case 4: {
                String label = (String) input;
                bubble.setLabel(!StringsKt.isBlank(label) ? label : null);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            }
            case 5:
                // Returns a Boolean rather than Unit, so this mode works as a match-by-id
                // predicate, and nothing is saved.
                return Intrinsics.areEqual(((Bubble) input).getId(), bubble.getId());
            default: {
                String label = (String) input;
                bubble.setLabel(StringsKt.isBlank(label) ? bubble.getLabel() : label);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            }
        }
    }
}
