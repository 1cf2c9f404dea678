/*
 * Keeps a clock face layout for one numbered slot, moving it between the app's private
 * SharedPreferences and memory. The outer class owns one preferences handle and one editor. Each
 * inner part class (dot, label, date, time, AM/PM and battery) keeps PARTS_MAX_NUM Data entries.
 * It builds its keys from its own prefix, selected_id and the entry index. load(n) fills types,
 * has every part read its keys, then applies set_default when the Common part reports a first
 * launch. save(n) has every part write and commit. getSettingDataText joins all parts into one
 * "$"-separated text, and two static helpers convert an hour value to an AM/PM tag and a 12-hour
 * number.
 */
package meltero.bearsleftover;

import android.content.Context;
import android.content.SharedPreferences;

import meltero.bearsleftover.Leds.TYPE;
import meltero.bearsleftover.Leds.WEEK_PARAM;

/**
 * The part objects are created once in the constructor and reused, so load and save overwrite
 * their fields in place for whichever slot number is passed.
 */
public class ClockSetting
{
	/**
	 * Shared by every part; all slots live in this one file and differ only by the slot number
	 * inside each key.
	 */
	SharedPreferences sp;
	/**
	 * A single editor serves every part, so values put by one part stay pending until the next
	 * commit on it, whichever part calls it.
	 */
	SharedPreferences.Editor edit;
	/**
	 * Null until load runs; every part's load indexes it with a stored ordinal, so a part's load
	 * must not be called before ClockSetting.load.
	 */
	Leds.TYPE[] types;
	/**
	 * Slot number put into every key as prefix + selected_id + index; for example the Dot part
	 * with slot 2 and index 3 uses keys starting "Dot23".
	 */
	int selected_id;
    /**
     * Fallback that getEditTitle returns for a slot with no stored title; the constructor replaces
     * it with a string resource.
     */
    String no_title = "";
	
	//1の位の数を大きくしたらアップデートで互換が崩れる
	public final int PARTS_MAX_NUM = 10;
	
	/**
	 * Reads the title resource, opens the preferences and editor, and builds every part with fresh
	 * Data objects; no stored value is read until load.
	 */
	ClockSetting(Context c)
	{
        no_title = c.getString(R.string.no_title);

		selected_id = 0;
		// The file is named after the package and opened in private mode.
		sp = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
		edit = sp.edit();
		
		dot = new Dot();
		label = new Label();
		year = new Year();
		month = new Month();
		day = new Day();
		week = new Week();
		hour = new Hour();
		minute = new Minute();
		second = new Second();
		ampm = new AmPm();
		batt_level = new BattLevel();
		common = new Common();
	}
	
	/**
	 * Sets the slot before the parts read, because each part builds its keys from selected_id.
	 */
	void load(int n)
	{
		selected_id = n;
		// Must precede the part loads below, which look up TYPE by stored ordinal in this array.
		types = Leds.TYPE.values();
		dot.load();
		label.load();
		year.load();
		month.load();
		day.load();
		week.load();
		hour.load();
		minute.load();
		second.load();
		ampm.load();
		batt_level.load();
		// Common is read last, but only its first_launch decides whether defaults apply.
		common.load();
		
		// first_launch reads true when the key is missing, i.e. for a slot never saved.
		// Common.save always writes false, so a slot saved once never gets defaults again.
		// set_default changes only memory, so the defaults are stored only if save is called
		// later.
		if(common.data.first_launch == true)
		{
			set_default();
		}
	}
	
	/**
	 * Returns "clk$" followed by each section and an extra "$". Each section ends in its own "$",
	 * so sections are joined by "$$". For a never-saved slot the text starts
	 * "clk$cmn$bc-16777216$fltrue$pcBLUE_LED$$", since the stored default 0xff000000 prints as the
	 * signed int -16777216.
	 */
	public String getSettingDataText()
	{
		// Sections appear in this fixed order, with common first, which differs from the order
		// load and save use; only this order shapes the text.
		String str = "clk$";
		str += common.getSettingDataText() + "$";
		str += dot.getSettingDataText() + "$";
		str += label.getSettingDataText() + "$";
		str += year.getSettingDataText() + "$";
		str += month.getSettingDataText() + "$";
		str += day.getSettingDataText() + "$";
		str += week.getSettingDataText() + "$";
		str += hour.getSettingDataText() + "$";
		str += minute.getSettingDataText() + "$";
		str += second.getSettingDataText() + "$";
		str += ampm.getSettingDataText() + "$";
		str += batt_level.getSettingDataText() + "$"; 
		
		return str;
	}

	/**
	 * Sets the slot, then each part writes its entries under that slot's keys. Passing a different
	 * n than was loaded copies the layout in memory into slot n.
	 */
	void save(int n)
	{
		selected_id = n;
		dot.save();
		label.save();
		year.save();
		month.save();
		day.save();
		week.save();
		hour.save();
		minute.save();
		second.save();
		ampm.save();
		batt_level.save();
		// Common.save writes first_launch as false, which marks slot n as saved for the next load.
		common.save();
	}
	
	/**
	 * Overwrites only these entries: label 0 to 5, dot 0 and 1, and entry 0 of year, week, month,
	 * day, AM/PM, hour, minute and second. Every other entry, the battery part and the common part
	 * keep what load read, which for never-saved keys means enable false. Nothing is written to
	 * preferences here.
	 */
	void set_default()
	{
		{
	        // Labels 0 to 2 share posy 0.92 and size 0.035. Labels 3 to 5 below share posy 0.36
	        // and the smaller size 0.025.
	        label.data[0].enable = true;
	        label.data[0].posx = 0.2f;
	        label.data[0].posy = 0.92f;
	        label.data[0].size = 0.035f;
	        label.data[0].type = Leds.TYPE.NORMAL;
	        label.data[0].on_color = 0xff808080;
	        label.data[0].off_color = 0xff282828;
	        label.data[0].text = "HOUR";
		}
		{
	        label.data[1].enable = true;
	        label.data[1].posx = 0.58f;
	        label.data[1].posy = 0.92f;
	        label.data[1].size = 0.035f;
	        label.data[1].type = Leds.TYPE.NORMAL;
	        label.data[1].on_color = 0xff808080;
	        label.data[1].off_color = 0xff282828;
	        label.data[1].text = "MINUTE";
		}
		{
	        label.data[2].enable = true;
	        label.data[2].posx = 0.83f;
	        label.data[2].posy = 0.92f;
	        label.data[2].size = 0.035f;
	        label.data[2].type = Leds.TYPE.NORMAL;
	        label.data[2].on_color = 0xff808080;
	        label.data[2].off_color = 0xff282828;
	        label.data[2].text = "SECOND";
		}
		{
	        label.data[3].enable = true;
	        label.data[3].posx = 0.14f;
	        label.data[3].posy = 0.36f;
	        label.data[3].size = 0.025f;
	        label.data[3].type = Leds.TYPE.NORMAL;
	        label.data[3].on_color = 0xff808080;
	        label.data[3].off_color = 0xff282828;
	        label.data[3].text = "YEAR";
		}
		{
	        label.data[4].enable = true;
	        label.data[4].posx = 0.41f;
	        label.data[4].posy = 0.36f;
	        label.data[4].size = 0.025f;
	        label.data[4].type = Leds.TYPE.NORMAL;
	        label.data[4].on_color = 0xff808080;
	        label.data[4].off_color = 0xff282828;
	        label.data[4].text = "MONTH";
		}
		{
	        label.data[5].enable = true;
	        label.data[5].posx = 0.64f;
	        label.data[5].posy = 0.36f;
	        label.data[5].size = 0.025f;
	        label.data[5].type = Leds.TYPE.NORMAL;
	        label.data[5].on_color = 0xff808080;
	        label.data[5].off_color = 0xff282828;
	        label.data[5].text = "DAY";
		}

		{
	        // short_year is set false here, while zeros keeps its loaded value.
	        year.data[0].enable = true;
	        year.data[0].posx = 0.17f;
	        year.data[0].posy = 0.2f;
	        year.data[0].size = 0.14f;
	        year.data[0].type = Leds.TYPE.SEG7;
	        year.data[0].on_color = 0xff4b80ff;
	        year.data[0].off_color = 0xff282828;
	        year.data[0].short_year = false;
		}
		{
	        week.data[0].enable = true;
	        // Overrides the ALIGN_CENTER value that Week.load uses for a missing key.
	        week.data[0].wp = Leds.WEEK_PARAM.SHORT;
	        week.data[0].posx = 0.91f;
	        week.data[0].posy = 0.23f;
	        week.data[0].size = 0.09f;
	        week.data[0].type = Leds.TYPE.DOTMATRIX_SQUARE;
	        week.data[0].on_color = 0xff4b80ff;
	        week.data[0].off_color = 0xff282828;
		}
		{
	        month.data[0].enable = true;
	        month.data[0].posx = 0.46f;
	        month.data[0].posy = 0.2f;
	        month.data[0].size = 0.14f;
	        month.data[0].type = Leds.TYPE.SEG7;
	        month.data[0].on_color = 0xff4b80ff;
	        month.data[0].off_color = 0xff282828;
	        // Month and day get zeros true; hour, minute and second leave zeros at the loaded
	        // value (false for never-saved keys).
	        month.data[0].zeros = true;
		}
		{
	        day.data[0].enable = true;
	        day.data[0].posx = 0.66f;
	        day.data[0].posy = 0.2f;
	        day.data[0].size = 0.14f;
	        day.data[0].type = Leds.TYPE.SEG7;
	        day.data[0].on_color = 0xff4b80ff;
	        day.data[0].off_color = 0xff282828;
	        day.data[0].zeros = true;
		}
        {
	        // No off_color is set for this entry, so it keeps the loaded value (0xff555555 when
	        // the key is missing).
	        ampm.data[0].enable = true;
	        ampm.data[0].posx = 0.01f;
	        ampm.data[0].posy = 0.52f;
	        ampm.data[0].size = 0.05f;
	        ampm.data[0].type = Leds.TYPE.NORMAL;
	        ampm.data[0].on_color = 0xff4b80ff;
		}
		{
	        hour.data[0].enable = true;
	        hour.data[0].posx = 0.25f;
	        hour.data[0].posy = 0.64f;
	        hour.data[0].size = 0.27f;
	        hour.data[0].type = Leds.TYPE.SEG7;
	        hour.data[0].on_color = 0xff4b80ff;
	        hour.data[0].off_color = 0xff282828;
		}
		{
	        // The two dot entries share posx 0.45 and size 0.22 and differ only in posy, 0.57
	        // against 0.71.
	        dot.data[0].enable = true;
	        dot.data[0].posx = 0.45f;
	        dot.data[0].posy = 0.57f;
	        dot.data[0].size = 0.22f;
	        dot.data[0].on_color = 0xff4b80ff;
	        dot.data[0].off_color = 0xff282828;
	        dot.data[0].type = Leds.TYPE.DOTMATRIX_SQUARE;
		}
		{
	        dot.data[1].enable = true;
	        dot.data[1].posx = 0.45f;
	        dot.data[1].posy = 0.71f;
	        dot.data[1].size = 0.22f;
	        dot.data[1].on_color = 0xff4b80ff;
	        dot.data[1].off_color = 0xff282828;
	        dot.data[1].type = Leds.TYPE.DOTMATRIX_SQUARE;
		}
		{
	        minute.data[0].enable = true;
	        minute.data[0].posx = 0.65f;
	        minute.data[0].posy = 0.64f;
	        minute.data[0].size = 0.27f;
	        minute.data[0].type = Leds.TYPE.SEG7;
	        minute.data[0].on_color = 0xff4b80ff;
	        minute.data[0].off_color = 0xff282828;
		}
		{
	        second.data[0].enable = true;
	        second.data[0].posx = 0.9f;
	        second.data[0].posy = 0.74f;
	        second.data[0].size = 0.12f;
	        second.data[0].type = Leds.TYPE.SEG7;
	        second.data[0].on_color = 0xff4b80ff;
	        second.data[0].off_color = 0xff282828;
		}
	}

	/**
	 * Any value above 11 gives "PM" and the rest give "AM": 12 gives "PM", 11 and 0 give "AM", and
	 * a negative value gives "AM", since there is no range check.
	 */
	public static String getAmpm(int hour)
	{
		String ret;
		if(hour > 11)
		{
			ret = "PM";
		}
		else
		{
			ret = "AM";
		}
		return ret;
	}

	/**
	 * Maps 0 to 12 first, then subtracts 12 once from anything above 12. Traces: 0→12, 9→9, 12→12,
	 * 13→1, 23→11. Because only one subtraction is made, 25 would give 13.
	 */
	public static int toAmpmFormat(int hour)
	{
		int ret;
		
		if(hour == 0)
		{
			ret = 12;
		}
		else
		{
			ret = hour;
		}

		if(ret > 12)
		{
			ret = ret-12;
		}

		return ret;
	}

	/**
	 * Label.load and Label.save store this as its ordinal, so reordering or inserting constants
	 * changes what already stored numbers mean.
	 */
	enum LABEL_MODE
	{
		NORMAL,
		SWITCH,
		BLINK,
		SCROLL_LEFT,
		SCROLL_RIGHT,
	}
	
	/**
	 * Common stores this by ordinal, so the constants' order is part of the stored data.
	 */
	public static enum PRESET_COLOR
	{
		LCD,
		BLUE_BACK,
		ORANGE_BACK,
		BLUE_LED,
		RED_LED,
		GREEN_LED,
		WHITE_LED,
		ORANGE_LED,
		MAX,
	}

	/**
	 * Created in the constructor and never replaced, so references held elsewhere stay valid
	 * across load calls.
	 */
	public Dot dot;
	public Label label;
	public Year year;
	public Month month;
	public Day day;
	public Week week;
	public Hour hour;
	public Minute minute;
	public Second second;
	public AmPm ampm;
	public BattLevel batt_level;
	public Common common;

	

	/**
	 * Unlike the other parts, it keeps one Data per slot rather than an array, and it also reads
	 * and writes per-slot titles for any slot number.
	 */
	class Common
	{
		public class Data
		{
			int background_color;
			boolean first_launch;
			PRESET_COLOR preset_color;
		}
		
		public Common.Data data;
		
		Common()
		{
			data = new Common.Data();
		}
		
		public void load()
		{
			PRESET_COLOR[] presets = PRESET_COLOR.values();
			String s;
			
			s = "Common" + selected_id;
			data.background_color = sp.getInt(s + "background_color", 0xff000000);
			data.first_launch = sp.getBoolean(s + "first_launch", true);
			// The stored ordinal indexes values() directly; a number outside 0 to
			// values().length-1 throws ArrayIndexOutOfBoundsException.
			data.preset_color = presets[sp.getInt(s + "preset_color", PRESET_COLOR.BLUE_LED.ordinal())];
		}
		
		public String getSettingDataText()
		{
			// Booleans print as "true"/"false" and the enum prints by name, giving for example
			// "fltrue$" and "pcBLUE_LED$".
			String str = "cmn$";
			str += "bc" + data.background_color + "$";
			str += "fl" + data.first_launch + "$";
			str += "pc" + data.preset_color + "$";
			return str;
		}
		
		public void save()
		{
			String s;
			
			s = "Common" + selected_id;
			edit.putInt(s + "background_color", data.background_color);
			// Writes false whatever data.first_launch holds, so any save turns off set_default for
			// this slot.
			edit.putBoolean(s + "first_launch", false);
			edit.putInt(s + "preset_color", data.preset_color.ordinal());
			// commit writes synchronously; its boolean result is not checked.
			edit.commit();
		}
		
		/**
		 * Uses n instead of selected_id, so any slot's title can be read without loading it; slot
		 * 3 reads "Common3title", and a missing key gives no_title.
		 */
		public String getEditTitle(int n)
		{
			String s = "Common" + n;
			return sp.getString(s + "title", no_title);
		}
		
		/**
		 * Commits at once, separately from save. The title is not part of getSettingDataText.
		 */
		public void setEditTitle(int n, String title)
		{
			String s = "Common" + n;
			edit.putString(s + "title", title);
			edit.commit();
		}
	}

	/**
	 * Colon or separator dots: each entry has position, size, two colors, enable, a blinking flag
	 * and a TYPE.
	 */
	class Dot
	{
		public class Data
		{
			float posx;
			float posy;
			float size;
			int on_color;
			int off_color;
			boolean enable;
			boolean blinking;
			TYPE type;
			
			/**
			 * Set false on construction and never loaded, saved or put in the text, so it lives
			 * only in memory.
			 */
			boolean selecting;
			
			Data()
			{
				selecting = false;
			}
			
		}
		
		public Dot.Data[] data;
		
		Dot()
		{
			int x;
			
            // All entries are created up front, so load and save can index every position without
            // null checks.
            data = new Dot.Data[PARTS_MAX_NUM];
			
			for(x = 0; x < PARTS_MAX_NUM; x++)
			{
				data[x] = new Dot.Data();
			}
		}
			
		
		
		
		/**
		 * Uses DOTMATRIX_SQUARE as the missing-key type where the other parts use NORMAL. blinking
		 * reads true when missing, and enable false, so unsaved entries stay hidden.
		 */
		public void load()
		{
			String s;
			
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				// Slot 0 index 5 gives the prefix "Dot05"; every field key adds its name to this.
				s = "Dot" + selected_id + x;
				data[x].posx = sp.getFloat(s + "posx", 100.0f);
				data[x].posy = sp.getFloat(s + "posy", 100.0f);
				data[x].size = sp.getFloat(s + "size", 20.0f);
				data[x].type = types[ sp.getInt(s + "type", TYPE.DOTMATRIX_SQUARE.ordinal()) ];
				data[x].on_color = sp.getInt(s + "on_color", 0xffffffff);
				data[x].off_color = sp.getInt(s + "off_color", 0xff555555);
				data[x].enable = sp.getBoolean(s + "enable", false);
				data[x].blinking = sp.getBoolean(s + "blinking", true);
			}
		}
		
		/**
		 * Each entry adds "NO" + index, then two-letter tags with values; a never-saved entry 0
		 * begins "NO0$px100.0$py100.0$sz20.0$".
		 */
		public String getSettingDataText()
		{
			String str = "dot$";
			for( int x = 0; x < PARTS_MAX_NUM; x++)
			{
				str += "NO" + x + "$";
				str += "px" + data[x].posx + "$";
				str += "py" + data[x].posy + "$";
				str += "sz" + data[x].size + "$";
				str += "on" + data[x].on_color + "$";
				str += "of" + data[x].off_color + "$";
				str += "en" + data[x].enable + "$";
				str += "tp" + data[x].type + "$";
				str += "bk" + data[x].blinking + "$";
			}
			return str;
		}
		
		/**
		 * commit runs inside the loop, once per entry, so one call commits PARTS_MAX_NUM times.
		 */
		public void save()
		{
			String s;
			
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Dot" + selected_id + x;
				edit.putFloat(s + "posx", data[x].posx);
				edit.putFloat(s + "posy", data[x].posy);
				edit.putFloat(s + "size", data[x].size);
				edit.putInt(s + "type", data[x].type.ordinal());
				edit.putInt(s + "on_color", data[x].on_color);
				edit.putInt(s + "off_color", data[x].off_color);
				edit.putBoolean(s + "enable", data[x].enable);
				edit.putBoolean(s + "blinking", data[x].blinking);
				edit.commit();
			}
		}
	}
	
	/**
	 * Text labels: besides the common fields, each entry holds two strings and a LABEL_MODE.
	 */
	class Label
	{
		class Data
		{
			float posx;
			float posy;
			float size;
			String text;
			String text2;
			int on_color;
			int off_color;
			boolean enable;
			TYPE type;
			LABEL_MODE mode;
			
			boolean selecting;
			
			Data()
			{
				selecting = false;
			}
		}
		
		public Label.Data[] data;
		
		Label()
		{
			int x;
			data = new Label.Data[PARTS_MAX_NUM];
			for(x = 0; x < PARTS_MAX_NUM; x++)
			{
				data[x] = new Label.Data();
			}
		}
		
		void load()
		{
			LABEL_MODE[] modes = LABEL_MODE.values();
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Label" + selected_id + x;
				data[x].posx = sp.getFloat(s + "posx", 100.0f);
				data[x].posy = sp.getFloat(s + "posy", 100.0f);
				data[x].size = sp.getFloat(s + "size", 20.0f);
				// A missing type key gives NORMAL; an existing key must hold an ordinal below
				// types.length.
				data[x].type = types[ sp.getInt(s + "type", TYPE.NORMAL.ordinal()) ];
				data[x].on_color = sp.getInt(s + "on_color", 0xffffffff);
				data[x].off_color = sp.getInt(s + "off_color", 0xff555555);
				data[x].enable = sp.getBoolean(s + "enable", false);
				// Missing keys give the literal strings "text" and "text2".
				data[x].text = sp.getString(s + "text", "text");
				data[x].text2 = sp.getString(s + "text2", "text2");
				// A stored mode number picks the constant by position in LABEL_MODE.values().
				data[x].mode = modes[sp.getInt(s + "mode", LABEL_MODE.NORMAL.ordinal())];
			}
		}
		
		public String getSettingDataText()
		{
			String str = "lbl$";
			for( int x = 0; x < PARTS_MAX_NUM; x++)
			{
				str += "NO" + x + "$";
				str += "px" + data[x].posx + "$";
				str += "py" + data[x].posy + "$";
				str += "sz" + data[x].size + "$";
				str += "on" + data[x].on_color + "$";
				str += "of" + data[x].off_color + "$";
				str += "en" + data[x].enable + "$";
				// Both strings go into the text as they are, tagged "t1" and "t2".
				str += "t1" + data[x].text + "$";
				str += "t2" + data[x].text2 + "$";
				str += "tp" + data[x].type + "$";
				str += "md" + data[x].mode + "$";
			}
			return str;
		}
		
		void save()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Label" + selected_id + x;
				edit.putFloat(s + "posx", data[x].posx);
				edit.putFloat(s + "posy", data[x].posy);
				edit.putFloat(s + "size", data[x].size);
				edit.putInt(s + "type", data[x].type.ordinal());
				edit.putInt(s + "on_color", data[x].on_color);
				edit.putInt(s + "off_color", data[x].off_color);
				edit.putBoolean(s + "enable", data[x].enable);
				edit.putString(s + "text", data[x].text);
				edit.putString(s + "text2", data[x].text2);
				// The mode is stored as its ordinal, matching the lookup in load.
				edit.putInt(s + "mode", data[x].mode.ordinal());
				edit.commit();
			}
		}
	}
	
	/**
	 * Year display: adds zeros and short_year flags to the common fields.
	 */
	class Year
	{
		class Data
		{
			float posx;
			float posy;
			float size;
			int on_color;
			int off_color;
			boolean enable;
			boolean zeros;
			boolean short_year;
			TYPE type;
			
			boolean selecting;
			
			Data()
			{
				selecting = false;
			}
		}
		
		public Year.Data[] data;
		
		Year()
		{
			int x;
			data = new Year.Data[PARTS_MAX_NUM];
			for(x = 0; x < PARTS_MAX_NUM; x++)
			{
				data[x] = new Year.Data();
			}
		}
		
		void load()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Year" + selected_id + x;
				data[x].posx = sp.getFloat(s + "posx", 100.0f);
				data[x].posy = sp.getFloat(s + "posy", 100.0f);
				data[x].size = sp.getFloat(s + "size", 20.0f);
				data[x].type = types[ sp.getInt(s + "type", TYPE.NORMAL.ordinal()) ];
				data[x].on_color = sp.getInt(s + "on_color", 0xffffffff);
				data[x].off_color = sp.getInt(s + "off_color", 0xff555555);
				data[x].enable = sp.getBoolean(s + "enable", false);
				// zeros and short_year both read false when missing; set_default later sets
				// short_year false for entry 0 only.
				data[x].zeros = sp.getBoolean(s + "zeros", false);
				data[x].short_year = sp.getBoolean(s + "short_year", false);
			}
		}
		
		public String getSettingDataText()
		{
			String str = "yar$";
			for( int x = 0; x < PARTS_MAX_NUM; x++)
			{
				str += "NO" + x + "$";
				str += "px" + data[x].posx + "$";
				str += "py" + data[x].posy + "$";
				str += "sz" + data[x].size + "$";
				str += "on" + data[x].on_color + "$";
				str += "of" + data[x].off_color + "$";
				str += "en" + data[x].enable + "$";
				// In this section "sy" comes before "tp", and "zs" comes last.
				str += "sy" + data[x].short_year + "$";
				str += "tp" + data[x].type + "$";
				str += "zs" + data[x].zeros + "$";
			}
			return str;
		}
		
		void save()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Year" + selected_id + x;
				edit.putFloat(s + "posx", data[x].posx);
				edit.putFloat(s + "posy", data[x].posy);
				edit.putFloat(s + "size", data[x].size);
				edit.putInt(s + "type", data[x].type.ordinal());
				edit.putInt(s + "on_color", data[x].on_color);
				edit.putInt(s + "off_color", data[x].off_color);
				edit.putBoolean(s + "enable", data[x].enable);
				edit.putBoolean(s + "zeros", data[x].zeros);
				edit.putBoolean(s + "short_year", data[x].short_year);
				edit.commit();
			}
		}
	}
	
	
	/**
	 * Month display: adds a zeros flag and a MONTH_PARAM kept by ordinal.
	 */
	class Month
	{
		class Data
		{
			float posx;
			float posy;
			float size;
			int on_color;
			int off_color;
			boolean enable;
			boolean zeros;
			TYPE type;
			Leds.MONTH_PARAM param;
			
			boolean selecting;
			
			Data()
			{
				selecting = false;
			}
		}
		
		public Month.Data[] data;
		
		Month()
		{
			int x;
			data = new Month.Data[PARTS_MAX_NUM];
			for(x = 0; x < PARTS_MAX_NUM; x++)
			{
				data[x] = new Month.Data();
			}
		}
		
		
		void load()
		{
			Leds.MONTH_PARAM[] pr = Leds.MONTH_PARAM.values();
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Month" + selected_id + x;
				data[x].posx = sp.getFloat(s + "posx", 100.0f);
				data[x].posy = sp.getFloat(s + "posy", 100.0f);
				data[x].size = sp.getFloat(s + "size", 20.0f);
				data[x].type = types[ sp.getInt(s + "type", TYPE.NORMAL.ordinal()) ];
				data[x].on_color = sp.getInt(s + "on_color", 0xffffffff);
				data[x].off_color = sp.getInt(s + "off_color", 0xff555555);
				data[x].enable = sp.getBoolean(s + "enable", false);
				data[x].zeros = sp.getBoolean(s + "zeros", false);
				// A missing param key gives MONTH_PARAM.NUMBER; a stored number picks by position
				// in values().
				data[x].param = pr[sp.getInt(s + "param", Leds.MONTH_PARAM.NUMBER.ordinal())];
			}
		}
		
		public String getSettingDataText()
		{
			String str = "mth$";
			for( int x = 0; x < PARTS_MAX_NUM; x++)
			{
				str += "NO" + x + "$";
				str += "px" + data[x].posx + "$";
				str += "py" + data[x].posy + "$";
				str += "sz" + data[x].size + "$";
				str += "on" + data[x].on_color + "$";
				str += "of" + data[x].off_color + "$";
				str += "en" + data[x].enable + "$";
				str += "zs" + data[x].zeros + "$";
				str += "tp" + data[x].type + "$";
				// The param prints by name after the "pm" tag.
				str += "pm" + data[x].param + "$";
			}
			return str;
		}
		
		void save()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Month" + selected_id + x;
				edit.putFloat(s + "posx", data[x].posx);
				edit.putFloat(s + "posy", data[x].posy);
				edit.putFloat(s + "size", data[x].size);
				edit.putInt(s + "type", data[x].type.ordinal());
				edit.putInt(s + "on_color", data[x].on_color);
				edit.putInt(s + "off_color", data[x].off_color);
				edit.putBoolean(s + "enable", data[x].enable);
				edit.putBoolean(s + "zeros", data[x].zeros);
				// Stored as an ordinal, so the order of MONTH_PARAM constants must stay fixed for
				// existing data.
				edit.putInt(s + "param", data[x].param.ordinal());
				edit.commit();
			}
		}
	}
	
	
	/**
	 * Day-of-month display: the common fields plus a zeros flag.
	 */
	class Day
	{
		class Data
		{
			float posx;
			float posy;
			float size;
			int on_color;
			int off_color;
			boolean enable;
			boolean zeros;
			TYPE type;
			
			boolean selecting;
			
			Data()
			{
				selecting = false;
			}
		}
		
		public Day.Data[] data;
		
		Day()
		{
			int x;
			data = new Day.Data[PARTS_MAX_NUM];
			for(x = 0; x < PARTS_MAX_NUM; x++)
			{
				data[x] = new Day.Data();
			}
		}
			
		void load()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Day" + selected_id + x;
				data[x].posx = sp.getFloat(s + "posx", 100.0f);
				data[x].posy = sp.getFloat(s + "posy", 100.0f);
				data[x].size = sp.getFloat(s + "size", 20.0f);
				data[x].type = types[ sp.getInt(s + "type", TYPE.NORMAL.ordinal()) ];
				data[x].on_color = sp.getInt(s + "on_color", 0xffffffff);
				data[x].off_color = sp.getInt(s + "off_color", 0xff555555);
				data[x].enable = sp.getBoolean(s + "enable", false);
				// zeros reads false when missing; set_default sets it true for entry 0.
				data[x].zeros = sp.getBoolean(s + "zeros", false);
			}
		}
		
		public String getSettingDataText()
		{
			String str = "day$";
			for( int x = 0; x < PARTS_MAX_NUM; x++)
			{
				str += "NO" + x + "$";
				str += "px" + data[x].posx + "$";
				str += "py" + data[x].posy + "$";
				str += "sz" + data[x].size + "$";
				str += "on" + data[x].on_color + "$";
				str += "of" + data[x].off_color + "$";
				str += "en" + data[x].enable + "$";
				// "zs" is written before "tp" here, the same order as the minute and second
				// sections.
				str += "zs" + data[x].zeros + "$";
				str += "tp" + data[x].type + "$";
			}
			return str;
		}
		
		void save()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Day" + selected_id + x;
				edit.putFloat(s + "posx", data[x].posx);
				edit.putFloat(s + "posy", data[x].posy);
				edit.putFloat(s + "size", data[x].size);
				edit.putInt(s + "type", data[x].type.ordinal());
				edit.putInt(s + "on_color", data[x].on_color);
				edit.putInt(s + "off_color", data[x].off_color);
				edit.putBoolean(s + "enable", data[x].enable);
				edit.putBoolean(s + "zeros", data[x].zeros);
				edit.commit();
			}
		}
	}
	
	/**
	 * Weekday display: adds a WEEK_PARAM kept by ordinal.
	 */
	class Week
	{
		class Data
		{
			float posx;
			float posy;
			float size;
			int on_color;
			int off_color;
			boolean enable;
			TYPE type;
			WEEK_PARAM wp;
			
			boolean selecting;
			
			Data()
			{
				selecting = false;
			}
		}
		
		public Week.Data[] data;
		
		Week()
		{
			int x;
			data = new Week.Data[PARTS_MAX_NUM];
			for(x = 0; x < PARTS_MAX_NUM; x++)
			{
				data[x] = new Week.Data();
			}
		}
			
		void load()
		{
			WEEK_PARAM[] wp = WEEK_PARAM.values();
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Week" + selected_id + x;
				// wp is read first; a missing key gives ALIGN_CENTER.
				data[x].wp = wp[sp.getInt(s + "wp", WEEK_PARAM.ALIGN_CENTER.ordinal())];
				data[x].posx = sp.getFloat(s + "posx", 100.0f);
				data[x].posy = sp.getFloat(s + "posy", 100.0f);
				data[x].size = sp.getFloat(s + "size", 20.0f);
				data[x].type = types[ sp.getInt(s + "type", TYPE.NORMAL.ordinal()) ];
				data[x].on_color = sp.getInt(s + "on_color", 0xffffffff);
				data[x].off_color = sp.getInt(s + "off_color", 0xff555555);
				data[x].enable = sp.getBoolean(s + "enable", false);
			}
		}
		
		public String getSettingDataText()
		{
			String str = "wek$";
			for( int x = 0; x < PARTS_MAX_NUM; x++)
			{
				str += "NO" + x + "$";
				str += "px" + data[x].posx + "$";
				str += "py" + data[x].posy + "$";
				str += "sz" + data[x].size + "$";
				str += "on" + data[x].on_color + "$";
				str += "of" + data[x].off_color + "$";
				str += "en" + data[x].enable + "$";
				// wp prints by constant name after the "wp" tag.
				str += "wp" + data[x].wp + "$";
				str += "tp" + data[x].type + "$";
			}
			return str;
		}
		
		void save()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Week" + selected_id + x;
				// Written as an ordinal to match the positional lookup in load.
				edit.putInt(s + "wp", data[x].wp.ordinal());
				edit.putFloat(s + "posx", data[x].posx);
				edit.putFloat(s + "posy", data[x].posy);
				edit.putFloat(s + "size", data[x].size);
				edit.putInt(s + "type", data[x].type.ordinal());
				edit.putInt(s + "on_color", data[x].on_color);
				edit.putInt(s + "off_color", data[x].off_color);
				edit.putBoolean(s + "enable", data[x].enable);
				edit.commit();
			}
		}
	}
	
	
	/**
	 * Hour display: adds zeros and form24 flags to the common fields.
	 */
	class Hour
	{
		class Data
		{
			float posx;
			float posy;
			float size;
			int on_color;
			int off_color;
			boolean enable;
			boolean zeros;
			boolean form24;
			TYPE type;
			boolean selecting;
			
			Data()
			{
				selecting = false;
			}
		}
		
		public Hour.Data[] data;
		
		Hour()
		{
			int x;
			data = new Hour.Data[PARTS_MAX_NUM];
			for(x = 0; x < PARTS_MAX_NUM; x++)
			{
				data[x] = new Hour.Data();
			}
		}
		

		void load()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Hour" + selected_id + x;
				data[x].posx = sp.getFloat(s + "posx", 100.0f);
				data[x].posy = sp.getFloat(s + "posy", 100.0f);
				data[x].size = sp.getFloat(s + "size", 20.0f);
				data[x].type = types[ sp.getInt(s + "type", TYPE.NORMAL.ordinal()) ];
				data[x].on_color = sp.getInt(s + "on_color", 0xffffffff);
				data[x].off_color = sp.getInt(s + "off_color", 0xff555555);
				data[x].enable = sp.getBoolean(s + "enable", false);
				data[x].zeros = sp.getBoolean(s + "zeros", false);
				// form24 reads false when missing; set_default does not set it, so entry 0 keeps
				// the loaded value.
				data[x].form24 = sp.getBoolean(s + "form24", false);
			}
		}
		
		public String getSettingDataText()
		{
			String str = "hur$";
			for( int x = 0; x < PARTS_MAX_NUM; x++)
			{
				str += "NO" + x + "$";
				str += "px" + data[x].posx + "$";
				str += "py" + data[x].posy + "$";
				str += "sz" + data[x].size + "$";
				str += "on" + data[x].on_color + "$";
				str += "of" + data[x].off_color + "$";
				str += "en" + data[x].enable + "$";
				str += "zs" + data[x].zeros + "$";
				str += "tp" + data[x].type + "$";
			}
			return str;
		}
		
		void save()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Hour" + selected_id + x;
				edit.putFloat(s + "posx", data[x].posx);
				edit.putFloat(s + "posy", data[x].posy);
				edit.putFloat(s + "size", data[x].size);
				edit.putInt(s + "type", data[x].type.ordinal());
				edit.putInt(s + "on_color", data[x].on_color);
				edit.putInt(s + "off_color", data[x].off_color);
				edit.putBoolean(s + "enable", data[x].enable);
				edit.putBoolean(s + "zeros", data[x].zeros);
				// form24 is stored with the other flags under the same slot and index prefix.
				edit.putBoolean(s + "form24", data[x].form24);
				edit.commit();
			}
		}
	}
	
	/**
	 * Minute display: the same fields and key layout as Day, under the "Minute" prefix.
	 */
	class Minute
	{
		class Data
		{
			float posx;
			float posy;
			float size;
			int on_color;
			int off_color;
			boolean enable;
			boolean zeros;
			TYPE type;
			
			boolean selecting;
			
			Data()
			{
				selecting = false;
			}
		}
		
		public Minute.Data[] data;
		
		Minute()
		{
			int x;
			data = new Minute.Data[PARTS_MAX_NUM];
			for(x = 0; x < PARTS_MAX_NUM; x++)
			{
				data[x] = new Minute.Data();
			}
		}
		
		void load()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Minute" + selected_id + x;
				data[x].posx = sp.getFloat(s + "posx", 100.0f);
				data[x].posy = sp.getFloat(s + "posy", 100.0f);
				data[x].size = sp.getFloat(s + "size", 20.0f);
				data[x].type = types[ sp.getInt(s + "type", TYPE.NORMAL.ordinal()) ];
				data[x].on_color = sp.getInt(s + "on_color", 0xffffffff);
				data[x].off_color = sp.getInt(s + "off_color", 0xff555555);
				data[x].enable = sp.getBoolean(s + "enable", false);
				// zeros reads false when missing, and set_default leaves it unchanged for entry 0.
				data[x].zeros = sp.getBoolean(s + "zeros", false);
			}
		}
		
		public String getSettingDataText()
		{
			String str = "min$";
			for( int x = 0; x < PARTS_MAX_NUM; x++)
			{
				str += "NO" + x + "$";
				str += "px" + data[x].posx + "$";
				str += "py" + data[x].posy + "$";
				str += "sz" + data[x].size + "$";
				str += "on" + data[x].on_color + "$";
				str += "of" + data[x].off_color + "$";
				str += "en" + data[x].enable + "$";
				str += "zs" + data[x].zeros + "$";
				str += "tp" + data[x].type + "$";
			}
			return str;
		}
		
		
		void save()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Minute" + selected_id + x;
				edit.putFloat(s + "posx", data[x].posx);
				edit.putFloat(s + "posy", data[x].posy);
				edit.putFloat(s + "size", data[x].size);
				edit.putInt(s + "type", data[x].type.ordinal());
				edit.putInt(s + "on_color", data[x].on_color);
				edit.putInt(s + "off_color", data[x].off_color);
				edit.putBoolean(s + "enable", data[x].enable);
				edit.putBoolean(s + "zeros", data[x].zeros);
				edit.commit();
			}
		}
	}
	
	/**
	 * Second display: the same fields and key layout as Minute, under the "Second" prefix.
	 */
	class Second
	{
		class Data
		{
			float posx;
			float posy;
			float size;
			int on_color;
			int off_color;
			boolean enable;
			boolean zeros;
			TYPE type;
			
			boolean selecting;
			
			Data()
			{
				selecting = false;
			}
		}
		
		public Second.Data[] data;
		
		Second()
		{
			int x;
			data = new Second.Data[PARTS_MAX_NUM];
			for(x = 0; x < PARTS_MAX_NUM; x++)
			{
				data[x] = new Second.Data();
			}
		}
		
		void load()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Second" + selected_id + x;
				data[x].posx = sp.getFloat(s + "posx", 100.0f);
				data[x].posy = sp.getFloat(s + "posy", 100.0f);
				data[x].size = sp.getFloat(s + "size", 20.0f);
				data[x].type = types[ sp.getInt(s + "type", TYPE.NORMAL.ordinal()) ];
				data[x].on_color = sp.getInt(s + "on_color", 0xffffffff);
				data[x].off_color = sp.getInt(s + "off_color", 0xff555555);
				data[x].enable = sp.getBoolean(s + "enable", false);
				// Entry 0's zeros is not touched by set_default, so a fresh slot keeps false.
				data[x].zeros = sp.getBoolean(s + "zeros", false);
			}
		}
		
		public String getSettingDataText()
		{
			String str = "sec$";
			for( int x = 0; x < PARTS_MAX_NUM; x++)
			{
				str += "NO" + x + "$";
				str += "px" + data[x].posx + "$";
				str += "py" + data[x].posy + "$";
				str += "sz" + data[x].size + "$";
				str += "on" + data[x].on_color + "$";
				str += "of" + data[x].off_color + "$";
				str += "en" + data[x].enable + "$";
				str += "zs" + data[x].zeros + "$";
				str += "tp" + data[x].type + "$";
			}
			return str;
		}
		
		void save()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "Second" + selected_id + x;
				edit.putFloat(s + "posx", data[x].posx);
				edit.putFloat(s + "posy", data[x].posy);
				edit.putFloat(s + "size", data[x].size);
				edit.putInt(s + "type", data[x].type.ordinal());
				edit.putInt(s + "on_color", data[x].on_color);
				edit.putInt(s + "off_color", data[x].off_color);
				edit.putBoolean(s + "enable", data[x].enable);
				edit.putBoolean(s + "zeros", data[x].zeros);
				edit.commit();
			}
		}
	}
	
	/**
	 * AM/PM marker: only the common fields, with no zeros flag.
	 */
	class AmPm
	{
		class Data
		{
			float posx;
			float posy;
			float size;
			int on_color;
			int off_color;
			boolean enable;
			TYPE type;
			
			boolean selecting;
			
			Data()
			{
				selecting = false;
			}
		}
		public AmPm.Data[] data;
		
		AmPm()
		{
			int x;
			data = new AmPm.Data[PARTS_MAX_NUM];
			for(x = 0; x < PARTS_MAX_NUM; x++)
			{
				data[x] = new AmPm.Data();
			}
		}
			
		void load()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "AmPm" + selected_id + x;
				data[x].posx = sp.getFloat(s + "posx", 100.0f);
				data[x].posy = sp.getFloat(s + "posy", 100.0f);
				data[x].size = sp.getFloat(s + "size", 20.0f);
				data[x].type = types[ sp.getInt(s + "type", TYPE.NORMAL.ordinal()) ];
				data[x].on_color = sp.getInt(s + "on_color", 0xffffffff);
				data[x].off_color = sp.getInt(s + "off_color", 0xff555555);
				// enable reads false when missing; set_default turns it on for entry 0 only.
				data[x].enable = sp.getBoolean(s + "enable", false);
			}
		}
		
		public String getSettingDataText()
		{
			String str = "apm$";
			for( int x = 0; x < PARTS_MAX_NUM; x++)
			{
				str += "NO" + x + "$";
				str += "px" + data[x].posx + "$";
				str += "py" + data[x].posy + "$";
				str += "sz" + data[x].size + "$";
				str += "on" + data[x].on_color + "$";
				str += "of" + data[x].off_color + "$";
				str += "en" + data[x].enable + "$";
				// The section ends with "tp" and has no extra flags.
				str += "tp" + data[x].type + "$";
			}
			return str;
		}
		
		void save()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "AmPm" + selected_id + x;
				edit.putFloat(s + "posx", data[x].posx);
				edit.putFloat(s + "posy", data[x].posy);
				edit.putFloat(s + "size", data[x].size);
				edit.putInt(s + "type", data[x].type.ordinal());
				edit.putInt(s + "on_color", data[x].on_color);
				edit.putInt(s + "off_color", data[x].off_color);
				edit.putBoolean(s + "enable", data[x].enable);
				edit.commit();
			}
		}
	}
	
	
	/**
	 * Battery level display: adds an angle-like degree, zeros, charging_disp and round_rect flags,
	 * and a BATT_PARAM kept by ordinal. set_default never touches this part, so a fresh slot keeps
	 * the missing-key values, including enable false.
	 */
	class BattLevel
	{
		class Data
		{
			float posx;
			float posy;
			float size;
			float degree;
			int on_color;
			int off_color;
			boolean enable;
			boolean zeros;
			boolean charging_disp;
			boolean round_rect;
			TYPE type;
			Leds.BATT_PARAM batt_param;
			
			boolean selecting;
			
			Data()
			{
				selecting = false;
			}
		}
		
		public BattLevel.Data[] data;
		
		BattLevel()
		{
			int x;
			data = new BattLevel.Data[PARTS_MAX_NUM];
			for(x = 0; x < PARTS_MAX_NUM; x++)
			{
				data[x] = new BattLevel.Data();
			}
		}
		
		void load()
		{
			Leds.BATT_PARAM[] bp = Leds.BATT_PARAM.values();
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "BattLevel" + selected_id + x;
				data[x].posx = sp.getFloat(s + "posx", 100.0f);
				data[x].posy = sp.getFloat(s + "posy", 100.0f);
				data[x].size = sp.getFloat(s + "size", 20.0f);
				// degree reads 0 when missing; every other missing field falls back to the same
				// values as the other parts.
				data[x].degree = sp.getFloat(s + "degree", 0);
				data[x].on_color = sp.getInt(s + "on_color", 0xffffffff);
				data[x].off_color = sp.getInt(s + "off_color", 0xff555555);
				data[x].enable = sp.getBoolean(s + "enable", false);
				data[x].zeros = sp.getBoolean(s + "zeros", false);
				data[x].type = types[ sp.getInt(s + "type", TYPE.NORMAL.ordinal()) ];
				data[x].charging_disp = sp.getBoolean(s + "charging_disp", false);
				// A missing key gives BATT_PARAM.NUMBER; a stored number picks by position in
				// values().
				data[x].batt_param = bp[sp.getInt(s + "batt_param", Leds.BATT_PARAM.NUMBER.ordinal())];
				data[x].round_rect = sp.getBoolean(s + "round_rect", false);
			}
		}
		
		public String getSettingDataText()
		{
			String str = "bat$";
			for( int x = 0; x < PARTS_MAX_NUM; x++)
			{
				str += "NO" + x + "$";
				str += "px" + data[x].posx + "$";
				str += "py" + data[x].posy + "$";
				str += "sz" + data[x].size + "$";
				str += "dg" + data[x].degree + "$";
				str += "on" + data[x].on_color + "$";
				str += "of" + data[x].off_color + "$";
				str += "en" + data[x].enable + "$";
				str += "zs" + data[x].zeros + "$";
				str += "tp" + data[x].type + "$";
				str += "bp" + data[x].batt_param + "$";
				// charging_disp is tagged "bd" and round_rect "rr", and both come after the
				// battery param.
				str += "bd" + data[x].charging_disp + "$";
				str += "rr" + data[x].round_rect + "$";
			}
			return str;
		}
		
		void save()
		{
			String s;
			for ( int x = 0; x < PARTS_MAX_NUM; x++ )
			{
				s = "BattLevel" + selected_id + x;
				edit.putFloat(s + "posx", data[x].posx);
				edit.putFloat(s + "posy", data[x].posy);
				edit.putFloat(s + "size", data[x].size);
				edit.putFloat(s + "degree", data[x].degree);
				edit.putInt(s + "on_color", data[x].on_color);
				edit.putInt(s + "off_color", data[x].off_color);
				edit.putBoolean(s + "enable", data[x].enable);
				edit.putBoolean(s + "zeros", data[x].zeros);
				edit.putInt(s + "type", data[x].type.ordinal());
				// Stored as an ordinal, so the order of BATT_PARAM constants is part of the stored
				// data.
				edit.putInt(s + "batt_param", data[x].batt_param.ordinal());
				edit.putBoolean(s + "charging_disp", data[x].charging_disp);
				edit.putBoolean(s + "round_rect", data[x].round_rect);
				edit.commit();
			}
		}
	}
}
