/*
 * Schedules and cancels one-shot wake-up broadcasts to EventReceiver through AlarmManager for
 * three kinds of event: a daily alarm per id, a snooze per id, and a charging check. The kinds are
 * told apart only by the intent action: the package name plus "_alarm_" or "_snooze_" plus the id,
 * or the TAG constant. Cancelling rebuilds the same intent with request code 0 so that
 * AlarmManager matches the PendingIntent it already holds. On each set, the API level picks which
 * AlarmManager call is used. Setting an alarm cancels that id's snooze, and cancelling an alarm
 * cancels its snooze too.
 */
package meltero.bearsleftover;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class Alarm extends Activity {
    /**
     * Action of the charging-check broadcast; startChargingCheck and cancelChargingCheck must use
     * the same value, or the cancel matches nothing.
     */
    final String TAG = "bearsleftover_charging_check";

    //スヌーズタイマーの設定
    void setSnoozeTime(Context context, int id, int ring_time) {

        // The action differs per id, so snoozes of different alarms are separate PendingIntents
        // even though they all use request code 0.
        String action = context.getPackageName() + "_snooze_" + id;
        //セットするアラーム時刻を生成
        Calendar calendar = null;
        // スヌーズのセット
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // ring_time is in minutes and is added as seconds; e.g. 5 gives a trigger 300 seconds from
        // now. Unlike setAlarmTime, the seconds are not trimmed to zero.
        calendar.add(Calendar.SECOND, ring_time * 60);

        Log.i("setSnoozeTime", "set snooze : " + ring_time
                + " key=" + action);

        Intent intent = new Intent(context, EventReceiver.class);
        intent.setAction(action);
        // With flags 0, an equal intent returns the existing PendingIntent, so snoozing the same
        // id again replaces its earlier trigger time.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager aManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // setExact only exists from SDK 19; setAlarmClock is used from SDK 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {    // ～SDK18
            aManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){ // SDK19～
            aManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }else {                              // SDK23～
            // AlarmManager.AlarmClockInfo 必須。第一はセットした時刻。第二はアラーム実行時実行されるAviitity のPendingintent。null でok
            aManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), null), pi); // Android(6.0) 以上版
        }

    }

    //スヌーズタイマーの停止
    void cancelSnooze(Context context, int id) {

        String action = context.getPackageName() + "_snooze_";

        // Same action form as setSnoozeTime, so the PendingIntent built below equals the one
        // scheduled there.
        String key = action + id;

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // 削除したい PendingIntent の指定
        Intent intent_tmp = new Intent(context, EventReceiver.class);
        intent_tmp.setAction(key);
        // Target, action and request code 0 must all match setSnoozeTime's intent; otherwise
        // cancel finds nothing and the snooze still fires.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                intent_tmp, 0);
        // キャンセルする
        alarmManager.cancel(sender);

    }


    //アラームタイマーの停止
    void cancelAlarm(Context context, int id) {

        // Same key form as setAlarmTime, so the cancel matches that alarm's PendingIntent.
        String key = context.getPackageName() + "_alarm_" + id;

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // 削除したい PendingIntent の指定
        Intent intent_tmp = new Intent(context, EventReceiver.class);
        intent_tmp.setAction(key);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                intent_tmp, 0);
        // キャンセルする
        alarmManager.cancel(sender);

        //スヌーズタイマーも停止する
        cancelSnooze(context, id);

    }

    //アラームタイマーの設定
    void setAlarmTime(Context context, int id, int hour, int minute) {
        String key = context.getPackageName() + "_alarm_" + id;
        //セットするアラーム時刻を生成
        Calendar calendar = null;
        // Only negative values are rejected; in that case nothing is scheduled and the snooze is
        // not cancelled either.
        if( hour < 0 || minute < 0){
            Log.e("setAlarmTime", "invalid val : hour=" + hour + ", minute=" + minute);
            return;
        }

        // 分からセットする分数を算出する
        Calendar calendar_now = Calendar.getInstance();
        int current_hour = calendar_now.get(Calendar.HOUR_OF_DAY);
        int current_minute = calendar_now.get(Calendar.MINUTE);
        int current_sec = calendar_now.get(Calendar.SECOND);
        int current_time = 60 * current_hour + current_minute;
        int alarm_time = 60 * hour + minute;
        // Minutes from now to the target, both counted from midnight; e.g. now 22:30 (1350) and
        // target 07:15 (435) gives -915.
        int cnt = alarm_time - current_time;
        //現在時刻より古い設定の場合、次の日のアラームになる
        if (cnt <= 0) {
            // A target at or before the current minute moves to the next day: -915 becomes 525. An
            // equal time gives a full 1440 minutes, never zero.
            cnt += 1440;
        }
        //セットするアラーム時刻を生成
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Adding cnt minutes and then subtracting the current seconds lands on second zero of the
        // target minute; e.g. 22:30:40 plus 525 minutes is 07:15:40, and minus 40 s it is
        // 07:15:00.
        calendar.add(Calendar.MINUTE, cnt);
        //セットした時刻次第で秒をずらす
        calendar.add(Calendar.SECOND, -current_sec);

        Log.i("setAlarmTime", "set alarm : " + hour + " : " + minute
                        + "(" + cnt + ") key=" + key);

        Intent intent = new Intent(context, EventReceiver.class);
        intent.setAction(key);
        // Request code 0 and flags 0 mean rescheduling the same id replaces its previous trigger.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager aManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // Same version split as setSnoozeTime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {    // ～SDK18
            aManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){ // SDK19～
            aManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }else {                              // SDK23～
            // AlarmManager.AlarmClockInfo 必須。第一はセットした時刻。第二はアラーム実行時実行されるAviitity のPendingintent。null でok
            aManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), null), pi); // Android(6.0) 以上版
        }

        //スヌーズタイマーをキャンセルする
        cancelSnooze(context, id);

    }

    /**
     * Fires one charging-check broadcast about one second from now; from SDK 23
     * setExactAndAllowWhileIdle lets it fire while the device idles. Any further check needs
     * another call.
     */
    @TargetApi(Build.VERSION_CODES.M)
    void startChargingCheck(Context context){
        //セットするチェック時刻を生成
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 1);

        Intent intent = new Intent(context, EventReceiver.class);
        intent.setAction(TAG);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager aManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {    // ～SDK18
            aManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){ // SDK19～
            aManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }else {                              // SDK23～
            aManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }
    }

    /**
     * Rebuilds the TAG-action PendingIntent to drop a pending check; a check already delivered is
     * not affected.
     */
    void cancelChargingCheck(Context context){
        AlarmManager aManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        //充電チェックのインテントを生成
        Intent intent = new Intent(context, EventReceiver.class);
        intent.setAction(TAG);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        aManager.cancel(pi);
    }
}
