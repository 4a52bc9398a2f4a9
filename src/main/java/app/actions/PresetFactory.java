/*
 * Creates a fresh object on each call, with kind choosing what: clearing the travel favourites,
 * the cache subfolder for symbols, a Handler on a new background thread, one of five template
 * rules, or an Intent for a system settings screen. Template rules are built from Cond and Act
 * objects plus RuleEngine helpers and are returned without being stored. Intents are only built,
 * not started.
 */
package app.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import app.actions2.RuleEngine;
import app.launcher.ConfigStore;
import app.launcher.ShortcutHelper;

import de.brivoto.tjsphere.model.Act;
import de.brivoto.tjsphere.model.Cond;
import de.brivoto.tjsphere.model.Rule;

import java.io.File;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

// Liefert je nach Art Vorlagen-Regeln, Handler-Threads, das Symbol-Verzeichnis oder Einstellungs-Intents.
public final class PresetFactory implements Function0 {
	/**
	 * 0 clears travel favourites, 2 gives the symbol folder, 3 and 4 give handlers, 5 to 9 give
	 * templates, and 11 to 28 and any other value give settings intents.
	 */
	public final int kind;
	public PresetFactory(int k) { kind = k; }

	/**
	 * kind selects the result and each call builds a new object, so every call with kind 3 or 4
	 * starts one more thread. Kinds 0, 1 and 10 return Unit.INSTANCE.
	 */
	@Override public final Object invoke() {
		switch (kind) {
			case 0:
				// Setting the list to null and then scheduling a save persists the cleared
				// favourites.
				ConfigStore.getConfig().setTravelFavs(null);
				ConfigStore.scheduleSave(true);
				return Unit.INSTANCE;
			case 1: return Unit.INSTANCE;
			case 2: {
				final File dir = new File(ShortcutHelper.getContext().getCacheDir(), "symbole");
				// mkdirs returns false when the folder already exists; that result is ignored, and
				// the File is returned either way.
				dir.mkdirs();
				return dir;
			}
			case 3: {
        final HandlerThread t = new HandlerThread("tjs-learn");
        // The thread must be started before getLooper, which waits until the thread's looper is
        // ready; nothing here quits it, so the looper keeps running.
        t.start();
        return new Handler(t.getLooper());
      }
			case 4: {
        final HandlerThread t = new HandlerThread("tjs-store");
        t.start();
        return new Handler(t.getLooper());
      }
			case 5: {
				final Rule r = new Rule();
				r.setName(LauncherUtilsKt.localize("Im Termin"));
				r.setEmoji("📅");
				// Each template carries a source of the form vorlage:name that marks which preset
				// it came from.
				r.setSource("vorlage:termin");
				r.getConds().add(RuleEngine.createCond("termin"));
				final Act ac = new Act();
				ac.setType("schalter");
				ac.setToggle("ton");
				ac.setState("vibration");
				r.getActs().add(ac);
				return r;
			}
			case 6: {
				final Rule r = new Rule();
				r.setName(LauncherUtilsKt.localize("Laden über Nacht"));
				r.setEmoji("🔌");
				r.setSource("vorlage:laden");
				// This template is the only one that sets a delay of 10 and, further down, sets
				// restore to true.
				r.setDelay(10);
				r.getConds().add(RuleEngine.createCond("laden"));
				final Cond zeit = new Cond();
				zeit.setType("zeit");
				// Times are written as hours times 60: 22*60 = 1320 and 7*60 = 420, so here from
				// is larger than to.
				zeit.setFrom(22 * 60);
				zeit.setTo(7 * 60);
				r.getConds().add(zeit);
				final Act schalter = new Act();
				schalter.setType("schalter");
				schalter.setToggle("nichtstoeren");
				schalter.setState("an");
				r.getActs().add(schalter);
				r.setRestore(true);
				return r;
			}
			case 7: {
				final Rule r = new Rule();
				r.setName(LauncherUtilsKt.localize("Nachtruhe"));
				r.setEmoji("🌙");
				r.setSource("vorlage:nacht");
				final Cond z = new Cond();
				z.setType("zeit");
				z.setFrom(22 * 60);
				z.setTo(6 * 60);
				r.getConds().add(z);
				final Act sch = new Act();
				sch.setType("schalter");
				sch.setToggle("nichtstoeren");
				sch.setState("an");
				r.getActs().add(sch);
				r.getActs().add(RuleEngine.createAct("hintergrund"));
				r.getActs().add(RuleEngine.createAct("sparsam"));
				return r;
			}
			case 8: {
				final Rule r = new Rule();
				r.setName(LauncherUtilsKt.localize("Akku schonen"));
				r.setEmoji("🪫");
				r.setSource("vorlage:akku");
				final Cond low = new Cond();
				low.setType("akku");
				// The battery condition takes its threshold of 20 through value.
				low.setValue(20);
				r.getConds().add(low);
				final Cond notLaden = new Cond();
				notLaden.setType("laden");
				// This is the same laden condition type as in the charging template, but here with
				// not set to true.
				notLaden.setNot(true);
				r.getConds().add(notLaden);
				r.getActs().add(RuleEngine.createAct("hintergrund"));
				r.getActs().add(RuleEngine.createAct("sparsam"));
				final Act hin = new Act();
				hin.setType("hinweis");
				hin.setText(LauncherUtilsKt.localize("Akku knapp – Effekte gespart"));
				r.getActs().add(hin);
				return r;
			}
			case 9: {
				final Rule r = new Rule();
				r.setName(LauncherUtilsKt.localize("Schirm"));
				r.setEmoji("☔");
				r.setSource("vorlage:regen");
				final Cond w = new Cond();
				w.setType("wetter");
				w.setWeather("regen");
				r.getConds().add(w);
				final Cond z = new Cond();
				z.setType("zeit");
				// A morning window from 6*60 = 360 to 10*60 = 600, paired with the rain condition.
				z.setFrom(6 * 60);
				z.setTo(10 * 60);
				r.getConds().add(z);
				final Act hin = new Act();
				hin.setType("hinweis");
				hin.setText(LauncherUtilsKt.localize("☔ Heute Regen – Schirm mitnehmen"));
				r.getActs().add(hin);
				return r;
			}
			case 10: {
				return Unit.INSTANCE;
			}
			// Kinds 11 to 28 each map to one settings action; kind 19 passes the action as a
			// literal string.
			case 11: return new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			case 12: return new Intent(android.provider.Settings.ACTION_DEVICE_INFO_SETTINGS);
			case 13: return new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
			case 14: return new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
			case 15: return new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
			case 16: return new Intent(android.content.Intent.ACTION_POWER_USAGE_SUMMARY);
			case 17: return new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS);
			case 18: return new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);
			case 19: return new Intent("android.settings.NOTIFICATION_SETTINGS");
			case 20: return new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
			case 21: return new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
			case 22: return new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
			case 23: return new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			case 24: return new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
			case 25: return new Intent(android.provider.Settings.ACTION_LOCALE_SETTINGS);
			case 26: return new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
			case 27: return new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			case 28: return new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			// Any kind outside 0 to 28, including negative values, lands here.
			default: return new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
		}
	}
}
