package meltero.bearsleftover;

import android.content.Context;

public class DataBase {
    public static AlarmSetting alarm;
    public static NotifySetting notify;
    public static CommonSetting common;
    public static ClockSetting clock;
    public static ClockSetting clock_edit;

    /**
     * Must run before loadAllDataBase, which calls load on these fields. clock_edit is created
     * here but not loaded; EditMain loads it.
     */
    public static void createDataBase(Context context){
        alarm = new AlarmSetting(context);
        notify = new NotifySetting(context);
        common = new CommonSetting(context);
        clock = new ClockSetting(context);
        clock_edit = new ClockSetting(context);
    }

    public static void loadAllDataBase(Context context){
        alarm.load();
        notify.load(context);
        common.load();
        // common must be loaded first, because its clock_edit_id selects the clock to load.
        clock.load(common.param.data.clock_edit_id);


    }
}
