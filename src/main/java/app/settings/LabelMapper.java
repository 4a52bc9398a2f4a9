/*
 * A Function1 that maps one argument to a display string, a lowercase key, a boolean or Unit, with
 * kind selecting the mapping. Each branch casts the argument to the type it expects, so a kind
 * paired with the wrong argument type throws ClassCastException. Several kinds share the same
 * mapping: 1 and 13, 8 and 14, 9 and 11, 16 and 17.
 */
package app.settings;

import app.actions.LauncherUtilsKt;
import app.assist.PermissionGroup;
import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.PlaceHint;
import app.launcher.ShortcutHelper;

import android.appwidget.AppWidgetProviderInfo;

import java.util.Locale;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class LabelMapper implements Function1 {
    // selects which of the bundled mappings runs
    public final int kind;
    public LabelMapper(int kind) { this.kind = kind; }
    @Override
    public final Object invoke(Object item) {
        switch (this.kind) {
            case 0: {
                // Kind 0 returns the second element of the Pair, while kinds 16 and 17 return the
                // first.
                return (CharSequence)((Pair)item).getSecond();
            }
            case 1: {
                // Lowercasing with Locale.ROOT gives the same key on every device locale.
                return ((AppEntry)item).label.toLowerCase(Locale.ROOT);
            }
            case 2: {
                int value = (Integer)item;
                return String.valueOf(value);
            }
            case 3: {
                int value = (Integer)item;
                return value + " dp";
            }
            case 4: {
                int variable = (Integer)item;
                // Values below 55 get the first word, 55 to 74 the second and 75 or above the
                // third. For example, 60 yields the localized second word followed by " · 60".
                String condition = variable < 55 ? LauncherUtilsKt.localize("klein") : variable < 75 ? LauncherUtilsKt.localize("mittel") : LauncherUtilsKt.localize("groß");
                return condition + " · " + variable;
            }
            case 5: {
                int value = (Integer)item;
                return value + " %";
            }
            case 6: {
                int value = (Integer)item;
                // Zero shows a localized off label; any other value is scaled by ten, so 3 becomes
                // "30 %".
                return value == 0 ? LauncherUtilsKt.localize("aus") : value * 10 + " %";
            }
            case 7: {
                return ((AppEntry)item).label;
            }
            case 8: {
                // This yields true only when the key resolves to a known app entry.
                return ShortcutHelper.getAppByKey((String)item) != null;
            }
            case 9: {
                return LauncherUtilsKt.localize(((PermissionGroup)item).summary, new Object[0]);
            }
            case 10: {
                // Kind 10 ignores its argument and returns Unit.
                return Unit.INSTANCE;
            }
            case 11: {
                return LauncherUtilsKt.localize(((PermissionGroup)item).summary, new Object[0]);
            }
            case 12: {
                AppWidgetProviderInfo info = (AppWidgetProviderInfo)item;
                // The label of the first shortcut entry of the widget's provider package is used.
                AppEntry entry = (AppEntry) CollectionsKt.firstOrNull(ShortcutHelper.getPackageShortcuts(info.provider.getPackageName()));
                // fall back to the package name when no app entry is known
                return entry != null ? entry.label : info.provider.getPackageName();
            }
            case 13: {
                return ((AppEntry)item).label.toLowerCase(Locale.ROOT);
            }
            case 14: {
                return ShortcutHelper.getAppByKey((String)item) != null;
            }
            case 15: {
                PlaceHint hint = (PlaceHint)item;
                AppEntry symbol = ShortcutHelper.getAppByKey(hint.placeKey);
                // For an unknown placeKey the prefix is empty, so a hint "x" gives ": x".
                return (symbol != null ? symbol.label : "") + ": " + hint.hint;
            }
            case 16: {
                return (CharSequence)((Pair)item).getFirst();
            }
            case 17: {
                return (CharSequence)((Pair)item).getFirst();
            }
            case 18: {
                return ((AppEntry)item).key;
            }
            default: {
                // Every kind above 18 treats the item as a String and resolves it through
                // AppCategories.resolveAlias.
                return AppCategories.resolveAlias((String)item);
            }
        }
    }
}
