/*
 * Options screen activity that sends button taps to other screens and shows or hides ads based on
 * a stored purchase counter. It also talks to the in-app billing service. onCreate binds the
 * billing service; once connected, the connection callback runs check(). check() reads owned
 * purchases, compares the first one's developer payload with a fixed string and records the
 * outcome through saveIncPayCheckCount. onResume reloads the database when needed, then either
 * loads an ad (pay_check_count zero) or marks Billing authorized and hides the ad and complete
 * button. The alarm and notify-sound screens open only once READ_EXTERNAL_STORAGE is granted, and
 * denials are answered with dialogs.
 */
package meltero.bearsleftover;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONObject;

public class OptionMenu extends FragmentActivity {
	AdView adView;
	/**
	 * Static, so all instances share the one binder. It is set by onServiceConnected and cleared
	 * by onServiceDisconnected, and stays null until the asynchronous bind completes, so the
	 * billing methods below must not run before then.
	 */
	static IInAppBillingService mService;
	ServiceConnection mServiceConn;
	LinearLayout mainLayout;
	/**
	 * Holds the purchase token returned by getHistory, or "" when none could be read.
	 */
	String token = "";
	/**
	 * Request codes match a permission result back to the permission asked for;
	 * onRequestPermissionsResult handles codes 1 to 5 and passes any other code to the superclass.
	 */
	private final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 1;
	private final int REQUEST_CODE_WAKE_LOCK_PERMISSION = 2;
	private final int REQUEST_CODE_RECEIVE_BOOT_COMPLETED_PERMISSION = 3;
	private final int REQUEST_CODE_DISABLE_KEYGUARD_PERMISSION = 4;
	private final int REQUEST_CODE_VIBRATE_PERMISSION = 5;
	private final int REQUEST_CODE_ACCESS_NETWORK_STATE_PERMISSION = 6;
	private final int REQUEST_CODE_INTERNET_PERMISSION = 7;

	public OptionMenu() {
		this.token = "";
		// The lookup runs from the connect callback because mService is only usable after the
		// service binds; calling check() earlier would hit a null service.
		this.mServiceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				OptionMenu.mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				OptionMenu.mService = IInAppBillingService.Stub.asInterface(service);
				OptionMenu.this.check();
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_main);
		// Binding is asynchronous: mService is still null when onCreate returns, and check() runs
		// later from the connection callback.
		bindBilling(this, mServiceConn);
	}
	public void onEditModeBtn(View view) {
		Intent intent = new Intent(this, ClockEditList.class);
		startActivity(intent);
	}

	public void onAlarmBtn(View view){
		// When the permission is missing, a request is started and this tap is dropped; the user
		// has to tap again after granting, since the permission result handler does not reopen the
		// screen.
		if(!checkAlarmPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION))
			return;
		Intent intent = new Intent(this, AlarmTaskList.class);
		this.startActivity(intent);
	}
	public void onNotifySoundBtn(View view){
		if(!checkAlarmPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION))
			return;
		Intent intent = new Intent(this, NotifyEdit.class);
		this.startActivity(intent);
	}
	public void onCommonSettingsBtn(View view){
		Intent intent = new Intent(this, CommonEdit.class);
		this.startActivity(intent);
	}	
	
	public void onInfoBtn(View view){
		Intent intent = new Intent(this, Info.class);
		this.startActivity(intent);
	}	
	
	public void onCompleteBtn(View v) {
		showCompleteView(v.getContext());
	}
	
	public void showCompleteView(Context context) {
		Intent intent = new Intent((Context)this, Complete.class);
		this.startActivity(intent);
	}
	
	/**
	 * Consumes a purchase with billing API version 3, sending order_id as the token to consume. It
	 * returns the service response code (0 is success, other codes are logged), or -1 when the
	 * remote call throws.
	 */
	public int spendBilling(Context ctx, IInAppBillingService mService, String order_id) {
		try {
			int ret;

    		ret = mService.consumePurchase(3, ctx.getPackageName(), order_id);
			if(ret != 0)
				Log.v("result", "mService.consumePurchase error = " + ret);
			return ret;
		}catch(Exception e) {
			Log.v("result", "mService.consumePurchase error = " + e.getLocalizedMessage());
			return -1;
		}
	}
	
	/**
	 * The view is kept in adView so that onResume, onPause and onDestroy can forward lifecycle
	 * calls to it once an ad has been loaded.
	 */
	void startAd() {
		adView = (AdView)findViewById(R.id.ad);
		
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
	}
	
	void setBackgroundColor(int color) {
		// findViewById returns null when the current layout has no such view, so the colour is
		// applied only when the layout is found.
		mainLayout = (LinearLayout)findViewById(R.id.option_menu_main);
		if(mainLayout != null)
			mainLayout.setBackgroundColor(color);
		Log.i("OptionMenu", "setBackgroundColor : " + color);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// the database may have been reset while the app was in the background
		if(DataBase.common == null) {
			DataBase.createDataBase(this);
			DataBase.loadAllDataBase(this);
		}
		
		if(adView != null)
			adView.resume();
		setBackgroundColor(Color.BLACK);

		// A zero count means no purchase has been recorded, so an ad is loaded. Otherwise the ad
		// view and the complete button are set GONE; Button.GONE is the View.GONE constant
		// inherited by Button.
		if(DataBase.common.param.data.pay_check_count == 0) {
			startAd();
		}else {
			Billing.setAuthorized(true);
			
			AdView view = (AdView)findViewById(R.id.ad);
			view.setVisibility(Button.GONE);
			
			Button button = (Button)findViewById(R.id.complete_btn);
			button.setVisibility(Button.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		if(adView != null)
			adView.destroy();
		super.onDestroy();
		// Unbinding happens only while the shared mService is non-null, meaning a connection
		// callback has delivered a service and no disconnect has cleared it since.
		unbindBilling(this, mService, mServiceConn);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(adView != null)
			adView.pause();
	}

	void check() {
		// The fixed string is compared with the developer payload of the first owned purchase; the
		// returned token, or "", is stored in token.
		token = getHistory(this, mService, "Injury forces Japan's Ohtani out of World Baseball Classic.");
	}	
  public void bindBilling(Context ctx, ServiceConnection mServiceConn) {
      // The intent is made explicit with setPackage because Android 5.0 and later reject binding a
      // service with an implicit intent.
      Intent doBind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
      doBind.setPackage("com.android.vending");
      ctx.bindService(doBind, mServiceConn, Context.BIND_AUTO_CREATE);
  }

  public void unbindBilling(Context ctx, IInAppBillingService mService, ServiceConnection mServiceConn) {
      if (mService != null) {
    	  ctx.unbindService(mServiceConn);
      }	  
  }
  /**
   * Starts a purchase flow for product_id, passing order_id as the developer payload. It returns
   * -1 when getBuyIntent throws and -2 when launching the pending intent fails. Otherwise it
   * returns the service RESPONSE_CODE, where 0 means the purchase screen was launched and any
   * other code is logged.
   */
  public int purchaseBilling(Context ctx, IInAppBillingService mService, String product_id, String order_id) {
	      int status;
	      Bundle buyIntentBundle;

			try {
				buyIntentBundle = mService.getBuyIntent(3, ctx.getPackageName(), product_id, "inapp", order_id);
			}catch(Exception excep) {
				Log.v("mService.getBuyIntent", " error = " + excep.getLocalizedMessage());
				return -1;
			}
			status = buyIntentBundle.getInt("RESPONSE_CODE");
			if (status == 0) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				try {
					IntentSender intentsender = pendingIntent.getIntentSender();
					Intent intent = new Intent();
					int n = 0;

					// Request code 1001 must match the check in onActivityResult. The empty
					// fill-in intent, flagsMask 1, flagsValues 0 and extraFlags 0 leave the
					// pending intent as it was built.
					startIntentSenderForResult(intentsender, 1001, intent, 1, Integer.valueOf(n).intValue(), Integer.valueOf(n).intValue());	
				}catch(Exception excep) {
					return -2;
				}
			}else {
				Log.v("result", "purchase error = " + status);
			}
			return status;
  }
  // handles the result of a completed purchase
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == 1001) {           
          int responseCode = data.getIntExtra("RESPONSE_CODE", 0);

          // On RESULT_OK the purchase JSON is parsed and each field logged. getString throws on a
          // missing key, so the purchase is recorded and the activity finished only when all seven
          // keys are present; a parse failure just logs and returns.
          if (resultCode == RESULT_OK) {
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
              try {
        	    JSONObject jo = new JSONObject(purchaseData);
        	    Log.v("result", "orderId = "					+ jo.getString("orderId"));
        	    Log.v("result", "packageName = "				+ jo.getString("packageName"));
        	    Log.v("result", "productId = "					+ jo.getString("productId"));
        	    Log.v("result", "purchaseTime = "				+ jo.getString("purchaseTime"));
        	    Log.v("result", "purchaseState = "				+ jo.getString("purchaseState"));
        	    Log.v("result", "developerPayload = "			+ jo.getString("developerPayload"));
        	    Log.v("result", "purchaseToken length = "		+ jo.getString("purchaseToken").length());
				// Records the purchase through saveIncPayCheckCount(true), then closes the options
				// screen.
				DataBase.common.param.saveIncPayCheckCount(true);   
	  			finish();
              }catch(Exception excep) {
    			Log.v("result", "JSONObject error = " + excep.getLocalizedMessage());
                return;
              }
          }else {
			  Log.v("result", "resultCode error = " + resultCode);
		  }
      }else {
		Log.v("result", "requestCode error = " + requestCode);
	}
  }
  
  /**
   * Reads the first page of owned inapp items (null continuation token) and looks only at the
   * first entry. If its developerPayload equals order_id, saveIncPayCheckCount(true) is called;
   * either way its purchaseToken is returned. A nonzero response code or an empty list calls
   * saveIncPayCheckCount(false) and returns "". A throwing service call or bad JSON returns ""
   * without touching the counter.
   */
  String getHistory(Context ctx, IInAppBillingService mService, String order_id) {
      int status;
  	Bundle owned_items;
  	
		try {
			owned_items = mService.getPurchases(3, ctx.getPackageName(), "inapp", null);
    	}catch(Exception excep) {
			Log.v("result", "mService.getPurchases error = " + excep.getLocalizedMessage());
    		return "";
		}		  		
  		status = owned_items.getInt("RESPONSE_CODE");
  		if (status == 0) {
       ArrayList<String> purchaseDataList =
             owned_items.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

       if(purchaseDataList.size() > 0) {
  		     String purchaseData = purchaseDataList.get(0);
  				boolean isOK = false;
  				JSONObject jo;
        	    try {
                  jo = new JSONObject(purchaseData);

          	    Log.v("result", "packageName = "				+ jo.getString("packageName"));
          	    Log.v("result", "productId = "					+ jo.getString("productId"));
          	    Log.v("result", "purchaseTime = "				+ jo.getString("purchaseTime"));
          	    Log.v("result", "purchaseState = "				+ jo.getString("purchaseState"));
          	    Log.v("result", "developerPayload = "			+ jo.getString("developerPayload"));
          	    Log.v("result", "purchaseToken length = "		+ jo.getString("purchaseToken").length());
          	    								
		    		String payload = jo.getString("developerPayload");
		    		// compareTo returning 0 means an exact, case-sensitive match. For example, a
		    		// payload differing only in letter case leaves isOK false and records nothing.
		    		if(payload.compareTo(order_id) == 0)
		    			isOK = true;
		    		else
		    			isOK = false;		  
		    		
                  if(isOK) {
          			DataBase.common.param.saveIncPayCheckCount(true);
                  }
                  return jo.getString("purchaseToken");
        	    }catch(Exception excep) {
					Log.v("result", "JSONObject error = " + excep.getLocalizedMessage());
					return "";
        	    }
    	  }
		}else {
			Log.v("result", "owned_items.getInt error = " + status);
		}
		
		DataBase.common.param.saveIncPayCheckCount(false);
		return "";
  }
  // Android M permission check
  boolean checkAlarmPermission(String permissionName , int requestCode){
      // Returns true only when the permission is already granted; otherwise it starts an
      // asynchronous request and returns false, and the result arrives in
      // onRequestPermissionsResult.
      if(PermissionChecker.checkSelfPermission(this, permissionName)
              != PackageManager.PERMISSION_GRANTED){
          requestPermission(permissionName, requestCode);
          return false;
      } else {
          Log.d("permission", "checkSelfPermission: GRANTED");
          return true;
      }
  }

  private void requestPermission(final String permission, final int req_code){
      // Should we show an explanation?
      if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
          Log.d("permission", "shouldShowRequestPermissionRationale:追加説明");
          // Prompt the user once the explanation has been shown
          new AlertDialog.Builder(this)
                  .setTitle(getString(R.string.permission_enable))
                  .setMessage(getString(R.string.permission_retry_text))
                  .setPositiveButton(android.R.string
                          .ok, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface
                                                  dialog, int which) {
                          ActivityCompat.requestPermissions(OptionMenu.this,new
                                  String[]{permission},req_code);
                      }
                  })
                  .create()
                  .show();
      } else {
          // No explanation needed, we can request the permission.
          ActivityCompat.requestPermissions(this,new String[]{permission},req_code);
      }
  }

  //Permissionはユーザによって（非同期で）処理される。
  // 結果をonRequestPermissionsResultで受け取るためのメソッドをOptionMenu に用意しておく。
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      switch (requestCode) {
          case REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION:
              processPermission(Manifest.permission.READ_EXTERNAL_STORAGE, grantResults);
              break;
          case REQUEST_CODE_WAKE_LOCK_PERMISSION:
              processPermission(Manifest.permission.WAKE_LOCK, grantResults);
              break;
          case REQUEST_CODE_RECEIVE_BOOT_COMPLETED_PERMISSION:
              processPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED, grantResults);
              break;
          case REQUEST_CODE_DISABLE_KEYGUARD_PERMISSION:
              processPermission(Manifest.permission.DISABLE_KEYGUARD, grantResults);
              break;
          case REQUEST_CODE_VIBRATE_PERMISSION:
              processPermission(Manifest.permission.VIBRATE, grantResults);
              break;
          default:
              super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
  }

  private void processPermission(String permission, int[] grantResults){
      // An empty grantResults, which occurs when the request is interrupted, fails the length
      // check and is treated as a denial.
      if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Log.d("permission", "onRequestPermissionsResult:GRANTED");
      } else {
          // Permission was denied or request was cancelled
          Log.d("permission", "onRequestPermissionsResult:DENYED");
          // A true rationale after denial means the user can be asked again, so only an
          // informational dialog is shown. A false one means the system will no longer prompt, so
          // the dialog's OK opens the app settings page instead.
          if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
              Log.d("permission", "[show error]");
              //エラー画面を表示
              new AlertDialog.Builder(this)
                      .setTitle(getString(R.string.permission_error))
                      .setMessage(getString(R.string.permission_retry_text))
                      .setPositiveButton(android.R.string
                              .ok, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface
                                                      dialog, int which) {
                          }
                      })
                      .create()
                      .show();
          }else{
              Log.d("permission", "[show app settings guide]");
              new AlertDialog.Builder(this)
                      .setTitle(getString(R.string.permission_error))
                      .setMessage(getString(R.string.permission_never_enable_text))
                      .setPositiveButton(android.R.string
                              .ok, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface
                                                      dialog, int which) {
                              openSettings();
                          }
                      })
                      .create()
                      .show();
          }
      }
  }
  private void openSettings() {
      Intent intent = new Intent(android.provider.Settings
              .ACTION_APPLICATION_DETAILS_SETTINGS);
      // The package URI points the settings screen at this app's own details page, where the
      // permission can be enabled by hand.
      intent.setData(Uri.fromParts("package", getPackageName(), null));
      startActivity(intent);
  }
}
