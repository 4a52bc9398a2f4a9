package app.actions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import app.launcher.AppEntry;

/**
 * An imported home layout: the dock entries (records), the entries of each page by page number
 * (pages), the widgets and the labels of apps that are not installed. kind names the source, e.g.
 * "db", "zip", "nutzung" or "tjsphere".
 */
public final class BackupData {
    public final String kind;
    public final ArrayList<BackupItem> records = new ArrayList<>();
    public final TreeMap<Integer, List<BackupItem>> pages = new TreeMap<>();
    public final ArrayList<BackupItem> widgets = new ArrayList<>();
    public final ArrayList<String> missing = new ArrayList<>();

    public BackupData(String kind) {
        this.kind = kind;
    }

    /** Every app of the dock and the pages, folder contents included, each once. */
    public final ArrayList<AppEntry> getApps() {
        LinkedHashMap<String, AppEntry> apps = new LinkedHashMap<>();
        ArrayList<BackupItem> open = topItems();
        while (!open.isEmpty()) {
            BackupItem item = open.remove(0);
            if (item.app != null) {
                apps.putIfAbsent(item.app.key, item.app);
            }
            open.addAll(item.children);
        }
        return new ArrayList<>(apps.values());
    }

    /** The folders of the dock and the pages. */
    public final ArrayList<BackupItem> getOtherRecords() {
        ArrayList<BackupItem> folders = new ArrayList<>();
        for (BackupItem item : topItems()) {
            if (item.type == 2) {
                folders.add(item);
            }
        }
        return folders;
    }

    /** The entries of the dock, then those of each page, folders not opened. */
    private ArrayList<BackupItem> topItems() {
        ArrayList<BackupItem> all = new ArrayList<>(records);
        for (List<BackupItem> page : pages.values()) {
            all.addAll(page);
        }
        return all;
    }
}
