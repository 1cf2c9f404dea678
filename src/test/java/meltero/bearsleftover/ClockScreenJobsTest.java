/*
 * Robolectric tests that drive the clock screen, the option menu and the common settings screen
 * through touches, clicks, broadcasts, fired alarms and full-window renders into bitmaps, then
 * check the started screens and services, the window attributes, the reloaded settings and single
 * pixel colours. Settings are written into the static DataBase fields before the clock is
 * launched, so each test has to load or set them first. MainActivity's static clock timer outlives
 * the activity, so it is cancelled after every test. Tests that read pixels run in native graphics
 * mode so that drawing really produces colours.
 */
package meltero.bearsleftover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** The clock screen, start on power connect and the common settings, run as the app joins them. */
public class ClockScreenJobsTest extends AppTest {

    @After
    public void stopClockTimer() {
        // The clock's tick thread is static and would otherwise post into the next test.
        if (MainActivity.clockTimer != null) MainActivity.clockTimer.timer.cancel();
    }

    /**
     * The shadow of the application records the activities and services started through it and
     * lets a test grant runtime permissions.
     */
    private ShadowApplication app() {
        return shadowOf((Application) context);
    }

    /**
     * Reads the class of an explicit intent's component; an intent without a component would throw
     * a NullPointerException here, so callers pass only intents that name a class.
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Before a touch there is no option button; after one, its click starts OptionMenu, and every
     * child of the menu's button row must start one of six screens.
     */
    @Test
    public void touchShowsOptionButtonWhoseMenuOpensEveryScreen() {
        MainActivity clock = launchClock().get();
        assertNull(clock.findViewById(R.id.option_btn));

        clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        clock.findViewById(R.id.option_btn).performClick();
        Intent menuIntent = shadowOf(clock).getNextStartedActivity();
        assertEquals(OptionMenu.class.getName(), started(menuIntent));

        // Granting storage access first lets the alarm and notify buttons open their screens
        // straight away instead of asking for the permission, as the test below shows they do
        // otherwise.
        app().grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        OptionMenu menu = Robolectric.buildActivity(OptionMenu.class, menuIntent).setup().get();
        // The row is found as the parent of complete_btn, so every sibling of that button, and the
        // button itself, is clicked.
        ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.complete_btn).getParent();
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            opened.add(started(intent));
            // Setting up each started screen from its own intent shows that it can be created the
            // way the menu launches it.
            Robolectric.buildActivity(ClockScreenJobsTest.<Activity>classOf(intent), intent).setup();
        }
        // Comparing sets ignores the order of the buttons and any screen that two buttons open.
        Set<String> expected = new HashSet<>();
        for (Class<?> screen : new Class<?>[] {ClockEditList.class, AlarmTaskList.class, NotifyEdit.class,
                CommonEdit.class, Info.class, Complete.class}) {
            expected.add(screen.getName());
        }
        assertEquals(expected, opened);
    }

    /**
     * Loads the class an intent names; an unknown class becomes an AssertionError so the test
     * fails rather than erroring out.
     */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> classOf(Intent intent) {
        try {
            return (Class<T>) Class.forName(started(intent));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void storedBrightnessAndKeepScreenOnHoldWhileResumed() {
        loadDataBase();
        DataBase.common.param.data.brightness_enable = true;
        DataBase.common.param.data.brightness = 30;
        DataBase.common.param.data.keep_screen_on = true;
        ActivityController<MainActivity> clock = Robolectric.buildActivity(MainActivity.class).setup();

        WindowManager.LayoutParams attrs = clock.get().getWindow().getAttributes();
        // The stored brightness is a percentage turned into the window's 0 to 1 scale: 30 becomes
        // 0.3.
        assertEquals(0.3f, attrs.screenBrightness, 0.001f);
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        clock.pause();    // gives back the window's own brightness, not the 0.01 floor
        attrs = clock.get().getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, attrs.screenBrightness, 0f);
        assertEquals(0, attrs.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void powerDisconnectClosesClockOnItsNextTick() throws Exception {
        loadDataBase();
        DataBase.common.param.data.close_by_disconnected = true;
        MainActivity clock = launchClock().get();

        // The first idle delivers the broadcast; the close itself waits for the clock's tick, so
        // the 600 ms sleep outlasts one 500 ms tick and the second idle runs what that tick
        // posted.
        context.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        Thread.sleep(600);
        idle();
        assertTrue(clock.isFinishing());
    }

    @Test
    public void startByConnectedOpensClockWhenPowerConnects() {
        loadDataBase();
        CommonEdit edit = Robolectric.buildActivity(CommonEdit.class).setup().get();
        // Switching the option on schedules an alarm aimed at EventReceiver; firing it by hand
        // must lead to ChargingChecker being started.
        edit.findViewById(R.id.start_by_connected).performClick();

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm check = alarms.peekNextScheduledAlarm();
        Intent checkIntent = shadowOf(check.operation).getSavedIntent();
        assertEquals(EventReceiver.class.getName(), started(checkIntent));
        alarms.fireAlarm(check);
        idle();

        Intent service = app().getNextStartedService();
        assertEquals(ChargingChecker.class.getName(), started(service));
        // A started service is only recorded by Robolectric, so it is created and given a start
        // command (flags 0, start id 1) explicitly before the power broadcast it listens for is
        // sent.
        Robolectric.buildService(ChargingChecker.class, service).create().startCommand(0, 1);
        context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertEquals(MainActivity.class.getName(), started(app().getNextStartedActivity()));
    }

    @Test
    public void commonEditSavesTogglesAndBrightness() {
        loadDataBase();
        CommonEdit edit = Robolectric.buildActivity(CommonEdit.class).setup().get();
        // Each click flips a toggle: keep_screen_on goes from on to off and the other two from off
        // to on, as the assertions after the reload show.
        edit.findViewById(R.id.keep_screen_on).performClick();
        edit.findViewById(R.id.close_by_disconnected).performClick();
        edit.findViewById(R.id.brightness_enable_tb).performClick();
        SeekBar bar = edit.findViewById(R.id.brightness_seek);
        tap(bar, bar.getWidth() * 3 / 4f);
        int chosen = bar.getProgress();
        // The check that the tap moved the bar away from 50 keeps the saved-value assertion from
        // passing on an unchanged value.
        assertNotEquals(50, chosen);

        // Reloading reads the values back from storage, so the assertions see what was persisted
        // and not just what is in memory.
        loadDataBase();
        CommonSetting.Common.Data saved = DataBase.common.param.data;
        assertFalse(saved.keep_screen_on);
        assertTrue(saved.close_by_disconnected);
        assertTrue(saved.brightness_enable);
        assertEquals(chosen, saved.brightness);
    }

    /**
     * Sends a down and, 50 ms later, an up at the same x, half way down the view; a SeekBar jumps
     * its progress to a tapped position.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenScreenSaverDimsClockOnItsCycleAndChosenFrameIsDrawn() {
        loadDataBase();
        CommonEdit edit = Robolectric.buildActivity(CommonEdit.class).setup().get();
        edit.findViewById(R.id.screen_saver).performClick();
        // The rows of these list dialogs carry their enum's ordinal as their view id, so CYCLE3
        // and ROUND_RECT are picked by ordinal.
        ShadowDialog.getLatestDialog().findViewById(ScreenSaver.SCREEN_SAVER_TYPE.CYCLE3.ordinal()).performClick();
        edit.findViewById(R.id.round_rect).performClick();
        ShadowDialog.getLatestDialog().findViewById(CommonSetting.FRAME.ROUND_RECT.ordinal()).performClick();

        loadDataBase();
        // Set after the second load so that the load does not overwrite it; 0xC8 in the red
        // channel then marks the undimmed background.
        DataBase.clock.common.data.background_color = 0xFFC8C8C8;
        MainActivity clock = launchClock().get();
        View root = clock.getWindow().getDecorView();
        int[] band = new int[2];
        // The upper band's window position is both where the black frame is checked and the origin
        // of the pixel sampled for dimming.
        MainActivity.painter_v_upper.getLocationInWindow(band);
        int[] clockTop = new int[2];
        MainActivity.painter_v.getLocationInWindow(clockTop);
        // The bitmap has the decor view's size, so each root.draw renders the whole window into
        // it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Each draw of the screen drives the saver once (from the lower band); red[i] follows i steps.
        int[] red = new int[61];
        for (int i = 0; i < red.length; i++) {
            root.draw(canvas);
            if (i == 0) {
                assertEquals(0xFF000000, bitmap.getPixel(band[0], band[1]));
                // No black between the upper band and the clock, nor below the lower band (whose
                // quarter of the screen, in whole pixels, may leave out the very last row).
                assertEquals(0xFFC8C8C8, bitmap.getPixel(root.getWidth() / 2, clockTop[1] - 1));
                assertEquals(0xFFC8C8C8, bitmap.getPixel(root.getWidth() / 2, root.getHeight() - 2));
            }
            // Samples the row just below the band's top at the band's x plus half the screen
            // width, keeping only the red byte (bits 16 to 23).
            red[i] = (bitmap.getPixel(band[0] + root.getWidth() / 2, band[1] + 1) >> 16) & 0xff;
        }
        // CYCLE3 keeps the colour for 3 s of ticks, fades to black, stays dark as long, fades back.
        assertEquals(0xC8, red[7]);
        assertTrue(red[8] < 0xC8);
        // Cycles fade by 16 a step: black after 16 steps, back in full 16 steps after the dark time.
        assertEquals(0, red[27]);
        assertEquals(0xC8, red[47]);
    }

    @Test
    public void alarmAndNotifyButtonsAskForStorageBeforeOpening() {
        // No storage permission is granted here, unlike the first test, so only the screens that
        // need none may open.
        OptionMenu menu = Robolectric.buildActivity(OptionMenu.class).setup().get();
        ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.complete_btn).getParent();
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).performClick();
        }
        // Drains every started intent; those without a component name no screen and are skipped.
        for (Intent intent; (intent = shadowOf(menu).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) opened.add(started(intent));
        }
        assertTrue(opened.contains(CommonEdit.class.getName()));
        assertFalse(opened.contains(AlarmTaskList.class.getName()) || opened.contains(NotifyEdit.class.getName()));
        // Only the storage permission is asked for when the alarm and notify buttons are refused.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void startByConnectedSwitchedOffStopsCheckerAndBootStartsNone() {
        loadDataBase();
        CommonEdit edit = Robolectric.buildActivity(CommonEdit.class).setup().get();
        // The second click switches the option off again, which must remove the scheduled alarm
        // and stop ChargingChecker.
        edit.findViewById(R.id.start_by_connected).performClick();
        edit.findViewById(R.id.start_by_connected).performClick();

        assertTrue(shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
        assertEquals(ChargingChecker.class.getName(), started(app().getNextStoppedService()));
        // After switching off, a boot broadcast must start no service.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(app().getNextStartedService());
    }

    /**
     * In landscape the clock draws the round frame itself: the corner pixel (0, 0) is black while
     * the top row's middle, at y 1, already shows the background.
     */
    @Test
    @Config(qualifiers = "land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void landscapeClockDrawsTheChosenFrameItself() {
        loadDataBase();
        DataBase.common.param.data.frame = CommonSetting.FRAME.ROUND_RECT;
        DataBase.clock.common.data.background_color = 0xFFC8C8C8;
        View root = launchClock().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));

        assertEquals(0xFF000000, bitmap.getPixel(0, 0));
        assertEquals(0xFFC8C8C8, bitmap.getPixel(root.getWidth() / 2, 1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapScreenSaverStaysDarkUntilTheClockIsTouched() {
        loadDataBase();
        DataBase.common.param.data.screen_saver = ScreenSaver.SCREEN_SAVER_TYPE.WAIT_TAP;
        DataBase.clock.common.data.background_color = 0xFFC8C8C8;
        MainActivity clock = launchClock().get();
        View root = clock.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 120 draws go well past any fade, and the wait-for-tap saver must still be dark at the
        // end of them.
        for (int i = 0; i < 120; i++) root.draw(canvas);
        assertEquals(0xFF000000, bitmap.getPixel(root.getWidth() / 2, 1));

        // A touch on the clock, followed by idle for any posted work, must bring the background
        // back on the very next draw.
        clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        root.draw(canvas);
        assertEquals(0xFFC8C8C8, bitmap.getPixel(root.getWidth() / 2, 1));
    }
}
