/*
 * An activity that shows the complete layout on a black background and offers a buy button for the
 * in-app item "complete". The button handler asks the billing service held in OptionMenu.mService
 * for a buy intent and launches it, and then closes the activity right away. The purchase outcome
 * is reported only through purchaseBilling's return code and the log.
 */
package meltero.bearsleftover;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.vending.billing.IInAppBillingService;

public class Complete extends Activity {

    LinearLayout ll;
    boolean complete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Runs on every return to the foreground, so the color is applied again after each pause.
        setBackgroundColor(Color.BLACK);
    }

    public void onBuy(View v){
        // The return code is not checked, so the activity finishes whether the purchase screen
        // started or not.
        purchaseBilling(v.getContext(), OptionMenu.mService, "complete", "Injury forces Japan's Ohtani out of World Baseball Classic.");
        finish();
    }

    /**
     * 購入ボタン
     * 整数値
     * (正常に動作した場合は、インテントの呼び出しを行う)
     */
    public int purchaseBilling(final Context context, final IInAppBillingService mService, final String itemId, final String payloadStr) {
        Bundle buyIntentBundle;
        int result;
        try {
            // API version 3 with type "inapp" asks for a one-time product; any exception,
            // including a NullPointerException from a null mService, makes the method return -1.
            buyIntentBundle = mService.getBuyIntent(3, context.getPackageName(), itemId, "inapp", payloadStr);


        } catch (final Exception e) {
            Log.v("mService.getBuyIntent", " error = " + e.getLocalizedMessage());
            result = -1;
            return result;
        }

        // A code of 0 means the bundle holds a usable BUY_INTENT; any other code is logged and
        // returned unchanged.
        result = buyIntentBundle.getInt("RESPONSE_CODE");

        if (result == 0) {
            final PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");


            try {
                // The store's reply comes back tagged with request code 1001, and the three zeros
                // add no intent flags; a launch failure returns -2, so callers can tell it apart
                // from a getBuyIntent failure (-1).
                startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
            } catch (final Exception e) {
                return -2;
            }

        } else {

            Log.v("result","purchase error = "+result);

        }
        return result;
    }

    void setBackgroundColor(int color){
        // The view is looked up on each call; if the current layout has no info_main_ll, no color
        // is applied.
        ll = (LinearLayout)this.findViewById(R.id.info_main_ll);
        if ( ll != null ) {
            ll.setBackgroundColor(color);
        }
    }


}
