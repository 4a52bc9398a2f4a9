/*
 * Runs one of four BackupImporter menu actions when invoked as a Kotlin Function0, with the action
 * chosen by the kind given at construction. Kind 0 turns on smart usage in the ConfigStore
 * settings, schedules a save and opens the system usage-access screen. Kind 1 opens a document
 * picker for any openable file. Kind 2 loads suggestions from usage. Any other kind shows a sheet
 * message explaining how to export backups from other launchers. Every branch returns Unit.
 */
package app.actions;

import android.content.Intent;
import android.provider.Settings;

import app.launcher.ConfigStore;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class LauncherMenuTask implements Function0 {
    public final int kind;
    public final BackupImporter host;

    public LauncherMenuTask(BackupImporter importer, int kind) {
        this.kind = kind;
        this.host = importer;
    }

    @Override
    public final Object invoke() {
        BackupImporter importer = this.host;
        switch (this.kind) {
            case 0:
                ConfigStore.getSettings2().setSmartUsage(true);
                // The settings change is handed to the store before the activity leaves for the
                // system screen.
                ConfigStore.scheduleSave(false);
                Intent usage = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                importer.activity.startActivity(usage);
                return Unit.INSTANCE;
            case 1:
                try {
                    importer.activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                            .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), 14);
                } catch (Exception e) {
                    // Catches a missing picker app or any other launch failure, so the user sees a
                    // toast and the launcher does not crash.
                    importer.showToast(LauncherUtilsKt.localize("Keine Dateiauswahl gefunden."));
                }
                return Unit.INSTANCE;
            case 2:
                importer.loadUsageSuggestions();
                return Unit.INSTANCE;
            default:
                importer.activity.getSheet().showMessage(LauncherUtilsKt.localize("Sicherung aus anderen Launchern"), LauncherUtilsKt.localize("• Nova Launcher: Einstellungen → Sicherung & Import → Sicherung erstellen (.novabackup).\n" +
                    "• Lawnchair: Einstellungen → Über → Sicherung erstellen (.lawnchairbackup).\n" +
                    "• Neo Launcher, Kvaesitso und andere Launcher3-Abkömmlinge: Sicherung oder launcher.db exportieren.\n" +
                    "• Samsung One UI Home, Microsoft Launcher, Niagara, Smart Launcher: Diese speichern ihre Anordnung nicht in einer lesbaren Datei. Nimm dafür „Aus meiner Nutzung vorschlagen“, das ergibt meist sogar die bessere Ordnung.\n" +
                    "• Bubblinity selbst: Einstellungen → Sicherung exportieren."));
                return Unit.INSTANCE;
        }
    }
}
