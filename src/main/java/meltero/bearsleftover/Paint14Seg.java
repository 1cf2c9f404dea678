package meltero.bearsleftover;
// SKELETON: placeholder so the tree compiles; a helper replaces this file with the real class.
import android.graphics.Canvas;
import android.graphics.Paint;
public class Paint14Seg {
    Paint14Seg(Paint paint) { }
    public void SetChar(char c, int col_on, int col_off, float x, float y, float size, Canvas canvas) { }
}
