/*
 * Runs one of two deferred actions for a home-screen bubble: index 0 opens the bubble's panel, and
 * any other index asks for a folder name.
 */
package app.actions;

import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;

public final class BubbleActionTask implements Runnable {
    public final int index;
    public final LauncherActivity activity;
    public final Bubble bubble;

    public BubbleActionTask(LauncherActivity launcherActivity, Bubble bubble, int i) {
        this.index = i;
        this.activity = launcherActivity;
        this.bubble = bubble;
    }

    @Override
    public final void run() {
        Bubble bubble = this.bubble;
        LauncherActivity launcherActivity = this.activity;
        switch (this.index) {
            case 0:
                launcherActivity.getPanel().show(bubble, null);
                return;
            default:
                // The bubble's label is the prompt's starting text, with examples as the hint; a
                // kind 6 `BubbleCallback` receives the name that is entered.
                launcherActivity.getSheet().showTextInput(LauncherUtilsKt.localize("Neuer Ordner – Name?"), bubble.getLabel(), LauncherUtilsKt.localize("z. B. Reisen, Banking, Spiele"), new BubbleCallback(bubble, 6));
                return;
        }
    }
}
