/*
 * Background service that watches the charger: when power connects it launches MainActivity if
 * start_by_connected is set, and when power disconnects it asks MainActivity to close if
 * close_by_disconnected is set. The receiver is registered in onCreate and unregistered in
 * onDestroy, and START_STICKY asks the system to recreate the service after it is killed.
 */
package meltero.bearsleftover;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class MyService extends Service {
    final static String TAG="MyService";

    public MyService() {
    }

    @Override
    public void onCreate(){
        super.onCreate();
        startBroadcastReceiver();
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        Log.d(TAG, "onStartCommand");
        return START_STICKY;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        stopBroadcastReceiver();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent){
        // Binding is not supported; the service only runs as a started service.
        return null;
    }


    private void closeMyself(){

        if(DataBase.common.param.data.close_by_disconnected == true) {
            Log.d("ER", "close by usb disconnected");
            // close only sets a static flag, which a running MainActivity acts on at its next
            // clock tick.
            MainActivity.close();
        }
    }

    private void startMyself(Context context){

        if(DataBase.common.param.data.start_by_connected == true) {
            Intent intent = new Intent(context, MainActivity.class);
            // A service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Log.d("ER", "start by usb connected");
        }
    }

    void startBroadcastReceiver(){

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    void stopBroadcastReceiver(){
        unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();

                // A switch on a null action throws, and that is caught with every other failure
                // below.
                switch(action){
                    case Intent.ACTION_POWER_CONNECTED:
                        startMyself(context);
                        break;
                    case Intent.ACTION_POWER_DISCONNECTED:
                        closeMyself();
                    break;
                    default:
                        break;
                }
            }catch(Exception e){
            }
        }
    };
}
