/*
 * Action on one feed, chosen by kind: kind 0 flips its enabled flag and any other kind removes it
 * from the configured feed list. Both paths schedule a save with false and then call
 * FeedLoader.refresh with true and a PresetFactory of kind 1.
 */
package app.actions;

import de.brivoto.tjsphere.model.Feed;

import app.launcher.ConfigStore;
import app.launcher.FeedLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FeedToggle implements Function0 {

    public final int kind;

    public final Feed feed;

    public FeedToggle(Feed feed, int i2) {
        this.kind = i2;
        this.feed = feed;
    }

    @Override
    public final Object invoke() {
        Feed feed = this.feed;
        switch (this.kind) {
            case 0:
                feed.setEnabled(!feed.getEnabled());
                ConfigStore.scheduleSave(false);
                FeedLoader.refresh(true, new PresetFactory(1));
                break;
            default:
                ConfigStore.getConfig().getFeeds().remove(feed);
                ConfigStore.scheduleSave(false);
                FeedLoader.refresh(true, new PresetFactory(1));
                break;
        }
        return Unit.INSTANCE;
    }
}
