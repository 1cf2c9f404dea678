/*
 * Settings screen for app-wide options. It fills toggles, a brightness slider and three choice
 * buttons from the shared settings data reached through DataBase.common.param. Each handler writes
 * the changed field into that data and then persists just that field with the matching save
 * method. Choice buttons open an OriginalList and map the picked row to an enum by position, so
 * the label arrays built in onCreate must stay in enum order. onResume refreshes the button
 * labels, resets the background and shows the screen saver warning, and ad lifecycle calls are
 * forwarded only when an ad was started.
 */
package meltero.bearsleftover;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CommonEdit extends FragmentActivity {

    LinearLayout ll;

    TextView tv_brightness;
    /**
     * Label prefix with a trailing space, built in onCreate; the slider value is appended, so
     * progress 50 shows the brightness string, a space, then 50.
     */
    String BRIGHTNESS_TEXT_BASE;

    /**
     * Set only by startAd, so it stays null when billing hides the ad, and the lifecycle methods
     * then skip every ad call.
     */
    AdView adView;


    /**
     * Orientation labels where index i must name ORIENTATION.values()[i] (AUTO, LANDSCAPE,
     * PORTRAIT), because onOrientation and setOrientationBtnText both index this array by ordinal.
     */
    String items[];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_settings_main);

        BRIGHTNESS_TEXT_BASE = getString(R.string.brightness)+" ";

        items = new String[3];
        items[0]=getString(R.string.auto);
        items[1]=getString(R.string.landscape);
        items[2]=getString(R.string.portrait);

        // Seven screen saver labels indexed by SCREEN_SAVER_TYPE ordinal, so their order must
        // follow that enum.
        items_screen_saver = new String[7];
        items_screen_saver[0]=getString(R.string.screen_saver_off);
        items_screen_saver[1]=getString(R.string.screen_saver_cycle1);
        items_screen_saver[2]=getString(R.string.screen_saver_cycle2);
        items_screen_saver[3]=getString(R.string.screen_saver_cycle3);
        items_screen_saver[4]=getString(R.string.screen_saver_min);
        items_screen_saver[5]=getString(R.string.screen_saver_hour);
        items_screen_saver[6]=getString(R.string.screen_saver_tap);

        // Index 0 is FRAME.OFF and index 1 is FRAME.ROUND_RECT. items_frame and FRAME must change
        // together.
        items_frame = new String[2];
        items_frame[0]=getString(R.string.screen_saver_off);
        items_frame[1]=getString(R.string.style_round_square);


        // Toggles are only initialised here from the stored data; later changes are read back
        // through isChecked in the public handlers below.
        ToggleButton tb = (ToggleButton)findViewById(R.id.keep_screen_on);
        tb.setChecked(DataBase.common.param.data.keep_screen_on);
        tb = (ToggleButton)findViewById(R.id.start_by_connected);
        tb.setChecked(DataBase.common.param.data.start_by_connected);
        tb = (ToggleButton)findViewById(R.id.close_by_disconnected);
        tb.setChecked(DataBase.common.param.data.close_by_disconnected);

        tb = findViewById(R.id.display_alarm_status);
        // From Android M onward the alarm status option is hidden and the flag is forced false in
        // memory only; it reaches storage the next time that key or the whole set is saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tb.setVisibility(View.GONE);
            TextView tv = findViewById(R.id.display_alarm_status_title);
            tv.setVisibility(View.GONE);
            DataBase.common.param.data.display_alarm_status = false;
        } else {
            tb.setChecked(DataBase.common.param.data.display_alarm_status);
        }


        tb  = findViewById(R.id.brightness_enable_tb);
        tb.setChecked(DataBase.common.param.data.brightness_enable);

        tv_brightness = findViewById(R.id.brightness_txt);
        int progress = DataBase.common.param.data.brightness;
        tv_brightness.setText(BRIGHTNESS_TEXT_BASE+progress);
        // The stored value is applied before the listener is attached, so this initial setProgress
        // triggers no callback.
        SeekBar brightness = findViewById(R.id.brightness_seek);
        brightness.setProgress(progress);
        // Each change updates the label and the in-memory value, but storage is written only once,
        // when the drag ends in onStopTrackingTouch, rather than on every step.
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser){
                tv_brightness.setText(BRIGHTNESS_TEXT_BASE+progress);
                DataBase.common.param.data.brightness = progress;
            }
            public void onStartTrackingTouch(SeekBar seekBar){
            }
            public void onStopTrackingTouch(SeekBar seekBar){
                DataBase.common.param.saveBrightness();
            }
        });
        // Slider enablement and label colour mirror brightness_enable; onBrightnessEnable repeats
        // the same logic when the toggle changes.
        brightness.setEnabled(DataBase.common.param.data.brightness_enable);
        TextView tv = findViewById(R.id.brightness_txt);
        if (DataBase.common.param.data.brightness_enable) {
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setTextColor(0xff909090);

        }


        // Paid users get the ad view hidden; this local variable shadows the field, which stays
        // null, so pause, resume and destroy leave the ad alone.
        if (Billing.isAuthorized()) {
            AdView adView = findViewById(R.id.ad);
            adView.setVisibility(View.GONE);

        } else {
            startAd();
        }

    }

    /**
     * Stores the ad view in the field before loading so the lifecycle overrides can forward pause,
     * resume and destroy to it.
     */
    void startAd()
    {
        adView = (AdView)findViewById(R.id.ad) ;
        adView.loadAd(new AdRequest.Builder()
                .build()) ;
    }




    @Override public void onDestroy() {
        // The ad is destroyed before the activity's own teardown runs.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Labels are refreshed from the stored enums on every resume, using each ordinal as the
        // index into its label array.
        setOrientationBtnText(DataBase.common.param.data.orientation.ordinal());
        setScreenSaverBtnText(DataBase.common.param.data.screen_saver.ordinal());
        setRoundRectBtnText(DataBase.common.param.data.frame.ordinal());
        setBackgroundColor(Color.BLACK);
        // The warning appears on every resume until the user picks the don't-show-again button.
        showAlertMessage();
    }

    /**
     * The positive button only closes the dialog; the negative button alone sets and commits
     * dont_show_again_screen_saver, which the early return checks.
     */
    void showAlertMessage()
    {
        if (DataBase.common.param.data.dont_show_again_screen_saver) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CommonEdit.this);

        //設定準備
        alertDialogBuilder.setTitle(getString(R.string.warning));
        alertDialogBuilder.setMessage(getString(R.string.screen_saver_warning_text));


        alertDialogBuilder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton){
                    }

                });

        alertDialogBuilder.setNegativeButton(getString(R.string.alarm_alart_dont_show_again),
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton){
                        DataBase.common.param.data.dont_show_again_screen_saver = true;
                        DataBase.common.param.saveDontShowAgain_ScreenSaver();
                    }

                });


        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Shown when start-by-connected is switched on; only pressing OK sets and saves the flag, so a
     * dialog closed any other way appears again the next time.
     */
    void showInfoMessage()
    {
        if (DataBase.common.param.data.dont_show_again_startup_batt_info) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CommonEdit.this);

        //設定準備
        alertDialogBuilder.setTitle(getString(R.string.information));
        alertDialogBuilder.setMessage(getString(R.string.battery_startup_info));


        alertDialogBuilder.setPositiveButton(getString(R.string.STR_OK),
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton){
                        DataBase.common.param.data.dont_show_again_startup_batt_info = true;
                        DataBase.common.param.saveDontShowAgain_StartupBattInfo();
                    }

                });


        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }


    /**
     * The layout is looked up on each call and the colour is applied only if the view is found.
     */
    void setBackgroundColor(int color)
    {
        ll = (LinearLayout)findViewById(R.id.common_settings_main_ll);
        if (ll != null) {
            ll.setBackgroundColor(color);
        }
    }



    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * Persists the toggle state, then immediately enables or disables the slider and greys its
     * label to match.
     */
    public void onBrightnessEnable(View v)
    {
        ToggleButton tb = (ToggleButton)findViewById(R.id.brightness_enable_tb);
        DataBase.common.param.data.brightness_enable = tb.isChecked();
        DataBase.common.param.saveBrightEnable();
        SeekBar brightness = (SeekBar) findViewById(R.id.brightness_seek);
        brightness.setEnabled(DataBase.common.param.data.brightness_enable);
        TextView tv = (TextView) findViewById(R.id.brightness_txt);
        if (DataBase.common.param.data.brightness_enable) {
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setTextColor(0xff808080);

        }
    }
    public void onKeepScreenOn(View v)
    {
        ToggleButton tb = (ToggleButton)findViewById(R.id.keep_screen_on);
        DataBase.common.param.data.keep_screen_on = tb.isChecked();
        DataBase.common.param.saveKeepScreenOn();
    }
    /**
     * Besides saving the flag, switching on schedules the charging check through Alarm and shows
     * the info dialog; switching off cancels that check and stops the ChargingChecker service.
     */
    public void onStartByConnected(View v)
    {
        ToggleButton tb = (ToggleButton)findViewById(R.id.start_by_connected);
        DataBase.common.param.data.start_by_connected = tb.isChecked();
        DataBase.common.param.saveStartByConnected();

        Alarm alarm = new Alarm();
        if (tb.isChecked()) {
            alarm.startChargingCheck(v.getContext());
            showInfoMessage();
        } else {
            alarm.cancelChargingCheck(v.getContext());
            v.getContext().stopService(new Intent(v.getContext(), ChargingChecker.class));
        }
    }
    public void onCloseByDisconnected(View v)
    {
        ToggleButton tb = (ToggleButton)findViewById(R.id.close_by_disconnected);
        DataBase.common.param.data.close_by_disconnected = tb.isChecked();
        DataBase.common.param.saveCloseByDisconnected();
    }
    public void onDisplayAlarmStatus(View v)
    {
        ToggleButton tb = (ToggleButton)findViewById(R.id.display_alarm_status);
        DataBase.common.param.data.display_alarm_status = tb.isChecked();
        DataBase.common.param.saveDisplayAlarmStatus();

        // The notification is sent again so the new setting shows without waiting for another
        // trigger.
        AlarmTaskList.sendNotification(v.getContext());
    }

    /**
     * Opens the choice list over the orientation labels; the picked row's view id serves as the
     * ORIENTATION ordinal, and the stored value, the button label and storage are updated from it.
     */
    public void onOrientation(View v)
    {
        OriginalList ol = new OriginalList();
        View.OnClickListener ocl = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                int id = v.getId();
                CommonSetting.ORIENTATION orientationList[] = CommonSetting.ORIENTATION.values();

                DataBase.common.param.data.orientation = orientationList[id];
                setOrientationBtnText(id);
                DataBase.common.param.saveOrientation();
            }
        };
        
        ol.open(v.getContext(), 0, 0,items,ocl);
    }
    void setOrientationBtnText(int id)
    {
        Button btn = (Button)findViewById(R.id.orientation);
        btn.setText(items[id].toString());
    }


    String items_screen_saver[];
    String items_frame[];
    /**
     * Same pattern as onOrientation: the row id selects SCREEN_SAVER_TYPE.values()[id] and the
     * matching label, so an id past the enum's size would throw.
     */
    public void onScreenSaver(View v)
    {
        OriginalList ol = new OriginalList();
        View.OnClickListener ocl = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                int id = v.getId();
                ScreenSaver.SCREEN_SAVER_TYPE stypeList[] = ScreenSaver.SCREEN_SAVER_TYPE.values();
                DataBase.common.param.data.screen_saver = stypeList[id];
                setScreenSaverBtnText(id);
                DataBase.common.param.saveScreenSaver();
            }
        };

        ol.open(v.getContext(), 0, 0,items_screen_saver,ocl);
    }

    void setScreenSaverBtnText(int id)
    {
        Button btn = (Button)findViewById(R.id.screen_saver);
        btn.setText(items_screen_saver[id].toString());
    }

    /**
     * Same pattern for the frame style, indexing FRAME.values() and items_frame by the row id.
     */
    public void onRoundRect(View v)
     {
        OriginalList ol = new OriginalList();
        View.OnClickListener ocl = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                int id = v.getId();
                CommonSetting.FRAME frameList[] = CommonSetting.FRAME.values();
                DataBase.common.param.data.frame = frameList[id];
                setRoundRectBtnText(id);
                DataBase.common.param.saveFrame();
            }
        };

        ol.open(v.getContext(), 0, 0,items_frame,ocl);
    }
    void setRoundRectBtnText(int id)
    {
        Button btn = (Button)findViewById(R.id.round_rect);
        btn.setText(items_frame[id].toString());
    }
}
