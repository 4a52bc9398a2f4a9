/*
 * A Function1 callback that writes one changed value into ConfigStore.getSettings2(). settingKind,
 * fixed at construction, picks the setter, and value must have the type that case casts to
 * (String, Integer or Boolean), or a ClassCastException follows. Some cases convert the value
 * first: a choice string becomes a color or a boolean, a percentage becomes a fraction, and a
 * numeric string is parsed. A few cases also trigger more work: a weather refresh, clearing the
 * stored search history, or refreshing the rule engine. Every case returns Unit.INSTANCE.
 */
package app.settings;

import app.launcher.ConfigStore;
import app.launcher.WeatherService;
import app.actions2.RuleEngine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import de.brivoto.tjsphere.settings.SettingsActivity;

public final class SettingChangeHandler implements Function1 {

    /**
     * Values 0 to 28 select a specific setting. Any other value, including a negative one, goes to
     * the default branch, which treats value as the Boolean rules switch.
     */
    public final int settingKind;
    public final SettingsActivity activity;

    public SettingChangeHandler(final SettingsActivity activity, int settingKind) {
        this.settingKind = settingKind;
        this.activity = activity;
    }

    // Applies a changed value to the setting selected by settingKind.
    @Override
    public final Object invoke(Object value) {
        // These locals are shared across cases. Only the cast, the conversion and the setter call
        // differ from case to case.
        Unit result;
        boolean enabled;
        int number;
        int defaultValue;
        String text;
        SettingsActivity owner;
        switch (this.settingKind) {
            case 0:
                text = (String)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                // Only "1" and "2" select their own colors. Any other string, including an empty
                // one, stores the last constant.
                ConfigStore.getSettings2().setBgColor(text.equals("1") ? -15855584 : (text.equals("2") ? -14935010 : -16777216));
                result = Unit.INSTANCE;
                return result;
            case 1:
                number = (Integer)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                // The slider percentage becomes a float fraction, so 35 is stored as 0.35 and 100
                // as 1.0.
                ConfigStore.getSettings2().setDim((float)number / 100.0F);
                result = Unit.INSTANCE;
                return result;
            case 2:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                owner = this.activity;
                owner.getClass();
                ConfigStore.getSettings2().setWeather(enabled);
                // The weather is refreshed right away only when the feature is switched on.
                // Switching it off just stores the flag.
                if (enabled) {
                    WeatherService.refreshWeather(this.activity, true);
                }

                result = Unit.INSTANCE;
                return result;
            case 3:
                text = (String)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setForecast(text);
                result = Unit.INSTANCE;
                return result;
            case 4:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setRainHint(enabled);
                result = Unit.INSTANCE;
                return result;
            case 5:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                owner = this.activity;
                owner.getClass();
                ConfigStore.getSettings2().setDwd(enabled);
                // Unlike case 2, this refresh runs whether the flag is turned on or off.
                WeatherService.refreshWeather(this.activity, true);
                result = Unit.INSTANCE;
                return result;
            case 6:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setClock(enabled);
                result = Unit.INSTANCE;
                return result;
            case 7:
                text = (String)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                // The flag is true only for exactly "24". Any other choice string, such as "12",
                // stores false.
                ConfigStore.getSettings2().setClock24(text.equals("24"));
                result = Unit.INSTANCE;
                return result;
            case 8:
                number = (Integer)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                // The integer is stored unchanged, with no percentage scaling as in case 1.
                ConfigStore.getSettings2().setClockSp(number);
                result = Unit.INSTANCE;
                return result;
            case 9:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setDate(enabled);
                result = Unit.INSTANCE;
                return result;
            case 10:
                text = (String)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                // The string cases for pages, styles, sizes, targets and grouping store the chosen
                // text as it is, with no check in this handler.
                ConfigStore.getSettings2().setLeftPage(text);
                result = Unit.INSTANCE;
                return result;
            case 11:
                text = (String)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setSbTap(text);
                result = Unit.INSTANCE;
                return result;
            case 12:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setSbOn(enabled);
                result = Unit.INSTANCE;
                return result;
            case 13:
                text = (String)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setSbStyle(text);
                result = Unit.INSTANCE;
                return result;
            case 14:
                text = (String)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setSbSize(text);
                result = Unit.INSTANCE;
                return result;
            case 15:
                number = (Integer)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                // The alpha value from the slider is stored unchanged as an integer.
                ConfigStore.getSettings2().setSbAlpha(number);
                result = Unit.INSTANCE;
                return result;
            case 16:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                // This and the other plain Boolean cases only store the flag and trigger nothing
                // else.
                ConfigStore.getSettings2().setAskCategory(enabled);
                result = Unit.INSTANCE;
                return result;
            case 17:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setDrawerAlpha(enabled);
                result = Unit.INSTANCE;
                return result;
            case 18:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setDrawerWork(enabled);
                result = Unit.INSTANCE;
                return result;
            case 19:
                text = (String)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                // The comparison is exact and case-sensitive, so only "liste" stores true and
                // "Liste" would store false.
                ConfigStore.getSettings2().setDrawerList(text.equals("liste"));
                result = Unit.INSTANCE;
                return result;
            case 20:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setSearchBottom(enabled);
                result = Unit.INSTANCE;
                return result;
            case 21:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setSearchHistoryOn(enabled);
                if (!enabled) {
                    // Switching history off empties the stored history list in place. Switching it
                    // back on does not bring old entries back.
                    ConfigStore.getSettings2().getSearchHistory().clear();
                }

                result = Unit.INSTANCE;
                return result;
            case 22:
                text = (String)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setWebZiel(text);
                result = Unit.INSTANCE;
                return result;
            case 23:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setWebSuggest(enabled);
                result = Unit.INSTANCE;
                return result;
            case 24:
                text = (String)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                // Integer.parseInt turns "3" into 3 but throws NumberFormatException for empty or
                // non-numeric text, so this choice must offer decimal strings.
                ConfigStore.getSettings2().setWebSuggestMin(Integer.parseInt(text));
                result = Unit.INSTANCE;
                return result;
            case 25:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setWebSuggestWlan(enabled);
                result = Unit.INSTANCE;
                return result;
            case 26:
                number = (Integer)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setDrawerCols(number);
                result = Unit.INSTANCE;
                return result;
            case 27:
                text = (String)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setDrawerGroup(text);
                result = Unit.INSTANCE;
                return result;
            case 28:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                this.activity.getClass();
                ConfigStore.getSettings2().setHints(enabled);
                result = Unit.INSTANCE;
                return result;
            // Every kind not listed above lands here, casts value to Boolean and updates the rules
            // switch.
            default:
                enabled = (Boolean)value;
                defaultValue = SettingsActivity.DEFAULT_VALUE;
                owner = this.activity;
                owner.getClass();
                ConfigStore.getSettings2().setRulesOn(enabled);
                // The rule engine is refreshed after both enabling and disabling, so the rules
                // follow the new flag at once.
                RuleEngine.instance.refreshRules(this.activity);
                result = Unit.INSTANCE;
                return result;
        }
    }
}
