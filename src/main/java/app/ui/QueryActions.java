/*
 * Search overlay callbacks picked by mode. Mode 0 returns a new SheetTouchListener rather than
 * Unit. Mode 1 resets all query state. Modes 4 and 5 refresh only while the overlay's progress is
 * above zero. Every other mode refreshes unconditionally.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class QueryActions implements Function0 {
   public final int mode;
   public final SearchOverlay overlay;

   public QueryActions(SearchOverlay overlay, int mode) {
      this.mode = mode;
      this.overlay = overlay;
   }

   @Override
   public final Object invoke() {
      switch (mode) {
         case 0:
            // Callers of mode 0 get the listener object back as the result, not Unit.INSTANCE.
            return new SheetTouchListener(this.overlay);
         case 1: {
            SearchOverlay searchOverlay = this.overlay;
            searchOverlay.queryField.setText("");
            // The group filter goes back to "alle", and allItems, lastQuery and displayItems are
            // all emptied, so no earlier results remain after the text is cleared.
            searchOverlay.groupFilter = "alle";
            searchOverlay.activeGroup = null;
            searchOverlay.allItems = CollectionsKt.emptyList();
            searchOverlay.lastQuery = "";
            searchOverlay.displayItems.clear();
            return Unit.INSTANCE;
         }
         case 2:
            this.overlay.refreshQuery();
            return Unit.INSTANCE;
         case 3:
            this.overlay.refreshQuery();
            return Unit.INSTANCE;
         case 4: {
            SearchOverlay searchOverlay = this.overlay;
            // A progress of exactly 0.0 skips the refresh; any positive value, even 0.01,
            // recomputes the query.
            if (searchOverlay.getProgress() > 0.0F) {
               searchOverlay.refreshQuery();
            }
            return Unit.INSTANCE;
         }
         case 5: {
            SearchOverlay searchOverlay = this.overlay;
            if (searchOverlay.getProgress() > 0.0F) {
               searchOverlay.refreshQuery();
            }
            return Unit.INSTANCE;
         }
         default:
            this.overlay.refreshQuery();
            return Unit.INSTANCE;
      }
   }
}
