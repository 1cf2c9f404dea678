package meltero.bearsleftover;

public class PresetSoundListCallback {
    private static Callback callback=null;
    public static void setCallback(Callback cb) {
        callback = cb;
    }
    /**
     * Does nothing until a callback has been set, and only the most recent one receives calls.
     */
    public static void call(int item,int title,int id) {
        if(callback != null)
            callback.selectedPresetSound(item,title,id);
    }
    public interface Callback {
        void selectedPresetSound(int item,int title,int id);
    }
}
