/*
 * Lists the bundled sound clips and lets the user trim the chosen one with a start and end point
 * before handing it on. SelectList shows the names, and a tap comes back through
 * SelectListCallback to selectedFile, which opens a dialog whose minute and second pickers are
 * bounded by the clip length. The test buttons play the chosen range and start a half-second Timer
 * that posts the play position to the UI thread. Apply passes the resource id with the range in
 * seconds to PresetSoundListCallback and closes the screen; every exit path calls stopTimerTask.
 */
package meltero.bearsleftover;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class RawList extends SelectList implements SelectListCallback.Callback {
    /**
     * Parallel to list_str: index i holds the raw resource for the name at index i, so both arrays
     * must keep the same order and length.
     */
    final private static int list[] = {
            R.raw.alarm,
            R.raw.windchime,
            R.raw.up,
            R.raw.tsuzumi,
            R.raw.throwing,
            R.raw.shop,
            R.raw.shine,
            R.raw.set,
            R.raw.select,
            R.raw.poultry,
            R.raw.magic,
            R.raw.hyoushigi,
            R.raw.gong,
            R.raw.goat,
            R.raw.eyecatch,
            R.raw.decision,
            R.raw.chime,
            R.raw.beam,
            R.raw.attention,
            R.raw.airhorn,

    };
    final private static String list_str[] = {
            "alarm",
            "windchime",
            "up",
            "tsuzumi",
            "throwing",
            "shop",
            "shine",
            "set",
            "select",
            "poultry",
            "magic",
            "hyoushigi",
            "gong",
            "goat",
            "eyecatch",
            "decision",
            "chime",
            "beam",
            "attention",
            "airhorn",

    };
    /**
     * Index into list and list_str of the clip whose dialog is open; set by selectedFile before
     * the dialog is built.
     */
    private int selectingId=0;
    private AudioPlayer audioPlayer;
    private View customDialogView;
    private LayoutInflater inflater;
    private TextView TitleText;
    private TextView PlayTime;
    private NumberPicker StartPointSec;
    private NumberPicker EndPointSec;
    private NumberPicker StartPointMin;
    private NumberPicker EndPointMin;
    /* Timer test */
    TimeTask timerTask = null;
    Timer mTimer = null;
    Handler mHandler = null;
    /* AudioPlayerテスト */
    int min_max;
    int sec_max;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because SelectList.onCreate builds the adapter from the
        // items this fills in.
        setListItem(list,list_str);
        super.onCreate(savedInstanceState);
        //MediaPlayerテスト
        audioPlayer = new AudioPlayer();
        audioPlayer.setVolumeButtonStream(this, AudioManager.STREAM_MUSIC);
        // Registers this screen so list taps reach selectedFile.
        SelectListCallback.setCallback(this);
    }
    //コールバック
    @Override
    public void selectedFile(int id) {
        // The id is the adapter item id, which for an ArrayAdapter is the row position, so it
        // indexes list directly.
        selectingId = id;
        openSoundSettingDialog();
    }
    /**
     * Inflates a fresh dialog view on each call and rebinds the picker fields to it, so earlier
     * dialogs' pickers are no longer read.
     */
    private void openSoundSettingDialog() {
        inflater = getLayoutInflater();
        this.customDialogView =
                inflater.inflate(R.layout.sound_set, null);
        TitleText = (TextView)this.customDialogView.findViewById(R.id.TitleText);
        PlayTime = (TextView)this.customDialogView.findViewById(R.id.PlayTime);
        PlayTime.setText("00:00");
        TitleText.setText(list_str[selectingId]);
        StartPointMin = this.customDialogView.findViewById(R.id.StartPointMin);
        EndPointMin = this.customDialogView.findViewById(R.id.EndPointMin);
        StartPointSec = this.customDialogView.findViewById(R.id.StartPointSec);
        EndPointSec = this.customDialogView.findViewById(R.id.EndPointSec);

        // The clip is loaded here only to read its length; playback starts from the test buttons.
        audioPlayer.create(this,list[selectingId], AudioManager.STREAM_MUSIC);
        int sec = audioPlayer.getLength();
        // Splits the length into minutes and seconds: 75500 ms gives sec 75, min_max 1, sec_max
        // 15.
        sec = sec / 1000;
        min_max = sec / 60;
        sec_max = sec - (min_max*60);
        // A clip under one second gives 0 here, and the pickers are disabled instead of given
        // ranges.
        if (sec > 0) {
            StartPointMin.setMinValue(0);
            StartPointMin.setMaxValue(min_max);
            StartPointMin.setValue(0);
            StartPointSec.setMinValue(0);
            if (min_max==0) {
                StartPointSec.setMaxValue(sec_max);
            } else {
                StartPointSec.setMaxValue(59);
            }
            StartPointSec.setValue(0);
            /* StartPointMinの値が変わったら、StartPointSecの最大値も変更 */
            StartPointMin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Only the last minute is cut short: with min_max 1 and sec_max 15, minute 0
                    // allows 0–59 seconds and minute 1 allows 0–15.
                    if (newVal >= min_max) {
                        StartPointSec.setMaxValue(sec_max);
                    } else {
                        StartPointSec.setMaxValue(59);
                    }
                }
            });
            EndPointMin.setMinValue(0);
            EndPointMin.setMaxValue(min_max);
            EndPointMin.setValue(min_max);
            EndPointSec.setMinValue(0);
            // End starts on the last minute, so its seconds stop at the clip end.
            if (EndPointMin.getValue() >= min_max) {
                EndPointSec.setMaxValue(sec_max);
            } else {
                EndPointSec.setMaxValue(59);
            }
            // The end point starts at the clip end, so the default range covers the whole clip.
            EndPointSec.setValue(sec_max);
            /* EndPointMinの値が変わったら、EndPointSecの最大値も変更 */
            EndPointMin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (newVal >= min_max) {
                        EndPointSec.setMaxValue(sec_max);
                    } else {
                        EndPointSec.setMaxValue(59);
                    }
                }
            });
        } else {
            // The pickers are disabled and left without ranges.
            StartPointMin.setEnabled(false);
            StartPointSec.setEnabled(false);
            EndPointMin.setEnabled(false);
            EndPointSec.setEnabled(false);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.sound_trimming));
        // Not cancelable, so the dialog closes only through Apply or Cancel, each of which stops
        // the display timer.
        dialog.setCancelable(false);
        dialog.setView(this.customDialogView)
                .setPositiveButton(getString(R.string.apply), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("from FileList:", selectingId + "");
                        int start = getStart();
                        int end = getEnd();
                        // Pickers may be set with end before start; swapping keeps the range
                        // handed on ordered, so start 75 and end 30 become 30 and 75.
                        if (start > end) {
                            start = getEnd();
                            end = getStart();
                        }
                        // Passes the resource id, not the list index, with both points in whole
                        // seconds.
                        PresetSoundListCallback.call(list[selectingId],start,end);
                        stopTimerTask();
                        // Playback is not stopped here; onPause stops and releases the player as
                        // the activity finishes.
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel keeps the activity open, so another clip can be picked from the
                        // list.
                        audioPlayer.stop();
                        stopTimerTask();

                    }
                });
        dialog.show();
    }
    /**
     * Picker values to total seconds: minute 1, second 15 gives 75.
     */
    int getStart() {
        return (StartPointMin.getValue()*60+StartPointSec.getValue());
    }
    int getEnd() {
        return (EndPointMin.getValue()*60+EndPointSec.getValue());
    }
    /**
     * Each field is null-checked, so this works when nothing is running. Clearing mHandler also
     * makes a timer tick that has not yet read it skip its display update.
     */
    void stopTimerTask() {
        if ( mTimer != null ) {
            mTimer.cancel();
            // Clears cancelled tasks out of the timer's queue before the reference is dropped.
            mTimer.purge();
        }
        if ( timerTask != null ) {
            timerTask.cancel();
        }
        mHandler   = null;
        mTimer     = null;
        timerTask  = null;
    }

    public void onTestPlayButton(View v) {
        // A display timer left by an earlier press would otherwise keep running beside the new one.
        stopTimerTask();
        // The clip is loaded again on each press, so playback always begins from the chosen start.
        audioPlayer.create(this,list[selectingId], AudioManager.STREAM_MUSIC);
        int start;
        int period;
        start = getStart();
        period = getEnd();
        // Builds a start and length in seconds: start 30 and end 75 give period 45; reversed
        // points are swapped first, so start 75 and end 30 also give start 30 and period 45.
        if (start < period) {
            period = period - start;
        }
        else if (start > period) {
            start = getEnd();
            period = getStart() - start;
        }
        else {
            // Equal points play the whole clip without a range, and no display timer is started,
            // so PlayTime is not updated.
            audioPlayer.play(false);
            return;
        }
        // Times are passed in milliseconds.
        audioPlayer.play(false,start*1000,period*1000);


        //Time表示
        mHandler   = new Handler();
        timerTask  = new TimeTask();
		mTimer     = new Timer(true);
        // A daemon Timer whose first tick comes after 500 ms and then every 500 ms.
        mTimer.schedule(timerTask, 500, 500);


    }
    public void onTestPauseButton(View v) {
        audioPlayer.pause();
        /* Timer test */
        stopTimerTask();
    }
    public void onTestStopButton(View v) {
        audioPlayer.stop();
        /* Timer test */
        stopTimerTask();

    }
    @Override
    public void onPause() {
        super.onPause();    //onPause呼び出し

        // The player is released here and built again by create before the next dialog or test
        // play.
        audioPlayer.stop();
        audioPlayer.release();
        /* Timer test */
        stopTimerTask();
    }
    /**
     * Reverse lookup from a resource id to its name by linear search; an id not in list gives an
     * empty string.
     */
    public static String getTitle(int id) {
        for(int i=0;i<list.length;i++) {
            if (list[i] == id) return list_str[i];
        }
        return "";
    }
    /**
     * Runs on the Timer thread; its fields are written only inside the posted runnable, on the UI
     * thread.
     */
    class TimeTask extends TimerTask {
        int gotPosi;
        int min;
        int sec;
        @Override
        public void run() {
            // The timer thread must not touch views, so the update is posted to the Handler made
            // on the UI thread in onTestPlayButton.
            // Read once: the UI thread may clear mHandler between the check and the post.
            Handler handler = mHandler;
            if ( handler != null ) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Position in milliseconds, shown as mm:ss: 83400 becomes 83 seconds, 1
                        // minute and 23 seconds, shown as "01:23".
                        gotPosi = audioPlayer.getCurrentPosition();
                        gotPosi = gotPosi / 1000;
                        min = gotPosi / 60;
                        sec = gotPosi - (min * 60);
                        PlayTime.setText(String.format("%02d:%02d", min, sec));
                    }
                });
            }

        }
    }

}
