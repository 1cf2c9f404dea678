/*
 * Paints a view's background with the colour ScreenSaver.getScreenColor derives from the stored
 * background setting. For the ROUND_RECT frame it fills black, draws a rounded band over the top
 * quarter, then squares half the band so only the bottom corners (lower) or top corners stay
 * round. The instance marked by setLower also calls ScreenSaver.drive on each draw. screen_size
 * and paint are static and shared, so setDeviceStatus and init must run before drawing.
 */
package meltero.bearsleftover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Background extends View {
    static Point screen_size = new Point();
    static Paint paint;
    int color;
    boolean lower = false;
    public Background(Context context) {
        super(context);
    }
    public Background(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public Background(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setLower(){
        lower = true;
    }
    public static void setDeviceStatus(Point size){
        screen_size = size;
    }
    public static void init(){paint = new Paint();}
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        color = ScreenSaver.getScreenColor(DataBase.clock.common.data.background_color);
        if(DataBase.common.param.data.frame== CommonSetting.FRAME.ROUND_RECT){
            canvas.drawColor(Color.BLACK);
            paint.setColor(color);
            // The corner radius is the longer screen side divided by 15 in integer math; 1920 by
            // 1080 gives 128.
            int side = screen_size.x > screen_size.y ? screen_size.x : screen_size.y;
            canvas.drawRoundRect(new RectF(0, 0, screen_size.x, screen_size.y/4), side/15, side/15, paint);
            if(lower){
                canvas.drawRect(new RectF(0, 0, screen_size.x, screen_size.y/8), paint);
            }else {
                canvas.drawRect(new RectF(0, screen_size.y / 8, screen_size.x, screen_size.y / 4), paint);
            }
        }else {
            canvas.drawColor(color);
        }
        if(lower) {
            ScreenSaver.drive();
        }
    }
}
