/*
 * Mappers is one function object whose integer kind picks a small body. Most bodies read a label,
 * sort key or predicate from app entries, shortcuts, result items, rules or bubbles, and two
 * format a byte as hex. Kinds 7, 8 and 10 are callbacks that edit the travel lists or the work
 * emoji in ConfigStore and then schedule a save. Kinds outside 0 to 28 describe a Cond.
 */
package app.actions

import android.content.pm.ShortcutInfo
import app.actions2.RuleEngine
import app.launcher.AppCategories
import app.launcher.AppEntry
import app.launcher.ShortcutHelper
import app.launcher.ConfigStore
import app.launcher.EmojiEntry
import app.assist.ResultItem
import app.actions.LauncherUtilsKt.localize
import de.brivoto.tjsphere.model.Act
import de.brivoto.tjsphere.model.Bubble
import de.brivoto.tjsphere.model.Cond
import de.brivoto.tjsphere.model.EigenesZiel
import de.brivoto.tjsphere.model.WidgetPage
import java.net.URLEncoder
import java.util.Locale

/** Selector and callback lambdas shared by one class; [kind] picks the body. */
class Mappers(private val kind: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        // Each kind casts o to the one type it expects, so an argument of the wrong type throws
        // ClassCastException instead of yielding null.
        return when (kind) {
            0 -> (o as AppEntry).label
            1 -> AppCategories.countryFlag(o as String)
            2 -> Unit
            3 -> {
                val entry = o as EmojiEntry
                entry.emoji + " " + entry.itemName
            }
            4 -> AppCategories.describeCategories(o as AppEntry)
            5 -> localize((o as EmojiEntry).itemName)
            6 -> {
                val packageName = o as String
                val entry = ShortcutHelper.getPackageShortcuts(packageName).firstOrNull()
                // Uses the label of the package's first shortcut, and falls back to the alias only
                // when the package has no shortcuts.
                if (entry != null) entry.label else AppCategories.resolveAlias(packageName)
            }
            7 -> {
                // Each selected app goes into the excluded set and leaves the extra list; one save
                // follows after the whole loop.
                for (entry in o as List<AppEntry>) {
                    ConfigStore.getConfig().travelExcluded.add(entry.packageName)
                    ConfigStore.getConfig().travelExtra.remove(entry.packageName)
                }
                ConfigStore.scheduleSave(true)
                Unit
            }
            8 -> {
                for (entry in o as List<AppEntry>) {
                    val contains = ConfigStore.getConfig().travelExtra.contains(entry.packageName)
                    val id = entry.packageName
                    // The check keeps a package from being added twice, and the exclusion is
                    // cleared either way.
                    if (!contains) {
                        ConfigStore.getConfig().travelExtra.add(id)
                    }
                    ConfigStore.getConfig().travelExcluded.remove(id)
                }
                ConfigStore.scheduleSave(true)
                Unit
            }
            9 -> (o as AppEntry).label.lowercase(Locale.ROOT)
            10 -> {
                val settings = ConfigStore.getSettings2()
                // The value is trimmed, then at most its first 8 UTF-16 chars are kept.
                var emoji: String? = (o as String).trim().take(8)
                // The default briefcase is stored as an empty value
                if (emoji == "\ud83d\udcbc") {
                    emoji = null
                }
                settings.setWorkEmoji(emoji ?: "")
                ConfigStore.scheduleSave(true)
                Unit
            }
            11 -> AppCategories.describeCategories(o as AppEntry)
            12 -> (o as AppEntry).label
            13 -> {
                val entry = o as EmojiEntry
                entry.emoji + " " + entry.itemName
            }
            14 -> (o as WidgetPage).id
            // Manifest shortcuts map to 0 and dynamic ones to 1, so an ascending sort lists
            // manifest ones first.
            15 -> if ((o as ShortcutInfo).isDeclaredInManifest) 0 else 1
            16 -> (o as ShortcutInfo).rank
            // A negative byte prints as its unsigned value, so 10 gives "0a" and -1 gives "ff".
            17 -> "%02x".format(o as Byte)
            18 -> AppCategories.getCountryName(o as String)
            19 -> {
                val url = (o as EigenesZiel).url
                // A missing or blank url counts as true.
                url == null || url.isBlank()
            }
            20 -> false
            21 -> (o as Cond).type == null
            22 -> (o as Act).type == null
            23 -> "%02x".format(o as Byte)
            24 -> {
                val (key, value) = o as Map.Entry<String, String>
                // Only the value is form-encoded, so key "q" with value "a b" gives "q=a+b".
                key + "=" + URLEncoder.encode(value, "UTF-8")
            }
            // Negating the priority makes an ascending sort put the highest first: 5 becomes -5
            // and sorts before 2, which becomes -2.
            25 -> -(o as ResultItem).priority
            26 -> (o as ResultItem).title
            // Only the first char is capitalized, using German rules.
            27 -> (o as String).replaceFirstChar { it.titlecase(Locale.GERMAN) }
            28 -> {
                val bubble = o as Bubble
                bubble.type == "category" && bubble.category == "arbeitsprofil"
            }
            else -> RuleEngine.describeCond(o as Cond)
        }
    }
}
