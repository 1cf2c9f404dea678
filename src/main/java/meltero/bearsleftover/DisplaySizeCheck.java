package meltero.bearsleftover;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

/**
 * Size of the whole display, status and navigation bars included, which the clock layout is
 * scaled to.
 */
public class DisplaySizeCheck {

    /**
     * Full display size in pixels, in the current orientation.
     */
    public static Point getRealSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size;
    }
}
