package feedback;

import android.content.Context;
import android.widget.Toast;

import app.actions.LauncherUtilsKt;

import de.brivoto.tjsphere.model.Bubble;

import util.TextUtil;

/**
 * Small shared helpers: a new bubble of a given type, a translated toast, and the names under which titles and
 * subtitles make the three-part text join of TextUtil.concat.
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

    // Joins two texts with a separator between them.
    public static String concat(String a, String separator, String b) {
        return TextUtil.concat(a, separator, b);
    }

    public static String join(String a, String separator, String b) {
        return TextUtil.concat(a, separator, b);
    }

    public static String joinWith(String a, String separator, String b) {
        return TextUtil.concat(a, separator, b);
    }

    public static String format(String a, String separator, String b) {
        return TextUtil.concat(a, separator, b);
    }

    public static String replaceText(String a, String separator, String b) {
        return TextUtil.concat(a, separator, b);
    }

    public static String appendLine(String a, String separator, String b) {
        return TextUtil.concat(a, separator, b);
    }

    public static String joinLabel(String a, String separator, CharSequence b) {
        return TextUtil.concat(a, separator, String.valueOf(b));
    }
}
