package app.ui;

/**
 * One V.a_2 class whose mode picks which overlay operation a() performs.
 */
public final class QueryActions implements V.a_2 {
   public final int mode;
   public final SearchOverlay overlay;

   public QueryActions(SearchOverlay overlay, int mode) {
      this.mode = mode;
      this.overlay = overlay;
   }

   @Override
   public final Object a() {
      switch (mode) {
         case 0:
            return new TouchListener(this.overlay);
         // Resets the overlay to its empty state: no text, group filter "alle", no active group,
         // and a cleared host.
         case 1: {
            SearchOverlay searchOverlay = this.overlay;
            searchOverlay.queryField.setText("");
            searchOverlay.groupFilter = "alle";
            searchOverlay.activeGroup = null;
            searchOverlay.allItems = K.s_2.a;
            searchOverlay.lastQuery = "";
            searchOverlay.host.clear();
            return J.f.c;
         }
         case 2:
            this.overlay.refreshResults();
            return J.f.c;
         case 3:
            this.overlay.refreshQuery();
            return J.f.c;
         // Modes 4 and 5 only refresh while progress is above zero; otherwise they do nothing.
         case 4: {
            SearchOverlay searchOverlay = this.overlay;
            if (searchOverlay.progress > 0.0F) {
               searchOverlay.refreshResults();
            }
            return J.f.c;
         }
         case 5: {
            SearchOverlay searchOverlay = this.overlay;
            if (searchOverlay.progress > 0.0F) {
               searchOverlay.refreshResults();
            }
            return J.f.c;
         }
         default:
            this.overlay.refreshQuery();
            return J.f.c;
      }
   }
}
