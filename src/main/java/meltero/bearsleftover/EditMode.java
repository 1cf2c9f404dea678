/*
 * Declares an activity with no behavior beyond Activity's own.
 */
package meltero.bearsleftover;

import android.app.Activity;

public class EditMode extends Activity {

}
