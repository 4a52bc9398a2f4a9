/*
 * Callback that receives a name from an input dialog, sets it on the WidgetPage, calls
 * SettingsActivity.enableDefaults and then refreshes the open settings section so the new name is
 * shown. Both kind branches do exactly the same.
 */
package app.settings;

import de.brivoto.tjsphere.model.WidgetPage;
import de.brivoto.tjsphere.settings.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/** Seiten-Tab: Namen setzen/umbenennen. */
public final class PageNameSetter implements Function1 {
    public final SettingsActivity activity;
    public final WidgetPage page;
    public final int kind;

    public PageNameSetter(int kind, WidgetPage page, SettingsActivity activity) {
        this.kind = kind;
        this.page = page;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        SettingsActivity settingsActivity = this.activity;
        WidgetPage page = this.page;
        int kind = this.kind;
        String n = (String) obj;
        switch (kind) {
            case 0: {
                // A null name fails here with Kotlin's null-parameter exception before the page is
                // changed.
                Intrinsics.checkNotNullParameter(n, "n");
                page.setName(n);
                // The getClass() result is discarded. The call only dereferences settingsActivity,
                // so a null activity fails before the static call and the refresh.
                settingsActivity.getClass();
                SettingsActivity.enableDefaults();
                settingsActivity.refreshOpenSection();
                return Unit.INSTANCE;
            }
            default: {
                Intrinsics.checkNotNullParameter(n, "n");
                page.setName(n);
                settingsActivity.getClass();
                SettingsActivity.enableDefaults();
                settingsActivity.refreshOpenSection();
                return Unit.INSTANCE;
            }
        }
    }
}
