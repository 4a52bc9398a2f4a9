/*
 * Builds a saved place from the stored emoji, name, coordinates and radius, appends it to the
 * configuration's place list, schedules a save and hands the new place to the callback.
 */
package app.ui;

import app.launcher.ConfigStore;
import de.brivoto.tjsphere.model.SavedPlace;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SavePlaceTask implements Function0 {

    public final Function1 callback;
    public final String emoji;
    public final String name;
    public final Pair coords;
    public final int radius;

    public SavePlaceTask(Function1 consumer2, String emoji, String name, Pair pair, int radius) {
        this.callback = consumer2;
        this.emoji = emoji;
        this.name = name;
        this.coords = pair;
        this.radius = radius;
    }

    @Override // functions.Action
    public final Object invoke() {
        SavedPlace savedPlace = new SavedPlace();
        savedPlace.setEmoji(this.emoji);
        savedPlace.setName(this.name);
        // The pair's elements are read as Numbers, so any numeric box works; first is latitude and
        // second is longitude.
        savedPlace.setLat(((Number) this.coords.getFirst()).doubleValue());
        savedPlace.setLon(((Number) this.coords.getSecond()).doubleValue());
        savedPlace.setRadius(this.radius);
        ConfigStore.getConfig().getPlaces().add(savedPlace);
        ConfigStore.scheduleSave(false);
        this.callback.invoke(savedPlace);
        return Unit.INSTANCE;
    }
}
