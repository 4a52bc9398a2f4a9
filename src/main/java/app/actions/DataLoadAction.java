/*
 * Passes a category's item id to its owner `BubbleCollector` when invoked. Both kinds do exactly
 * the same thing.
 */
package app.actions;

import app.launcher.EmojiEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DataLoadAction implements Function0 {
    public final int kind;
    public final BubbleCollector owner;
    public final EmojiEntry category;

    public DataLoadAction(BubbleCollector itemCallback, EmojiEntry emojiEntry, int i) {
        this.kind = i;
        this.owner = itemCallback;
        this.category = emojiEntry;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.owner.invoke(this.category.itemId);
                return Unit.INSTANCE;
            default:
                this.owner.invoke(this.category.itemId);
                return Unit.INSTANCE;
        }
    }
}
