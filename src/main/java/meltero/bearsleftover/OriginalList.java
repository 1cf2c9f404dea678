package meltero.bearsleftover;
// SKELETON: placeholder so the tree compiles; a helper replaces this file with the real class.
import android.content.Context;
import android.view.View;
public class OriginalList {
    public static class ListItem {
        public ListItem(String text, Integer icon) { this.text = text; this.icon = icon; }
        public final String text; public final int icon;
    }
    public void open(Context c, int title, int icon, String[] items, View.OnClickListener l) { }
    public void open(Context c, int title, int icon, ListItem[] items, View.OnClickListener l) { }
}
