/*
 * Wraps one MediaPlayer that plays either an app resource chosen by id or an external path,
 * reporting results as error_code ordinals. create replaces any earlier player; play prepares it
 * on first use and starts it, and the timed play seeks to an offset and starts a Timer. Each timer
 * tick posts StopperTask's work to mHandler, which either replays from the offset or stops once.
 * stop and pause cancel that timer, and release frees the player so create must run again.
 */
package meltero.bearsleftover;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps one MediaPlayer in mp. create, setVolumeButtonStream, play, stop and release return an
 * error_code ordinal, and 0 (NO_ERROR) means success.
 */
public class AudioPlayer extends Activity {
    MediaPlayer mp;
    private final String C_NAME = "AP";
    /**
     * The timer fields and loopForTimer and offsetForTimer are set by the timed play and read
     * later by StopperTask.
     */
    StopperTask timerTask = null;
    Timer mTimer = null;
    /**
     * The Handler is bound to the thread that constructs this object, so StopperTask's work runs
     * there, not on the Timer thread.
     */
    Handler mHandler = new Handler();
    boolean loopForTimer = false;
    int offsetForTimer;
    // True while mp is prepared, paused or started: prepare is valid only before that, and after stop.
    boolean prepared = false;

    public int create(Context context, int id, int stream_type){
        // Stops and releases any earlier player and its timer before a new MediaPlayer takes the mp
        // field.
        stop();
        release();
        mp = new MediaPlayer();
        String uri = "android.resource://" + context.getPackageName() + "/" + String.valueOf(id);
        try{
            mp.setDataSource(context, Uri.parse(uri));
        }catch (IOException e){
            Log.e("exception", "path="+uri);
            return error_code.DATA_SOURCE_INTERNAL.ordinal();
        }
        try{
            mp.setAudioStreamType(stream_type);
        }catch (Exception e){
            Log.e("exception", "type="+stream_type);
            return error_code.AUDIO_STREAM_TYPE.ordinal();
        }
        return error_code.NO_ERROR.ordinal();
    }
    /**
     * Like the resource version, but takes a path or URL string, and any exception from
     * setDataSource yields DATA_SOURCE_EXTERNAL.
     */
    public int create(String uri, int stream_type){
        stop();
        release();
        mp = new MediaPlayer();
        try{
            mp.setDataSource(uri);
        }catch (Exception e){
            Log.e("exception", "path="+uri);
            return error_code.DATA_SOURCE_EXTERNAL.ordinal();
        }
        try{
            mp.setAudioStreamType(stream_type);
        }catch (Exception e){
            Log.e("exception", "type="+stream_type);
            return error_code.AUDIO_STREAM_TYPE.ordinal();
        }
        return error_code.NO_ERROR.ordinal();
    }
    // スピーカーの音量変更を行うボタンを機能させるためにセットする
    public int setVolumeButtonStream(Context context, int stream_type){
        // The context must be an Activity; any other type throws a ClassCastException here, which
        // is reported as VOLUME_BUTTON_STREAM.
        try {
            ((Activity) context).setVolumeControlStream(stream_type);
        } catch (Exception e) {
            Log.e("exception", "type="+stream_type);
            return error_code.VOLUME_BUTTON_STREAM.ordinal();
        }
        return error_code.NO_ERROR.ordinal();
    }
    public int play(boolean loop){
        if(mp!=null){
            try {
                mp.setLooping(loop);
                // prepare runs only when needed, so a second play after pause resumes without
                // preparing again.
                if(!prepared) mp.prepare();
                prepared = true;
                mp.start();
            }catch(Exception e){
                Log.e("exception", "loop="+loop);
                return error_code.PLAYBACK.ordinal();
            }
            return error_code.NO_ERROR.ordinal();
        }else {
            Log.e("exception", "NULL");
            return error_code.PLAYBACK.ordinal();
        }
    }
    /**
     * offset is milliseconds for seekTo and interval milliseconds for the Timer; with offset 30000
     * and interval 10000 playback starts at 30 s, and after each 10 s it restarts at 30 s when
     * loop is true, or stops after the first 10 s when false. Player looping is switched off
     * because the repeat is driven by the timer.
     */
    public int play(boolean loop, int offset, int interval){
        if(mp!=null){
            loopForTimer = loop;
            offsetForTimer = offset;
            try {
                mp.setLooping(false);
                if(!prepared) mp.prepare();
                prepared = true;
                mp.seekTo(offset);
                mp.start();
                Log.i("first", "play");
                timerTask = new AudioPlayer.StopperTask();
                // Timer(true) runs on a daemon thread; the first tick comes after one interval,
                // then every interval.
                mTimer = new Timer(true);
                mTimer.schedule(timerTask, interval, interval);
            }catch(Exception e){
                Log.e("exception", "loop="+loop);
                return error_code.PLAYBACK_OFFSET.ordinal();
            }
            return error_code.NO_ERROR.ordinal();
        }else {
            Log.e("exception", "NULL");
            return error_code.PLAYBACK_OFFSET.ordinal();
        }
    }
    /**
     * Stops playback but keeps mp; release frees it. Returns STOP when no player exists.
     */
    public int stop(){
        // timerTaskの停止
        if(mTimer!=null){
            mTimer.cancel();
            mTimer.purge();
        }
        if(mp!=null) {
            mp.stop();
            // After MediaPlayer.stop the player needs prepare before it can start again, so
            // prepared is cleared.
            prepared = false;
            return error_code.NO_ERROR.ordinal();
        }else{
            Log.e("exception", "NULL");
            return error_code.STOP.ordinal();
        }
    }
    public int release(){
        if(mp!=null) {
            mp.release();
            mp = null;
            prepared = false;
            return error_code.NO_ERROR.ordinal();
        }else{
            Log.e("exception", "NULL");
            return error_code.DESTROY.ordinal();
        }
    }
    /**
     * Prepares the player, unless it is already, in order to read its duration. Returns -1 if mp
     * is null or prepare throws.
     */
    public int getLength(){
        if(mp!=null){
            int len;
            try{
                if(!prepared) mp.prepare();
                prepared = true;
            }catch(Exception e){
                Log.e("exception", "NULL");
                return -1;
            }
            len = mp.getDuration();
            Log.i("len="+len, "ms");
            return len;
        }else{
            Log.e("null", "NULL");
            return -1;
        }
    }
    public int getCurrentPosition(){
        if(mp!=null){
            return mp.getCurrentPosition();
        }else{
            Log.e("null", "NULL");
            // With no player the position is reported as 0, not as an error.
            return 0;
        }
    }
    public void pause(){
        // The range timer stops too; left running, it would restart or stop the paused sound.
        if(mTimer!=null){
            mTimer.cancel();
            mTimer.purge();
        }
        if(mp!=null){
            mp.pause();
        }else{
            Log.e("null", "NULL");
        }
    }
    /**
     * Callers receive ordinals, so reordering or inserting constants changes the numbers they see.
     */
    public enum error_code{
        NO_ERROR,
        DATA_SOURCE_INTERNAL,
        DATA_SOURCE_EXTERNAL,
        AUDIO_STREAM_TYPE,
        VOLUME_BUTTON_STREAM,
        PLAYBACK,
        PLAYBACK_OFFSET,
        PLAYBACK_OFFSET_TIMER,
        PAUSE,
        STOP,
        DESTROY,
        DURATION,
        CURRENT_POSITION;
    }

    /**
     * In the loop branch prepared stays true because prepare is called directly; in the other
     * branch the timer is cancelled so it acts only once. A failure in either branch cancels the
     * timer so no further ticks run.
     */
    class StopperTask extends TimerTask {
        @Override
        public void run() {

            // UIスレッドで実行
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(loopForTimer){
                        try {
                            // 停止してからオフセット位置で再生し直す
                            mp.stop();
                            mp.prepare();
                            mp.seekTo(offsetForTimer);
                            mp.start();
                            Log.i("repeat", "play");
                        }catch(Exception e){
                            Log.e("exception", "play");
                            mTimer.cancel();
                            mTimer.purge();
                        }
                    }else {
                        try {
                            mp.stop();
                            prepared = false;
                            mTimer.cancel();
                            mTimer.purge();
                            Log.i("repeat", "stop");
                        }catch(Exception e){
                            Log.e("exception", "play");
                            mTimer.cancel();
                            mTimer.purge();
                        }
                    }
                }
            });
        }
    }
}
