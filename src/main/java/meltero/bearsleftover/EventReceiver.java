/*
 * Reacts to system broadcasts and to the app's own alarm broadcasts. Every broadcast first
 * rebuilds and loads the settings in DataBase, then branches on the action. Boot, clock and
 * time-zone changes reschedule every enabled alarm slot and may start ChargingChecker. Any other
 * action is parsed as package name, kind and task ID: a snooze opens AlarmActivity at once, while
 * a regular alarm opens it only if the stored slot is enabled, set, matches the current hour and
 * minute and allows today, and then schedules that slot's next time.
 */
package meltero.bearsleftover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

//for receive broadcast
public class EventReceiver extends BroadcastReceiver {

    final String CLS = "ER";
    /**
     * Per-weekday flags copied from a stored alarm slot, so validateAlarm can test the current
     * weekday.
     */
    class WEEK{
        boolean sun = false;
        boolean mon = false;
        boolean tue = false;
        boolean wed = false;
        boolean thu = false;
        boolean fri = false;
        boolean sat = false;

        /**
         * Expects Calendar.SUNDAY through Calendar.SATURDAY (1 to 7); any other value counts as
         * disabled.
         */
        public boolean isEnableWeekOfDay(int day_of_week){
            boolean enable = false;
            switch(day_of_week){
                case Calendar.SUNDAY:
                    enable =  sun;
                    break;
                case Calendar.MONDAY:
                    enable =  mon;
                    break;
                case Calendar.TUESDAY:
                    enable =  tue;
                    break;
                case Calendar.WEDNESDAY:
                    enable = wed;
                    break;
                case Calendar.THURSDAY:
                    enable = thu;
                    break;
                case Calendar.FRIDAY:
                    enable = fri;
                    break;
                case Calendar.SATURDAY:
                    enable = sat;
                    break;
                default:
                    enable = false;
                    break;
            }
            return enable;
        }
    }

    /**
     * Snapshot of one alarm slot plus whether the broadcast was a snooze; the -1 defaults mean "no
     * slot" and "no time", which validateAlarm and setNextAlarm reject.
     */
    class AlarmParam{
        int task_id;
        boolean enable;
        boolean snooze;
        int hour;
        int minute;
        WEEK week = new WEEK();

        AlarmParam(){
            task_id = -1;
            enable = false;
            snooze = false;
            hour = -1;
            minute = -1;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Log.i("onReceive", "intent is null");
            return;
        }
        Log.i("## Event Detect ##", intent.getAction());

        int detect;
        // Rebuilt on every broadcast because the receiver may run in a fresh process, for example
        // after boot, where the static DataBase fields are still null.
        DataBase.createDataBase(context);
        DataBase.loadAllDataBase(context);


        // A switch on a String compares with equals; actions not listed here, including the app's
        // own alarm actions, fall through to -1.
        switch (intent.getAction()){
            case Intent.ACTION_POWER_CONNECTED:
                detect = 0;
                break;

            case Intent.ACTION_POWER_DISCONNECTED:
                detect = 1;
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                detect = 2;
                break;
            case Intent.ACTION_TIME_CHANGED:
                detect = 3;
                break;
            case Intent.ACTION_TIMEZONE_CHANGED:
                detect = 4;
                break;
            default:
                detect = -1;
                break;
        }

        // Detect values 0 and 1 cause no action in this method.
        if( detect == 0 || detect == 1){
        }else if( detect == 2 || detect == 3 || detect == 4){
            // Alarms registered with the system do not survive a reboot and may sit at the wrong
            // wall-clock time after a clock change, so every enabled slot is scheduled again.
            reloadAlarmTime(context);
            setupChargingCheck(context);
        }else{
            AlarmParam param = getAlarmParam(context,intent);

            // A snooze fires with no time or weekday checks and does not schedule the slot's next
            // regular time.
            if(param.snooze){
                startAlarm(context,param.task_id);
            }else{
                //restart alarm when passed all of validate process
                if(validateAlarm(context, param)){
                    startAlarm(context,param.task_id);
                }

                // Runs whether or not validation passed, so a slot that fires on a disabled
                // weekday still gets its next time scheduled.
                setNextAlarm(context, param);
            }

        }

        // This action lands in the default branch above, where the parse finds no package-name
        // prefix and leaves task_id at -1, so no alarm fires or is scheduled before the check here
        // restarts the charging service.
        if(intent.getAction().compareTo("bearsleftover_charging_check") == 0){
            setupChargingCheck(context);
        }

    }

    private void setupChargingCheck(Context context){
        Log.d("BR","CHARGING CHECK");
        // From Android O a background app has to use startForegroundService, and the started
        // service must then call startForeground promptly.
        if(DataBase.common.param.data.start_by_connected){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                context.startForegroundService(new Intent(context, ChargingChecker.class));
            }else{
                context.startService(new Intent(context, ChargingChecker.class));
            }
        }

    }

    private boolean validateAlarm(Context context, AlarmParam param){
        //check the valid of task ID
        if(param.task_id < 0){
            Log.e("validateAlarm","alarm_id is invalid -> " + param.task_id);
            return false;
        }

        if(!param.enable){
            Log.i("validateAlarm","disable");
            return false;
        }

        //default time setting
        if(param.hour < 0 || param.minute < 0){
            Log.e("validateAlarm","default time setting");
            return false;
        }


        // The match is to the exact minute: an alarm set for 7:30 but delivered at 7:31 is
        // rejected.
        Calendar current = Calendar.getInstance();
        int now_hour = current.get(Calendar.HOUR_OF_DAY);
        int now_minute = current.get(Calendar.MINUTE);

        if(param.minute != now_minute || param.hour != now_hour){
            Log.e("time is no matching","setting:"+param.hour+":"+param.minute + "current:"+now_hour + ":" + now_minute);
            return false;
        }

        //check day of week
        int day_of_week = current.get(Calendar.DAY_OF_WEEK);
        if(!param.week.isEnableWeekOfDay(day_of_week)){
            Log.e("validateAlarm","disabled day of week setting:current:" + day_of_week);
            return false;
        }




        return true;
    }

    private void setNextAlarm(Context context, AlarmParam param){

        //check the valid of task ID
        if(param.task_id < 0){
            Log.e("setNextAlarm","alarm_id is invalid -> " + param.task_id);
            return;
        }

        //schedule the next alarm time
        new Alarm().setAlarmTime(context,param.task_id, param.hour, param.minute);
    }

    private AlarmParam getAlarmParam(Context context, Intent intent){
        AlarmSetting.Alarm alarm_param = DataBase.alarm.param;
        // Only logged; the value is 0 when the extra is absent.
        int alarm_count = intent.getIntExtra(Intent.EXTRA_ALARM_COUNT,0);
        Log.i("checkAlarm","detect alarm time : " + alarm_count + " : " + intent.getAction());

        // Expected form is the package name, then the kind, then the task ID, joined by
        // underscores; an action of the package name followed by _snooze_2 gives task 2 with
        // snooze true, and any other kind counts as a regular alarm.
        String[] intent_string = intent.getAction().split("_");
        AlarmParam param = new AlarmParam();


        //if not find "snooze" or task id, does nothing
        if(intent_string.length >= 3 && intent_string[0].compareTo(context.getPackageName()) == 0){
            // A non-numeric third part makes Integer.valueOf throw NumberFormatException, and an
            // index outside alarm_param.data makes the array reads below throw.
            param.task_id = Integer.valueOf(intent_string[2]);

            if(intent_string[1].compareTo("snooze") == 0){
                param.snooze = true;
            }else{
                param.snooze = false;
            }

            // Primitive fields are copied one by one, so this broadcast's checks use the values
            // loaded at its start.
            param.hour = alarm_param.data[param.task_id].hour;
            param.minute = alarm_param.data[param.task_id].minute;
            param.enable = alarm_param.data[param.task_id].enable;
            param.week.sun = alarm_param.data[param.task_id].week.sun;
            param.week.mon = alarm_param.data[param.task_id].week.mon;
            param.week.tue = alarm_param.data[param.task_id].week.tue;
            param.week.wed = alarm_param.data[param.task_id].week.wed;
            param.week.thu = alarm_param.data[param.task_id].week.thu;
            param.week.fri = alarm_param.data[param.task_id].week.fri;
            param.week.sat = alarm_param.data[param.task_id].week.sat;


        }

        return param;

    }

    private void reloadAlarmTime(Context context){
        Alarm alarm = new Alarm();

        // Disabled slots are skipped here and are not cancelled.
        for(int i=0;i<DataBase.alarm.ALARM_NUM;i++){
            int hour = DataBase.alarm.param.data[i].hour;
            int min = DataBase.alarm.param.data[i].minute;

            if(DataBase.alarm.param.data[i].enable == true){
                Log.i("reloadAlarmTime","id:"+i+ "hour:"+hour +"minute:"+min);
                alarm.setAlarmTime(context,i, hour,min);
            }
        }

        // Called once after the loop, even when no slot is enabled.
        AlarmTaskList.sendNotification(context);
    }

    private void startAlarm(Context context, int alarm_id){

        // The task ID reaches the activity through a static setter, not as an intent extra, so it
        // must be set before startActivity.
        AlarmActivity.setAlarmTask(alarm_id);

        Intent intent = new Intent(context, AlarmActivity.class);
        // NEW_TASK is required when an activity is started from a non-activity context such as a
        // receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Log.i("startAlarm","start alarm activity");
    }

    private void closeMyself(){

        if(DataBase.common.param.data.close_by_disconnected){
            Log.d(CLS,"close by usb disconnected");
            MainActivity.close();
        }
    }

    private void startMyself(Context context){
        if(DataBase.common.param.data.start_by_connected){
            Intent i = new Intent(context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            Log.d(CLS,"start by usb connected");
        }

    }


}
