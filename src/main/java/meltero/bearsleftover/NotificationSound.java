/*
 * Plays a notification-stream sound from a resource or a file path, but only after enable(true).
 * Each play releases the previous sound before creating the new one, and start and end go to
 * AudioPlayer unchanged.
 */
package meltero.bearsleftover;

import android.content.Context;
import android.media.AudioManager;

public class NotificationSound{

    private boolean enable = false;
    private AudioPlayer ap;

    public NotificationSound() {
        ap = new AudioPlayer();
    }

    public void enable(boolean flag){
        enable = flag;
    }

    public void play(Context context, int resId, int start, int end){

        if(enable == false)
            return;

        ap.release();
        ap.create(context, resId, AudioManager.STREAM_NOTIFICATION);
        ap.play(false, start, end);
    }

    public void play(String path, int start, int end){
        if(enable == false)
            return;

        ap.release();
        ap.create(path, AudioManager.STREAM_NOTIFICATION);
        ap.play(false, start, end);
    }


}
