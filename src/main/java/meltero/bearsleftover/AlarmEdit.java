/*
 * Edits one alarm slot chosen by the static task_id, which setTask_id must fill before the
 * activity starts. onCreate copies the slot from DataBase.alarm.param.data into the time picker,
 * the week array, the vibration radio group and the snooze picker. onSave copies them back, saves
 * the slot, schedules or cancels it, and closes the screen. The sound callbacks write to the same
 * slot directly, and onResume refreshes the sound text from it. playSound, backupAlarmSound and
 * stopSound share the static AudioPlayer ap.
 */
package meltero.bearsleftover;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * Edits one alarm slot, DataBase.alarm.param.data[task_id]. Time, weekdays, vibration and snooze
 * are kept on the screen until Save; a chosen sound is stored at once, as in TimeSignalEdit.
 * The slot's on/off switch stays on AlarmTaskList.
 */
public class AlarmEdit extends FragmentActivity implements PresetSoundListCallback.Callback,
                                                            SoundFileListCallback.Callback {

    /**
     * Set by AlarmTaskList before it starts this activity.
     */
    static int task_id;

    /**
     * Replaced by a new player in every onCreate, so a sound still playing from an earlier
     * instance is no longer reachable through it.
     */
    static AudioPlayer ap;

    // Days in Calendar order minus one: 0 is Sunday, 6 is Saturday.
    final int WEEK_NAMES[] = {R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
                                R.string.thursday, R.string.friday, R.string.saturday};
    // Radio button ids in VIBRATION order.
    final int VIBRATION_IDS[] = {R.id.alarm_edit_vibration_off, R.id.alarm_edit_vibration_on, R.id.alarm_edit_vibration_auto};

    /**
     * Working copy of the weekdays, in WEEK_NAMES order; it reaches the slot only in onSave.
     */
    boolean[] week = new boolean[7];
    TimePicker time_picker;
    NumberPicker snooze_picker;
    RadioGroup vibration_group;

    public static void setTask_id(int id) {
        task_id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ap = new AudioPlayer();

        setContentView(R.layout.alarm_edit);

        //選曲結果をコールバックで受け取る
        SoundFileListCallback.setCallback(this);
        PresetSoundListCallback.setCallback(this);

        // task_id indexes an array of ALARM_NUM (10) slots, so it must be 0 to 9.
        AlarmSetting.Alarm.Data data = DataBase.alarm.param.data[task_id];

        time_picker = (TimePicker)findViewById(R.id.alarm_edit_time_picker);
        // A slot with no time yet (-1) starts at the picker's own time, the current one.
        if(data.hour >= 0 && data.minute >= 0) {
            time_picker.setCurrentHour(data.hour);
            time_picker.setCurrentMinute(data.minute);
        }

        week[0] = data.week.sun;
        week[1] = data.week.mon;
        week[2] = data.week.tue;
        week[3] = data.week.wed;
        week[4] = data.week.thu;
        week[5] = data.week.fri;
        week[6] = data.week.sat;
        setWeekText();

        vibration_group = (RadioGroup)findViewById(R.id.alarm_edit_vibration);
        // The enum ordinal indexes VIBRATION_IDS, so both must keep the order OFF, ON, AUTO.
        vibration_group.check(VIBRATION_IDS[data.vibration.ordinal()]);

        snooze_picker = (NumberPicker)findViewById(R.id.alarm_edit_snooze);
        // Minutes from 1 to 60. load gives 5 when nothing has been stored.
        snooze_picker.setMinValue(1);
        snooze_picker.setMaxValue(60);
        snooze_picker.setValue(data.snooze_time);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //別の場所に移ると、テスト再生を停止する
        stopSound();
    }

    @Override
    protected void onResume() {
        // A sound chosen in RawList or SoundFileList arrives while this screen is paused.
        super.onResume();
        setSoundText();
    }

    //曜日の選択
    public void onWeek(View view) {
        String[] names = new String[7];
        for(int i = 0; i < 7; i++) {
            names[i] = getString(WEEK_NAMES[i]);
        }
        final OriginalCheckList list = new OriginalCheckList();
        // The dialog gets a clone, so ticks made before Cancel never touch week.
        list.open(this, R.string.alarm_edit_week, 0, names, new int[]{R.string.cancel, R.string.STR_OK}, week.clone(), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Button 1 is OK; cancel keeps the days as they were.
                        if(v.getId() == 1) {
                            for(int i = 0; i < 7; i++) {
                                // All seven flags are replaced, including days left unticked.
                                week[i] = list.isChecked(i);
                            }
                            setWeekText();
                        }
                    }
                });
    }

    void setWeekText() {
        // Joins the ticked day names in Sunday-first order with single spaces. For example, only
        // index 0 and 6 set gives the Sunday name, a space and the Saturday name. No days set
        // shows "--".
        String text = "";
        for(int i = 0; i < 7; i++) {
            if(week[i]) {
                text += (text.length() > 0 ? " " : "") + getString(WEEK_NAMES[i]);
            }
        }
        ((Button)findViewById(R.id.alarm_edit_week_btn)).setText(text.length() > 0 ? text : "--");
    }

    //保存してアラームをセットする
    public void onSave(View view) {
        AlarmSetting.Alarm.Data data = DataBase.alarm.param.data[task_id];

        // Commits a value typed into the picker's fields.
        time_picker.clearFocus();
        // The picker holds 24-hour values, so hour is 0 to 23.
        data.hour = time_picker.getCurrentHour();
        data.minute = time_picker.getCurrentMinute();
        data.week.sun = week[0];
        data.week.mon = week[1];
        data.week.tue = week[2];
        data.week.wed = week[3];
        data.week.thu = week[4];
        data.week.fri = week[5];
        data.week.sat = week[6];
        // Maps the checked radio id back to its ordinal. If no id matches, the slot keeps its old
        // vibration value.
        for(int i = 0; i < VIBRATION_IDS.length; i++) {
            if(vibration_group.getCheckedRadioButtonId() == VIBRATION_IDS[i]) {
                data.vibration = AlarmSetting.VIBRATION.values()[i];
            }
        }
        data.snooze_time = snooze_picker.getValue();
        // Writes every field of the slot, including the sound fields the callbacks have already
        // saved.
        DataBase.alarm.param.save(task_id);

        // As AlarmTaskList.setAlarm: an enabled slot is scheduled, a disabled one cancelled.
        Alarm alarm = new Alarm();
        // enable is not edited here, so Save follows whatever on/off state the slot already has.
        if(data.enable) {
            alarm.setAlarmTime(this, task_id, data.hour, data.minute);
        }
        else {
            alarm.cancelAlarm(this, task_id);
        }
        AlarmTaskList.sendNotification(this);

        finish();
    }

    //プリセットサウンド一覧を開く
    public void onPresetSound(View view) {
        // The chosen sound comes back through PresetSoundListCallback, which onCreate registered.
        Intent intent = new Intent(getBaseContext(), RawList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(intent);
    }

    //サウンドファイルを選択(購入済みのみ)
    public void onSoundFile(View view) {
        // Unless Billing authorizes it, only a message is shown and no list opens.
        if(!Billing.isAuthorized()) {
            showMessage(getString(R.string.purchase_sound));
            return;
        }
        OriginalList list = new OriginalList();
        View.OnClickListener onClickFolderReloadListener = new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Item 1 rescans the folders before the list opens.
                if(v.getId() == 1) {
                    SoundFileList.requestReload();
                }
                Intent intent = new Intent(getBaseContext(), SoundFileList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getBaseContext().startActivity(intent);
            }
        };
        // Row 0 opens the file list as it is; row 1 asks for a folder rescan first and then opens
        // the same list.
        list.open(this, 0, 0, new String[]{getString(R.string.sound_file), getString(R.string.sound_file)+"("+getString(R.string.reload)+")"}, onClickFolderReloadListener);
    }

    void showMessage(String message) {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
        alertDlg.setMessage(message);
        alertDlg.create().show();
    }

    //プリセットサウンドの選択後のコールバック
    @Override
    public void selectedPresetSound(int preset_sound_id, int start, int end) {
        AlarmSetting.Alarm.Data data = DataBase.alarm.param.data[task_id];
        // sound_path is left as it was; it is ignored while preset_sound_id is not 0.
        data.preset_sound_id = preset_sound_id;
        data.sound_start = start;
        data.sound_end = end;
        DataBase.alarm.param.save(task_id);
    }

    //サウンドファイルの選択後のコールバック
    @Override
    public void selectedSoundFile(String sound_path, int start, int end) {
        AlarmSetting.Alarm.Data data = DataBase.alarm.param.data[task_id];
        // A preset id of 0 tells AlarmActivity to play sound_path.
        data.preset_sound_id = 0;
        data.sound_path = sound_path;
        data.sound_start = start;
        data.sound_end = end;
        DataBase.alarm.param.save(task_id);
    }

    void setSoundText() {
        AlarmSetting.Alarm.Data data = DataBase.alarm.param.data[task_id];
        TextView title = (TextView)findViewById(R.id.alarm_edit_sound_title);
        // The title source follows the same rule as playback: 0 means a file, anything else a raw
        // resource.
        if(data.preset_sound_id == 0) {
            title.setText(SoundFileList.getTitle(data.sound_path));
        }
        else {
            title.setText(RawList.getTitle(data.preset_sound_id));
        }
        // Seconds to mm:ss, as in TimeSignalEdit.
        int start = data.sound_start;
        int end = data.sound_end;
        ((TextView)findViewById(R.id.alarm_edit_sound_interval)).setText(String.format("%02d:%02d - %02d:%02d",
                start/60, start%60, end/60, end%60));
    }

    public void onSoundPlay(View view) {
        playSound();
    }
    public void onSoundStop(View view) {
        stopSound();
    }

    /**
     * Plays the slot's sound once, with the range rules of AlarmActivity.playAlarmSound.
     */
    void playSound() {
        // Stopping first makes a second press restart the sound instead of overlapping it.
        stopSound();

        AlarmSetting.Alarm.Data data = DataBase.alarm.param.data[task_id];
        int result;
        if(data.preset_sound_id == 0) {
            result = ap.create(data.sound_path, AudioManager.STREAM_MUSIC);
        }
        else {
            result = ap.create(this, data.preset_sound_id, AudioManager.STREAM_MUSIC);
        }
        // If the chosen file or resource cannot be loaded, the bundled alarm sound takes its
        // place.
        if(result != AudioPlayer.error_code.NO_ERROR.ordinal()) {
            ap.create(this, R.raw.alarm, AudioManager.STREAM_MUSIC);
        }
        // Volume keys adjust the alarm stream while this screen is shown, although the preview
        // plays on the music stream.
        ap.setVolumeButtonStream(this, AudioManager.STREAM_ALARM);

        int start = data.sound_start;
        int end = data.sound_end;
        int len;
        // Reversed bounds are swapped. For example, start 30 and end 10 become start 10 with len
        // 20, the same as start 10 and end 30.
        if(start < end) {
            len = end - start;
        }
        else if(start > end) {
            len = start - end;
            start = end;
        }
        else {
            // Equal bounds play the whole sound.
            if(ap.play(false) != AudioPlayer.error_code.NO_ERROR.ordinal()) {
                backupAlarmSound();
            }
            return;
        }
        // Bounds are in seconds and the player takes milliseconds, so start 10 and len 20 play
        // from 10000 ms for 20000 ms.
        if(ap.play(false, start*1000, len*1000) != AudioPlayer.error_code.NO_ERROR.ordinal()) {
            backupAlarmSound();
        }
    }

    void backupAlarmSound() {
        // Used when play fails even after create; it plays the bundled sound from its beginning,
        // ignoring the slot's range.
        ap.create(this, R.raw.alarm, AudioManager.STREAM_MUSIC);
        ap.play(false);
    }

    void stopSound() {
        // The null check covers a call made while ap is still null.
        if(ap != null) {
            ap.stop();
        }
    }
}
