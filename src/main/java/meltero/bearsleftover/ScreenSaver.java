/*
 * Dims the screen colour on a schedule by stepping a per-mode state machine once per drive() call.
 * init picks the mode and builds the Component whose state and filter level hold that mode's
 * progress; setTime feeds the clock that the WAIT_MIN and WAIT_HOUR modes read. getScreenColor
 * subtracts the active component's filter from each channel of a colour, and reset returns every
 * component to full brightness. All state is static, so one schedule is shared by every caller.
 */
package meltero.bearsleftover;

public class ScreenSaver {

    enum SCREEN_SAVER_TYPE {
        OFF,
        CYCLE1,
        CYCLE2,
        CYCLE3,
        WAIT_MIN,   //○分
        WAIT_HOUR,  //毎時刻
        WAIT_TAP,   //タップ

    }
    enum SCREEN_SAVER_STATE {
        KEEP_ON,
        WAIT_00,
        FADE_OUT,
        KEEP_OFF,
        FADE_IN,
    }
    /**
     * State for one dimming cycle: filter is the amount taken off each colour channel (0 to 255),
     * keep_saving counts ticks spent in a keep state.
     */
    static class Component {
        SCREEN_SAVER_STATE state;
        int keep_time;
        int interval_time;
        int filter;
        int keep_saving;
        Component(int keep_time, int interval_time) {
            // Converts milliseconds to drive() ticks at 500 ms each: 15000 becomes 30 ticks.
            this.keep_time = keep_time/500;
            // Used as the filter step per tick while fading: 16 reaches 255 in 16 ticks, with the
            // last step clamped from 256.
            this.interval_time = interval_time;
            this.filter = 0;
            this.keep_saving = 0;
            state = SCREEN_SAVER_STATE.KEEP_ON;
        }
    }

    static Component sc_cycle = null;
    private static Component sc_show_sec_0 = null;
    private static SCREEN_SAVER_TYPE screen_saver_type = SCREEN_SAVER_TYPE.OFF;
    static int minute;
    static int second;
    /**
     * Any type other than the three cycles builds both components, so later switches of mode can
     * use either one.
     */
    public static void init(SCREEN_SAVER_TYPE screen_saver_type) {
        switch (screen_saver_type) {
            case CYCLE1:
                sc_cycle = new Component(15000,16);
                break;
            case CYCLE2:
                sc_cycle = new Component(10000,16);
                break;
            case CYCLE3:
                sc_cycle = new Component(3000,16);
                break;
            default:
                sc_show_sec_0 = new Component(30000,12);
                // other types also get the CYCLE1 cycle component
                sc_cycle = new Component(15000,16);
                break;
        }
        ScreenSaver.screen_saver_type = screen_saver_type;
    }
    /**
     * Must be called before drive() in the clock modes, which otherwise compare stale values.
     */
    public static void setTime(int minute, int second) {
        ScreenSaver.minute = minute;
        ScreenSaver.second = second;
    }

    /**
     * WAIT_TAP runs the cycle with automatic wake-up disabled; OFF and the cycle types run it
     * normally.
     */
    public static void drive() {
        switch(screen_saver_type) {
            case WAIT_HOUR:
                driveScreenSaver_Clock(minute,second,true);
                break;
            case WAIT_MIN:
                driveScreenSaver_Clock(minute,second,false);
                break;
            case WAIT_TAP:
                driveScreenSaver_Cycle(true);
                break;
            default:
                driveScreenSaver_Cycle(false);
                break;
        }
    }
    private static void driveScreenSaver_Clock(int minute, int second, boolean every_hour) {
        if ( sc_show_sec_0 == null ) return;

        // A fresh or reset component starts in KEEP_ON, which moves straight to FADE_OUT, so the
        // clock modes dim on the first tick and then wait in KEEP_OFF.
        switch (sc_show_sec_0.state) {
            // Fades out at second 0 of each minute, or only at 00:00 of each hour when every_hour
            // is set.
            case WAIT_00:
                if (every_hour) {
                    if ((minute!=0)) break;
                }
                if (second!=0) break;
                sc_show_sec_0.state = SCREEN_SAVER_STATE.FADE_OUT;
                break;
            case FADE_OUT:
                if (sc_show_sec_0.filter < 255) {
                    sc_show_sec_0.filter += sc_show_sec_0.interval_time;
                    if (sc_show_sec_0.filter > 255) sc_show_sec_0.filter = 255;
                } else sc_show_sec_0.state = SCREEN_SAVER_STATE.KEEP_OFF;
                break;
            // Wakes at second 47 or later, and in hourly mode only during minute 59, so the screen
            // is bright across the top of the minute or hour.
            case KEEP_OFF:
                if (every_hour) {
                    if ((minute!=59)) break;
                }
                // With a step of 12 the fade back takes 22 ticks, since 255 goes down to 3 after
                // 21 steps and is then clamped to 0.
                if (second<47) break;
                sc_show_sec_0.state = SCREEN_SAVER_STATE.FADE_IN;
                break;
            case FADE_IN:
                if (sc_show_sec_0.filter > 0) {
                    sc_show_sec_0.filter -= sc_show_sec_0.interval_time;
                    if (sc_show_sec_0.filter < 0) sc_show_sec_0.filter = 0;
                } else {
                    sc_show_sec_0.filter = 0;
                    sc_show_sec_0.state = SCREEN_SAVER_STATE.WAIT_00;
                }
                break;
            case KEEP_ON:
                sc_show_sec_0.state = SCREEN_SAVER_STATE.FADE_OUT;
                break;
        }
    }
    /**
     * Alpha is forced to opaque on the dimmed path, but the colour comes back unchanged when the
     * type is OFF or its component is missing.
     */
    public static int getScreenColor(int color) {
        int red = (0x00ff0000 & color) >> 16;
        int grn = (0x0000ff00 & color) >> 8;
        int blu = (0x000000ff & color);
        Component comp = null;
        switch (screen_saver_type) {
            case CYCLE1:
            case CYCLE2:
            case CYCLE3:
                comp = sc_cycle;
                break;
            case WAIT_HOUR:
            case WAIT_MIN:
                comp = sc_show_sec_0;
                break;
            case WAIT_TAP:
                comp = sc_cycle;
                break;
            default:
                return color;
        }
        if ( comp == null ) return color;
        red = red - comp.filter;
        grn = grn - comp.filter;
        blu = blu - comp.filter;
        if (red < 0) {
            red = 0;
        }
        if (grn < 0) {
            grn = 0;
        }
        if (blu < 0) {
            blu = 0;
        }
        // Example: 0xff8040ff with filter 100 gives red 28, green 0 (clamped) and blue 155, so
        // 0xff1c009b.
        color = 0xff000000 | (red<<16) | (grn<<8) | blu;
        return color;

    }

    /**
     * Cycle: stay bright for keep_time+1 ticks, fade out, stay dark for the same count, fade in,
     * repeat. With wait_tap the dark phase never counts, so only reset() or a new init() brings
     * the screen back.
     */
    private static void driveScreenSaver_Cycle(boolean wait_tap) {
        if ( sc_cycle == null ) return;

        switch (sc_cycle.state) {
            case KEEP_ON:
                // The state change takes one extra tick: with keep_time 30 the counter climbs 0 to
                // 30, and the 31st tick switches to FADE_OUT.
                if (sc_cycle.keep_saving < sc_cycle.keep_time) {
                    sc_cycle.keep_saving++;
                } else {
                    sc_cycle.state = SCREEN_SAVER_STATE.FADE_OUT;
                    sc_cycle.keep_saving = 0;
                }
                break;
            case FADE_OUT:
                if (sc_cycle.filter < 255) {
                    sc_cycle.filter += sc_cycle.interval_time;
                    if (sc_cycle.filter > 255) sc_cycle.filter = 255;
                } else sc_cycle.state = SCREEN_SAVER_STATE.KEEP_OFF;
                break;
            case KEEP_OFF:
                // Stays dark until reset() or a new init().
                if (wait_tap) break;
                if (sc_cycle.keep_saving < sc_cycle.keep_time) {
                    sc_cycle.keep_saving++;
                } else {
                    sc_cycle.state = SCREEN_SAVER_STATE.FADE_IN;
                    sc_cycle.keep_saving = 0;
                }
                break;
            case FADE_IN:
                if (sc_cycle.filter > 0) {
                    sc_cycle.filter -= sc_cycle.interval_time;
                    if (sc_cycle.filter < 0) sc_cycle.filter = 0;
                } else {
                    sc_cycle.filter = 0;
                    sc_cycle.state = SCREEN_SAVER_STATE.KEEP_ON;
                }
                break;
        }
    }
    /**
     * Leaves each component undimmed at KEEP_ON; in the clock modes the next drive() begins a new
     * fade-out.
     */
    public static void reset() {
        if ( sc_cycle != null ) {
            sc_cycle.filter = 0;
            sc_cycle.keep_saving = 0;
            sc_cycle.state = SCREEN_SAVER_STATE.KEEP_ON;
        }
        if ( sc_show_sec_0 != null ) {
            sc_show_sec_0.filter = 0;
            sc_show_sec_0.keep_saving = 0;
            sc_show_sec_0.state = SCREEN_SAVER_STATE.KEEP_ON;
        }
    }

}
