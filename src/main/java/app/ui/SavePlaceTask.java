package app.ui;

import app.launcher.AppState;
import de.brivoto.tjsphere.model.SavedPlace;
import tuples.Pair;
import tuples.Unit;
import functions.Action;
import functions.Consumer2;

/**
 * coords.first and coords.second must be Numbers and become latitude and longitude. The place is
 * added to the config's list and a save is scheduled before callback receives it.
 */
public final class SavePlaceTask implements Action {

    public final Consumer2 callback;
    public final String emoji;
    public final String name;
    public final Pair coords;
    public final int radius;

    public SavePlaceTask(Consumer2 consumer2, String emoji, String name, Pair pair, int radius) {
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
        savedPlace.setLat(((Number) this.coords.first).doubleValue());
        savedPlace.setLon(((Number) this.coords.second).doubleValue());
        savedPlace.setRadius(this.radius);
        AppState appState = AppState.instance;
        AppState.getConfig().getPlaces().add(savedPlace);
        AppState.scheduleSave(false);
        this.callback.invoke(savedPlace);
        return Unit.INSTANCE;
    }
}
