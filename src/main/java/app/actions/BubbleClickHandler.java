/*
 * Callback for a bubble picker. When the picked bubble maps to a dock key, the bubble is appended
 * to the dock, a config save is scheduled, the home docks are redrawn, and the settings screen
 * opens on its "dock" section.
 */
package app.actions;

import android.content.Intent;

import app.launcher.ConfigStore;
import app.ui.DockShortcuts;
import app.ui.WalletLayout;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.settings.SettingsActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

/** Adds a picked bubble to the dock and opens the dock settings. */
public final class BubbleClickHandler implements Function1 {

    /**
     * Passed unchanged as the last argument of addToDock.
     */
    public final boolean addToDock;
    public final LauncherActivity activity;

    public BubbleClickHandler(LauncherActivity launcherActivity, boolean addToDock) {
        this.addToDock = addToDock;
        this.activity = launcherActivity;
    }

    @Override /* Function1 */
    public final Object invoke(Object picked) {
        Bubble b = (Bubble) picked;
        Intrinsics.checkNotNullParameter(b, "b");
        // A null key means the bubble cannot be docked, and the handler then only returns Unit.
        String key = DockShortcuts.keyForBubble(b);
        if (key != null) {
            DockShortcuts.addToDock(Integer.MAX_VALUE, key, b.getLabel(), this.addToDock);
            ConfigStore.scheduleSave(true);
            LauncherActivity launcherActivity = this.activity;
            WalletLayout home = launcherActivity.getHome();
            home.refreshDocks(false);
            Intent intent = new Intent(launcherActivity, SettingsActivity.class);
            intent.putExtra("bereich", "dock");
            intent.addFlags(335544320);
            launcherActivity.startActivity(intent);
        }
        return Unit.INSTANCE;
    }
}
