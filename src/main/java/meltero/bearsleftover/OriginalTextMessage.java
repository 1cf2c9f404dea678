package meltero.bearsleftover;
// SKELETON: placeholder so the tree compiles; a helper replaces this file with the real class.
import android.content.Context;
import android.view.View;
public class OriginalTextMessage {
    public void open(Context c, int title, int icon, int message, int[] buttons, boolean flag, View.OnClickListener l) { }
}
