/*
 * Shows ten alarm slots whose times and on/off flags live in DataBase.alarm.param.data, and keeps
 * the views, the scheduled alarms and a status notification in step with that data. onResume
 * rebuilds the toggles, time buttons and row visibility from the stored data. Without a purchase
 * (Billing.isAuthorized false) only slot 0 is usable: rows 1 to 9 are greyed out, hidden, and
 * their stored enable flags are cleared. Each toggle handler saves the new flag, refreshes the
 * notification, then schedules or cancels that slot's alarm. sendNotification scans every enabled
 * slot for the nearest coming time in the week and posts or cancels an ongoing notification with
 * id 0.
 */
package meltero.bearsleftover;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class AlarmTaskList extends FragmentActivity {
    AdView adView;
    LinearLayout ll;
    /**
     * The three id arrays are parallel: index i addresses the row, toggle and set button of slot i
     * in DataBase.alarm.param.data, so all three must keep the same order and length as the slots.
     */
    final int AlarmIds[] = {
            R.id.alarm0, R.id.alarm1, R.id.alarm2, R.id.alarm3, R.id.alarm4, R.id.alarm5, R.id.alarm6, R.id.alarm7, R.id.alarm8, R.id.alarm9,
    };
    final int ToggleIds[] = {
            R.id.alarm_on_0, R.id.alarm_on_1, R.id.alarm_on_2, R.id.alarm_on_3, R.id.alarm_on_4,
            R.id.alarm_on_5, R.id.alarm_on_6, R.id.alarm_on_7, R.id.alarm_on_8, R.id.alarm_on_9,
    };
    final int BtnIds[] = {
            R.id.alarm_set_0, R.id.alarm_set_1, R.id.alarm_set_2, R.id.alarm_set_3, R.id.alarm_set_4,
            R.id.alarm_set_5, R.id.alarm_set_6, R.id.alarm_set_7, R.id.alarm_set_8, R.id.alarm_set_9,
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_task_list_main);
        // When purchased, the ad view is hidden and adView stays null, so the null checks in
        // onPause, onResume and onDestroy skip every ad call.
        if(Billing.isAuthorized()) {
            ((com.google.android.gms.ads.AdView) findViewById(R.id.ad_large)).setVisibility(View.GONE);
        }else{
            startAd();
        }
    }
    void startAd() {
        adView = findViewById(R.id.ad_large);
        adView.loadAd(new AdRequest.Builder().build());
    }
    @Override
    public void onDestroy() {
        if(adView!=null){
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(adView!=null){
            // 広告の更新をやめる　中断
            adView.pause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The views are rebuilt here rather than in onCreate so that returning from AlarmEdit
        // shows the edited time and flag; setToggleBtn runs first because it may clear stored
        // flags for slots 1 to 9.
        setToggleBtn();
        setBtn();
        setAlarmVisible();
        if(adView!=null){
            adView.resume();
        }
        // 背景色
        setBackgroundColor(Color.BLACK);
    }
    // ON/OFF切り替えボタンセット
    void setToggleBtn() {
        // The purchase state is read afresh by each refresh method, so all three see the same
        // value within one onResume.
        boolean toggle = Billing.isAuthorized();
        // index:0
        ((ToggleButton) findViewById(R.id.alarm_on_0)).setChecked(DataBase.alarm.param.data[0].enable);
        if (toggle) {
            // 課金済みの場合は、1から10まで
            for (int i = 1; i < 10; ++i) {
                ((ToggleButton) findViewById(ToggleIds[i])).setChecked(DataBase.alarm.param.data[i].enable);
            }
        } else {
            // 未課金は、1以降を無効化
            for (int i = 1; i < 10; ++i) {
                ToggleButton alarm = (ToggleButton) findViewById(ToggleIds[i]);
                // disabled
                alarm.setEnabled(false);
                // 薄い色にする
                alarm.setTextColor(0xFF505050);
                // DB_Clean
                if(DataBase.alarm.param.data[i].enable) {
                    DataBase.alarm.param.data[i].enable = false;
                    DataBase.alarm.param.saveEnable(i);
                }
            }
        }
    }
    // 設定ボタンのテキストセット
    void setBtn() {
        boolean toggle = Billing.isAuthorized();
        // index:0
        ((Button) findViewById(R.id.alarm_set_0)).setText(getAlarmStatusText(0));
        if (toggle) {
            // 課金済みの場合は、1から10まで
            for (int i = 1; i < 10; ++i) {
                ((Button) findViewById(BtnIds[i])).setText(getAlarmStatusText(i));
            }
        } else {
            // 未課金は、1以降を無効化
            for (int i = 1; i < 10; ++i) {
                Button alarm = (Button) findViewById(BtnIds[i]);
                // disabled
                alarm.setEnabled(false);
                // 薄い色にする
                alarm.setTextColor(0xFF505050);
            }
        }
    }
    void setAlarmVisible() {
        // When purchased nothing is changed, so rows keep whatever visibility the layout gives
        // them.
        if(!Billing.isAuthorized()){
            // 未課金のときは、非表示
            for (int i = 1; i < 10; ++i) {
                ((LinearLayout) findViewById(AlarmIds[i])).setVisibility(android.view.View.GONE);
            }
        }
    }
    // 背景の色セット
    void setBackgroundColor(int color){
        ll = (LinearLayout) findViewById(R.id.alarm_task_list_main);
        // The lookup can return null if the layout has no view with this id, in which case no
        // colour is set.
        if(ll!=null){
            ll.setBackgroundColor(color);
        }
    }
    // ボタンに表示されるアラームのステータスを取得する
    String getAlarmStatusText(int idx) {
        // A stored hour or minute of -1 marks an unset slot, shown as "-- : --"; otherwise the
        // text is a two-digit hour from ClockSetting.toAmpmFormat, a two-digit minute and the
        // suffix from ClockSetting.getAmpm.
        int alarm_hour = DataBase.alarm.param.data[idx].hour;
        int alarm_minute = DataBase.alarm.param.data[idx].minute;
        if (alarm_hour == -1 || alarm_minute == -1) {
            return "-- : --";
        }
        String ampm = ClockSetting.getAmpm(alarm_hour);
        return String.format("%02d : %02d %s", ClockSetting.toAmpmFormat(alarm_hour), alarm_minute, ampm);
    }
    // Editボタンが押された
    public void onAlarmEdit0(View view){
        // The slot index is handed to AlarmEdit through a static setter, not an Intent extra, so
        // it must be set before startActivity.
        AlarmEdit.setTask_id(0);
        startActivity(new Intent(this, AlarmEdit.class));
    }
    public void onAlarmEdit1(View view){
        AlarmEdit.setTask_id(1);
        startActivity(new Intent(this, AlarmEdit.class));
    }
    public void onAlarmEdit2(View view){
        AlarmEdit.setTask_id(2);
        startActivity(new Intent(this, AlarmEdit.class));
    }
    public void onAlarmEdit3(View view){
        AlarmEdit.setTask_id(3);
        startActivity(new Intent(this, AlarmEdit.class));
    }
    public void onAlarmEdit4(View view){
        AlarmEdit.setTask_id(4);
        startActivity(new Intent(this, AlarmEdit.class));
    }
    public void onAlarmEdit5(View view){
        AlarmEdit.setTask_id(5);
        startActivity(new Intent(this, AlarmEdit.class));
    }
    public void onAlarmEdit6(View view){
        AlarmEdit.setTask_id(6);
        startActivity(new Intent(this, AlarmEdit.class));
    }
    public void onAlarmEdit7(View view){
        AlarmEdit.setTask_id(7);
        startActivity(new Intent(this, AlarmEdit.class));
    }
    public void onAlarmEdit8(View view){
        AlarmEdit.setTask_id(8);
        startActivity(new Intent(this, AlarmEdit.class));
    }
    public void onAlarmEdit9(View view){
        AlarmEdit.setTask_id(9);
        startActivity(new Intent(this, AlarmEdit.class));
    }

    /**
     * The slot index doubles as the alarm id, so cancelling slot 3 targets exactly the alarm
     * scheduled for slot 3; enabled slots are scheduled with their stored hour and minute.
     */
    private void setAlarm(Context context, int id) {
        Alarm alarm = new Alarm();
        if(DataBase.alarm.param.data[id].enable){
            alarm.setAlarmTime(
                    context,
                    id,
                    DataBase.alarm.param.data[id].hour,
                    DataBase.alarm.param.data[id].minute);
        }else{
            alarm.cancelAlarm(context, id);
        }
    }
    // スイッチがONになった ID:0
    public void onAlarmEnable_0(View view)
    {
        // The flag is saved before sendNotification because that method reads DataBase to find the
        // next alarm; the alarm is scheduled last, after the notification reflects the new state.
        ToggleButton online = (ToggleButton) findViewById(R.id.alarm_on_0);
        DataBase.alarm.param.data[0].enable = online.isChecked();
        DataBase.alarm.param.saveEnable(0);
        sendNotification(this);
        setAlarm(view.getContext(), 0);
    }
    // スイッチがONになった ID:1
    public void onAlarmEnable_1(View view)
    {
        ToggleButton online = (ToggleButton) findViewById(R.id.alarm_on_1);
        DataBase.alarm.param.data[1].enable = online.isChecked();
        DataBase.alarm.param.saveEnable(1);
        sendNotification(this);
        setAlarm(view.getContext(), 1);
    }
    // スイッチがONになった ID:2
    public void onAlarmEnable_2(View view)
    {
        ToggleButton online = (ToggleButton) findViewById(R.id.alarm_on_2);
        DataBase.alarm.param.data[2].enable = online.isChecked();
        DataBase.alarm.param.saveEnable(2);
        sendNotification(this);
        setAlarm(view.getContext(), 2);
    }
    // スイッチがONになった ID:3
    public void onAlarmEnable_3(View view)
    {
        ToggleButton online = (ToggleButton) findViewById(R.id.alarm_on_3);
        DataBase.alarm.param.data[3].enable = online.isChecked();
        DataBase.alarm.param.saveEnable(3);
        sendNotification(this);
        setAlarm(view.getContext(), 3);
    }
    // スイッチがONになった ID:4
    public void onAlarmEnable_4(View view)
    {
        ToggleButton online = (ToggleButton) findViewById(R.id.alarm_on_4);
        DataBase.alarm.param.data[4].enable = online.isChecked();
        DataBase.alarm.param.saveEnable(4);
        sendNotification(this);
        setAlarm(view.getContext(), 4);
    }
    // スイッチがONになった ID:5
    public void onAlarmEnable_5(View view)
    {
        ToggleButton online = (ToggleButton) findViewById(R.id.alarm_on_5);
        DataBase.alarm.param.data[5].enable = online.isChecked();
        DataBase.alarm.param.saveEnable(5);
        sendNotification(this);
        setAlarm(view.getContext(), 5);
    }
    // スイッチがONになった ID:6
    public void onAlarmEnable_6(View view)
    {
        ToggleButton online = (ToggleButton) findViewById(R.id.alarm_on_6);
        DataBase.alarm.param.data[6].enable = online.isChecked();
        DataBase.alarm.param.saveEnable(6);
        sendNotification(this);
        setAlarm(view.getContext(), 6);
    }
    // スイッチがONになった ID:7
    public void onAlarmEnable_7(View view)
    {
        ToggleButton online = (ToggleButton) findViewById(R.id.alarm_on_7);
        DataBase.alarm.param.data[7].enable = online.isChecked();
        DataBase.alarm.param.saveEnable(7);
        sendNotification(this);
        setAlarm(view.getContext(), 7);
    }
    // スイッチがONになった ID:8
    public void onAlarmEnable_8(View view)
    {
        ToggleButton online = (ToggleButton) findViewById(R.id.alarm_on_8);
        DataBase.alarm.param.data[8].enable = online.isChecked();
        DataBase.alarm.param.saveEnable(8);
        sendNotification(this);
        setAlarm(view.getContext(), 8);
    }
    // スイッチがONになった ID:9
    public void onAlarmEnable_9(View view)
    {
        ToggleButton online = (ToggleButton) findViewById(R.id.alarm_on_9);
        DataBase.alarm.param.data[9].enable = online.isChecked();
        DataBase.alarm.param.saveEnable(9);
        sendNotification(this);
        setAlarm(view.getContext(), 9);
    }
    // ====================================
    // Notification
    // ====================================
    static NotificationCompat.Builder builder;
    static NotificationManagerCompat manager;
    static NotificationManager manager_new;
    static String notify_description;
    static String notify_active_task;
    static String notify_guide;
    static Notification notification;
    public static void sendNotification(Context context){
        // Androidのバージョンで対応方法を変える
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return;
        }
        String CHANNEL_ID = context.getString(R.string.app_name);
        // On O and later a low-importance channel whose id, name and description are all the app
        // name is created on each call before posting; older versions need no channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            manager_new = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(CHANNEL_ID);
            manager_new.createNotificationChannel(channel);
        }else{
            manager = NotificationManagerCompat.from(context.getApplicationContext());
        }
        // アラーム日付情報
        notify_description = context.getString(R.string.notify_description);
        // アラームの状況表示
        notify_active_task = context.getString(R.string.alarm_next);
        // アラーム起動の案内方法
        notify_guide = context.getString(R.string.notify_guide);
        // Notificationの通知をオフにしてある場合はCANCELしてreturn
        if(!DataBase.common.param.data.display_alarm_status){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                manager_new.cancel(0);
            }else{
                manager.cancel(0);
            }
            return;
        }
        // The current time becomes minutes since Sunday 00:00, with weekZero 0 for Sunday because
        // Calendar numbers SUNDAY as 1; for example Tuesday 07:30 gives 30 + 7*60 + 2*1440 = 3330.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int weekOne = calendar.get(Calendar.DAY_OF_WEEK);
        int weekZero = weekOne - 1;
        int currentMinutes = calcMinutes(minute, hour, weekZero);
        // 今の時間より最も近い目覚まし時間を探す
        int tmpMinute = 0;
        int tmpHour = 0;
        int nextMinute = 0;
        int nextHour = 0;
        int sub = 0;
        // 単位はminutes
        int min_minutes = 99999;
        int active_count = 0;
        // Every slot up to ALARM_NUM is checked regardless of purchase state; only enabled slots
        // with both hour and minute set take part.
        for(int i=0; i<DataBase.alarm.ALARM_NUM; ++i){
            if(DataBase.alarm.param.data[i].enable && DataBase.alarm.param.data[i].hour!=-1 && DataBase.alarm.param.data[i].minute!=-1){
                tmpMinute = DataBase.alarm.param.data[i].minute;
                tmpHour = DataBase.alarm.param.data[i].hour;
                AlarmSetting.WEEK week = DataBase.alarm.param.data[i].week;
                int[] weekMinutes = new int[7];
                for(int j=0; j<weekMinutes.length; ++j){
                    // Index j is a zero-based weekday matching Calendar's SUNDAY=1 to SATURDAY=7
                    // minus one, so each case tests that day's flag and gives minutes from now to
                    // that day's alarm time.
                    switch(j){
                        case Calendar.SUNDAY-1:
                            weekMinutes[j] = week.sun ? calcMinutes(tmpMinute, tmpHour, Calendar.SUNDAY - 1) - currentMinutes : 99999;
                            break;
                        case Calendar.MONDAY-1:
                            weekMinutes[j] = week.mon ? calcMinutes(tmpMinute, tmpHour, Calendar.MONDAY - 1) - currentMinutes : 99999;
                            break;
                        case Calendar.TUESDAY-1:
                            weekMinutes[j] = week.tue ? calcMinutes(tmpMinute, tmpHour, Calendar.TUESDAY - 1) - currentMinutes : 99999;
                            break;
                        case Calendar.WEDNESDAY-1:
                            weekMinutes[j] = week.wed ? calcMinutes(tmpMinute, tmpHour, Calendar.WEDNESDAY - 1) - currentMinutes : 99999;
                            break;
                        case Calendar.THURSDAY-1:
                            weekMinutes[j] = week.thu ? calcMinutes(tmpMinute, tmpHour, Calendar.THURSDAY - 1) - currentMinutes : 99999;
                            break;
                        case Calendar.FRIDAY-1:
                            weekMinutes[j] = week.fri ? calcMinutes(tmpMinute, tmpHour, Calendar.FRIDAY - 1) - currentMinutes : 99999;
                            break;
                        case Calendar.SATURDAY-1:
                            weekMinutes[j] = week.sat ? calcMinutes(tmpMinute, tmpHour, Calendar.SATURDAY - 1) - currentMinutes : 99999;
                            break;
                    }
                    // 負値は補正(1週間分の分数を加算)
                    if(weekMinutes[j] <= 0){
                        weekMinutes[j] += 10080;
                    }
                    // A strict comparison keeps the first candidate on ties, that is the lower
                    // slot and the earlier weekday; sub keeps the winning weekday for the label.
                    if(weekMinutes[j] < min_minutes){
                        min_minutes = weekMinutes[j];
                        sub = j;
                        nextMinute = tmpMinute;
                        nextHour = tmpHour;
                    }
                }
                // アクティブなタスクがカウントできる
                ++active_count;
            }
        }
        // With no active slot the notification is removed instead of showing a stale time.
        if(active_count == 0){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                manager_new.cancel(0);
            }else{
                manager.cancel(0);
            }
        }else {
            // Notificationの準備
            String ampm = "AM";
            // The 24-hour value becomes 12-hour text: 0 becomes 12 AM, 12 stays 12 PM, and 13 to
            // 23 become 1 to 11 PM; for example 18:05 shows as "6 : 05 PM".
            if(nextHour == 0){
                // 12:00AM
                nextHour = 12;
            }else if(11 < nextHour){
                if (nextHour != 12) {
                    // 12時台はそのまま
                    nextHour -= 12;
                }
                ampm = "PM";
            }
            // 曜日の表示文字列
            CharSequence[] weeks = new CharSequence[7];
            weeks[Calendar.SUNDAY-1] = context.getText(R.string.sunday);
            weeks[Calendar.MONDAY-1] = context.getText(R.string.monday);
            weeks[Calendar.TUESDAY-1] = context.getText(R.string.tuesday);
            weeks[Calendar.WEDNESDAY-1] = context.getText(R.string.wednesday);
            weeks[Calendar.THURSDAY-1] = context.getText(R.string.thursday);
            weeks[Calendar.FRIDAY-1] = context.getText(R.string.friday);
            weeks[Calendar.SATURDAY-1] = context.getText(R.string.saturday);
            // Tapping the notification opens MainActivity; request code and flags are both 0.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    context,
                    0,
                    new Intent(
                            context,
                            MainActivity.class
                    ),
                    0
            );
            // The notification is ongoing so it cannot be swiped away, and reusing id 0 makes each
            // call replace the previous one rather than add another.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                notification = new Notification.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.a)
                        .setOngoing(true)
                        .setContentTitle(notify_active_task)
                        .setContentText(String.format("%d : %02d %s (%s)", nextHour, nextMinute, ampm, weeks[sub]))
                        .setSubText(notify_guide)
                        .setContentIntent(contentIntent)
                        .build();
                manager_new.notify(0, notification);
            }else{
                builder = new NotificationCompat.Builder(context.getApplicationContext())
                        .setSmallIcon(R.mipmap.a)
                        .setOngoing(true)
                        .setContentTitle(notify_active_task)
                        .setContentText(String.format("%d : %02d %s (%s)", nextHour, nextMinute, ampm, weeks[sub]))
                        .setSubText(notify_guide)
                        .setContentIntent(contentIntent)
                ;
                manager.notify(0, builder.build());
            }
        }
    }
    // 時間を算出
    static int calcMinutes(int minutes, int hour, int weekZero){
        return minutes + hour * 60 + weekZero * 1440;
    }
}
