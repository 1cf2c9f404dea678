/*
 * Holds the purchase state in the static flag authorized, false until setAuthorized sets it, plus
 * the product id and payload constants.
 */
package meltero.bearsleftover;

import android.app.Activity;

public class Billing extends Activity {
    public static final String PRODUCT_ID = "complete";
    public static final String PAYLOAD = "Injury forces Japan's Ohtani out of World Baseball Classic.";
    public static boolean authorized = false;
    public static boolean isAuthorized(){
        return authorized;
    }
    static void setAuthorized(boolean authorzed)
    {
        Billing.authorized = authorzed;
    }
}
