package app.actions;

import java.util.List;

import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.FeedTask;
import app.launcher.ShortcutHelper;
import app.ui.WidgetTabsView;
import de.brivoto.tjsphere.LauncherActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Result callbacks of text inputs, pickers and the pager, picked by kind:
 *  0 feed address, 1 work profile name, 2 category created from the manager, 3 name of a custom
 *  search target, 4 apps picked for archiving, 5 app picked for its countries, 6 pager page settled.
 */
public final class ArchiveAction implements Function1 {
    public final int kind;
    public final LauncherActivity activity;

    public ArchiveAction(LauncherActivity launcherActivity, int kind) {
        this.kind = kind;
        this.activity = launcherActivity;
    }

    @Override
    public final Object invoke(Object value) {
        LauncherActivity launcherActivity = this.activity;
        switch (this.kind) {
            case 0: {
                // The feed is looked up on the network first; TargetActions mode 1 stores it with
                // the title found, or reports that there is no feed at the address.
                String url = StringsKt.trim((CharSequence) value).toString();
                ShortcutHelper.cachedExecutor.execute(new FeedTask(url, new TargetActions(launcherActivity, url, 1)));
                return Unit.INSTANCE;
            }
            case 1:
                // An empty name is stored as is and shown as "Arbeit".
                ConfigStore.getSettings2().setWorkName(StringsKt.trim((CharSequence) value).toString());
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            case 2:
                // The new category is already stored; the manager is shown again with it.
                MenuDialogs.showCategoryManagerMenu(launcherActivity);
                return Unit.INSTANCE;
            case 3: {
                // A blank name ends the flow; otherwise the address is asked next and TargetActions
                // checks and stores it under this name.
                String name = (String) value;
                if (!StringsKt.isBlank(name)) {
                    launcherActivity.getSheet().showTextInput(LauncherUtilsKt.localize("Eigene Adresse \u2026"), "https://",
                            LauncherUtilsKt.localize("Suchadresse mit %s an der Stelle des Suchtexts"), new TargetActions(launcherActivity, name, 2));
                }
                return Unit.INSTANCE;
            }
            case 4:
                MenuDialogs.showArchiveMenu(launcherActivity, (List) value);
                return Unit.INSTANCE;
            case 5: {
                List apps = (List) value;
                if (!apps.isEmpty()) {
                    MenuDialogs.showCountryCodesDialog((AppEntry) apps.get(0), launcherActivity);
                }
                return Unit.INSTANCE;
            }
            default: {
                // Feeds only count as visible while the settled page is the tabs view.
                WidgetTabsView tabs = launcherActivity.feedPager;
                if (tabs != null) {
                    tabs.setSichtbar(launcherActivity.getPager().getChildAt((Integer) value) instanceof WidgetTabsView);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
