/*
 * Persists the app-wide settings in a private SharedPreferences file named after the package. The
 * inner Common object holds the values in a plain Data record. load() fills that record from keys
 * of the form "Common" plus the field name, with fixed defaults for absent keys. save() writes
 * every field, each saveX method writes and commits a single key, and enums are stored by ordinal.
 * The constructor does not load, so load() must run before the enum fields are read or saved.
 */
package meltero.bearsleftover;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class CommonSetting {

    public Common param;

    enum ORIENTATION {
        AUTO,
        LANDSCAPE,
        PORTRAIT
    }
    enum FRAME {
        OFF,
        ROUND_RECT,
    }

    /**
     * One preferences handle and one editor are created in the constructor and shared by every
     * save method; each commit flushes whatever has been put on this editor.
     */
    SharedPreferences sp;
    SharedPreferences.Editor edit;

    CommonSetting(Context c) {
        //  Shared Preferences初期化
        sp = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        edit = sp.edit();

        param = new Common();
    }

    void save()
    {
        param.save();
    }

    void load()
    {
        param.load();
    }

    /**
     * Inner class, so its methods use the outer sp and edit directly.
     */
    class Common {

        public Data data;

        /**
         * Filled by load() and used to turn the stored orientation ordinal back into an enum.
         */
        ORIENTATION orientations[];
        /**
         * Upper bound for pay_check_count in saveIncPayCheckCount.
         */
        final int PAYBACK_BUFFER_COUNT = 3;


        /**
         * Fields hold Java defaults (0, false, null) until load() runs; save() calls ordinal() on
         * orientation, screen_saver and frame, so those must be set first.
         */
        public class Data {
            int clock_edit_id;
            int brightness;
            boolean keep_screen_on;
            boolean start_by_connected;
            boolean close_by_disconnected;
            boolean brightness_enable;
            boolean display_alarm_status;
            ORIENTATION orientation;
            int pay_check_count;
            boolean dont_show_again;
            boolean dont_show_again_screen_saver;
            boolean dont_show_again_startup_batt_info;
            ScreenSaver.SCREEN_SAVER_TYPE screen_saver;
            FRAME frame;
            String tts_locale_language;
            String tts_locale_country;
        }


        Common() {
            data = new Data();
        }

        /**
         * Builds a record that starts with "cmn$", then each field as a two-letter tag, its value
         * and a "$"; brightness 50 followed by keep_screen_on true gives "br50$kstrue$". Enums
         * appear in their string form and unset references as null.
         */
        public String getSettingDataText() {
            String str = "";

            str += "cmn$";
            str += "ci" + data.clock_edit_id + "$";
            str += "br" + data.brightness + "$";
            str += "ks" + data.keep_screen_on + "$";
            str += "sc" + data.start_by_connected + "$";
            str += "cd" + data.close_by_disconnected + "$";
            str += "be" + data.brightness_enable + "$";
            str += "da" + data.display_alarm_status + "$";
            str += "or" + data.orientation + "$";
            str += "pc" + data.pay_check_count + "$";
            str += "ds" + data.dont_show_again + "$";
            str += "d2" + data.dont_show_again_screen_saver + "$";
            str += "d3" + data.dont_show_again_startup_batt_info + "$";
            str += "ss" + data.screen_saver + "$";
            str += "fr" + data.frame + "$";
            str += "ll" + data.tts_locale_language + "$";
            str += "lc" + data.tts_locale_country + "$";

            return str;
        }

        /**
         * Absent keys fall back to defaults: brightness 50, keep_screen_on and
         * display_alarm_status true, orientation AUTO, screen saver CYCLE1, frame OFF, TTS locale
         * English/US, everything else 0 or false. Stored ordinals index values() directly, so
         * reordering enum constants changes what saved settings mean, and an ordinal past an
         * enum's size throws.
         */
        public void load() {
            orientations = CommonSetting.ORIENTATION.values();

            data.clock_edit_id = sp.getInt("Common" + "clock_edit_id", 0);
            data.brightness = sp.getInt("Common" + "brightness", 50);
            data.keep_screen_on = sp.getBoolean("Common" + "keep_screen_on", true);
            data.start_by_connected = sp.getBoolean("Common" + "start_by_connected", false);
            data.close_by_disconnected = sp.getBoolean("Common" + "close_by_disconnected", false);
            data.brightness_enable = sp.getBoolean("Common" + "brightness_enable", false);
            data.display_alarm_status = sp.getBoolean("Common" + "display_alarm_status", true);
            data.orientation = orientations[sp.getInt("Common" + "orientation", ORIENTATION.AUTO.ordinal())];
            data.pay_check_count = sp.getInt("Common" + "pay_check_count", 0);
            data.dont_show_again = sp.getBoolean("Common" + "dont_show_again", false);
            data.dont_show_again_screen_saver = sp.getBoolean("Common" + "dont_show_again_screen_saver", false);
            data.dont_show_again_startup_batt_info = sp.getBoolean("Common" + "dont_show_again_startup_batt_info", false);
            data.screen_saver = ScreenSaver.SCREEN_SAVER_TYPE.values()[sp.getInt("Common" + "screen_saver", ScreenSaver.SCREEN_SAVER_TYPE.CYCLE1.ordinal())];
            data.frame = FRAME.values()[sp.getInt("Common" + "frame", FRAME.OFF.ordinal())];
            data.tts_locale_language = sp.getString("Common" + "tts_locale_language", Locale.ENGLISH.getLanguage());
            data.tts_locale_country = sp.getString("Common" + "tts_locale_country", Locale.US.getCountry());

        }

        /**
         * Writes every field and commits once; the keys must match those in load() for values to
         * round-trip.
         */
        public void save() {
            edit.putInt("Common" + "clock_edit_id", data.clock_edit_id);
            edit.putInt("Common" + "brightness", data.brightness);
            edit.putBoolean("Common" + "keep_screen_on", data.keep_screen_on);
            edit.putBoolean("Common" + "start_by_connected", data.start_by_connected);
            edit.putBoolean("Common" + "close_by_disconnected", data.close_by_disconnected);
            edit.putBoolean("Common" + "brightness_enable", data.brightness_enable);
            edit.putBoolean("Common" + "display_alarm_status", data.display_alarm_status);
            edit.putInt("Common" + "orientation", data.orientation.ordinal());
            edit.putInt("Common" + "pay_check_count", data.pay_check_count);
            edit.putBoolean("Common" + "dont_show_again", data.dont_show_again);
            edit.putBoolean("Common" + "dont_show_again_screen_saver", data.dont_show_again_screen_saver);
            edit.putBoolean("Common" + "dont_show_again_startup_batt_info", data.dont_show_again_startup_batt_info);
            edit.putInt("Common" + "screen_saver", data.screen_saver.ordinal());
            edit.putInt("Common" + "frame", data.frame.ordinal());
            edit.putString("Common" + "tts_locale_language", data.tts_locale_language);
            edit.putString("Common" + "tts_locale_country", data.tts_locale_country);
            // commit() writes synchronously, and its boolean success result is not checked.
            edit.commit();
        }

        public void saveClockEditId() {
            edit.putInt("Common" + "clock_edit_id", data.clock_edit_id);
            edit.commit();
        }

        public void saveBrightness() {
            edit.putInt("Common" + "brightness", data.brightness);
            edit.commit();
        }
        public void saveBrightEnable() {
            edit.putBoolean("Common" + "brightness_enable", data.brightness_enable);
            edit.commit();
        }
        public void saveKeepScreenOn() {
            edit.putBoolean("Common" + "keep_screen_on", data.keep_screen_on);
            edit.commit();
        }
        public void saveStartByConnected() {
            edit.putBoolean("Common" + "start_by_connected", data.start_by_connected);
            edit.commit();
        }
        public void saveCloseByDisconnected() {
            edit.putBoolean("Common" + "close_by_disconnected", data.close_by_disconnected);
            edit.commit();
        }
        public void saveDisplayAlarmStatus() {
            edit.putBoolean("Common" + "display_alarm_status", data.display_alarm_status);
            edit.commit();
        }
        public void saveOrientation() {
            edit.putInt("Common" + "orientation", data.orientation.ordinal());
            edit.commit();
        }

        public void saveTtsLocale() {
            edit.putString("Common" + "tts_locale_language", data.tts_locale_language);
            edit.putString("Common" + "tts_locale_country", data.tts_locale_country);
            edit.commit();
        }

        /**
         * Moves the counter one step and clamps it to the range 0 to PAYBACK_BUFFER_COUNT: at 3 an
         * increment leaves 3, at 0 a decrement leaves 0. The result is committed either way.
         */
        public void saveIncPayCheckCount(boolean inc) {
            if (inc) {
                if (data.pay_check_count < PAYBACK_BUFFER_COUNT) data.pay_check_count++;
            } else {
                if (data.pay_check_count > 0) data.pay_check_count--;
            }
            edit.putInt("Common" + "pay_check_count", data.pay_check_count);
            edit.commit();
        }

        public void saveDontShowAgain() {
            edit.putBoolean("Common" + "dont_show_again", data.dont_show_again);
            edit.commit();
        }
        public void saveDontShowAgain_ScreenSaver()
        {
            edit.putBoolean("Common" + "dont_show_again_screen_saver", data.dont_show_again_screen_saver);
            edit.commit();
        }
        public void saveDontShowAgain_StartupBattInfo()
        {
            edit.putBoolean("Common" + "dont_show_again_startup_batt_info", data.dont_show_again_startup_batt_info);
            edit.commit();
        }
        public void saveScreenSaver()
        {
            edit.putInt("Common" + "screen_saver", data.screen_saver.ordinal());
            edit.commit();
        }
        public void saveFrame()
        {
            edit.putInt("Common" + "frame", data.frame.ordinal());
            edit.commit();
        }

    }

}
