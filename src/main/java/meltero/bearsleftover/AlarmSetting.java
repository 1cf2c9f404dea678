package meltero.bearsleftover;
// SKELETON: placeholder so the tree compiles; a helper replaces this file with the real class.
import android.content.Context;
public class AlarmSetting {
    public Alarm param = new Alarm();
    public AlarmSetting(Context context) { }
    public void load() { }
    public enum VIBRATION { OFF, ON, AUTO }
    public class WEEK { public boolean sun, mon, tue, wed, thu, fri, sat; }
    public class Alarm {
        public Data[] data = new Data[10];
        public void saveEnable(int i) { }
        public String getSettingDataText() { return ""; }
        public class Data {
            public boolean enable; public int hour = -1, minute = -1; public WEEK week = new WEEK();
            public VIBRATION vibration; public int snooze_time = 5; public int preset_sound_id; public String sound_path = "";
            public int sound_start, sound_end;
        }
    }
}
