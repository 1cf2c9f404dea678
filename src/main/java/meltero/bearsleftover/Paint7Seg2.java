/*
 * Draws one seven-segment digit by walking the same cursor as the plain renderer, from G through
 * F, A, B, C, D and E, but with the four outer corners rounded. Each corner belongs to one
 * segment: A takes top-left, B top-right, C bottom-right and D bottom-left, each with a quarter
 * arc added by arcTo. The segment meeting it at that corner is shortened so the two do not
 * overlap. One RectF per call serves as the oval for every arc.
 */
package meltero.bearsleftover;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class Paint7Seg2 {

    Paint paint;
    Path path = new Path();

    Paint7Seg2(Paint paint) {
        this.paint = paint;
    }

    /**
     * digit outside 0-9 draws every segment in col_off. The Paint keeps the last color and FILL
     * style after the call.
     */
    public void SetNumber(int digit, int col_on, int col_off, float x, float y, float size, Canvas canvas) {
        float LEG_LENGTH;
        float LEG_WIDTH;
        RectF arc = new RectF();

        LEG_LENGTH = size / 5;LEG_WIDTH = size;if (1 > size) LEG_WIDTH = 1;
                path.rewind();
                paint.setStyle(Paint.Style.FILL);

                if(digit==2||digit==3||digit==4||digit==5||digit==6||digit==8||digit==9)paint.setColor(col_on); else paint.setColor(col_off);//G

                path.moveTo(x + LEG_WIDTH,y - LEG_WIDTH / 2);
                path.lineTo(x + LEG_WIDTH * 5 / 3,y);
                path.lineTo(x + LEG_WIDTH,y + LEG_WIDTH / 2);
                path.lineTo(x - LEG_WIDTH,y + LEG_WIDTH / 2);
                path.lineTo(x - LEG_WIDTH * 5 / 3,y);
                path.lineTo(x - LEG_WIDTH,y - LEG_WIDTH / 2);
                path.close();
                canvas.drawPath(path, paint);

                path.rewind();
                if(digit==0||digit==4||digit==5||digit==6||digit==8||digit==9)paint.setColor(col_on); else paint.setColor(col_off);//F
                x = x - LEG_WIDTH * 2 - LEG_LENGTH;
                y = y - LEG_WIDTH * 7 / 2 - LEG_LENGTH;
                // F starts half a thickness below its corner, leaving the top-left corner to A;
                // size 10 starts it at (x-22, y-32) instead of y-37.
                path.moveTo(x,y + LEG_WIDTH / 2);
                path.lineTo(x,y + LEG_WIDTH * 3);
                path.lineTo(x + LEG_WIDTH / 3,y + LEG_WIDTH * 7 / 2);
                path.lineTo(x + LEG_WIDTH,y + LEG_WIDTH * 3);
                path.lineTo(x + LEG_WIDTH,y + LEG_WIDTH);
                path.close();
                canvas.drawPath(path, paint);

                path.rewind();
                if(digit==0||digit==2||digit==3||digit==5||digit==6||digit==7||digit==8||digit==9)paint.setColor(col_on); else paint.setColor(col_off);//A
                x = x + LEG_LENGTH;
                y = y - LEG_LENGTH;
                // For size 10 the path starts at (x-22, y-35). arcTo then adds a line to the
                // oval's left middle (x-22, y-36) and sweeps 90° clockwise to its top middle
                // (x-18.5, y-39), rounding the top-left corner.
                path.moveTo(x - LEG_LENGTH,y + LEG_WIDTH / 2 - LEG_LENGTH / 2);
                arc.set(x - LEG_LENGTH, y, x + LEG_WIDTH / 2, y + LEG_WIDTH / 2 + LEG_LENGTH / 2);
                path.arcTo(arc,180,90);
                // A's right end stops half a thickness short, at x+15 for size 10, leaving that
                // corner to B.
                path.lineTo(x + LEG_WIDTH * 4 - LEG_WIDTH / 2,y);
                path.lineTo(x + LEG_WIDTH * 3,y + LEG_WIDTH);
                path.lineTo(x + LEG_WIDTH,y + LEG_WIDTH);
                path.close();
                canvas.drawPath(path, paint);

                path.rewind();
                if(digit==0||digit==1||digit==2||digit==3||digit==4||digit==7||digit==8||digit==9)paint.setColor(col_on); else paint.setColor(col_off);//B
                x = x + LEG_WIDTH * 4 + LEG_LENGTH;
                y = y + LEG_LENGTH;
                path.moveTo(x - LEG_WIDTH / 2 + LEG_LENGTH / 2,y - LEG_LENGTH);
                // For size 10 the oval spans x+18..x+22 and y-39..y-34. The sweep from 270° to 0°
                // runs from its top middle to its right middle, rounding the top-right corner
                // before B's straight outer edge.
                arc.set(x- LEG_WIDTH / 2 + LEG_LENGTH / 2,y - LEG_LENGTH,x,y + LEG_WIDTH / 2 - LEG_LENGTH);
                path.arcTo(arc,270,90);
                path.lineTo(x,y + LEG_WIDTH * 3);
                path.lineTo(x - LEG_WIDTH / 3,y + LEG_WIDTH * 7 / 2);
                path.lineTo(x - LEG_WIDTH,y + LEG_WIDTH * 3);
                path.lineTo(x - LEG_WIDTH,y + LEG_WIDTH);
                path.close();
                canvas.drawPath(path, paint);

                path.rewind();
                if(digit==0||digit==1||digit==3||digit==4||digit==5||digit==6||digit==7||digit==8||digit==9)paint.setColor(col_on); else paint.setColor(col_off);//C
                y = y + (LEG_WIDTH * 7 / 2 + LEG_LENGTH) * 2;
                path.moveTo(x - LEG_LENGTH * 2,y + LEG_LENGTH);
                arc.set(x - LEG_LENGTH * 2,y - LEG_WIDTH / 2 + LEG_LENGTH,x,y + LEG_LENGTH);
                // The negative sweep runs counter-clockwise from the oval's bottom middle, (x+20,
                // y+39) for size 10, up to its right middle, so the outline carries on upward
                // along C's outer edge.
                path.arcTo(arc,90,-90);

                path.lineTo(x ,y - LEG_WIDTH * 3);
                path.lineTo(x - LEG_WIDTH / 3 , y - LEG_WIDTH * 7 / 2);
                path.lineTo(x - LEG_WIDTH ,y - LEG_WIDTH * 3);
                path.lineTo(x - LEG_WIDTH ,y - LEG_WIDTH);
                path.close();
                canvas.drawPath(path, paint);

                path.rewind();
                if(digit==0||digit==2||digit==3||digit==5||digit==6||digit==8||digit==9)paint.setColor(col_on); else paint.setColor(col_off);//D
                x = x - LEG_LENGTH;
                y = y + LEG_LENGTH;
                path.moveTo(x - LEG_WIDTH / 2,y);
                // For size 10 the oval sits at D's far left end, x-22..x-17 and y+35..y+39. The
                // arc ends at (x-22, y+37) and the next line goes up to y+35, so D takes the
                // bottom-left corner.
                arc.set(x - LEG_WIDTH * 4 - LEG_LENGTH,y - LEG_LENGTH * 2,x - LEG_WIDTH * 4 - LEG_LENGTH + LEG_WIDTH / 2,y);
                path.arcTo(arc,90,90);
                path.lineTo(x - LEG_WIDTH * 4 - LEG_LENGTH, y - LEG_LENGTH * 2);
                path.lineTo(x - LEG_WIDTH * 3 ,y - LEG_WIDTH);
                path.lineTo(x - LEG_WIDTH ,y - LEG_WIDTH);
                path.close();
                canvas.drawPath(path, paint);

                path.rewind();
                if(digit==0||digit==2||digit==6||digit==8)paint.setColor(col_on); else paint.setColor(col_off);//E
                x = x - LEG_WIDTH * 4 - LEG_LENGTH;
                y = y - LEG_LENGTH;
                // E stops half a thickness above its lower corner, y+32 for size 10, because D
                // already covers that corner.
                path.moveTo(x,y - LEG_WIDTH / 2);
                path.lineTo(x,y - LEG_WIDTH * 3);
                path.lineTo(x + LEG_WIDTH / 3,y - LEG_WIDTH * 7 / 2);
                path.lineTo(x + LEG_WIDTH,y - LEG_WIDTH * 3);
                path.lineTo(x + LEG_WIDTH,y - LEG_WIDTH);
                path.close();
                canvas.drawPath(path, paint);
    }
}
