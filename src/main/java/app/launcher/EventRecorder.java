/*
 * Runs on the predictor's handler to record one visit. Unless mode is 1, it first scores every
 * profile on how well it would have ranked this place from the history so far, and blends the
 * result into PlacePredictor.weights and hitRate. It then persists those values to shared
 * preferences. Next, it appends a Visit to the shared events list and clears the prediction cache
 * timestamp. Finally, it writes the visit to SQLite. Learning happens before the append, so
 * profiles are judged only on visits they had not yet seen.
 */
package app.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import kotlin.collections.CollectionsKt;

public final class EventRecorder implements Runnable {
    public final int mode;
    public final String placeKey;
    public final float hour;
    public final boolean weekend;
    public final String cell;
    public final long timestamp;
    public final String region;
    public final float weight;

    public EventRecorder(int mode, String placeKey, float hour, boolean weekend, String cell, long timestamp, String region, float weight) {
        this.mode = mode;
        this.placeKey = placeKey;
        this.hour = hour;
        this.weekend = weekend;
        this.cell = cell;
        this.timestamp = timestamp;
        this.region = region;
        this.weight = weight;
    }

    @Override
    public final void run() {
        int i = this.mode;
        String placeKey = this.placeKey;
        float hour = this.hour;
        boolean weekend = this.weekend;
        String cell = this.cell;
        long timestamp = this.timestamp;
        String region = this.region;
        float weight = this.weight;
        // Visits recorded with mode 1 skip learning entirely and are only stored.
        if (i != 1) {
            List profiles = PlacePredictor.profiles;
            ArrayList arrayList = PlacePredictor.events;
            ArrayList eventsCopy;
            // Copying under the list lock lets the scoring below run without holding the lock
            // while other threads append visits.
            synchronized (arrayList) {
                eventsCopy = new ArrayList(arrayList);
            }
            // Learning starts only once the history holds at least 20 visits; before that,
            // weights, hitRate and runCount stay unchanged.
            if (eventsCopy.size() >= 20) {
                boolean hitTop1 = false;
                float totalScore = 0.0f;
                int idx = 0;
                for (ScoringParams params : (List<ScoringParams>) PlacePredictor.profiles) {
                    // Each profile scores the history with the current time, not the visit's own
                    // time; the place ranking is read from the sorted entries.
                    HashMap scores = PlacePredictor.scoreVisits(eventsCopy, params, hour, weekend, cell, System.currentTimeMillis());
                    List sortedNames = CollectionsKt.sortedWith(scores.entrySet(), new SortComparator(6));
                    Iterator iterator = sortedNames.iterator();
                    int indexOfPlace = 0;
                    // Walks the sorted entries to find the zero-based rank of placeKey, leaving -1
                    // when the place was never seen.
                    while (true) {
                        if (iterator.hasNext()) {
                            Object next = iterator.next();
                            if (Objects.equals(((Map.Entry) next).getKey(), placeKey)) {
                                break;
                            } else {
                                indexOfPlace++;
                            }
                        } else {
                            indexOfPlace = -1;
                            break;
                        }
                    }
                    float profileScore = 0.0f;
                    // Reciprocal rank: rank 0 gives 1.0 and rank 3 gives 0.25, while rank 20 or
                    // later, or an unseen place, gives 0.
                    if (indexOfPlace >= 0) {
                        if (indexOfPlace < 20) {
                            profileScore = 1.0f / (indexOfPlace + 1.0f);
                        }
                    }
                    float[] fArr = PlacePredictor.weights;
                    // Exponential moving average with factor 0.03; for example, weight 0.2 and
                    // rank 0 give 0.03 + 0.194 = 0.224.
                    totalScore = (profileScore * 0.03f) + (fArr[idx] * 0.97f);
                    fArr[idx] = totalScore;
                    // bestProfileIndex is recomputed after each update, so a profile raised
                    // earlier in this loop can already count as best.
                    int bestIdx = PlacePredictor.bestProfileIndex();
                    if (idx == bestIdx) {
                        // The hit counts when the best profile ranked the place among its first
                        // six (ranks 0 to 5).
                        if (indexOfPlace >= 0 && indexOfPlace < 6) {
                            hitTop1 = true;
                        }
                    }
                    idx += 1;
                }
                PlacePredictor.runCount++;
                float hit = 0.0f;
                if (hitTop1) {
                    hit = 1.0f;
                }
                // hitRate uses the same 0.03 blend; for example, 0.5 followed by a hit becomes
                // 0.515.
                PlacePredictor.hitRate = (hit * 0.03f) + (PlacePredictor.hitRate * 0.97f);
                Context ctx = PlacePredictor.appContext;
                // Each profile weight is stored under its list index as the key, so the stored
                // order must match the profiles list.
                SharedPreferences.Editor edit = ctx.getSharedPreferences("lernen", 0).edit();
                int size = PlacePredictor.profiles.size();
                for (int j = 0; j < size; j++) {
                    edit.putFloat("" + j, PlacePredictor.weights[j]);
                }
                edit.putFloat("hit", PlacePredictor.hitRate);
                edit.putInt("", PlacePredictor.runCount);
                edit.apply();
            }
        }
        // The visit is stored whether or not learning ran.
        Visit visit = new Visit(placeKey, timestamp, hour, weekend, cell, region, weight);
        ArrayList arrayList2 = PlacePredictor.events;
        synchronized (arrayList2) {
            arrayList2.add(visit);
        }
        // Zeroing the timestamp makes predictPlaces fail its 120 s cache check, so the next
        // prediction includes this visit.
        PlacePredictor.lastComputeMillis = 0L;
        // Any database failure, including a null dbHelper, is swallowed; the visit then exists
        // only in the in-memory list.
        try {
            EventDbHelper eventDbHelper = PlacePredictor.dbHelper;
            SQLiteDatabase writableDatabase = eventDbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("", placeKey);
            contentValues.put("", Long.valueOf(timestamp));
            contentValues.put("", Float.valueOf(hour));
            contentValues.put("", Integer.valueOf(weekend ? 1 : 0));
            contentValues.put("cell", cell);
            contentValues.put("land", region);
            contentValues.put("", Float.valueOf(weight));
            writableDatabase.insert("", null, contentValues);
        } catch (Exception e) {
        }
    }
}
