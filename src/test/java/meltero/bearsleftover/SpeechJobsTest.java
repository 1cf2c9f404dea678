/*
 * Tests spoken output from the clock screen and the two sentence-list screens, using Robolectric's
 * TextToSpeech shadow. Each test sets the shared DataBase notify settings first and then builds a
 * screen. The test then fires the newest engine's init callback and reads what the engine was
 * asked to speak. Clock tests wait real time so the 500 ms timer posts ticks, then run them on the
 * main looper. List tests edit a sentence in the dialog, then reload the settings to check that
 * the change was saved.
 */
package meltero.bearsleftover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Speech: the clock screen's spoken time signal and charged notice, and the two sentence lists. */
public class SpeechJobsTest extends AppTest {
    /**
     * Saved when the test object is built, so restoreZone can put back the default that
     * clockSpeaksTheHoursSentenceOnTheHour replaces.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private NotifySetting.Notify.Data speech(NotifySetting.NOTIFY_SOUND_TYPE type) {
        loadDataBase();
        // The settings hold one entry per sound type, indexed by the enum's ordinal. The entry is
        // changed in place, so the clock built afterwards sees speech enabled.
        NotifySetting.Notify.Data data = DataBase.notify.param.data[type.ordinal()];
        data.enable = true;
        data.set_type = NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.TEXT_TO_SPEECH;
        return data;
    }

    /** Lets the engine of the screen started last report that it is ready, as a device does. */
    private ShadowTextToSpeech readyEngine() {
        // Takes the most recently created engine, so it must run right after the screen that made
        // it.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }

    private ShadowTextToSpeech startClock() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return readyEngine();
    }

    /** Lets the clock's 500 ms timer post a tick, then runs what it posted. */
    private void tick() throws InterruptedException {
        // 600 ms is longer than one 500 ms period, so at least one tick has been posted by the
        // time idle runs.
        Thread.sleep(600);
        idle();
    }

    private void battery(int level) throws InterruptedException {
        // Only the level extra is sent, so 100 is the value the clock must treat as full.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level));
        tick();
    }

    @Test
    public void clockSpeaksTheHoursSentenceOnTheHour() throws Exception {
        NotifySetting.Notify.Data data = speech(NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL);
        for (int h = 0; h < 24; h++) data.tts_text[h] = "It is " + h;
        ShadowTextToSpeech engine = startClock();
        // Lets the first tick be posted while the real zone still holds.
        Thread.sleep(600);
        // The clock reads Calendar.getInstance(): a zone 0-60 min behind UTC makes now hh:00:00.2.
        TimeZone.setDefault(new SimpleTimeZone(200 - (int) (System.currentTimeMillis() % 3600000), "hh:00"));
        // Example: now % 3600000 = 1500000 gives an offset of -1499800 ms, so the local time is
        // 200 ms past the hour. The hour is read here, after the zone change.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        idle();

        assertEquals("It is " + hour, engine.getLastSpokenText());
        // The next tick still falls in second 0 of the same hour, so a second sentence would mean
        // a repeat.
        tick();
        assertEquals("once an hour", 1, engine.getSpokenTextList().size());
    }

    @Test
    public void clockSpeaksTheChargedSentenceWhenTheBatteryBecomesFull() throws Exception {
        NotifySetting.Notify.Data data = speech(NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY);
        ShadowTextToSpeech engine = startClock();
        battery(99);
        // At 99 the battery is not full, so nothing has been spoken yet.
        assertEquals(null, engine.getLastSpokenText());

        battery(100);

        // tts_text[0] was never set by this test, so the loaded default must be spoken.
        assertEquals(data.tts_text[0], engine.getLastSpokenText());
    }

    /** Presses a sentence button, tests and saves a new sentence in the edit dialog. */
    private void editSentence(Activity list, int buttonId, String text) {
        // The list screen was built just before this call, so its engine is the last one created.
        ShadowTextToSpeech engine = readyEngine();
        list.findViewById(buttonId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tts_edit_text)).setText(text);
        // The test button speaks the typed text; only OK is followed by the saved-value checks.
        dialog.findViewById(R.id.tts_edit_test).performClick();
        assertEquals(text, engine.getLastSpokenText());
        dialog.findViewById(R.id.tts_edit_ok).performClick();
        assertEquals(text, ((Button) list.findViewById(buttonId)).getText().toString());
    }

    /** Reads the settings back as a new start of the app does. */
    private NotifySetting.Notify.Data reload(NotifySetting.NOTIFY_SOUND_TYPE type) {
        loadDataBase();
        return DataBase.notify.param.data[type.ordinal()];
    }

    @Test
    public void hourSentenceChangedInTimeSignalListIsSavedAndShown() {
        loadDataBase();
        TimeSignalTtsList list = Robolectric.buildActivity(TimeSignalTtsList.class).setup().get();
        // The clone keeps the values from before the edit, so the array comparison proves that
        // only entry 7 changed.
        String[] before = DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].tts_text.clone();
        assertEquals(before[7], ((Button) list.findViewById(R.id.tts_hour_btn_7)).getText().toString());

        editSentence(list, R.id.tts_hour_btn_7, "Seven already");

        String[] after = reload(NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL).tts_text;
        before[7] = "Seven already";
        assertArrayEquals(before, after);
    }

    @Test
    public void chargedSentenceChangedInChargedListIsSavedAndShown() {
        loadDataBase();
        ChargedSoundTtsList list = Robolectric.buildActivity(ChargedSoundTtsList.class).setup().get();

        editSentence(list, R.id.tts_text_btn, "Full, unplug me");

        assertEquals("Full, unplug me", reload(NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY).tts_text[0]);
    }
}
