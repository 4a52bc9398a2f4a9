package de.brivoto.tjsphere;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;
import app.ui.BubbleView;
import app.ui.SearchBar;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the launcher as its host would (SphereApp from the manifest, LauncherActivity as HOME on a phone-sized
 * screen with a few apps installed and the stand-in servers of stubs/standin running), prints what the home screen shows and writes target/start.png; then takes the
 * welcome sheet's "Mit dem Standard-Aufbau starten" and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    @Test
    public void start() throws Exception {
        standin.LocalHosts.install();
        Device.installApps();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        show(root, "target/start.png");
        Device.tapText(root, StartTest.START_PLAIN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show(root, "target/home.png");
    }

    static void show(View root, String png) throws Exception {
        int middle = root.getWidth() / 2;
        StringBuilder left = new StringBuilder();
        StringBuilder right = new StringBuilder();
        for (BubbleView bubble : Device.find(root, BubbleView.class)) {
            if (bubble.isShown()) {
                int[] at = new int[2];
                bubble.getLocationOnScreen(at);
                (at[0] + bubble.getWidth() / 2 < middle ? left : right).append(" [").append(bubble.getContentDescription()).append(']');
            }
        }
        System.out.println("LEFT:" + left);
        System.out.println("RIGHT:" + right);
        for (TextClock clock : Device.find(root, TextClock.class)) {
            System.out.println("CLOCK: " + clock.getText());
        }
        for (SearchBar bar : Device.find(root, SearchBar.class)) {
            for (TextView text : Device.find(bar, TextView.class)) {
                System.out.println("SEARCH BAR: " + text.getText());
            }
        }
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(0xFF34495E); // the system's wallpaper, which it draws behind the launcher's window
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + png + " " + root.getWidth() + "x" + root.getHeight());
    }
}
