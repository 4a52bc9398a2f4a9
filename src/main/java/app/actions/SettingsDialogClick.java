/*
 * Click handler for several settings dialogs, bundling eight behaviours selected by kind, with
 * first, second and third read differently per kind. Kinds 0 and 6 take text from an EditText and
 * hand it to background work. Kind 1 stores a chosen place for weather, and kind 2 picks an icon
 * pack or opens a store search. Kinds 3 and 4 apply multi-choice results for search groups and
 * hidden apps, kind 5 passes a chosen value to a setter, and the default builds a weekday mask for
 * a Cond. Kinds 3, 4, 5 and the pack choice of kind 2 then call enableDefaults and refresh the
 * open section.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import app.assist.PermissionGroup;
import app.launcher.AppEntry;
import app.launcher.PlaceMatch;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;
import app.launcher.PackageLabel;
import app.launcher.ShortcutHelper;
import app.launcher.WeatherService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class SettingsDialogClick implements DialogInterface.OnClickListener {

    public final int kind;

    public final Object first;

    public final Object second;

    public final Object third;

    /**
     * Fixes kind 6, with first the input field, second a string passed to the background task and
     * third the activity.
     */
    public SettingsDialogClick(EditText first, String second, SettingsActivity third) {
        this.kind = 6;
        Handler handler = ShortcutHelper.mainHandler;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public SettingsDialogClick(Object obj, Object obj2, Object obj3, int i2) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i2) {
        switch (this.kind) {
            case 0:
                String string = ((EditText) this.first).getText().toString();
                Activity activity = (Activity) this.second;
                Function0 action = (Function0) this.third;
                // The typed query and a LauncherCallback of kind 1, wrapping the activity and
                // callback, go into a TaskRunnable of kind 10 on the cached executor.
                LauncherCallback shortcutRunnable = new LauncherCallback(activity, action, 1);
                Intrinsics.checkNotNullParameter(string, "q");
                ShortcutHelper.cachedExecutor.execute(new TaskRunnable(string, shortcutRunnable, 10));
                break;
            case 1:
                // i2 is the tapped row and indexes the place list directly.
                PlaceMatch cityResult = (PlaceMatch) ((List) this.first).get(i2);
                // Only the text before the first comma is kept, so "Berlin, Germany" becomes
                // "Berlin"; a name without a comma is kept whole.
                ConfigStore.getSettings2().setWeatherCity(StringsKt.substringBefore(cityResult.name, ',', cityResult.name));
                ConfigStore.getSettings2().setWeatherLat(cityResult.lat);
                ConfigStore.getSettings2().setWeatherLon(cityResult.lon);
                ConfigStore.scheduleSave(true);
                WeatherService.refreshWeather((Activity) this.second, true);
                Function0 action2 = (Function0) this.third;
                if (action2 != null) {
                    action2.invoke();
                }
                break;
            case 2:
                dialogInterface.dismiss();
                // The last entry opens the store search instead of choosing a pack.
                int last = ((ArrayList) this.first).size() - 1;
                SettingsActivity settingsActivity = (SettingsActivity) this.second;
                if (i2 == last) {
                    try {
                        // If starting the market link throws, the web store page is opened
                        // instead.
                        settingsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=icon%20pack&c=apps")));
                    } catch (Exception unused) {
                        settingsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/search?q=icon%20pack&c=apps")));
                    }
                } else {
                    // Row 0 selects the empty pack id, and the other rows map to third at i2 - 1.
                    // With first of size 4, row 3 opens the store while rows 1 and 2 choose
                    // third[0] and third[1].
                    ConfigStore.getSettings2().setIconPack(i2 == 0 ? "" : ((PackageLabel) ((List) this.third).get(i2 - 1)).pkg);
                    SettingsActivity.enableDefaults();
                    Context context = ShortcutHelper.context;
                    ShortcutHelper.reloadAll();
                    settingsActivity.refreshOpenSection();
                }
                break;
            case 3:
                SettingsActivity settingsActivity2 = (SettingsActivity) this.first;
                // The off set is rebuilt from scratch: each group left unchecked is added, so
                // third must be parallel to the group list in second.
                ConfigStore.getSettings2().getSearchOff().clear();
                int i5 = 0;
                for (Object obj : (List) this.second) {
                    int i6 = i5 + 1;
                    if (i5 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    if (!((boolean[]) this.third)[i5]) {
                        ConfigStore.getSettings2().getSearchOff().add(((PermissionGroup) obj).key);
                    }
                    i5 = i6;
                }
                SettingsActivity.enableDefaults();
                settingsActivity2.refreshOpenSection();
                // Permissions of the groups still enabled are deduplicated, and only those not
                // granted (checkSelfPermission not 0) are requested, with request code 31.
                ArrayList arrayList2 = new ArrayList();
                for (Object obj2 : (List) this.second) {
                    if (!ConfigStore.getSettings2().getSearchOff().contains(((PermissionGroup) obj2).key)) {
                        arrayList2.add(obj2);
                    }
                }
                ArrayList arrayList3 = new ArrayList();
                Iterator it = arrayList2.iterator();
                while (it.hasNext()) {
                    CollectionsKt.addAll(arrayList3, ((PermissionGroup) it.next()).permissions);
                }
                Iterable permissions = CollectionsKt.distinct(arrayList3);
                ArrayList arrayList4 = new ArrayList();
                Iterator it2 = permissions.iterator();
                while (it2.hasNext()) {
                    Object next = it2.next();
                    if (settingsActivity2.checkSelfPermission((String) next) != 0) {
                        arrayList4.add(next);
                    }
                }
                if (!arrayList4.isEmpty()) {
                    settingsActivity2.requestPermissions((String[]) arrayList4.toArray(new String[0]), 31);
                }
                break;
            case 4:
                SettingsActivity settingsActivity4 = (SettingsActivity) this.second;
                int i8 = 0;
                for (Object obj3 : (ArrayList) this.first) {
                    int i9 = i8 + 1;
                    if (i8 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    AppEntry appEntry = (AppEntry) obj3;
                    // Only unchecked apps leave the hidden set; checked ones stay, and nothing is
                    // added.
                    if (!((boolean[]) this.third)[i8]) {
                        ConfigStore.getSettings2().getHidden().remove(appEntry.packageName);
                    }
                    i8 = i9;
                }
                SettingsActivity.enableDefaults();
                settingsActivity4.refreshOpenSection();
                break;
            case 5:
                // The tapped row's pair gives its first value to the setter in first; the pair's
                // second value is not used.
                Object value = ((Pair) ((List) this.second).get(i2)).getFirst();
                ((Function1) this.first).invoke(value);
                SettingsActivity settingsActivity5 = (SettingsActivity) this.third;
                SettingsActivity.enableDefaults();
                dialogInterface.dismiss();
                settingsActivity5.refreshOpenSection();
                break;
            case 6:
                String string2 = ((EditText) this.first).getText().toString();
                Executor executor = ShortcutHelper.bgExecutor;
                String str = (String) this.second;
                Handler handler = ShortcutHelper.mainHandler;
                SettingsActivity settingsActivity3 = (SettingsActivity) this.third;
                // The typed text, the string from second and the activity go to a BackgroundTask
                // on the background executor.
                executor.execute(new BackgroundTask(str, string2, settingsActivity3));
                break;
            default:
                // Weekday bit mask from the checked items; nothing checked means every day.
                Iterator it3 = new kotlin.ranges.IntProgression(0, 6, 1).iterator();
                int days = 0;
                while (((kotlin.ranges.IntProgressionIterator) it3).hasNext()) {
                    int day = ((kotlin.ranges.IntProgressionIterator) it3).nextInt();
                    // Day d adds bit 1 << d, so checking days 0 and 2 gives 1 + 4 = 5.
                    days += ((boolean[]) this.third)[day] ? 1 << day : 0;
                }
                // 127 has bits 0 to 6 all set; the mask is stored and then the callback in second
                // is invoked.
                int mask = days == 0 ? 127 : days;
                ((Cond) this.first).setDays(mask);
                ((Function0) this.second).invoke();
                break;
        }
    }
}
