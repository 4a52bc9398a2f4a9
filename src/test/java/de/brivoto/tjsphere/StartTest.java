/*
 * Drives a first launch of LauncherActivity and checks the seeded layout, the welcome sheet and
 * the saved file. It then builds the activity a second time to show that the seeded state is kept.
 * Device.installApps runs before the first build, because the expected bubble keys name those
 * installed apps' components. START_PLAIN is shared with the other test classes, which tap it to
 * get past the welcome sheet.
 */
package de.brivoto.tjsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import app.launcher.ConfigStore;
import de.brivoto.tjsphere.model.Bubble;
import de.brivoto.tjsphere.model.Config;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // app labels are measured with real fonts
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    static final String START_PLAIN = "Mit dem Standard-Aufbau starten";

    /**
     * Reduces each bubble to one comparable string: its app key when it has one, else its type. A
     * left side with a smart bubble and four apps then reads as smart followed by four
     * package/activity#0 keys.
     */
    static List<String> kinds(List<Bubble> bubbles) {
        List<String> out = new ArrayList<>();
        for (Bubble b : bubbles) {
            out.add(b.getApp() != null ? b.getApp() : b.getType());
        }
        return out;
    }

    /** The saved configuration, once the delayed background write has had its time. */
    static String savedJson() throws Exception {
        // Each of the twenty rounds advances the main looper one simulated second and sleeps 50 ms
        // of real time. That gives about 20 s of looper time and 1 s of wall time, so a write
        // delayed on the looper and done on another thread has landed before the file is read.
        // Files.readAllBytes throws if the file is still missing.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        // The file is sphere.json in the app's files directory, decoded as UTF-8.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sphere.json");
        return new String(Files.readAllBytes(saved.toPath()), "UTF-8");
    }

    @Test
    public void firstRunSeedsTheDefaultsAndTheSecondStartKeepsThem() throws Exception {
        Device.installApps();
        ActivityController<LauncherActivity> first = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        Config config = ConfigStore.getConfig();
        // Both sides hold five bubbles in seeded order, and every app key here ends in #0.
        assertEquals(List.of("smart", "com.example.dialer/com.example.dialer.Main#0", "com.example.messages/com.example.messages.Main#0",
                "com.example.browser/com.example.browser.Main#0", "com.example.camera/com.example.camera.Main#0"), kinds(config.getLeft()));
        assertEquals(List.of("travel", "folder", "com.example.gallery/com.example.gallery.Main#0", "com.example.maps/com.example.maps.Main#0",
                "com.example.settings/com.example.settings.Main#0"), kinds(config.getRight()));
        // Index 1 on the right is the folder, and the seed fills it with six children.
        assertEquals(6, config.getRight().get(1).getChildren().size());
        assertEquals(2, config.getFeeds().size());
        View home = first.get().getWindow().getDecorView();
        assertNotNull("welcome sheet", Device.shownText(home, START_PLAIN));

        // Tapping the plain start button must leave firstRunDone set in the saved JSON, next to
        // the seeded layout.
        Device.tapText(home, START_PLAIN);
        String json = savedJson();
        assertTrue(json, json.contains("\"firstRunDone\":true") && json.contains("com.example.maps/com.example.maps.Main#0"));
        first.pause().stop().destroy();

        // The second activity starts from the saved state, so the welcome sheet stays hidden and
        // the left side still has five bubbles.
        ActivityController<LauncherActivity> second = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(Device.shownText(second.get().getWindow().getDecorView(), START_PLAIN));
        assertEquals(5, ConfigStore.getConfig().getLeft().size());
    }
}
