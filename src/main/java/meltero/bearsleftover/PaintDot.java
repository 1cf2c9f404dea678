/*
 * Paints one dot of side or diameter size centred on (x, y) in the given colour, keeping the
 * shared Paint's current style. The switch picks a circle, a rounded square with a fixed 6-pixel
 * corner radius, or a plain square for SQUARE, MAX and anything else.
 */
package meltero.bearsleftover;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class PaintDot {

    Paint paint;

    public enum ROUND_TYPE {
        SQUARE,
        ROUND_SQUARE,
        CIRCLE,
        MAX,
    }


    public PaintDot(Paint paint) {
        this.paint = paint;
    }

    public void SetDot(int col, float x, float y, float size, ROUND_TYPE round_type, Canvas canvas) {
        paint.setColor(col);
            float radius;
            radius = size / 2;
            RectF r = new RectF(x - radius, y - radius, x + radius, y + radius);
            switch(round_type) {
                case CIRCLE:
                    canvas.drawCircle(x,y,radius,paint);
                    break;

                case ROUND_SQUARE:
                    canvas.drawRoundRect(r, 6, 6, paint);
                    break;

                case SQUARE:
                default:
                    canvas.drawRect(r,paint);
                    break;
            }
    }
}
