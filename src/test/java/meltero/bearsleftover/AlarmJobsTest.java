/*
 * Drives the alarm feature end to end under Robolectric: editing a slot through the menu, list and
 * editor screens, switching it in the list, ringing it from an EventReceiver broadcast, snoozing
 * and stopping in AlarmActivity, rescheduling after boot or a time change, and refusing a sound
 * file before purchase. Each test first calls loadDataBase, then changes slots through slot(),
 * which saves them because EventReceiver reloads the settings. scheduled() finds an alarm by its
 * broadcast action, PKG plus "_alarm_" or "_snooze_" and the slot number, so a null result means
 * the alarm is not set.
 */
package meltero.bearsleftover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;

/** The alarm jobs: edit, switch, ring, snooze and stop, and rescheduling after a boot. */
public class AlarmJobsTest extends AppTest {
    private static final String PKG = "meltero.bearsleftover";

    /** The alarm scheduled for the broadcast with this action, or null. */
    private ShadowAlarmManager.ScheduledAlarm scheduled(String action) {
        // Scans the shadow AlarmManager's pending alarms and returns the first whose saved intent
        // has this action.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
        }
        return null;
    }

    private static void assertRingsAt(ShadowAlarmManager.ScheduledAlarm a, int hour, int minute) {
        assertNotNull(a);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(a.triggerAtTime);
        // Hour and minute come from the local calendar unpadded, so an alarm set to 7:30 must give
        // "7:30".
        assertEquals(hour + ":" + minute, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        // The trigger must be the next occurrence: at 8:00, an alarm for 6:45 is about 22 h 45 min
        // ahead, which passes, while one a day further off fails.
        long ahead = a.triggerAtTime - System.currentTimeMillis();
        assertTrue("within the next day: " + ahead, ahead > 0 && ahead <= 24 * 3600 * 1000L);
    }

    /** The view of exactly this class with this id, searched depth first. */
    private static View find(View v, Class<?> cls, int id) {
        // Compares the exact class, so a subclass of the wanted class with the same id is passed
        // over.
        if (v.getClass() == cls && v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), cls, id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Stores slot i as the app does, so EventReceiver, which reloads the settings, sees it. */
    private AlarmSetting.Alarm.Data slot(int i, boolean enable, int hour, int minute) {
        // Changes the loaded settings in place; a caller that sets more fields on the returned
        // data must save the slot again, as the ringing tests do.
        AlarmSetting.Alarm.Data d = DataBase.alarm.param.data[i];
        d.enable = enable;
        d.hour = hour;
        d.minute = minute;
        DataBase.alarm.param.save(i);
        return d;
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void editingSlot0SchedulesItAndTheListShowsItsTime() {
        loadDataBase();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        OptionMenu menu = Robolectric.setupActivity(OptionMenu.class);
        menu.onAlarmBtn(null);
        ActivityController<AlarmTaskList> lc = Robolectric.buildActivity(AlarmTaskList.class, nextStarted()).setup();
        AlarmTaskList list = lc.get();
        list.findViewById(R.id.alarm_on_0).performClick();
        // Switching the slot on before any time is chosen schedules nothing.
        assertNull("no time yet", scheduled(PKG + "_alarm_0"));

        list.findViewById(R.id.alarm_set_0).performClick();
        AlarmEdit edit = Robolectric.buildActivity(AlarmEdit.class, nextStarted()).setup().get();
        TimePicker time = edit.findViewById(R.id.alarm_edit_time_picker);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        edit.findViewById(R.id.alarm_edit_week_btn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Every day starts on; leave Monday and Friday.
        for (int day : new int[]{0, 2, 3, 4, 6}) find(dialog, CheckBox.class, day).performClick();
        // The dialog button with id 1 applies the choice, as the saved week checked below shows.
        find(dialog, Button.class, 1).performClick();
        edit.findViewById(R.id.alarm_edit_ok_btn).performClick();

        assertRingsAt(scheduled(PKG + "_alarm_0"), 7, 30);
        assertTrue(edit.isFinishing());
        AlarmSetting saved = new AlarmSetting(context);
        saved.load();
        AlarmSetting.WEEK w = saved.param.data[0].week;
        assertArrayEquals(new boolean[]{false, true, false, false, false, true, false},
                new boolean[]{w.sun, w.mon, w.tue, w.wed, w.thu, w.fri, w.sat});
        // Pausing and resuming the list makes it read the settings again, so its button shows the
        // time just saved.
        lc.pause().resume();
        assertEquals("07 : 30 AM", ((Button) list.findViewById(R.id.alarm_set_0)).getText().toString());
    }

    @Test
    public void theListToggleSchedulesAndCancels() {
        loadDataBase();
        slot(0, false, 6, 45);
        AlarmTaskList list = Robolectric.setupActivity(AlarmTaskList.class);
        View toggle = list.findViewById(R.id.alarm_on_0);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        toggle.performClick();
        assertRingsAt(scheduled(PKG + "_alarm_0"), 6, 45);
        // Notification 0 announces the next alarm while a slot is on and is removed when it goes
        // off.
        assertNotNull("next alarm shown", shadowOf(nm).getNotification(0));
        toggle.performClick();
        assertNull(scheduled(PKG + "_alarm_0"));
        assertNull(shadowOf(nm).getNotification(0));
        AlarmSetting saved = new AlarmSetting(context);
        saved.load();
        assertFalse(saved.param.data[0].enable);
    }

    @Test
    public void theAlarmBroadcastRingsTheSlotsSoundAndVibrates() throws Exception {
        loadDataBase();
        // The broadcast must come in the alarm's own minute.
        while (Calendar.getInstance().get(Calendar.SECOND) > 55) Thread.sleep(500);
        Calendar now = Calendar.getInstance();
        // Setting the slot to the current minute makes the broadcast count as this alarm's own
        // ringing.
        AlarmSetting.Alarm.Data d = slot(0, true, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        d.preset_sound_id = R.raw.chime;
        d.vibration = AlarmSetting.VIBRATION.ON;
        DataBase.alarm.param.save(0);

        new EventReceiver().onReceive(context, new Intent(PKG + "_alarm_0"));
        Intent started = nextStarted();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        // After ringing, the receiver schedules the same slot again for its next occurrence.
        assertNotNull("next day's alarm", scheduled(PKG + "_alarm_0"));
        Robolectric.buildActivity(AlarmActivity.class, started).setup();
        // Half a second of main-looper time lets the alarm screen start its player and vibration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        MediaPlayer mp = AlarmActivity.ap.mp;
        assertTrue(mp.isPlaying());
        // The slot's raw sound is played through an android.resource URI made from the package and
        // the resource id.
        assertEquals(DataSource.toDataSource(context, Uri.parse("android.resource://" + PKG + "/" + R.raw.chime)),
                shadowOf(mp).getDataSource());
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vib).isVibrating());
    }

    @Test
    public void aSnoozedAlarmRingsOnPastTheFirstScreensTenMinutes() {
        loadDataBase();
        // A sound longer than the test, which otherwise loops every 3 s for all its ten minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1200000, 0));
        slot(0, true, 6, 0);
        AlarmActivity.setAlarmTask(0);
        ActivityController<AlarmActivity> first = Robolectric.buildActivity(AlarmActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        first.get().onSnoozeBtn(null);
        first.pause().stop().destroy();

        // The snooze rings in a new screen; the first screen's ten minutes end while it rings.
        ActivityController<AlarmActivity> snoozed = Robolectric.buildActivity(AlarmActivity.class).setup();
        // The first screen started at 0 ms and this one at 500 ms; idling 599700 ms more reaches
        // 600200 ms, past the first screen's ten minutes but not this one's, which end at 600500
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600000 - 300));
        assertTrue(AlarmActivity.ap.mp.isPlaying());
        snoozed.pause().stop().destroy();
    }

    @Test
    public void theAlarmDoesNotRingOnADayThatIsOff() {
        loadDataBase();
        Calendar now = Calendar.getInstance();
        AlarmSetting.Alarm.Data d = slot(0, true, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        d.week.sun = d.week.mon = d.week.tue = d.week.wed = d.week.thu = d.week.fri = d.week.sat = false;
        DataBase.alarm.param.save(0);

        new EventReceiver().onReceive(context, new Intent(PKG + "_alarm_0"));
        // With every weekday off the broadcast starts no alarm screen.
        assertNull(nextStarted());
        // The alarm is still scheduled for its next occurrence.
        assertNotNull("still rescheduled", scheduled(PKG + "_alarm_0"));
    }

    @Test
    public void snoozeSchedulesTheSnoozeAlarmAndStopCancelsIt() {
        loadDataBase();
        // A snooze time of 10 means ten minutes, checked below as 600000 ms after the press.
        slot(0, true, 6, 0).snooze_time = 10;
        DataBase.alarm.param.save(0);
        AlarmActivity.setAlarmTask(0);
        AlarmActivity ringing = Robolectric.setupActivity(AlarmActivity.class);

        long pressed = System.currentTimeMillis();
        ringing.onSnoozeBtn(null);
        ShadowAlarmManager.ScheduledAlarm snooze = scheduled(PKG + "_snooze_0");
        assertNotNull(snooze);
        // The snooze trigger may lie up to 2000 ms from ten minutes after the press, for the time
        // the call itself takes.
        assertEquals(10 * 60 * 1000L, snooze.triggerAtTime - pressed, 2000);
        assertTrue(ringing.isFinishing());

        // The snooze rings the same slot, and Stop cancels the snooze.
        new EventReceiver().onReceive(context, new Intent(PKG + "_snooze_0"));
        AlarmActivity again = Robolectric.buildActivity(AlarmActivity.class, nextStarted()).setup().get();
        again.onStopBtn(null);
        assertNull(scheduled(PKG + "_snooze_0"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void bootAndTimeChangeRescheduleEveryEnabledSlot() {
        loadDataBase();
        slot(0, true, 6, 0);
        slot(1, false, 7, 0);
        slot(2, true, 8, 0);

        // The boot broadcast reschedules enabled slots only, so slot 1, which is off, stays
        // unscheduled.
        new EventReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertRingsAt(scheduled(PKG + "_alarm_0"), 6, 0);
        assertNull(scheduled(PKG + "_alarm_1"));
        assertRingsAt(scheduled(PKG + "_alarm_2"), 8, 0);

        // Slot 2 is moved to 9:15 after booting; the time-change broadcast must replace its 8:00
        // alarm with the new time.
        slot(2, true, 9, 15);
        new EventReceiver().onReceive(context, new Intent(Intent.ACTION_TIME_CHANGED));
        assertRingsAt(scheduled(PKG + "_alarm_2"), 9, 15);
    }

    @Test
    public void aSoundFileIsRefusedUntilPurchased() {
        loadDataBase();
        AlarmEdit edit = Robolectric.setupActivity(AlarmEdit.class);
        // AppTest resets the purchase to not authorized, so the sound-file button shows the
        // purchase message instead of opening a file picker.
        edit.findViewById(R.id.alarm_edit_sound_file_btn).performClick();
        assertEquals(context.getString(R.string.purchase_sound),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(nextStarted());
    }
}
