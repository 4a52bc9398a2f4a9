/*
 * Toggle actions whose target object depends on kind, while flag gives the direction or state.
 * Each branch casts target to the type its kind expects: an AppEntry for kind 0, a Bubble for kind
 * 1, the LauncherActivity for kind 2 and a SearchOverlay for any other kind. A target of another
 * type throws ClassCastException. Each config change is written through ConfigStore and followed
 * by scheduleSave.
 */
package app.actions;

import app.launcher.AppCategories;
import app.launcher.AppEntry;
import app.launcher.ConfigStore;
import app.ui.SearchOverlay;
import de.brivoto.tjsphere.LauncherActivity;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Config;
import feedback.BubbleFactory;

import android.view.inputmethod.InputMethodManager;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Umschalter.
 *  kind 0: App ein-/ausblenden (hidden-Liste)
 *  kind 1: Block linke ↔ rechte Seite
 *  kind 2: Arbeitsprofil-Ordner auf den Startbildschirm legen
 *  sonst: Suchfeld fokussieren und Tastatur zeigen
 */
public final class FlagAction
        implements Function0 {
    public final int kind;
    public final boolean flag;
    /**
     * Kept as Object and cast per kind in invoke; the caller must pass the type that matches kind.
     */
    public final Object target;

    public FlagAction(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
    }

    /**
     * This constructor always sets kind 1, moving the bubble to the left or right side.
     */
    public FlagAction(Bubble target, boolean flag) {
        this.kind = 1;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        String pkg;
        Object obj = this.target;
        boolean toTrue = this.flag;
        switch (this.kind) {
            case 0: {
                pkg = ((AppEntry) obj).key;
                List<String> hidden = ConfigStore.getSettings2().getHidden();
                // A flag of true shows the app again by removing its key from the hidden list. A
                // flag of false hides it by adding the key.
                if (toTrue) {
                    hidden.remove(pkg);
                } else {
                    hidden.add(pkg);
                }
                ConfigStore.scheduleSave(false);
                return Unit.INSTANCE;
            }
            case 1: {
                // The bubble is first removed by its id through ConfigStore and then appended. It
                // goes to the end of the right side when flag is true and to the end of the left
                // side otherwise.
                ConfigStore.removeBubble(((Bubble) obj).getId());
                Config config = ConfigStore.getConfig();
                (toTrue ? config.getRight() : config.getLeft()).add((Bubble) obj);
                ConfigStore.scheduleSave(true);
                return Unit.INSTANCE;
            }
            case 2: {
                LauncherActivity activity = (LauncherActivity) obj;
                // Here flag true means the folder is already on the home screen, so only a hint to
                // long-press it is shown.
                if (!toTrue) {
                    // Without work apps no bubble is added, and only a notice appears.
                    if (!AppCategories.hasWorkApps()) {
                        BubbleFactory.show("Kein Arbeitsprofil gefunden.", new Object[0], activity, 0);
                    } else {
                        List<Bubble> right = ConfigStore.getConfig().getRight();
                        Bubble bubble = new Bubble();
                        bubble.setType("category");
                        bubble.setCategory("arbeitsprofil");
                        // The work-profile folder is a "category" bubble inserted at index 0, so
                        // it becomes the first entry on the right side.
                        right.add(0, bubble);
                        ConfigStore.scheduleSave(true);
                        String workName2 = AppCategories.getWorkName2(true);
                        BubbleFactory.show("Ordner \u201e{0}\u201c liegt auf dem Startbildschirm.", new Object[]{workName2}, activity, 0);
                    }
                } else {
                    BubbleFactory.show("Schon da \u2013 lange dr\u00fccken zum Verschieben.", new Object[0], activity, 0);
                }
                return Unit.INSTANCE;
            }
            default:
                // With flag false nothing happens. With flag true the query field takes focus, and
                // the keyboard is asked for only if the InputMethodManager service is not null.
                if (toTrue) {
                    SearchOverlay overlay = (SearchOverlay) obj;
                    overlay.queryField.requestFocus();
                    InputMethodManager imm = overlay.getContext().getSystemService(InputMethodManager.class);
                    if (imm != null) {
                        imm.showSoftInput(overlay.queryField, 0);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
