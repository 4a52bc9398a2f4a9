/*
 * Zero-argument actions bound to a launcher activity and a string. Each kind uses the string as
 * its subject, for example the package in a market link or the key removed from the docks. The
 * kinds open a store page, start a category-name prompt, remove a dock entry, or open a category
 * or subcategory menu. Every kind returns Unit.INSTANCE.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;

import app.health.IconCache;
import app.launcher.ConfigStore;
import app.ui.WalletLayout;

import de.brivoto.tjsphere.LauncherActivity;
import kotlin.jvm.functions.Function0;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.SetsKt;

public final class LauncherAction3 implements Function0 {
    public final int kind;
    public final LauncherActivity activity;
    public final String text;

    public LauncherAction3(LauncherActivity activity, String text, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    /**
     * Builds the dock-removal action (kind 2). Its argument order is the reverse of the
     * three-argument constructor.
     */
    public LauncherAction3(String text, LauncherActivity activity) {
        this.kind = 2;
        this.text = text;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        LauncherActivity activity = this.activity;
        String text = this.text;
        switch (this.kind) {
            case 0:
                try {
                    // Any exception from starting the market intent is caught and ignored, so the
                    // action never fails the caller.
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + text)).addFlags(268435456));
                } catch (Exception unused) {
                }
                return Unit.INSTANCE;
            case 1:
                // The typed category name goes through an ItemAction built on this text. The new
                // category starts with an empty set of apps.
                ItemAction mapper = new ItemAction(text, 2);
                Set emptySet = SetsKt.emptySet();
                Intrinsics.checkNotNullParameter(activity, "a");
                activity.getSheet().showTextInput(LauncherUtilsKt.localize("Name der Kategorie"), "", LauncherUtilsKt.localize("z. B. Arbeit, Auto, Kinder"), new ActionCallback(activity, emptySet, mapper, 0));
                return Unit.INSTANCE;
            case 2:
                // Removes the entry from both docks; its dock name goes once neither dock holds it
                ConfigStore.getSettings2().getDockL().remove(text);
                ConfigStore.getSettings2().getDockR().remove(text);
                if (!ConfigStore.getSettings2().getDockL().contains(text) && !ConfigStore.getSettings2().getDockR().contains(text)) {
                    ConfigStore.getSettings2().getDockNames().remove(text);
                }
                // The change is saved, then the home screen redraws its docks.
                ConfigStore.scheduleSave(true);
                WalletLayout home = activity.getHome();
                home.refreshDocks(false);
                return Unit.INSTANCE;
            case 3:
                MenuDialogs.showSubcategoryMenu(activity, text);
                return Unit.INSTANCE;
            case 4:
                IconCache.openStoreListing(activity, text);
                return Unit.INSTANCE;
            case 5:
                MenuDialogs.showCategoryTopApps(activity, text);
                return Unit.INSTANCE;
            case 6:
                // Opens the same menu as kind 3.
                MenuDialogs.showSubcategoryMenu(activity, text);
                return Unit.INSTANCE;
            default:
                MenuDialogs.showCategoryOptions(activity, text);
                return Unit.INSTANCE;
        }
    }
}
