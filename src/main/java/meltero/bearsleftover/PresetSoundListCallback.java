/*
 * Holds a single static listener for preset sound choices; call forwards the id and range to it,
 * does nothing when none is set, and a new setCallback replaces the old one.
 */
package meltero.bearsleftover;

public class PresetSoundListCallback {
    private static Callback callback=null;
    public static void setCallback(Callback cb) {
        callback = cb;
    }
    public static void call(int preset_sound_id,int start,int end) {
        if(callback != null)
            callback.selectedPresetSound(preset_sound_id,start,end);
    }
    public interface Callback {
        void selectedPresetSound(int preset_sound_id,int start,int end);
    }
}
