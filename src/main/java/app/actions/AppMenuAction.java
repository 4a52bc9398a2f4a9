/*
 * Runs one action on a single app entry, picked by mode, and returns Unit so it can serve as a
 * Kotlin Function0 menu action. Modes 0 to 6 hand the entry to a MenuDialogs screen or to the
 * background executor. Any other mode, including the 7 that the two-argument constructor sets,
 * starts the system uninstall screen for the app's package.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;
import app.health.IconCache;
import app.launcher.AppEntry;
import app.launcher.ShortcutHelper;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import feedback.BubbleFactory;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class AppMenuAction implements Function0 {
    public final int mode;
    public final AppEntry item;
    public final LauncherActivity activity;

    /**
     * This constructor always sets mode 7, which is handled by the default branch, the uninstall.
     */
    public AppMenuAction(AppEntry appEntry, LauncherActivity launcherActivity) {
        this.mode = 7;
        this.item = appEntry;
        this.activity = launcherActivity;
    }

    public AppMenuAction(LauncherActivity launcherActivity, AppEntry appEntry, int mode) {
        this.mode = mode;
        this.activity = launcherActivity;
        this.item = appEntry;
    }

    @Override // functions.Action
    public final Object invoke() {
        AppEntry entry = this.item;
        LauncherActivity launcherActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Mode 0 wraps the app in a new "app" bubble keyed by entry.key, so the folder
                // picker has a bubble to place.
                Bubble bubble = BubbleFactory.create("app");
                bubble.setApp(entry.key);
                MenuDialogs.showFolderTargetPicker(launcherActivity, bubble);
                return Unit.INSTANCE;
            case 1:
                MenuDialogs.showCountryCodesDialog(entry, launcherActivity);
                return Unit.INSTANCE;
            case 2:
                MenuDialogs.showCategoryChooserDialog(launcherActivity, entry, false, new PresetFactory(1));
                return Unit.INSTANCE;
            case 3:
                // TaskRunnable kind 18 runs on the background executor rather than on the calling
                // thread.
                ShortcutHelper.bgExecutor.execute(new TaskRunnable(launcherActivity, entry, 18));
                return Unit.INSTANCE;
            case 4:
                // The archive menu takes a list, so the single entry is wrapped in a one-element
                // list.
                MenuDialogs.showArchiveMenu(launcherActivity, LauncherUtilsKt.singletonListOf(entry));
                return Unit.INSTANCE;
            case 5:
                MenuDialogs.showUninstallDialog(entry, launcherActivity);
                return Unit.INSTANCE;
            case 6:
                MenuDialogs.uninstallApp(entry, launcherActivity);
                return Unit.INSTANCE;
            default:
                String pkg = entry.packageName;
                // The package is marked as loading and its cached bitmap is dropped before the
                // uninstall intent starts, so both steps happen even when the intent then fails.
                IconCache.loading.add(pkg);
                IconCache.bitmaps.remove(pkg);
                try {
                    // The intent data is a "package:" URI, for example "package:com.example.app"
                    // for that package name.
                    launcherActivity.startActivity(new Intent("android.intent.action.UNINSTALL_PACKAGE", Uri.parse("package:".concat(pkg))));
                } catch (Exception ex) {
                    // Fall back to the system app details screen
                    ShortcutHelper.startAppDetails(entry, null);
                }
                return Unit.INSTANCE;
        }
    }
}
