/*
 * Runs one of several assistant launches from the search bar, chosen by the mode set at
 * construction: voice search, an image search, or starting one of two assistant apps. Each branch
 * tries its targets in order through SearchBar.launchFirstResolvable or ShortcutHelper. When
 * nothing starts, it falls back to SearchBar.iconAction, the package's launch intent or
 * SearchBar.openPlayStore. invoke returns Unit.INSTANCE on every path, so callers only get the
 * side effects.
 */
package app.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.brivoto.tjsphere.LauncherActivity;

import app.actions.LauncherUtilsKt;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class AssistantAction implements Function0 {
    /**
     * Selects the branch in invoke: 0 is voice search, 1 is image search, 2 starts one app, and
     * every other value takes the default branch.
     */
    public final int mode;
    public final SearchBar holder;

    public AssistantAction(final SearchBar holder, final int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final Object invoke() {
        final SearchBar holder = this.holder;
        switch (this.mode) {
            case 0:
                Activity activity = null;
                // The labelled block lets a successful start of the in-app speech recognizer skip
                // the fallback intents below. If the setting differs, the context is not a
                // LauncherActivity, or startActivityForResult throws, control falls through to
                // them.
                Label_0173: {
                    if (Intrinsics.areEqual(ConfigStore.getSettings2().getSbTap(), "tj")) {
                        final Context context = holder.getContext();
                        if (context instanceof LauncherActivity) {
                            activity = (LauncherActivity) context;
                        }
                        else {
                            activity = null;
                        }
                        if (activity != null) {
                            final Intent putExtra = new Intent("android.speech.action.RECOGNIZE_SPEECH").putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search").putExtra("android.speech.extra.PROMPT", LauncherUtilsKt.localize("Was suchst du?"));
                            try {
                                // Started for a result, so the recognized speech comes back to the
                                // activity under request code 16.
                                activity.startActivityForResult(putExtra, 16);
                                break Label_0173;
                            }
                            catch (Exception ex) {}
                        }
                    }
                    // Tries the package-bound intents first, then a generic voice command and a
                    // generic web search. If launchFirstResolvable reports that none started,
                    // iconAction runs instead.
                    if (!holder.launchFirstResolvable(new Intent("android.speech.action.VOICE_SEARCH_HANDS_FREE").setPackage("com.google.android.googlequicksearchbox"), new Intent("android.speech.action.WEB_SEARCH").setPackage("com.google.android.googlequicksearchbox"), new Intent("android.intent.action.VOICE_COMMAND"), new Intent("android.speech.action.WEB_SEARCH"))) {
                        holder.iconAction.invoke();
                    }
                }
                return Unit.INSTANCE;
            case 1:
                // First tries the explicit component, then a VIEW of the custom-scheme URI in the
                // same package. Only if both fail is the separate package tried through its launch
                // intent. The store page opens when that package has no launch intent or it cannot
                // be started.
                if (!holder.launchFirstResolvable(new Intent("android.intent.action.MAIN").setComponent(new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.apps.search.lens.LensExportedActivity")).putExtra("LensHomescreenShortcut", true), new Intent("android.intent.action.VIEW", Uri.parse("googleapp://lens")).setPackage("com.google.android.googlequicksearchbox"))) {
                    final Intent launchIntentForPackage = holder.getContext().getPackageManager().getLaunchIntentForPackage("com.google.ar.lens");
                    if (launchIntentForPackage == null || !holder.launchFirstResolvable(launchIntentForPackage)) {
                        holder.openPlayStore("com.google.ar.lens");
                    }
                }
                return Unit.INSTANCE;
            case 2:
                // Starts the first shortcut entry registered for the package. An empty list gives
                // null, which opens the package's store page instead.
                final AppEntry appEntry = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts("com.google.android.apps.bard"));
                if (appEntry != null) {
                    ShortcutHelper.startApp(appEntry, holder);
                    return Unit.INSTANCE;
                }
                holder.openPlayStore("com.google.android.apps.bard");
                return Unit.INSTANCE;
            default:
                // Same pattern as mode 2, for a different package.
                final AppEntry appEntry2 = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts("com.anthropic.claude"));
                if (appEntry2 != null) {
                    ShortcutHelper.startApp(appEntry2, holder);
                    return Unit.INSTANCE;
                }
                holder.openPlayStore("com.anthropic.claude");
                return Unit.INSTANCE;
        }
    }
}
