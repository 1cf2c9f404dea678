package meltero.bearsleftover;
// SKELETON: placeholder so the tree compiles; a helper replaces this file with the real class.
import android.content.Context;
import android.view.View;
public class OriginalEditTextList {
    public void open(Context c, int title, int icon, String[] texts, String[] hints, int inputType, int[] buttons, View.OnClickListener l) { }
    public String getString(int i) { return ""; }
}
