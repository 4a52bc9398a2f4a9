/*
 * Queries a content provider for entries that match a search text and turns each returned row into
 * a ResultItem. load sends the trimmed query and a max of 6 as URI parameters, then reads eight
 * named columns row by row. For each row it picks an icon, groups any code and adds a countdown,
 * blanks a preview that echoes the title, joins the remaining subtitle parts and scores the title
 * against the query. An Exception anywhere in the query is swallowed, and the rows collected so
 * far are returned.
 */
package app.assist;

import app.actions.ItemAction;
import app.actions.LauncherUtilsKt;
import app.actions2.ActionHandler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class ClipEntryLoader {
    public static List load(Context context, String query) {
        String icon;
        String countdown;
        Intrinsics.checkNotNullParameter(context, "c");
        Intrinsics.checkNotNullParameter(query, "q");
        // A query under two characters after StringsKt.trim skips the provider call entirely.
        if (StringsKt.trim(query).toString().length() < 2) {
            return CollectionsKt.emptyList();
        }
        Uri.Builder builder = Uri.parse("content://de.example.clippanel.eintraege/eintraege").buildUpon().appendQueryParameter("q", StringsKt.trim(query).toString());
        Uri uri = builder.appendQueryParameter("max", String.valueOf(6)).build();
        ArrayList results = new ArrayList();
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    // A missing column makes getColumnIndexOrThrow throw; the cursor is closed,
                    // the outer catch swallows the exception and load returns an empty list.
                    int idColumn = cursor.getColumnIndexOrThrow("id");
                    int titleColumn = cursor.getColumnIndexOrThrow("titel");
                    int categoryColumn = cursor.getColumnIndexOrThrow("kategorie");
                    int typeColumn = cursor.getColumnIndexOrThrow("art");
                    int lockedColumn = cursor.getColumnIndexOrThrow("gesperrt");
                    int previewColumn = cursor.getColumnIndexOrThrow("vorschau");
                    int codeColumn = cursor.getColumnIndexOrThrow("code");
                    int remainingColumn = cursor.getColumnIndexOrThrow("rest");
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(idColumn);
                        String title = cursor.getString(titleColumn);
                        String category = cursor.getString(categoryColumn);
                        String type = cursor.getString(typeColumn);
                        // Only the value 1 counts as locked; 0, 2 or any other integer means
                        // unlocked.
                        boolean locked = cursor.getInt(lockedColumn) == 1;
                        String code = cursor.getString(codeColumn);
                        if (code == null) {
                            code = "";
                        }
                        int remaining = cursor.getInt(remainingColumn);
                        // Locked wins over type, so a locked totp row gets the first icon; totp
                        // and code share one icon, and any other type gets the third.
                        if (locked) {
                            icon = "\uD83D\uDD12";
                        } else if (Intrinsics.areEqual(type, "totp")) {
                            icon = "\uD83D\uDD11";
                        } else {
                            if (Intrinsics.areEqual(type, "code")) {
                                icon = "\uD83D\uDD11";
                            } else {
                                icon = "\uD83D\uDCCB";
                            }
                        }
                        if (code.length() > 0) {
                            // show the code in groups of three characters
                            LauncherUtilsKt.checkWindowArgs(3, 3);
                            int length = code.length();
                            int fullChunks = length / 3;
                            // Capacity equals the chunk count: length 7 gives 2 full chunks plus 1
                            // for the remainder.
                            ArrayList chunks = new ArrayList((length % 3 == 0 ? 0 : 1) + fullChunks);
                            int start = 0;
                            while (start >= 0 && start < length) {
                                int next = start + 3;
                                int end = length;
                                // When start + 3 passes the end, the last chunk stops at length,
                                // so it may hold one or two characters.
                                if (next >= 0 && next <= length) {
                                    end = next;
                                }
                                CharSequence chunk = code.subSequence(start, end);
                                Intrinsics.checkNotNullParameter(chunk, "it");
                                chunks.add(chunk.toString());
                                start = next;
                            }
                            StringBuilder sb = new StringBuilder();
                            sb.append(" · ");
                            sb.append(LauncherUtilsKt.localize("noch {0} s", Integer.valueOf(remaining)));
                            countdown = CollectionsKt.joinToString(chunks, " ", "", "", -1, "...", null) + sb.toString();
                        } else {
                            countdown = "";
                        }
                        String preview = cursor.getString(previewColumn);
                        if (preview == null) {
                            preview = "";
                        }
                        // hide the preview when it just repeats the title
                        if (!(!Intrinsics.areEqual(StringsKt.trimEnd(preview, (char) 8230), StringsKt.trimEnd(title, (char) 8230)) && !StringsKt.startsWith(title, StringsKt.trimEnd(preview, (char) 8230), false) && !StringsKt.startsWith(preview, StringsKt.trimEnd(title, (char) 8230), false))) {
                            preview = "";
                        }
                        // The order is countdown, preview, category, then a tap hint that differs
                        // for locked rows; the kept parts are joined with a dot separator.
                        Iterable parts = CollectionsKt.listOf(new String[]{countdown, preview, category, locked ? LauncherUtilsKt.localize("Tippen entsperrt und kopiert") : LauncherUtilsKt.localize("Tippen kopiert")});
                        ArrayList visibleParts = new ArrayList();
                        for (Object part : parts) {
                            // Parts for which StringsKt.isBlank holds are left out of the joined subtitle.
                            if (!StringsKt.isBlank((String) part)) {
                                visibleParts.add(part);
                            }
                        }
                        // The score passed on is 0.6 plus 0.4 times the title match, so a match of
                        // 0.5 gives 0.8 and a row with no match still gets 0.6.
                        float matchScore = SearchEngine.score(title, query) * 0.4f;
                        results.add(
                            new ResultItem("zwischenablage", title,
                                CollectionsKt.joinToString(visibleParts, " · ", "", "", -1, "...", null), icon,
                                null, null, matchScore + 0.6f, null, null,
                                LauncherUtilsKt.singletonListOf(new Pair("↗", new ActionHandler(18))), new ItemAction(id, 11),
                                432));
                    }
                } catch (Throwable error) {
                    // The cursor is closed with the error and the error is rethrown; the outer
                    // catch takes only Exception, so an Error still propagates out of load.
                    LauncherUtilsKt.closeFinally(cursor, error);
                    throw error;
                }
                LauncherUtilsKt.closeFinally(cursor, null);
            }
        } catch (Exception ignored) {
        }
        return results;
    }
}
