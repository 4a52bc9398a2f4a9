/*
 * Menu callback picked by action code, working on the launcher held by its WalletLayout. Code 0
 * shows the weather menu, 1 opens settings, 2 opens the drawer and any other value shows the
 * search bar menu. Each branch returns Unit.INSTANCE.
 */
package app.ui;

import android.content.Intent;

import app.actions.MenuDialogs;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.settings.SettingsActivity;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class LauncherMenuAction implements Function0 {
    public final int action;
    public final WalletLayout owner;

    public LauncherMenuAction(WalletLayout owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (action) {
            case 0:
                MenuDialogs.showWeatherMenu(owner.launcher);
                return Unit.INSTANCE;
            case 1: {
                LauncherActivity launcher = owner.launcher;
                Intent intent = new Intent(launcher, SettingsActivity.class);
                // The "bereich" extra with value "uhr" is passed to SettingsActivity unchanged;
                // how it is handled is up to that activity.
                intent.putExtra("bereich", "uhr");
                launcher.startActivity(intent);
                return Unit.INSTANCE;
            }
            case 2:
                // The drawer's open call receives true as its only argument.
                owner.launcher.getDrawer().open(true);
                return Unit.INSTANCE;
            default:
                MenuDialogs.showSearchBarMenu(owner.launcher);
                return Unit.INSTANCE;
        }
    }
}
