/*
 * Robolectric tests of the time signal, the charged notice and their editors. The clock screen's
 * timer is run by hand after the zone is shifted so the current moment falls at a chosen point in
 * the hour, and after sticky battery broadcasts; the player's media source and position show what
 * was started and from which second. The editors are driven through RawList and SoundFileList,
 * whose trimming dialog sets the start and end, and are then resumed after a fresh load to check
 * what they show and play. The default zone and locale are global JVM state, so each test saves
 * them first and restores them afterwards, together with cancelling the clock timer.
 */
package meltero.bearsleftover;

import static meltero.bearsleftover.NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.PRESET_SOUND;
import static meltero.bearsleftover.NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.SOUND_FILE;
import static meltero.bearsleftover.NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY;
import static meltero.bearsleftover.NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.Supplier;

/** Time signal, charged notice and their editors: what is chosen is saved, shown and played. */
public class SoundJobsTest extends AppTest {
    private TimeZone zone;
    private Locale locale;

    @Before
    public void keepZoneAndLocale() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        if (MainActivity.clockTimer != null) MainActivity.clockTimer.timer.cancel();
    }

    @Test
    public void clockScreenPlaysTimeSignalAtFullHourAndChargedNoticeAtFullCharge() {
        loadDataBase();
        NotifySetting.Notify.Data ts = data(TIME_SIGNAL), cn = data(CHARGED_NOTIFY);
        // The time signal plays the chime from 1 to 3 s and the charged notice plays a file from 2
        // to 3 s; the player's position after starting is the start in ms.
        ts.enable = true; ts.set_type = PRESET_SOUND; ts.preset_sound_id = R.raw.chime; ts.preset_start = 1; ts.preset_end = 3;
        cn.enable = true; cn.set_type = SOUND_FILE; cn.sound_path = "/sdcard/Music/done.mp3"; cn.file_start = 2; cn.file_end = 3;
        DataBase.notify.save();
        DataBase.common = null; // the clock screen loads what was saved
        MainActivity clock = Robolectric.buildActivity(MainActivity.class).setup().get();

        // At half past the hour no time signal can start, so only the charged notice can take the
        // player.
        clockAt(30 * 60000); // half past: no time signal now
        // A tick at 99 and then one at 100 gives the step up to full that the notice needs; it
        // starts at its 2 s start.
        battery(99); tick(); battery(100); tick();
        assertPlaying(clock.ap, DataSource.toDataSource("/sdcard/Music/done.mp3"), 2000);

        // With the zone moved to the full hour, the next tick replaces the notice with the chime
        // at its 1 s start.
        clockAt(0); tick();
        assertPlaying(clock.ap, raw(R.raw.chime), 1000);
    }

    @Test
    public void notifyEditSavesBothTogglesAndTheTtsLanguage() {
        loadDataBase();
        // With a German default locale, "the device's language" resolves to language de and
        // country DE.
        Locale.setDefault(Locale.GERMANY);
        NotifyEdit edit = Robolectric.buildActivity(NotifyEdit.class).setup().get();
        edit.findViewById(R.id.time_signal_tb).performClick();
        edit.findViewById(R.id.charge_sound_tb).performClick();
        clickText(edit, R.string.tts_system_setting);
        clickInDialog(2); // language
        clickInDialog(1); // the device's language

        loadDataBase();
        assertTrue(data(TIME_SIGNAL).enable);
        assertTrue(data(CHARGED_NOTIFY).enable);
        assertEquals("de", DataBase.common.param.data.tts_locale_language);
        assertEquals("DE", DataBase.common.param.data.tts_locale_country);
    }

    @Test
    public void timeSignalEditSavesShowsAndPlaysPresetAndSoundFile() throws Exception {
        pickShowPlayStop(TimeSignalEdit.class, TIME_SIGNAL, R.id.time_signal_title, R.id.time_signal_interval, () -> TimeSignalEdit.ap);
    }

    @Test
    public void chargedSoundEditSavesShowsAndPlaysPresetAndSoundFile() throws Exception {
        pickShowPlayStop(ChargedSoundEdit.class, CHARGED_NOTIFY, R.id.charged_notify_title, R.id.charged_notify_interval, () -> ChargedSoundEdit.audioPlayer);
    }

    /**
     * Picking gong from 3 s to 1 s must store the smaller bound as the start and the larger as the
     * end.
     */
    @Test
    public void reversedTrimBoundsAreSavedInOrder() {
        loadDataBase();
        Activity editor = Robolectric.buildActivity(TimeSignalEdit.class).setup().get();
        editor.findViewById(R.id.time_signal_preset_btn).performClick();
        pick(startNext(RawList.class), "gong", 3, 1);
        assertEquals(1, data(TIME_SIGNAL).preset_start);
        assertEquals(3, data(TIME_SIGNAL).preset_end);
    }

    @Test
    public void equalBoundsPlayTheWholeSound() {
        loadDataBase(); // the time signal's default is R.raw.set from 0 to 0
        data(TIME_SIGNAL).enable = true;
        MainActivity clock = Robolectric.buildActivity(MainActivity.class).setup().get();
        clockAt(0); tick();
        // Equal bounds mean no trimming: playback starts at 0 and no range timer is made.
        assertPlaying(clock.ap, raw(R.raw.set), 0);
        assertNull(clock.ap.mTimer);
    }

    @Test
    public void timeSignalSoundsOncePerHourThoughTwoTicksLandInSecondZero() {
        loadDataBase();
        data(TIME_SIGNAL).enable = true;
        MainActivity clock = Robolectric.buildActivity(MainActivity.class).setup().get();
        clockAt(0); tick();
        // Both ticks land in second zero of the hour; the player object staying the same shows the
        // second tick started nothing new.
        Object first = clock.ap.mp;
        tick();
        assertSame(first, clock.ap.mp);
    }

    @Test
    public void chargedNoticeNeedsAStepFrom99To100() {
        loadDataBase();
        data(CHARGED_NOTIFY).enable = true;
        MainActivity clock = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first 100 has no 99 before it and the second follows 98, so the notice never starts
        // and no player is created.
        battery(100); tick(); battery(98); tick(); battery(100); tick();
        assertNull(clock.ap.mp);
    }

    @Test
    public void missingSoundFileFallsBackToTheAlarmOverTheChosenRange() {
        loadDataBase();
        String gone = new File(Environment.getExternalStorageDirectory(), "gone.mp3").getPath();
        // Makes setting the data source to this path throw, so the editor's play falls back to the
        // alarm sound, still starting at file_start, 1 s.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("no such file"));
        NotifySetting.Notify.Data ts = data(TIME_SIGNAL);
        ts.set_type = SOUND_FILE; ts.sound_path = gone; ts.file_start = 1; ts.file_end = 2;
        Activity editor = Robolectric.buildActivity(TimeSignalEdit.class).setup().get();
        clickText(editor, R.string.lbl_play);
        assertPlaying(TimeSignalEdit.ap, raw(R.raw.alarm), 1000);
    }

    @Test
    public void unpaidUserCannotUseSoundFiles() {
        loadDataBase();
        data(TIME_SIGNAL).sound_path = "/sdcard/Music/old.mp3";
        Activity editor = Robolectric.buildActivity(TimeSignalEdit.class).setup().get();
        editor.findViewById(R.id.time_signal_sound_file_btn).performClick();
        // Without authorization the file button shows the purchase notice, an AlertDialog, and no
        // file menu.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog); // the purchase notice, no file menu
        // Pressing the file toggle cannot switch the source: the setting stays a preset and the
        // two toggles show that.
        editor.findViewById(R.id.time_signal_sound_file_tb).performClick();
        assertEquals(PRESET_SOUND, data(TIME_SIGNAL).set_type);
        assertTrue(((ToggleButton) editor.findViewById(R.id.time_signal_preset_tb)).isChecked());
        assertFalse(((ToggleButton) editor.findViewById(R.id.time_signal_sound_file_tb)).isChecked());
    }

    @Test
    public void scanListsOnlySoundTypesOutsideHiddenFolders() throws Exception {
        // b.WAV is listed though its extension is upper case; c.txt is not a sound type and d.ogg
        // sits in a folder whose name starts with a dot.
        for (String name : new String[]{"a.mp3", "b.WAV", "c.txt", ".hidden/d.ogg"}) soundFile(name);
        SoundFileList.requestReload();
        ListView list = scanned(Robolectric.buildActivity(SoundFileList.class).setup().get());
        HashSet<Object> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i));
        assertEquals(new HashSet<Object>(java.util.Arrays.asList("a.mp3", "b.WAV")), names);
    }

    @Test
    public void playerPlaysAfterItsLengthIsReadResumesAfterPauseAndReleasesTheOldPlayer() throws Exception {
        int ok = AudioPlayer.error_code.NO_ERROR.ordinal();
        AudioPlayer ap = new AudioPlayer();
        ap.create(context, R.raw.chime, AudioManager.STREAM_MUSIC);
        // Calls in a state the player does not allow throw, as on a device.
        shadowOf(ap.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // The length is read before the first play; a 3000 ms length means the player was
        // prepared.
        assertEquals(3000, ap.getLength());
        assertEquals(ok, ap.play(false));
        ap.pause();
        assertEquals(ok, ap.play(false));
        assertTrue(ap.mp.isPlaying());

        // Creating again on the same AudioPlayer must release the earlier MediaPlayer, which ends
        // in the END state.
        MediaPlayer old = ap.mp;
        ap.create(context, R.raw.chime, AudioManager.STREAM_MUSIC);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());

        // A paused range stays paused past its interval.
        assertEquals(ok, ap.play(true, 0, 100));
        ap.pause();
        Thread.sleep(300);
        idle();
        assertFalse(ap.mp.isPlaying());
    }

    @Test
    public void soundFileListReusesItsCacheUntilAReloadIsAsked() throws Exception {
        File first = soundFile("a.mp3");
        SoundFileList.requestReload();
        // The first list scans with only a.mp3 present, and its result is cached.
        scanned(Robolectric.buildActivity(SoundFileList.class).setup().get());
        soundFile("b.mp3");

        // Without requestReload this list reuses the cached scan, so b.mp3 is not listed yet.
        SoundFileList cached = Robolectric.buildActivity(SoundFileList.class).setup().get();
        assertEquals(1, scanned(cached).getAdapter().getCount());
        String[] picked = new String[1];
        // The callback receives the picked path, which has to be the full path of the scanned
        // file.
        SoundFileListCallback.setCallback((path, start, end) -> picked[0] = path);
        pick(cached, "a.mp3", 0, 1);
        assertEquals(first.getPath(), picked[0]);

        SoundFileList.requestReload();
        assertEquals(2, scanned(Robolectric.buildActivity(SoundFileList.class).setup().get()).getAdapter().getCount());
    }

    /** Picks chime 1:05-2:05 in RawList, then a scanned file 0:02-1:10 in SoundFileList, on one editor. */
    private void pickShowPlayStop(Class<? extends Activity> screen, NotifySetting.NOTIFY_SOUND_TYPE type,
                                  int title, int interval, Supplier<AudioPlayer> player) throws Exception {
        loadDataBase();
        Billing.setAuthorized(true);
        // Every source reports a 130000 ms length, so trimming up to 2:10 stays inside the sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(130000, 0)); // 2:10 long
        File song = soundFile("Music/bell.ogg");
        ActivityController<? extends Activity> editor = Robolectric.buildActivity(screen).setup();

        editor.get().findViewById(R.id.time_signal_preset_btn).performClick();
        // 65 and 125 seconds become 1:05 and 2:05, which the editor shows as "01:05 - 02:05" and
        // from which play starts at 65000 ms.
        pick(startNext(RawList.class), "chime", 65, 125);
        reopen(editor);
        assertEquals(PRESET_SOUND, data(type).set_type);
        assertEquals(R.raw.chime, data(type).preset_sound_id);
        assertShown(editor.get(), title, "chime", interval, "01:05 - 02:05");
        // The player is read through the supplier after the click, since play may hand the screen
        // a new player.
        playAndStop(editor.get(), player, raw(R.raw.chime), 65000);

        editor.get().findViewById(R.id.time_signal_sound_file_btn).performClick();
        clickInDialog(1); // sound file (reload)
        SoundFileList files = startNext(SoundFileList.class);
        scanned(files);
        pick(files, "bell.ogg", 2, 70);
        reopen(editor);
        assertEquals(SOUND_FILE, data(type).set_type);
        assertEquals(song.getPath(), data(type).sound_path);
        assertShown(editor.get(), title, "bell.ogg", interval, "00:02 - 01:10");
        // The file plays from its 2 s start, that is 2000 ms.
        playAndStop(editor.get(), player, DataSource.toDataSource(song.getPath()), 2000);
    }

    private static NotifySetting.Notify.Data data(NotifySetting.NOTIFY_SOUND_TYPE type) {
        // The notify data array is indexed by the sound type's ordinal.
        return DataBase.notify.param.data[type.ordinal()];
    }

    /** What the clock screen's 500 ms timer does on each tick. */
    private static void tick() {
        // Runs the timer's body on the test thread, and idle then delivers whatever that run
        // posted to the main looper.
        MainActivity.clockTimer.run();
        idle();
    }

    /** Picks a zone in which Calendar.getInstance() reads this moment as ms past a full hour. */
    private static void clockAt(long ms) {
        // Example: if the current epoch time is 1,000,000 ms into an hour and ms is 0, the offset
        // is -1,000,000, so local time reads exactly the full hour; every offset stays under an
        // hour in size and fits in an int.
        long now = Calendar.getInstance().getTimeInMillis();
        TimeZone.setDefault(new SimpleTimeZone((int) (ms - now % 3600000L), "test"));
    }

    private void battery(int level) {
        // A sticky broadcast is kept, so a receiver registered later still gets the latest level
        // together with a charging status.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle();
    }

    private DataSource raw(int id) {
        // The android.resource URI of a raw resource id, which the assertions compare against the
        // player's data source.
        return DataSource.toDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + id));
    }

    private static void assertPlaying(AudioPlayer ap, DataSource source, int position) {
        assertEquals(source, shadowOf(ap.mp).getDataSource());
        assertEquals(position, ap.mp.getCurrentPosition());
        // Checks the source, the start position and that playback is running.
        assertTrue(ap.mp.isPlaying());
    }

    private static void clickText(Activity activity, int text) {
        withText(activity, text).performClick();
        idle();
    }

    /**
     * Fails unless the next activity started through the application is of the given type, then
     * builds that activity from its intent.
     */
    private <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the named row, sets the trimming dialog's start and end (in seconds) and applies it. */
    private static void pick(Activity list, String name, int start, int end) {
        ListView view = list.findViewById(R.id.FILE_LIST_ID);
        int row = 0;
        while (!name.equals(view.getAdapter().getItem(row))) row++;
        view.performItemClick(null, row, view.getItemIdAtPosition(row));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.StartPointMin)).setValue(start / 60);
        ((NumberPicker) dialog.findViewById(R.id.StartPointSec)).setValue(start % 60);
        ((NumberPicker) dialog.findViewById(R.id.EndPointMin)).setValue(end / 60);
        ((NumberPicker) dialog.findViewById(R.id.EndPointSec)).setValue(end % 60);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Applying the trimming dialog closes the list screen.
        assertTrue(list.isFinishing());
    }

    /** The editor comes back after the list closes; it shows what a fresh load finds saved. */
    private void reopen(ActivityController<? extends Activity> editor) {
        loadDataBase();
        // Pausing and resuming lets the editor refresh from the freshly loaded data.
        editor.pause().resume();
    }

    private static void assertShown(Activity editor, int title, String name, int interval, String range) {
        assertEquals(name, ((TextView) editor.findViewById(title)).getText().toString());
        assertEquals(range, ((TextView) editor.findViewById(interval)).getText().toString());
    }

    private static void playAndStop(Activity editor, Supplier<AudioPlayer> player, DataSource source, int position) {
        clickText(editor, R.string.lbl_play);
        assertPlaying(player.get(), source, position);
        clickText(editor, R.string.lbl_stop);
        // Stop must leave the same player in the STOPPED state rather than releasing it.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player.get().mp).getState());
    }

    private File soundFile(String name) throws IOException {
        // The storage permission is granted each time so the file list is allowed to scan.
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A short four-byte body is enough for a file to exist and be listed; its content is
            // never played.
            out.write(new byte[]{'O', 'g', 'g', 'S'});
        }
        return file;
    }

    /** FileList scans on its own thread and hands the list to the main thread when done. */
    private static ListView scanned(Activity files) throws InterruptedException {
        ListView list = files.findViewById(R.id.FILE_LIST_ID);
        // Waits up to 250 rounds of 20 ms, about 5 s, idling in each round so the hand-over can
        // run; the list is returned even if no adapter arrived.
        for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return list;
    }
}
