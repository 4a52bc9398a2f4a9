/*
 * Writes a value coming from a settings control into the shared settings object reached through
 * ConfigStore, with kind choosing which setting is written. Kinds 0 to 4 take a Boolean for
 * follow-saver and four effect toggles, and any other kind takes a non-null String as the
 * background mode. Every branch returns Unit.INSTANCE, so the class can serve wherever a Kotlin
 * Function1 callback is expected.
 */
package app.settings;

import app.health.HealthCheck;
import app.launcher.ConfigStore;

import de.brivoto.tjsphere.settings.SettingsActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class SettingsValueConsumer implements Function1 {
    // selects which setting receives the value
    public final int kind;
    /**
     * Only kind 0 uses the activity beyond a getClass call; it passes the activity to the health
     * check after writing.
     */
    public final SettingsActivity activity;

    public SettingsValueConsumer(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        SettingsActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                // Unboxing makes a null or non-Boolean value throw here, before any setting is
                // changed.
                boolean b = (boolean) (Boolean) value;
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                ConfigStore.getSettings2().setFollowSaver(b);
                // Only the follow-saver branch calls HealthCheck.updateConstrained, and it does so
                // after the write, so the check runs with the new value already stored.
                HealthCheck.updateConstrained(activity);
                return Unit.INSTANCE;
            }
            case 1: {
                boolean b = (boolean) (Boolean) value;
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                ConfigStore.getSettings2().setFxDrawer(b);
                return Unit.INSTANCE;
            }
            case 2: {
                boolean b = (boolean) (Boolean) value;
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                ConfigStore.getSettings2().setFxBounce(b);
                return Unit.INSTANCE;
            }
            case 3: {
                boolean b = (boolean) (Boolean) value;
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                ConfigStore.getSettings2().setFxReturn(b);
                return Unit.INSTANCE;
            }
            case 4: {
                boolean b = (boolean) (Boolean) value;
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                ConfigStore.getSettings2().setFxFolder(b);
                return Unit.INSTANCE;
            }
            default: {
                String it = (String) value;
                // A null string is rejected here, so setBgMode is never reached with null.
                Intrinsics.checkNotNullParameter(it, "it");
                activity.getClass();
                ConfigStore configStore = ConfigStore.instance;
                ConfigStore.getSettings2().setBgMode(it);
                return Unit.INSTANCE;
            }
        }
    }
}
