/*
 * Robolectric tests of how OptionMenu gates paid features on what the billing service reports.
 * With no purchase listed, the menu leaves the authorization off, keeps the complete button and
 * the ad visible, and the alarm and layout screens hide their extra entries. When a store object
 * bound in place of the store's service lists the app's product with the app's payload, the check
 * counts one pass, and after the menu resumes the limits are lifted. Each test sets up the menu
 * and then idles so the service connection and purchase check run before asserting.
 */
package meltero.bearsleftover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** The purchase gate that OptionMenu opens or keeps shut from what the store reports. */
public class PurchaseGateTest extends AppTest {

    /** A store that reports the app's item as bought with the app's payload. */
    static class PaidStore extends IInAppBillingService.Unpaid {
        /**
         * Takes the unpaid store's bundle and adds one purchase record whose product id and
         * developer payload are the ones Billing expects.
         */
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = super.getPurchases(apiVersion, packageName, type, continuationToken);
            try {
                JSONObject purchase = new JSONObject()
                        .put("orderId", "order-1").put("packageName", packageName)
                        .put("productId", Billing.PRODUCT_ID).put("purchaseTime", "1")
                        .put("purchaseState", "0").put("developerPayload", Billing.PAYLOAD)
                        .put("purchaseToken", "token-1");
                bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(purchase.toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return bundle;
        }
    }

    private ActivityController<OptionMenu> openOptionMenu() {
        ActivityController<OptionMenu> menu = Robolectric.buildActivity(OptionMenu.class).setup();
        // Idling lets the store connection and the purchase check it starts finish before the
        // caller asserts.
        idle();
        return menu;
    }

    @Test
    public void unpaidUserKeepsFreeLimits() {
        OptionMenu menu = openOptionMenu().get();

        assertFalse(Billing.isAuthorized());
        assertEquals(0, DataBase.common.param.data.pay_check_count);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.complete_btn).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ad).getVisibility());

        AlarmTaskList alarms = Robolectric.buildActivity(AlarmTaskList.class).setup().get();
        // Without a purchase, the second alarm entry and the second layout entry stay hidden.
        assertEquals(View.GONE, alarms.findViewById(R.id.alarm1).getVisibility());
        ClockEditList layouts = Robolectric.buildActivity(ClockEditList.class).setup().get();
        assertEquals(View.GONE, layouts.findViewById(R.id.edit1).getVisibility());
    }

    @Test
    public void purchaseReportedByStoreLiftsLimits() {
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), new PaidStore());
        ActivityController<OptionMenu> menu = openOptionMenu();
        // One purchase check has run by the time the menu is idle.
        assertEquals(1, DataBase.common.param.data.pay_check_count);

        // The menu applies the new authorization on its next resume, which hides the complete
        // button.
        menu.pause().resume();

        assertTrue(Billing.isAuthorized());
        assertEquals(View.GONE, menu.get().findViewById(R.id.complete_btn).getVisibility());
        AlarmTaskList alarms = Robolectric.buildActivity(AlarmTaskList.class).setup().get();
        assertEquals(View.VISIBLE, alarms.findViewById(R.id.alarm1).getVisibility());
    }
}
