/*
 * Draws one seven-segment digit onto a Canvas as filled polygons, using the constructor's Paint
 * and one reused Path. SetNumber draws the middle segment G around (x, y), then moves a cursor
 * through F, A, B, C, D and E. Each position is offset from the previous one, so the segment
 * blocks cannot be reordered without redoing the offsets. Each segment gets col_on or col_off by
 * testing the digit against the digits that light it.
 */
package meltero.bearsleftover;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class Paint7Seg {
    Paint paint;
    Path path = new Path();

    Paint7Seg(Paint paint) {
        this.paint = paint;
    }

    /**
     * digit is 0-9; any other value draws all seven segments in col_off. (x, y) is
     * the centre of the middle segment G. With size 10 (width 10, gap 2) the digit spans
     * x-22..x+22 and y-39..y+39.
     */
    public void SetNumber(int digit, int col_on, int col_off, float x, float y, float size, Canvas canvas) {
        float LEG_LENGTH;
        float LEG_WIDTH;

        // The gap between segments is size/5 and the thickness is size, clamped to at least 1. The
        // gap is not clamped, so size 0.5 gives thickness 1 and gap 0.1.
        LEG_LENGTH = size / 5;LEG_WIDTH = size;if (1 > size) LEG_WIDTH = 1;
        // Each segment starts with rewind so the path holds only that segment; without it each
        // drawPath would repaint earlier segments in the new colour.
        path.rewind();
        paint.setStyle(Paint.Style.FILL);

        if(digit==2||digit==3||digit==4||digit==5||digit==6||digit==8||digit==9)paint.setColor(col_on); else paint.setColor(col_off);//G

        path.moveTo(x+LEG_WIDTH ,y-LEG_WIDTH / 2);
        path.lineTo(x+LEG_WIDTH * 5 / 3 ,y);
        path.lineTo(x+LEG_WIDTH ,y+LEG_WIDTH / 2);
        path.lineTo(x-LEG_WIDTH ,y+LEG_WIDTH / 2);
        path.lineTo(x-LEG_WIDTH * 5 / 3 ,y);
        path.lineTo(x-LEG_WIDTH ,y-LEG_WIDTH / 2);
        path.close();
        canvas.drawPath(path, paint);

        path.rewind();
        if(digit==0||digit==4||digit==5||digit==6||digit==8||digit==9)paint.setColor(col_on); else paint.setColor(col_off);//F
        // The cursor moves to F's top outer corner, (x-22, y-37) for size 10, and the pentagon
        // ends in a point at y-2 just above G.
        x = x - LEG_WIDTH * 2 - LEG_LENGTH;
        y = y - LEG_WIDTH * 7 / 2 - LEG_LENGTH;
        path.moveTo(x ,y);
        path.lineTo(x ,y+LEG_WIDTH * 3);
        path.lineTo(x+LEG_WIDTH / 3 ,y+LEG_WIDTH * 7 / 2);
        path.lineTo(x+LEG_WIDTH ,y+LEG_WIDTH * 3);
        path.lineTo(x+LEG_WIDTH ,y+LEG_WIDTH);
        path.close();
        canvas.drawPath(path, paint);

        path.rewind();
        if(digit==0||digit==2||digit==3||digit==5||digit==6||digit==7||digit==8||digit==9)paint.setColor(col_on); else paint.setColor(col_off);//A
        // A starts one gap right and up from F's corner: for size 10 a trapezoid from x-20 to x+20
        // along y-39, narrowing to x-10..x+10 at y-29.
        x = x + LEG_LENGTH;
        y = y - LEG_LENGTH;
        path.moveTo(x ,y);
        path.lineTo(x+LEG_WIDTH * 4 ,y);
        path.lineTo(x+LEG_WIDTH * 3 ,y+LEG_WIDTH);
        path.lineTo(x+LEG_WIDTH ,y+LEG_WIDTH);
        path.close();
        canvas.drawPath(path, paint);

        path.rewind();
        if(digit==0||digit==1||digit==2||digit==3||digit==4||digit==7||digit==8||digit==9)paint.setColor(col_on); else paint.setColor(col_off);//B
        x = x + LEG_WIDTH * 4 + LEG_LENGTH;
        y = y + LEG_LENGTH;
        path.moveTo(x ,y);
        path.lineTo(x ,y+LEG_WIDTH * 3);
        path.lineTo(x-LEG_WIDTH / 3 ,y+LEG_WIDTH * 7 / 2);
        path.lineTo(x-LEG_WIDTH ,y+LEG_WIDTH * 3);
        path.lineTo(x-LEG_WIDTH ,y+LEG_WIDTH);
        path.close();
        canvas.drawPath(path, paint);

        path.rewind();
        if(digit==0||digit==1||digit==3||digit==4||digit==5||digit==6||digit==7||digit==8||digit==9)paint.setColor(col_on); else paint.setColor(col_off);//C
        // C keeps B's x and drops by twice (3.5 thickness + gap), 74 for size 10, putting its
        // lower corner at y+37 so it mirrors B below G.
        y = y + (LEG_WIDTH * 7 / 2 + LEG_LENGTH) * 2;
        path.moveTo(x ,y);
        path.lineTo(x ,y-LEG_WIDTH * 3);
        path.lineTo(x-LEG_WIDTH / 3 , y - LEG_WIDTH * 7 / 2);
        path.lineTo(x-LEG_WIDTH ,y-LEG_WIDTH * 3);
        path.lineTo(x-LEG_WIDTH ,y-LEG_WIDTH);
        path.close();
        canvas.drawPath(path, paint);

        path.rewind();
        if(digit==0||digit==2||digit==3||digit==5||digit==6||digit==8||digit==9)paint.setColor(col_on); else paint.setColor(col_off);//D
        x = x - LEG_LENGTH;
        y = y + LEG_LENGTH;
        path.moveTo(x ,y);
        path.lineTo(x-LEG_WIDTH * 4 ,y);
        path.lineTo(x-LEG_WIDTH * 3 ,y-LEG_WIDTH);
        path.lineTo(x-LEG_WIDTH ,y-LEG_WIDTH);
        path.close();
        canvas.drawPath(path, paint);

        path.rewind();
        if(digit==0||digit==2||digit==6||digit==8)paint.setColor(col_on); else paint.setColor(col_off);//E
        x = x - LEG_WIDTH * 4 - LEG_LENGTH;
        y = y - LEG_LENGTH;
        path.moveTo(x ,y);
        path.lineTo(x ,y-LEG_WIDTH * 3);
        path.lineTo(x+LEG_WIDTH / 3 ,y-LEG_WIDTH * 7 / 2);
        path.lineTo(x+LEG_WIDTH ,y-LEG_WIDTH * 3);
        path.lineTo(x+LEG_WIDTH ,y-LEG_WIDTH);
        path.close();
        canvas.drawPath(path, paint);
    }
}
