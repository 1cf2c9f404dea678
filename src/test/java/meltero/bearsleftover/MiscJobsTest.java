/*
 * Robolectric tests for the layout list, the info screen, the purchase screen and the FR line log,
 * each started through the app's own classes and static state. Layout choice and the free limit
 * are checked by reloading DataBase after each step. Info's mail intent has to carry every
 * settings text. Buying goes through a bound store object that counts purchase requests. The FR
 * tests fill the log, commit it and read back what was kept across its numbered preference slots.
 */
package meltero.bearsleftover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** ClockEditList, Info, Complete and FR, each run from its start on the app's own classes. */
public class MiscJobsTest extends AppTest {

    /** The unpaid store, counting the purchases asked of it. */
    static class CountingStore extends IInAppBillingService.Unpaid {
        /**
         * How often getBuyIntent was called; the call itself is passed on unchanged to the unpaid
         * store.
         */
        int buyAsks;

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            buyAsks++;
            return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
        }
    }

    @Test
    public void clockEditListChoosesShownLayoutAndOpensEditor() {
        loadDataBase();
        // Authorization is needed to choose a layout other than 0, as the next test shows.
        Billing.setAuthorized(true);
        ClockEditList list = Robolectric.setupActivity(ClockEditList.class);

        // Choosing radio 3 unchecks radio 0, sets the live selected id and persists clock_edit_id,
        // which the reload below confirms.
        list.findViewById(R.id.select_edit_radio_3).performClick();
        assertTrue(((ToggleButton) list.findViewById(R.id.select_edit_radio_3)).isChecked());
        assertFalse(((ToggleButton) list.findViewById(R.id.select_edit_radio_0)).isChecked());
        assertEquals(3, DataBase.clock.selected_id);
        loadDataBase();
        assertEquals(3, DataBase.common.param.data.clock_edit_id);
        assertEquals(3, DataBase.clock.selected_id);

        // Reset to 0 so that the assertion after the click proves the edit button set the id to 3.
        EditMain.setSelectedId(0);
        list.findViewById(R.id.select_edit_btn_3).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EditMain.class.getName(), next.getComponent().getClassName());
        assertEquals(3, EditMain.selected_id);
        // Setting up the editor from the started intent loads layout 3 into the editor's data.
        Robolectric.buildActivity(EditMain.class, next).setup();
        assertEquals(3, DataBase.clock_edit.selected_id);
    }

    @Test
    public void freeUserIsHeldToLayoutZero() {
        loadDataBase();
        DataBase.common.param.data.clock_edit_id = 3;
        // Layout 3 is stored for a user without authorization; opening the list must put both the
        // stored and the live id back to 0.
        DataBase.common.param.saveClockEditId();
        Robolectric.setupActivity(ClockEditList.class);

        loadDataBase();
        assertEquals(0, DataBase.common.param.data.clock_edit_id);
        assertEquals(0, DataBase.clock.selected_id);
    }

    @Test
    public void infoShowsVersionAndMailsAllSettings() {
        loadDataBase();
        Info info = Robolectric.setupActivity(Info.class);
        assertEquals("VERSION:1.0", ((TextView) info.findViewById(R.id.version_txt)).getText().toString());
        assertEquals("(C) " + info.getString(R.string.supplier),
                ((TextView) info.findViewById(R.id.supplier)).getText().toString());

        withText(info, R.string.lbl_mail).performClick();
        Intent mail = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        for (String part : new String[] { DataBase.common.param.getSettingDataText(),
                DataBase.notify.param.getSettingDataText(), DataBase.alarm.param.getSettingDataText(),
                DataBase.clock.getSettingDataText() }) {
            // Each part must be longer than four characters so that body.contains is not met by a
            // near-empty text.
            assertTrue(part.length() > 4);
            assertTrue(part, body.contains(part));
        }
        assertTrue(body.endsWith("fre$"));
    }

    @Test
    public void buyIsRefusedByStoreAndUnlocksNothing() {
        CountingStore store = new CountingStore();
        // Binding to the store's component now hands back the counting store; setting up the menu
        // and idling lets that connection and its purchase check run.
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        ActivityController<OptionMenu> menu = Robolectric.buildActivity(OptionMenu.class).setup();
        idle();
        menu.get().findViewById(R.id.complete_btn).performClick();
        Intent toComplete = shadowOf(menu.get()).getNextStartedActivity();
        // Complete is opened from the intent the menu's complete button starts, as in the app.
        Complete complete = Robolectric.buildActivity(Complete.class, toComplete).setup().get();

        withText(complete, R.string.lbl_buy).performClick();
        assertEquals(1, store.buyAsks);
        assertTrue(complete.isFinishing());
        // Pausing and resuming the menu makes it show the authorization state again; the complete
        // button stays visible.
        menu.pause().resume();
        assertFalse(Billing.isAuthorized());
        assertEquals(0, DataBase.common.param.data.pay_check_count);
        assertEquals(View.VISIBLE, menu.get().findViewById(R.id.complete_btn).getVisibility());
    }

    @Test
    public void buyWithoutStoreConnectionUnlocksNothing() {
        loadDataBase();
        // With no store connection held by OptionMenu, buying must simply close Complete and grant
        // nothing.
        OptionMenu.mService = null;
        Complete complete = Robolectric.setupActivity(Complete.class);
        withText(complete, R.string.lbl_buy).performClick();
        assertTrue(complete.isFinishing());
        assertFalse(Billing.isAuthorized());
        assertEquals(0, DataBase.common.param.data.pay_check_count);
    }

    @Test
    public void frKeepsLast100LinesInFiveRotatingSlots() {
        FR.init(context);
        for (int i = 0; i < 150; i++)
            FR.i("C", "m", "line" + i, "x");
        FR.commit(context);
        String saved = FR.load(context);
        // Splitting at each line's " x" ending counts what was kept: 150 lines in, exactly 100
        // kept, line0 to line49 dropped.
        assertEquals(100, saved.split(" x\n").length - 1);
        assertFalse(saved.contains(" line49 "));
        assertTrue(saved.contains(" line50 ") && saved.contains(" line149 "));

        // Five more commits of one line each; after them line50 can no longer be loaded while each
        // of the five new lines can, so the earliest commit's slot has been reused.
        for (int k = 1; k <= 5; k++) {
            FR.w("C", "m", "commit" + k, "x");
            FR.commit(context);
        }
        saved = FR.load(context);
        assertFalse(saved.contains(" line50 "));
        for (int k = 1; k <= 5; k++)
            assertTrue(saved.contains(" commit" + k + " "));
    }

    @Test
    public void frMainSavesOnlyAFullQueue() {
        FR.init(context);
        for (int i = 0; i < 100; i++)
            FR.i("C", "m", "full" + i, "x");
        // The first call sees 100 queued lines and saves them; the second sees a single line and
        // saves nothing.
        FR.main(context);
        FR.e("C", "m", "single", "x");
        FR.main(context);
        String saved = FR.load(context);
        assertTrue(saved.contains(" full99 "));
        assertFalse(saved.contains(" single "));
    }

    @Test
    public void frInitResumesRotationAtSavedSlot() {
        // FRM holds the slot number to resume at; with 3 stored, the next commit is written under
        // FR3.
        context.getSharedPreferences(context.getPackageName(), 0).edit().putInt("FRM", 3).commit();
        FR.init(context);
        FR.i("C", "m", "resumed", "x");
        FR.commit(context);
        assertTrue(context.getSharedPreferences(context.getPackageName(), 0).getString("FR3", "").contains(" resumed "));
    }
}
