/*
 * Turns a launcher backup file or the phone's usage data into bubbles and widget pages for this
 * launcher. readBackup copies the chosen file into the cache, works out from its first bytes
 * whether it is a ZIP, an SQLite database or JSON, and hands any database to readDatabase, which
 * builds a BackupData. showArrangeStyles lets the user pick an ArrangeStyle, showReplaceDialog
 * turns the backup into an ImportPlan, and applyImport writes that plan into the shared
 * ConfigStore.config and schedules a save. The usage path skips the file and runs a background job
 * on ShortcutHelper.bgExecutor instead.
 */
package app.actions

import android.content.ComponentName
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.widget.Toast
import app.actions.LauncherUtilsKt.localize
import app.health.HealthCheck
import app.launcher.AppEntry
import app.launcher.ConfigStore
import app.launcher.PlacePredictor
import app.launcher.ShortcutHelper
import app.ui.OverlayPanelManager
import app.ui.MenuItem
import de.brivoto.tjsphere.LauncherActivity
import de.brivoto.tjsphere.model.Bubble
import de.brivoto.tjsphere.model.WidgetItem
import de.brivoto.tjsphere.model.WidgetPage
import feedback.BubbleFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.TreeMap
import java.util.zip.ZipInputStream

/**
 * Wraps the launcher activity, which supplies the sheet for menus, the files and cache
 * directories, the content resolver and the context for toasts.
 */
class BackupImporter(@JvmField val activity: LauncherActivity)
{
    fun showImportMenu()
    {
        val options = listOf(
            MenuItem(
                "📂",
                localize("Sicherungsdatei wählen"),
                localize("Nova (.novabackup), Lawnchair (.lawnchairbackup), launcher.db, ZIP oder Bubblinity-Sicherung"),
                false, {
                    LauncherMenuTask(this, 1).invoke()
                }
            ),
            MenuItem(
                "✨",
                localize("Aus meiner Nutzung vorschlagen"),
                localize("Ohne Datei: nutzt die Android-Nutzungsstatistik"),
                false, {
                    // Hops back to the UI thread because loadUsageSuggestions may show a confirm
                    // sheet.
                    activity.runOnUiThread { loadUsageSuggestions() }
                }
            ),
            MenuItem(
                "❔",
                localize("So bekommst du die Sicherung"),
                localize("Anleitungen für Nova, Lawnchair, Samsung, Microsoft, Niagara …"),
                false, {
                    LauncherMenuTask(this, 3).invoke()
                }
            )
        )
        OverlayPanelManager.showSelectionList(
            activity.sheet,
            localize("Import"),
            options,
            localize("Danach schlage ich dir mehrere Anordnungen vor. Nichts wird ohne deine Wahl ersetzt."), 0
        )
    }

    // ---- Vorschlagsmodus: aus tatsächlicher Nutzung -------------------------

    fun loadUsageSuggestions()
    {
        // Without usage access the import can still go ahead if the place predictor has learned at
        // least 20 events; below that the user is asked to grant access and nothing is started.
        if (!HealthCheck.hasUsageAccess(activity))
        {
            // The events list is also touched from other threads, so its size is read while
            // holding its own lock.
            val learnedAlready = synchronized(PlacePredictor.events) { PlacePredictor.events.size }
            if (learnedAlready < 20)
            {
                activity.sheet.showConfirm(
                    localize("Nutzungszugriff erlauben?"),
                    localize("Damit ich sehe, welche Apps du oft nutzt, braucht Bubblinity den Nutzungszugriff. Die Daten bleiben auf dem Gerät. Danach einfach nochmal „Aus meiner Nutzung“ wählen."),
                    localize("Erlauben")
                ) { LauncherMenuTask(this, 0).invoke() }
                return
            }
        }
        // The suggestion work runs off the UI thread on the shared background executor.
        ShortcutHelper.bgExecutor.execute(BackgroundJob(0, this))
    }

    // ---- Anordnungsstile -----------------------------------------------------

    fun showArrangeStyles(backup: BackupData)
    {
        val activity = this.activity
        val apps = backup.apps
        val folders = backup.otherRecords
        val summary = localize("Gefunden: {0} Apps, {1} Ordner, {2} Widgets", apps.size, folders.size, backup.widgets.size).let {
            // Only the first eight missing app names are listed, so with twelve missing apps the
            // summary names eight.
            if (backup.missing.isEmpty()) it else "$it\n" + localize("Nicht installiert (übersprungen): {0}", backup.missing.take(8).joinToString())
        }
        OverlayPanelManager.showSelectionList(
            activity.sheet,
            localize("Wie soll ich es anordnen?"),
            listOf(
                MenuItem("1:1", localize("Wie bisher"),
                    localize("Dock und erste Seite als Bubbles, Ordner bleiben Ordner, weitere Seiten werden Ordner, Widgets auf Widget-Seiten"),
                    false, { showReplaceDialog(backup) { plans.BackupImportPlanner.plan(it, ArrangeStyle.IDENTICAL) } }),
                MenuItem("🗂", localize("Aufgeräumt nach Kategorien"),
                    localize("Wichtigste Apps als Bubbles, der Rest automatisch in Kategorie-Ordner (Kommunikation, Banking, Reisen …)"),
                    false, { showReplaceDialog(backup) { plans.BackupImportPlanner.plan(it, ArrangeStyle.CATEGORIES) } }),
                MenuItem("✨", localize("Smart und schlank"),
                    localize("Smart-Bubble + Dock-Apps links, Reisen, Schalter und deine Ordner rechts, alles andere nur in der App-Übersicht"),
                    false, { showReplaceDialog(backup) { plans.BackupImportPlanner.plan(it, ArrangeStyle.SMART) } })
            ),
            summary, 0
        )
    }

    /**
     * The plan is built once, before the dialog opens, so "replace" and "add" both apply the same
     * plan, and its counts appear in the summary.
     */
    fun showReplaceDialog(backup: BackupData, regenerate: (BackupData) -> ImportPlan)
    {
        val activity = this.activity
        val plan = regenerate(backup)
        val summary = localize("Links {0}, rechts {1} Bubbles, {2} Widget-Seiten.", plan.left.size, plan.right.size, plan.pages.size)
        OverlayPanelManager.showSelectionList(
            activity.sheet,
            localize("Übernehmen"),
            listOf(
                MenuItem("♻", localize("Ersetzen"),
                    localize("Aktuelle Bubbles werden ersetzt (eine Sicherung bleibt erhalten)"),
                    false, { applyImport(plan, replace = true) }),
                MenuItem("＋", localize("Ergänzen"),
                    localize("Neues kommt zu den vorhandenen Bubbles dazu"),
                    false, { applyImport(plan, replace = false) })
            ),
            summary, 0
        )
    }

    fun applyImport(plan: ImportPlan, replace: Boolean)
    {
        val activity = this.activity
        if (replace)
        {
            // Before replacing, the current config is written to a timestamped JSON file under
            // filesDir; any error there is swallowed and the clearing below still happens.
            try { File(activity.filesDir, "sicherungen/vor-import-${System.currentTimeMillis()}.json").writeText(ConfigStore.serializeConfig()) } catch (_: Exception) {}
            ConfigStore.config.left.clear()
            ConfigStore.config.right.clear()
        }
        ConfigStore.config.left.addAll(plan.left)
        ConfigStore.config.right.addAll(plan.right)
        // Widget pages are only ever appended, in both replace and add mode.
        ConfigStore.config.pages.addAll(plan.pages)
        ConfigStore.config.firstRunDone = true
        ConfigStore.scheduleSave(true)
        showToast(localize("Übernommen. Platzhalter-Widgets antippen, um sie einzurichten."))
    }

    fun showToast(text: String)
    {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }

    // ---- Lesen ---------------------------------------------------------------

    companion object
    {
        /** Wandelt einen Sicherungs-Eintrag in eine Bubble um (Ordner mit ihren Kindern). */
        @JvmStatic fun toBubble(b: BackupItem): Bubble =
            if (b.type == 2)
            {
                // Type 2 marks a folder, whose children are converted recursively; a blank label
                // becomes null.
                val folder = BubbleFactory.create("folder")
                folder.label = b.label.ifBlank { null }
                folder.children = b.children.map(::toBubble)
                folder
            }
            else
            {
                // Every other type becomes an app bubble holding the resolved app's key, or null
                // when no app was resolved.
                val app = BubbleFactory.create("app")
                app.app = b.app?.key
                app
            }

        // Orders a row by screen, then cellY, then cellX, using columns 4, 6 and 5. For example,
        // screen 2, cellY 3, cellX 4 gives 2000 + 60 + 4 = 2064. The order holds while cellX stays
        // below 20 and cellY*20+cellX stays below 1000.
        @JvmStatic fun sortKey(row: Array<Any?>): Int = ((row[4] as Long) * 1000 + (row[6] as Long) * 20 + (row[5] as Long)).toInt()

        /** Findet die installierte App zu einem Intent-URI: zuerst über die Komponente, sonst nur über das Paket. */
        fun resolveApp(intentUri: String?): AppEntry?
        {
            // A null URI resolves to nothing.
            if (intentUri == null) return null
            var componentName: ComponentName? = null
            // If parsing fails, componentName stays null and the package-only path below is taken.
            try { componentName = Intent.parseUri(intentUri, 0).component } catch (_: Exception) {}
            val packageName = componentName?.packageName ?: run {
                // With no component, the URI is parsed again for its package, and the first
                // available cached entry of that package is returned; a parse failure gives null.
                return try { Intent.parseUri(intentUri, 0).`package`?.let { pkg -> ShortcutHelper.cachedShortcuts.firstOrNull { it.packageName == pkg && it.isAvailable } } }
                    catch (_: Exception) { null }
            }
            // An exact match on package and class is preferred; otherwise any available entry from
            // the same package is used.
            return ShortcutHelper.cachedShortcuts.firstOrNull { it.packageName == packageName && it.className == componentName?.className && it.isAvailable }
                ?: ShortcutHelper.cachedShortcuts.firstOrNull { it.packageName == packageName && it.isAvailable }
        }

        /** Verteilt die Sicherungs-Widgets nach Bildschirm auf Widget-Seiten. */
        @JvmStatic fun buildWidgetPages(d: BackupData): ArrayList<WidgetPage>
        {
            val result = ArrayList<WidgetPage>()
            val byScreen = d.widgets.groupBy { it.screen }
            // The TreeMap sorts screens in ascending order, giving one page per screen in that
            // order.
            for ((_, items) in TreeMap(byScreen))
            {
                val page = WidgetPage()
                for ((index, widget) in items.withIndex())
                {
                    val item = WidgetItem()
                    item.provider = widget.provider
                    // A blank label falls back to the part of the provider after the last '/'.
                    item.label = widget.label.ifBlank { widget.provider?.substringAfterLast('/') }
                    item.x = 0.04f
                    item.w = 0.92f
                    item.h = 0.22f
                    // Widgets are stacked as full-width strips 0.24 apart, starting at 0.03. Index
                    // 3 lands at 0.75, and index 4 and above are capped at 0.75 too.
                    item.y = (index * 0.24f + 0.03f).coerceAtMost(0.75f)
                    page.items.add(item)
                }
                result.add(page)
            }
            return result
        }
    }

    fun readBackup(uri: Uri): BackupData?
    {
        // The work directory is wiped on every call, so files from an earlier import never mix in.
        val workDir = File(activity.cacheDir, "import")
        workDir.deleteRecursively()
        workDir.mkdirs()
        val file = File(workDir, "datei")
        // If the resolver gives no stream, the import returns null.
        activity.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(file).use { input.copyTo(it) }
        } ?: return null
        // Up to 16 leading bytes are decoded as UTF-8 only to look for the ZIP, SQLite or JSON
        // signatures below.
        val header = file.inputStream().use { ByteArray(16).apply { it.read(this) } }.toString(Charsets.UTF_8)
        if (header.startsWith("PK"))
        {
            // ZIP: kann alles Mögliche enthalten, wir suchen nach einer Datenbank
            var found: File? = null
            var entryCount = 0
            ZipInputStream(FileInputStream(file)).use { zip ->
                var entry = zip.nextEntry
                // At most 400 entries are examined, however large the archive is.
                while (entry != null && entryCount < 400)
                {
                    entryCount++
                    val name = entry.name.substringAfterLast('/')
                    // Only file names ending in .db are taken, which includes launcher.db, and
                    // names containing ".." are skipped. Each one is written under a numbered name
                    // inside workDir.
                    if (!entry.isDirectory && (name.endsWith(".db") || name == "launcher.db") && !name.contains(".."))
                    {
                        val target = File(workDir, "db$entryCount.db")
                        FileOutputStream(target).use { zip.copyTo(it) }
                        // The first database found is kept, unless a launcher.db shows up later,
                        // which then wins.
                        if (found == null || name == "launcher.db") found = target
                    }
                    entry = zip.nextEntry
                }
            }
            return found?.let { readDatabase(it, "zip") }
        }
        return when
        {
            header.startsWith("SQLite format 3") -> readDatabase(file, "db")
            // A JSON file is loaded straight into ConfigStore. The returned BackupData only
            // records the source and carries no items; a failed load gives null.
            header.trimStart().startsWith("{") -> if (ConfigStore.instance.loadConfig(file.readText())) BackupData("tjsphere") else null
            else -> null
        }
    }

    /** Liest die favorites-Tabelle einer Launcher-Datenbank aus. */
    fun readDatabase(file: File, source: String): BackupData?
    {
        val db = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY)
        db.use {
            // Launchers name the table differently, so the shortest table name that starts with
            // "favorites" is chosen; if there is none, the result is null.
            val containerTable = it.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'favorites%' ORDER BY length(name)", null).use { c ->
                if (c.moveToFirst()) c.getString(0) else null
            } ?: return null
            // Tabellenname stammt aus der Datei, daher als Bezeichner quoten
            val quotedTable = "\"" + containerTable.replace("\"", "\"\"") + "\""
            val columns = it.rawQuery("PRAGMA table_info($quotedTable)", null).use { c ->
                val list = ArrayList<String?>(); while (c.moveToNext()) list.add(c.getString(1)); list
            }
            // Columns missing from this schema are selected as NULL, so one query works across
            // launcher versions; only _id must exist.
            fun col(nameCol: String) = if (nameCol in columns) nameCol else "NULL"
            val result = BackupData(source)
            val rows = ArrayList<Array<Any?>>() // id,title,intent,container,screen,cx,cy,type,widgetprovider
            it.rawQuery("SELECT _id, ${col("title")}, ${col("intent")}, ${col("container")}, ${col("screen")}, ${col("cellX")}, ${col("cellY")}, ${col("itemType")}, ${col("appWidgetProvider")} FROM $quotedTable", null).use { c ->
                while (c.moveToNext())
                {
                    // A null container defaults to -100 (the desktop), null position and type
                    // fields default to 0, and a null provider stays null.
                    rows.add(arrayOf(c.getLong(0), c.getString(1), c.getString(2),
                        if (c.isNull(3)) -100L else c.getLong(3),
                        if (c.isNull(4)) 0L else c.getLong(4),
                        if (c.isNull(5)) 0L else c.getLong(5),
                        if (c.isNull(6)) 0L else c.getLong(6),
                        if (c.isNull(7)) 0L else c.getLong(7),
                        if (c.isNull(8)) null else c.getString(8)))
                }
            }
            val folders = HashMap<Long, BackupItem>()
            // In a first pass every folder row (itemType 2) is registered by its _id, so items can
            // be attached to a folder whatever order the rows come in. An untitled folder gets a
            // localized default name.
            for (r in rows) if ((r[7] as Long) == 2L) folders[r[0] as Long] = BackupItem(r[1] as String? ?: localize("Ordner"), null, 2, (r[4] as Long).toInt(), null)
            // Rows are processed in sortKey order, so folder children and page items keep their
            // screen, row and column order.
            for (r in rows.sortedWith(compareBy<Array<Any?>> { sortKey(it) }))
            {
                val type = (r[7] as Long).toInt()
                val container = r[3] as Long
                val item: BackupItem? = when (type)
                {
                    // Types 0, 1 and 6 are resolved to installed apps. Unresolved ones with a
                    // non-blank title are recorded as missing and dropped.
                    0, 1, 6 -> resolveApp(r[2] as String?)?.let { app -> BackupItem(r[1] as String? ?: "", app, 0, (r[4] as Long).toInt(), null) }
                        ?: (r[1] as String?)?.let { if (it.isNotBlank()) result.missing.add(it); null }
                    2 -> folders[r[0] as Long]
                    // Types 4 and 5 become widget items that carry the provider string from column
                    // 8.
                    4, 5 -> BackupItem(r[1] as String? ?: "", null, 4, (r[4] as Long).toInt(), r[8] as String?)
                    else -> null
                }
                if (item == null) continue
                when
                {
                    // Widgets always go to the widget list, whatever their container.
                    type == 4 || type == 5 -> result.widgets.add(item)
                    container == -101L -> result.records.add(item)   // Hotseat
                    // Container -101 means the dock, and -100 means a desktop page keyed by
                    // screen. Any other container is treated as a folder id, and if no folder has
                    // that id the item is dropped.
                    container == -100L -> result.pages.getOrPut(item.screen) { ArrayList() }.add(item)
                    else -> folders[container]?.children?.add(item)
                }
            }
            return result
        }
    }
}
