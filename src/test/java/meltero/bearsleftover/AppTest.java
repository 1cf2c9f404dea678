package meltero.bearsleftover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

/**
 * Base of the app's Robolectric tests: gives MediaPlayer its media info, as the host does, and
 * clears the app's static state, which outlives a test inside Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Context context;

    @Before
    public void resetApp() {
        context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Billing.setAuthorized(false);
        DataBase.common = null;
        // An editor left open by an earlier test keeps the static Painter in edit mode.
        Painter.setEditMode(false);
    }

    /** Creates and loads the settings, as MainActivity does at its first start. */
    protected void loadDataBase() {
        DataBase.createDataBase(context);
        DataBase.loadAllDataBase(context);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the clock screen with the launcher's intent, as the launcher does. */
    protected ActivityController<MainActivity> launchClock() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> clock = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        idle();
        return clock;
    }

    /** Clicks the row or button with this index in the dialog shown last; the app's dialogs number them so. */
    protected static void clickInDialog(int index) {
        ShadowDialog.getLatestDialog().findViewById(index).performClick();
        idle();
    }

    /** The view showing this text; the buttons wired in XML have no id. */
    protected static View withText(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
