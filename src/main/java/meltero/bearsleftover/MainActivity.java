/*
 * Runs a full-screen clock that redraws itself, plays hourly and fully-charged notifications, and
 * closes on request. onCreate loads settings into DataBase if needed and starts a 500 ms
 * ClockTimer. Each tick, posted to the UI thread, invalidates the clock views, checks the
 * notification conditions and acts on the static close_req flag set through close(). onResume
 * applies the saved orientation, layout, brightness, keep-screen-on and TTS locale and registers a
 * battery receiver; onPause releases the receiver, brightness, screen-on flag and any playing
 * sound. A touch, or the system bars reappearing, switches to a layout with an option button, and
 * a CloseTimer switches back after three seconds.
 */
package meltero.bearsleftover;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements TextToSpeech.OnInitListener {

    Tts tts;
    Resources resources;
    View view;
    Button option_btn;
    LinearLayout option_ll;
    LinearLayout main_ll;
    AlertDialog.Builder MenuDialog;

    /**
     * Views looked up by id in initView; a view the current layout lacks stays null, which is why
     * updateView runs inside a try.
     */
    static Painter painter_v;
    static Painter painter_btn;
    static Painter painter_btn_v;
    static Background painter_v_upper;
    static Background painter_v_lower;
    /**
     * Kept static so a recreated instance can cancel the previous instance's timers in onCreate
     * before starting its own.
     */
    static ClockTimer clockTimer;
    static CloseTimer closeTimer;
    /**
     * Set from outside the activity through close(), for example by MyService when power is lost;
     * the next clock tick reads it and finishes the activity.
     */
    static boolean close_req;

    /**
     * Hour for which the time signal last played; -1 matches no hour, so the first top of the hour
     * always plays.
     */
    int finish_hour = -1;
    int battery_level;
    /**
     * Battery level seen at the previous tick; -1 makes the first reading only record the level
     * instead of counting as a 99-to-100 step.
     */
    int pre_battery_level = -1;
    boolean notify_enable = false;
    float bkup_brightness;

    AudioPlayer ap;
    NotifySetting.Notify.Data data_ts;
    NotifySetting.Notify.Data data_cn;

    boolean showOptionBtn = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A close timer left by an earlier instance would later call showOptionButton on that old
        // instance, so it is cancelled along with its Timer thread.
        if(closeTimer != null){
            closeTimer.cancel();
            closeTimer.timer.cancel();
            closeTimer = null;
        }

        resources = getResources();

        // Both drawing classes take the display size measured by DisplaySizeCheck before any of
        // their views are built.
        Point realSize = DisplaySizeCheck.getRealSize(this);
        Painter.setDeviceStatus(resources.getConfiguration(), realSize);
        Background.setDeviceStatus(realSize);

        // requestWindowFeature inside closeBars is only allowed before the first setContentView,
        // which comes later in onResume through initView.
        closeBars();
        closeNaviBar();

        // Settings load once per process; DataBase.common serves as the loaded marker, so later
        // instances reuse what is already in memory.
        if(DataBase.common == null) {
            DataBase.createDataBase(getBaseContext());
            DataBase.loadAllDataBase(getBaseContext());
        }
        ap = new AudioPlayer();
        // Cached references to the time-signal and charged-notify entries, indexed by enum
        // ordinal, used by idleNotifySound to choose text-to-speech.
        data_ts = DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()];
        data_cn = DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()];
        option_btn = (Button)findViewById(R.id.option_btn);


        // This Painter is the content for the landscape case without the option button; the other
        // layouts come from XML.
        view = new Painter(this);


        // Without this cancel, a recreated activity would leave two timers posting ticks. The
        // Timer itself is cancelled too, which ends its thread.
        if(clockTimer != null) {
            clockTimer.cancel();
            clockTimer.timer.cancel();
            clockTimer = null;
        }

        // Ticks every 500 ms after a 500 ms delay; its Handler is created here on the UI thread,
        // so each tick's work runs there.
        clockTimer = new ClockTimer(500);
        Painter.init();
        Background.init();
        initTTS();
        Log.i("MainActivity", "Create");
    }

    @Override
    public void onPause(){
        super.onPause();

        // Ticks keep running while paused, so notification sounds are switched off by flag rather
        // than by stopping the timer.
        close_req = false;
        disableNotifySound();
        stopAlarmSound();
        returnBrightness();
        stopBroadcastReceiver();
        unlockScreenOn();
    }

    @Override
    public void onResume(){
        super.onResume();

        // A close request made while the activity was not in front is dropped here.
        close_req = false;
        startForcibly();
        enableNotifySound();
        startBroadcastReceiver();
        setupBrightness();
        // initView replaces the content view, so setBackgroundColor must follow it to find the new
        // option layout.
        initView();

        lockScreenOn();
        setBackgroundColor(DataBase.clock.common.data.background_color);
        reloadTtsLanguage();
        Log.i("MainActivity", "Resume");
    }

    /**
     * Lets the window show over the lock screen, dismiss a non-secure keyguard and wake the
     * display each time the activity resumes.
     */
    void startForcibly() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }


    void lockScreenOn(){

        if( DataBase.common.param.data.keep_screen_on == true ){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    void unlockScreenOn(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Saves the window's current override, which is -1 when none is set, then applies the
     * configured percentage: 40 becomes 0.4, and 0 becomes 0.01 in setBrightness.
     */
    void setupBrightness(){

        if( DataBase.common.param.data.brightness_enable == false )
            return;

        float bright = DataBase.common.param.data.brightness;
        bkup_brightness = getBrightness();

        setBrightness(bright / 100.0f);

    }

    /**
     * Restores the value saved by setupBrightness, so a window that had no override goes back to
     * the system brightness.
     */
    void returnBrightness(){
        if( DataBase.common.param.data.brightness_enable == false )
            return;

        setBrightness(bkup_brightness);
    }


    /**
     * Window brightness runs 0 to 1; values at or below 0 are raised to 0.01, except the
     * no-override value (-1) that onPause restores. Failures are ignored.
     */
    void setBrightness(float lv){
        try {
            if( lv <= 0 && lv != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE )
                lv = 0.01f;

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.screenBrightness = lv;
            getWindow().setAttributes(params);
        }catch( Exception e ){}
    }


    float getBrightness(){

        // Falls back to 0.5 only if reading the window attributes throws.
        float brightness = 0.5f;

        try {
            brightness = getWindow().getAttributes().screenBrightness;
        }catch(Exception e){
            brightness = 0.5f;
        }

        return brightness;
    }

    void closeBars() {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                View decor = getWindow().getDecorView();
                if (decor == null)
                    return;

                // When the system bars come back, for example after a swipe from the screen edge,
                // the option button layout is shown and its timer started.
                decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {

                        // status bar is visible.
                        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                            showOptionButton(true);
                        }
                    }
                });
                // LAYOUT_FULLSCREEN lays content out as if the status bar were hidden, so showing
                // the bars does not resize the clock.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // Older platforms have no system UI flags, so only the status bar is hidden.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }catch(Exception e){}
    }

    /**
     * Repeats the flag part of closeBars without the title request, which is only allowed before
     * content is set; CloseTimer calls this to hide the bars again.
     */
    void closeNaviBar(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                View decor = getWindow().getDecorView();
                if (decor == null)
                    return;

                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }catch(Exception e){}
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        if(tts != null){
            tts.destroy();

        }
        // Only this instance's ticks stop; a newer instance may already have put its own in the
        // static field.
        if(clockTimer != null && clockTimer.owner == this){
            clockTimer.timer.cancel();
            clockTimer = null;
        }
    }

    /**
     * Only sets the flag; the finish happens on the UI thread at the next clock tick in
     * checkCloseReq, about 500 ms later at most.
     */
    public static void close(){
        close_req = true;
    }

    void checkCloseReq(){
        if(close_req == true){
            close_req =false;
            finish();
        }
    }

    public void onOptionBtn(View v){
        startActivity(new Intent(this, OptionMenu.class));
        // With the flag cleared, onResume picks the plain layout when the option menu returns
        // here.
        showOptionBtn = false;
    }


    void setBackgroundColor(int color){

        // Only some layouts contain this container; elsewhere findViewById returns null and the
        // color is skipped.
        option_ll = (LinearLayout)findViewById(R.id.main_option_v);
        if( option_ll != null )
            option_ll.setBackgroundColor(color);
    }

    /**
     * A fixed orientation setting picks portrait or sensor landscape; otherwise the sensor decides
     * and the current configuration picks the portrait or landscape layout. showOptionBtn chooses
     * between the plain layout and the one with the option button.
     */
    void initView(){
        try {
            if (DataBase.common.param.data.orientation == CommonSetting.ORIENTATION.PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (showOptionBtn == true)
                    setContentView(R.layout.main_option_btn_v);
                else
                    setContentView(R.layout.main_v);
            } else if (DataBase.common.param.data.orientation == CommonSetting.ORIENTATION.LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                if (showOptionBtn == true)
                    setContentView(R.layout.main_option_btn_h);
                else
                    setContentView(view);
            } else if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                if (showOptionBtn == true)
                    setContentView(R.layout.main_option_btn_v);
                else
                    setContentView(R.layout.main_v);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                if (showOptionBtn == true)
                    setContentView(R.layout.main_option_btn_h);
                else
                    setContentView(view);
            }
        }catch(Exception e){
            // If reading the settings fails, the landscape layouts are used.
            if( showOptionBtn == true)
                setContentView(R.layout.main_option_btn_h);
            else
                setContentView(view);
        }

        // Lookups run against the layout just set; missing ids give null.
        painter_v = (Painter)findViewById(R.id.painter_v);
        painter_v_upper = (Background)findViewById(R.id.bg_upper);
        painter_v_lower = (Background)findViewById(R.id.bg_lower);
        // The lower Background is switched by setLower; the upper keeps its default.
        if( painter_v_lower != null ){
            painter_v_lower.setLower();
        }
        painter_btn = (Painter)findViewById(R.id.main_btn_h);
        painter_btn_v = (Painter)findViewById(R.id.main_btn_v);
    }

    void updateView(){
        try{
            // Views are chosen by the current configuration, not the orientation setting, and any
            // exception, such as from a null view, is swallowed so the tick still reaches the
            // notification checks.
            if(resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (showOptionBtn == true) {
                    painter_btn_v.invalidate();
                } else {
                    painter_v_upper.invalidate();
                    painter_v.invalidate();
                    painter_v_lower.invalidate();
                }
            }else{
                if (showOptionBtn == true) {
                    painter_btn.invalidate();
                }else{
                    view.invalidate();
                }
            }
        }catch(Exception e){}
    }

    void idleNotifySound(){
        // Called on every 500 ms tick, but only acts between onResume and onPause.
        if( notify_enable == false )
            return;

        //notification of charged finish
        if( DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY.ordinal()].enable == true) {
            if (battery_level != pre_battery_level) {
                if (pre_battery_level == 99 && battery_level == 100) {
                    if (data_cn.set_type == NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.TEXT_TO_SPEECH) {
                        tts.speak(data_cn.tts_text[0]);
                    } else {
                        playNotifySound(NotifySetting.NOTIFY_SOUND_TYPE.CHARGED_NOTIFY);
                    }
                }
                pre_battery_level = battery_level;
            }
        }

        //notification of time signal
        if( DataBase.notify.param.data[NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL.ordinal()].enable == true) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            // Two ticks can fall in second 0 of the same minute; finish_hour lets only the first
            // play. Example: at 14:00:00 finish_hour becomes 14, and the second tick in that
            // second is skipped.
            if (minute == 0 && second == 0) {
                if (finish_hour != hour) {
                    finish_hour = hour;
                    if (data_ts.set_type == NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.TEXT_TO_SPEECH) {
                        // The spoken text is chosen per hour, so tts_text is indexed 0 to 23 by
                        // HOUR_OF_DAY.
                        tts.speak(data_ts.tts_text[hour]);
                    } else {
                        playNotifySound(NotifySetting.NOTIFY_SOUND_TYPE.TIME_SIGNAL);
                    }
                }
            }
        }
    }

    /**
     * Plays the configured file or preset on the notification stream; start and end are seconds,
     * turned into a start offset and a duration in milliseconds.
     */
    void playNotifySound(NotifySetting.NOTIFY_SOUND_TYPE type){

        int err;
        int start, end;
        if( DataBase.notify.param.data[type.ordinal()].set_type == NotifySetting.NOTIFY_SOUND_SOURCE_TYPE.SOUND_FILE) {
            err = ap.create(DataBase.notify.param.data[type.ordinal()].sound_path, AudioManager.STREAM_NOTIFICATION);
            start = DataBase.notify.param.data[type.ordinal()].file_start;
            end = DataBase.notify.param.data[type.ordinal()].file_end;
        }else{
            err = ap.create(this, DataBase.notify.param.data[type.ordinal()].preset_sound_id, AudioManager.STREAM_NOTIFICATION);
            start = DataBase.notify.param.data[type.ordinal()].preset_start;
            end = DataBase.notify.param.data[type.ordinal()].preset_end;
        }

        // If the chosen source cannot be created, the bundled alarm on the music stream is used
        // instead, still with the configured range.
        if(err != AudioPlayer.error_code.NO_ERROR.ordinal()){
            ap.create(this, R.raw.alarm, AudioManager.STREAM_MUSIC);
        }

        ap.setVolumeButtonStream(this, AudioManager.STREAM_NOTIFICATION);

        int duration = 0;
        // The range may be given in either order. Example: start 5 and end 2 give duration 3 and
        // start 2, so play covers 2000 to 5000 ms. Equal values play the whole sound.
        if( start < end) {
            duration = end - start;
        } else if( start > end){
            duration = start - end;
            start = end;
        } else{
            if( ap.play(false) != AudioPlayer.error_code.NO_ERROR.ordinal()){
                backupAlarmSound();
            }
            return;
        }
        if( ap.play(false, start * 1000, duration * 1000) != AudioPlayer.error_code.NO_ERROR.ordinal() ){
            backupAlarmSound();
        }
    }

    /**
     * Used when play fails: the bundled alarm on the music stream.
     */
    void backupAlarmSound(){
        ap.create(this, R.raw.alarm, AudioManager.STREAM_MUSIC);
        ap.play(true);
    }

    void enableNotifySound(){
        notify_enable = true;
    }

    void disableNotifySound(){
        notify_enable = false;
    }

    /**
     * Stops and releases the shared player; playNotifySound creates a new source on it before each
     * play.
     */
    void stopAlarmSound(){
        if(ap != null){
            ap.stop();
            ap.release();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only a press while the button is hidden acts; returning true consumes every event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if( showOptionBtn == false) {
                showOptionButton(true);

                Painter.reset();
            }
        }

        return true;
    }

    /**
     * Timer(true) runs on a daemon thread, so it does not keep the process alive; owner lets
     * onDestroy tell its own timer from a newer instance's.
     */
    class ClockTimer extends TimerTask {
        Timer timer = null;
        Handler handler = new Handler();
        final MainActivity owner = MainActivity.this;

        ClockTimer(int time_mills) {
            timer = new Timer(true);
            timer.schedule(this, time_mills, time_mills);
        }

        @Override
        public void run() {
            // handlerを通してUI Threadへ処理をキュー
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateView();
                    idleNotifySound();
                    checkCloseReq();    //check close request
                }
            });
        }
    }

    /**
     * Each call rebuilds the whole content view, so the background color and a redraw are
     * reapplied afterwards.
     */
    private void showOptionButton(boolean show){
        showOptionBtn = show;

        if(show == true){
            // This three-second one-shot timer later calls showOptionButton(false), returning to
            // the plain layout.
            closeTimer = new CloseTimer(3000);
        }


        // Showing or hiding the button also stops any notification sound that is playing.
        stopAlarmSound();

        initView();
        setBackgroundColor(DataBase.clock.common.data.background_color);


        updateView();

    }

    /**
     * Runs once after the given delay; its Handler, created on the UI thread, brings the layout
     * change back there.
     */
    class CloseTimer extends TimerTask {
        Timer timer = null;
        Handler handler = new Handler();

        CloseTimer(int time_mills) {
            timer = new Timer(true);
            timer.schedule(this, time_mills);
        }

        @Override
        public void run() {
            // handlerを通してUI Threadへ処理をキュー
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showOptionButton(false);
                    closeNaviBar();
                    // The task runs once; cancelling the Timer ends its thread.
                    timer.cancel();
                    timer.purge();
                }
            });
        }
    }
    void openOptionMenu(){

        // The click listener has an empty body, so choosing an item only closes the dialog.
        CharSequence[] items = {
                //表示するリスト
                "edit clock", "alarm setting", "notify setting", "system setting", "infomation"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("option");

        //setItems　にて アイテムが選択された時のリスナーを登録
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });
        //アラートダイアログ生成
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void onTestButton(View v){
        // The launch goes through the base context rather than the activity, so
        // FLAG_ACTIVITY_NEW_TASK is required.
        Intent intent = new Intent( getBaseContext(), SoundFileList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(intent);
    }

    public void onTestButton2(View v){
        // Clearing first makes the list start without its cached path and name.
        clearCache();
        onTestButton(v);
    }

    void clearCache(){

        // Uses the preferences file named after the package; commit writes synchronously, so the
        // keys are gone before the next activity starts.
        SharedPreferences.Editor edit = getBaseContext().getSharedPreferences(getBaseContext().getPackageName(),MODE_PRIVATE).edit();
        edit.remove("SF_CACHEPath");
        edit.remove("SF_CACHEName");
        edit.commit();
    }


    private void closeMyself(){
        // Only requests closing; the tick on the UI thread performs the finish.
        if(DataBase.common.param.data.close_by_disconnected == true) {
            Log.d("ER", "close by usb disconnected");
            close();
        }
    }

    void startBroadcastReceiver(){

        IntentFilter intentFilter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
        // battery_level is set without waiting for a change.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    void stopBroadcastReceiver(){
        // Must pair with startBroadcastReceiver, since unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // plugged is true only for BATTERY_STATUS_CHARGING; a full battery on power, or a
            // disconnect event, reports false.
            boolean plugged = false;
            // The body runs exactly once; break ends the loop whether or not an exception was
            // caught.
            do {
                try {
                    final String action = intent.getAction();

                    if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                        battery_level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                            plugged = true;
                        }
                    } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                        Log.d("ChargingChecker", "USB DISCONNECTED");
                        // Disconnect intents carry no level, so battery_level keeps its last value
                        // for the Painter update below.
                        closeMyself();
                    }

                }catch(Exception e){
                    // Any failure reading the intent shows a level of 0.
                    battery_level = 0;
                }
                break;
            }while(true);

            Painter.setBattStatus(battery_level, plugged);
        }
    };

    @Override
    public void onInit(int status) {
        // The activity is the init listener; Tts handles the result with this instance's object.
        Tts.onInit(getBaseContext(), tts, status);
    }

    private void initTTS(){
        // Created once per activity instance; onResume then only updates its locale.
        if( tts == null )
            tts = new Tts(this,this);
    }

    private void reloadTtsLanguage(){
        // The setting holds only a language code, so the Locale has no country part.
        Locale locale = new Locale( DataBase.common.param.data.tts_locale_language);
        if( tts != null)
            tts.setLocale(locale);
    }
}
