/*
 * Draws the clock face as a custom View. Each onDraw picks the live or the edited ClockSetting,
 * fills the background, reads the current time and hands every enabled part to the shared Leds
 * renderer; outside edit mode it then feeds the time to ScreenSaver. Static fields carry state
 * that callers set between frames: screen size, edit mode, battery status, and the Paint and Leds
 * built by init(). init() must run before the first draw, since onDraw and set_border use paint
 * and leds directly. modifySize and moveParts change parts in DataBase.clock_edit, and update()
 * repaints the view held in painter so the change shows.
 */
package meltero.bearsleftover;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Calendar;

public class Painter extends View {
    /**
     * Assigned in common_init; update() dereferences it directly, so a Painter carrying
     * edit_view_painter must exist before update() is called.
     */
    static Painter painter;
    static Select select = new Select();
    /**
     * Window size for layout, replaced by setDeviceStatus; edit mode reorders it into portrait
     * before use.
     */
    static Point screen_size = new Point();
    /**
     * When true, onDraw draws DataBase.clock_edit inside a border and does not drive ScreenSaver.
     */
    static boolean edit_mode = false;
    static int rotation;
    static Paint paint = null;
    static Leds leds = null;
    private static int batt_level;
    private static boolean batt_charging = false;
    static int week=1;
    /**
     * Flipped at every onDraw; a part whose selecting flag is set is skipped on frames where this
     * is true, so the selected part flashes every other frame.
     */
    static boolean blink=false;
    /**
     * Steps 0, 1, 2, 3, 0 once per frame and is passed to battery parts while charging.
     */
    int charging_count=0;
    /**
     * Current scroll offset in chars for each label slot, kept between frames.
     */
    int []scroll_count;
    /**
     * Refreshed from Calendar at each onDraw; month is 1 to 12.
     */
    static int year,month,day,hour,minute,second;
    /**
     * Toggled only after all parts are drawn, so battery parts see the value from before this
     * frame's toggle.
     */
    boolean blink_on=false;

    /**
     * Stores orientation and size for the next draw; nothing is repainted here.
     */
    public static void setDeviceStatus(Configuration config,Point size) {
        rotation = config.orientation;
        screen_size = size;
    }
    public static void setEditMode(boolean edit) {
        edit_mode = edit;
    }

    public Painter(Context context) {
        super(context);
        common_init();
    }
    public Painter(Context context, AttributeSet attrs) {
        super(context,attrs);
        common_init();
    }
    void common_init() {
        scroll_count = new int[10];
        for(int i=0;i<10;i++)
            scroll_count[i] = 0;
        // A plain View's findViewById returns the view itself only when its own id matches, so the
        // static painter holds this view only when it carries edit_view_painter; any other Painter
        // sets it back to null. update() needs the editor's view.
        painter = ((Painter)findViewById(R.id.edit_view_painter));
        // Runs on each construction, so every new Painter re-initialises ScreenSaver with the
        // stored screen_saver setting.
        ScreenSaver.init(DataBase.common.param.data.screen_saver);
    }
    static void update() {
        // invalidate only schedules onDraw; the new settings are read during that draw.
        painter.invalidate();
    }
    public static void init() {
        // One Paint is shared by the border drawing and by Leds, so any style change made on it
        // carries over to later drawing.
        paint = new Paint();
        leds = new Leds(paint);
        Log.d("painter","init");
    }
    public static void setBattStatus(int level,boolean charging) {
        // Read by the battery parts on the next draw only.
        batt_level = level;
        batt_charging = charging;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Point canvas_size = new Point();
        Point window_size = new Point();

        blink = !blink;
        if(edit_mode) {
            // Short side goes to x and long side to y, so the editor always lays out in portrait;
            // 1920x1080 becomes 1080x1920.
            window_size.x = (screen_size.x < screen_size.y) ? screen_size.x : screen_size.y;
            window_size.y = (screen_size.x > screen_size.y) ? screen_size.x : screen_size.y;
        } else {
            window_size.x = screen_size.x;
            window_size.y = screen_size.y;
        }

        boolean portrait;
        float  aspect_ratio;

        // Portrait uses a band of the full width with a landscape shape: for 1080x1920 the ratio
        // is 0.5625, giving a canvas of 1920*0.5625 = 1080 by 1080*0.5625 = 607.
        if(window_size.x < window_size.y)
        {
            portrait = true;
            aspect_ratio = (float)window_size.x / window_size.y;
            int l = window_size.x;
            canvas_size.x = (int)(window_size.y * aspect_ratio);
            canvas_size.y = (int)(l * aspect_ratio);
        } else {
            portrait = false;
            aspect_ratio = (float)window_size.y / window_size.x;
            // Landscape, and a square window, use the whole window as the canvas.
            canvas_size.x = window_size.x;
            canvas_size.y = window_size.y;
        }

        ClockSetting cs;
        if(edit_mode) {
            cs = DataBase.clock_edit;
            set_border(canvas,canvas_size,aspect_ratio);
        }  else {
            cs = DataBase.clock;
            int bg = ScreenSaver.getScreenColor(cs.common.data.background_color);
            // The rounded frame applies only in landscape: the corners are painted black, then the
            // background is a rounded rectangle with radius canvas_size.x/15 in integer division,
            // e.g. 1920/15 = 128.
            if(portrait == false && DataBase.common.param.data.frame == CommonSetting.FRAME.ROUND_RECT) {
                canvas.drawColor(0xFF000000);
                paint.setColor(bg); /* draw background */
                canvas.drawRoundRect(new RectF(0,0,canvas_size.x,canvas_size.y),canvas_size.x/15,canvas_size.x/15,paint);
            } else
                canvas.drawColor(bg); /* background */
        }
        /* 表示 */
        Calendar calendar = Calendar.getInstance();
        year  = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;
        day   = calendar.get(Calendar.DAY_OF_MONTH);
        hour  = calendar.get(Calendar.HOUR_OF_DAY);
        minute= calendar.get(Calendar.MINUTE);
        second= calendar.get(Calendar.SECOND);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        week  = calendar.get(Calendar.DAY_OF_WEEK);

        // Part groups are drawn in a fixed order, labels first and battery last, so a later group
        // paints over an earlier one where they overlap.
        for(int i=0;i<cs.PARTS_MAX_NUM;i++) { // ラベル
            if(cs.label.data[i].enable && (cs.label.data[i].selecting == false || blink == false)) {
                String str;
                // SWITCH shows text2 on even seconds and text on odd seconds.
                if(cs.label.data[i].mode == ClockSetting.LABEL_MODE.SWITCH && (second%2) == 0)
                    str = cs.label.data[i].text2;
                else
                    str = cs.label.data[i].text;
                // BLINK uses off_color on even seconds, so the label appears unlit every other
                // second.
                int color = (cs.label.data[i].mode == ClockSetting.LABEL_MODE.BLINK && (second%2)==0) ?
                        cs.label.data[i].off_color : cs.label.data[i].on_color;

                // Scrolling is applied after the SWITCH choice, so it rotates whichever text was
                // picked, by one char per frame.
                if(cs.label.data[i].mode ==ClockSetting.LABEL_MODE.SCROLL_LEFT) {
                    str = scrolledTextToLeft(str, i);
                } else
                if(cs.label.data[i].mode ==ClockSetting.LABEL_MODE.SCROLL_RIGHT) {
                    str = scrolledTextToRight(str, i);
                }

                // Every color goes through ScreenSaver.getScreenColor before drawing, so the
                // screen saver can alter colors outside the stored setting.
                color = ScreenSaver.getScreenColor(color);
                int off_color = ScreenSaver.getScreenColor(cs.label.data[i].off_color);
                leds.setLabel(str,cs.label.data[i].posx,cs.label.data[i].posy,cs.label.data[i].size,cs.label.data[i].type,color,off_color,
                        canvas,canvas_size);
            }
        }
        for(int i=0;i<cs.PARTS_MAX_NUM;i++) { // Any dots
            if(cs.dot.data[i].enable && (cs.dot.data[i].selecting == false || blink == false)) {
                boolean dot = true;
                if(cs.dot.data[i].blinking == true) {
                    // A blinking dot is lit only on odd seconds; a non-blinking one stays lit.
                    dot = (second % 2 == 1) ? true:false;
                }
                int color = ScreenSaver.getScreenColor(cs.dot.data[i].on_color);
                int off_color = ScreenSaver.getScreenColor(cs.dot.data[i].off_color);
                leds.setColon(dot,cs.dot.data[i].posx,cs.dot.data[i].posy,cs.dot.data[i].size,cs.dot.data[i].type,color,off_color,
                        canvas,canvas_size);
            }
        }
        for(int i=0;i<cs.PARTS_MAX_NUM;i++) { // 年
            if(cs.year.data[i].enable && (cs.year.data[i].selecting == false || blink == false)) {
                int color = ScreenSaver.getScreenColor(cs.year.data[i].on_color);
                int off_color = ScreenSaver.getScreenColor(cs.year.data[i].off_color);
                leds.setYear(year,cs.year.data[i].posx,cs.year.data[i].posy,cs.year.data[i].size,cs.year.data[i].type,color,off_color,
                        canvas,canvas_size,cs.year.data[i].zeros,cs.year.data[i].short_year);
            }
        }
        for(int i=0;i<cs.PARTS_MAX_NUM;i++) { // 曜日
            if(cs.week.data[i].enable && (cs.week.data[i].selecting == false || blink == false)) {
                int color = ScreenSaver.getScreenColor(cs.week.data[i].on_color);
                int off_color = ScreenSaver.getScreenColor(cs.week.data[i].off_color);
                leds.setWeek(week,cs.week.data[i].wp,cs.week.data[i].posx,cs.week.data[i].posy,cs.week.data[i].size,cs.week.data[i].type,color,off_color,
                        canvas,canvas_size);
            }
        }
        for(int i=0;i<cs.PARTS_MAX_NUM;i++) { //秒
            if(cs.second.data[i].enable && (cs.second.data[i].selecting == false || blink == false)) {
                int color = ScreenSaver.getScreenColor(cs.second.data[i].on_color);
                int off_color = ScreenSaver.getScreenColor(cs.second.data[i].off_color);
                leds.setSecond(second,cs.second.data[i].posx,cs.second.data[i].posy,cs.second.data[i].size,cs.second.data[i].type,color,off_color,
                        canvas,canvas_size,cs.second.data[i].zeros);
            }
        }
        for(int i=0;i<cs.PARTS_MAX_NUM;i++) { // 月
            if(cs.month.data[i].enable && (cs.month.data[i].selecting == false || blink == false)) {
                int color = ScreenSaver.getScreenColor(cs.month.data[i].on_color);
                int off_color = ScreenSaver.getScreenColor(cs.month.data[i].off_color);
                leds.setMonth(month,cs.month.data[i].param,cs.month.data[i].posx,cs.month.data[i].posy,cs.month.data[i].size,cs.month.data[i].type,color,off_color,
                        canvas,canvas_size,cs.month.data[i].zeros);
            }
        }
        for(int i=0;i<cs.PARTS_MAX_NUM;i++) { // 時
            if(cs.hour.data[i].enable && (cs.hour.data[i].selecting == false || blink == false)) {
                int tm = hour;
                // 12-hour form maps 0 to 12 and 13-23 to 1-11; 1-12 stay as they are, e.g. 15
                // shows 3 and 12 shows 12.
                if(cs.hour.data[i].form24 == false) {
                    if(hour == 0) tm = 12;
                    else if(13 <= hour) tm = hour - 12;
                    else tm = hour;
                }
                int color = ScreenSaver.getScreenColor(cs.hour.data[i].on_color);
                int off_color = ScreenSaver.getScreenColor(cs.hour.data[i].off_color);
                leds.setHour(tm,cs.hour.data[i].posx,cs.hour.data[i].posy,cs.hour.data[i].size,cs.hour.data[i].type,color,off_color,
                        canvas,canvas_size,cs.hour.data[i].zeros);
            }
        }
        for(int i=0;i<cs.PARTS_MAX_NUM;i++) { // 日
            if(cs.day.data[i].enable && (cs.day.data[i].selecting == false || blink == false)) {
                int color = ScreenSaver.getScreenColor(cs.day.data[i].on_color);
                int off_color = ScreenSaver.getScreenColor(cs.day.data[i].off_color);
                leds.setDay(day,cs.day.data[i].posx,cs.day.data[i].posy,cs.day.data[i].size,cs.day.data[i].type,color,off_color,
                        canvas,canvas_size,cs.day.data[i].zeros);
            }
        }
        for(int i=0;i<cs.PARTS_MAX_NUM;i++) { // AM/PM
            if(cs.ampm.data[i].enable && (cs.ampm.data[i].selecting == false || blink == false)) {
                int color = ScreenSaver.getScreenColor(cs.ampm.data[i].on_color);
                int off_color = ScreenSaver.getScreenColor(cs.ampm.data[i].off_color);
                // AM/PM gets the raw 24-hour hour, not the converted value.
                leds.setAmPm(hour,cs.ampm.data[i].posx,cs.ampm.data[i].posy,cs.ampm.data[i].size,cs.ampm.data[i].type,color,off_color,
                        canvas,canvas_size);
            }
        }
        for(int i=0;i<cs.PARTS_MAX_NUM;i++) { // 分
            if(cs.minute.data[i].enable && (cs.minute.data[i].selecting == false || blink == false)) {
                int color = ScreenSaver.getScreenColor(cs.minute.data[i].on_color);
                int off_color = ScreenSaver.getScreenColor(cs.minute.data[i].off_color);
                leds.setMinute(minute,cs.minute.data[i].posx,cs.minute.data[i].posy,cs.minute.data[i].size,cs.minute.data[i].type,color,off_color,
                        canvas,canvas_size,cs.minute.data[i].zeros);
            }
        }
        for(int i=0;i<cs.PARTS_MAX_NUM;i++) { // バッテリ
            if(cs.batt_level.data[i].enable && (cs.batt_level.data[i].selecting == false || blink == false)) {
                int color = ScreenSaver.getScreenColor(cs.batt_level.data[i].on_color);
                int off_color = ScreenSaver.getScreenColor(cs.batt_level.data[i].off_color);
                int charging_count_tmp;
                // -1 tells setBatteryLevel to show no charging animation; otherwise the cycling
                // frame count is passed.
                if(batt_charging != true || cs.batt_level.data[i].charging_disp == false)
                    charging_count_tmp = -1;
                else
                    charging_count_tmp = charging_count;
                leds.setBatteryLevel(cs.batt_level.data[i].round_rect,batt_level,blink_on,charging_count_tmp,
                        cs.batt_level.data[i],canvas,canvas_size,color,off_color);
            }
        }
        blink_on = !blink_on;
        charging_count++;
        // Keeps the count in 0 to 3.
        if(charging_count>3) charging_count = 0;
        // ScreenSaver gets the time only in normal mode, and is driven only in landscape.
        if(edit_mode == false) {
            ScreenSaver.setTime(minute,second);
            if(portrait == false)
                ScreenSaver.drive();
        }
    }
    static void reset() {
        ScreenSaver.reset();
    }
    /**
     * Draws the editor background as a rounded rect of width client.x and height
     * client.x*aspect_ratio, e.g. 1080*0.5625 = 607.5. The alpha bits are forced opaque, then a
     * 2px white outline goes on top.
     */
    void set_border(Canvas canvas,Point client,float aspect_ratio) {
        ClockSetting cs = DataBase.clock_edit;
        RectF rect = new RectF(0,0,client.x,client.x * aspect_ratio);
        paint.setColor(cs.common.data.background_color | 0xFF000000);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect,10,10,paint);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRoundRect(rect,10,10,paint);
        // Leaves the shared paint in FILL so later drawing does not inherit the stroke style.
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Rotates the text left by the stored offset and advances it. For "ABCD", successive frames
     * give ABCD, BCDA, CDAB, DABC, then ABCD again.
     */
    String scrolledTextToLeft(String str,int label_group) {
        char []dum_chr = str.toCharArray();
        // A text shortened or emptied since the last frame brings the stored offset back in range.
        scroll_count[label_group] = dum_chr.length == 0 ? 0 : scroll_count[label_group] % dum_chr.length;
        // At offset 0 the text is shown unrotated and the offset moves to 1.
        if(scroll_count[label_group] == 0) {
            scroll_count[label_group]++;
            return str;
        }
        // Takes the chars from the offset to the end, followed by the chars before the offset.
        String dum = String.copyValueOf(dum_chr,scroll_count[label_group],dum_chr.length - scroll_count[label_group]);
        dum = dum.concat(String.copyValueOf(dum_chr,0,scroll_count[label_group]));

        // If the returned text starts with either half of a surrogate pair, the offset moves two
        // chars instead of one.
        if(isSurrogate(dum_chr[scroll_count[label_group]])) { // 次の文字がサロゲートペアーの場合
            scroll_count[label_group]++;
        }
        scroll_count[label_group]++;
        // Wraps back to 0 after the last char, including when the extra surrogate step passes the
        // end.
        scroll_count[label_group] = scroll_count[label_group] % dum_chr.length;
        return dum;
    }
    /**
     * Rotates the text right: for "ABCD", successive frames give ABCD, DABC, CDAB, BCDA, then ABCD
     * again.
     */
    String scrolledTextToRight(String str,int label_group) {
        char []dum_chr = str.toCharArray();
        String dum;
        scroll_count[label_group] = dum_chr.length == 0 ? 0 : scroll_count[label_group] % dum_chr.length;
        if(scroll_count[label_group] == 0) {
            scroll_count[label_group]++;
            return str;
        }
        // Limits the loop to two passes: a result that starts with a surrogate half is recomputed
        // once at the next offset.
        boolean call_twice = false;
        while(true) {
            dum = String.copyValueOf(dum_chr,0, dum_chr.length - scroll_count[label_group]);
            // The last offset chars move to the front; if the offset wrapped to 0 on the second
            // pass, the full text comes out unrotated.
            dum = String.copyValueOf(dum_chr,dum_chr.length - scroll_count[label_group],scroll_count[label_group]).concat(dum);
            scroll_count[label_group]++;
            scroll_count[label_group] = scroll_count[label_group] % dum_chr.length;
            if(call_twice == true || !isSurrogate(dum.charAt(0))) break;
            call_twice = true;
        }
        return dum;
    }
    /*--- サロゲートペア --- */
    public static boolean isSurrogate(char ch) {
        // True for either half of a pair, high or low.
        return Character.isHighSurrogate(ch) || Character.isLowSurrogate(ch);
    }
    /**
     * Grows or shrinks one part's size in clock_edit by ratio; idx selects the entry within that
     * part's data array.
     */
    public static void modifySize(Leds.PARTS part,int idx,boolean add,float ratio) {
        float diff;
        ClockSetting cs = DataBase.clock_edit;

        if(add)     diff = ratio;
        else        diff = ratio *-1f;
        switch (part) {
            case YEAR:
                cs.year.data[idx].size +=diff;
                // A change that would take the size below 0.01 is undone, e.g. 0.015 shrunk by
                // 0.01 stays 0.015. Growth has no upper bound.
                if(cs.year.data[idx].size < 0.01f) cs.year.data[idx].size -=diff;
                break;
            case MONTH:
                cs.month.data[idx].size +=diff;
                if(cs.month.data[idx].size < 0.01f) cs.month.data[idx].size -=diff;
                break;
            case DAY:
                cs.day.data[idx].size +=diff;
                if(cs.day.data[idx].size < 0.01f) cs.day.data[idx].size -=diff;
                break;
            case WEEK:
                cs.week.data[idx].size +=diff;
                if(cs.week.data[idx].size < 0.01f) cs.week.data[idx].size -=diff;
                break;
            case HOUR:
                cs.hour.data[idx].size +=diff;
                if(cs.hour.data[idx].size < 0.01f) cs.hour.data[idx].size -=diff;
                break;
            case AMPM:
                cs.ampm.data[idx].size +=diff;
                if(cs.ampm.data[idx].size < 0.01f) cs.ampm.data[idx].size -=diff;
                break;
            case MINUTE:
                cs.minute.data[idx].size +=diff;
                if(cs.minute.data[idx].size < 0.01f) cs.minute.data[idx].size -=diff;
                break;
            case SECOND:
                cs.second.data[idx].size +=diff;
                if(cs.second.data[idx].size < 0.01f) cs.second.data[idx].size -=diff;
                break;
            case DOT:
                cs.dot.data[idx].size +=diff;
                if(cs.dot.data[idx].size < 0.01f) cs.dot.data[idx].size -=diff;
                break;
            case LABEL:
                cs.label.data[idx].size +=diff;
                if(cs.label.data[idx].size < 0.01f) cs.label.data[idx].size -=diff;
                break;
            case BATT_LEVEL:
                cs.batt_level.data[idx].size +=diff;
                if(cs.batt_level.data[idx].size < 0.01f) cs.batt_level.data[idx].size -=diff;
                break;
        }
    }
    /**
     * Moves one part in clock_edit by ratio along a single axis; positions are not clamped.
     */
    public static void moveParts(Leds.PARTS item, int idx, DIRECTION direction, float ratio) {
        ClockSetting clock = DataBase.clock_edit;
        float diffx=0,diffy=0;

        switch (direction) {
            // UP lowers posy and DOWN raises it; LEFT and RIGHT change posx only.
            case UP: diffy = 0-ratio; break;
            case DOWN: diffy = 0+ratio; break;
            case LEFT: diffx = 0-ratio; break;
            case RIGHT: diffx = 0+ratio; break;
        }
        switch(item) {
            case YEAR:
                clock.year.data[idx].posx +=diffx;
                clock.year.data[idx].posy +=diffy;
                break;
            case MONTH:
                clock.month.data[idx].posx +=diffx;
                clock.month.data[idx].posy +=diffy;
                break;
            case DAY:
                clock.day.data[idx].posx +=diffx;
                clock.day.data[idx].posy +=diffy;
                break;
            case WEEK:
                clock.week.data[idx].posx +=diffx;
                clock.week.data[idx].posy +=diffy;
                break;
            case HOUR:
                clock.hour.data[idx].posx +=diffx;
                clock.hour.data[idx].posy +=diffy;
                break;
            case AMPM:
                clock.ampm.data[idx].posx +=diffx;
                clock.ampm.data[idx].posy +=diffy;
                break;
            case MINUTE:
                clock.minute.data[idx].posx +=diffx;
                clock.minute.data[idx].posy +=diffy;
                break;
            case SECOND:
                clock.second.data[idx].posx +=diffx;
                clock.second.data[idx].posy +=diffy;
                break;
            case DOT:
                clock.dot.data[idx].posx +=diffx;
                clock.dot.data[idx].posy +=diffy;
                break;
            case LABEL:
                clock.label.data[idx].posx +=diffx;
                clock.label.data[idx].posy +=diffy;
                break;
            case BATT_LEVEL:
                clock.batt_level.data[idx].posx +=diffx;
                clock.batt_level.data[idx].posy +=diffy;
                break;
        }
    }
    enum DIRECTION {
        UP,DOWN,LEFT,RIGHT
    }
    /**
     * A new Select holds INVALID and -1, so it names no part until set.
     */
    static class Select {
        Leds.PARTS item;
        int index;
        Select() {
            item = Leds.PARTS.INVALID;
            index = -1;
        }
    }
}
