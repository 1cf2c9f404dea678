/*
 * Runs as a foreground service that listens for the power-connected broadcast and opens
 * MainActivity as a new task whenever its receiver gets a broadcast. START_STICKY asks the system
 * to restart it if killed, and onDestroy unregisters the receiver and calls Alarm's
 * startChargingCheck.
 */
package meltero.bearsleftover;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class ChargingChecker extends Service {

	static final String TAG = "ChargingChecker";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.d(TAG,"onCreate");
		// Runs in the foreground under notification id 1 so the receiver stays registered while
		// the service lives.
		startForeground(1, new Notification());
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG,"onStartCommand");
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		(new Alarm()).startChargingCheck(getBaseContext());
        Log.d(TAG,"onDestroy");
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action check only logs, and any exception from it is ignored; StartMyself
                // runs either way.
                if (intent.getAction()
                        .equals(Intent.ACTION_POWER_CONNECTED)) {
                    Log.d(TAG,"USB DETECTED");
                }
            } catch (Exception e) {
            }
            StartMyself(context);
        }
    };

    void StartMyself(Context context) {
	    Intent rebootIntent = new Intent(context, MainActivity.class);
	    rebootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(rebootIntent);
		Log.d("BR","Charging Start!!");
	}
}
