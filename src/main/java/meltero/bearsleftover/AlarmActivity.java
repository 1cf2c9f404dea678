/*
 * Full-screen screen for a ringing alarm, whose settings are read from DataBase.alarm.param.data
 * at the static index alarm_task_id. onCreate wakes the screen over the lock screen at once. After
 * 0.5 s it lays out the clock view, plays the alarm's sound, may vibrate and starts a 0.5 s redraw
 * timer. A 10-minute callback stops the ringing. The stop and snooze buttons go through Alarm and
 * then finish. Pausing stops the sound, vibration and redraws. A battery receiver registered while
 * resumed feeds the level and charging state to Painter.
 */
package meltero.bearsleftover;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmActivity extends Activity {

    /**
     * How long the ring lasts before it stops by itself: 600 × 1000 ms = 10 minutes.
     */
    final int STOP_ALARM_COUNT_MSEC = 600 * 1000; //10min
    /**
     * Repeating redraw timer; it stays null until the 0.5 s delayed start runs, and onResume
     * depends on that.
     */
    ClockTimer clockTimer = null;

    private Vibrator vib;
    /**
     * Vibrate pattern: wait 1000 ms, then vibrate 1000 ms; it is repeated from index 0 until
     * cancelled.
     */
    private final long[] vib_pattern = {1000, 1000};

    /**
     * Index of the ringing alarm in DataBase.alarm.param.data; it is static, set through
     * setAlarmTask, and shared by every instance.
     */
    static int alarm_task_id;

    static Context myContext;
    static Painter painter_alm_h;
    static Painter painter_alm_v;
    static AudioPlayer ap;
    Resources resources;
    LinearLayout alarm_btm;
    LinearLayout alarm_ll;
    Space alarm_sp1;
    int battery_level;
    // Holds the delayed start and the 10-minute stop, so onDestroy can drop them.
    final Handler alarmHandler = new Handler();

    //全ビューを初期化する
    void InitView() {
        try {
            // The stored orientation setting picks the layout, and any other value follows the
            // current device orientation. Any exception falls back to the landscape layout.
            if (DataBase.common.param.data.orientation == CommonSetting.ORIENTATION.PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.alarm_v);
            } else if (DataBase.common.param.data.orientation == CommonSetting.ORIENTATION.LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                setContentView(R.layout.alarm_h);
            } else {
                if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setContentView(R.layout.alarm_v);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    setContentView(R.layout.alarm_h);
                }
            }
        }catch (Exception e){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            setContentView(R.layout.alarm_h);
        }

        // Either view may be null if the chosen layout lacks that id; UpdateView's catch absorbs
        // the resulting exception.
        painter_alm_h = (Painter)findViewById(R.id.alarm_h);
        painter_alm_v = (Painter)findViewById(R.id.alarm_v);

        setBackgroundColor(DataBase.clock.common.data.background_color);

    }

    //全ビューを更新する
    void UpdateView(){
        try {
            // Picks the view to redraw from the live configuration, not from the layout InitView
            // chose. Exceptions are ignored, so the timer keeps ticking.
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                painter_alm_v.invalidate();
            } else {
                painter_alm_h.invalidate();
            }
        }catch (Exception e){

        }
    }


    /**
     * Called once from onCreate. It queues two callbacks on alarmHandler: the 10-minute stop and,
     * after 0.5 s, the actual start. The window flags are added right away, before either callback
     * runs.
     */
    void setTimer(){
        //アラームをリセットする
        alarmHandler.postDelayed(new Runnable() {
            // After 10 minutes, sound and vibration stop and only keep-screen-on is cleared; the
            // activity stays open.
            public void run() {
                //アラーム音を止める
                stopAlarmSound();
                stopVibration();
                //アラーム画面を終了する
                releaseAlarmScreen();
            }
        }, STOP_ALARM_COUNT_MSEC);

        //0.5secのdelayを置いてアラーム音を再生する
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Layout, sound, vibration and the redraw timer all start here, 500 ms after onCreate.
        alarmHandler.postDelayed(new Runnable() {
            public void run() {

                InitView();

                //アラーム音を再生する
                playAlarmSound(alarm_task_id);

                // ON always vibrates. AUTO vibrates only when the ringer is in vibrate mode. Any
                // other setting or ringer mode gives no vibration.
                if( DataBase.alarm.param.data[alarm_task_id].vibration == AlarmSetting.VIBRATION.ON){
                    startVibration();
                }else if(DataBase.alarm.param.data[alarm_task_id].vibration == AlarmSetting.VIBRATION.AUTO) {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    int ringerMode = audioManager.getRingerMode();

                    switch (ringerMode) {
                        case AudioManager.RINGER_MODE_VIBRATE:
                            startVibration();
                            break;
                        case AudioManager.RINGER_MODE_SILENT:
                        default:
                            break;
                    }
                }

                // The first tick comes after 500 ms, then one every 500 ms.
                clockTimer = new ClockTimer(500); //500msec
            }
        }, 500);
    }

    void releaseAlarmScreen(){
        Log.d("Alarm", "Release");
        // The lock-screen flags added in setTimer stay set.
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //バーを隠す
        closeBars();
        closeNaviBar();

        myContext = this;

        resources = getResources();
        // Painter gets the configuration and real display size before InitView creates any Painter
        // view.
        Painter.init();
        Painter.setDeviceStatus(resources.getConfiguration(), DisplaySizeCheck.getRealSize(this));

        ap = new AudioPlayer();

        vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        setTimer();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registerReceiver in onResume, keeping registration balanced.
        unregisterReceiver(mBroadcastReceiver);

        stopAlarmSound();

        stopVibration();

        // Sound and vibration stop on every pause, not only when the alarm is dismissed.
        AlarmTaskList.sendNotification(this);

        if( clockTimer != null) {
            clockTimer.stop();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBroadcastReceiver, filter);

        // Redraws start again after a pause; before the delayed start there is no timer yet.
        if( clockTimer != null) {
            clockTimer = new ClockTimer(500);
        }
    }

    @Override
    public void onDestroy() {
        // A snoozed alarm rings in a new screen and must not be stopped by this one's callbacks.
        alarmHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Colours the root, the bottom bar and the spacer; the null checks let layouts without these
     * ids pass.
     */
    void setBackgroundColor(int color){
        alarm_ll = (LinearLayout)findViewById(R.id.main_alarm_v);
        if( alarm_ll != null){
            alarm_ll.setBackgroundColor(color);
        }
        alarm_btm = (LinearLayout)findViewById(R.id.main_alarm_v_btm);
        if( alarm_btm != null){
            alarm_btm.setBackgroundColor(color);
        }
        alarm_sp1 = (Space)findViewById(R.id.main_alarm_v_sp1);
        if( alarm_sp1 != null){
            alarm_sp1.setBackgroundColor(color);
        }
    }

    static void setAlarmTask(int id){
        alarm_task_id = id;
    }

    void playAlarmSound(int id){
        stopAlarmSound();

        int result;

        // preset_sound_id 0 means a user file at sound_path; otherwise the preset resource is
        // used. Any create error falls back to R.raw.alarm.
        if(DataBase.alarm.param.data[id].preset_sound_id == 0){
            result = ap.create(DataBase.alarm.param.data[id].sound_path, AudioManager.STREAM_MUSIC);
        }else {
            result = ap.create(this, DataBase.alarm.param.data[id].preset_sound_id, AudioManager.STREAM_MUSIC);
        }
        if(result != AudioPlayer.error_code.NO_ERROR.ordinal()){
            result = ap.create(this, R.raw.alarm, AudioManager.STREAM_MUSIC);
        }

        // Volume keys control the alarm stream, while playback uses the music stream.
        ap.setVolumeButtonStream(myContext, AudioManager.STREAM_ALARM);
        int start = DataBase.alarm.param.data[id].sound_start;
        int end   = DataBase.alarm.param.data[id].sound_end;
        int len   = 0;
        // sound_start and sound_end are seconds in either order; e.g. start 30 and end 10 plays
        // from 10 s for 20 s. Equal values loop the whole file.
        if(start < end){
            len = end - start;
        }else if( start > end){
            len = start - end;
            //再生開始位置は小さい方
            start = end;
        }else {
            if (ap.play(true) != AudioPlayer.error_code.NO_ERROR.ordinal()) {
                backupAlarmSound();
            }
            return;
        }
        // Seconds become milliseconds; a failed play switches to the built-in sound.
        if (ap.play(true, start*1000, len * 1000) != AudioPlayer.error_code.NO_ERROR.ordinal()) {
            backupAlarmSound();
        }
    }

    /**
     * Loops the built-in R.raw.alarm sound, used when the chosen sound cannot be played.
     */
    void backupAlarmSound(){
        ap.create(this, R.raw.alarm, AudioManager.STREAM_MUSIC);
        ap.play(true);
    }

    void stopAlarmSound(){
        if( ap != null) {
            ap.stop();
        }
    }

    public void onStopBtn(View view){
        // Stop only cancels this alarm's snooze; the daily alarm stays scheduled.
        new Alarm().cancelSnooze(this, alarm_task_id);
        finish();
    }

    public void onSnoozeBtn(View view){
        // Snooze minutes come from the alarm's own setting; e.g. 5 rings again in 300 s.
        new Alarm().setSnoozeTime(this, alarm_task_id,  DataBase.alarm.param.data[alarm_task_id].snooze_time);
        finish();
    }

    void closeBars(){

        // requestWindowFeature must come before setContentView, which runs later in InitView.
        // Exceptions are ignored, so the bars merely stay visible.
        try {
            //ウインドータイトルをなしにする
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                //バー類を消す
                View decor = getWindow().getDecorView();
                if (decor == null) {
                    return;
                }
                View.OnSystemUiVisibilityChangeListener listener = new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                    }
                };
                decor.setOnSystemUiVisibilityChangeListener(listener);
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            } else {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }catch(Exception e){

        }
    }

    /**
     * Applies the same fullscreen and hide-navigation flags as closeBars, without the title or
     * listener steps.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void closeNaviBar(){

        try {
            //バー類を消す
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                View decor = getWindow().getDecorView();
                if (decor == null) {
                    return;
                }
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            }
        }catch (Exception e){

        }
    }

    void startVibration(){
        if( vib != null){
            vib.vibrate(vib_pattern, 0);
        }
    }

    void stopVibration(){
        if( vib != null) {
            vib.cancel();
        }
    }

    /**
     * Daemon Timer whose ticks run on a background thread, so each tick posts to a Handler bound
     * to the thread that built this ClockTimer before touching views. Scheduling starts in the
     * constructor, and a TimerTask can be scheduled only once, so a restart needs a new instance.
     */
    class ClockTimer extends TimerTask {
        Timer timer = null;
        Handler handler = new Handler();
        //msec:描画周期msecで決める
        ClockTimer(int msec) {
            this.timer = new Timer(true);
            this.timer.schedule(this, msec, msec);
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    UpdateView();
                    // Each tick also resets ScreenSaver.
                    ScreenSaver.reset();
                }
            });
        }

        /**
         * After this, the task cannot be scheduled again.
         */
        public void stop() {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer.purge();
            }
            this.timer = null;
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean chrg;
            try {
                // 現在の充電状態
                battery_level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Only CHARGING counts as charging; FULL or a missing status counts as not
                // charging. The level is passed raw, not scaled by EXTRA_SCALE.
                chrg = (intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)
                        == BatteryManager.BATTERY_STATUS_CHARGING);
            }catch(Exception e){
                battery_level = 0;
                chrg = false;
            }
            Painter.setBattStatus(battery_level, chrg);
        }
    };

    /**
     * Same registration as onResume; calling this while resumed registers the receiver a second
     * time.
     */
    void startBroadcastReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBroadcastReceiver, filter);
    }

    void stopBroadcastReceiver(){
        unregisterReceiver(mBroadcastReceiver);
    }
}
