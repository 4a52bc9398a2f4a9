/*
 * Handles long presses for four kinds of tiles, with kind deciding how target, owner and container
 * are cast. Kind 0 makes a search target the default for web search, 1 starts setup or permission
 * requests for a permission group, and 2 opens a widget page's menu or the add-page dialog. Any
 * other kind starts a drag in a DraggableListLayout. Every branch returns true, which consumes the
 * long press so no click follows on release.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.actions.LauncherUtilsKt;
import app.assist.SearchTarget;
import app.assist.HomeAssistant;
import app.assist.PermissionGroup;
import app.assist.SearchEngine;
import app.launcher.ConfigStore;
import kotlin.jvm.internal.Ref.FloatRef;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Settings;
import de.brivoto.tjsphere.model.WidgetPage;

import java.util.Collection;
import java.util.Objects;
import kotlin.text.StringsKt;

public final class TileLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object target;
    public final Object owner;
    public final ViewGroup container;

    /**
     * This constructor fixes kind 1, the permission-group case, with the activity as owner.
     */
    public TileLongClickListener(PermissionGroup permissionGroup, LauncherActivity launcherActivity, LinearLayout linearLayout) {
        this.kind = 1;
        this.target = permissionGroup;
        this.owner = launcherActivity;
        this.container = linearLayout;
    }

    /**
     * Target, container and owner are stored untyped and cast only inside onLongClick, so their
     * types must match the given kind.
     */
    public TileLongClickListener(Object target, ViewGroup container, Object owner, int kind) {
        this.kind = kind;
        this.target = target;
        this.container = container;
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0: {
                // Suchmaschine als Standard für die Websuche festlegen
                UiStyle.hapticLongPress(view);
                Settings settings = ConfigStore.getSettings2();
                SearchTarget entry = (SearchTarget) this.target;
                // The chosen engine's id becomes the web-search target and a save is scheduled.
                // The toast fills the {0} placeholder with the engine's name.
                settings.setWebZiel(entry.id);
                ConfigStore.scheduleSave(false);
                Context context = ((LinearLayout) this.container).getContext();
                Toast.makeText(context, LauncherUtilsKt.localize("{0} ist jetzt Standard für die Websuche.", entry.name), 0).show();
                SearchOverlay searchOverlay = (SearchOverlay) this.owner;
                // The web row is emptied and rebuilt for the trimmed current query, then lastQuery
                // is emptied before refreshQuery runs.
                searchOverlay.webRow.removeAllViews();
                searchOverlay.updateWebRow(StringsKt.trim(searchOverlay.queryField.getText().toString()).toString());
                searchOverlay.lastQuery = "";
                searchOverlay.refreshQuery();
                return true;
            }
            case 1: {
                // Berechtigungs-Kachel: Einrichtung bzw. Berechtigungen anfragen
                PermissionGroup permissionGroup = (PermissionGroup) this.target;
                String key = permissionGroup.key;
                LauncherActivity launcherActivity = (LauncherActivity) this.owner;
                // Keys are compared with Objects.equals, so a null key falls through to the
                // permission branch.
                if (Objects.equals(key, "zuhause")) {
                    HomeAssistant.showSetupDialog(launcherActivity, new PendingAction((LinearLayout) this.container, launcherActivity, 2));
                } else if (Objects.equals(key, "nachrichten")) {
                    SearchEngine.startActivitySafely(launcherActivity, new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                } else {
                    Collection permissions = permissionGroup.permissions;
                    // Runtime permissions are requested only when the group lists any. An empty
                    // group does nothing, yet the press is still consumed.
                    if (!permissions.isEmpty()) {
                        launcherActivity.requestPermissions((String[]) permissions.toArray(new String[0]), 31);
                    }
                }
                return true;
            }
            case 2: {
                // Widget-Seite bearbeiten oder neue Seite anlegen
                UiStyle.hapticLongPress(view);
                WidgetPage page = (WidgetPage) this.target;
                WidgetTabsView pagesView = (WidgetTabsView) this.container;
                // A null target means the add-page case. The add dialog opens only when an
                // activity owner was given.
                if (page != null) {
                    pagesView.showTabMenu(page);
                } else {
                    LauncherActivity launcherActivity = (LauncherActivity) this.owner;
                    if (launcherActivity != null) {
                        pagesView.showAddWidgetDialog(launcherActivity);
                    }
                }
                return true;
            }
            default: {
                UiStyle.hapticLongPress(view);
                // In this case owner is a Kotlin FloatRef, and its current element is read at
                // press time. That value is passed to beginDrag together with the container.
                float value = ((FloatRef) this.owner).element;
                LinearLayout linearLayout = (LinearLayout) this.container;
                ((DraggableListLayout) this.target).beginDrag(linearLayout, value);
                return true;
            }
        }
    }
}
