/*
 * Runs one dock-related launcher action when invoked, passing the activity a fixed action name and
 * returning Unit. Kind 0 chooses between the "dock_L" and "dock_R" names, and any other kind
 * chooses between "dock_sc_L" and "dock_sc_R".
 */
package app.settings;

import de.brivoto.tjsphere.settings.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DockToggleSupplier implements Function0 {
    public final int kind;
    public final SettingsActivity activity;
    public final boolean enabled;

    public DockToggleSupplier(int kind, SettingsActivity activity, boolean enabled) {
        this.kind = kind;
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke() {
        SettingsActivity host = this.activity;
        boolean isLeft = this.enabled;
        // In both branches a true enabled flag picks the name ending in "_L", and false picks the
        // one ending in "_R".
        switch(this.kind) {
            case 0: {
                host.launchLauncherAction(isLeft ? "dock_L" : "dock_R");
                return Unit.INSTANCE;
            }
            default: {
                host.launchLauncherAction(isLeft ? "dock_sc_L" : "dock_sc_R");
                return Unit.INSTANCE;
            }
        }
    }
}
