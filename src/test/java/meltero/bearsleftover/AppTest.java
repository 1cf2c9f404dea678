package meltero.bearsleftover;

import android.content.Context;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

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
    }

    /** Creates and loads the settings, as MainActivity does at its first start. */
    protected void loadDataBase() {
        DataBase.createDataBase(context);
        DataBase.loadAllDataBase(context);
    }
}
