package feedback;

import android.content.Context;
import android.widget.Toast;

import app.actions.LauncherUtilsKt;

import de.brivoto.tjsphere.model.Bubble;

/**
 * Small shared helpers: a new bubble of a given type and a translated toast.
 */
public final class BubbleFactory {

    private BubbleFactory() {
    }

    // A new bubble with a fresh id and the given type; the caller fills in the rest.
    public static Bubble create(String type) {
        Bubble bubble = new Bubble();
        bubble.setType(type);
        return bubble;
    }

    // Translates the template, fills in {0}, {1}, ... and shows it as a toast of the given
    // duration (0 short, 1 long).
    public static void showToast(String template, Object[] args, Context context, int duration) {
        Toast.makeText(context, LauncherUtilsKt.localize(template, args), duration).show();
    }

    public static void show(String template, Object[] args, Context context, int duration) {
        showToast(template, args, context, duration);
    }

    public static void showMessage(String template, Object[] args, Context context, int duration) {
        showToast(template, args, context, duration);
    }

    public static void toast(String template, Object[] args, Context context, int duration) {
        showToast(template, args, context, duration);
    }
}
