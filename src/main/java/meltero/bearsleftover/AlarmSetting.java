package meltero.bearsleftover;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the ten alarm slots in SharedPreferences named after the package, opened in private mode.
 */
public class AlarmSetting {

	public final int ALARM_NUM = 10;

	/**
	 * Stored as ordinals, so the order must stay. OFF never vibrates, ON always does, and AUTO
	 * only when the ringer is in vibrate mode (AlarmActivity).
	 */
	enum VIBRATION{
		OFF,
		ON,
		AUTO,
	}

	SharedPreferences sp;
	/**
	 * All save methods share this one Editor.
	 */
	SharedPreferences.Editor edit;

	public Alarm param;

	/**
	 * One flag per weekday; EventReceiver rings the alarm only on the days set here.
	 */
	class WEEK{
		boolean sun;
		boolean mon;
		boolean tue;
		boolean wed;
		boolean thu;
		boolean fri;
		boolean sat;
	}

	class Alarm {
		public class Data{
			boolean	enable;
			// -1 means no time set yet.
			int		hour;
			int		minute;
			WEEK	week = new WEEK();
			VIBRATION	vibration;
			// Minutes until the snooze alarm rings.
			int		snooze_time;
			// A raw resource id; 0 means play sound_path.
			int		preset_sound_id;
			String	sound_path;
			// Play range in seconds; equal bounds play the whole sound.
			int		sound_start;
			int		sound_end;
		}
		public Data[]	data = new Data[ALARM_NUM];

		Alarm(){
			for(int i=0;i<ALARM_NUM;i++){
				data[i] = new Data();
			}
		}

		/**
		 * Keys are "Alarm" plus the slot number plus the field name, for example "Alarm0hour".
		 */
		public void load(){
			String key_p;
			for(int i=0;i<ALARM_NUM;i++){
				key_p="Alarm"+i;
				data[i].enable=sp.getBoolean(key_p+"enable", false);
				data[i].hour=sp.getInt(key_p+"hour", -1);
				data[i].minute=sp.getInt(key_p+"minute", -1);
				// Every day is on by default, since the alarm is scheduled daily.
				data[i].week.sun=sp.getBoolean(key_p+"sun", true);
				data[i].week.mon=sp.getBoolean(key_p+"mon", true);
				data[i].week.tue=sp.getBoolean(key_p+"tue", true);
				data[i].week.wed=sp.getBoolean(key_p+"wed", true);
				data[i].week.thu=sp.getBoolean(key_p+"thu", true);
				data[i].week.fri=sp.getBoolean(key_p+"fri", true);
				data[i].week.sat=sp.getBoolean(key_p+"sat", true);
				data[i].vibration=VIBRATION.values()[sp.getInt(key_p+"vibration", VIBRATION.OFF.ordinal())];
				data[i].snooze_time=sp.getInt(key_p+"snooze_time", 5);
				data[i].preset_sound_id=sp.getInt(key_p+"preset_sound_id", R.raw.alarm);
				data[i].sound_path=sp.getString(key_p+"sound_path", "");
				data[i].sound_start=sp.getInt(key_p+"sound_start", 0);
				data[i].sound_end=sp.getInt(key_p+"sound_end", 0);
			}
		}

		//ON/OFFの保存
		public void saveEnable(int i){
			edit.putBoolean("Alarm"+i+"enable", data[i].enable);
			edit.commit();
		}

		/**
		 * Writes every field of one slot in one commit. It needs vibration to be non-null.
		 */
		public void save(int i){
			String key_p="Alarm"+i;
			edit.putBoolean(key_p+"enable", data[i].enable);
			edit.putInt(key_p+"hour", data[i].hour);
			edit.putInt(key_p+"minute", data[i].minute);
			edit.putBoolean(key_p+"sun", data[i].week.sun);
			edit.putBoolean(key_p+"mon", data[i].week.mon);
			edit.putBoolean(key_p+"tue", data[i].week.tue);
			edit.putBoolean(key_p+"wed", data[i].week.wed);
			edit.putBoolean(key_p+"thu", data[i].week.thu);
			edit.putBoolean(key_p+"fri", data[i].week.fri);
			edit.putBoolean(key_p+"sat", data[i].week.sat);
			edit.putInt(key_p+"vibration", data[i].vibration.ordinal());
			edit.putInt(key_p+"snooze_time", data[i].snooze_time);
			edit.putInt(key_p+"preset_sound_id", data[i].preset_sound_id);
			edit.putString(key_p+"sound_path", data[i].sound_path);
			edit.putInt(key_p+"sound_start", data[i].sound_start);
			edit.putInt(key_p+"sound_end", data[i].sound_end);
			edit.commit();
		}

		/**
		 * "alm$", then for each slot two-letter tagged fields, each ending in '$'. The weekdays
		 * print as seven digits from Sunday, 1 for on; for example the defaults give "wk1111111$".
		 */
		public String getSettingDataText(){
			String txt = "alm$";
			for(int i=0;i<ALARM_NUM;i++){
				WEEK w = data[i].week;
				txt += "en"+data[i].enable+"$";
				txt += "hr"+data[i].hour+"$";
				txt += "mn"+data[i].minute+"$";
				txt += "wk"+(w.sun?1:0)+(w.mon?1:0)+(w.tue?1:0)+(w.wed?1:0)+(w.thu?1:0)+(w.fri?1:0)+(w.sat?1:0)+"$";
				txt += "vb"+data[i].vibration+"$";
				txt += "sz"+data[i].snooze_time+"$";
				txt += "pi"+data[i].preset_sound_id+"$";
				txt += "sp"+data[i].sound_path+"$";
				txt += "ss"+data[i].sound_start+"$";
				txt += "se"+data[i].sound_end+"$";
			}
			return txt;
		}
	}

	AlarmSetting(Context context) {
		// One private preferences file named after the package, with a single editor shared by
		// every save method.
		sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		edit = sp.edit();
		param = new Alarm();
	}

	void load(){
		param.load();
	}
}
