/*
 * Robolectric tests that run settings jobs through the app's own dialogs: each one opens a screen,
 * clicks the button that shows a dialog, picks a row or fills in a field, and then checks the
 * dialog's state, the button labels and the values saved in the package's shared preferences or
 * held in DataBase. Dialog rows and buttons are found by small integer view ids and by exact-class
 * tree searches. The last test also follows the editor's save on its own thread and the end of its
 * blink timer when the activity is destroyed.
 */
package meltero.bearsleftover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Timer;
import java.util.TimerTask;

/** The jobs that run through the app's own dialogs, each through the screen that opens them. */
public class DialogJobsTest extends AppTest {

    /**
     * The shared preferences named after the package, opened with mode 0 (private), are where the
     * saved settings are read back.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(context.getPackageName(), 0);
    }

    /** The first view of exactly this class in the tree (Button here excludes RadioButton). */
    private static <T extends View> T first(View v, Class<T> type) {
        // The search is depth first in child order, returns null when no view matches, and
        // compares exact classes so that subclasses do not match.
        if (v.getClass() == type) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Opens the list dialog behind a settings button and picks row i of it. */
    private Dialog pick(Activity screen, int button, int i) {
        // Rows of these dialogs carry their index as their view id, so row i is reached with
        // findViewById(i).
        screen.findViewById(button).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        list.findViewById(i).performClick();
        return list;
    }

    @Test
    public void longPressRenamesClockLayout() {
        loadDataBase();
        ClockEditList screen = Robolectric.setupActivity(ClockEditList.class);
        Button slot = screen.findViewById(R.id.select_edit_btn_0);

        // A long press opens a rename dialog whose text field starts with the slot's current
        // label.
        slot.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = first(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals(slot.getText().toString(), field.getText().toString());
        field.setText("Kitchen");
        // The view with id 1 applies the name: the dialog closes, the preference is written and
        // the slot's label changes.
        dialog.findViewById(1).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Kitchen", prefs().getString("Common0title", null));
        assertEquals("Kitchen", slot.getText().toString());
    }

    @Test
    public void commonSettingsPickedFromListsAreSaved() {
        loadDataBase();
        CommonEdit screen = Robolectric.setupActivity(CommonEdit.class);

        // Picking from the orientation list closes it by itself.
        assertFalse(pick(screen, R.id.orientation, 2).isShowing());
        pick(screen, R.id.screen_saver, 5);
        pick(screen, R.id.round_rect, 1);

        // Preferences hold the enum ordinals; these assertions pin row 2 to PORTRAIT, row 5 to
        // WAIT_HOUR and row 1 to ROUND_RECT.
        assertEquals(CommonSetting.ORIENTATION.PORTRAIT.ordinal(), prefs().getInt("Commonorientation", -1));
        assertEquals(ScreenSaver.SCREEN_SAVER_TYPE.WAIT_HOUR.ordinal(), prefs().getInt("Commonscreen_saver", -1));
        assertEquals(CommonSetting.FRAME.ROUND_RECT.ordinal(), prefs().getInt("Commonframe", -1));
        assertEquals(screen.getString(R.string.portrait), ((Button) screen.findViewById(R.id.orientation)).getText().toString());
        assertEquals(screen.getString(R.string.style_round_square), ((Button) screen.findViewById(R.id.round_rect)).getText().toString());
    }

    @Test
    public void labelModeIsSetThroughTheTextDialog() {
        loadDataBase();
        EditMain.setSelectedId(0);
        EditMain screen = Robolectric.setupActivity(EditMain.class);
        // Row 0 of the parts list is the default layout's first label.
        pick(screen, R.id.select, 0);
        screen.findViewById(R.id.config1).performClick();
        Dialog text = ShadowDialog.getLatestDialog();

        text.findViewById(R.id.label_mode_select).performClick();
        Dialog modes = ShadowDialog.getLatestDialog();
        // Before a mode is chosen, the radio button with id 0 is checked.
        assertTrue(((RadioButton) modes.findViewById(0)).isChecked());
        modes.findViewById(ClockSetting.LABEL_MODE.BLINK.ordinal()).performClick();
        // Scrolling needs the full version: refused with a message, the list stays open.
        modes.findViewById(ClockSetting.LABEL_MODE.SCROLL_LEFT.ordinal()).performClick();
        assertNotSame(modes, ShadowDialog.getLatestDialog());
        assertTrue(modes.isShowing());
        // The exact-class search skips the RadioButtons and reaches the list's plain button, which
        // closes the list while BLINK stays chosen.
        first(modes.getWindow().getDecorView(), Button.class).performClick();
        assertFalse(modes.isShowing());
        text.findViewById(R.id.text_input_ok_btn).performClick();

        // The mode is read from the in-memory editor data, which the text dialog's OK button
        // updates.
        assertEquals(ClockSetting.LABEL_MODE.BLINK, DataBase.clock_edit.label.data[0].mode);
    }

    @Test
    public void leavingChangedEditorAsksAndYesSaves() throws Exception {
        loadDataBase();
        EditMain.setSelectedId(0);
        ActivityController<EditMain> editing = Robolectric.buildActivity(EditMain.class).setup();
        EditMain screen = editing.get();
        // Moves label 0 so the editor has a change; its new x position is what a save has to
        // write.
        screen.onRightBtn(null);
        float moved = DataBase.clock_edit.label.data[0].posx;

        // With a change pending, Back does not finish the screen and writes nothing yet; it asks
        // first.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        assertFalse(prefs().contains("Label00posx"));
        // The view with id 2 answers yes; the save runs on the screen's thread, so join waits for
        // it and idle then runs the finish it posts.
        ShadowDialog.getLatestDialog().findViewById(2).performClick();
        screen.thread.join();
        idle();

        assertEquals(moved, prefs().getFloat("Label00posx", -1f), 0f);
        assertTrue(screen.isFinishing());
        // The part's blink timer ends with the screen.
        editing.pause().stop().destroy();
        Timer blink = screen.parts_blink_timer.timer;
        assertThrows(IllegalStateException.class, () -> blink.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }
}
