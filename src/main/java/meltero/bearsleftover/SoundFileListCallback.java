/*
 * Holds one static receiver for a trimmed sound choice. call passes the path, start and end
 * seconds to it, and does nothing when no receiver is set.
 */
package meltero.bearsleftover;

public class SoundFileListCallback {

    public interface Callback {
        void selectedSoundFile(String sound_path, int file_start, int file_end);
    }

    private static Callback callback;
    static public void setCallback(Callback callback) { SoundFileListCallback.callback = callback; }

    static public void call(String sound_path, int file_start, int file_end) {
        if (callback!=null) {
            callback.selectedSoundFile(sound_path, file_start, file_end);
        }
    }
}
