/*
 * Handles the keyboard's go action in the search overlay and picks one target for the trimmed
 * query. With no prefix filter or the "apps" filter, the first app whose normalized label starts
 * with the normalized query is launched. Otherwise the highest-priority result among calculator
 * results and non-web results with no detail and priority of at least 1 is activated. If there is
 * none, a filter or a disabled web engine falls back to the first app or result shown; otherwise
 * the text is sent to the configured web target.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import app.assist.ResultItem;
import app.assist.SearchEngine;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;

import java.util.ArrayList;
import kotlin.Pair;
import kotlin.text.StringsKt;

public final class SearchSubmitListener implements TextView.OnEditorActionListener {
   public final SearchOverlay bar;

   public SearchSubmitListener(SearchOverlay call) {
      this.bar = call;
   }

   @Override
   public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      // actionId 2 is the IME "go" action
      if (actionId != 2) {
         // Other action ids return false, so the default editor handling runs.
         return false;
      }
      SearchOverlay bar = this.bar;
      String text = StringsKt.trim(bar.queryField.getText().toString()).toString();
      // An empty trimmed query does nothing but still consumes the action.
      if (text.length() != 0) {
         Pair parsed = SearchEngine.parseQuery(text);
         String filter = (String) parsed.getFirst();
         String query = SearchEngine.normalize((String) parsed.getSecond());
         if (filter == null || filter.equals("apps")) {
            AppEntry hit = null;
            // List order decides: with Calendar listed before Camera, the query "ca" launches
            // Calendar.
            for (Object item : (Iterable) bar.appItems) {
               AppEntry entry = (AppEntry) item;
               if (StringsKt.startsWith(SearchEngine.normalize(entry.label), query, false)) {
                  hit = entry;
                  break;
               }
            }
            if (hit != null) {
               bar.launchApp(hit);
               return true;
            }
         }
         ArrayList hits = new ArrayList<>();
         for (Object item : (Iterable) bar.allItems) {
            ResultItem result = (ResultItem) item;
            if (result.type.equals("rechner")
                    || (!result.type.equals("web") && result.detail == null && result.priority >= 1.0F)) {
               hits.add(item);
            }
         }
         ResultItem top = null;
         for (Object item : hits) {
            ResultItem result = (ResultItem) item;
            // The strict comparison keeps the earliest item among results of equal priority.
            if (top == null || Float.compare(top.priority, result.priority) < 0) {
               top = result;
            }
         }
         if (top != null) {
            bar.activate(top);
         } else if (filter != null || !SearchEngine.isSearchEnabled("web")) {
            Object fallback = null;
            for (Object item : bar.displayItems) {
               // Only apps and results qualify; other kinds of display item are skipped. With
               // neither present, nothing happens.
               if (item instanceof AppEntry || item instanceof ResultItem) {
                  fallback = item;
                  break;
               }
            }
            if (fallback instanceof AppEntry) {
               bar.launchApp((AppEntry) fallback);
            } else if (fallback instanceof ResultItem) {
               bar.activate((ResultItem) fallback);
            }
         } else {
            // The trimmed text is sent, not the normalized query without its filter prefix.
            bar.searchWeb(ConfigStore.getSettings2().getWebZiel(), text);
         }
      }
      return true;
   }
}
