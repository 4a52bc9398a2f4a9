/*
 * Keeps an in-memory history of place visits and predicts likely places for the current time of
 * day, day type and location cell. recordNow and recordEvent gather that context and post an
 * EventRecorder to a lazily created handler, which learns per-profile weights and appends the
 * visit. predictPlaces scores the history with the highest-weighted profile through scoreVisits,
 * then filters, ranks and turns the top places into hints cached for two minutes. topPlaces,
 * summarizePlaces and the latest-visit maps are further views of the same history. Every access to
 * events synchronizes on the list itself, and appContext must be set before recording.
 */
package app.launcher;

import app.actions.LauncherUtilsKt;
import app.actions.PresetFactory;

import kotlin.jvm.functions.Function1;
import kotlin.collections.EmptyList;
import kotlin.ranges.IntRange;
import kotlin.collections.IntIterator;
import kotlin.Lazy;
import kotlin.Triple;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import kotlin.LazyKt;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class PlacePredictor {
    /**
     * Used by EventRecorder inside a try block, so a null value loses only the database write.
     */
    public static EventDbHelper dbHelper;
    
    /**
     * Every EventRecorder is posted to this Handler, so visits are learned and appended one at a
     * time in posting order.
     */
    public static final Lazy handler;
    
    public static Context appContext;
    
    /**
     * Shared visit history; every method here either copies it or iterates it while holding its
     * own lock.
     */
    public static final ArrayList events;
    
    /**
     * Index i of this list matches index i of weights.
     */
    public static final List profiles;
    
    /**
     * Time of the last predictPlaces computation; 0 forces the next call to recompute.
     */
    public static long lastComputeMillis;

    public static volatile long lastLoadMillis;
    
    /**
     * List of PlaceHint from the last computation, holding up to max(limit, 12) entries.
     */
    public static Object cache;
    
    public static String lastKey;
    
    /**
     * Learned score per profile; the highest value selects the profile predictPlaces uses.
     */
    public static final float[] weights;
    
    public static volatile int runCount;
    public static volatile float hitRate;

    public static final void recordNow(String key, int mode, int flags) {
        long now = System.currentTimeMillis();
        // Bit 2 of flags forces mode 0, giving weight 1.0 and enabling the learning step.
        if ((flags & 2) != 0) {
            mode = 0;
        }
        recordEvent(key, mode, now);
    }

    public static final void recordEvent(String key, int mode, long time) {
        // The current hour and weekend flag are used unless mode 1 replaces them from the given
        // time.
        Triple timeContext = PlacePredictor.currentTimeContext();
        float hour = (float)timeContext.getFirst();
        boolean isWeekend = (boolean)timeContext.getSecond();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        // Mode 1 takes hour and day type from the given time
        if (mode == 1) {
             // Calendar fields 12 and 11 are MINUTE and HOUR_OF_DAY, so 14:45 gives 14.75.
             int minutes = calendar.get(12);
             int hours = calendar.get(11);
             hour = hours + (minutes / 60.0f);
        }
        if (mode == 1) {
             // Field 7 is DAY_OF_WEEK, where 7 is Saturday and 1 is Sunday.
             int day = calendar.get(7);
             isWeekend = day == 7 || day == 1;
        }

        // Determine the cell context for the training record
        String cell = null;
        ConfigStore appSettings = ConfigStore.instance;
        if (ConfigStore.getSettings2().getSmartPlace()) {
            // A cell is set only when smart place is on, a fix exists, and that fix is at most
            // three hours (10,800,000 ms) old.
            if (!Double.isNaN(LauncherUtilsKt.lastLatitude) && System.currentTimeMillis() - LauncherUtilsKt.lastFixTime <= 3 * 60 * 60 * 1000L) {
                // The grid uses 1/90 degree of latitude and 1/60 degree of longitude; 48.137,
                // 11.575 gives 4332:694, and floor sends negative values downward.
                int cellLat = (int) Math.floor(LauncherUtilsKt.lastLatitude * 90);
                int cellLon = (int) Math.floor(LauncherUtilsKt.lastLongitude * 60);
                cell = cellLat + ":" + cellLon;
            }
        }

        Context context = appContext;

        String region = LauncherUtilsKt.detectCountryCode(context);
        float weight;
        // Mode 1 visits weigh 0.7, mode 2 weigh 1.3, and any other mode weighs 1.0; all later work
        // runs on the handler, so this method returns at once.
        if (mode == 1) weight = 0.7f;
        else if (mode != 2) weight = 1.0f;
        else weight = 1.3f;

        ((Handler) handler.getValue()).post(new EventRecorder(mode, key, hour, isWeekend, cell, time, region, weight));
    }

    /**
     * Returns the fractional hour (09:30 gives 9.5), the weekend flag, and the Calendar used.
     */
    public static final Triple currentTimeContext() {
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        float hour = hours + (minutes / 60.0f);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        boolean isWeekend = (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY);
        return new Triple(hour, isWeekend, calendar);
    }

    public static final List<PlaceHint> predictPlaces(int limit, Function1 filter) {
        // Time context
        Triple timeContext = PlacePredictor.currentTimeContext();
        float currentHour = (float)timeContext.getFirst();
        boolean isWeekend = (boolean)timeContext.getSecond();

        // Cell context, only with a recent location fix
        String cellContext = null;
        ConfigStore appSettings = ConfigStore.instance;
        if (ConfigStore.getSettings2().getSmartPlace()) {
             if (!Double.isNaN(LauncherUtilsKt.lastLatitude) && System.currentTimeMillis() - LauncherUtilsKt.lastFixTime <= 3 * 60 * 60 * 1000L) {
                int cellLat = (int) Math.floor(LauncherUtilsKt.lastLatitude * 90);
                int cellLon = (int) Math.floor(LauncherUtilsKt.lastLongitude * 60);
                cellContext = cellLat + ":" + cellLon;
            }
        }

        // Cache check
        String key = ((int) currentHour) + "|" + isWeekend + "|" + cellContext;
        // The key uses the whole hour, so 14.75 on a weekday in cell 4332:694 gives
        // 14|false|4332:694; a hit returns hints filtered when they were computed, not with this
        // filter.
        if (System.currentTimeMillis() - lastComputeMillis < 120_000L &&
            Objects.equals(key, lastKey) &&
            ((List) cache).size() >= limit) {
            return CollectionsKt.take((Iterable) cache, limit);
        }

        ArrayList eventsCopy;
        ArrayList arrayList = events;
        synchronized (arrayList) {
            eventsCopy = new ArrayList(arrayList);
        }

        // Best scoring profile
        ScoringParams profile = (ScoringParams) profiles.get(bestProfileIndex());

        // Scores use the best profile only; the others affect nothing here.
        final long now = System.currentTimeMillis();
        // Score places
        HashMap scores = PlacePredictor.scoreVisits(eventsCopy, profile, currentHour, isWeekend, cellContext, now);

        // Filter and Sort
        List filteredMap = new ArrayList();
        // Only keys for which the filter returns true are kept.
        for (Object obj : scores.entrySet()) {
            if (((Boolean)filter.invoke(((Map.Entry<String, Float>)obj).getKey())).booleanValue()) {
                filteredMap.add(obj);
            }
        }

        // Ranking is decided by SortComparator(8); only its order of the entries matters below.
        List sorted = CollectionsKt.sortedWith(filteredMap, new SortComparator(8));

        // Hints are built for at least 12 places so the cache can serve larger requests
        int topLimit = (limit >= 12) ? limit : 12;
        List topList = CollectionsKt.take(sorted, topLimit);

        // Building the hints
        List hints = new ArrayList(CollectionsKt.collectionSizeOrDefault(topList, 10));
        for (Object obj : topList) {
            Map.Entry<String, Float> entry = (Map.Entry<String, Float>) obj;
            String name = entry.getKey();
            float score = entry.getValue();

            int inMinutes = 0;
            int nearHours = 0;
            int totalVisits = 0;

            // For each hinted place, counts all visits, visits within 1.5 hours on a circular
            // clock, and visits in the same cell.
            for (Object vObj : eventsCopy) {
                Visit visit = (Visit) vObj;
                if (Objects.equals(visit.placeKey, name)) {
                    totalVisits++;
                    float diff = Math.abs(visit.hour - currentHour);
                    // Wrapping around midnight: 23.5 against 0.5 gives 23, turned into 1.0, so the
                    // visit counts as near.
                    if (diff > 12f) diff = 24f - diff;
                    if (diff <= 1.5f) nearHours++;
                    if (cellContext != null && Objects.equals(visit.cell, cellContext)) inMinutes++;
                }
            }

            String resultStr;
            // The first matching rule picks the hint: at least three same-cell and three near-time
            // visits, then same cell alone, then near time alone, then ten visits in total, else
            // the default text.
            if (inMinutes >= 3 && nearHours >= 3) {
                resultStr = LauncherUtilsKt.localize("oft hier um diese Zeit");
            } else if (inMinutes >= 3) {
                resultStr = LauncherUtilsKt.localize("");
            } else if (nearHours >= 3) {
                resultStr = LauncherUtilsKt.localize("");
            } else if (totalVisits >= 10) {
                resultStr = LauncherUtilsKt.localize("");
            } else {
                resultStr = LauncherUtilsKt.localize("");
            }
            hints.add(new PlaceHint(name, resultStr));
        }

        // The cache timestamp is the time taken before scoring, so the 120 s window starts there.
        cache = hints;
        lastComputeMillis = now;
        lastKey = key;

        return CollectionsKt.take(hints, limit);
    }

    /**
     * Returns the index of the largest weight; the strict comparison keeps the first index on
     * ties, so [0.2, 0.25, 0.25] gives 1, and an empty array gives 0.
     */
    public static final int bestProfileIndex() {
        float[] fArr = weights;
        Integer bestIdx = null;
        for (IntIterator it = new IntRange(0, fArr.length - 1).iterator(); it.hasNext(); ) {
            int i = ((Number) it.next()).intValue();
            if (bestIdx == null || Float.compare(fArr[bestIdx], fArr[i]) < 0) {
                bestIdx = i;
            }
        }
        Integer result = bestIdx;
        if (result != null) return ((Number) result.intValue()).intValue();
        return 0;
    }

    public static final ArrayList topPlaces(int limit) {
        HashMap scores = new HashMap<>();
        long now = System.currentTimeMillis();

        // Iterates the shared list directly while holding its lock instead of copying it.
        ArrayList listCopy = events;
        synchronized(listCopy) {
            for (Object obj : listCopy) {
                Visit visit = (Visit) obj;
                String name = visit.placeKey;
                Float current = (Float) scores.get(name);
                float currentVal = current != null ? current.floatValue() : 0.0f;
                // Weight halves every 30 days
                double weightDouble = Math.pow(0.5, (now - visit.timestamp) / (30.0f * 24.0f * 3600.0f * 1000.0f));
                // A visit's weight halves every 30 days, so a weight-1.0 visit from 60 days ago
                // adds 0.25.
                scores.put(name, currentVal + visit.weight * (float) weightDouble);
            }
        }

        Set entrySet = scores.entrySet();

        // Entries are ordered by SortComparator(9) and only the first limit keys are returned.
        Iterable sortedEntries = CollectionsKt.sortedWith((Iterable) entrySet, new SortComparator(9));
        List resultList = CollectionsKt.take(sortedEntries, limit);

        ArrayList keyList = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) resultList, 10));
        for (Object obj : resultList) {
            keyList.add(((Map.Entry<String, Float>)obj).getKey());
        }
        return keyList;
    }

    public static final List summarizePlaces() {
        long now = System.currentTimeMillis();
        // Only visits from the last 60 days count.
        long sixtyDaysAgo = now - 60L * 24L * 3600L * 1000L;

        HashMap visitsMap = new HashMap();
        ArrayList listCopy = events;
        synchronized(listCopy) {
            for (Object obj : listCopy) {
                Visit visit = (Visit) obj;
                if (visit.timestamp >= sixtyDaysAgo) {
                    String name = visit.placeKey;
                    Object list = visitsMap.get(name);
                    if (list == null) {
                        list = new ArrayList();
                        visitsMap.put(name, list);
                    }
                    ((List)list).add(visit);
                }
            }
        }

        ArrayList summaries = new ArrayList();
        Set entrySet = visitsMap.entrySet();

        for (Object obj : entrySet) {
            Map.Entry<String, List<Visit>> entry = (Map.Entry<String, List<Visit>>) obj;
            String name = entry.getKey();
            List placeVisits = entry.getValue();

            // Places with fewer than eight recent visits are skipped.
            if (placeVisits.size() < 8) continue;

            // Visits per hour of day
            int[] hourlyCounts = new int[24];
            int weekdayVisits = 0;
            for (Object vObj : placeVisits) {
                Visit visit = (Visit) vObj;
                // Whole hours are clamped to 0 through 23 before counting.
                int h = LauncherUtilsKt.coerceInt((int) visit.hour, 0, 23);
                hourlyCounts[h]++;
                if (!visit.weekend) weekdayVisits++;
            }

            int maxSum = 0;
            int bestStart = 0;
            // Sliding window size 2
            for (int h = 0; h < 24; h++) {
                // Each window covers hours h and h+1, wrapping 23 to 0; the strict comparison
                // keeps the earliest window on ties.
                int next = (h + 1) % 24;
                int sum = hourlyCounts[h] + hourlyCounts[next];
                if (sum > maxSum) {
                    maxSum = sum;
                    bestStart = h;
                }
            }

            // The end hour is exclusive and wraps, so a start of 23 gives an end of 1.
            int bestEnd = (bestStart + 2) % 24;
            float share = (float) maxSum / placeVisits.size();

            // For example, 10 visits with 7 between 8 and 10 give a share of 0.7 and are kept,
            // while a window under 6 visits or under half the visits is dropped.
            if (maxSum >= 6 && share >= 0.5f) {
                // A place counts as weekday-only when at least 80 percent of its recent visits
                // fell on weekdays.
                boolean isWeekday = weekdayVisits >= (placeVisits.size() * 0.8f);
                summaries.add(new PlaceSummary(name, bestStart, bestEnd, isWeekday, maxSum, share));
            }
        }

        List sorted = CollectionsKt.sortedWith((Iterable)summaries, new SortComparator(7));
        // At most four summaries are returned, in SortComparator(7) order.
        List topList = CollectionsKt.take((Iterable)sorted, 4);

        return topList;
    }

    /**
     * Each place's score is the sum, over its visits, of weight × recency × time closeness × day
     * factor × cell factor.
     */
    public static final HashMap scoreVisits(ArrayList eventsCopy, ScoringParams params, float currentHour, boolean isWeekend, String cellContext, long now) {
        HashMap scores = new HashMap();
        float halfLifeSeconds = params.halfLifeDays * 24.0f * 3600.0f;
        // Decay per millisecond: ln(2) / half-life
        float decayRate = (float) (0.693f / (halfLifeSeconds * 1000.0f));
        // A 21-day half-life makes a visit 21 days old contribute about 0.5 recency.
        float sigmaHours = params.hourSigma;
        float doubleSigma2 = 2.0f * sigmaHours * sigmaHours;

        for (Object obj : eventsCopy) {
            Visit visit = (Visit) obj;
            long age = now - visit.timestamp;
            // Timestamps in the future are treated as age 0, so recency never exceeds 1.
            if (age < 0) age = 0;
            float recency = (float) Math.exp(-decayRate * age);

            float hourDiff = visit.hour - currentHour;
            float absDiff = Math.abs(hourDiff);
            if (absDiff > 12f) absDiff = 24f - absDiff;
            // Closeness in time of day, never below 0.15
            float timeBonus = 0.15f + 0.85f * (float) Math.exp(-(absDiff * absDiff) / doubleSigma2);

            // With sigma 1.8, a visit 1.8 hours away gets 0.15 + 0.85·e^-0.5 ≈ 0.665 time
            // closeness, and a visit on the other day type is multiplied by dayMismatchFactor.
            float dayContext = (visit.weekend == isWeekend) ? 1.0f : params.dayMismatchFactor;

            float cellBonus = 1.0f;
            // Cell factor stays 1.0 unless both the current cell and the visit cell are known.
            if (cellContext != null && visit.cell != null) {
                if (visit.cell.equals(cellContext)) {
                    cellBonus = 1.0f + params.cellWeight;
                } else {
                    // Both cell strings are split into parts; a non-integer part reads as 0, and a
                    // missing second part reads as 0.
                    Iterable visitParts = StringsKt.split(visit.cell, new char[]{}, false, 0);
                    List visitCoords = new ArrayList(CollectionsKt.collectionSizeOrDefault(visitParts, 10));
                    for (Object part : visitParts) {
                        String s = (String) part;
                        Integer intVal = StringsKt.toIntOrNull(s);
                        visitCoords.add(intVal != null ? intVal : 0);
                    }

                    Object e1 = visitCoords.get(0);
                    Object e2 = 1 < visitCoords.size() ? visitCoords.get(1) : 0;
                    int vLatCell = ((Number) e1).intValue();
                    int vLonCell = ((Number) e2).intValue();

                    Iterable cellParts = StringsKt.split(cellContext, new char[]{}, false, 0);
                    List cellCoords = new ArrayList(CollectionsKt.collectionSizeOrDefault(cellParts, 10));
                    for (Object part : cellParts) {
                        String s = (String) part;
                        Integer intVal = StringsKt.toIntOrNull(s);
                        cellCoords.add(intVal != null ? intVal : 0);
                    }

                    Object e3 = cellCoords.get(0);
                    Object e4 = 1 < cellCoords.size() ? cellCoords.get(1) : 0;
                    int cLatCell = ((Number) e3).intValue();
                    int cLonCell = ((Number) e4).intValue();

                    // With cellWeight 1.0, an exact match gives 2.0, a neighbouring cell (off by
                    // at most one on each axis) gives 1.4, and a distant cell gives 0.625.
                    if (Math.abs(vLatCell - cLatCell) <= 1 && Math.abs(vLonCell - cLonCell) <= 1) {
                        cellBonus = 1.0f + 0.4f * params.cellWeight; // Cell Neighbors
                    } else {
                        cellBonus = 1.0f / (1.0f + 0.6f * params.cellWeight); // distant cell lowers the score
                    }
                }
            }

            float scoreVal = visit.weight * recency * timeBonus * dayContext * cellBonus;
            String placeKey = visit.placeKey;
            float curr = scores.get(placeKey) != null ? (float) scores.get(placeKey) : 0.0f;
            scores.put(placeKey, scoreVal + curr);
        }
        return scores;
    }

    /**
     * Maps each place key to its newest visit timestamp.
     */
    public static final HashMap<String, Long> latestVisitByKey() {
        HashMap mapResult = new HashMap<>();
        ArrayList listCopy = events;
        synchronized(listCopy) {
            for (Object obj : listCopy) {
                Visit visit = (Visit) obj;
                String name = visit.placeKey;
                Long currentLast = (Long) mapResult.get(name);
                long lastSeen = (currentLast != null) ? currentLast : 0L;
                long newSeen = Math.max(lastSeen, visit.timestamp);
                mapResult.put(name, newSeen);
            }
        }
        return mapResult;
    }

    public static final HashMap latestVisitByRegion() {
        HashMap mapResult = new HashMap<>();
        ArrayList listCopy = events;
        synchronized(listCopy) {
            for (Object obj : listCopy) {
                Visit visit = (Visit) obj;
                // Visits with an empty region are left out of the map.
                if (visit.region.length() > 0) {
                    String regionName = visit.region;
                    Long currentLast = (Long) mapResult.get(regionName);
                    long lastSeen = (currentLast != null) ? currentLast : 0L;
                    long newSeen = Math.max(lastSeen, visit.timestamp);
                    mapResult.put(regionName, newSeen);
                }
            }
        }
        return mapResult;
    }

    static {
        // The Handler is built on first use by PresetFactory(3).
        PresetFactory presetFactoryObj = new PresetFactory(3);
        handler = LazyKt.lazy(presetFactoryObj);

        events = new ArrayList();

        // Scoring profiles: name, hour sigma, cell weight, day mismatch factor, half-life in days
        ScoringParams profile1 = new ScoringParams("ausgewogen", 1.8f, 1.0f, 0.50f, 21.0f);
        // The order of these profiles fixes their indexes in weights and in the stored
        // preferences.
        ScoringParams profile2 = new ScoringParams("Ort wichtig", 2.5f, 2.5f, 0.60f, 14.0f);
        ScoringParams profile3 = new ScoringParams("", 1.0f, 0.4f, 0.30f, 30.0f);
        profiles = CollectionsKt.listOf(new ScoringParams[] { profile1, profile2, profile3 });

        // Every profile starts with a weight of 0.2
        float initializeWeight = 1.0f / 5;
        // Weights start at 0.2 each, so bestProfileIndex returns 0 until learning changes them.
        int size = profiles.size();
        float[] initialWeights = new float[size];
        for (int i = 0; i < size; i++) initialWeights[i] = initializeWeight;
        weights = initialWeights;

        // The first predictPlaces call always computes, because lastComputeMillis starts at 0.
        cache = EmptyList.INSTANCE;
        lastKey = "";
    }
}
