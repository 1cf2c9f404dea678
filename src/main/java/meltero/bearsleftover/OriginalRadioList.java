package meltero.bearsleftover;
// SKELETON: placeholder so the tree compiles; a helper replaces this file with the real class.
import android.content.Context;
import android.view.View;
public class OriginalRadioList {
    public void open(Context c, int title, int icon, String[] items, int[] buttons, int selected, View.OnClickListener l, View.OnClickListener b) { }
}
