package app.actions;

import java.util.ArrayList;

import app.launcher.AppEntry;

/**
 * One entry of an imported home layout. type is 0 for an app, 2 for a folder (its entries in
 * children) and 4 for a widget (with its provider); screen is the page it sat on.
 */
public final class BackupItem {
    public final String label;
    public final AppEntry app;
    public final int type;
    public final int screen;
    public final String provider;
    public final ArrayList<BackupItem> children = new ArrayList<>();

    public BackupItem(String label, AppEntry app, int type, int screen, String provider) {
        this.label = label;
        this.app = app;
        this.type = type;
        this.screen = screen;
        this.provider = provider;
    }
}
