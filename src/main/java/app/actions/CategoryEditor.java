/*
 * Applies text typed into a sheet input to one field of a CustomCat and schedules a save whenever
 * a change is accepted. CopyAndPaste creates it with the matching field code when it opens the
 * keyword, name or emoji input.
 */
package app.actions;

import app.launcher.ConfigStore;
import de.brivoto.tjsphere.model.CustomCat;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.util.ArrayList;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class CategoryEditor implements Function1 {
    // 0 = Emoji, 1 = Stichwörter, sonst Name
    public final int field;
    public final CustomCat cat;

    public CategoryEditor(CustomCat cat, int field) {
        this.field = field;
        this.cat = cat;
    }

    @Override
    public final Object invoke(Object value) {
        CustomCat cat = this.cat;
        String s = (String) value;
        switch (this.field) {
            case 0:
                // Blank input keeps the old emoji. Otherwise the input is trimmed and cut to its
                // first 8 chars, so a long emoji sequence can be shortened.
                if (!StringsKt.isBlank(s)) {
                    cat.setEmoji(StringsKt.take(StringsKt.trim(s).toString(), 8));
                    ConfigStore.scheduleSave(true);
                }
                return Unit.INSTANCE;
            case 1: {
                // Stichwörter an ',' und ';' trennen, kürzere als 2 Zeichen und Dubletten weglassen
                Iterable parts = StringsKt.split(s, new char[]{',', ';'}, false, 0);
                // Example: "Foto, ab;x, foto" splits into "Foto", "ab", "x", "foto". The length
                // filter drops "x", and distinct is case-sensitive, so both "Foto" and "foto"
                // stay.
                ArrayList words = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                for (String part : (Iterable<String>) parts) {
                    words.add(StringsKt.trim(part).toString());
                }
                ArrayList filtered = new ArrayList<>();
                for (Object word : words) {
                    if (((String) word).length() >= 2) {
                        filtered.add(word);
                    }
                }
                // Unlike the emoji and name fields, blank input is not ignored here. Its single
                // empty part is filtered out, so the keyword list is cleared and saved empty.
                cat.setWords(CollectionsKt.toMutableList(CollectionsKt.distinct(filtered)));
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            }
            default:
                // A blank name leaves the old name. Otherwise the trimmed name is kept to at most
                // 40 chars.
                if (!StringsKt.isBlank(s)) {
                    cat.setName(StringsKt.take(StringsKt.trim(s).toString(), 40));
                    ConfigStore.scheduleSave(true);
                }
                return Unit.INSTANCE;
        }
    }
}
