/*
 * Sets a bubble's size when run, typically from a size menu entry, and schedules the configuration
 * to be saved.
 */
package app.actions;

import app.launcher.ConfigStore;

import de.brivoto.tjsphere.model.Bubble;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BubbleSizeAction implements Function0 {
    public final Bubble bubble;
    public final float size;

    public BubbleSizeAction(Bubble bubble, float size) {
        this.bubble = bubble;
        this.size = size;
    }

    @Override
    public final Object invoke() {
        this.bubble.setSize(this.size);
        ConfigStore.scheduleSave(true);
        return Unit.INSTANCE;
    }
}
