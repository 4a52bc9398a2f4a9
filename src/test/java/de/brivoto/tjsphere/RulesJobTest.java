/*
 * Tests the rules feature end to end: they open the rules view from the home's long-press sheet,
 * build or adopt rules by tapping the editor's visible texts, and check what the engine does to
 * home bubbles, the rule bar, the background, the ringer and saved places. The launcher evaluates
 * rules on a background executor, so idle() and until() advance the paused main looper and also
 * sleep for real time. Each UI test first calls startAndOpenRules(), which keeps the
 * ActivityController so later steps can pause and resume the activity to trigger evaluation. The
 * last test calls RuleEngine.evaluateCondition directly on hand-built Cond and EvalState values.
 * Several tests move the JVM default time zone through atLocalHour and restore it in a finally
 * block.
 */
package de.brivoto.tjsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import de.brivoto.tjsphere.model.SavedPlace;
import de.brivoto.tjsphere.rules.RuleAlarm;
import org.robolectric.shadows.ShadowAlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import app.actions2.EvalState;
import app.actions2.RuleEngine;
import de.brivoto.tjsphere.model.Cond;
import app.launcher.ConfigStore;
import app.ui.BubbleView;
import app.ui.HomeGestureListener;
import de.brivoto.tjsphere.model.Rule;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RulesJobTest {
    ActivityController<LauncherActivity> controller;
    LauncherActivity a;
    View root;

    /** Main looper time plus a little real time for the launcher's background executor. */
    static void idle(int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
    }

    /** Waits, in looper and real time (the launcher evaluates on its background executor), until ok holds. */
    static void until(String what, java.util.function.BooleanSupplier ok) throws Exception {
        // The condition is checked before each round, so a condition that already holds costs no
        // waiting; at most 100 rounds of 200 ms looper time and 100 ms sleep, about 10 s real, and
        // then the final assertTrue fails with the given message.
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertTrue(what, ok.getAsBoolean());
    }

    static void dump(View root, String title) {
        StringBuilder b = new StringBuilder(title + ":");
        // Prints the text of each shown TextView on one line to standard output, which taps() uses
        // to show what was on screen when a text is missing.
        for (TextView t : Device.find(root, TextView.class)) {
            if (t.isShown()) b.append(" | ").append(t.getText());
        }
        System.out.println(b);
    }

    /** The home's bubbles as shown, left side then right side. */
    List<String> bubbles() {
        List<String> out = new ArrayList<>();
        // Only views under the home are searched, so bubbles in open panels or sheets are not
        // counted.
        for (BubbleView b : Device.find(a.getHome(), BubbleView.class)) {
            if (b.isShown()) out.add(String.valueOf(b.getContentDescription()));
        }
        return out;
    }

    void taps(String... texts) throws Exception {
        for (String text : texts) {
            // The dump happens before the tap, so the printed screen state is there even if the
            // tap then fails.
            if (Device.shownText(root, text) == null) dump(root, "MISSING " + text);
            Device.tapText(root, text);
            idle(1);
        }
    }

    /** Starts with the default home, then long-presses the home and takes "Regeln" from its sheet. */
    void startAndOpenRules() throws Exception {
        Device.installApps();
        // The controller is kept in a field because the time and alarm tests pause and resume the
        // same activity later.
        controller = Robolectric.buildActivity(LauncherActivity.class).setup().visible();
        a = controller.get();
        root = a.getWindow().getDecorView();
        Device.tapText(root, StartTest.START_PLAIN);
        idle(3);
        openRules();
    }

    void openRules() throws Exception {
        // The long press goes straight to a new HomeGestureListener with a synthetic down event at
        // (100, 300), so no long-press timing has to be simulated.
        new HomeGestureListener(a.getHome()).onLongPress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        idle(1);
        taps("Regeln");
        assertEquals(View.VISIBLE, a.getRulesView().getVisibility());
    }

    /** "Neue Regel" → "Leere Regel", the given taps in the editor, then "Speichern". */
    void newRule(String... editorTaps) throws Exception {
        // When the editor already holds a rule, as after the time picker steps in the time test,
        // no new rule is started and the taps continue in that rule.
        if (a.getRulesView().rule == null) taps("＋  Neue Regel", "Leere Regel");
        taps(editorTaps);
        taps("Speichern");
    }

    static void setTime(int hour, int minute) throws Exception {
        // Expects the latest dialog to be the time picker opened by the previous tap; the positive
        // button accepts the time set by updateTime.
        TimePickerDialog d = (TimePickerDialog) ShadowAlertDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
    }

    BatteryManager battery() {
        return a.getSystemService(BatteryManager.class);
    }

    @Test
    public void presetRuleShowsItsHintAndSwitchesOffPerRuleAndForAll() throws Exception {
        startAndOpenRules();
        assertNotNull(Device.shownText(root, "Noch keine Regeln"));
        // Capacity 10 is below the preset's 20 % limit, and the shadow reports the battery as not
        // charging, so the preset holds as soon as it is adopted.
        shadowOf(battery()).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 10);
        // The suggestion "Akku schonen": under 20 % and not charging.
        View card = (View) Device.shownText(root, "Akku schonen").getParent();
        Device.tapText(card, "Übernehmen");
        idle(2);
        Rule rule = ConfigStore.getConfig().getRules().get(0);
        assertEquals("Akku schonen", rule.getName());
        // With the preset active, the test expects the status line, the hint in the rule bar and a
        // solid black home background.
        assertNotNull(Device.shownText(root, "1 Regel greift gerade"));
        assertNotNull(Device.shownText(a.getHome().getRuleBar(), "Akku fast leer"));
        assertEquals("black background", 0xFF000000, ((ColorDrawable) a.backgroundView.getDrawable()).getColor());

        List<Switch> switches = Device.find(a.getRulesView(), Switch.class);
        switches.get(1).performClick(); // the rule's own switch
        idle(2);
        assertFalse(rule.getOn());
        assertNotNull(Device.shownText(root, "aus"));
        assertNull(Device.shownText(a.getHome().getRuleBar(), "Akku fast leer"));
        Device.find(a.getRulesView(), Switch.class).get(1).performClick();
        idle(2);
        assertNotNull(Device.shownText(a.getHome().getRuleBar(), "Akku fast leer"));

        // Index 0 is the switch for all rules, above each rule's own switch.
        Device.find(a.getRulesView(), Switch.class).get(0).performClick(); // all rules
        idle(2);
        assertFalse(ConfigStore.getSettings2().getRulesOn());
        assertNotNull(Device.shownText(root, "Alle Regeln sind pausiert"));
        assertNull(Device.shownText(a.getHome().getRuleBar(), "Akku fast leer"));
        // Pausing all rules removes the black drawable, so the system wallpaper shows again.
        assertNull("system wallpaper again", a.backgroundView.getDrawable());
    }

    @Test
    public void ruleFromScratchHidesABubbleAndSuggestsAnAppWhileCharging() throws Exception {
        startAndOpenRules();
        // Builds a rule with the condition "Lädt" and two actions: hide the Galerie bubble and
        // suggest apps, with the music app picked in the next step.
        taps("＋  Neue Regel", "Leere Regel", "Bedingung hinzufügen", "Lädt", "Aktion hinzufügen", "Bubble ausblenden", "Galerie",
                "Aktion hinzufügen", "Apps vorschlagen");
        taps("Musik", "Übernehmen", "Speichern");
        assertEquals(2, ConfigStore.getConfig().getRules().get(0).getActs().size());
        // "✕" closes the rules view, so bubbles() sees the home again.
        taps("✕");
        assertTrue(bubbles().contains("Galerie"));

        shadowOf(battery()).setIsCharging(true);
        // The shadow's charging flag alone is not enough; the broadcast is what makes the launcher
        // evaluate the rules again.
        a.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        until("Galerie hidden while charging", () -> !bubbles().contains("Galerie"));
        assertNotNull("suggested in the rule bar", Device.shownText(a.getHome().getRuleBar(), "Musik"));
        shadowOf(battery()).setIsCharging(false);
        a.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        until("Galerie back when unplugged", () -> bubbles().contains("Galerie"));
        assertNull(Device.shownText(a.getHome().getRuleBar(), "Musik"));
    }

    @Test
    public void timeRuleMovesABubbleToTheFrontOnResumeAndAnUnmetRuleDoesNothing() throws Exception {
        // atLocalHour changes the JVM default zone, so the old zone is kept here and restored in
        // finally, so later tests don't run in a shifted zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            // Noon is outside the 06:30–09:00 window, so the rules are created while the time rule
            // does not hold.
            atLocalHour(12);
            startAndOpenRules();
            taps("＋  Neue Regel", "Leere Regel", "Bedingung hinzufügen", "Uhrzeit & Tage", "Eigene Uhrzeit …");
            setTime(6, 30); // "Von"
            setTime(9, 0); // "Bis"
            // The editor is still open after the time picker, so newRule continues the same rule
            // with the days, then adds the action that moves Karten forward.
            newRule("Jeden Tag", "Aktion hinzufügen", "Bubble nach oben holen", "Karten");
            assertEquals("täglich 06:30–09:00", RuleEngine.describeCond(ConfigStore.getConfig().getRules().get(0).getConds().get(0)));
            // The headphones never connect in this test, so this rule never holds and Telefon
            // stays on the home.
            newRule("Bedingung hinzufügen", "Kopfhörer verbunden", "Aktion hinzufügen", "Bubble ausblenden", "Telefon");
            taps("✕");
            List<String> plain = bubbles();
            assertEquals(List.of("Für dich", "Telefon", "Nachrichten", "Browser", "Kamera", "Reisen", "Schalter", "Galerie", "Karten", "Einstellungen"), plain);

            // In the morning order Karten moves from index 8 to index 5, ahead of Reisen; all
            // other bubbles keep their order.
            List<String> morning = List.of("Für dich", "Telefon", "Nachrichten", "Browser", "Kamera", "Karten", "Reisen", "Schalter", "Galerie", "Einstellungen");
            atLocalHour(7);
            // Pausing and resuming is what makes the launcher evaluate the rules at the new local
            // time.
            controller.pause().resume();
            until("Karten in front at 7 o'clock, Telefon kept", () -> bubbles().equals(morning));

            atLocalHour(12);
            controller.pause().resume();
            until("plain order at noon", () -> bubbles().equals(plain));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void ruleIsEditedDiscardedAndDeleted() throws Exception {
        startAndOpenRules();
        newRule("Bedingung hinzufügen", "Lädt", "Aktion hinzufügen", "Bubble ausblenden", "Galerie");
        Rule saved = ConfigStore.getConfig().getRules().get(0);
        // The rule is listed by its condition "Beim Laden" until it is given a name, and tapping
        // it opens the editor.
        taps("Beim Laden");
        assertNotNull(Device.shownText(root, "Regel bearbeiten"));
        Device.find(a.getRulesView(), EditText.class).get(0).setText("Abends");
        // The assertions after "Speichern" show what these taps did: emoji 🌙, any-of matching, the
        // second condition negated, a 5 minute delay, an else action moving Karten, a ringer
        // action set to vibration, and restore switched off.
        taps("⚡", "🌙", "Bedingung hinzufügen", "Kopfhörer verbunden", "UND", "Kopfhörer verbunden", "Umkehren",
                "Sofort", "5 Minuten", "Sonst-Aktion", "Bubble nach oben holen", "Karten",
                "Aktion hinzufügen", "Schalter setzen", "Ton / Vibration / Lautlos", "Vibration", "Ende");
        assertNotNull(Device.shownText(root, "nicht Kopfhörer verbunden"));
        assertNotNull(Device.shownText(root, "⏱  Bedingungen passen – greift nach 5 Minuten Wartezeit."));
        taps("Speichern");
        Rule rule = ConfigStore.getConfig().getRules().get(0);
        assertEquals(saved.getId(), rule.getId());
        assertEquals("Abends", rule.getName());
        assertEquals("🌙", rule.getEmoji());
        assertTrue(rule.getAny());
        assertTrue(rule.getConds().get(1).getNot());
        assertEquals(5, rule.getDelay());
        assertEquals("nachvorn", rule.getElseActs().get(0).getType());
        assertEquals("vibration", rule.getActs().get(1).getState());
        assertFalse(rule.getRestore());
        // Because of the 5 minute delay the rule is not active yet, even though its conditions
        // hold.
        assertFalse("waits for its delay", RuleEngine.currentState.activeIds.contains(rule.getId()));
        taps("✕");
        // While the rule waits, its else branch runs and moves Karten to index 5.
        until("meanwhile its else branch brings Karten to the front", () -> bubbles().indexOf("Karten") == 5);
        openRules();

        taps("Abends");
        Device.find(a.getRulesView(), EditText.class).get(0).setText("Nachts");
        // Back with an unsaved name change asks first, and the negative button discards the
        // change, so the saved name stays "Abends".
        a.getRulesView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Verwerfen"
        idle(1);
        assertEquals("Abends", ConfigStore.getConfig().getRules().get(0).getName());

        taps("Abends", "🗑  Regel löschen");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Löschen"
        idle(1);
        assertTrue(ConfigStore.getConfig().getRules().isEmpty());
        assertNotNull(Device.shownText(root, "Noch keine Regeln"));
    }

    @Test
    public void alarmSetsTheRingerWhileChargingAndRestoresItAfter() throws Exception {
        startAndOpenRules();
        newRule("Bedingung hinzufügen", "Lädt", "Aktion hinzufügen", "Schalter setzen", "Ton / Vibration / Lautlos", "Vibration");
        taps("✕");
        controller.pause(); // from here only the alarm evaluates
        AlarmManager alarms = a.getSystemService(AlarmManager.class);
        AudioManager audio = a.getSystemService(AudioManager.class);
        // The rule's alarm is expected to be scheduled as a PendingIntent for the RuleAlarm
        // component.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(RuleAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        shadowOf(battery()).setIsCharging(true);
        // Sending the PendingIntent is how the alarm goes off here; the activity is paused, so the
        // ringer can only change through the alarm path.
        alarm.operation.send(); // the alarm goes off
        until("vibration while charging", () -> audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
        shadowOf(battery()).setIsCharging(false);
        // The next alarm is peeked again because the alarm that already went off is not reused;
        // the ringer going back to normal shows that the rule's change is undone once it stops
        // holding.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        until("ringer restored", () -> audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
    }

    @Test
    public void placesAreSavedEditedUsedByARuleAndDeleted() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Coarse location permission lets the launcher read the last known network location that
        // locatedAt sets.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        locatedAt(52.52, 13.40);
        startAndOpenRules();
        // Saves the current position as "Zuhause" with a 1 km radius, stored as 1000 m.
        taps("Aktuellen Ort speichern", "Zuhause", "1 km");
        SavedPlace place = ConfigStore.getConfig().getPlaces().get(0);
        assertEquals(1000, place.getRadius());
        // Changes the radius to 3 km (3000 m) and renames the place through a text dialog to
        // "Daheim".
        taps("Zuhause", "Umkreis: 1 km", "3 km", "Zuhause", "Umbenennen");
        typeInDialog("Daheim");
        assertEquals(3000, place.getRadius());
        assertNotNull(Device.shownText(root, "Daheim"));

        taps("＋  Neue Regel", "Leere Regel", "Bedingung hinzufügen", "An einem Ort", "Daheim", "Aktion hinzufügen", "Hinweis zeigen");
        typeInDialog("Schlüssel");
        taps("Speichern");
        until("hint at home", () -> Device.shownText(a.getHome().getRuleBar(), "Schlüssel") != null);

        locatedAt(53.55, 9.99); // 250 km away
        controller.pause().resume();
        until("no hint away from home", () -> Device.shownText(a.getHome().getRuleBar(), "Schlüssel") == null);
        // Moves the saved place to the current position, so the rule's condition holds again at
        // the new coordinates.
        taps("Daheim", "Auf aktuellen Ort setzen");
        assertEquals(53.55, place.getLat(), 1e-9);
        until("hint at the moved place", () -> Device.shownText(a.getHome().getRuleBar(), "Schlüssel") != null);

        taps("Daheim");
        // The place is used by a rule, so the place view shows a warning before it can be deleted.
        assertNotNull(Device.shownText(root, "wird von Regeln benutzt"));
        taps("Löschen");
        assertTrue(ConfigStore.getConfig().getPlaces().isEmpty());
        // After the delete, rules are evaluated again so the condition on the missing place stops
        // holding.
        RuleEngine.refreshRules(a);
        until("a rule on a deleted place no longer holds", () -> Device.shownText(a.getHome().getRuleBar(), "Schlüssel") == null);
    }

    void locatedAt(double lat, double lon) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        // A current timestamp keeps the location from looking old to code that checks its age.
        here.setTime(System.currentTimeMillis());
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    static void typeInDialog(String text) throws Exception {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Device.find(d.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        // Clears the recorded dialogs, so a later getLatestDialog() cannot return this closed one.
        ShadowAlertDialog.reset();
    }

    static Cond cond(String type, int days, int from, int to, boolean not, String text) {
        Cond c = RuleEngine.createCond(type);
        c.setDays(days);
        c.setFrom(from);
        c.setTo(to);
        c.setNot(not);
        c.setText(text);
        return c;
    }

    static EvalState at(int weekday, int minute, List<String> calendar) {
        // Passes minute of day, weekday and calendar titles; all other values stay fixed, and this
        // test relies on none of them holding for the conditions it checks.
        return new EvalState(minute, weekday, -1, false, false, false, false, false, "DE", "DE", null, null, calendar);
    }

    @Test
    public void conditionsJudgeWindowsOverMidnightAndNeverHoldWithoutData() {
        int friday = 1 << 4;
        EvalState saturdayNight = at(5, 3 * 60, null);
        assertEquals(true, RuleEngine.evaluateCondition(cond("zeit", friday, 22 * 60, 6 * 60, false, null), saturdayNight));
        assertEquals(false, RuleEngine.evaluateCondition(cond("zeit", friday, 22 * 60, 6 * 60, false, null), at(0, 3 * 60, null)));
        // A 0–0 window on Friday does not hold on day 5, while the same window with bit 5 set
        // does, so that window counts for its own day only.
        assertEquals(false, RuleEngine.evaluateCondition(cond("zeit", friday, 0, 0, false, null), saturdayNight));
        assertEquals(true, RuleEngine.evaluateCondition(cond("zeit", 1 << 5, 0, 0, false, null), saturdayNight));
        // Unknown battery, location, weather and calendar: not judged, negated or not.
        for (String type : List.of("akku", "ort", "wetter", "termin")) {
            // Mask 127 sets all seven day bits; with no data for these types the result is null,
            // even when negated.
            assertNull(type, RuleEngine.evaluateCondition(cond(type, 127, 0, 0, true, null), saturdayNight));
        }
        // The text " meeting " matches the title "Team-Meeting" despite its spaces and different
        // case, while an empty text with no events does not hold.
        assertEquals(true, RuleEngine.evaluateCondition(cond("termin", 127, 0, 0, false, " meeting "), at(5, 180, List.of("Team-Meeting"))));
        assertEquals(false, RuleEngine.evaluateCondition(cond("termin", 127, 0, 0, false, ""), at(5, 180, List.of())));
        // A negated charging condition holds here because the state reports no charging.
        assertEquals(true, RuleEngine.evaluateCondition(cond("laden", 127, 0, 0, true, null), saturdayNight));
    }

    /** Moves the device's local time to the given hour by its time zone, as travelling would. */
    static void atLocalHour(int hour) {
        // Uses the current UTC hour and picks a whole-hour offset that makes local time equal the
        // wanted hour.
        int utc = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        // floorMod gives 0..23; above 14 it wraps to a negative offset, so UTC 10 and hour 7 give
        // 21, then −3, and UTC 20 and hour 7 give +11, always within −9..+14.
        int offset = Math.floorMod(hour - utc, 24);
        if (offset > 14) offset -= 24;
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(offset)));
    }
}
