package meltero.bearsleftover;
// SKELETON: placeholder so the tree compiles; a helper replaces this file with the real class.
import android.app.Activity;
import android.graphics.Point;
public class DisplaySizeCheck {
    public static Point getRealSize(Activity activity) { return new Point(1080, 1920); }
}
