/*
 * Builds the launcher's process-wide static state once at startup, filling fields on helper
 * classes that the rest of the app reads later. It picks the UI language and any translations,
 * then loads the saved configuration, falling back to a backup and then to a fresh one. Next it
 * parses bundled catalog and suggestion assets, wires launcher and package callbacks, and restores
 * cached learning weights, weather, feed and hang records. Last it sets up the torch camera, crash
 * handler, widget host and rule alarm. Most optional steps sit in their own try blocks, so a
 * failure in one leaves the later steps running; onTrimMemory later shrinks the shared icon cache.
 */
package de.brivoto.tjsphere;

import app.actions.BackgroundTask2;
import app.actions.DefaultConfig;
import app.actions.LauncherUtilsKt;
import app.actions2.RuleEngine;
import app.assist.TaskSupplier;
import app.health.Checkpoint;
import app.health.CrashReportHandler;
import app.health.HealthCheck;
import app.health.IconCache;
import app.health.QuickToggles;
import app.health.TorchModeListener;
import app.launcher.AppCategories;
import app.launcher.ConfigStore;
import app.launcher.EventDbHelper;
import app.launcher.FeedItem;
import app.launcher.FeedLoader;
import app.launcher.ItemList;
import app.launcher.ListingEntry;
import app.launcher.PackageChangeCallback;
import app.launcher.PlacePredictor;
import app.launcher.ShortcutHelper;
import app.launcher.SortComparator;
import app.launcher.WeatherService;
import app.ui.WidgetHosts;


import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;


import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.os.UserManager;
import android.util.AtomicFile;
import android.util.Log;
import android.util.LruCache;

import de.brivoto.tjsphere.model.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.sequences.SequencesKt;

public final class SphereApp extends Application {
	@Override
	public final void onCreate() {
		super.onCreate();
		String language = Locale.getDefault().getLanguage();
		// An empty language code falls back to "de", which is the same value that skips the
		// translation load.
		if (language.length() == 0) {
			language = "de";
		}
		DefaultConfig.language = language;
		// Translated strings are only loaded for languages other than the built-in German.
		loadStrings:
		if (!"de".equals(language)) {
			Map texts;
			try {
				String[] names = this.getAssets().list("i18n");
				// Leaving the labelled block keeps DefaultConfig.strings as it was; for example,
				// language "fr" loads only if i18n/fr.json is listed.
				if (names == null || !ArraysKt.contains(names, DefaultConfig.language.concat(".json"))) {
					break loadStrings;
				}
				String name = DefaultConfig.language.concat(".json");
				InputStream stream = this.getAssets().open("i18n/" + name);
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192);
				String text;
				// The reader is closed on both the failing and the normal path, and a read error
				// is rethrown after the close.
				try {
					text = LauncherUtilsKt.readText(reader);
				} catch (Throwable t) {
					LauncherUtilsKt.closeFinally(reader, t);
					throw t;
				}
				LauncherUtilsKt.closeFinally(reader, null);
				JSONObject json = new JSONObject(text);
				// The map is rebuilt from scratch each time, so keys keep the JSON order and no
				// earlier entries remain.
				texts = new LinkedHashMap();
				for (Iterator keys = SequencesKt.asSequence(json.keys()).iterator(); keys.hasNext();) {
					Object key = keys.next();
					texts.put(key, json.getString((String) key));
				}
			} catch (Exception e) {
				// Any read or parse failure replaces all translations with an empty map; a partly
				// filled map is discarded.
				texts = MapsKt.emptyMap();
			}
			DefaultConfig.strings = texts;
		}

		// The existence check only looks at the base file; readFully goes through AtomicFile, so a
		// half-written save is not read.
		ConfigStore.file = new AtomicFile(new File(this.getFilesDir(), "sphere.json"));
		File backupDir = new File(this.getFilesDir(), "sicherungen");
		backupDir.mkdirs();
		ConfigStore.backupDir = backupDir;
		Config config;
		try {
			if (ConfigStore.file.getBaseFile().exists()) {
				byte[] bytes = ConfigStore.file.readFully();
				// Gson returns null for empty input, so an empty file also leads to the backup
				// path.
				config = (Config) ConfigStore.gson.fromJson(new String(bytes, Charsets.UTF_8), Config.class);
			} else {
				config = null;
			}
		} catch (Exception e) {
			Log.w("Store", "Konfiguration unlesbar", e);
			config = null;
		}
		// Fall back to the first backup in sort order when the main file is missing or unreadable.
		if (config == null) {
			File[] files = ConfigStore.backupDir.listFiles();
			if (files != null) {
				// Only the first file in that order is tried; if it fails to parse, the code goes
				// straight to a new Config.
				File backup = (File) CollectionsKt.firstOrNull(ArraysKt.sortedWith(files, new SortComparator(10)));
				if (backup != null) {
					try {
						config = (Config) ConfigStore.gson.fromJson(LauncherUtilsKt.readFileText(backup), Config.class);
					} catch (Exception e) {
						config = null;
					}
				}
			}
			if (config == null) {
				config = new Config();
			}
		}
		// From here on config is never null, because every failing path ends in a new Config.
		ConfigStore.config = config;
		// Defaults are applied whichever of the three sources supplied the config.
		ConfigStore.applyDefaults(ConfigStore.getConfig());

		AppCategories.appContext = this.getApplicationContext();
		try {
			InputStream stream = this.getAssets().open("katalog.json");
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192);
			String text;
			try {
				text = LauncherUtilsKt.readText(reader);
			} catch (Throwable t) {
				LauncherUtilsKt.closeFinally(reader, t);
				throw t;
			}
			LauncherUtilsKt.closeFinally(reader, null);

			// The whole catalog is parsed in one try, so a missing key such as "europa" stops the
			// rest: fields assigned before it keep their new values, and later ones keep their old
			// values.
			JSONObject catalog = new JSONObject(text);
			JSONObject trips = catalog.getJSONObject("reisen");
			Map roleMap = new LinkedHashMap();
			for (Iterator keys = SequencesKt.asSequence(trips.keys()).iterator(); keys.hasNext();) {
				Object key = keys.next();
				JSONObject trip = trips.getJSONObject((String) key);
				JSONArray items = trip.getJSONArray("l");
				IntRange range = LauncherUtilsKt.progressionOf(0, items.length());
				ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
				Iterator indices = range.iterator();

				while (indices.hasNext()) {
					list.add(items.getString(((IntIterator) indices).nextInt()));
				}

				// A trip without "k" gets the category "sonst", the same default used for packages
				// in the suggestion block.
				String category = trip.optString("k", "sonst");
				roleMap.put(key, new ItemList(list, category));
			}

			AppCategories.roleMap = roleMap;
			JSONArray countries = catalog.getJSONArray("europa");
			IntRange countryRange = LauncherUtilsKt.progressionOf(0, countries.length());
			ArrayList countryList = new ArrayList(CollectionsKt.collectionSizeOrDefault(countryRange, 10));
			Iterator countryIndices = countryRange.iterator();

			while (countryIndices.hasNext()) {
				countryList.add(countries.getString(((IntIterator) countryIndices).nextInt()));
			}

			AppCategories.euCountries = countryList;
			JSONArray words = catalog.getJSONArray("reiseWoerter");
			IntRange wordRange = LauncherUtilsKt.progressionOf(0, words.length());
			ArrayList wordList = new ArrayList(CollectionsKt.collectionSizeOrDefault(wordRange, 10));
			Iterator wordIndices = wordRange.iterator();

			while (wordIndices.hasNext()) {
				wordList.add(words.getString(((IntIterator) wordIndices).nextInt()));
			}

			AppCategories.fallbackKeywords = wordList;
			JSONObject categories = catalog.getJSONObject("kategorien");
			Map categoryKeywords = new LinkedHashMap();
			for (Iterator keys = SequencesKt.asSequence(categories.keys()).iterator(); keys.hasNext();) {
				Object key = keys.next();
				JSONArray keywords = categories.getJSONArray((String) key);
				IntRange keywordRange = LauncherUtilsKt.progressionOf(0, keywords.length());
				ArrayList keywordList = new ArrayList(CollectionsKt.collectionSizeOrDefault(keywordRange, 10));
				Iterator keywordIndices = keywordRange.iterator();

				while (keywordIndices.hasNext()) {
					String keyword = keywords.getString(((IntIterator) keywordIndices).nextInt());
					// Locale.ROOT keeps lowercasing independent of the device locale, so "Bank"
					// always becomes "bank".
					String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
					keywordList.add(lowerKeyword);
				}

				categoryKeywords.put(key, keywordList);
			}

			AppCategories.categoryKeywords = categoryKeywords;
			// "pakete" is optional; when it is absent, optJSONObject returns null and the existing
			// overrides stay untouched.
			JSONObject packages = catalog.optJSONObject("pakete");
			if (packages != null) {
				HashMap overrides = new HashMap();
				Iterator<String> packageKeys = packages.keys();

				while (packageKeys.hasNext()) {
					String categoryName = packageKeys.next();
					JSONArray packageNames = packages.getJSONArray(categoryName);
					int length = packageNames.length();

					for (int i = 0; i < length; i++) {
						// A package listed under two categories keeps the last one seen, because
						// put overwrites earlier values.
						overrides.put(packageNames.getString(i), categoryName);
					}
				}

				AppCategories.appCategoryOverrides = overrides;
			}
		} catch (Exception e) {
		}

		try {
			InputStream stream = this.getAssets().open("reise_vorschlaege.json");
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8), 8192);
			String text;
			try {
				text = LauncherUtilsKt.readText(reader);
			} catch (Throwable t) {
				LauncherUtilsKt.closeFinally(reader, t);
				throw t;
			}
			LauncherUtilsKt.closeFinally(reader, null);

			// Each role maps to an array of entries shaped as package, label, category and an
			// optional fourth flag.
			JSONObject lists = new JSONObject(text).getJSONObject("l");
			HashMap packageIndex = new HashMap();
			HashMap rolesByPackage = new HashMap();
			HashMap categoryByPackage = new HashMap();
			Iterator<String> roles = lists.keys();

			while (roles.hasNext()) {
				String role = roles.next();
				JSONArray entries = lists.getJSONArray(role);
				IntRange range = LauncherUtilsKt.progressionOf(0, entries.length());
				ArrayList listings = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
				Iterator indices = range.iterator();

				while (indices.hasNext()) {
					JSONArray entry = entries.getJSONArray(((IntIterator) indices).nextInt());
					String packageName = entry.getString(0);
					String label = entry.getString(1);
					String category = entry.getString(2);
					// optInt gives 0 for a missing fourth element, so ["p","Label","reise"] yields
					// flag false, and only the value 1 sets it.
					boolean flag = entry.optInt(3) == 1;

					ListingEntry listing = new ListingEntry(packageName, label, category, flag);
					Set packageRoles = (Set) rolesByPackage.get(packageName);
					if (packageRoles == null) {
						// LinkedHashSet keeps the roles in first-seen order and drops a role
						// repeated for the same package.
						packageRoles = new LinkedHashSet();
						rolesByPackage.put(packageName, packageRoles);
					}

					packageRoles.add(role);
					// Unlike the catalog overrides, here the first category seen for a package
					// wins.
					categoryByPackage.putIfAbsent(packageName, category);
					listings.add(listing);
				}

				packageIndex.put(role, listings);
			}

			AppCategories.packageIndex = packageIndex;
			// Builds a per-package view from the per-role index; a package in any "*" list
			// collapses to the single role "*".
			Map fallback = new LinkedHashMap(MapsKt.mapCapacity(rolesByPackage.size()));
			Iterator packageEntries = rolesByPackage.entrySet().iterator();

			while (packageEntries.hasNext()) {
				Map.Entry packageEntry = (Map.Entry) packageEntries.next();
				Object key = packageEntry.getKey();
				String packageName = (String) packageEntry.getKey();
				Set packageRoles = (Set) packageEntry.getValue();
				// "*" marks a package that fits every role.
				List roleList = packageRoles.contains("*") ? LauncherUtilsKt.listOf("*") : CollectionsKt.toList(packageRoles);
				String category = (String) categoryByPackage.get(packageName);
				if (category == null) {
					category = "sonst";
				}
				// Keyed by package name, whereas packageIndex is keyed by role.
				fallback.put(key, new ItemList(roleList, category));
			}

			AppCategories.roleMapFallback = fallback;
		} catch (Exception e) {
		}

		ShortcutHelper.context = this.getApplicationContext();
		// The context has to be set first, because these lookups go through
		// ShortcutHelper.getContext().
		ShortcutHelper.la = ShortcutHelper.getContext().getSystemService(LauncherApps.class);
		ShortcutHelper.um = ShortcutHelper.getContext().getSystemService(UserManager.class);
		// Package change events arrive on ShortcutHelper.mainHandler.
		ShortcutHelper.getLauncherApps().registerCallback(new PackageChangeCallback(), ShortcutHelper.mainHandler);
		Executor executor = ShortcutHelper.bgExecutor;
		executor.execute(new BackgroundTask2(6));
		executor.execute(new BackgroundTask2(5));
		File placeholderDir = new File(this.getFilesDir(), "platzhalter");
		placeholderDir.mkdirs();
		IconCache.cacheDir = placeholderDir;
		ShortcutHelper.listeners.add(new TaskSupplier(4));

		Context ctx = this.getApplicationContext();
		PlacePredictor.appContext = ctx;
		PlacePredictor.dbHelper = new EventDbHelper(ctx, "lernen.db", null, 1);
		SharedPreferences sharedPreferences = PlacePredictor.appContext.getSharedPreferences("lernen", 0);
		// One stored float per profile index, read under keys "mrr0", "mrr1" and so on with a
		// default of 0.2; with three profiles, mrr0 to mrr2 are read into weights[0..2].
		int size = PlacePredictor.profiles.size();

		for (int i = 0; i < size; i++) {
			PlacePredictor.weights[i] = sharedPreferences.getFloat("mrr" + i, 0.2F);
		}

		PlacePredictor.hitRate = sharedPreferences.getFloat("hit", 0.0F);
		PlacePredictor.runCount = sharedPreferences.getInt("n", 0);
		((Handler) PlacePredictor.handler.getValue()).post(new BackgroundTask2(7));

		// The cached forecast and its "time" live in the same preferences; a missing time reads as
		// 0, and a parse failure leaves cachedWeather unchanged.
		String weatherJson = this.getSharedPreferences("wetter", 0).getString("json", null);
		if (weatherJson != null) {
			try {
				WeatherService.cachedWeather = WeatherService.parseForecast(new JSONObject(weatherJson),
						this.getSharedPreferences("wetter", 0).getLong("time", 0L));
			} catch (Exception e) {
			}
		}

		// The feed cache lives in the cache directory, which the system may clear; a missing or
		// bad file throws and leaves cachedItems unchanged.
		FeedLoader.cacheFile = new File(this.getCacheDir(), "feed.json");
		try {
			JSONObject feed = new JSONObject(LauncherUtilsKt.readFileText(FeedLoader.cacheFile));
			FeedLoader.lastFetchTime = feed.getLong("t");
			JSONArray items = feed.getJSONArray("i");
			IntRange range = LauncherUtilsKt.progressionOf(0, items.length());
			ArrayList feedItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
			Iterator indices = range.iterator();

			// The list is only published after the loop, so one malformed item discards the whole
			// cached feed.
			while (indices.hasNext()) {
				JSONObject item = items.getJSONObject(((IntIterator) indices).nextInt());
				String title = item.getString("ti");
				String link = item.getString("l");
				long time = item.getLong("t");
				String source = item.getString("s");
				String image = item.optString("im");
				// optString returns "" for a missing "im", and this is turned into null so the
				// item has no image.
				if (image.length() == 0) {
					image = null;
				}

				feedItems.add(new FeedItem(title, link, time, source, image));
			}

			FeedLoader.cachedItems = feedItems;
		} catch (Exception e) {
		}

		try {
			CameraManager cameraManager = this.getSystemService(CameraManager.class);
			String[] cameraIds = cameraManager.getCameraIdList();
			int count = cameraIds.length;
			int index = 0;

			// Pick the first camera that has a flash unit.
			String torchId;
			while (true) {
				// Running past the last id leaves torchId null, which is stored as the torch
				// camera when no camera has a flash.
				if (index >= count) {
					torchId = null;
					break;
				}

				torchId = cameraIds[index];
				// Boolean.TRUE.equals also treats a missing characteristic as no flash.
				if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(torchId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
					break;
				}

				index++;
			}

			QuickToggles.torchCameraId = torchId;
			// The torch callback is registered even when no flash camera was found.
			cameraManager.registerTorchCallback(new TorchModeListener(), new Handler(Looper.getMainLooper()));
		} catch (Exception e) {
		}

		HealthCheck.logFile = new File(this.getFilesDir(), "haenger.log");
		HealthCheck.crashFile = new File(this.getFilesDir(), "absturz.txt");
		Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous default handler is handed to the new handler rather than dropped.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(previousHandler));

		try {
			// Reads at most the last 50 lines, each tab-separated as time, duration and label; for
			// example "1000\t250\tscroll" becomes Checkpoint(1000, 250, "scroll").
			Iterator lines = CollectionsKt.takeLast(LauncherUtilsKt.readLines(HealthCheck.logFile), 50).iterator();
			while (lines.hasNext()) {
				List parts = StringsKt.split((String) lines.next(), new char[]{'\t'}, false, 0);
				// Lines with fewer than three fields are skipped and fields beyond the third are
				// ignored; a non-numeric time or duration aborts the loop but keeps the records
				// added so far.
				if (parts.size() >= 3) {
					ArrayList records = HealthCheck.hangRecords;
					long time = Long.parseLong((String) parts.get(0));
					long duration = Long.parseLong((String) parts.get(1));
					String label = (String) parts.get(2);
					records.add(new Checkpoint(time, duration, label));
				}
			}
		} catch (Exception e) {
		}

		HealthCheck.updateConstrained(this);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
		WidgetHosts.awm = widgetManager;
		Context widgetContext = this.getApplicationContext();
		// The host id is fixed, so widgets bound to this host are found again after a restart.
		WidgetHosts.host = new AppWidgetHost(widgetContext, 24555);

		try {
			// Scheduling failures are swallowed, so startup still completes.
			RuleEngine.scheduleAlarm(this);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (level >= 40) {
			LruCache iconCache = ShortcutHelper.iconCache;
			// Cuts the cache to a third of its maximum; for example, a maximum of 300 trims to 100
			// entries.
			iconCache.trimToSize(iconCache.maxSize() / 3);
		}
	}
}
