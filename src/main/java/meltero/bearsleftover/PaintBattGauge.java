/*
 * Draws a battery icon with the constructor's Paint: four filled level cells, then a stroked
 * outline, then a stroked terminal nub. gaugeDegree picks the layout by exact comparison with 90,
 * 180 and 270; any other value, 0 included, uses the horizontal layout with the nub on the left.
 * The first cell sits next to the nub, and setNextGauge slides the same rectangle away from it by
 * 0.45·size for each later cell. Which cells are lit depends on BattVal, charge and blink.
 */
package meltero.bearsleftover;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class PaintBattGauge {

    Paint paint;

    public PaintBattGauge(Paint paint) {
        this.paint = paint;
    }

    /**
     * The frame must come before the nub, because drawFrame sets the stroke width 5 that the nub's
     * STROKE outline then uses. The style is put back to FILL at the end, but the stroke width
     * stays 5 and the colour stays col_on.
     */
    public void setBattGauge(boolean Round_Rect, int BattVal, boolean blink, int charge, int col_on, int col_off, float x, float y, float gaugeDegree, float size, Canvas canvas) {
        drawGauge(Round_Rect, BattVal, blink, charge, x, y, size, gaugeDegree, col_on, col_off, paint, canvas);
        drawFrame(Round_Rect, x, y, size, gaugeDegree, col_on, col_off, paint, canvas);
        drawPlusPort(x, y, size, gaugeDegree, col_on, col_off, paint, canvas);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawGauge(boolean Round_Rect, int BattVal, boolean blink, int charge, float x, float y, float size, float gaugeDegree, int col_on, int col_off, Paint paint, Canvas canvas) {
        RectF rectangle = new RectF();
        // In the default layout the four cells cover -0.86..-0.49, -0.41..-0.04, 0.04..0.41 and
        // 0.49..0.86 times size from x, with equal 0.08·size gaps inside the ±1.0 frame.
        float step = (float) 0.45 * size;

        paint.setStyle(Paint.Style.FILL);
        if (gaugeDegree == 90) {
            rectangle.top = y - (float) 0.86 * size;
            rectangle.left = x - (float) 0.50 * size;
            rectangle.bottom = y - (float) 0.49 * size;
            rectangle.right = x + (float) 0.50 * size;
        } else if (gaugeDegree == 180) {
            rectangle.left = x + (float) 0.49 * size;
            rectangle.top = y - (float) 0.50 * size;
            rectangle.right = x + (float) 0.86 * size;
            rectangle.bottom = y + (float) 0.50 * size;
        } else if (gaugeDegree == 270) {
            rectangle.top = y + (float) 0.49 * size;
            rectangle.left = x - (float) 0.50 * size;
            rectangle.bottom = y + (float) 0.86 * size;
            rectangle.right = x + (float) 0.50 * size;
        } else {
            rectangle.left = x - (float) 0.86 * size;
            rectangle.top = y - (float) 0.50 * size;
            rectangle.right = x - (float) 0.49 * size;
            rectangle.bottom = y + (float) 0.50 * size;

        }

        // A positive charge clears blink, so the blink test on the last cell can act only when
        // charge is negative.
        if(0<charge)blink=false;

        // The cell nearest the nub is lit only when BattVal is at least 80 and charge is not 3.
        // The next two cells apply 60 with charge 2 and 40 with charge 1 the same way. For
        // example, BattVal 65 with charge 2 leaves the first two cells dark and lights the third.
        paint.setColor(col_on);
        if (80 <= BattVal) {
            if (3 == charge)paint.setColor(col_off);
        } else {
            paint.setColor(col_off);
        }
        if (Round_Rect) {
            canvas.drawRoundRect(rectangle, 5, 5, paint);
        } else {
            canvas.drawRect(rectangle, paint);
        }
        setNextGauge(rectangle, step, gaugeDegree);

        if(60 <= BattVal && 2 != charge){
            paint.setColor(col_on);
        }else{
            paint.setColor(col_off);
        }
        if (Round_Rect) {
            canvas.drawRoundRect(rectangle, 5, 5, paint);
        } else {
            canvas.drawRect(rectangle, paint);
        }
        setNextGauge(rectangle, step, gaugeDegree);

        if(40 <= BattVal && 1 != charge){
            paint.setColor(col_on);
        }else{
            paint.setColor(col_off);
        }
        if (Round_Rect) {
            canvas.drawRoundRect(rectangle, 5, 5, paint);
        } else {
            canvas.drawRect(rectangle, paint);
        }
        setNextGauge(rectangle, step, gaugeDegree);

        // The last cell is off whenever charge is 0. Otherwise it is on, unless BattVal is under
        // 20 while blink is still set, so with charge 0 the gauge never shows all four cells.
        if (0 == charge ) {
            paint.setColor(col_off);
        } else{
            if(20 > BattVal){
                if(blink){
                    paint.setColor(col_off);
                }else{
                    paint.setColor(col_on);
                }
            }else{
                paint.setColor(col_on);
            }
        }
        if (Round_Rect) {
            canvas.drawRoundRect(rectangle, 5, 5, paint);
        } else {
            canvas.drawRect(rectangle, paint);
        }
    }

    /**
     * Moves both opposite edges by step so the cell keeps its size: down for 90, left for 180, up
     * for 270 and right otherwise, always away from the nub. The rectangle is changed in place.
     */
    private RectF setNextGauge(RectF rectangle, float step, float gaugeDegree) {
        if (gaugeDegree == 90) {
            rectangle.top = rectangle.top + step;
            rectangle.bottom = rectangle.bottom + step;
        } else if (gaugeDegree == 180) {
            rectangle.left = rectangle.left - step;
            rectangle.right = rectangle.right - step;
        } else if (gaugeDegree == 270) {
            rectangle.top = rectangle.top - step;
            rectangle.bottom = rectangle.bottom - step;
        } else {
            rectangle.left = rectangle.left + step;
            rectangle.right = rectangle.right + step;
        }
        return rectangle;
    }

    private void drawPlusPort(float x, float y, float size, float gaugeDegree, int col_on, int col_off, Paint paint, Canvas canvas) {
        RectF rectangle = new RectF();

        paint.setColor(col_on);
        paint.setStyle(Paint.Style.STROKE);
        // The nub is 0.25·size deep, just outside the frame edge at 1.0·size, and 0.64·size wide,
        // centred on the icon's axis.
        if (gaugeDegree == 90) {
            rectangle.left = x - (float) 0.32 * size;
            rectangle.right = x + (float) 0.32 * size;
            rectangle.top = y - (float) 1.25 * size;
            rectangle.bottom = y - (float) 1.00 * size;
        } else if (gaugeDegree == 180) {
            rectangle.left = x + (float) 1.00 * size;
            rectangle.right = x + (float) 1.25 * size;
            rectangle.top = y - (float) 0.32 * size;
            rectangle.bottom = y + (float) 0.32 * size;
        } else if (gaugeDegree == 270) {
            rectangle.left = x - (float) 0.32 * size;
            rectangle.right = x + (float) 0.32 * size;
            rectangle.top = y + (float) 1.00 * size;
            rectangle.bottom = y + (float) 1.25 * size;
        } else {
            rectangle.left = x - (float) 1.25 * size;
            rectangle.right = x - (float) 1.00 * size;
            rectangle.top = y - (float) 0.32 * size;
            rectangle.bottom = y + (float) 0.32 * size;
        }

        canvas.drawRect(rectangle, paint);
    }

    private void drawFrame(boolean Round_Rect, float x, float y, float size, float gaugeDegree, int col_on, int col_off, Paint paint, Canvas canvas) {
        RectF rectangle = new RectF();

        paint.setColor(col_on);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        // 90 and 270 get a tall frame 1.3 by 2.0 times size; every other angle gets a wide 2.0 by
        // 1.3 one. The corner radius 20 is in pixels and does not scale.
        if (gaugeDegree == 90 || gaugeDegree == 270) {
            rectangle.left = x - (float) 0.65 * size;
            rectangle.right = x + (float) 0.65 * size;
            rectangle.top = y - (float) 1.00 * size;
            rectangle.bottom = y + (float) 1.00 * size;
        } else {
            rectangle.left = x - (float) 1.00 * size;
            rectangle.right = x + (float) 1.00 * size;
            rectangle.top = y - (float) 0.65 * size;
            rectangle.bottom = y + (float) 0.65 * size;
        }

        if (Round_Rect) {
            canvas.drawRoundRect(rectangle, 20, 20, paint);
        } else {
            canvas.drawRect(rectangle, paint);
        }
    }

    // 頂点の回転
    private fPoint getAxis(RectF rectangle) {
        fPoint center = new fPoint();
        center.x = rectangle.left + (rectangle.right - rectangle.left) / 2;
        center.y = rectangle.top + (rectangle.bottom - rectangle.top) / 2;
        return center;
    }

    private RectF adjustRect(fPoint axis_top, fPoint axis_bottom) {
        RectF aftRect = new RectF();
        // Takes the smaller coordinates as left/top and the larger as right/bottom, so the result
        // is well ordered whichever corner each point is.
        aftRect.left = (axis_top.x < axis_bottom.x) ? axis_top.x : axis_bottom.x;
        aftRect.top = (axis_top.y < axis_bottom.y) ? axis_top.y : axis_bottom.y;
        aftRect.right = (axis_top.x > axis_bottom.x) ? axis_top.x : axis_bottom.x;
        aftRect.bottom = (axis_top.y > axis_bottom.y) ? axis_top.y : axis_bottom.y;

        return aftRect;
    }

    private fPoint rotate(fPoint orgin, fPoint center, float angle) {
        // An angle of exactly 0 returns the same fPoint object, not a new one.
        if (angle != 0) {
            float old_x = orgin.x - center.x;
            float old_y = orgin.y - center.y;
            // This is 2-D rotation about center with the angle in degrees. Rotating (10, 0) about
            // (0, 0) by 90 gives about (0, 10), which on a y-down canvas is a clockwise turn.
            float new_x = (float) Math.cos(Math.toRadians(angle)) * old_x - (float) Math.sin(Math.toRadians(angle)) * old_y;
            float new_y = (float) Math.sin(Math.toRadians(angle)) * old_x + (float) Math.cos(Math.toRadians(angle)) * old_y;
            fPoint rotatedPoint = new fPoint();
            rotatedPoint.x = new_x + center.x;
            rotatedPoint.y = new_y + center.y;
            return rotatedPoint;
        } else {
            return orgin;
        }
    }

    private class fPoint {
        float x;
        float y;
    }
}
