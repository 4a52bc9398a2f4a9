/*
 * Acts on one listing entry's travel lists in the shared config. Kind 0 toggles the entry in the
 * favourites, and any other kind adds it to the no-suggest list. Both schedule a save.
 */
package app.actions;

import app.launcher.AppCategories;
import app.launcher.ConfigStore;
import app.launcher.ListingEntry;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class TravelFavoriteAction implements Function0 {
    public final int kind;
    public final ListingEntry app;

    public TravelFavoriteAction(ListingEntry listingEntry, int kind) {
        this.kind = kind;
        this.app = listingEntry;
    }

    @Override
    public final Object invoke() {
        ListingEntry listingEntry = this.app;

        switch (kind) {
            case 0: {
                // Toggles the entry in the travel favourites
                String pkg = listingEntry.id;
                // Edits a mutable copy and then replaces the stored list, so the whole list is
                // written back.
                ArrayList list = (ArrayList) CollectionsKt.toMutableList(AppCategories.getTravelFavorites());

                // remove returns false when the id is absent, so a missing id is added and a
                // present one removed. Only the first occurrence is removed.
                if (!list.remove(pkg)) {
                    list.add(pkg);
                }

                ConfigStore configStore = ConfigStore.instance;
                ConfigStore.getConfig().setTravelFavs(list);
                ConfigStore.scheduleSave(true);

                return Unit.INSTANCE;
            }

            default: {
                ConfigStore configStore = ConfigStore.instance;
                List<String> noSuggest = ConfigStore.getConfig().getTravelNoSuggest();
                String pkg = listingEntry.id;

                // The contains check stops the same id from being added twice.
                if (!noSuggest.contains(pkg)) {
                    ConfigStore.getConfig().getTravelNoSuggest().add(pkg);
                }

                ConfigStore.scheduleSave(true);

                return Unit.INSTANCE;
            }
        }
    }
}
