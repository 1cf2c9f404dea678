/*
 * Draws clock and battery read-outs onto an Android Canvas by turning numbers and names into
 * fixed-width strings and handing them to three shared painters: text goes to PaintLabel, single
 * dots to PaintDot and battery gauges to PaintBattGauge. Every public setter takes positions as
 * fractions of the display size from disp_size_XY, multiplies them into pixels, derives a glyph
 * size from the display width, and maps the Leds display style onto the painter's own style enums.
 * The painters are built once in the constructor and reused for each draw call.
 */
package meltero.bearsleftover;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class Leds
{
    enum PARTS {
        YEAR,
        MONTH,
        DAY,
        WEEK,
        HOUR,
        AMPM,
        MINUTE,
        SECOND,
        DOT,
        LABEL,
        BATT_LEVEL,
        MAX_NUM,
        INVALID
    }

    enum TYPE {
        SEG7,
        SEG7_2,
        SEG14,
        NORMAL,
        DOTMATRIX_CIRCLE,
        DOTMATRIX_ROUND_SQUARE,
        DOTMATRIX_SQUARE,
        MAX
    }

    enum BATT_PARAM {
        NUMBER,
        GAUGE,
        MAX
    }

    enum MONTH_PARAM {
        NUMBER,
        ALIGN_LEFT,
        ALIGN_CENTER,
        ALIGN_RIGHT,
        SHORT,
        MAX
    }
    enum WEEK_PARAM {
        ALIGN_LEFT,
        ALIGN_CENTER,
        ALIGN_RIGHT,
        SHORT,
        MAX
    }
    /**
     * Each row is one month, January first; the first three columns are the name padded to nine
     * characters, aligned left, centre and right, so a field keeps the same width whatever the
     * month, and the fourth is a three-letter form.
     */
    final String[][] MONTH_TABLE = {
            {"JANUARY  ", " JANUARY ","  JANUARY", "JAN"},
            {"FEBRUARY ", "FEBRUARY "," FEBRUARY" , "FEB"},
            {"MARCH    ", "  MARCH  ", "    MARCH", "MAR"},
            {"APRIL    ", "  APRIL  ", "    APRIL", "APR"},
            {"MAY      ", "   MAY   ", "      MAY", "MAY"},
            {"JUNE     ", "  JUNE   ", "     JUNE", "JUN"},
            {"JULY     ", "  JULY   ", "     JULY", "JUL"},
            {"AUGUST   ", " AUGUST  ", "   AUGUST", "AUG"},
            {"SEPTEMBER", "SEPTEMBER", "SEPTEMBER", "SEP"},
            {"OCTOBER  ", " OCTOBER ", "  OCTOBER", "OCT"},
            {"NOVEMBER ", "NOVEMBER ", " NOVEMBER", "NOV"},
            {"DECEMBER ", "DECEMBER ", " DECEMBER", "DEC"}
    };
    /**
     * Rows run Sunday first, and the columns follow WEEK_PARAM order directly: left, centre and
     * right padded to nine characters, then a three-letter form.
     */
    final String[][] WEEK_TABLE = {
            {"SUNDAY   ", " SUNDAY  ", "   SUNDAY", "SUN"},
            {"MONDAY   ", " MONDAY  ", "   MONDAY", "MON"},
            {"TUESDAY  ", " TUESDAY ", "  TUESDAY", "TUE"},
            {"WEDNESDAY", "WEDNESDAY", "WEDNESDAY", "WED"},
            {"THURSDAY ", "THURSDAY ", " THURSDAY", "THU"},
            {"FRIDAY   ", " FRIDAY  ", "   FRIDAY", "FRI"},
            {"SATURDAY ", "SATURDAY ", " SATURDAY", "SAT"}
    };

    /**
     * All three painters are created with the same Paint passed to the constructor.
     */
    PaintLabel pl;
    PaintDot pd;
    PaintBattGauge pbg;


    /**
     * Only the three dot-matrix styles pick a dot shape; every other style falls back to
     * ROUND_SQUARE, which the label painter receives even when it draws segments.
     */
    PaintDot.ROUND_TYPE convertType2Rtype(TYPE type) {
        switch (type) {
            case DOTMATRIX_CIRCLE: return PaintDot.ROUND_TYPE.CIRCLE;
            case DOTMATRIX_ROUND_SQUARE: return PaintDot.ROUND_TYPE.ROUND_SQUARE;
            case DOTMATRIX_SQUARE: return PaintDot.ROUND_TYPE.SQUARE;
        }
        return PaintDot.ROUND_TYPE.ROUND_SQUARE;
    }
    /**
     * All three dot-matrix styles collapse into one DOTMATRIX label type; NORMAL and MAX reach the
     * final NORMAL return.
     */
    PaintLabel.TYPE convertType2Ltype(TYPE type) {
        switch (type) {
            case SEG7: return PaintLabel.TYPE.SEG7;
            case SEG7_2: return PaintLabel.TYPE.SEG7_2;
            case SEG14: return PaintLabel.TYPE.SEG14;
            case DOTMATRIX_CIRCLE:
            case DOTMATRIX_ROUND_SQUARE:
            case DOTMATRIX_SQUARE: return PaintLabel.TYPE.DOTMATRIX;
        }
        return PaintLabel.TYPE.NORMAL;
    }
    Leds(Paint paint) {
        pl = new PaintLabel(paint);
        pd = new PaintDot(paint);
        pbg = new PaintBattGauge(paint);
    }

    /**
     * Draws one dot, lit or unlit according to f, rather than a text label.
     */
    void setColon(boolean f, float posx, float posy, float scale, TYPE type, int ON_color, int OFF_color, Canvas canvas, Point disp_size_XY) {
        int color = f?ON_color:OFF_color;
        // disp_size_XY.x is an int, so dividing by 10 is integer division: a width of 454 gives
        // 45, and scale 0.5 then gives a size of 22.5.
        pd.SetDot(color, posx * disp_size_XY.x, posy * disp_size_XY.y, scale * (disp_size_XY.x / 10), convertType2Rtype(type), canvas);
    }

    void setLabel(String s, float posx, float posy, float scale, TYPE type, int ON_color, int OFF_color, Canvas canvas, Point disp_size_XY) {
        // String.valueOf on a null String reaches the Object overload and draws the text "null".
        pl.SetLabel(String.valueOf(s), posx * disp_size_XY.x, posy * disp_size_XY.y, scale * (disp_size_XY.x / 10), convertType2Ltype(type), convertType2Rtype(type), ON_color, OFF_color, canvas);
    }

    void setYear(int year, float posx, float posy, float scale, TYPE type, int ON_color, int OFF_color, Canvas canvas, Point disp_size_XY, boolean zeros, boolean two_digit) {
        // keep only the last two digits
        if(two_digit)
            year -= (year/100)*100;
        // Padding applies only in two-digit mode: 2005 becomes 5, which shows as " 5" when zeros
        // is true and "05" when false, while 2024 becomes 24 and shows unchanged.
        String s = (two_digit && year < 10) ? (zeros ? " " + year:"0" + year): "" + year;
        pl.SetLabel(s, posx * disp_size_XY.x, posy * disp_size_XY.y, scale * (disp_size_XY.x / 10), convertType2Ltype(type), convertType2Rtype(type), ON_color, OFF_color, canvas);
    }
    /**
     * month runs from 1 to 12 and months must be NUMBER, ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT or
     * SHORT so that col stays within the table's four columns.
     */
    void setMonth(int month, MONTH_PARAM months, float posx, float posy, float scale, TYPE type, int ON_color, int OFF_color, Canvas canvas, Point disp_size_XY, boolean zeros) {
        String s;
        // table columns start at ALIGN_LEFT, so skip NUMBER
        final int col = months.ordinal() - 1;
        if(months == MONTH_PARAM.NUMBER) {
            // The zeros flag pads with a space when true and with "0" when false, so month 3 shows
            // as " 3" or "03"; values of 10 or more are shown as they are.
            s = month < 10?(zeros ? " " + month : "0" + month):"" + month;
        }else{
            s = MONTH_TABLE[month - 1][col];
        }
        pl.SetLabel(s, posx * disp_size_XY.x, posy * disp_size_XY.y, scale * (disp_size_XY.x / 10), convertType2Ltype(type), convertType2Rtype(type), ON_color, OFF_color, canvas);
    }
    void setDay(int day, float posx, float posy, float scale, TYPE type, int ON_color, int OFF_color, Canvas canvas, Point disp_size_XY, boolean zeros) {
        String s = day < 10 ? (zeros ? " " + day:"0" + day):"" + day;
        pl.SetLabel(s, posx * disp_size_XY.x, posy * disp_size_XY.y, scale * (disp_size_XY.x / 10), convertType2Ltype(type), convertType2Rtype(type), ON_color, OFF_color, canvas);
    }

    /**
     * week runs from 1 (Sunday) to 7 (Saturday), and weeks must not be MAX, since its ordinal
     * would index a fifth column.
     */
    void setWeek(int week, WEEK_PARAM weeks, float posx, float posy, float scale, TYPE type, int ON_color, int OFF_color, Canvas canvas, Point disp_size_XY) {
        final int col = weeks.ordinal();
        pl.SetLabel(WEEK_TABLE[week - 1][col], posx * disp_size_XY.x, posy * disp_size_XY.y, scale * (disp_size_XY.x / 10), convertType2Ltype(type), convertType2Rtype(type), ON_color, OFF_color, canvas);
    }

    void setAmPm(int hour, float posx, float posy, float scale, TYPE type, int ON_color, int OFF_color, Canvas canvas, Point disp_size_XY) {
        // hour is on a 24-hour scale: 0 to 11 gives AM and 12 upward gives PM, so noon shows PM
        // and midnight AM.
        String s = 11 < hour ? "PM":"AM";
        pl.SetLabel(s, posx * disp_size_XY.x, posy * disp_size_XY.y, scale * (disp_size_XY.x / 10), convertType2Ltype(type), convertType2Rtype(type), ON_color, OFF_color, canvas);
    }

    void setHour(int hour, float posx, float posy, float scale, TYPE type, int ON_color, int OFF_color, Canvas canvas, Point disp_size_XY, boolean zeros) {
        String s = hour < 10?(zeros ? " " + hour:"0" + hour):"" + hour;
        pl.SetLabel(s, posx * disp_size_XY.x, posy * disp_size_XY.y, scale * (disp_size_XY.x / 10), convertType2Ltype(type), convertType2Rtype(type), ON_color, OFF_color, canvas);
    }
    void setMinute(int min, float posx, float posy, float scale, TYPE type, int ON_color, int OFF_color, Canvas canvas, Point disp_size_XY, boolean zeros) {
        String s = min < 10?(zeros ? " " + min:"0" + min):"" + min;
        pl.SetLabel(s, posx * disp_size_XY.x, posy * disp_size_XY.y, scale * (disp_size_XY.x / 10), convertType2Ltype(type), convertType2Rtype(type), ON_color, OFF_color, canvas);
    }
    void setSecond(int second, float posx, float posy, float scale, TYPE type, int ON_color, int OFF_color, Canvas canvas, Point disp_size_XY, boolean zeros) {
        String s = second < 10?(zeros ? " " + second:"0" + second):"" + second;
        pl.SetLabel(s, posx * disp_size_XY.x, posy * disp_size_XY.y, scale * (disp_size_XY.x / 10), convertType2Ltype(type), convertType2Rtype(type), ON_color, OFF_color, canvas);
    }

    /**
     * Anything other than GAUGE in data.batt_param, including MAX, takes the number path;
     * position, size and style come from data rather than from separate arguments.
     */
    void setBatteryLevel(boolean round_rect, int level, boolean blink, int charge, ClockSetting.BattLevel.Data data, Canvas canvas, Point disp_size_XY, int ON_color, int OFF_color) {

        if(data.batt_param == BATT_PARAM.GAUGE) {
            setBatteryLevel_Gauge(round_rect, level, blink, charge, data, canvas, disp_size_XY, ON_color, OFF_color);
        }
        else {
            // The separate charge argument is only used by the gauge path; ON_color and OFF_color
            // become the label colors.
            setBatteryLevel_Number(level, data, canvas, disp_size_XY, ON_color, OFF_color);
        }
    }

    /**
     * Pads level to three characters: 7 becomes "007", or "  7" when data.zeros is true, and 42
     * becomes "042" or " 42"; 100 is shown as it is.
     */
    private void setBatteryLevel_Number(int level, ClockSetting.BattLevel.Data data, Canvas canvas, Point disp_size_XY, int color, int bgcolor) {
        String s;
        float posx = data.posx * disp_size_XY.x;
        float posy = data.posy * disp_size_XY.y;
        // Unlike the setters above, this divides by 10.0F, so the width is not truncated before
        // scaling.
        float size = data.size * disp_size_XY.x/10.0F;
        if(level < 10) {
            s = data.zeros ? "  ":"00";
        }else if(100 > level){
            s = data.zeros ? " ":"0";
        }else {
            s = "";
        }
        s += level;
        pl.SetLabel(s, posx, posy, size, convertType2Ltype(data.type), convertType2Rtype(data.type), color, bgcolor, canvas);

    }

    private void setBatteryLevel_Gauge(boolean round_rect, int level, boolean blink, int charge, ClockSetting.BattLevel.Data data, Canvas canvas, Point disp_size_XY, int ON_color, int OFF_color) {
        float posx = data.posx * disp_size_XY.x;
        float posy = data.posy * disp_size_XY.y;
        // The gauge size is data.size times the full display width, with no division by ten as in
        // the label paths.
        float size = data.size * (disp_size_XY.x);
        pbg.setBattGauge(round_rect, level, blink, charge, ON_color, OFF_color, posx, posy, data.degree, size, canvas);
    }

}
