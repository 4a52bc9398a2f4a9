/*
 * Kotlin function object whose kind selects one of three handlers for a search overlay. Kind 0
 * clears the active group and re-renders the results. Kind 1 opens a text input for the
 * work-profile name. Any other kind jumps the result grid to a section. The first two receive a
 * View that they only null-check; the third receives a section label string.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.actions.ArchiveAction;
import app.actions.LauncherUtilsKt;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import kotlin.jvm.internal.Intrinsics;
import de.brivoto.tjsphere.LauncherActivity;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import java.util.Iterator;

public final class LauncherAction implements Function1 {
    public final int kind;
    public final SearchOverlay host;

    public LauncherAction(SearchOverlay overlay, int i) {
        this.kind = i;
        this.host = overlay;
    }

    @Override // functions.Consumer2
    public final Object invoke(Object obj) {
        GridLayoutManager gridLayoutManagerFindLayoutManager = null;
        SearchOverlay overlay = this.host;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter((View) obj, "it");
                // activeGroup is cleared before renderResults, so the redraw runs with no group
                // selected.
                overlay.activeGroup = null;
                overlay.renderResults();
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter((View) obj, "<unused var>");
                LauncherActivity launcherActivity = overlay.host;
                OverlayPanelManager sheet = launcherActivity.getSheet();
                String strLocalize = LauncherUtilsKt.localize("Name fürs Arbeitsprofil");
                // The input is prefilled with the current work name, and the entered text goes to
                // an ArchiveAction built with 1.
                sheet.showTextInput(strLocalize, ConfigStore.getSettings2().getWorkName(), LauncherUtilsKt.localize("Leer lassen = „Arbeit“"), new ArchiveAction(launcherActivity, 1));
                return Unit.INSTANCE;
            default:
                String l = (String) obj;
                Intrinsics.checkNotNullParameter(l, "l");
                // Finds the index of the first display item that is either an AppEntry whose
                // sectionLetter equals the label, or equal to the label itself. Example: for items
                // ["A", x, "B"], where x's letter is not "B", the label "B" gives index 2.
                Iterator it = overlay.displayItems.iterator();
                int iIndex = 0;
                while (true) {
                    if (!it.hasNext()) {
                        iIndex = -1;
                        break;
                    }
                    Object next = it.next();
                    if (((next instanceof AppEntry) && SearchOverlay.sectionLetter((AppEntry) next).equals(l)) || Intrinsics.areEqual(next, l)) {
                        break;
                    }
                    iIndex++;
                }
                // If nothing matches, the grid stays where it is. A layout manager that is not a
                // GridLayoutManager is also left alone.
                if (iIndex >= 0) {
                    p.L_2 layoutManager = overlay.resultGrid.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        gridLayoutManagerFindLayoutManager = (GridLayoutManager) layoutManager;
                    }
                    GridLayoutManager gridLayoutManager = gridLayoutManagerFindLayoutManager;
                    if (gridLayoutManager != null) {
                        gridLayoutManager.w = iIndex;
                        gridLayoutManager.x = 0;
                        p.z_2 z_2Var = gridLayoutManager.y;
                        if (z_2Var != null) {
                            z_2Var.a = -1;
                        }
                        gridLayoutManager.h0();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
