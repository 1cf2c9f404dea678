/*
 * Lists audio files with the extensions in exts, using the FileList base class to scan, cache and
 * show them. When a file is picked, it opens a dialog with minute and second pickers for a start
 * and an end inside the track, and the range can be test-played while a half-second timer shows
 * the play position. On apply, the path and the start and end seconds go out through
 * SoundFileListCallback and the activity finishes. selectingPath, the pickers, audioPlayer and the
 * timer fields are shared by the dialog, the button handlers and the timer task.
 */
package meltero.bearsleftover;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

//FileListを継承
//FileListCallback.Callbackを呼び出すことによって、どのActivityにもcallback
public class SoundFileList extends FileList implements FileListCallback.Callback {

    /**
     * Handed to setSearchExt in onCreate before the base class starts scanning.
     */
    final String[] exts = {"mp3", "wav", "ogg", "m4a"};    //サウンドとして選択できる拡張子
    /**
     * Set in selectedFile before the dialog opens, because the dialog title, test playback and the
     * apply callback all read it.
     */
    private String selectingPath = "";  //選択されたファイルのパスを格納

    //ダイアログに必要
    private LayoutInflater inflater;
    private View customDialogView;

    //NumberPickerに必要
    private NumberPicker StartPointMin;
    private NumberPicker EndPointMin;
    private NumberPicker StartPointSec;
    private NumberPicker EndPointSec;
    private TextView TitleText;
    private TextView PlayTime;

    /**
     * The same player is used to read the track length and to test-play. onPause stops and
     * releases it.
     */
    private AudioPlayer audioPlayer;

    /**
     * The track length split into whole minutes (min_max) and leftover seconds (sec_max). The
     * picker listeners read these to cap the seconds pickers, e.g. a 125 s track gives 2 and 5.
     */
    int min_max;
    int sec_max;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the extensions and the cache name are in place when the
        // base class starts its scan thread.
        setSearchExt(exts);
        setCacheName("SF_CACHE");

        super.onCreate(savedInstanceState);

        //サウンドのテスト再生に必要
        audioPlayer = new AudioPlayer();
        audioPlayer.setVolumeButtonStream(this, AudioManager.STREAM_MUSIC);

        //このActivityでFileListCallbackを有効にして、コールバック先にこのクラスを指定
        FileListCallback.setCallback(this);
    }

    //FileListで選択したファイルのPathを取得
    //選択したファイルが確定したら、そのPathを使ってダイアログを開く
    //getTitleで正しくファイル名が表示される
    @Override
    public void selectedFile(String path) {
        // Stored first so openSoundSettingDialog and the later button handlers all work on this
        // path.
        selectingPath = path;
        openSoundSettingDialog();
    }

    //ファイルリストを作成する部分(FileListから)
    @Override
    void addList(boolean cacheWriteFrag, int counter, String _path, String _file_name) {
        // A fresh scan shows the metadata title and caches it with the path; an entry read from the
        // cache shows the title cached with it.
        if(cacheWriteFrag){
            // getTitle opens the file's metadata, so only a fresh scan pays that cost. The title
            // is cached so later loads show it without reading the file again.
            String titleText = getTitle(_path);
            addFileNameToList(titleText);
            addPathToCache(counter, _path);
            addPathNameToFileListCache(_path, titleText);
        }
        else {
            addFileNameToList(_file_name);
            addPathToCache(counter, _path);
        }
    }
    //ファイルリスト完成
    @Override
    public void completeList(int num) {
        // Only logs the number of entries. Nothing else waits on the list being complete.
        Log.d("list", "count" + num);
    }

    //ダイアログからサウンドファイルの範囲でセットする
    private void openSoundSettingDialog() {
        inflater = this.getLayoutInflater();
        // Inflated again for each pick, so the picker fields and their listeners always belong to
        // the dialog now on screen.
        customDialogView =inflater.inflate(R.layout.sound_set, null);

        //タイトル
        TitleText = (TextView)customDialogView.findViewById(R.id.TitleText);
        //再生位置
        PlayTime = (TextView)customDialogView.findViewById(R.id.PlayTime);
        // Reset so a new dialog does not show the position from an earlier test play.
        PlayTime.setText("00:00");

        //ダイアログのタイトルにファイル名を表示
        TitleText.setText(getTitle(selectingPath));

        //各NumberPicker
        StartPointMin = (NumberPicker)customDialogView.findViewById(R.id.StartPointMin);
        EndPointMin = (NumberPicker)customDialogView.findViewById(R.id.EndPointMin);
        StartPointSec = (NumberPicker)customDialogView.findViewById(R.id.StartPointSec);
        EndPointSec = (NumberPicker)customDialogView.findViewById(R.id.EndPointSec);

        //長さ取得用にcreate
        audioPlayer.create(selectingPath, AudioManager.STREAM_MUSIC);
        //長さを取得(秒)
        int duration_sec = audioPlayer.getLength()/1000;
        //分を取得
        int duration_min = duration_sec/60;

        // Example: getLength 125400 ms gives duration_sec 125 and duration_min 2, so min_max is 2
        // and sec_max is 125 - 120 = 5.
        min_max = duration_min;
        sec_max = duration_sec - duration_min*60;

        //長さが取得できなければ、変更できないようにする
        if(duration_sec <= 0){
            // A length under one second, or a failed read, leaves the pickers disabled at their
            // unset values. Apply then sends whatever they hold.
            StartPointMin.setEnabled(false);
            StartPointSec.setEnabled(false);
            EndPointMin.setEnabled(false);
            EndPointSec.setEnabled(false);

        }
        //長さが正常に取得できたら、NumberPickerを調整
        else {
            //開始位置の分
            StartPointMin.setMinValue(0);
            //長さ(分)
            StartPointMin.setMaxValue(duration_min);
            // The start defaults to the very beginning of the track.
            StartPointMin.setValue(0);

            //開始位置の秒
            StartPointSec.setMinValue(0);
            // A track shorter than a minute has only minute 0, so its seconds stop at sec_max.
            // Otherwise minute 0 can use the full range 0 to 59.
            if(min_max==0){
                //長さ(秒)
                StartPointSec.setMaxValue(sec_max);
            }
            else {
                StartPointSec.setMaxValue(59);
            }
            StartPointSec.setValue(0);

            //開始位置の分が変更されたら、範囲を調整(長さを超えないように)
            StartPointMin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Only the last minute is cut short. For a 2:05 track, minute 2 allows seconds
                    // 0 to 5, and minutes 0 and 1 allow 0 to 59.
                    if(newVal>=min_max) {
                        StartPointSec.setMaxValue(sec_max);
                    }
                    else {
                        StartPointSec.setMaxValue(59);
                    }
                }
            });

            //終了位置の分
            EndPointMin.setMinValue(0);
            EndPointMin.setMaxValue(duration_min);
            // The end defaults to the full length, so an untouched dialog selects the whole track.
            EndPointMin.setValue(duration_min);

            //終了位置の秒
            EndPointSec.setMinValue(0);
            //終了位置なので、長さを取得できた時点で、どの分を選択していても調整する必要なし
            EndPointSec.setMaxValue(sec_max);
            // The end starts at the last minute, so sec_max is the right cap for the first
            // showing.
            EndPointSec.setValue(sec_max);

            //終了位置の分が変更されたら、範囲を調整(長さを超えないように)
            EndPointMin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Same capping as the start picker, so the end cannot pass the track length.
                    if(newVal>=min_max) {
                        EndPointSec.setMaxValue(sec_max);
                    }
                    else {
                        EndPointSec.setMaxValue(59);
                    }
                }
            });
        }



        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.sound_trimming));
        builder.setCancelable(false);  // 他の所をタッチしても閉じない
        builder.setView(customDialogView);
        builder.setPositiveButton(getString(R.string.apply), new DialogInterface.OnClickListener() {//OKボタンが押された時のイベント
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("from FileList:", selectingPath);

                // Both values are in seconds, worked out from the pickers as minutes*60 + seconds.
                int start = getStart();
                int end = getEnd();
                //終了位置より開始位置の方が大きくなるのを防ぐ
                if(start > end) {
                    // The values are swapped so the callback always gets start <= end. For
                    // example, start 90 and end 30 are sent as 30 and 90.
                    start = getEnd();
                    end = getStart();
                }

                //SoundFileListCallback経由でトリミング情報と共に取得
                SoundFileListCallback.call(selectingPath, start, end);

                // Stopped before finish so the timer thread does not post updates to a closed
                // screen.
                stopTimerTask();

                //Activityを閉じる
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {//キャンセルボタンが押された時のイベント
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel stops test play and the timer, but the activity stays open on the list so
                // another file can be chosen.
                audioPlayer.stop();
                stopTimerTask();
            }
        });
        //ダイアログの表示
        builder.show();
    }

    //開始位置を秒で取得
    int getStart() {
        // Example: 1 minute and 30 seconds gives 90.
        return StartPointMin.getValue()*60 + StartPointSec.getValue();
    }

    //終了位置を秒で取得
    int getEnd() {
        return EndPointMin.getValue()*60 + EndPointSec.getValue();
    }

    //タイマーのストップ
    void stopTimerTask() {
        // Can be called with no timer running. Clearing mHandler makes a tick that has not yet read
        // it skip its post.
        if(mTimer != null) {
            // cancel stops further runs. purge then drops cancelled tasks from the timer's queue.
            mTimer.cancel();
            mTimer.purge();
        }
        if(timerTask != null) {
            timerTask.cancel();
        }
        mHandler = null;
        mTimer = null;
        timerTask = null;
    }

    //今選択しているサウンドファイルをテスト(試し)再生する
    public void onTestPlayButton(View v) {
        // A display timer left by an earlier press would otherwise keep running beside the new one.
        stopTimerTask();
        //テスト再生用にcreate
        audioPlayer.create(selectingPath, AudioManager.STREAM_MUSIC);

        // Seconds throughout. They are turned into milliseconds only at the play call.
        int start;
        int end;
        int play_time;
        start = getStart();
        end = getEnd();

        //開始位置と終了位置が異なる場合は、その範囲の再生
        if(start < end) {
            // Example: start 30 and end 90 play 60 seconds from 0:30.
            play_time = end - start;
        }
        //開始位置と終了位置が同じ場合は、全体を範囲指定しているものとする
        else if(start == end) {
            //再生開始
            audioPlayer.play(true);
            // Returns before any timer is made, so whole-file playback does not update the
            // position text.
            return ;
        }
        //開始位置と終了位置が逆(開始位置の方が大きい場合)は、範囲を逆にする
        else {
            // A reversed range is swapped and played the same way, e.g. 90..30 plays 30..90.
            start = getEnd();
            end = getStart();
            play_time = end - start;
        }
        //再生開始
        audioPlayer.play(true, start*1000, play_time*1000);

        // Created on the UI thread, so runnables posted to it run there and can touch PlayTime.
        mHandler = new Handler();
        //timerTaskとtimerを有効にして、0.5秒毎のタイマーを作成
        timerTask = new TimeTask();
        // A daemon timer whose first tick comes after 500 ms, then one every 500 ms.
        mTimer = new Timer(true);
        mTimer.schedule(timerTask,500,500);

    }
    //テスト再生の一時停止
    public void onTestPauseButton(View v){
        // Pausing also stops the timer, and the next play press starts a new one.
        audioPlayer.pause();
        stopTimerTask();

    }
    //テスト再生の停止
    public void onTestStopButton(View v) {
        // Same as cancel, but the dialog stays open.
        audioPlayer.stop();
        stopTimerTask();
    }

    //アプリ中断時にテスト再生を停止する
    @Override
    public void onPause() {
        super.onPause();
        audioPlayer.stop();
        // Release after stop frees the player when the screen loses focus. Test play calls create
        // again before playing.
        audioPlayer.release();
        stopTimerTask();
    }

    //再生位置取得用のタイマー
    Timer mTimer = null;
    TimeTask timerTask = null;
    /**
     * Read by TimeTask on the timer thread and cleared by stopTimerTask on the UI thread.
     */
    Handler mHandler = null;

    /**
     * Runs on the Timer thread and only posts work. The posted runnable reads the position and
     * writes mm:ss on the UI thread.
     */
    class TimeTask extends TimerTask {
        int gotPosi;
        int min;
        int sec;
        @Override
        public void run() {
            // Read once: the UI thread may clear mHandler between the check and the post.
            Handler handler = mHandler;
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        // Example: a position of 75400 ms gives 75 s, which shows as 01:15.
                        gotPosi = audioPlayer.getCurrentPosition()/1000;
                        min = gotPosi/60;
                        sec = gotPosi - min*60;
                        PlayTime.setText(String.format("%02d:%02d", min, sec));
                    }
                });
            }
        }
    }

    //SD内のファイル(音声)のタイトルを取得
    static public String getTitle(String path) {
        // Static so TimeSignalEdit can show the same title for a stored path.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        File file = new File(path);
        try {
            mmr.setDataSource(path);
            String title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            // A file with no title tag falls back to its file name.
            if(title == null) {
                title = file.getName();
            }
            return title;
        } catch (Exception e) {
            //取得できなければファイル名を返す
        } finally {
            try {
                // Runs on both the return and the exception path. An error from release is ignored
                // so it cannot replace the result.
                mmr.release();
            } catch (Exception e) {
            }
        }

        // Reached only when setDataSource or extraction throws.
        return file.getName();
    }

}
