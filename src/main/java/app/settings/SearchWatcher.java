/*
 * Rebuilds the settings search results each time the watched text changes. Of the three callbacks,
 * only afterTextChanged does any work. It normalizes the query, shows the hint container only for
 * a blank query, and filters the activity's pendingItems, which are triples of key, title and
 * subtitle, by substring. It then removes duplicates, keeps at most 30 matches and draws one row
 * per result inside a single card. Each row's icon and detail line come from the SearchHit in
 * sectionsProvider with the same key, and a tap is handled by a SettingsClickListener.
 */
package app.settings;

import app.actions.LauncherUtilsKt;

import app.ui.UiStyle;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brivoto.tjsphere.settings.SettingsActivity;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

public final class SearchWatcher implements TextWatcher {

    public final SettingsActivity activity;
    public final LinearLayout resultContainer;
    public final LinearLayout hintContainer;

    public SearchWatcher(final SettingsActivity activity, final LinearLayout resultContainer, final LinearLayout hintContainer) {
        this.activity = activity;
        this.resultContainer = resultContainer;
        this.hintContainer = hintContainer;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.activity.getClass();
        // Old results are removed first, so every edit shows a fresh list and a blank query leaves
        // the container empty.
        this.resultContainer.removeAllViews();
        // Appending the Editable to a StringBuilder gives a plain String snapshot of the current
        // text.
        CharSequence text = (new StringBuilder()).append(s).toString();
        String trimmed = StringsKt.trim(text).toString();
        Locale rootLocale = Locale.ROOT;
        // The query is trimmed and then lowercased with Locale.ROOT, so "  WLAN " becomes "wlan"
        // whatever the device locale is.
        String query = trimmed.toLowerCase(rootLocale);
        int visibility;
        // 0 is View.VISIBLE and 8 is View.GONE, so the hints show only while the query is empty
        // after trimming, for example for input that is only spaces.
        if (query.length() == 0) {
            visibility = 0;
        } else {
            visibility = 8;
        }

        this.hintContainer.setVisibility(visibility);
        if (query.length() != 0) {
            // Keep entries whose title or subtitle contains the query.
            ArrayList matches = new ArrayList();
            Iterator itemIterator = this.activity.pendingItems.iterator();

            while(itemIterator.hasNext()) {
                Triple entry = (Triple)itemIterator.next();
                String title = (String)entry.getSecond();
                String subtitle = (String)entry.getThird();
                Locale locale = Locale.ROOT;
                String lowered = title.toLowerCase(locale);
                // The false flag makes the match case-sensitive, but both sides are already
                // lowercased, so in effect case is ignored. The subtitle is checked only when the
                // title does not match.
                if (!StringsKt.contains(lowered, query, false)) {
                    lowered = subtitle.toLowerCase(locale);
                    if (!StringsKt.contains(lowered, query, false)) {
                        continue;
                    }
                }

                matches.add(entry);
            }

            // Drop repeated entries with the same key and title.
            HashSet seen = new HashSet();
            ArrayList distinct = new ArrayList();
            for (Object item : matches) {
                Triple entry = (Triple)item;
                // The dedup key joins the first and second parts of the triple. The first
                // occurrence wins, and list order is kept.
                if (seen.add("" + entry.getFirst() + entry.getSecond())) {
                    distinct.add(item);
                }
            }

            // The 30-item limit is applied after dedup, so duplicates do not take up result slots.
            List results = CollectionsKt.take(distinct, 30);
            // All result rows, or the empty message, go into one card container appended to the
            // result area.
            ViewGroup group = this.activity.addCardContainer(this.resultContainer);
            if (results.isEmpty()) {
                int[] palette = UiStyle.palette;
                CharSequence emptyText = LauncherUtilsKt.localize("Nichts gefunden");
                TextView emptyView = UiStyle.createTextViewDefaultColor(this.activity, emptyText, 15.0F, -1493895688, 16);
                emptyView.setPadding(LauncherUtilsKt.viewDpToPixels(emptyView, 16), LauncherUtilsKt.viewDpToPixels(emptyView, 16), LauncherUtilsKt.viewDpToPixels(emptyView, 16), LauncherUtilsKt.viewDpToPixels(emptyView, 16));
                group.addView(emptyView);
            } else {
                Iterator resultIterator = results.iterator();
                int index = 0;

                while(resultIterator.hasNext()) {
                    Triple result = (Triple)resultIterator.next();
                    String key = (String)result.getFirst();
                    String title = (String)result.getSecond();
                    // A divider goes before every row except the first, so three results get two
                    // dividers.
                    if (index > 0) {
                        group.addView(this.activity.createDivider());
                    }

                    // This is a linear search for the first hit whose key equals the result key.
                    // If no hit matches, NoSuchElementException escapes afterTextChanged, so every
                    // key in pendingItems needs a SearchHit.
                    Iterator hitIterator = ((List)this.activity.sectionsProvider.getValue()).iterator();

                    while(true) {
                        if (!hitIterator.hasNext()) {
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }

                        SearchHit hit = (SearchHit)hitIterator.next();
                        if (hit.key.equals(key)) {
                            LinearLayout row = new LinearLayout(this.activity);
                            row.setOrientation(LinearLayout.HORIZONTAL);
                            // Gravity 16 is CENTER_VERTICAL, which lines up the icon badge with
                            // the two-line text column.
                            row.setGravity(16);
                            row.setPadding(LauncherUtilsKt.viewDpToPixels(row, 14), LauncherUtilsKt.viewDpToPixels(row, 10), LauncherUtilsKt.viewDpToPixels(row, 12), LauncherUtilsKt.viewDpToPixels(row, 10));
                            int[] palette = UiStyle.palette;
                            row.setBackground(UiStyle.rippleOf(null));
                            row.addView(this.activity.createIconBadge(hit.category, hit.iconRes, 32));
                            LinearLayout texts = new LinearLayout(this.activity);
                            texts.setOrientation(LinearLayout.VERTICAL);
                            texts.setPadding(LauncherUtilsKt.viewDpToPixels(texts, 12), 0, 0, 0);
                            // The title shown is the one from the matched triple, not hit.label,
                            // while the detail line comes from the hit.
                            TextView titleView = UiStyle.createTextViewDefaultColor(this.activity, title, 15.0F, 0, 24);
                            texts.addView(titleView);
                            TextView detailView = UiStyle.createTextViewDefaultColor(this.activity, hit.detail, 12.5F, -1493895688, 16);
                            texts.addView(detailView);
                            // Width 0 with weight 1 lets the text column take whatever width the
                            // badge leaves.
                            row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0F));
                            row.setOnClickListener(new SettingsClickListener(this.activity, key, title, 0));
                            group.addView(row);
                            // The break stops at the first matching hit, so each result adds
                            // exactly one row even if several hits share its key.
                            break;
                        }
                    }

                    // index counts finished result rows and is used only to decide about the
                    // divider.
                    ++index;
                }
            }
        }

    }
}
