package meltero.bearsleftover;
// SKELETON: placeholder so the tree compiles; a helper replaces this file with the real class.
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class ColorPickerView extends View {
    public interface OnColorChangedListener { void colorChanged(int color); }
    public ColorPickerView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setListener(OnColorChangedListener listener) { }
}
